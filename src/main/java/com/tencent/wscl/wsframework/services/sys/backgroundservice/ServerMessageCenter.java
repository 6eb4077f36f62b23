/*
 * Service-side hub that receives client messages and sends replies. Control whats 256 to 259 are
 * handled here: 256 stores the client's reply Messenger, 257 removes a server, and 259 checks for
 * finish. Any other what goes to a BackgroundServer that is created from BackgroundClientRegistry
 * on first use and bound back to this center. When the server map empties, the FinishListener is
 * told.
 */
package com.tencent.wscl.wsframework.services.sys.backgroundservice;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.SparseArray;

import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundClientFactory;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundClientRegistry;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundServer;
import com.tencent.wscl.wsframework.services.sys.background.RegisterPayload;

public class ServerMessageCenter
  implements MessageReceiver, MessageSender
{
  private final FinishListener finishListener;
  // Servers keyed by message what
  private final SparseArray listeners = new SparseArray();
  /**
   * Set from the registration payload; replies are dropped until a client registers.
   */
  private Messenger replyMessenger = null;
  
  public ServerMessageCenter(FinishListener paramFinishListener)
  {
    this.finishListener = paramFinishListener;
  }
  
  @Override
  public void onReceiveMessage(Message paramMessage)
  {
    int i = paramMessage.what;
    Logger.i("ServerMessageCenter", "ServerMessageCenter onReceiveMessage msg what = " + i);
    // What 258 enters dispatchServerMessage but falls to its default there, so it is ignored
    // rather than passed to a server.
    switch (i)
    {
    case 256: 
    case 257: 
    case 258: 
    case 259: 
      dispatchServerMessage(paramMessage);
      break;
    default: 
      synchronized (this)
      {
        BackgroundServer localBackgroundServer = (BackgroundServer)this.listeners.get(i);
        // If the registry has no factory for this what, the message is dropped and nothing is
        // cached, so the lookup repeats on the next such message.
        if (localBackgroundServer == null)
        {
          // Create the server for this what on first use
          BackgroundClientFactory localBackgroundClientFactory = BackgroundClientRegistry.getFactory(i);
          if (localBackgroundClientFactory != null)
          {
            localBackgroundServer = localBackgroundClientFactory.createServer();
            // The server is bound to this center and its what before it is cached and given its
            // first message.
            localBackgroundServer.bindClient(this, i);
            this.listeners.put(i, localBackgroundServer);
          }
        }
        if (localBackgroundServer != null) {
          localBackgroundServer.handleMessage(paramMessage);
        }
        break;
      }
    }
  }
  
  @Override
  public boolean sendMessage2(Message paramMessage)
  {
    try
    {
      // An outgoing 257 is consumed here rather than forwarded: arg1 is the what of the server to
      // remove, and emptiness is checked after that.
      if (paramMessage.what == 257)
      {
        int i = paramMessage.arg1;
        synchronized (this)
        {
          this.listeners.remove(i);
        }
        checkFinish();
        return true;
      }
      if (this.replyMessenger != null)
      {
        Logger.i("ServerMessageCenter", "sendMessage() what = " + paramMessage.what + " arg1 = " + paramMessage.arg1 + " arg2 = " + paramMessage.arg2);
        this.replyMessenger.send(paramMessage);
      }
      // True comes back even when no reply Messenger is set and nothing was sent; only a
      // RemoteException gives false.
      return true;
    }
    catch (RemoteException localRemoteException)
    {
      localRemoteException.printStackTrace();
      return false;
    }
  }
  
  /**
   * Fires onFinished on every call that finds the map empty, including before any server exists,
   * for example when a 259 arrives first.
   */
  private void checkFinish()
  {
    Logger.i("ServerMessageCenter", "isFinish()");
    if (this.listeners.size() == 0) {
      this.finishListener.onFinished();
    }
  }
  
  private void dispatchServerMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 256: 
      registerServer(paramMessage);
      break;
    case 257: 
      unregisterServer(paramMessage.arg1);
      break;
    case 259: 
      checkFinish();
      break;
    default: 
      break;
    }
  }
  
  /**
   * Takes the whole Message as an Object and reads its obj as a RegisterPayload; a null payload
   * leaves the previous reply Messenger in place.
   */
  private void registerServer(Object paramObject)
  {
    Logger.i("ServerMessageCenter", "doRegisterServer()");
    if (paramObject == null)
    {
      Logger.e("ServerMessageCenter", "doRegisterServer obj is null");
      return;
    }
    RegisterPayload localRegisterPayload = (RegisterPayload)((Message)paramObject).obj;
    if (localRegisterPayload != null) {
      this.replyMessenger = localRegisterPayload.clientMessenger;
    }
  }
  
  private void unregisterServer(int paramInt)
  {
    Logger.i("ServerMessageCenter", "doUnRegisterServer() serverId = " + paramInt);
    synchronized (this)
    {
      this.listeners.remove(paramInt);
    }
    checkFinish();
  }
}
