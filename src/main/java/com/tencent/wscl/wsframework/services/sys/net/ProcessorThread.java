/*
 * Worker thread that executes the single task set before start and then ends. shutdown aborts that
 * task in addition to the base worker shutdown. submit forwards follow-up tasks to the running
 * task's onMessage, which answers with a new wrapper.
 */
package com.tencent.wscl.wsframework.services.sys.net;

import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.services.sys.task.Task;
import com.tencent.wscl.wsframework.services.sys.task.TaskScheduler;
import com.tencent.wscl.wsframework.services.sys.task.TaskWorker;
import com.tencent.wscl.wsframework.services.sys.task.TaskWrapper;

public class ProcessorThread
  extends TaskWorker
{
  public ProcessorThread(ThreadGroup paramThreadGroup, String paramString, TaskScheduler paramTaskScheduler)
  {
    super(paramThreadGroup, paramString, paramTaskScheduler);
  }
  
  private void processTask()
    throws InterruptedException
  {
    Task localTask = getCurrentTask();
    if (localTask != null) {
      localTask.execute();
    }
  }
  
  public void run()
  {
    try
    {
      // A thread that is interrupted before it begins skips the task entirely.
      if (Thread.interrupted()) {
        return;
      }
      // Runs once and returns; with no loop, the thread ends as soon as the task's execute returns
      // or throws.
      processTask();
      return;
    }
    catch (InterruptedException localInterruptedException)
    {
      Logger.error("BaseTaskProcessor", "run error = " + localInterruptedException.toString());
      return;
    }
    catch (Throwable localThrowable)
    {
      // Any other failure is logged and swallowed so that it does not escape run.
      Logger.error("BaseTaskProcessor", "run t = " + localThrowable.toString());
      localThrowable.printStackTrace();
    }
  }
  
  public void shutdown()
  {
    super.shutdown();
    Logger.error("BaseTaskProcessor", "cancel");
    if (getCurrentTask() != null) {
      // Aborting the task stops its work; the base shutdown alone does not reach the task.
      getCurrentTask().abort();
    }
  }
  
  public TaskWrapper submit(Task paramTask)
  {
    Task localTask = getCurrentTask();
    // Returns null when no task has been set.
    if (localTask == null) {
      return null;
    }
    return localTask.onMessage(paramTask);
  }
}
