/*
 * Client side of the network-change app. notifyNetworkChanged posts a snapshot to
 * NetworkChangeHandler with arg1 = 1, and messages coming back are passed to the MessageListener
 * set through setHandler.
 */
package com.tencent.transfer.background.networkchange;

import android.os.Message;

import com.tencent.wscl.wsframework.services.sys.background.BackgroundClient;
import com.tencent.wscl.wsframework.services.sys.backgroundservice.MessageListener;

/**
 * 提供上报网络变化的服务
 *
 */
public class NetworkChangeService extends BackgroundClient {

    /**
     * While this is null, messages from the server are dropped.
     */
    MessageListener handler = null;

    public void setHandler(MessageListener handler) {
        this.handler = handler;
    }

    /**
     * 前台把网络的变化发给后台
     * @param obj 网络状态
     */
    public void notifyNetworkChanged(NetworkChangeObject obj){
        Message msg = Message.obtain();
        msg.arg1 = 1;
        msg.obj = obj;
        sendMessageToServer(msg);
    }

    @Override
    protected void handleMessage(Message msg) {
        if(handler!=null){
            handler.onMessage(msg);
        }
    }
}
