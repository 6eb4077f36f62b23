/*
 * UI-side half of the server connection service. startListen, stopListen and disConnect become
 * Messages with arg1 1, 2 and 3, sent to ConnectBackServer. Messages it sends back become
 * ConnectListener calls in handleMessage. Because handleMessage calls the listener without a null
 * check, addListener must run before the background side reports any event.
 */
package com.tencent.transfer.background.connect.server;

import android.os.Message;

import com.tencent.transfer.background.connect.ConnectError;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundClient;

/**
 * 数据传输的Server端，供UI调用的背景服务实现类
 */
public class ConnectServerBackClient extends BackgroundClient implements ConnectServerBack {
    /**
     * Only one listener is kept; addListener replaces it.
     */
    private ConnectListener listener;

    ConnectServerBackClient() {
        Logger.debug("ConnectServerBackClient", "new ConnectServerBackClient()");
    }

    /**
     * 添加监听
     * 
     * @param listener
     */
    @Override
    public void addListener(ConnectListener listener) {
        Logger.debug("ConnectServerBackClient", "addListener");
        this.listener = listener;
    }

    /**
     * 负责接收来自背景服务推过来的消息
     */
    @Override
    protected void handleMessage(Message msg) {
        // Incoming 3 means connection failure, though outgoing 3 means disconnect. Code 7 is only
        // logged.
        switch (msg.arg1) {
            case 2:
                Logger.debug("ConnectServerBackClient", "ACCEPT_SUCC");
                listener.onAccepted();
                break;
            case 3:
                Logger.debug("ConnectServerBackClient", "CONN_FAIL");
                // Reports CONN_FAIL, code 1, with obj's message text.
                listener.onError(ConnectError.CONN_FAIL.getCode(), (String) msg.obj);
                break;
            case 4:
                Logger.debug("ConnectServerBackClient", "CONN_CLOSE");
                listener.onDisconnected((String) msg.obj);
                break;
            case 6:
                Logger.debug("ConnectServerBackClient", "MSG_DATA_ERR");
                // Reports DATA_ERR, code 2. arg2's error code from the server is not passed on.
                listener.onError(ConnectError.DATA_ERR.getCode(), (String) msg.obj);
                break;
            case 7:
                Logger.debug("ConnectServerBackClient", "MSG_DATA_RECEIVED");
                break;
            default:
                break;
        }

    }

    /**
     * 告诉背景服务开始监听指定端口
     * 
     * @param port 端口
     */
    @Override
    public void startListen(int port) {
        Logger.debug("ConnectServerBackClient", "startListen() port = " + port);
        Message msg = Message.obtain();
        msg.arg1 = 1;
        // ConnectBackServer passes arg2 to ServerConnection.startListen as the port.
        msg.arg2 = port;
        sendMessageToServer(msg);
    }

    /**
     * 通知背景服务终止监听
     */
    @Override
    public void stopListen() {
        Logger.debug("ConnectServerBackClient", "stopListen()");
        Message msg = Message.obtain();
        msg.arg1 = 2;
        sendMessageToServer(msg);
    }

    /**
     * 通知背景服务断开连接
     */
    @Override
    public void disConnect() {
        Logger.debug("ConnectServerBackClient", "disConnect()");
        Message msg = Message.obtain();
        // arg1 3 reaches the disconnect case in ConnectBackServer.
        msg.arg1 = 3;
        sendMessageToServer(msg);
    }
}
