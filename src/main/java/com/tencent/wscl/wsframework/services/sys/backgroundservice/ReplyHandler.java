/*
 * Handler behind the client's reply Messenger: messages the service sends back arrive here and are
 * routed to the connection or to its receiver.
 */
package com.tencent.wscl.wsframework.services.sys.backgroundservice;

import android.os.Handler;
import android.os.Message;

import com.tencent.wscl.util.Logger;

class ReplyHandler
  extends Handler
{
  final BackgroundConnection connector;
  
  ReplyHandler(BackgroundConnection paramBackgroundConnection)
  {
    this.connector = paramBackgroundConnection;
  }
  
  /**
   * Overriding dispatchMessage rather than handleMessage bypasses any Message callback and routes
   * every message here directly.
   */
  public void dispatchMessage(Message paramMessage)
  {
    int i = paramMessage.what;
    Logger.v("BackgroundConnect", "dispatchMessage appId:" + i + " arg1:" + paramMessage.arg1 + " arg2:" + paramMessage.arg2);
    // what 4096 is handled by the connection itself, the rest goes to the receiver
    if (4096 == i)
    {
      this.connector.handleMessage(paramMessage);
      return;
    }
    // Without a receiver, other messages are dropped.
    if (this.connector.receiver != null) {
      this.connector.receiver.onReceiveMessage(paramMessage);
    }
  }
}
