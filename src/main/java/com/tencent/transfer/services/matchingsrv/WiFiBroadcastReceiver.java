/*
 * Turns Android Wi-Fi broadcasts into StateListener callbacks. onReceive dispatches on the intent
 * action: scan results become onReset, supplicant errors become onCode, and Wi-Fi, hotspot and
 * network changes go through the three handle methods. Those methods log each transition to Logger
 * and EncryptedLogWriter and may emit a WifiEvent. Transitional states only log, while settled or
 * failed states emit events; an unexpected previous state is logged without changing the event.
 * The context from the latest broadcast is kept so handleNetworkState can query the connected
 * SSID.
 */
package com.tencent.transfer.services.matchingsrv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.tencent.wscl.util.EncryptedLogWriter;
import com.tencent.wscl.util.Logger;

public class WiFiBroadcastReceiver extends BroadcastReceiver {
    /**
     * Every translated notification goes to this single listener.
     */
    private final StateListener observer;

    /**
     * Null until the first broadcast arrives; handleNetworkState needs it to reach WifiManager.
     */
    private Context  context;

    /**
     * Package-private; the listener is fixed for the receiver's lifetime.
     */
    WiFiBroadcastReceiver(StateListener listener) {
        observer = listener;
    }

    /**
     * Exactly one branch runs per intent; actions with no branch are only logged.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Saved before any handler runs, so handleNetworkState always uses the context of the
        // current broadcast.
        this.context = context;

        if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
            // The scan results themselves are not read here; the observer is only told to reset.
            observer.onReset();
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            // 处理连接状态
            handleNetworkState((NetworkInfo) intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO));
        } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            // WIFI状态的变化
            int currentState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                    WifiManager.WIFI_STATE_UNKNOWN); // 当前WIFI状态
            // A missing extra becomes WIFI_STATE_UNKNOWN; for the current state that leads to
            // WIFI_FAIL, while for the previous state it only shows up in error logs.
            int previousState = intent.getIntExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE,
                    WifiManager.WIFI_STATE_UNKNOWN); // 上一次WIFI状态
            handleWifiState(currentState, previousState);
        } else if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action)) {
            // AP状态的变化
            int currentState = intent.getIntExtra("wifi_state", 14);
            // The hotspot broadcast is matched by string action and extra keys; a missing extra
            // defaults to 14, which then passes through WifiStateUtil.normalize like any other
            // value.
            int previousState = intent.getIntExtra("previous_wifi_state", 14);
            handleApState(currentState, previousState);
        } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
            // -1 marks an intent with no error extra, so only real error codes reach onCode.
            int errCode = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
            if (errCode != -1) {
                observer.onCode(errCode);
                Logger.error("WiFiBroadcastReceiver", "WIFI auth err");
            }
        } else {
            // Written to both the plain and the encrypted log.
            Logger.debug("WiFiBroadcastReceiver", "onReceive action：" + action);
            EncryptedLogWriter.log("WiFiBroadcastReceiver", "onReceive action：" + action);
        }
    }

    /**
     * Cases follow the log labels: 10 disabling, 11 disabled, 12 enabling, 13 enabled, 14 failed.
     * Disabling and enabling only log, disabled and enabled emit success events, and 14 or any
     * other value emits AP_STATE_FAIL.
     */
    private void handleApState(int currentState1, int previousState1) {
        // Both values are normalized before any comparison, so the case labels and the
        // previous-state checks below see the normalized form.
        currentState1 = WifiStateUtil.normalize(currentState1);
        previousState1 = WifiStateUtil.normalize(previousState1);
        switch (currentState1) {
            case 10:
                Logger.debug("WiFiBroadcastReceiver", "currentState WIFI_AP_STATE_DISABLING");
                EncryptedLogWriter.log("WiFiBroadcastReceiver",
                        "currentState WIFI_AP_STATE_DISABLING");
                // Disabling is expected to follow 13; any other predecessor is only logged.
                if (previousState1 != 13) {
                    Logger.error("WiFiBroadcastReceiver", "WIFI_AP_STATE_DISABLING ERR previousState " + previousState1);
                }
                break;
            case 11:
                Logger.debug("WiFiBroadcastReceiver", "currentState WIFI_AP_STATE_DISABLED");
                EncryptedLogWriter.log("WiFiBroadcastReceiver", "currentState WIFI_AP_STATE_DISABLED");
                // The event is the same either way; the previous state only decides whether an
                // error is logged. For example, a jump from 13 straight to 11 still yields
                // AP_DISABLED_SUCCESS plus an error line.
                if (previousState1 == 10) {
                    observer.onEvent(WifiEvent.AP_DISABLED_SUCCESS);
                } else {
                    observer.onEvent(WifiEvent.AP_DISABLED_SUCCESS);
                    Logger.error("WiFiBroadcastReceiver", "WIFI_AP_STATE_DISABLED ERR previousState " + previousState1);
                }
                break;
            case 12:
                Logger.error("WiFiBroadcastReceiver", "currentState WIFI_AP_STATE_ENABLING");
                EncryptedLogWriter.log("WiFiBroadcastReceiver", "currentState WIFI_AP_STATE_ENABLING");
                // Enabling is expected to follow 11; otherwise only an error is logged.
                if (previousState1 != 11) {
                    Logger.error("WiFiBroadcastReceiver", "WIFI_AP_STATE_ENABLING ERR previousState " + previousState1);
                }
                break;
            case 13:
                Logger.error("WiFiBroadcastReceiver", "currentState WIFI_AP_STATE_ENABLED");
                EncryptedLogWriter.log("WiFiBroadcastReceiver", "currentState WIFI_AP_STATE_ENABLED");
                // As with disabling, AP_ENABLED_SUCCESS is sent regardless, and a predecessor
                // other than 12 is only logged.
                if (previousState1 == 12) {
                    observer.onEvent(WifiEvent.AP_ENABLED_SUCCESS);
                } else {
                    observer.onEvent(WifiEvent.AP_ENABLED_SUCCESS);
                    Logger.error("WiFiBroadcastReceiver", "WIFI_AP_STATE_ENABLED ERR previousState " + previousState1);
                }
                break;
            case 14:
                Logger.error("WiFiBroadcastReceiver", "currentState WIFI_AP_STATE_FAILED");
                EncryptedLogWriter.log("WiFiBroadcastReceiver", "currentState WIFI_AP_STATE_FAILED");
                observer.onEvent(WifiEvent.AP_STATE_FAIL);
                break;
            // Values outside 10–14 are treated like a failed hotspot.
            default:
                Logger.error("WiFiBroadcastReceiver", "handleWifiApStateChanged() currentState "
                        + currentState1 + ", previousState " + previousState1);
                EncryptedLogWriter.log("WiFiBroadcastReceiver",
                        "handleWifiApStateChanged() currentState " + currentState1 + ", previousState " +
                                previousState1);
                observer.onEvent(WifiEvent.AP_STATE_FAIL);
                break;
        }
    }

