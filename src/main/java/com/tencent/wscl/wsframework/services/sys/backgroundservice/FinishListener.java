/*
 * Called by ServerMessageCenter once its server map is empty.
 */
package com.tencent.wscl.wsframework.services.sys.backgroundservice;

public abstract interface FinishListener
{
  public abstract void onFinished();
}
