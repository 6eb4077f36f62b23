/*
 * Handles a scheduled broadcast by reading a background type from the intent extras. Only when
 * that type is 0 does it start the alarm-driven usage upload, followed by the import-log upload
 * with false.
 */
package com.tencent.transfer.ui.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.qqpim.sdk.appcontext.AppContextHolder;
import com.tencent.transfer.sdk.access.SoftUseInfoUploadLogic;
import com.tencent.transfer.sdk.client.BackgroundServiceLogic;
import com.tencent.wscl.util.Logger;

public class TimeSchedulerReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        BackgroundServiceLogic.ensureInit(context);
        doAction(context, intent);
    }

    private void doAction(Context context, Intent intent) {
        if (null == intent) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (null == bundle) {
            return;
        }
        // Bundle.getInt returns 0 for a missing key, so extras without this key count as type 0
        // and still trigger the uploads.
        int requestServiceType = bundle.getInt("INTENT_KEY_BACKGROUND_TYPE");
        Logger.info("TimeSchedulerReceiver", "doAction(), requestServiceType = " + requestServiceType);
        if (requestServiceType != 0) {
            return;
        }
        // A null context falls back to the globally held application context before the upload
        // calls.
        if (context == null) {
            context = AppContextHolder.appContext;
            Logger.info("TimeSchedulerReceiver", "context = " + context);
        }
        SoftUseInfoUploadLogic.uploadAfterAlarm(context);
        SoftUseInfoUploadLogic.uploadImportLog(false);
    }
}