    /**
     * Uses the platform's WifiManager constants directly, with no normalization, but follows the
     * same pattern as handleApState.
     */
    private void handleWifiState(int currentState, int previousState) {
        switch (currentState) {
            case WifiManager.WIFI_STATE_DISABLING:
                Logger.debug("WiFiBroadcastReceiver", "currentState WIFI_STATE_DISABLING");
                EncryptedLogWriter.log("WiFiBroadcastReceiver", "currentState WIFI_STATE_DISABLING");
                if (previousState != WifiManager.WIFI_STATE_ENABLED) { // 上一次WIFI的状态不等于WIFI_STATE_ENABLED，则为异常情况
                    Logger.error("WiFiBroadcastReceiver", "WIFI_STATE_DISABLING ERR previousState " + previousState);
                }
                break;
            case WifiManager.WIFI_STATE_DISABLED:
                Logger.debug("WiFiBroadcastReceiver", "currentState WIFI_STATE_DISABLED");
                EncryptedLogWriter.log("WiFiBroadcastReceiver", "currentState WIFI_STATE_DISABLED");
                // WIFI_DISABLED_SUCCESS is sent whatever the previous state; only a predecessor
                // other than DISABLING is logged as an error.
                if (previousState == WifiManager.WIFI_STATE_DISABLING) {
                    observer.onEvent(WifiEvent.WIFI_DISABLED_SUCCESS);
                } else {
                    observer.onEvent(WifiEvent.WIFI_DISABLED_SUCCESS);
                    Logger.error("WiFiBroadcastReceiver", "WIFI_STATE_DISABLED ERR previousState " + previousState);
                }
                break;
            case WifiManager.WIFI_STATE_ENABLING:
                Logger.debug("WiFiBroadcastReceiver", "currentState WIFI_STATE_ENABLING");
                EncryptedLogWriter.log("WiFiBroadcastReceiver", "currentState WIFI_STATE_ENABLING");
                // Enabling is expected to follow DISABLED; any other predecessor is only logged.
                if (previousState != WifiManager.WIFI_STATE_DISABLED) {
                    Logger.error("WiFiBroadcastReceiver", "WIFI_STATE_ENABLING ERR previousState " + previousState);
                }
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                Logger.debug("WiFiBroadcastReceiver", "currentState WIFI_STATE_ENABLED");
                EncryptedLogWriter.log("WiFiBroadcastReceiver", "currentState WIFI_STATE_ENABLED");
                // WIFI_ENABLED_SUCCESS is sent in both branches; a jump from DISABLED straight to
                // ENABLED adds an error line.
                if (previousState == WifiManager.WIFI_STATE_ENABLING) {
                    observer.onEvent(WifiEvent.WIFI_ENABLED_SUCCESS);
                } else {
                    observer.onEvent(WifiEvent.WIFI_ENABLED_SUCCESS);
                    Logger.error("WiFiBroadcastReceiver", "WIFI_STATE_ENABLED ERR previousState " + previousState);
                }
                break;
            // This is also the outcome when the broadcast lacked EXTRA_WIFI_STATE, because of the
            // default chosen in onReceive.
            case WifiManager.WIFI_STATE_UNKNOWN:
                Logger.error("WiFiBroadcastReceiver", "currentState WIFI_STATE_UNKNOWN");
                EncryptedLogWriter.log("WiFiBroadcastReceiver", "currentState WIFI_STATE_UNKNOWN");
                observer.onEvent(WifiEvent.WIFI_FAIL);
                break;
            // Any state the platform adds beyond the five handled ones also reports WIFI_FAIL.
            default:
                Logger.error("WiFiBroadcastReceiver", "handleWifiStateChangedAction() ERR currentState "
                        + currentState + ", previousState " + previousState);
                EncryptedLogWriter.log("WiFiBroadcastReceiver", "handleWifiStateChangedAction() ERR currentState " +
                        currentState + ", previousState " + previousState);
                observer.onEvent(WifiEvent.WIFI_FAIL);
                break;
        }
    }

