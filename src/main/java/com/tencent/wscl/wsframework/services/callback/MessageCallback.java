/*
 * Single-method callback that receives an Android Message from whoever produces a result.
 */
package com.tencent.wscl.wsframework.services.callback;

import android.os.Message;

public abstract interface MessageCallback
{
  public abstract void deliver(Message paramMessage);
}
