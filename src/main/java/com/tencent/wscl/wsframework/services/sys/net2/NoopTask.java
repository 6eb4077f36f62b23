/*
 * A Task that does no work: the constructor keeps neither its callback nor its request, execute
 * and abort return at once, and onMessage accepts no sub-task and returns null.
 */
package com.tencent.wscl.wsframework.services.sys.net2;

import com.tencent.wscl.wsframework.services.sys.net.NetRequest;
import com.tencent.wscl.wsframework.services.sys.task.Task;
import com.tencent.wscl.wsframework.services.sys.task.TaskCallback;
import com.tencent.wscl.wsframework.services.sys.task.TaskWrapper;

public class NoopTask extends Task {

	public NoopTask(TaskCallback callback, NetRequest request) {
		
	}

	// --------------------------------------------------

	/**
	 * 添加子任务
	 */
	@Override
	public TaskWrapper onMessage(Task task) {
		return null;
	}
	
    @Override
	public void execute() {

    }

    @Override
	public void abort() {
       
    }
	
}
