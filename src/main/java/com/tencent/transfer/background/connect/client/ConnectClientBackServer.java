/*
 * Background half of the client connection service. It owns one ClientConnection that reports back
 * to this object as its ClientListener. Foreground Messages from ConnectClientBackClient drive the
 * connection: connect, disconnect or send bytes. Each ClientEvent is turned into a Message whose
 * arg1 equals the event type, and is sent back to the client side.
 */
package com.tencent.transfer.background.connect.client;

import android.os.Message;

import com.tencent.transfer.apps.client.ClientConnection;
import com.tencent.transfer.apps.client.ClientEvent;
import com.tencent.transfer.apps.client.ClientListener;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundServer;

/**
 * 数据传输的Client端，供UI调用的背景服务实现类
 */
class ConnectClientBackServer extends BackgroundServer implements ClientListener {
    /**
     * Package-visible so SocketConnectThread can reach it through its owner; set once in the
     * constructor.
     */
    final ClientConnection clientBack;

    ConnectClientBackServer() {
        super();
        Logger.info("ConnectClientBackServer", "new ConnectClientBackServer()");
        // Passing this makes every connection event arrive in onClientEvent.
        clientBack = new ClientConnection(this);
    }

    /**
     * handlerForegroundMessage中对不同消息的响应处理
     */
    @Override
    public void handleMessage(Message msg) {
        // Codes 3 and 4 match what ConnectClientBackClient sends. Code 6 requires obj to be a byte
        // array, otherwise the cast throws. Code 5 is only logged.
        switch (msg.arg1) {
            case 6:
                Logger.info("ConnectClientBackServer", "handleForegroundMessage SEND_CLIENT_DATA");
                byte[] data = (byte[]) msg.obj;
                clientBack.sendData(data);
                break;
            case 5:
                Logger.info("ConnectClientBackServer", "handleForegroundMessage IS_SOCKET_CONNECTED");
                break;
            case 3:
                Logger.info("ConnectClientBackServer", "handleForegroundMessage CONNECT");
                // obj carries the ip string and arg2 the port, as packed by
                // ConnectClientBackClient.connect.
                connToServer((String) msg.obj, msg.arg2);
                break;
            case 4:
                Logger.info("ConnectClientBackServer", "handleForegroundMessage DISCONNECT");
                clientBack.disconnect();
                break;
            default:
                Logger.error("ConnectClientBackServer", "handleForegroundMessage default");
                break;
        }
    }

    /**
     * 接入Server
     * 
     * @param ip
     * @param port
     */
    private void connToServer(String ip, int port) {
        Logger.info("ConnectClientBackServer", "connToServer() ip / port = " + ip + " / " + port);
        // Each CONNECT message starts its own thread, which runs ClientConnection.connect and logs
        // the boolean result.
        SocketConnectThread connThread = new SocketConnectThread(ConnectClientBackServer.this, ip, port);
        connThread.setName("SOCKET_CLIENT_CONNECT");
        connThread.start();
    }

    /**
     * 将消息分发回原调用层
     *
     * @param clientEvent 使用Client连接Server时产生的回调事件
     */
    @Override
    public void onClientEvent(ClientEvent clientEvent) {
        // Event type maps to the same arg1 value. Types not listed, such as 2 or 5, are logged as
        // errors and not forwarded.
        switch (clientEvent.type) {
            case 1:
                Logger.info("ConnectClientBackServer", "notifyConnectClientListener CONN_SUCC");
                Message msg = Message.obtain();
                msg.arg1 = 1;
                // Success carries no payload, so obj is left empty.
                sendMessageToClient(msg);
                break;
            case 3:
                Logger.info("ConnectClientBackServer", "notifyConnectClientListener CONN_FAIL");
                Message msg2 = Message.obtain();
                msg2.arg1 = 3;
                msg2.obj = clientEvent.message;
                sendMessageToClient(msg2);
                break;
            case 4:
                Logger.info("ConnectClientBackServer", "notifyConnectClientListener CONN_CLOSE");
                Message msg3 = Message.obtain();
                msg3.arg1 = 4;
                msg3.obj = clientEvent.message;
                sendMessageToClient(msg3);
                break;
            case 6:
                Logger.info("ConnectClientBackServer", "notifyConnectClientListener MSG_DATA_ERR");
                Message msg4 = Message.obtain();
                msg4.arg1 = 6;
                // arg2 carries the event's errorCode and obj its message text.
                msg4.arg2 = clientEvent.errorCode;
                msg4.obj = clientEvent.message;
                sendMessageToClient(msg4);
                break;
            case 7:
                Logger.info("ConnectClientBackServer", "notifyConnectClientListener MSG_DATA_RECEIVED");
                Message msg5 = Message.obtain();
                msg5.arg1 = 7;
                msg5.arg2 = clientEvent.errorCode;
                // Unlike the error cases, obj here holds the received data rather than a message.
                msg5.obj = clientEvent.data;
                sendMessageToClient(msg5);
                break;
            default:
                Logger.error("ConnectClientBackServer", "notifyConnectClientListener default");
                break;
        }
    }
}
