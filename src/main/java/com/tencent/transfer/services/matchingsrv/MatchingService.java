/*
 * Contract for switching Wi-Fi and the hotspot, joining a network and reporting results through
 * listeners; the implementation shown expects init before any other call.
 */
package com.tencent.transfer.services.matchingsrv;

import android.content.Context;

public interface MatchingService {
    void init(Context context);

    void openWifi();

    void closeWifi();

    void openAp(String ssid);

    void closeAp();

    int connectAp(String ssid, int type, String passwd);

    void disconnectAp();

    String getLocalIp();

    String getConnectedSsid();

    void acquireWifiLock();

    void releaseWifiLock();

    void setListeners(MatchingCallback callback, ResultListener resultListener);

    void release();

    void setWifiState(boolean state, int code);
}
