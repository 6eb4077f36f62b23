/*
 * Holds the normal and priority queues that a subclass uses to place and take tasks. setQueues
 * must be called first, as TaskManager does in its constructor, or the getters return null.
 */
package com.tencent.wscl.wsframework.services.sys.task;

import java.util.concurrent.BlockingQueue;

public abstract class ScheduleStrategy {
	private BlockingQueue queue = null;
	private BlockingQueue priorityQueue = null;

	/**
	 * 设置队列
	 */
	public void setQueues(BlockingQueue queue, BlockingQueue priorityQueue) {
		this.queue = queue;
		this.priorityQueue = priorityQueue;
	}

	/**
	 * 加入队列
	 */
	public abstract boolean enqueue(Task task);

	/**
	 * 弹出队列
	 */
	public abstract Task dequeue(TaskWorker worker);

	/**
	 * 普通队列
	 */
	protected BlockingQueue getQueue() {
		return this.queue;
	}

	/**
	 * 优先级队列
	 */
	protected BlockingQueue getPriorityQueue() {
		return this.priorityQueue;
	}
}
