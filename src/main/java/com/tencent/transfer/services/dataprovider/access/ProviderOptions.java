/*
 * Provider option set; enabled defaults to true, cancellable to false, label to null.
 */
package com.tencent.transfer.services.dataprovider.access;

public class ProviderOptions extends BaseRequest {

    public boolean enabled = true;

    public boolean cancellable = false;

    public String label = null;

}
