/*
 * Optionally waits 2000 ms, then uploads every stored record with the app key as locale. The local
 * records are deleted only when uploadAllLogs returns 1. A result of 2 (no data) or 0 (failure)
 * leaves the table intact for a later attempt.
 */
package com.tencent.transfer.services.softuseinfo;

import com.tencent.wscl.wsframework.services.callback.MessageCallback;

/**
 * delayed upload runnable
 */

class SoftUseInfoDelayedUploadRunnable extends SoftUseInfoRunnable {

    boolean delayFirst = false;

    public SoftUseInfoDelayedUploadRunnable(MessageCallback callback, boolean delayFirst) {
        super(callback, true);
        this.delayFirst = delayFirst;
    }

    @Override
    public void run() {
        if (delayFirst) {
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        int uploadResult = uploadManager.uploadAllLogs(false);
        if (uploadResult == 1) {
            uploadManager.clearLocalLogs();
        }
    }
}
