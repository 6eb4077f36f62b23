/*
 * Thread that runs a SocketConnection's receive loop between the listener's begin and end
 * callbacks; it reads the listener again before each callback, so a stopNetWork that clears it
 * suppresses the end callback.
 */
package com.tencent.wscl.wsframework.services.sys.net2;

class ReceiveThread
  extends Thread
{
  final SocketConnection owner;
  
  ReceiveThread(SocketConnection paramSocketConnection, String paramString)
  {
    super(paramString);
    owner = paramSocketConnection;
  }
  
  public void run()
  {
    if (owner.listener != null) {
      owner.listener.onRecvLoopBegin();
    }
    owner.receiveLoop();
    if (owner.listener != null) {
      owner.listener.onRecvLoopEnd();
    }
  }
}
