/*
 * UI-side half of the client connection service. connect and disConnect become Messages sent to
 * ConnectClientBackServer, with the request code in arg1. Messages coming back from that server
 * are turned into ConnectClientListener callbacks in handleMessage. The same arg1 number means
 * different things in each direction: outgoing 3 is a connect request, incoming 3 is a connection
 * failure.
 */
package com.tencent.transfer.background.connect.client;

import android.os.Message;

import com.tencent.transfer.background.connect.ConnectError;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundClient;

/**
 * 数据传输的Client端，供UI调用的背景服务实现类
 */
class ConnectClientBackClient extends BackgroundClient implements ConnectClientBack {
    /**
     * Holds one listener; may be null, in which case incoming events are logged and dropped.
     */
    private ConnectClientListener listener = null;

    ConnectClientBackClient() {
        Logger.debug("ConnectClientBackClient", "new ConnectClientBackClient()");
    }

    /**
     * 添加监听
     * 
     * @param listener
     */
    @Override
    public void addListener(ConnectClientListener listener) {
        Logger.debug("ConnectClientBackClient", "addListener");
        // Replaces any earlier listener rather than adding a second one.
        this.listener = listener;
    }

    /**
     * 将背景服务发送的消息传递给相应监听者
     */
    @Override
    protected void handleMessage(Message msg) {
        // arg1 codes match the event types that ConnectClientBackServer forwards: 1 connected, 3
        // failed, 4 closed, 6 data error, 7 data received.
        switch (msg.arg1) {
            case 1:
                Logger.debug("ConnectClientBackClient", "CONN_SUCC");
                if (listener != null) {
                    listener.onConnected();
                }
                break;
            case 3:
                Logger.debug("ConnectClientBackClient", "CONN_FAIL");
                if (listener != null) {
                    // Reports ConnectError.CONN_FAIL, code 1, with the server's message string
                    // from obj.
                    listener.onError(ConnectError.CONN_FAIL.getCode(), (String) msg.obj);
                }
                break;
            case 4:
                Logger.debug("ConnectClientBackClient", "CONN_CLOSE");
                if (listener != null) {
                    listener.onDisconnected((String) msg.obj);
                }
                break;
            case 6:
                Logger.debug("ConnectClientBackClient", "MSG_DATA_ERR");
                if (listener != null) {
                    // Reports DATA_ERR, code 2. The server's error code in arg2 is not passed on;
                    // only obj's text is.
                    listener.onError(ConnectError.DATA_ERR.getCode(), (String) msg.obj);
                }
                break;
            case 7:
                Logger.debug("ConnectClientBackClient", "MSG_DATA_RECEIVED");
                break;
            default:
                break;
        }
    }

    /**
     * 尝试连接到指定ip和port
     * 
     * @param ip 服务端ip
     * @param port 端口
     */
    @Override
    public void connect(String ip, int port) {
        Logger.debug("ConnectClientBackClient", "connect(): ip = " + ip + ", port = " + port);
        Message msg = Message.obtain();
        // ConnectClientBackServer reads arg1 3 as CONNECT, taking the port from arg2 and the ip
        // string from obj.
        msg.arg1 = 3;
        msg.arg2 = port;
        msg.obj = ip;
        sendMessageToServer(msg);
    }

    /**
     * 发送连接关闭的消息
     */
    @Override
    public void disConnect() {
        Logger.debug("ConnectClientBackClient", "disConnect()");
        Message msg = Message.obtain();
        // arg1 4 reaches the DISCONNECT case, which calls ClientConnection.disconnect.
        msg.arg1 = 4;
        sendMessageToServer(msg);
    }
}
