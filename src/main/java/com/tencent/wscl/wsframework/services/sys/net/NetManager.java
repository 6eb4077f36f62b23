/*
 * Implements NetService by turning NetRequest objects into network tasks and handing them to a
 * NetDispatcher built with a NormalScheduleStrategy. submit builds and dispatches the task, retry
 * forwards a PayloadTask to the task on the dedicated thread, and cancel delegates to the
 * dispatcher. Queue listener callbacks are accepted and ignored.
 */
package com.tencent.wscl.wsframework.services.sys.net;

import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.services.sys.net2.NoopTask;
import com.tencent.wscl.wsframework.services.sys.net2.PayloadTask;
import com.tencent.wscl.wsframework.services.sys.net2.TcpTask;
import com.tencent.wscl.wsframework.services.sys.task.NormalScheduleStrategy;
import com.tencent.wscl.wsframework.services.sys.task.Task;
import com.tencent.wscl.wsframework.services.sys.task.TaskCallback;
import com.tencent.wscl.wsframework.services.sys.task.TaskQueueListener;
import com.tencent.wscl.wsframework.services.sys.task.TaskWrapper;

public class NetManager
  implements TaskQueueListener, NetService
{
  private final NetDispatcher dispatcher = new NetDispatcher(new NormalScheduleStrategy());
  
  public boolean cancel(TaskWrapper paramTaskWrapper)
  {
    Logger.error("NetManager", "request stopNetTask");
    return dispatcher.cancel(paramTaskWrapper);
  }
  
  public void onQueueEmpty() {}
  
  public void onTaskAdded(TaskWrapper paramTaskWrapper) {}
  
  public void onTaskRemoved(TaskWrapper paramTaskWrapper) {}
  
  public TaskWrapper retry(TaskWrapper paramTaskWrapper, PayloadTask paramPayloadTask)
  {
    if ((dispatcher == null) || (paramTaskWrapper == null)) {
      return null;
    }
    // Needs a non-null wrapper; the payload task goes to whichever task the dispatcher's latest
    // dedicated thread is running.
    return dispatcher.submit(paramTaskWrapper, paramPayloadTask);
  }
  
  public TaskWrapper submit(TaskCallback paramTaskCallback, NetRequest paramNetRequest)
  {
    Task localTask = null;
    int i = paramNetRequest.getPriority();
    // The request's priority picks the task type: 2 builds a TcpTask, 1 builds a NoopTask, and any
    // other value, including the default 0, returns null without dispatching.
    if (2 == i) {
      localTask = new TcpTask(paramTaskCallback, paramNetRequest);
    } else if (1 == i) {
      localTask = new NoopTask(paramTaskCallback, paramNetRequest);
    }
    if (localTask == null) {
      return null;
    }
    // The task priority is copied from the request's retry count, and dispatch routes on that
    // value: a retry count of 10 sends the task to its own thread, and any other count sends it to
    // the queue.
    localTask.setPriority(paramNetRequest.getRetries());
    return dispatcher.dispatch(localTask);
  }
}
