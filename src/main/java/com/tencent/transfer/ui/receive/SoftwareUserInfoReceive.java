/*
 * On any broadcast that carries a non-null action, starts two uploads: first the usage-info upload
 * tied to a network change, then the import-log upload with false. The action is only logged, so
 * every action takes the same path.
 */
package com.tencent.transfer.ui.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.qqpim.sdk.appcontext.AppContextHolder;
import com.tencent.wscl.util.Logger;
import com.tencent.transfer.sdk.access.SoftUseInfoUploadLogic;
import com.tencent.transfer.sdk.client.BackgroundServiceLogic;

public class SoftwareUserInfoReceive extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        // Initialisation runs before the intent checks, so it happens for every broadcast.
        BackgroundServiceLogic.ensureInit(context);
        doReceiveAction(context, intent);
    }

    private void doReceiveAction(Context context, Intent intent) {
        if (null == intent) {
            return;
        }
        String action = intent.getAction();
        if (null == action) {
            return;
        }
        Logger.i("SoftwareUserInfoReceive", "doReceiveAction(), action = " + action);
        // A null context falls back to the globally held application context before the upload
        // calls.
        if (context == null) {
            context = AppContextHolder.appContext;
            Logger.i("SoftwareUserInfoReceive", "context = " + context);
        }
        SoftUseInfoUploadLogic.uploadAfterNetChange(context);
        SoftUseInfoUploadLogic.uploadImportLog(false);
    }
}
