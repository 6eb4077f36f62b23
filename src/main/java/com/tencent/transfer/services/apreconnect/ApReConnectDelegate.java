/*
 * Contract for checking whether the access point is reachable and reconnecting to it.
 */
package com.tencent.transfer.services.apreconnect;

public interface ApReConnectDelegate {
  boolean isApReachable();

  int apReconnect();
}
