package com.tencent.transfer.services.matchingsrv;

import android.content.Context;

import com.tencent.wscl.util.DeviceInfo;

/**
 * Every method delegates to WifiSequenceOperator under a different name. Calling anything before
 * init throws NullPointerException.
 */
class MatchingManager implements MatchingService {
    private WifiSequenceOperator controller;

    MatchingManager() {}

    @Override
    public void init(Context context) {
        controller = new WifiSequenceOperator(context);
    }

    @Override
    public void enable() {
        controller.openWifi();
    }

    @Override
    public void disable() {
        controller.closeWifi();
    }

    @Override
    public void connectAp(String id) {
        final String model = DeviceInfo.getModel();
        // Models that DeviceCompatibility rejects never try the AP and go straight to
        // onApRealFail.
        if (DeviceCompatibility.isModelSupported(model)) {
            controller.openAP(id);
        } else {
            controller.onApRealFail();
        }
    }

    @Override
    public void scan() {
        controller.closeAP();
    }

    @Override
    public int createAp(String ssid, int status, String password) {
        return controller.connectAP(ssid, status, password);
    }

    @Override
    public void stopAp() {
        controller.disposeWifi();
    }

    @Override
    public String getSsid() {
        return controller.getLocalIp();
    }

    @Override
    public String getPassword() {
        return controller.getConnectedSsid();
    }

    @Override
    public void onWifiFail() {
        controller.acquireWifiLock();
    }

    @Override
    public void onApFail() {
        controller.releaseWifiLock();
    }

    @Override
    public void setListeners(MatchingCallback callback, ResultListener listener) {
        controller.registerWifiReceiver(callback, listener);
    }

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
