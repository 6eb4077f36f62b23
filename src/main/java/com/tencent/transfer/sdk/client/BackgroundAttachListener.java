/*
 * Receives the result of binding to the background service: a failed bind is only logged, while a
 * successful one notifies the observer with message code 10 and starts the Wi-Fi network logic.
 */
package com.tencent.transfer.sdk.client;

import android.content.Context;
import android.os.Message;

import com.tencent.transfer.logic.LogicFactory;
import com.tencent.transfer.sdk.access.ILogicObsv;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.services.sys.background.ConnectionCallback;

final class BackgroundAttachListener implements ConnectionCallback {

    final ILogicObsv observer;
    final Context ctx;

    BackgroundAttachListener(ILogicObsv observer, Context ctx) {
        this.observer = observer;
        this.ctx = ctx;
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        if (!connected) {
            Logger.e(BackgroundServiceLogic.tag, "onBackgroundAttached background attach failed!");
        } else {
            Logger.v(BackgroundServiceLogic.tag, "onBackgroundAttached background attach ok!");
            if (null != observer) {
                // Message.obtain takes a message from the shared pool. The observer may be null,
                // in which case only the Wi-Fi logic is started.
                Message attachMsg = Message.obtain();
                attachMsg.what = 10;
                observer.notifyMessage(attachMsg);
            }

            LogicFactory.createWifiNetworkLogic(ctx).startLogic();
        }

    }
}
