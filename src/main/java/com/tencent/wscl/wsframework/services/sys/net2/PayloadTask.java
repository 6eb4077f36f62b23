/*
 * A Task that only carries a byte array. getPayload returns the same array reference given to the
 * constructor, and execute, abort and onMessage do nothing, the last returning null.
 */
package com.tencent.wscl.wsframework.services.sys.net2;

import com.tencent.wscl.wsframework.services.sys.task.Task;
import com.tencent.wscl.wsframework.services.sys.task.TaskWrapper;

public class PayloadTask extends Task {
	
	private byte[] payload = null;
	
	public PayloadTask(byte[] payload) {
		this.payload = payload;
	}
	
	public byte[] getPayload() {
		return this.payload;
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
