/*
 * Uploads every stored record using the first record's locale, logs the outcome, and then deletes
 * the local records whatever the result was. If the upload throws, the exception is logged as a
 * warning and the delete does not run.
 */
package com.tencent.transfer.services.softuseinfo;

import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.services.callback.MessageCallback;

/**
 * upload all logs, then delete the local ones
 */
public class SoftUseInfoLocalDelAllRunnable extends SoftUseInfoRunnable {

    public SoftUseInfoLocalDelAllRunnable(MessageCallback callback, boolean delayFirst) {
        super(callback, delayFirst);
    }

    @Override
    public void run() {
        try {
            int uploadResult = uploadManager.uploadAllLogs(true);
            Logger.i("SoftUseInfoRunnableLocalDelAll",
                    (uploadResult == 1) ? "upload succ" : "upload fail");
            uploadManager.clearLocalLogs();
            return;
        } catch (Exception e) {
            Logger.w("SoftUseInfoRunnableLocalDelAll", e.toString());
        }
    }
}
