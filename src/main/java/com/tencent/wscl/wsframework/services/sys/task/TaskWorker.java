/*
 * Base thread for task workers, holding a scheduler and stop state. The constructor resets the
 * flags and stores the scheduler. shutdown sets the stopped flag, drops the scheduler and
 * interrupts the thread, so a loop blocked waiting for work wakes up and can see that it is
 * stopped. Subclasses supply submit and override run.
 */
package com.tencent.wscl.wsframework.services.sys.task;

/**
 * 任务工作者
 * 
 */
public abstract class TaskWorker extends Thread {

	// -----------------------------------------------------------------------------
	// Member Variables
	// -----------------------------------------------------------------------------

	private volatile boolean stopped = false;
	private boolean active = true;
	private TaskScheduler scheduler = null;
	private Task currentTask = null;

	// -----------------------------------------------------------------------------
	// Constructor
	// -----------------------------------------------------------------------------

	/**
	 * Constructor
	 */
	protected TaskWorker(ThreadGroup group, String name, TaskScheduler scheduler) {
		// The thread joins the given group under the given name and does not run until start is
		// called.
		super(group, name);
		reset();
		setScheduler(scheduler);
	}

	// -----------------------------------------------------------------------------
	// Abstract Methods
	// -----------------------------------------------------------------------------

	/**
	 * Submit
	 */
	public abstract TaskWrapper submit(Task task);

	/**
	 * Reset
	 */
	protected void reset() {
		setActive(true);
		setStopped(false);
	}

	/**
	 * Shutdown
	 */
	public void shutdown() {
		// stopped is set before interrupt so the woken thread sees it on its next check; the field
		// is volatile, so the write is visible to the worker thread.
		setStopped(true);
		setScheduler(null);
		interrupt();
	}

	// -----------------------------------------------------------------------------
	// Getters & Setters
	// -----------------------------------------------------------------------------

	/**
	 * @return the stopped
	 */
	public boolean isStopped() {
		return stopped;
	}

	/**
	 * @param stopped
	 *            the stopped to set
	 */
	private void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	/**
	 * @param active
	 *            the active to set
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * @return the scheduler
	 */
	protected TaskScheduler getScheduler() {
		return scheduler;
	}

	/**
	 * @param scheduler
	 *            the scheduler to set
	 */
	private void setScheduler(TaskScheduler scheduler) {
		this.scheduler = scheduler;
	}

	public Task getCurrentTask() {
		return currentTask;
	}

	public void setCurrentTask(Task currentTask) {
		this.currentTask = currentTask;
	}

}
