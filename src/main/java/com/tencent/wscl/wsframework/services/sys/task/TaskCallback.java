/*
 * Receives a task's messages, a readiness signal and string events; TcpTask stops calling it after
 * abort.
 */
package com.tencent.wscl.wsframework.services.sys.task;

import com.tencent.wscl.wsframework.services.sys.TaskMessage;

/**
 * 任务回调
 * 
 */
public interface TaskCallback {
	public void onMessage(TaskMessage message); 
	public void onReady();
	public void onEvent(String strType, String strData, int status);
}
