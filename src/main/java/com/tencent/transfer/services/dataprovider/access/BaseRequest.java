/*
 * Serializable base type for the options that a provider's init receives.
 */
package com.tencent.transfer.services.dataprovider.access;

import java.io.Serializable;

public class BaseRequest implements Serializable {

}
