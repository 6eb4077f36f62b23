/*
 * Implements MatchingService by forwarding calls to one WifiSequenceOperator created in init. Only
 * openAp adds logic of its own, a device-model check before opening the hotspot. setListeners and
 * release map to registering and unregistering the Wi-Fi broadcast receiver, so each setListeners
 * should be paired with a later release.
 */
package com.tencent.transfer.services.matchingsrv;

import android.content.Context;

import com.tencent.wscl.util.DeviceInfo;

/**
 * Every method delegates to WifiSequenceOperator. Calling anything before
 * init throws NullPointerException.
 */
class MatchingManager implements MatchingService {
    private WifiSequenceOperator controller;

    /**
     * Package-private; instances come from MatchingManagerActivator.
     */
    MatchingManager() {}

    @Override
    public void init(Context context) {
        controller = new WifiSequenceOperator(context);
    }

    @Override
    public void openWifi() {
        controller.openWifi();
    }

    @Override
    public void closeWifi() {
        controller.closeWifi();
    }

    /**
     * On a model that DeviceCompatibility rejects, the hotspot is never attempted; the
     * controller's onApRealFail reports the failure instead.
     */
    @Override
    public void openAp(String id) {
        final String model = DeviceInfo.getModel();
        if (DeviceCompatibility.isModelSupported(model)) {
            controller.openAP(id);
        } else {
            controller.onApRealFail();
        }
    }

    @Override
    public void closeAp() {
        controller.closeAP();
    }

    @Override
    public int connectAp(String ssid, int status, String password) {
        return controller.connectAP(ssid, status, password);
    }

    @Override
    public void disconnectAp() {
        controller.disconnectAp();
    }

    @Override
    public String getLocalIp() {
        return controller.getLocalIp();
    }

    @Override
    public String getConnectedSsid() {
        return controller.getConnectedSsid();
    }

    @Override
    public void acquireWifiLock() {
        controller.acquireWifiLock();
    }

    @Override
    public void releaseWifiLock() {
        controller.releaseWifiLock();
    }

    /**
     * Both listeners go to the receiver registration, so calling this again re-registers rather
     * than adding a second set.
     */
    @Override
    public void setListeners(MatchingCallback callback, ResultListener listener) {
        controller.registerWifiReceiver(callback, listener);
    }

    /**
     * Undoes setListeners by unregistering the receiver; the controller itself stays usable.
     */
    @Override
    public void release() {
        controller.unregisterWifiReceiver();
    }

    @Override
    public void setWifiState(boolean enabled, int channel) {
        // The second argument is passed through unchanged to resetWifiState.
        controller.resetWifiState(enabled, channel);
    }
}
