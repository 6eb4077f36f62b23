/*
 * Runs the worker loop for a VirtualProgress. It polls the owner's message queue every 10 ms and
 * passes each message to handleMessage. When the poll returns nothing, advanceProgress steps the
 * smoothed progress instead. When handleMessage reports that the whole transfer ended, the loop
 * resets the owner and the thread exits. Interruptions are logged and the loop carries on.
 */
package com.tencent.transfer.apps.transform;

import com.tencent.transfer.sdk.access.TransferStatusMsg;
import com.tencent.wscl.util.Logger;

import java.util.concurrent.TimeUnit;

class ProgressThread extends Thread {

    final VirtualProgress owner;

    ProgressThread(VirtualProgress owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        super.run();
        TransferStatusMsg msg = null;
        while (true) {
            try {
                if (owner.msgQueue != null) {
                    msg = (TransferStatusMsg) owner.msgQueue.poll(10, TimeUnit.MILLISECONDS);

                }
                if (msg != null) {
                    if (owner.handleMessage(msg)) {
                        // reset clears owner.thread, so the next enqueue starts a fresh thread.
                        owner.reset();
                        break;
                    }
                }
                else {
                    owner.advanceProgress();
                }

            }
            catch (InterruptedException e) {
                Logger.error("TransferProgressVirtual", e.toString());
            }
        }

    }
}
