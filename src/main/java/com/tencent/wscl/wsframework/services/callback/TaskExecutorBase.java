/*
 * Base class that gives each subclass instance its own TaskExecutor and lets it hand
 * CallbackRunnable jobs to that executor through execute.
 */
package com.tencent.wscl.wsframework.services.callback;

import com.tencent.wscl.common.TaskExecutor;

public abstract class TaskExecutorBase
{
  protected TaskExecutor executor = null;
  
  public TaskExecutorBase()
  {
    executor = new TaskExecutor(3);
  }
  
  protected void execute(CallbackRunnable paramCallbackRunnable)
  {
    executor.execute(paramCallbackRunnable);
  }
}
