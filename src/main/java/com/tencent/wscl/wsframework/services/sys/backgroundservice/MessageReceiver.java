/*
 * Sink for messages arriving from the other side of the link.
 */
package com.tencent.wscl.wsframework.services.sys.backgroundservice;

import android.os.Message;

public abstract interface MessageReceiver
{
  public abstract void onReceiveMessage(Message paramMessage);
}
