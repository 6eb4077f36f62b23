/*
 * Lazily creates one shared NetManager and returns it as a NetService; the volatile field and the
 * second null check inside the class lock keep concurrent first calls from building two instances.
 */
package com.tencent.wscl.wsframework.services.sys.net;

public class NetManagerProvider
{
  private static volatile NetService instance = null;
  
  public static NetService getInstance()
  {
    if (instance == null) {
      synchronized (NetManagerProvider.class)
      {
        if (instance == null) {
          instance = new NetManager();
        }
      }
    }
    return instance;
  }
}
