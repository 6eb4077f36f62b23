/*
 * Sends client messages to the bound service through the connection's serviceMessenger, which
 * BackgroundServiceConnection sets on connect and clears on disconnect.
 */
package com.tencent.wscl.wsframework.services.sys.backgroundservice;

import android.os.Message;
import android.os.RemoteException;

import com.tencent.wscl.util.Logger;

class BackgroundMessageSender
  implements MessageSender
{
  final BackgroundConnection connector;
  
  BackgroundMessageSender(BackgroundConnection paramBackgroundConnection)
  {
    this.connector = paramBackgroundConnection;
  }
  
  @Override
  public boolean sendMessage2(Message paramMessage)
  {
    // Returns false only when no service is bound; a RemoteException is printed but still yields
    // true, so true means the send was attempted.
    if (this.connector.serviceMessenger == null) {
      return false;
    }
    try
    {
      Logger.i("BackgroundConnect", "ISendListener sendMessage begin arg1 = " + paramMessage.arg1 + " arg2 = " + paramMessage.arg2);
      this.connector.serviceMessenger.send(paramMessage);
      Logger.i("BackgroundConnect", "ISendListener sendMessage end");
    }
    catch (RemoteException localRemoteException)
    {
      localRemoteException.printStackTrace();
    }
    return true;
  }
}
