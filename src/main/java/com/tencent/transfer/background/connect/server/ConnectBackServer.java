/*
 * Background half of the server connection service. It owns one ServerConnection that reports back
 * here as its ServerListener. handleMessage maps arg1 codes from the UI side onto ServerConnection
 * calls: start or stop listening, disconnect, restart listening, send bytes. onServerEvent turns
 * each ServerEvent into a Message whose arg1 equals the event type and sends it to the client
 * half.
 */
package com.tencent.transfer.background.connect.server;

import android.os.Message;

import com.tencent.transfer.apps.server.ServerConnection;
import com.tencent.transfer.apps.server.ServerEvent;
import com.tencent.transfer.apps.server.ServerListener;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundServer;

/**
 * 数据传输的Server端，供UI调用的背景服务实现类
 */
public class ConnectBackServer extends BackgroundServer implements ServerListener {

    /**
     * Created once per server instance; every handleMessage action goes through it.
     */
    private final ServerConnection serverBack;

    /**
     * Package-private, so instances come from ConnectServerBackFactory.
     */
    ConnectBackServer() {
        super();
        Logger.debug("ConnectBackServer", "new ConnectBackServer()");
        serverBack = new ServerConnection(this);
    }

    /**
     * 多路消息形式，处理后台对应的多个消息处理例程
     */
    @Override
    public void handleMessage(Message msg) {
        Logger.info("ConnectBackServer", "handleForegroundMessage() msg.arg1 = " + msg.arg1 + " msg.arg2 = " + msg.arg2);
        switch (msg.arg1) {
            case 1: // 开始监听
                // arg2 holds the port, as packed by ConnectServerBackClient.startListen.
                serverBack.startListen(msg.arg2);
                break;
            case 2: // 停止监听
                serverBack.stopListen();
                break;
            case 3: // 断开连接
                serverBack.disconnect();
                break;
            case 4:
                serverBack.restartListen();
                break;
            case 7: // 发送数据
                // obj must be a byte array, otherwise the cast throws.
                byte[] data = (byte[]) msg.obj;
                serverBack.sendData(data);
                break;
            default:
                break;
        }
    }

    /**
     * 将消息分发回调用层（UI层）
     */
    @Override
    public void onServerEvent(ServerEvent serverEvent) {
        Logger.verbose("ConnectBackServer", "notifyConnectListener msg what:" + serverEvent.type);
        // Type 2 (accepted) has no payload. Types 3 and 4 carry a message. Types 6 and 7 add
        // errorCode in arg2, with a message or data in obj. Other types are dropped silently.
        switch (serverEvent.type) {
            case 2:
                Message msg = Message.obtain();
                msg.arg1 = 2;
                sendMessageToClient(msg);
                break;
            case 3:
                Message msg1 = Message.obtain();
                msg1.arg1 = 3;
                msg1.obj = serverEvent.message;
                sendMessageToClient(msg1);
                break;
            case 4:
                Message msg2 = Message.obtain();
                msg2.arg1 = 4;
                msg2.obj = serverEvent.message;
                sendMessageToClient(msg2);
                break;
            case 6:
                Message msg4 = Message.obtain();
                msg4.arg1 = 6;
                msg4.arg2 = serverEvent.errorCode;
                msg4.obj = serverEvent.message;
                sendMessageToClient(msg4);
                break;
            case 7:
                Message msg5 = Message.obtain();
                msg5.arg1 = 7;
                msg5.arg2 = serverEvent.errorCode;
                msg5.obj = serverEvent.data;
                sendMessageToClient(msg5);
                break;
            default:
                break;
        }
    }
}
