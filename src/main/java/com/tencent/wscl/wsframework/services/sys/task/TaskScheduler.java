package com.tencent.wscl.wsframework.services.sys.task;

/**
 * 任务调度
 * 
 */
public interface TaskScheduler {

	/**
	 * 提交任务
	 * 
	 * @param task
	 *            任务
	 */
	public TaskWrapper schedule(Task task);

	/**
	 * 下一个任务
	 * 
	 * @param worker
	 *            工人
	 */
	public Task pollNext(TaskWorker worker);

	/**
	 * 取消任务
	 * 
	 * @param taskWrapper
	 *            任务包装
	 */
	public boolean cancel(TaskWrapper taskWrapper);
}
