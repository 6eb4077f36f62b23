/*
 * Callback that receives every progress, state and final result the engine emits.
 */
package com.tencent.transfer.services.transfer;

public interface TransferResultListener
{
    void onResult(TransferResult2 result);
}
