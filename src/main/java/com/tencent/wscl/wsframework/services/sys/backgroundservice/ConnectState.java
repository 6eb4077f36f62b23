/*
 * Connection states that BgServiceClient tracks, starting at UNCONNECT.
 */
package com.tencent.wscl.wsframework.services.sys.backgroundservice;

enum ConnectState
{
  UNCONNECT,  CONNECTING,  CONNECTED;
  
  private ConnectState() {}
}
