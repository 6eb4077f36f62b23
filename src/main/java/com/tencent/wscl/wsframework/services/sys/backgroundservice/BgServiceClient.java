/*
 * Client facade that wires a BackgroundConnection for the service link, a ClientMessageCenter that
 * sends and receives, and a ClientConnectListener that tracks state. Replies reach the message
 * center as the connection's receiver. On connect, the listener gives the center a sender and
 * flushes queued messages.
 */
package com.tencent.wscl.wsframework.services.sys.backgroundservice;

import android.os.Message;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

public class BgServiceClient
{
  private final ConnectionListener connectListener;
  private final ReceiverRegistry connector;
  final ClientMessageCenter messageCenter;
  private volatile LinkedBlockingQueue<Message> pendingMessages = new LinkedBlockingQueue();
  ConnectState state = ConnectState.UNCONNECT;
  
  public BgServiceClient()
  {
    this.messageCenter = new ClientMessageCenter();
    this.connector = new BackgroundConnection();
    this.connectListener = new ClientConnectListener(this);
    ((BackgroundConnection) this.connector).connectListener = this.connectListener;
    this.connector.setReceiver(this.messageCenter);
  }
  
  // Sends every queued message through the message center; the queue is left as is.
  final void flushPendingMessages()
  {
    if (this.pendingMessages.size() > 0)
    {
      Iterator localIterator = this.pendingMessages.iterator();
      while (localIterator.hasNext())
      {
        Message localMessage = (Message)localIterator.next();
        this.messageCenter.sendMessage(localMessage);
      }
    }
  }
}
