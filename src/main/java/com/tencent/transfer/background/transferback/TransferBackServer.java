/*
 * Background side of the data-transfer app. A start message (arg1 = 0) spawns a TransferThread,
 * which calls back into startTransfer. That method configures the single TransferManager with the
 * received TransferParams, registers this server as its progress listener and starts it. A stop
 * message (arg1 = 1) stops the manager. Each status from the manager is sent to the client with
 * arg1 = 2, and TRANSFER_ALL_END clears the transferring flag so a later start is accepted.
 */
package com.tencent.transfer.background.transferback;

import android.os.Message;

import com.tencent.transfer.apps.transform.ProgressListener;
import com.tencent.transfer.apps.transform.TransferController;
import com.tencent.transfer.apps.transform.TransferManager;
import com.tencent.transfer.sdk.access.TransferStatusMsg;
import com.tencent.transfer.sdk.access.UTransferState;
import com.tencent.wscl.util.EncryptedLogWriter;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundServer;

/**
 * 后台数据传输
 */

class TransferBackServer extends BackgroundServer implements ProgressListener {
    /**
     * 传输工具
     */
    private final TransferController transferManager;
    /**
     * 是否正在传输
     */
    private boolean transferring = false;

    TransferBackServer() {
        // One manager per server instance, reused for every transfer.
        transferManager = new TransferManager();
        EncryptedLogWriter.log("TransferBackServer", "TransferBackServer hashCode = " + transferManager.hashCode());
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.arg1) {
            case 0: //前台请求开始传输
                Logger.info("TransferBackServer", "msg START_TRANSFER to start TransferThread");

                TransferThread transferThread = new TransferThread(TransferBackServer.this, (TransferParams) message.obj);
                transferThread.setName("TRANSFER_DATA");
                transferThread.start();
                break;
            case 1:
                stopTransfer();
                break;
        }
    }

    /**
     * 初始化并开始传输
     *
     * @param params 传输参数
     */
    void startTransfer(TransferParams params) {
        // A start that arrives while a transfer is running is logged and ignored; only a
        // TRANSFER_ALL_END status clears the flag.
        if (transferring) {
            Logger.error("TransferBackServer", "isTransfering return");
            return;
        }

        if (transferManager != null && params != null) {
            transferring = true;
            // The type and tasks are set before start, as the controller requires. Setting this
            // server as the progress listener routes statuses to onStatus.
            transferManager.init(params.getContext(), params.getObserver());
            transferManager.setTransferType(params.getListener());
            transferManager.setTasks(params.getTasks());
            transferManager.setProgressListener(this);
            transferManager.start();
        }
    }

    private void stopTransfer() {
        if (transferManager != null) {
            // Stop is sent whether or not a transfer is running, and it does not clear
            // transferring.
            transferManager.stop();
        }
    }


    @Override
    public void onStatus(TransferStatusMsg tranfserStatus) {
        if (tranfserStatus != null) {
            if (tranfserStatus.getStatus() == UTransferState.TRANSFER_ALL_END) {
                transferring = false;
            }
            Message message = Message.obtain();
            message.arg1 = 2;
            message.obj = tranfserStatus;
            sendMessageToClient(message);
        }
    }

}
