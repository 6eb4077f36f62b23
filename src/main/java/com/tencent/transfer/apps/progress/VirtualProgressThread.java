/*
 * Worker thread that, on each pass, drains the tracker's message queue without blocking, records
 * each message's result code in the static map and hands the message to handleMessage. It then
 * calls updateProgress, which sleeps about 30 ms. It resets the tracker and exits once
 * handleMessage reports the all-end message. An InterruptedException is swallowed and the loop
 * continues.
 */
package com.tencent.transfer.apps.progress;

import com.tencent.transfer.sdk.access.TransferStatusMsg;

import java.util.concurrent.TimeUnit;

/**
 * 虚拟进度显示线程
 * 
 */
class VirtualProgressThread extends Thread {

    /** 所属的虚拟进度跟踪器 */
    final VirtualProgressTracker tracker;

    /**
     * Instantiates a new virtual progress thread.
     * 
     * @param tracker the tracker
     */
    VirtualProgressThread(VirtualProgressTracker tracker) {
    	super();
        this.tracker = tracker;
    }

    @Override
    public void run() {
    	super.run();
    	
        TransferStatusMsg msg = null;

        do {
            try {
                do {
                    if (tracker.messageQueue != null) {
                        msg = (TransferStatusMsg)tracker.messageQueue.poll(0L, TimeUnit.MILLISECONDS);
                    }

                    if (null == msg) {
                        break;
                    }

                    VirtualProgressTracker.resultCodes.put(msg.getDataType(), msg.getResultCode());

                    if (tracker.handleMessage(msg)) {
                        tracker.reset();
                        // reset clears virtualThread, so the next dispatch starts a fresh thread.
                        return;
                    }
                } while (true);

                tracker.updateProgress();
            } catch (InterruptedException e) {

            }
        } while (true);
    }
}
