/*
 * Notified by TaskManager when tasks are scheduled or cancelled, and when a cancellation empties
 * both queues.
 */
package com.tencent.wscl.wsframework.services.sys.task;

/**
 * 
 * 任务队列监听
 *
 */
public interface TaskQueueListener {
	
	public void onTaskAdded(TaskWrapper task);
	public void onTaskRemoved(TaskWrapper task);
	public void onQueueEmpty();

}
