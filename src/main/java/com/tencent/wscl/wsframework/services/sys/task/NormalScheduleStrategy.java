/*
 * Sends tasks with priority 10 or more to the priority queue and the rest to the normal queue. It
 * picks a worker's queue the same way, from the worker's thread priority.
 */
package com.tencent.wscl.wsframework.services.sys.task;

import com.tencent.wscl.util.Logger;

import java.util.concurrent.BlockingQueue;

public class NormalScheduleStrategy extends ScheduleStrategy {

	//-------------------------------------------------------------------------
	//  Member Methods
	//-------------------------------------------------------------------------

	/**
	 * 推到队列
	 */
	@Override
	public boolean enqueue(Task task) {
		boolean flag = true;
		int priority = task.getPriority();
		BlockingQueue queue = null;
		// For example, priority 10 goes to the priority queue and 9 to the normal one.
		if (10 <= priority) {
			queue = getPriorityQueue();
		}
		else {
			queue = getQueue();
		}
        try {
			queue.put(task);
		} 
        catch (InterruptedException e) {
            flag = false;
		}
		return flag;
	}
	
	/**
	 * 弹出队列
	 */
	@Override
	public Task dequeue(TaskWorker worker) {
		BlockingQueue queue = null;
		// Thread priorities run from 1 to 10, so only a worker at Thread.MAX_PRIORITY takes from
		// the priority queue; every other worker serves the normal queue.
		if (10 <= worker.getPriority()) {
			queue = getPriorityQueue();
		}
		else {
			queue = getQueue();
		}
		Task task = null;
		try {
			// Blocks until a task arrives; an interrupt is logged and null is returned.
			task = (Task)queue.take();
		}
		catch (InterruptedException e) {
			e.printStackTrace();
			Logger.e("NormalScheduleStrategy", "pollTask():" + e.toString());
		}
		return task;
	}
	
}
