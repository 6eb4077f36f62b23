/*
 * Foreground side of the matching channel. Each request method obtains a Message, puts a
 * MatchingBackServer request code in arg1 and any argument in obj or arg2, and sends it to the
 * server; none of them waits for a reply. Results come back through handleMessage. There, arg1
 * holds the server's notification codes, which reuse the request numbers, and each one becomes a
 * call on the callback set by setMatchingConfig.
 */
package com.tencent.transfer.background.matching;

import android.os.Message;

import com.tencent.transfer.sdk.common.ApMessage;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundClient;

import java.util.List;

class MatchingBackClient extends BackgroundClient implements
        MatchingController {
    private static final String TAG = "MatchingBackClient";

    private MatchingCallback listener = null;

    MatchingBackClient() {
        Logger.debug(TAG, "new MatchingBackClient()");
    }

    @Override
    protected void handleMessage(Message msg) {
        // Messages are dropped here, not queued, so results that arrive before setMatchingConfig
        // are lost.
        if (null == this.listener) {
            return;
        }

        // Request and notification codes overlap, so these labels are read only as notifications.
        // For example, 1 means peers were found here, but the server reads 1 as open AP.
        switch (msg.arg1) {
            case MatchingBackServer.RECEIVED_LEGAL_BROADCAST:
                Logger.debug(TAG, "RECEIVED_LEGAL_BROADCAST");
                // obj carries the device list from the server's onDevices, passed on unchanged.
                this.listener.onPeersFound((List) msg.obj);
                break;
            // This failure and AP_WIFI_FAIL are only logged and the callback hears nothing, unlike
            // AP_REAL_FAIL below.
            case MatchingBackServer.AP_STATE_FAIL:
                Logger.debug(TAG, "CREATE_AP_FAIL");
                break;
            case MatchingBackServer.AP_WIFI_FAIL:
                Logger.debug(TAG, "SCAN_WIFI_FAIL");
                break;
            case MatchingBackServer.CREATE_AP_SUCCESS:
                Logger.debug(TAG, "CREATE_AP_SUCCESS");
                this.listener.onApCreated();
                break;
            // obj is the local IP string that was passed to the server's onConnected; the port is
            // fixed here rather than sent.
            case MatchingBackServer.CONN_AP_SUCCESS:
                Logger.debug(TAG, "CONN_AP_SUCCESS");
                // 8124 为 TCP 端口
                this.listener.onApConnected((String) msg.obj,
                        8124);
                break;
            // A timeout becomes an ApMessage error; no other case here reaches onConnectError.
            case MatchingBackServer.CONN_AP_TIMEOUT:
                Logger.debug(TAG, "CONN_AP_TIMEOUT");
                this.listener.onConnectError(ApMessage.MSG_CONN_AP_TIMEOUT);
                break;
            case MatchingBackServer.AP_REAL_FAIL:
                Logger.debug(TAG, "CREATE_AP_REAL_FAIL");
                this.listener.onApCreateFailed();
                break;
            default:
                Logger.debug(TAG,
                        "handleBackgroundMessage default");
                break;
        }
    }

    @Override
    public boolean setMatchingConfig(MatchingCallback listener) {
        this.listener = listener;
        return true;
    }

    @Override
    public void openAP(String ssid) {
        Logger.debug(TAG, "openAP()");
        Message msg = Message.obtain();
        msg.arg1 = MatchingBackServer.OPEN_AP;
        msg.obj = ssid;
        sendMessageToServer(msg);
    }

    @Override
    public void closeAP() {
        Logger.debug(TAG, "closeAP()");
        Message msg = Message.obtain();
        msg.arg1 = MatchingBackServer.CLOSE_AP;
        sendMessageToServer(msg);
    }

    @Override
    public void connectToSenderAp(String ssid) {
        Logger.debug(TAG, "requestAPConnection():" + ssid);
        Message msg = Message.obtain();
        msg.arg1 = MatchingBackServer.CONN_AP;
        msg.obj = ssid;
        sendMessageToServer(msg);
    }

    @Override
    public void openWifi() {
        Logger.debug(TAG, "openWifi()");
        Message msg = Message.obtain();
        msg.arg1 = MatchingBackServer.OPEN_WIFI;
        sendMessageToServer(msg);
    }

    @Override
    public void disconnectAp() {
        Logger.debug(TAG, "disConnectAP()");
        Message msg = Message.obtain();
        msg.arg1 = MatchingBackServer.DISCONNECT_AP;
        sendMessageToServer(msg);
    }

    @Override
    public void acquireLock() {
        Logger.debug(TAG, "acquireWifiLock()");
        Message msg = Message.obtain();
        msg.arg1 = MatchingBackServer.ACQUIRE_WIFI_LOCK;
        sendMessageToServer(msg);
    }

    @Override
    public void releaseLock() {
        Logger.debug(TAG, "releaseWifiLock()");
        Message msg = Message.obtain();
        msg.arg1 = MatchingBackServer.RELEASE_WIFI_LOCK;
        sendMessageToServer(msg);
    }

    @Override
    public void startMatching() {
        Logger.debug(TAG, "startLogic()");
        Message msg = Message.obtain();
        msg.arg1 = MatchingBackServer.START_LOGIC;
        sendMessageToServer(msg);
    }

    @Override
    public void stopMatching() {
        Logger.debug(TAG, "stopLogic()");
        Message msg = Message.obtain();
        msg.arg1 = MatchingBackServer.STOP_LOGIC;
        sendMessageToServer(msg);
    }

    @Override
    public void restoreWifi(boolean state, int wifiState) {
        Logger.debug(TAG, "resetWifiState()");
        Message msg2 = Message.obtain();
        msg2.arg1 = MatchingBackServer.RESET_WIFI;
        msg2.arg2 = (state == true ? 1 : 0);
        msg2.obj = wifiState;
        sendMessageToServer(msg2);
    }
}
