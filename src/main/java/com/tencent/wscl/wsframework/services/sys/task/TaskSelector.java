/*
 * Declares replacing a wrapped task, checking whether a wrapper is queued, and wrapping a task.
 */
package com.tencent.wscl.wsframework.services.sys.task;

public interface TaskSelector {
	public TaskWrapper replace(TaskWrapper wrapper, Task task);
	public boolean isQueued(TaskWrapper wrapper);
	public TaskWrapper wrap(Task task);
}
