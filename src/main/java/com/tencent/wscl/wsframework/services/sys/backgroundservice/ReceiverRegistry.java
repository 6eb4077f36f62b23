/*
 * Lets a connection be told where to deliver incoming messages.
 */
package com.tencent.wscl.wsframework.services.sys.backgroundservice;

public abstract interface ReceiverRegistry
{
  public abstract void setReceiver(MessageReceiver paramMessageReceiver);
}
