/*
 * Owns a normal and a priority LinkedBlockingQueue, both unbounded, and lends them to a
 * ScheduleStrategy that decides where tasks go and which queue a worker takes from. schedule
 * enqueues a task, wraps it and tells the TaskQueueListener. pollNext hands a worker its next
 * task. cancel removes a still-queued task through its wrapper and reports the removal and any
 * resulting empty state.
 */
package com.tencent.wscl.wsframework.services.sys.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class TaskManager implements TaskScheduler {

	// -----------------------------------------------------------------------------
	// Member Variables
	// -----------------------------------------------------------------------------

	private TaskQueueListener listener = null;
	private ScheduleStrategy strategy = null;

	private BlockingQueue queue = new LinkedBlockingQueue();
	private BlockingQueue priorityQueue = new LinkedBlockingQueue();

	// -----------------------------------------------------------------------------
	// Constructor(s)
	// -----------------------------------------------------------------------------

	public TaskManager(TaskQueueListener listener, ScheduleStrategy strategy) {
		this.listener = listener;
		this.strategy = strategy;
		// Must happen before any schedule or pollNext, since the strategy's queues are null until
		// set.
		this.strategy.setQueues(queue, priorityQueue);
	}

	// -----------------------------------------------------------------------------
	// Interface(s)
	// -----------------------------------------------------------------------------

	/**
	 * 提交任务
	 */
	@Override
	public TaskWrapper schedule(Task task) {
		if (task == null) {
			return null;
		}

		// 推到队列
		this.strategy.enqueue(task);

		// 任务包装
		TaskWrapper taskWrapper = TaskWrapper.wrap(task);

		// 通知任务增加
		if (this.listener != null) {
			this.listener.onTaskAdded(taskWrapper);
		}

		// The wrapper is created after the task is enqueued, so a worker may already be running
		// the task when the wrapper is returned. Each call makes a fresh wrapper, and put into
		// these unbounded queues does not wait for space.
		return taskWrapper;
	}

	/**
	 * 下一个任务
	 */
	@Override
	public Task pollNext(TaskWorker worker) {
		// Blocks in the strategy until a task is available, or returns null when the worker is
		// interrupted.
		return strategy.dequeue(worker);
	}

	/**
	 * 取消任务
	 */
	@Override
	public boolean cancel(TaskWrapper taskWrapper) {
		if (taskWrapper == null) {
			return false;
		}

		// 获取原始的Task
		Task task = taskWrapper.getTask();
		if (task == null) {
			return false;
		}

		// 尝试从队列取消
		boolean flag = queue.remove(task);
		if (!flag) {
			flag = priorityQueue.remove(task);
		}
		if (!flag) {
			return false;
		}

		// 通知任务删除
		if (listener != null) {
			listener.onTaskRemoved(taskWrapper);

			// 如果已经空闲，通知队列为空
			if (this.isIdle()) {
				// Within this class, onQueueEmpty is raised only here and not when workers drain
				// the queues.
				listener.onQueueEmpty();
			}
		}

		return true;
	}

	// -----------------------------------------------------------------------------
	// Local Method(s)
	// -----------------------------------------------------------------------------

	/**
	 * 是否空闲
	 */
	private boolean isIdle() {
		return (queue.isEmpty() && priorityQueue.isEmpty());
	}

}
