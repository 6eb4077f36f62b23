/*
 * Event holder filled by SocketServerCenter; msgId decides which of code, message and data carry
 * meaning.
 */
package com.tencent.wscl.wsframework.services.sys.socketserver;

/**
 * msgId: 4001 connection accepted, 4002 listen or accept failed, 4003 connection closed by the
 * peer, 4004 read error (the connection is closed), 4005 frame received (data), 3006 frame sent
 * (data). For connection events code is the connection's id.
 */
public class SocketServerEvent {
	public int msgId;
	public int code;
	public String message;
	public byte[] data;
}
