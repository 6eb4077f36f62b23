/*
 * Receives server events on two channels: accept and listen events come with their connection, and
 * frame and end events come alone.
 */
package com.tencent.wscl.wsframework.services.sys.socketserver;

/**
 * Called on the server's own threads (accept, reader and writer threads), never on the caller's.
 */
public interface SocketServerObserver {
	public void onConnectionEvent(SocketServerEvent evt, ServerConnection conn);

	public void onDataEvent(SocketServerEvent evt);
}
