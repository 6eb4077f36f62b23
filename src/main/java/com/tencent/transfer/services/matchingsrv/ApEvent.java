/*
 * Events delivered through ResultListener.onResult; copyValues returns a fresh array each call, so
 * callers may modify it.
 */
package com.tencent.transfer.services.matchingsrv;

public enum ApEvent {
    AP_ENABLED_SUCCESS,
    AP_DISABLED_SUCCESS,
    WIFI_ENABLED_SUCCESS,
    WIFI_DISABLED_SUCCESS,
    AP_STATE_FAIL,
    WIFI_FAIL,
    AP_REAL_FAIL;

    public static ApEvent[] copyValues() {
        return ApEvent.values().clone();
    }
}
