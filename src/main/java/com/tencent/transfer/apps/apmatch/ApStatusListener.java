/*
 * Callbacks that ApMatcher forwards from its MatchCallback: the scan list, a joined hotspot and a
 * failed join.
 */
package com.tencent.transfer.apps.apmatch;

import com.tencent.transfer.sdk.common.ApMessage;

import java.util.List;

/**
 * Receiver-side results of ApMatcher.
 */
public interface ApStatusListener {

    /**
     * SSIDs of the senders' hotspots in range, each with its "tCTf1-" prefix.
     */
    void onDeviceListChanged(List<String> deviceNames);

    /**
     * Joined a sender's hotspot; ip is this phone's address in it.
     */
    void onMatchSuccess(String ip, int port);

    /**
     * Receives the ApMessage from onConnectError unchanged.
     */
    void onMatchFail(ApMessage error);
}
