/*
 * Finish listener the service gives to each ServerMessageCenter; when notified, it sends a message
 * with what 0x0104 back through the service's current dispatcher.
 */
package com.tencent.wscl.wsframework.services.sys.background;

import android.os.Message;

import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.services.sys.backgroundservice.FinishListener;

class ServiceNoServerListener implements FinishListener {
    final WsBackgroundService service;

    ServiceNoServerListener(WsBackgroundService service) {
        this.service = service;
    }

    @Override
    public void onFinished() {
        Logger.i("WsBackgroundService", "onNoServerRun()");

        Message message = Message.obtain();
        message.what = 0x0104;

        service.dispatcher.sendMessage2(message);
    }
}
