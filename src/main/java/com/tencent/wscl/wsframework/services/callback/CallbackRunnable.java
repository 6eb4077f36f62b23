/*
 * Base class for Runnable jobs that carry a MessageCallback, kept in listener so subclasses can
 * report results through it.
 */
package com.tencent.wscl.wsframework.services.callback;

public abstract class CallbackRunnable
  implements Runnable
{
  protected MessageCallback listener = null;
  
  public CallbackRunnable(MessageCallback paramMessageCallback)
  {
    listener = paramMessageCallback;
  }
}
