/*
 * Adapts the framework socket server to ServerDelegate for a single peer connection. startListen
 * or listenForConnection registers this object as the server observer. onConnectionEvent records
 * the accepted connection, binds it to the heartbeat handler and reports to the connect listener.
 * onDataEvent turns close, error, received and sent notifications into DataEvents. send and
 * disconnect act only on the stored connection. Incoming probes reset the optional timer, then are
 * answered and filtered out.
 */
package com.tencent.transfer.services.socketdelegate;

import com.tencent.transfer.tool.PacketLogger;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.access.WsServiceContext;
import com.tencent.wscl.wsframework.services.sys.socketserver.ServerConnection;
import com.tencent.wscl.wsframework.services.sys.socketserver.SocketServerCenter;
import com.tencent.wscl.wsframework.services.sys.socketserver.SocketServerEvent;
import com.tencent.wscl.wsframework.services.sys.socketserver.SocketServerObserver;

class SocketServerDelegate extends BaseSocketDelegate implements ServerDelegate,
        SocketServerObserver {

    public final static String SERVER_DELEGATE = "SocketServerDelegate";

    /**
     * 服务Socket管理对象
     */
    private SocketServerCenter socketServer = null;

	/**
	 * Until a connection is accepted and bound, sendHeartbeat counts misses without sending
	 * anything.
	 */
	private HeartbeatHandler heartbeat;

	/**
	 * 目前只支持client测同时连着就行
	 */
	private ServerConnection serverConnection = null;

	/**
	 * Optional; reset on every received packet, including heartbeat probes.
	 */
	private HeartbeatTimer heartbeatTimer;

	SocketServerDelegate() {

		// Unlike the client delegate, the observer is not registered here but in startListen or
		// listenForConnection.
		socketServer = (SocketServerCenter) WsServiceContext
				.getService("WsSocketServerCenter");

		heartbeat = new HeartbeatHandler();


	}

	/**
	 * 开始监听
	 * 
	 * @see ServerDelegate#startListen(ConnectListener, int)
	 */
	@Override
	public boolean startListen(ConnectListener evt, int port) {
        Logger.v("SocketServerDelegate", "startListen port:" + port);
        // The observer is set before listen is called, so accept notifications have a target.
        socketServer.setObserver(this);
        setConnected(false);
        this.port = port;
		connectListener = evt;
		socketServer.listen(this.port);
		// Always true; the outcome of listen is not examined here.
		return true;
	}

	@Override
	public boolean send(byte[] data) {
        Logger.v("SocketServerDelegate", "send data " + (null == data ? " is null" : " len:" + data.length));
        // With no accepted connection, nothing is sent and false is returned.
        if (null != serverConnection) {
            return socketServer.send(serverConnection, data);
        }
        return false;

    }

    @Override
    public void stopListen() {
        Logger.d("SocketServerDelegate", "stopListen()");
        // shutdown acts on the whole server; the stored connection and the connected flag are left
        // as they are.
        socketServer.shutdown();
    }

    @Override
    public void setConnectListener(ConnectListener evt) {
        this.connectListener = evt;
    }

    /**
     * 等待连接
     *
     * @param evt 连接监听
     */
    @Override
    public void listenForConnection(ConnectListener evt) {
        // Unlike startListen, this neither calls listen nor resets the port or the connected flag.
        connectListener = evt;
        socketServer.setObserver(this);
    }

    /**
     * 同client的disConnect
     */
    @Override
    public void disconnect() {
        Logger.d("SocketServerDelegate", "disConnect()");
        // serverConnection keeps its value afterwards, and connected is cleared only when a 4003
        // close event arrives.
        if (null != serverConnection)
            socketServer.close(serverConnection);

    }


    /**
     * 订阅服务端消息
     */
    @Override
    public void addListener(DataListener ls) {
        // Replaces any earlier data listener rather than adding a second one.
        addListener2(ls);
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
        Logger.v("SocketServerDelegate", "notifySocketChanged server");
        // The server delegate always routes events to onServerData.
        ls.onServerData(data);
    }

    @Override
    public boolean sendHeartbeat() {
        // Returns true while fewer than three sends went unanswered, and false on the call after
        // that.
        return heartbeat.sendHeartbeat();
    }

    /**
     * 接收Serversocket变化事件
     *
     * @param evt 事件
     * @param conn 连接对象
     */
    @Override
    public void onConnectionEvent(final SocketServerEvent evt, ServerConnection conn) {
        switch (evt.msgId) {
            case 4001: // 接受连接成功
                Logger.v("SocketServerDelegate", "notifySocketServerObserver conn succ!");
                // A later accept replaces the stored connection, so only the latest peer gets
                // sends and heartbeats.
                this.serverConnection = conn;
                heartbeat.bindServer(socketServer, serverConnection);
                ConnectEvent connEvt = new ConnectEvent();
                connEvt.type = ConnectEventType.EDele_Accept_Succ;
                setConnected(true);
                connectListener.onClientEvent(connEvt);
                break;
            case 4002: // 接受连接失败
                Logger.v("SocketServerDelegate", "notifySocketServerObserver conn failed!");
                ConnectEvent connEvt1 = new ConnectEvent();
                connEvt1.type = ConnectEventType.EDele_Conn_Fail;
                connEvt1.code = evt.code;
                connEvt1.message = evt.message;
                setConnected(false);
                connectListener.onClientEvent(connEvt1);
                break;
            default:
                break;
        }

    }

    @Override
    public void onDataEvent(SocketServerEvent event) {
        switch (event.msgId) {
            case 4003: // 连接关闭
                Logger.v("SocketServerDelegate", "notifySocketServerObserver conn close");
                setConnected(false);
                DataEvent evt = new DataEvent();
                // The framework event's code field is passed on as connId.
                evt.connId = event.code;
                evt.type = DataEventType.EDele_Socket_Close;
                evt.message = event.message;
                dispatchData(evt);
                break;
            case 4005: // 收到数据
                // The timer is reset before the heartbeat check, so probe packets reset it too.
                if (heartbeatTimer != null) {
                    heartbeatTimer.reset();
                }
                // Probes stop here; every other packet is logged and dispatched to onServerData.
                if (heartbeat.onPacketReceived(event.data)) {
                    Logger.i("SocketServerDelegate", "notifySocketServerObserver test net connect package");
                    return;
                }
                DataEvent evt1 = new DataEvent();
                evt1.connId = event.code;
                evt1.type = DataEventType.EDele_Data_Received;
                evt1.data = event.data;
                PacketLogger.logPacket("receive:", event.data);
                Logger.v("SocketServerDelegate", "notifySocketServerObserver data recv, data " + (null == evt1.data ? " is null" : " len:" + evt1.data.length));
                dispatchData(evt1);
                break;
            case 4004: // 接收数据出错
                Logger.v("SocketServerDelegate", "notifySocketServerObserver data recv err!");
                DataEvent evt2 = new DataEvent();
                evt2.connId = event.code;
                evt2.type = DataEventType.EDele_Data_Err;
                evt2.message = event.message;
                dispatchData(evt2);
                break;
            case 3006: // 数据已发送
                Logger.v("SocketServerDelegate", "notifySocketServerObserver data sended");
                PacketLogger.logPacket("receive:", event.data);
                DataEvent evt3 = new DataEvent();
                evt3.connId = event.code;
                evt3.type = DataEventType.EDele_Data_Sended;
                evt3.data = event.data;
                // Unlike the client, the server forwards send confirmations to the data listener
                // as EDele_Data_Sended.
                dispatchData(evt3);
                break;
            default:
                break;
        }
    }

    @Override
    public void setHeartbeatTimer(HeartbeatTimer timer) {
        // May be null; onDataEvent checks it before resetting.
        this.heartbeatTimer = timer;
    }

}
