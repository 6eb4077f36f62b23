/*
 * Callbacks that SocketConnection reports to: the send and receive loops beginning and ending,
 * each packet sent or received, complete packets, and string events. DhwSocketConnection
 * implements it and passes itself to SocketConnection.
 */
package com.tencent.wscl.wsframework.services.sys.net2;

import com.tencent.wscl.wsframework.services.sys.task.TaskWrapper;

public interface ConnectionCallback {
	public abstract void onSendLoopBegin();
	public abstract void onRecvLoopBegin();
	public abstract void onSendPacket(int length, int fragment, byte[] data, TaskWrapper task);
	public abstract void onRecvPacket(int length, int fragment, byte[] data, TaskWrapper task);
	public abstract void onPacket(int flag, byte[] data);
	public abstract void onRecvLoopEnd();
	public abstract void onSendLoopEnd();
	public abstract void onEvent(String strType, String strData, int status);
}
