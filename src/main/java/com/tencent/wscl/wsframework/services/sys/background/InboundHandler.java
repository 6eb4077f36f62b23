/*
 * Handler behind the manager's inbound Messenger. It routes each message by its what value: 4096
 * goes to the manager itself, and any other value goes to the client registered under that app id.
 */
package com.tencent.wscl.wsframework.services.sys.background;

import android.os.Handler;
import android.os.Message;

import com.tencent.wscl.util.Logger;

class InboundHandler extends Handler {
    final BackgroundManagerImpl manager;

    InboundHandler(BackgroundManagerImpl manager) {
        this.manager = manager;
    }

    public void dispatchMessage(Message msg) {
        Message outMsg;
        int appId = msg.what;
        Logger.v("WsBackground", "dispatchMessage appId:" + appId + " arg1:" + msg.arg1 + " arg2:" + msg.arg2);
        if (4096 == appId) {
            manager.handleMessage(msg);
        } else {
            outMsg = obtainMessage();
            //客户端消息
            BackgroundClient client = (BackgroundClient) manager.clients.get(appId);
            // Messages for an id with no cached client are dropped.
            if (client != null) {
                client.handleMessage(msg);
            }
        }
    }
}
