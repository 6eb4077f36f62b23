package com.tencent.transfer.services.matchingsrv;

import android.content.Context;

/**
 * MatchingManager needs init(Context) before any other call, or its controller is null.
 */
public interface MatchingService {
    void init(Context context);

    void enable();

    void disable();

    void connectAp(String ssid);

    void scan();

    int createAp(String ssid, int type, String passwd);

    void stopAp();

    String getSsid();

    String getPassword();

    void onWifiFail();

    void onApFail();

    void setListeners(MatchingCallback callback, ResultListener resultListener);

    void release();

    void setWifiState(boolean state, int code);
}
