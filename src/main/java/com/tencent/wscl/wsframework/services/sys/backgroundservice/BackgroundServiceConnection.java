/*
 * Android ServiceConnection callbacks for BackgroundConnection. On bind it wraps the binder as the
 * service Messenger, registers the reply Messenger, then hands the connection listener a ready
 * sender. On unbind it clears the Messenger and notifies the listener.
 */
package com.tencent.wscl.wsframework.services.sys.backgroundservice;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

import com.tencent.wscl.util.Logger;

class BackgroundServiceConnection
  implements ServiceConnection
{
  final BackgroundConnection connector;
  
  BackgroundServiceConnection(BackgroundConnection paramBackgroundConnection)
  {
    this.connector = paramBackgroundConnection;
  }
  
  public void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    Logger.v("BackgroundConnect", "on Service is connected!");
    this.connector.serviceMessenger = new Messenger(paramIBinder);
    // Registration has to come after serviceMessenger is set, because sendToBackground drops
    // messages while it is null.
    this.connector.sendRegistration(this.connector.replyMessenger);
    this.connector.connectListener.onConnect(this.connector.sendListener);
  }
  
  public void onServiceDisconnected(ComponentName paramComponentName)
  {
    this.connector.serviceMessenger = null;
    this.connector.connectListener.onDisconnect();
    Logger.v("BackgroundConnect", "on Service is disconnected!");
  }
}
