/*
 * Plain holder filled by SocketClient; which of code, message and data is set depends on msgId.
 */
package com.tencent.wscl.wsframework.services.sys.socketclient;

/**
 * msgId: 3001 connected, 3002 connect failed (code), 3003 frame received (data), 3006 frame sent,
 * 4096 connection closed (message).
 */
public class SocketClientEvent {
	public int msgId;
	public int code;
	public String message;
	public byte[] data;
}
