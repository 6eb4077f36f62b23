/*
 * Receives WiFiBroadcastReceiver's scan, supplicant-error and state-change notifications.
 */
package com.tencent.transfer.services.matchingsrv;

// wifi状态监听
public interface StateListener {
    void onReset();

    void onCode(int code);

    void onEvent(WifiEvent event);
}
