/*
 * Receives what DhwSocketConnection passes upward: complete packets, sent-packet notices through
 * onRecvPacket, connection-state TaskMessages and string events. TcpTask implements it.
 */
package com.tencent.wscl.wsframework.services.sys.net2;

import com.tencent.wscl.wsframework.services.sys.TaskMessage;
import com.tencent.wscl.wsframework.services.sys.task.TaskWrapper;

public interface ConnectionListener {
	public void onPacket(int flag, byte[] data);	
	public void onRecvPacket(int length, int fragment, byte[] data, TaskWrapper task);	
	public void onResult(int taskType, int netError);
	public void onMessage(TaskMessage msg); 
	public void onEvent(String strType, String strData, int status);	
}
