/*
 * Callback pair fired when the service binds or unbinds, handing over a sender on connect.
 */
package com.tencent.wscl.wsframework.services.sys.backgroundservice;

public abstract interface ConnectionListener
{
  public abstract void onConnect(MessageSender paramMessageSender);
  
  public abstract void onDisconnect();
}
