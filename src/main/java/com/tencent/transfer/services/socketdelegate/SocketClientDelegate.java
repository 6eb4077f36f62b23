/*
 * Adapts the framework socket client to ClientDelegate. The constructor fetches the client
 * service, registers itself as its observer and gives the heartbeat handler the same client.
 * connect stores host, port and listener, then starts the framework connect. Results come back
 * through notifySocketClientObserver. It sets the connected flag and reports connect outcomes to
 * the connect listener. It also turns close, error, timeout and data notifications into DataEvents
 * for the data listener. Heartbeat packets are consumed here and never reach the data listener.
 */
package com.tencent.transfer.services.socketdelegate;

import com.tencent.transfer.tool.PacketLogger;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.access.WsServiceContext;
import com.tencent.wscl.wsframework.services.sys.socketclient.SocketClient;
import com.tencent.wscl.wsframework.services.sys.socketclient.SocketClientEvent;
import com.tencent.wscl.wsframework.services.sys.socketclient.SocketClientObserver;

/**
 * 客户端Socket连接代理类 ，负责维护客户端的socket连接
 *
 */
class SocketClientDelegate extends BaseSocketDelegate implements ClientDelegate,
        SocketClientObserver {

    public final static String CLIENT_DELEGATE = "SocketClientDelegate";
    /**
     * Last address passed to the three-argument connect; the one-argument connect reuses it, and
     * it stays null until that first call.
     */
    private String host = null;

    /**
     * Socket连接处理类
     */
    private SocketClient socketClient = null;

    private HeartbeatHandler heartbeat;

    SocketClientDelegate() {
        this.socketClient = (SocketClient) WsServiceContext
                .getService("WsSocketClient");
        // Registering as observer here means socket events reach this delegate even before connect
        // is called.
        this.socketClient.setObserver(this);
        heartbeat = new HeartbeatHandler();
        heartbeat.setSocketClient(socketClient);
    }

    /**
     *
     * @see com.tencent.transfer.services.socketdelegate.ClientDelegate#connect(com.tencent.transfer.services.socketdelegate.ConnectListener, java.lang.String, int)
     */
    @Override
    public boolean connect(ConnectListener evt, String addr, int port) {
        Logger.v("SocketClientDelegate", "client connect addr:" + addr + " port:" + port);
        // Cleared before the attempt, so isConnected reports false until the success notification
        // sets it again.
        setConnected(false);
        this.host = addr;
        this.port = port;
        connectListener = evt;
        // Success and failure are handled later in notifySocketClientObserver, which is also where
        // the connected flag is set.
        return socketClient.connect(addr, port);
    }

    @Override
    public boolean connect(ConnectListener evt) {

        // Reuses the host and port from the last full connect; before any such call, host is null
        // and port is 0.
        return connect(evt, host, port);

    }

    /**
     * 发送数据
     *
     * @see com.tencent.transfer.services.socketdelegate.ClientDelegate#send(byte[])
     */
    @Override
    public boolean send(byte[] data) {
        Logger.v("SocketClientDelegate", "client send data " + (null == data ? " is null" : " len:" + data.length));
        return socketClient.send(data);
    }

    /**
     * 关闭连接
     *
     * @see com.tencent.transfer.services.socketdelegate.ClientDelegate#disconnect()
     */
    @Override
    public void disconnect() {
        Logger.d("SocketClientDelegate", "disConnect()");
        socketClient.disconnect();

    }



    /**
     * 接收socket底层的事件通知
     *
     * @param evt socket底层的事件
     */
    @Override
    public void notifySocketClientObserver(SocketClientEvent evt) {

        switch (evt.msgId) {
            case 3001: // 连接成功
                Logger.i("SocketClientDelegate", "notifySocketClientObserver client conn succ!");
                ConnectEvent connEvt = new ConnectEvent();
                connEvt.type = ConnectEventType.EDele_Conn_Succ;
                connEvt.code = evt.code;
                // The flag is set before the callback, so a listener that checks the connection
                // already sees it as up.
                setConnected(true);
                connectListener.onClientEvent(connEvt);
                break;
            case 3002: // 连接失败
                Logger.i("SocketClientDelegate", "notifySocketClientObserver client conn failed!");
                ConnectEvent connEvt1 = new ConnectEvent();
                connEvt1.type = ConnectEventType.EDele_Conn_Fail;
                connEvt1.code = evt.code;
                connEvt1.message = evt.message;
                setConnected(false);
                connectListener.onClientEvent(connEvt1);
                break;
            // 超时和出错都继续按连接关闭处理
            case 3004:
                Logger.i("SocketClientDelegate", "MSG_NET_TCP_SOCKET_TIMEOUT");
            case 3005:
                Logger.i("SocketClientDelegate", "MSG_NET_TCP_SOCKET_ERR");
            case 4096: // 连接关闭
                Logger.i("SocketClientDelegate", "notifySocketClientObserver client conn close");
                DataEvent connEvt2 = new DataEvent();
                setConnected(false);
                connEvt2.type = DataEventType.EDele_Socket_Close;
                connEvt2.message = evt.message;
                // Close goes to the data listener, not the connect listener, and can block for
                // about 80 s if no data listener is registered yet.
                dispatchData(connEvt2);
                break;
            case 3003: // 收到数据
                // Logged before the heartbeat check, so probe packets appear in the packet log
                // too.
                PacketLogger.logPacket("receive:", evt.data);
                // 收到消息后，需要进行判断是否是测试的
                if (heartbeat.onPacketReceived(evt.data)) return;


                DataEvent evt1 = new DataEvent();
                evt1.type = DataEventType.EDele_Data_Received;
                evt1.data = evt.data;
                Logger.i("SocketClientDelegate", "notifySocketClientObserver client data recv, data " + (null == evt1.data ? " is null" : " len:" + evt1.data.length));
                dispatchData(evt1);
                break;
            case 3006: // 发送成功
                // Send confirmations are only logged here; no DataEvent is dispatched for them on
                // the client side.
                PacketLogger.logPacket("send:", evt.data);
                break;
            default:
        }
    }

    /**
     * @see ClientDelegate#addListener(DataListener)
     */
    @Override
    public void addListener(DataListener listener) {
        // Replaces any earlier data listener rather than adding a second one.
        addListener2(listener);
    }

    /**
     * 处理接收到的消息
     *
     * @param data 消息体
     */
    private void dispatchData(DataEvent data) {
        // 通知所有的后续处理者
        notifyAllListeners(data);
    }

    /**
     * 遍历监听者
     *
     * @param ls   监听者
     * @param data 接收的消息
     */
    @Override
    protected void notifyListener(DataListener ls, DataEvent data) {
        Logger.v("SocketClientDelegate", "notifySocketChanged client");
        // The client delegate always routes events to onClientData.
        ls.onClientData(data);
    }

    /**
     * 是否处于可用连接状态
     */
    @Override
    public boolean isConnected() {
        // Not a pure query: while connected, each call sends a heartbeat request and counts a
        // miss. After three misses with no data received, the fourth call returns false and the
        // count restarts.
        if (!connected) {
            return false;
        }
        return heartbeat.sendHeartbeat();
    }

}