    /**
     * Acts only when the network is CONNECTED and available; every other detailed state is just
     * logged.
     */
    private void handleNetworkState(NetworkInfo info) {
        if (info == null) {
            Logger.error("WiFiBroadcastReceiver", "handleNetworkStateChangedAction() NetworkInfo is null");
            return;
        }

        Logger.debug("WiFiBroadcastReceiver",
                "network state change - detailedState=" + info.getDetailedState() + ": " +
                        info.toString());
        EncryptedLogWriter.log("WiFiBroadcastReceiver",
                "network state change - detailedState=" + info.getDetailedState() + ": " + info.toString());
        if ((info.getDetailedState() == DetailedState.CONNECTED) && (info.isAvailable())) {
            // 获取连接的wifi名
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Stays null when WifiManager returns no connection info, which leads to WIFI_FAIL
            // below.
            String networkName = null;
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (null != wifiInfo) {
                networkName = wifiInfo.getSSID();
            }
            // contains also matches when the platform wraps the SSID in double quotes. An SSID
            // with the marker yields CONN_AP_SUCCESS; any other network, or none, yields
            // WIFI_FAIL.
            if ((networkName != null) && networkName.contains("tCTf1-")) {
                Logger.debug("WiFiBroadcastReceiver", "连接上了AP");
                observer.onEvent(WifiEvent.CONN_AP_SUCCESS);
            } else {
                // 连接上别的wifi啦
                observer.onEvent(WifiEvent.WIFI_FAIL);
                Logger.debug("WiFiBroadcastReceiver", "连接上了别的wifi");
            }
        }
    }
}
