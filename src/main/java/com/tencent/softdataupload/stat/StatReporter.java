/*
 * Each record counts one successful use (time 1, success 1), stamped with the current clock, the
 * network type and the app key as lifecycle. The entity is filled on the caller's thread and only
 * the store write is queued. upload builds the request from the store, sends it synchronously
 * through StatUploadInteract and clears the store only when the send returns true.
 */
package com.tencent.softdataupload.stat;

import android.content.Context;

import app.records.RecordList;

import com.tencent.softdataupload.store.SoftUseInfoManager;
import com.tencent.softdataupload.store.dao.SoftUseInfoEntity;
import com.tencent.transfer.tool.ReleaseConfig;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.util.NetworkUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Usage statistics of the SDK: record keeps one row per feature use in the local store, upload
 * sends the stored rows as one RecordList and removes them once the server took them. Both run in
 * order on one worker thread, so an upload sees every record made before it.
 */
public class StatReporter {

    private static final String TAG = "StatReporter";

    /**
     * Null until init. record then stores net type 0 instead of asking NetworkUtil.
     */
    private static Context context;

    /**
     * Set only by init. An upload before init returns without sending and keeps the stored rows.
     */
    private static StatUploadInteract uploader;

    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * Call on a thread with a Looper (the uploader's handler is bound to it), before the first
     * record.
     */
    public static void init(Context ctx) {
        // The application context is kept, so this static field does not hold on to the caller's
        // activity.
        context = ctx.getApplicationContext();
        // A second init keeps the first uploader and only replaces the context.
        if (uploader == null) {
            uploader = new StatUploadInteract();
        }
    }

    public static void record(final int featureId) {
        final SoftUseInfoEntity entity = new SoftUseInfoEntity();
        entity.setFeatureId(featureId);
        entity.setTime(1);
        // Stamped when record is called, not when the worker later stores the row.
        entity.setCurrentTime(System.currentTimeMillis());
        entity.setNetType(context == null ? 0 : NetworkUtil.getNetworkType(context));
        entity.setSuccess(1);
        entity.setLifecycle(ReleaseConfig.getAppKey());
        worker.execute(new Runnable() {
            @Override
            public void run() {
                SoftUseInfoManager.addLog(entity);
            }
        });
    }

    /**
     * Nothing is sent when nothing is stored; the rows stay when the send fails.
     */
    public static void upload() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                RecordList request = SoftUseInfoManager.getInstance().buildRequest();
                if (request == null || uploader == null) {
                    return;
                }
                // Blocks the worker until the answer arrives. Records made meanwhile wait in the
                // queue behind this task, so clearLogs cannot remove rows that were added through
                // this class but not sent.
                boolean succ = uploader.send(request);
                Logger.i(TAG, "upload() succ = " + succ);
                if (succ) {
                    SoftUseInfoManager.getInstance().clearLogs();
                }
            }
        });
    }
}
