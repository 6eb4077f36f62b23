/*
 * Events WiFiBroadcastReceiver sends to its StateListener; copyValues hands out a cloned array the
 * caller may change freely.
 */
package com.tencent.transfer.services.matchingsrv;

public enum WifiEvent {
    WIFI_ENABLED_SUCCESS,
    WIFI_DISABLED_SUCCESS,
    WIFI_FAIL,
    AP_ENABLED_SUCCESS,
    AP_DISABLED_SUCCESS,
    AP_STATE_FAIL,
    CONN_AP_SUCCESS;

    public static WifiEvent[] copyValues() {
        return WifiEvent.values().clone();
    }
}
