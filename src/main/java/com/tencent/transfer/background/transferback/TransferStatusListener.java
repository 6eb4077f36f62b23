/*
 * Callback that receives each transfer status forwarded to the client side.
 */
package com.tencent.transfer.background.transferback;

import com.tencent.transfer.sdk.access.TransferStatusMsg;

/**
 * 手机数据传输监听回调
 */

public interface TransferStatusListener {

    public void onStatus(TransferStatusMsg tranfserStatus);

}
