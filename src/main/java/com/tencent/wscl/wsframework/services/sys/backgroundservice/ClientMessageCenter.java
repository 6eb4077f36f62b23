/*
 * Client-side hub. Outgoing messages go through whichever MessageSender was installed on connect.
 * Incoming messages are fanned out to the MessageListener list registered for their what.
 */
package com.tencent.wscl.wsframework.services.sys.backgroundservice;

import android.os.Message;
import android.util.SparseArray;

import com.tencent.wscl.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public class ClientMessageCenter
  implements MessageReceiver
{
  private MessageSender listener;
  // Lists of MessageListener, keyed by message what
  private volatile SparseArray listeners = new SparseArray(6);
  
  public void setListener(MessageSender paramMessageSender)
  {
    this.listener = paramMessageSender;
  }
  
  /**
   * Returns false while disconnected, because the listener is null until onConnect and is reset by
   * onDisconnect; otherwise returns the sender's result.
   */
  public boolean sendMessage(Message paramMessage)
  {
    if (this.listener == null) {
      return false;
    }
    return this.listener.sendMessage2(paramMessage);
  }
  
  @Override
  public void onReceiveMessage(Message paramMessage)
  {
    // Dispatch runs under this object's lock, so listeners are called one message at a time and in
    // list order.
    synchronized (this)
    {
      Logger.d("ClientMessageCenter", "onReceiveMessage() what = " + paramMessage.what + " thread name " + Thread.currentThread().getName() + " begin");
      ArrayList localArrayList = (ArrayList)this.listeners.get(paramMessage.what);
      if ((localArrayList == null) || (localArrayList.size() == 0)) {
        return;
      }
      Iterator localIterator = localArrayList.iterator();
      if (localIterator == null) {
        return;
      }
      while (localIterator.hasNext())
      {
        MessageListener localMessageListener = (MessageListener)localIterator.next();
        // Null entries are pruned from the list as they are met instead of being called.
        if (localMessageListener == null)
        {
          localIterator.remove();
          continue;
        }
        localMessageListener.onMessage(paramMessage);
      }
      Logger.d("ClientMessageCenter", "onReceiveMessage() what = " + paramMessage.what + " thread name " + Thread.currentThread().getName() + " end");
    }
  }
}
