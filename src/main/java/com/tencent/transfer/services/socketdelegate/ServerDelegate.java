/*
 * Server-side contract: listen on a port, exchange bytes, register connect and data listeners,
 * send heartbeats and attach a heartbeat timer.
 */
package com.tencent.transfer.services.socketdelegate;

/**
 * server端看这个就好了
 */
public interface ServerDelegate
{
	boolean startListen(ConnectListener evt, int port);

    boolean send(byte[] data);

	void addListener(DataListener listener);

    void setConnectListener(ConnectListener evt);

    void stopListen();

	void listenForConnection(ConnectListener evt);

    void disconnect();

	boolean sendHeartbeat();

	void setHeartbeatTimer(HeartbeatTimer hearbeatTimer);
}
