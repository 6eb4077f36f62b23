/*
 * Runs tasks on dedicated ProcessorThread instances and finds the thread that holds a given task
 * so it can be stopped or sent follow-up tasks. wrap starts a new thread for each task and
 * remembers only the latest one in worker. The workers list holds pooled TaskProcessor threads
 * created by startWorkers during construction. findWorker searches both sources by task equality,
 * while replace uses only the latest thread.
 */
package com.tencent.wscl.wsframework.services.sys.net;

import com.tencent.wscl.wsframework.services.sys.task.Task;
import com.tencent.wscl.wsframework.services.sys.task.TaskProcessor;
import com.tencent.wscl.wsframework.services.sys.task.TaskScheduler;
import com.tencent.wscl.wsframework.services.sys.task.TaskSelector;
import com.tencent.wscl.wsframework.services.sys.task.TaskWorker;
import com.tencent.wscl.wsframework.services.sys.task.TaskWrapper;

import java.util.ArrayList;
import java.util.List;

public class NetTaskScheduler
  implements TaskSelector
{
  private ThreadGroup group = null;
  private List workers = null;
  private TaskScheduler sink = null;
  /**
   * The most recently started dedicated thread; each wrap call overwrites it.
   */
  private TaskWorker worker = null;
  
  public NetTaskScheduler(TaskScheduler paramTaskScheduler)
  {
    startWorkers(paramTaskScheduler);
  }
  
  /**
   * Checks the latest dedicated thread first, then the pooled list, comparing each thread's
   * current task with the wrapper's task by equals; returns null when nothing matches or the
   * wrapper is null.
   */
  private TaskWorker findWorker(TaskWrapper paramTaskWrapper)
  {
    if (paramTaskWrapper == null) {
      return null;
    }
    if (worker != null)
    {
      Task localTask = worker.getCurrentTask();
      if ((localTask != null) && (localTask.equals(paramTaskWrapper.getTask()))) {
        return worker;
      }
    }
    if (workers == null) {
      return null;
    }
    TaskWorker localTaskWorker = null;
    // No pooled workers are started, so this scan finds nothing and only the dedicated-thread
    // check above can match.
    for (TaskWorker candidate : (List<TaskWorker>) workers)
    {
      if (candidate == null) {
        continue;
      }
      Task localTask = candidate.getCurrentTask();
      if ((localTask != null) && (localTask.equals(paramTaskWrapper.getTask())))
      {
        localTaskWorker = candidate;
        break;
      }
    }
    return localTaskWorker;
  }
  
  private void startWorkers(TaskScheduler paramTaskScheduler)
  {
    // Stops any earlier thread group, then builds a new group and an empty worker list.
    if (group != null) {
      group.stop();
    }
    group = null;
    workers = null;
    workers = new ArrayList(0);
    group = new ThreadGroup(NetTaskScheduler.class.getName());
    // The pool size is zero, so no pooled workers are started here
    int i = 0;
    while (i < 0)
    {
      TaskWorker localTaskWorker = new TaskProcessor(group, TaskProcessor.class.getName() + i, paramTaskScheduler);
      localTaskWorker.setPriority(5);
      workers.add(localTaskWorker);
      localTaskWorker.start();
      i += 1;
    }
  }
  
  public boolean isQueued(TaskWrapper paramTaskWrapper)
  {
    // A match is shut down here, which aborts its task, and true tells NetDispatcher.cancel that
    // the cancel was handled.
    TaskWorker localTaskWorker = findWorker(paramTaskWrapper);
    if (localTaskWorker == null) {
      return false;
    }
    localTaskWorker.shutdown();
    return true;
  }
  
  /**
   * Forwards the new task to the latest dedicated thread; the wrapper argument plays no part, and
   * the result is null until the first wrap call.
   */
  public TaskWrapper replace(TaskWrapper paramTaskWrapper, Task paramTask)
  {
    if (worker == null) {
      return null;
    }
    return worker.submit(paramTask);
  }
  
  public TaskWrapper wrap(Task paramTask)
  {
    // Each call replaces worker, so threads from earlier wrap calls can no longer be reached by
    // replace or by findWorker's first check.
    worker = new ProcessorThread(group, ProcessorThread.class.getName(), sink);
    worker.setCurrentTask(paramTask);
    worker.start();
    // The wrapper is built from the task alone; cancel later finds the thread again by task
    // equality.
    return TaskWrapper.wrap(paramTask);
  }
}
