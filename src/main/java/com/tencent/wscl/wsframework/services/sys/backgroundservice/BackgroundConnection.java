/*
 * Client side of a Messenger link to a background service. It holds the outgoing service
 * Messenger, a reply Messenger backed by ReplyHandler, and the receiver that incoming replies are
 * handed to. On connect, BackgroundServiceConnection fills serviceMessenger and then calls
 * sendRegistration so the service learns where to reply. BackgroundMessageSender reuses the same
 * serviceMessenger for later sends.
 */
package com.tencent.wscl.wsframework.services.sys.backgroundservice;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.services.sys.background.RegisterPayload;

public class BackgroundConnection
  implements ReceiverRegistry
{
  private boolean connected;
  ConnectionListener connectListener = null;
  private Context context = null;
  MessageReceiver receiver;
  /**
   * Created once in the constructor; its Handler routes replies from the service back into this
   * object and its receiver.
   */
  final Messenger replyMessenger;
  Messenger serviceMessenger;
  private final ServiceConnection serviceConnection;
  final MessageSender sendListener;
  
  BackgroundConnection()
  {
    this.connected = false;
    this.replyMessenger = new Messenger(new ReplyHandler(this));
    this.serviceConnection = new BackgroundServiceConnection(this);
    this.sendListener = new BackgroundMessageSender(this);
  }
  
  @Override
  public void setReceiver(MessageReceiver paramMessageReceiver)
  {
    this.receiver = paramMessageReceiver;
  }
  
  void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    default: 
      return;
    }
  }
  
  /**
   * Wraps the given reply Messenger in a RegisterPayload under what 256, which ServerMessageCenter
   * stores as its reply target.
   */
  void sendRegistration(Messenger paramMessenger)
  {
    Message localMessage = Message.obtain();
    RegisterPayload localRegisterPayload = new RegisterPayload();
    localRegisterPayload.clientMessenger = paramMessenger;
    localMessage.what = 256;
    localMessage.obj = localRegisterPayload;
    sendToBackground(localMessage);
  }
  
  // Always sent as what 256 (register)
  private void sendToBackground(Message paramMessage)
  {
    paramMessage.what = 256;
    try
    {
      // Before the service is bound the message is dropped silently, and a RemoteException is only
      // logged, so callers get no failure signal.
      if (this.serviceMessenger != null) {
        this.serviceMessenger.send(paramMessage);
      }
    }
    catch (RemoteException localRemoteException)
    {
      localRemoteException.printStackTrace();
      Logger.e("BackgroundConnect", "sendMsgToBackgroundFramework e:" + localRemoteException.toString());
    }
  }
}
