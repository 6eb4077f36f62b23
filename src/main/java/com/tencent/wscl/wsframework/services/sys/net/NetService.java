/*
 * Contract for the network layer: submit sends a request with a callback and returns a TaskWrapper
 * handle, retry sends a new payload task against that handle, and cancel stops it.
 * NetManagerProvider hands out the NetManager implementation.
 */
package com.tencent.wscl.wsframework.services.sys.net;

import com.tencent.wscl.wsframework.services.sys.net2.PayloadTask;
import com.tencent.wscl.wsframework.services.sys.task.TaskCallback;
import com.tencent.wscl.wsframework.services.sys.task.TaskWrapper;

public abstract interface NetService
{
  public abstract boolean cancel(TaskWrapper paramTaskWrapper);
  
  public abstract TaskWrapper retry(TaskWrapper paramTaskWrapper, PayloadTask paramPayloadTask);
  
  public abstract TaskWrapper submit(TaskCallback paramTaskCallback, NetRequest paramNetRequest);
}
