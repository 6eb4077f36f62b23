/*
 * Outgoing message path; the boolean is each implementation's own send outcome.
 */
package com.tencent.wscl.wsframework.services.sys.backgroundservice;

import android.os.Message;

public abstract interface MessageSender
{
  public abstract boolean sendMessage2(Message paramMessage);
}
