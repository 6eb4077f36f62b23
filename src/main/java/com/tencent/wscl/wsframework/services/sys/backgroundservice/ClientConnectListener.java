/*
 * Reacts to service connection changes by updating the client's state and message-center sender.
 */
package com.tencent.wscl.wsframework.services.sys.backgroundservice;

import com.tencent.wscl.util.Logger;

class ClientConnectListener
  implements ConnectionListener
{
  final BgServiceClient client;
  
  ClientConnectListener(BgServiceClient paramBgServiceClient)
  {
    this.client = paramBgServiceClient;
  }
  
  @Override
  public void onConnect(MessageSender paramMessageSender)
  {
    Logger.i("BgServiceClient", "onConnect begin");
    this.client.state = ConnectState.CONNECTED;
    // The sender is set before flushing, so queued messages go out instead of being rejected by
    // sendMessage's null check.
    this.client.messageCenter.setListener(paramMessageSender);
    this.client.flushPendingMessages();
    Logger.i("BgServiceClient", "onConnect end");
  }
  
  @Override
  public void onDisconnect()
  {
    this.client.state = ConnectState.UNCONNECT;
    this.client.messageCenter.setListener(null);
  }
}
