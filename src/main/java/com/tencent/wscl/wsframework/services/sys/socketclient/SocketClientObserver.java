/*
 * Receives every SocketClientEvent that a SocketClient reports.
 */
package com.tencent.wscl.wsframework.services.sys.socketclient;

/**
 * Called on the connection's own threads, never on the caller's.
 */
public interface SocketClientObserver {
	public void notifySocketClientObserver(SocketClientEvent evt);
}
