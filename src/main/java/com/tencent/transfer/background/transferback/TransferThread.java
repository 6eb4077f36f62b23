/*
 * Thread that logs the type of each queued task and then runs TransferBackServer.startTransfer, so
 * the transfer starts off the thread that handled the start message.
 */
package com.tencent.transfer.background.transferback;

import com.tencent.transfer.apps.transform.TransferTask;
import com.tencent.wscl.util.Logger;

import java.util.List;

/**
 * 单独线程处理传输
 */

class TransferThread extends Thread {
    /**
     * 任务参数
     */
    private TransferParams params = null;
    TransferBackServer owner;

    TransferThread(TransferBackServer owner, TransferParams params) {
        super();
        this.owner = owner;
        this.params = params;
    }

    @Override
    public void run() {
        Logger.info("TransferBackServer", "thread id " + Thread.currentThread().getId());

        // Every element must be a TransferTask, or the cast in this loop throws.
        for (TransferTask task : (List<TransferTask>) params.getTasks()) {
            Logger.info("TransferBackServer", "task sync type is " + task.getType());
        }

        owner.startTransfer(params);
    }
}
