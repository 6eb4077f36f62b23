/*
 * Adapter that maps three MatchingCallback methods onto its abstract ones: onPeersFound to onList,
 * onApConnected to onMatchSuccess and onConnectError to onError. The two hotspot methods are left
 * empty.
 */
package com.tencent.transfer.apps.match;

import com.tencent.transfer.background.matching.MatchingCallback;
import com.tencent.transfer.sdk.common.ApMessage;

import java.util.List;

/**
 * Receiver-side view of the matching callbacks: peers found, AP joined, join failed. The hotspot
 * results (onApCreated, onApCreateFailed) concern the sender and are ignored here.
 */
public abstract class MatchCallback implements MatchingCallback {

    /**
     * Receives the ip and port exactly as onApConnected got them.
     */
    public abstract void onMatchSuccess(String ip, int port);

    public abstract void onList(List list);

    public abstract void onError(ApMessage msg);

    @Override
    public void onPeersFound(List deviceList) {
        onList(deviceList);
    }

    @Override
    public void onApCreated() {
    }

    @Override
    public void onApCreateFailed() {
    }

    @Override
    public void onApConnected(String ip, int port) {
        onMatchSuccess(ip, port);
    }

    @Override
    public void onConnectError(ApMessage e) {
        onError(e);
    }
}
