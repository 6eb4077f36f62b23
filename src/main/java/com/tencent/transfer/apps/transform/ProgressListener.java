/*
 * Callback that receives each transfer status message to be shown.
 */
package com.tencent.transfer.apps.transform;

import com.tencent.transfer.sdk.access.TransferStatusMsg;

public interface ProgressListener
{
    void onStatus(TransferStatusMsg status);
}
