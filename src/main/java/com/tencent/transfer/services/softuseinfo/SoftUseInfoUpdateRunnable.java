/*
 * Replaces the newest stored record for a feature with a freshly built one that carries the given
 * type and parameter text, through SoftUseInfoUploadManager.updateLog. No uploader is created,
 * because only the local table changes.
 */
package com.tencent.transfer.services.softuseinfo;

import com.tencent.wscl.wsframework.services.callback.MessageCallback;

/**
 * update log in databse runnable
 */

public class SoftUseInfoUpdateRunnable extends SoftUseInfoRunnable {
    int featureId;
    int type;
    String param;

    public SoftUseInfoUpdateRunnable(MessageCallback callback, int featureId, int type, String param) {
        super(callback, false);
        this.featureId = featureId;
        this.type = type;
        this.param = param;
    }

    @Override
    public void run() {
        uploadManager.updateLog(featureId, type, param);
    }
}
