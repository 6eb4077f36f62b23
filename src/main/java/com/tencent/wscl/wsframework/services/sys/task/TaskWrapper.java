/*
 * A handle returned for a submitted Task, used to cancel it later. Each wrap call creates a new
 * wrapper around the same task, so two wrappers of one task are distinct objects. Cancellation
 * works through getTask rather than through the wrapper's identity.
 */
package com.tencent.wscl.wsframework.services.sys.task;

/**
 * 任务包装器
 * 
 * 外部通过Wrapper来取消一个任务
 * 
 */
public class TaskWrapper {

	//-------------------------------------------------------------------------
	//  Member Variables
	//-------------------------------------------------------------------------
	
	private Task task = null;

	//-------------------------------------------------------------------------
	//  Constructor(s)
	//-------------------------------------------------------------------------
	
	/**
	 * Constructor
	 */
	private TaskWrapper(Task task) {
		this.task = task;
	}

	//-------------------------------------------------------------------------
	//  Member Methods
	//-------------------------------------------------------------------------

	/**
	 * Wrap
	 */
	public static TaskWrapper wrap(Task task) {
		return new TaskWrapper(task);
	}
	
	/**
	 * 获取任务
	 */
	public Task getTask() {
		return task;
	}
}
