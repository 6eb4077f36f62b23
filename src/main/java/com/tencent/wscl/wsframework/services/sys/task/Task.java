/*
 * Base for schedulable work: subclasses implement execute, abort and onMessage for sub-tasks, and
 * each task carries an integer priority. NormalScheduleStrategy routes tasks with priority 10 or
 * more to the priority queue, and ordering compares priorities by subtraction.
 */
package com.tencent.wscl.wsframework.services.sys.task;

public abstract class Task implements Comparable {

	//-----------------------------------------------------------------------------
	//  Member Variables
	//-----------------------------------------------------------------------------
	
    private int priority = 0;	
	
    //-----------------------------------------------------------------------------
    //  Getter & Setter
    //-----------------------------------------------------------------------------
	
    public int getPriority() {
        return this.priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
    
    //-----------------------------------------------------------------------------
    //  Public Methods
    //-----------------------------------------------------------------------------
    
    public abstract void execute();
    
    public abstract TaskWrapper onMessage(Task task);

    public abstract void abort();
    
	/**
	 * 比较优先级
	 */
	public int comparePriority(Task other) {
		// A null other ranks below this task.
		if (other == null) {
			return 1;
		}
		// Positive when this task has the higher priority: 12 against 3 gives 9.
		return (this.priority - other.getPriority());
	}

	@Override
	public int compareTo(Object other) {
		// Throws ClassCastException when other is not a Task.
		return comparePriority((Task)other);
	}

}
