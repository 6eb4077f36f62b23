/*
 * Per-what subscriber that ClientMessageCenter calls for each matching incoming message.
 */
package com.tencent.wscl.wsframework.services.sys.backgroundservice;

import android.os.Message;

public abstract interface MessageListener
{
  public abstract void onMessage(Message paramMessage);
}
