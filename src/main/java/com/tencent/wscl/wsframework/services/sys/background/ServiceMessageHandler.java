/*
 * Handler behind the service's Messenger: each incoming message is logged and passed to the
 * service's ServerMessageCenter.
 */
package com.tencent.wscl.wsframework.services.sys.background;

import android.os.Handler;
import android.os.Message;

import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.services.sys.backgroundservice.ServerMessageCenter;

class ServiceMessageHandler extends Handler {
    final WsBackgroundService service;

    ServiceMessageHandler(WsBackgroundService service) {
        this.service = service;
    }

    @Override
    public void dispatchMessage(Message msg) {

        Logger.i("WsBackgroundService", "receuve background message dispatchMessage() msg what = "+msg.what
                +" arg1 = "+msg.arg1+" arg2 = "+msg.arg2);
        // Created lazily on the first message; onDestroy resets it to null, so a later message
        // builds a fresh one with the service's finish listener.
        if (service.dispatcher == null) {
            service.dispatcher = new ServerMessageCenter(service.serverListener);
        }
        service.dispatcher.onReceiveMessage(msg);
    }
}
