/*
 * Foreground side of the data import channel. startTransfer and cancelTransfer put a request code
 * in arg1 and post it to the background server, and handleMessage receives the status reports the
 * server sends back. The transferring flag turns on when a start request is sent. It turns off
 * only when a TRANSFER_ALL_END status arrives, so after a cancel it stays set until that status
 * comes. Each status is passed on to the observer if one is set.
 */
package com.tencent.transfer.background.importdata;

import android.os.Message;

import com.tencent.transfer.sdk.access.ILogicObsv;
import com.tencent.transfer.sdk.access.TransferStatusMsg;
import com.tencent.transfer.sdk.access.UTransferState;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundClient;

import java.util.List;

public class ImportDataBackClient extends BackgroundClient implements ImportDataController {

    // 前台发往后台的请求
    static final int START_TRANSFER_ALL_AROUND = 0;
    /**
     * Like START_TRANSFER_ALL_AROUND, ImportDataServer reads this code from arg1 and acts on it;
     * this class only sends it.
     */
    static final int CANCEL_TRANSFER = 1;
    // 后台发回前台的传输状态
    static final int STATUS_FOR_TRANSFER_ALL_AROUND = 2;

    /**
     * Stays null until setLogicObserver is called. Statuses that arrive while it is null are
     * dropped, but the transferring flag is still updated from them.
     */
    private ILogicObsv logicObserver;

    private boolean transferring = false;

    private static String TAG = "ImportDataBackClient";

    /**
     * The constructor is package-private, so code outside the package gets an instance through
     * ImportDataBackFactory.
     */
    ImportDataBackClient() {
    }

    @Override
    protected void handleMessage(Message msg) {
        // Only the status code is handled; any other arg1 value falls through the switch and is
        // ignored.
        switch (msg.arg1) {

            // 批量传输数据回调
            case STATUS_FOR_TRANSFER_ALL_AROUND: {
                TransferStatusMsg tMsg = (TransferStatusMsg) msg.obj;
                // 传输结束
                if (tMsg.getStatus() == UTransferState.TRANSFER_ALL_END) {
                    Logger.info(TAG, "TRANSFER_ALL_END");
                    transferring = false;
                }
                if (logicObserver != null) {
                    // The status goes out in a fresh Message with only obj set, so the observer
                    // must read the TransferStatusMsg from obj, not from arg1.
                    Message msg2 = new Message();
                    msg2.obj = tMsg;
                    logicObserver.notifyMessage(msg2);
                }
                break;
            }
        }
    }

    @Override
    public void setLogicObserver(ILogicObsv receiver) {
        this.logicObserver = receiver;
    }

    @Override
    public void startTransfer(List data) {
        // 传输开始
        Logger.info(TAG, "TRANSFER_ALL_BEGIN");
        // The flag is set before the request is queued, so isTransferring reads true as soon as
        // this call returns.
        transferring = true;
        Message msg = Message.obtain();
        msg.arg1 = START_TRANSFER_ALL_AROUND;
        msg.obj = data;
        sendMessageToServer(msg);
    }

    @Override
    public void cancelTransfer() {
        // The flag is left as it is; it is cleared only when the server's final TRANSFER_ALL_END
        // status arrives.
        Message msg = Message.obtain();
        msg.arg1 = CANCEL_TRANSFER;
        sendMessageToServer(msg);
    }

    @Override
    public boolean isTransferring() {
        return transferring;
    }
}
