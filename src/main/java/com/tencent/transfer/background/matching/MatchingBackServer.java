/*
 * Background side of the matching channel. handleMessage receives requests from MatchingBackClient
 * and turns most of them into one call on the MatchingManager; a connect request instead starts a
 * ConnectApThread. The server also implements the MatchingCallback and ResultListener imported
 * from the services package, not this package's MatchingCallback. It turns those callbacks into
 * notification Messages for the client. connectingSsid and connectThread link consecutive connect
 * requests with the success callback. A new request stops the previous thread, and a success only
 * counts when the connected SSID contains the one being connected.
 */
package com.tencent.transfer.background.matching;

import android.content.Context;
import android.os.Message;

import com.tencent.transfer.services.matchingsrv.ApEvent;
import com.tencent.transfer.services.matchingsrv.MatchingCallback;
import com.tencent.transfer.services.matchingsrv.ResultListener;
import com.tencent.wscl.util.EncryptedLogWriter;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundServer;

import java.util.List;

class MatchingBackServer extends BackgroundServer implements MatchingCallback,
        ResultListener {

    static final String TAG = "MatchingBackServer";

    /**
     * Created in the constructor and used both by this server and by each ConnectApThread, which
     * reaches it through this field.
     */
    final MatchingManager matchingManager;

    // 前台发往后台的请求与后台发往前台的通知各自编号，数值可以重复
    protected static final int RECEIVED_LEGAL_BROADCAST = 0x1;
    protected static final int CONN_AP = 0x4;
    protected static final int CONN_AP_TIMEOUT = 0x8;
    protected static final int OPEN_AP = 0x1;
    protected static final int CLOSE_AP = 0x5;
    protected static final int CONN_AP_SUCCESS = 0x7;
    protected static final int OPEN_WIFI = 0x2;
    protected static final int CLOSE_WIFI = 0x3;
    protected static final int CREATE_AP_SUCCESS = 0x6;
    protected static final int DISCONNECT_AP = 0x6;
    protected static final int AP_STATE_FAIL = 0x4;
    protected static final int AP_WIFI_FAIL = 0x5;

    /**
     * Request codes 0x7 and 0x8 share their values with the CONN_AP_SUCCESS and CONN_AP_TIMEOUT
     * notifications; only the direction of the message tells them apart.
     */
    protected static final int ACQUIRE_WIFI_LOCK = 0x7;
    protected static final int RELEASE_WIFI_LOCK = 0x8;
    protected static final int RESET_WIFI = 0x9;
    protected static final int START_LOGIC = 0xA;
    protected static final int STOP_LOGIC = 0xB;

    protected static final int AP_REAL_FAIL = 0x9; // 开ap失败

    private String connectingSsid = null; // 正在连接的ssid
    /**
     * The latest connect thread. It is replaced on each connect request and told to stop once a
     * success is confirmed.
     */
    private ConnectApThread connectThread = null;

    /**
     * Called by ConnectApThread when its 45-second wait runs out. Besides the debug log, an entry
     * goes to the encrypted log before the client is told.
     */
    final void onConnectTimeout() {
        Logger.debug(MatchingBackServer.TAG, "connAPTimeout()");
        EncryptedLogWriter.log(MatchingBackServer.TAG, "connAPTimeout()");
        Message msg = Message.obtain();
        msg.arg1 = CONN_AP_TIMEOUT;
        sendMessageToClient(msg);
    }

    /**
     * The callbacks are registered here already, so START_LOGIC only repeats this step.
     */
    MatchingBackServer(Context context) {
        Logger.debug(MatchingBackServer.TAG, "new MatchingBackServer()");
        matchingManager = new MatchingManagerAdapter(context);
        this.matchingManager.registerCallbacks(this, this);
    }

    @Override
    public void handleMessage(Message msg) {
        // Every arg1 value from 0x1 to 0xB has a case; anything else falls through and is ignored.
        switch (msg.arg1) {

            case MatchingBackServer.OPEN_AP:
                Logger.debug(TAG, "handleForegroundMessage():OPEN_AP");
                this.matchingManager.openAp((String) msg.obj);
                break;
            case MatchingBackServer.OPEN_WIFI:
                Logger.debug(TAG, "handleForegroundMessage():OPEN_WIFI");
                this.matchingManager.openWifi();
                break;
            case MatchingBackServer.CLOSE_WIFI:
                Logger.debug(TAG, "handleForegroundMessage():CLOSE_WIFI");
                this.matchingManager.closeWifi();
                break;

            case MatchingBackServer.CONN_AP:
                Logger.debug(TAG, "handleForegroundMessage():CONN_AP " + msg.obj);
                // Auth type 0 and a null password are fixed here; only the ssid comes from the
                // client.
                this.connectAp((String) msg.obj, 0, null);
                break;
            case MatchingBackServer.CLOSE_AP:
                Logger.debug(TAG, "handleForegroundMessage():CLOSE_AP");
                this.matchingManager.closeAp();
                break;
            case MatchingBackServer.DISCONNECT_AP:
                Logger.debug(TAG, "handleForegroundMessage():DISCONNECT_AP");
                this.matchingManager.disconnectAp();
                break;
            case MatchingBackServer.ACQUIRE_WIFI_LOCK:
                Logger.debug(TAG, "handleForegroundMessage():ACQUIRE_WIFI_LOCK");
                this.matchingManager.acquireWifiLock();
                break;
            case MatchingBackServer.RELEASE_WIFI_LOCK:
                Logger.debug(TAG, "handleForegroundMessage():RELEASE_WIFI_LOCK");
                this.matchingManager.releaseWifiLock();
                break;
            case MatchingBackServer.RESET_WIFI: {
                Logger.debug(TAG, "handleForegroundMessage():RESET_WIFI_STATE");
                // An arg2 of 1 means true; any other value, including 0, means false.
                boolean state = msg.arg2 == 1 ? true : false;
                // The unboxing assumes obj is an Integer, as restoreWifi always sets it.
                this.matchingManager.resetWifiState(state, (Integer) msg.obj);
            }
                break;
            case MatchingBackServer.START_LOGIC:
                Logger.debug(TAG, "handleForegroundMessage():START_LOGIC");
                // This is the same registration the constructor performs, so a START_LOGIC after a
                // STOP_LOGIC hands the manager these callbacks again.
                this.matchingManager.registerCallbacks(this, this);
                break;
            case MatchingBackServer.STOP_LOGIC:
                Logger.debug(TAG, "handleForegroundMessage():STOP_LOGIC");
                // stopLogic makes the adapter call release on the service.
                this.matchingManager.stopLogic();
                break;
        }
    }

    /**
     * connect AP. wait for result in another independent thread.
     * 等待结果在独立的另一个线程
     *
     * @param ssid
     */
    private void connectAp(String ssid, int authtype, String password) {
        Logger.debug(TAG, "connAP():" + ssid);

        // A true flag means the earlier thread is still connecting or waiting. Clearing it makes
        // that thread stop within about a second without sending a timeout or a success, so only
        // the newest attempt reports.
        if (null != this.connectThread && this.connectThread.isStopRequested()) {
            // 上次连接的线程还在运行,设置停止标志
            Logger.debug(TAG, "pre connecting, set stop");
            this.connectThread.setStopRequested(false);
        }

        // The ssid is recorded before the thread starts, so onConnected can compare against it
        // even if the thread reports right away.
        this.connectingSsid = ssid;
        this.connectThread = new ConnectApThread(this, ssid, authtype,
                password);
        this.connectThread.start();
    }

    @Override
    public void onDevices(List deviceList) {
        Message msg = Message.obtain();
        msg.arg1 = RECEIVED_LEGAL_BROADCAST;
        msg.obj = deviceList;
        sendMessageToClient(msg);
    }

    @Override
    public void onConnected(String localIP) {
        Logger.debug(TAG, "connAPSuccess() localIp = "
                + localIP);

        String ssidConnected = this.matchingManager.getConnectedSsid();

        Logger.debug(TAG, "ssidConnected = " + ssidConnected
                + ", ssidConnecting = " + this.connectingSsid);

        // contains is a substring test. With connectingSsid Ap1, a connected name of "Ap1" in
        // quotes or Ap12 both pass. A null on either side, as before any connect request, sends
        // nothing and leaves the thread waiting.
        if (null != ssidConnected && null != this.connectingSsid
                && ssidConnected.contains(this.connectingSsid)) {
            sendConnectSuccess(localIP);
            // Clearing the flag ends the waiting loop in ConnectApThread; if the thread itself
            // made this call, it has already cleared the flag.
            if (null != this.connectThread) {
                // 停止连接线程
                this.connectThread.setStopRequested(false);
            }
        }
    }

    @Override
    public void onFailed(int errCode) {
        Logger.debug(TAG, "authErr() errCode = " + errCode);
    }

    /**
     * The client reads obj back as a String and adds the fixed port.
     */
    private void sendConnectSuccess(String paraIp) {
        Message msg = Message.obtain();
        msg.obj = paraIp;
        msg.arg1 = CONN_AP_SUCCESS;
        sendMessageToClient(msg);
    }

    @Override
    public void onResult(ApEvent event) {
        // A null event throws NullPointerException at this switch. Only three events produce a
        // client message; the rest are logged or ignored.
        switch (event) {
            case WIFI_ENABLED_SUCCESS:
                Logger.debug(TAG,
                        "WIFI_ENABLED_SUCCESS.TEMPORARILY DO NOT NEED TO HANDLE");
                break;
            case WIFI_DISABLED_SUCCESS:
                Logger.debug(TAG,
                        "WIFI_DISABLED_SUCCESS.TEMPORARILY DO NOT NEED TO HANDLE");
                break;
            case AP_ENABLED_SUCCESS: {
                Logger.debug(TAG, "AP_ENABLED_SUCCESS");
                Message msg = Message.obtain();
                msg.arg1 = CREATE_AP_SUCCESS;
                sendMessageToClient(msg);
            }
                break;
            case AP_DISABLED_SUCCESS:
                Logger.debug(TAG,
                        "AP_DISABLED_SUCCESS.TEMPORARILY DO NOT NEED TO HANDLE");
                break;
            // The case label is the ApEvent constant, but AP_STATE_FAIL in the assignment resolves
            // to this class's int 0x4, because bare enum names apply only in case labels.
            // AP_REAL_FAIL below works the same way with 0x9.
            case AP_STATE_FAIL: {
                Logger.debug(TAG, "AP_STATE_FAIL");
                Message msg = Message.obtain();
                msg.arg1 = AP_STATE_FAIL;
                sendMessageToClient(msg);
                break;
            }
            case AP_REAL_FAIL: {
                Logger.debug(TAG, "AP_REAL_FAIL");
                Message msg = Message.obtain();
                msg.arg1 = AP_REAL_FAIL;
                sendMessageToClient(msg);
                break;
            }
            default:
                break;
        }
    }

}
