/*
 * Foreground side of the data-transfer background app. It collects the context, settings, transfer
 * type and tasks into one TransferParams. start then posts it to TransferBackServer with arg1 = 0,
 * and stop posts arg1 = 1. Status updates the server sends back with arg1 = 2 go to the
 * TransferStatusListener, if one is set. Call init before addTask, since init empties the task
 * list.
 */
package com.tencent.transfer.background.transferback;

import android.content.Context;
import android.os.Message;

import com.tencent.transfer.apps.transform.TransferSettings;
import com.tencent.transfer.apps.transform.TransferTask;
import com.tencent.transfer.apps.transform.TransferType;
import com.tencent.transfer.sdk.access.TransferStatusMsg;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundClient;

/**
 * 后台任务数据传输
 */

class TransferBackHandler extends BackgroundClient implements TransferController {
    /**
     * 任务参数
     */
    private TransferParams params = new TransferParams();
    /**
     * 状态监听
     */
    private TransferStatusListener statusListener;

    @Override
    public void setTransferType(TransferType transferType) {
        // The transfer type is kept in the params field named listener.
        params.setListener(transferType);
    }

    @Override
    public void init(Context context, TransferSettings transferSettings) {
        params.getTasks().clear();
        params.setContext(context);
        params.setObserver(transferSettings);
    }

    @Override
    public boolean addTask(TransferTask task) {
        params.addTask(task);
        return true;
    }


    @Override
    public boolean setStatusListener(TransferStatusListener listener) {
        this.statusListener = listener;
        // Returns false even though the listener is stored.
        return false;
    }

    @Override
    protected void handleMessage(Message message) {
        switch (message.arg1) {
            case 2: //后台发来的传输状态
                if (statusListener != null) {
                    // Status messages that arrive before a listener is set are dropped.
                    TransferStatusMsg pStatusMsg = (TransferStatusMsg) message.obj;
                    statusListener.onStatus(pStatusMsg);
                }

                break;
        }
    }

    @Override
    public void start() {
        Message message = Message.obtain();
        message.arg1 = 0;
        // The whole TransferParams object travels in obj, and TransferBackServer casts it back
        // when it handles arg1 = 0.
        message.obj = params;
        sendMessageToServer(message);
    }

    @Override
    public void stop() {
        Message message = Message.obtain();
        message.arg1 = 1;
        sendMessageToServer(message);
    }
}
