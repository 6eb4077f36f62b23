/*
 * Request parameters: a raw filter list, null by default, and recursive defaulting to false.
 */
package com.tencent.transfer.services.dataprovider.access;

import java.util.List;

public class ProviderParams extends BaseRequest {

    public List filters;

    public boolean recursive = false;
}
