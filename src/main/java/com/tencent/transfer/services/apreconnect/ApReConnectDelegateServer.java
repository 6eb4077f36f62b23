/*
 * Receiver-side counterpart of ApReConnectDelegateClient. isApReachable asks a
 * ReceiverReconnector. apReconnect registers this object as listener, starts reconnectToSenderAp,
 * and waits on a TimedQueue for onConnectResult to offer the success flag.
 */
package com.tencent.transfer.services.apreconnect;

import com.tencent.transfer.apps.reconnect.ReceiverReconnector;
import com.tencent.transfer.apps.reconnect.ReconnectListener;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.services.sys.background.TimedQueue;

public class ApReConnectDelegateServer implements ReconnectListener, ApReConnectDelegate {
  ReceiverReconnector apChecker = new ReceiverReconnector();
  TimedQueue backgroundTask = new TimedQueue();

  @Override
  public boolean isApReachable() {
    Logger.info("ApReConnectDelegateServer", "isApReachable()");
    boolean isReachable = this.apChecker.isSenderReachable();
    Logger.info("ApReConnectDelegateServer", "isApReachable() return " + isReachable);
    return isReachable;
  }

  @Override
  public int apReconnect() {
    Logger.info("ApReConnectDelegateServer", "apReconnect()");
    // Clears stale results from earlier attempts, so the poll reflects only this reconnect.
    this.backgroundTask.clear();
    this.backgroundTask.setTimeout(50);
    this.apChecker.setListener(this);
    this.apChecker.reconnectToSenderAp();
    // Null when onConnectResult offered nothing before the timeout.
    Boolean connectResult = (Boolean)this.backgroundTask.poll();
    // Timeout and failure both map to -1; 0 only when true was offered.
    int resultCode = -1;
    if (null != connectResult && connectResult) {
      resultCode = 0;
    }

    Logger.info("ApReConnectDelegateServer", "apReconnect() return " + resultCode);
    return resultCode;
  }

  @Override
  public void onConnectResult(boolean isSucc, int errorCode) {
    Logger.info("ApReConnectDelegateServer", "isSucc = " + isSucc + " errorCode=" + errorCode);
    // Only the success flag is queued; errorCode is logged and then dropped.
    this.backgroundTask.offer(isSucc);
  }
}
