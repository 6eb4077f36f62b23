/*
 * Sender-side access point reconnect delegate. isApReachable asks a SenderReconnector directly.
 * apReconnect registers this object as listener, starts waiting for the receiver to connect, and
 * then waits on a TimedQueue until onReceiverInfo offers the outcome or the timeout passes.
 */
package com.tencent.transfer.services.apreconnect;

import com.tencent.transfer.apps.reconnect.ReceiverInfoListener;
import com.tencent.transfer.apps.reconnect.SenderReconnector;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.services.sys.background.TimedQueue;

public class ApReConnectDelegateClient implements ReceiverInfoListener, ApReConnectDelegate {
  SenderReconnector apChecker = new SenderReconnector();
  TimedQueue backgroundTask = new TimedQueue();

  @Override
  public boolean isApReachable() {
    Logger.info("ApReConnectDelegateClient", "isApReachable()");
    boolean isReachable = this.apChecker.isSenderReachable();
    Logger.info("ApReConnectDelegateClient", "isApReachable return " + isReachable);
    return isReachable;
  }

  @Override
  public int apReconnect() {
    Logger.info("ApReConnectDelegateClient", "apReconnect()");
    // Clearing first drops any result left from an earlier attempt, so the poll below sees only
    // this attempt's outcome.
    this.backgroundTask.clear();
    this.backgroundTask.setTimeout(50);
    this.apChecker.setListener(this);
    this.apChecker.waitForReceiverToConnect();
    // Null when nothing was offered before the timeout; otherwise the flag that onReceiverInfo
    // offered.
    Boolean connectResult = (Boolean)this.backgroundTask.poll();
    // -1 covers both a timeout and a reported failure; only an offered true yields 0.
    int resultCode = -1;
    if (null != connectResult && connectResult) {
      resultCode = 0;
    }

    Logger.info("ApReConnectDelegateClient", "apReconnect() return " + resultCode);
    return resultCode;
  }

  @Override
  public void onReceiverInfo(boolean isSucc, String devName, String receiverIp) {
    Logger.info("ApReConnectDelegateClient", "isSucc = " + isSucc + " devName=" + devName + " receiverIp=" + receiverIp);
    // The boxed flag becomes the value that poll returns in apReconnect; the device name and IP
    // are only logged.
    this.backgroundTask.offer(isSucc);
  }
}
