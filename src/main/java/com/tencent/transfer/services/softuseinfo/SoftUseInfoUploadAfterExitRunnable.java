/*
 * Uploads stored usage records after the app exits, after a network change, or when the retry
 * alarm fires. It first retries the upload in place, sleeping between attempts, until the upload
 * succeeds, finds no data or uses up retryTimes; a success clears the local table. The final
 * result then drives the alarm and a retry counter kept in SettingsStore. Success or no data
 * cancels any counted alarm, while a failure sets, keeps or cancels the alarm depending on where
 * the call came from.
 */
package com.tencent.transfer.services.softuseinfo;

import android.content.Context;

import com.tencent.wscl.common.util.AlarmScheduler;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.util.SettingsStore;
import com.tencent.wscl.wsframework.services.callback.MessageCallback;

/**
 * after exit upload runnable
 */

public class SoftUseInfoUploadAfterExitRunnable extends SoftUseInfoRunnable {
    /**
     * Number of extra attempts after the first, so a value of 2 allows up to three uploads in
     * total.
     */
    int retryTimes = 0;
    int callFrom = 0;   //0: exit 1: net change  2: alarm
    private Context context;

    public SoftUseInfoUploadAfterExitRunnable(MessageCallback callback, boolean delayFirst, int retryTimes,
            int calledFrom, Context c) {
        super(callback, delayFirst);
        this.retryTimes = retryTimes;
        this.callFrom = calledFrom;
        this.context = c;
    }

    @Override
    public void run() {

        int uploadResult = 2;
        int reTryTimes = 0;
        //keep uploading until it succeeds or the retries run out
        while (true) {
            Logger.i("SoftUseInfoRunableUploadAfterExit", "begin uploadAllSoftUseInfo() reTryTimes = "
                    + retryTimes);
            uploadResult = uploadManager.uploadAllLogs(false);
            //no data, nothing to upload
            if (uploadResult == 2) {
                Logger.i("SoftUseInfoRunableUploadAfterExit", "no data to upload");
                break;
            }

            //upload succeeded, delete local logs and stop
            if (uploadResult == 1) {
                Logger.i("SoftUseInfoRunableUploadAfterExit", "upload succ");
                uploadManager.clearLocalLogs();
                break;
            } else {
                Logger.i("SoftUseInfoRunableUploadAfterExit", "upload fail");
            }
            // Counts failed attempts. With retryTimes 0 the loop stops after one try, and the
            // sleep runs only between attempts, never after the last one.
            reTryTimes++;
            if (reTryTimes > retryTimes) {
                break;
            }
            //sleep 10s
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Number of alarms set since the counter was last cleared; 0 means none has been set.
        long alarmReTryTimes = SettingsStore.getLong("k_a_r_t", 0);
        Logger.i("SoftUseInfoRunableUploadAfterExit", "alarmTime = " + alarmReTryTimes + " mContext = " + context);
        //cancel the retry alarm when nothing is left to upload
        if (uploadResult == 2 || uploadResult == 1) {
            Logger.i("SoftUseInfoRunableUploadAfterExit", "upload result none or succ");
            // The alarm is cancelled and the counter reset only when the counter shows that an
            // alarm was set.
            if (alarmReTryTimes > 0) {
                AlarmScheduler.cancelAlarm(context, 0);
                SettingsStore.putLong("k_a_r_t", 0);  //clear
            }

            return;
        } else {
            Logger.i("SoftUseInfoRunableUploadAfterExit", "upload result fail");

            // A failure triggered by a network change schedules nothing and leaves any existing
            // alarm and its counter unchanged.
            if (callFrom == 1) {
                Logger.i("SoftUseInfoRunableUploadAfterExit", "CALL_FROM_NET_CHANGE");
                return;
            } else if (callFrom == 0) {
                Logger.i("SoftUseInfoRunableUploadAfterExit", "CALL_FROM_EXIT_APP");
                // On exit, an alarm is set only when none is counted yet, so repeated exits do not
                // stack alarms.
                if (alarmReTryTimes == 0) {
                    AlarmScheduler.setAlarm(context, 3600000L, 0);
                    alarmReTryTimes++;  //add one reTryTimes
                    SettingsStore.putLong("k_a_r_t", alarmReTryTimes);
                }
            } else if (callFrom == 2) {
                Logger.i("SoftUseInfoRunableUploadAfterExit", "CALL_FROM_EXIT_ALARM");
                // Each alarm-driven failure sets the alarm again and raises the counter, up to 48
                // alarms. For example, at a count of 47 the 48th alarm is set; at 48 the alarm is
                // cancelled and the counter reset instead.
                if (alarmReTryTimes < 48) {
                    AlarmScheduler.setAlarm(context, 3600000L, 0);
                    alarmReTryTimes++;  //add one reTryTimes
                    SettingsStore.putLong("k_a_r_t", alarmReTryTimes);
                } else { //cancel
                    AlarmScheduler.cancelAlarm(context, 0);
                    SettingsStore.putLong("k_a_r_t", 0);  //clear
                }
            }
        }
    }

}
