/*
 * Empty marker interface; it declares no methods or behaviour.
 */
package com.tencent.transfer.services.transfer;

public interface TransferMarker
{
}
