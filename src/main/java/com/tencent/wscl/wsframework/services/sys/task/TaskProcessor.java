/*
 * A worker thread that repeatedly asks its scheduler for the next task, runs it on this thread and
 * pauses 30 ms, until shutdown marks it stopped.
 */
package com.tencent.wscl.wsframework.services.sys.task;

import com.tencent.wscl.util.Logger;

/**
 * 任务处理者
 * 
 */
public class TaskProcessor extends TaskWorker {
	public TaskProcessor(ThreadGroup group, String name, TaskScheduler scheduler) {
		super(group, name, scheduler);
	}

	@Override
	public void run() {
		while (!isStopped()) {
			try {
				// interrupted clears the flag, so an interrupt between tasks costs one pass before
				// isStopped is checked again.
				if (Thread.interrupted()) {
					//do nothing
				}
				else {
					runNextTask();
				}
			}
			catch (InterruptedException e) {
				Logger.e("TaskProcessor", "run error = " + e.toString());
			}
			catch (Throwable t) {
				Logger.e("TaskProcessor", "run t = " + t.toString());
			}
		}
	}

	@Override
	public TaskWrapper submit(Task task) {
		return null;
	}

	private void runNextTask() throws InterruptedException {
		// pollNext blocks until a task is available; a null from an interrupted wait skips
		// execution but still sleeps.
		Task task = getScheduler().pollNext(this);
		if (task != null) {
			task.execute();
		}
		Thread.sleep(30);
	}
}
