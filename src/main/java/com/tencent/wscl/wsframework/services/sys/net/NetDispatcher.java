/*
 * Routes network tasks either to a dedicated processor thread or to a queued TaskManager, and
 * cancels them or forwards follow-up tasks to them. The constructor first builds the TaskManager
 * sink, passing itself as the queue listener and the given strategy. It then builds a
 * NetTaskScheduler over that sink for dedicated threads. dispatch picks the path from the task
 * priority, cancel tries the dedicated thread before the queue, and submit forwards to the running
 * dedicated thread.
 */
package com.tencent.wscl.wsframework.services.sys.net;

import com.tencent.wscl.wsframework.services.sys.task.ScheduleStrategy;
import com.tencent.wscl.wsframework.services.sys.task.Task;
import com.tencent.wscl.wsframework.services.sys.task.TaskManager;
import com.tencent.wscl.wsframework.services.sys.task.TaskQueueListener;
import com.tencent.wscl.wsframework.services.sys.task.TaskScheduler;
import com.tencent.wscl.wsframework.services.sys.task.TaskSelector;
import com.tencent.wscl.wsframework.services.sys.task.TaskWrapper;

public class NetDispatcher
  implements TaskQueueListener
{
  private TaskScheduler sink;
  private TaskSelector scheduler;
  
  public NetDispatcher(ScheduleStrategy paramScheduleStrategy)
  {
    sink = new TaskManager(this, paramScheduleStrategy);
    scheduler = new NetTaskScheduler(sink);
  }
  
  public TaskWrapper dispatch(Task paramTask)
  {
    if (paramTask == null) {
      return null;
    }
    // Priority 10 tasks run at once on their own processor thread
    if (paramTask.getPriority() == 10) {
      return scheduler.wrap(paramTask);
    }
    if ((paramTask == null) || (sink == null)) {
      return null;
    }
    return sink.schedule(paramTask);
  }
  
  public boolean cancel(TaskWrapper paramTaskWrapper)
  {
    if (paramTaskWrapper == null) {
      return false;
    }
    // isQueued also shuts down the matching dedicated worker when it finds one, so true here means
    // the task was stopped; only when no dedicated thread runs the task is the queued sink asked
    // to cancel it.
    boolean bool = scheduler.isQueued(paramTaskWrapper);
    if (!bool) {
      bool = sink.cancel(paramTaskWrapper);
    }
    return bool;
  }
  
  /**
   * Queue events from the TaskManager are accepted and ignored.
   */
  public void onQueueEmpty() {}
  
  public void onTaskAdded(TaskWrapper paramTaskWrapper) {}
  
  public void onTaskRemoved(TaskWrapper paramTaskWrapper) {}
  
  /**
   * Reaches only the most recently started dedicated thread; returns null if the scheduler was
   * never built.
   */
  public TaskWrapper submit(TaskWrapper paramTaskWrapper1, Task paramTask)
  {
    if (scheduler != null) {
      return scheduler.replace(paramTaskWrapper1, paramTask);
    }
    return null;
  }
}
