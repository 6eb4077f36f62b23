/*
 * Drives Wi-Fi and hotspot (AP) changes one step at a time until a requested end state is reached:
 * Wi-Fi on, Wi-Fi off, AP on, AP off, or connected to a named AP. Wi-Fi is turned off before the
 * AP is turned on, and the AP before Wi-Fi. Each public request stores its target in nextState,
 * and only when no step is running does it start the first step through an inner* helper, which
 * sets currentState and asks WifiController to act. Success and failure events come in through
 * onEvent; they set currentState back to IDLE and then either start the next step toward nextState
 * or report the result to the ResultListener. A separate timed loop rescans through
 * WifiStateHandler, and the broadcast receiver is removed only once both states are IDLE.
 */
package com.tencent.transfer.services.matchingsrv;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.wscl.util.Logger;

import java.util.List;

/**
 * Within this class, every method that reads or changes the two state fields is synchronized or is
 * called only from one that is, so request methods and event callbacks cannot interleave.
 */
class WifiSequenceOperator extends MatchingBase implements StateListener {

    private final Context                context;
    private WiFiBroadcastReceiver        wifiReceiver;
    /**
     * Set by unregisterWifiReceiver; while it is true, the receiver is removed as soon as both
     * states become IDLE, and registerWifiReceiver clears it to cancel a removal that is still
     * waiting.
     */
    private volatile boolean             unregisterPending = false;
    private final WifiController         wifiHelper;                     // WifiController
    /**
     * Step whose completion event is awaited; IDLE means no step is running and a new request may
     * start at once.
     */
    private volatile OperationState      currentState      = OperationState.IDLE;
    /**
     * Most recent requested end state. A request made while a step runs only overwrites this
     * field, so the latest request wins and is picked up by the next success or failure handler.
     */
    private volatile OperationState      nextState         = OperationState.IDLE;
    /**
     * Kept so that a queued or retried OPEN_AP request, and the handlers that continue toward it,
     * open the AP under the latest name.
     */
    private String                       apName            = null;
    private MatchingCallback             connectionListener;
    private ResultListener               stateObserver;
    /**
     * Target of the last connectAP call; with encryptType and connPassword it is replayed by
     * innerConnAP and by the failure handlers.
     */
    private String                       connApName;
    private int                          encryptType;
    private String                       connPassword;
    /**
     * The field initializer runs on the constructing thread, so that thread needs a Looper;
     * delayed messages with what == 1 come back as scanWifi calls.
     */
    private final Handler                scanHandler       = new WifiStateHandler(this);

    /**
     * No receiver is registered here; that waits for registerWifiReceiver.
     */
    WifiSequenceOperator(final Context context) {
        this.context = context;
        wifiHelper = WifiController.getInstance(context);
    }

    /**
     * Must run before onCode, onReset or a successful connect is reported, because those use
     * connectionListener without a null check.
     */
    synchronized void registerWifiReceiver(final MatchingCallback connectionListener,
            final ResultListener stateObserver) {
        Logger.info("WiFiSequenceOperator", "regWifiBroadcastReceiver");
        // save the listener
        this.connectionListener = connectionListener;
        this.stateObserver = stateObserver;
        // Clearing the flag cancels an unregister request that was still waiting for both states
        // to become IDLE.
        unregisterPending = false;
        final IntentFilter intentFilter = new IntentFilter();
        // hidden actions, not available as public SDK constants
        intentFilter.addAction("android.net.wifi.NETWORK_IDS_CHANGED");
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");

        // The receiver object is created once and then reused until unregisterIfIdle drops it.
        if (wifiReceiver == null) {
            wifiReceiver = new WiFiBroadcastReceiver(this);
        }

        // register the BroadcastReceiver
        context.registerReceiver(wifiReceiver, intentFilter);
    }

    /**
     * If a step is still running or queued, the removal waits until onEvent finds both states
     * IDLE.
     */
    synchronized void unregisterWifiReceiver() {
        Logger.debug("WiFiSequenceOperator", "unRegWifiBroadcastReceiver()");
        unregisterPending = true;
        unregisterIfIdle();
    }

    /**
     * Does nothing unless unregisterWifiReceiver has set the pending flag.
     */
    private synchronized void unregisterIfIdle() {
        if (!unregisterPending)
            return;
        if ((currentState == OperationState.IDLE) && (nextState == OperationState.IDLE)) {
            Logger.info("WiFiSequenceOperator", "doUnRegWifiBroadcastReceiver mCurrent = " + currentState + " mNext = " + nextState);
            currentState = OperationState.IDLE;
            nextState = OperationState.IDLE;
            // With no receiver to remove, the pending flag stays set until the next
            // registerWifiReceiver clears it.
            if (wifiReceiver == null) {
                return;
            }
            context.unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
            unregisterPending = false;
            Logger.debug("WiFiSequenceOperator", "doUnRegWifiBroadcastReceiver() finish");
        }
    }

    /**
     * isTxRole picks the target: true reconnects to latestNetworkId through openWifiNetwork, false
     * runs closeWifi.
     */
    synchronized void resetWifiState(final boolean isTxRole, final int latestNetworkId) {
        Logger.info("WiFiSequenceOperator", "resetWifiState mCurrent = " + currentState + " mNext = " + nextState);
        if (isTxRole) {
            openWifiNetwork(latestNetworkId);
        } else {
            closeWifi();
        }
        Logger.debug("WiFiSequenceOperator", "resetWifiState() finish");
    }

    @Override
    public void onEvent(final WifiEvent event) {
        Logger.debug("WiFiSequenceOperator", "onReceive():" + event);
        // Each success or failure event goes to its handler; events with no case here are ignored,
        // apart from the idle check below.
        switch (event) {

        case WIFI_FAIL:
            onWifiFail();
            break;

        case AP_STATE_FAIL:
            onApStateFail();
            break;

        case WIFI_ENABLED_SUCCESS:
            onOpenWifiSuccess();
            break;

        case WIFI_DISABLED_SUCCESS:
            onCloseWifiSuccess();
            break;

        case AP_ENABLED_SUCCESS:
            onOpenApSuccess();
            break;

        case AP_DISABLED_SUCCESS:
            onCloseApSuccess();
            break;

        case CONN_AP_SUCCESS:
            onConnApSuccess();
            break;
        default:
            break;
        }
        // check whether it can be unregistered
        unregisterIfIdle();
    }

    @Override
    public void onCode(final int code) {
        // Passes the failure code unchanged to the MatchingCallback; neither state is touched.
        connectionListener.onFailed(code);
    }

    /**
     * If the target is IDLE or CONN_AP, the connection was the goal and the caller is notified.
     * Any other target means a newer request arrived, so that request's first step starts instead.
     */
    private synchronized void onConnApSuccess() {
        Logger.debug("WiFiSequenceOperator", "connAPSuccess() mCurrent = " + currentState + ", preNext = " + nextState);
        currentState = OperationState.IDLE;

        switch (nextState) {
        case IDLE:
            notifyConnApSuccess();
            break;

        case CLOSE_WIFI:
            innerCloseWifi();
            break;

        case CLOSE_AP:
            innerCloseAP();
            break;

        case OPEN_WIFI:
            innerOpenWifi();
            break;
        case OPEN_AP:
            innerOpenAP(apName);
            break;
        case CONN_AP:
            // The target is cleared before notifying, so later success events do not treat the
            // connection as still requested.
            nextState = OperationState.IDLE;
            notifyConnApSuccess();
            break;
        default:
            break;
        }
    }

    private synchronized void notifyConnApSuccess() {
        final String localIp = wifiHelper.getIpAddress();
        if (TextUtils.isEmpty(localIp)) {
            Logger.error("WiFiSequenceOperator", "notifyConnAPSuccess localIp is empty");
            return;
        }
        final String strBSSID = wifiHelper.getConnectedSsid();
        if (TextUtils.isEmpty(strBSSID)) {
            Logger.error("WiFiSequenceOperator", "notifyConnAPSuccess ssid is empty");
            return;
        }
        Logger.debug(
                "WiFiSequenceOperator",
                "notifyConnAPSuccess():Connect AP:" + strBSSID + " ,local ip:"
                        + localIp);
        if (localIp.startsWith("0")) {
            Logger.debug("WiFiSequenceOperator", "notifyConnAPSuccess() invalid ip");
            return;
        }
        if (TextUtils.isEmpty(connApName)) {
            Logger.error("WiFiSequenceOperator", "notifyConnAPSuccess(): mConnAPName is "
                    + connApName);
            return;
        }
        // This is a substring test: a connected value "MyAp-5G" matches connApName "MyAp", while
        // an unrelated network gives no callback.
        if (strBSSID.contains(connApName)) {
            connectionListener.onConnected(localIp);
        }
    }

    /**
     * Publishes the current target SSID list and schedules the next scan, so each call keeps the
     * periodic scan loop going.
     */
    @Override
    public void onReset() {
        Logger.debug("WiFiSequenceOperator", "onScanResultAvailable()");
        final List<String> strBssids = wifiHelper.getTargetSsids();
        if (strBssids != null && strBssids.size() >= 0) {
            connectionListener.onDevices(strBssids);
            scheduleScan(strBssids.size());
        } else {
            // A null list also schedules the fastest rescan, the same as an empty one.
            scheduleScan(0);
        }
    }

    /**
     * The delay grows with the number of devices found: 0 results give 1 s, 1 gives 3 s, 2 or more
     * give 5 s. Queued message 1 is removed first, so at most one scan is pending and repeated
     * results reschedule it rather than stack.
     */
    private void scheduleScan(final int nCnt) {
        // if no device found, scan often
        if (nCnt == 0) {
            scanHandler.removeMessages(1);
            scanHandler.sendEmptyMessageDelayed(1, 1 * 1000);
        } else if (nCnt == 1) {
            scanHandler.removeMessages(1);
            scanHandler.sendEmptyMessageDelayed(1, 3 * 1000);
        } else {
            scanHandler.removeMessages(1);
            scanHandler.sendEmptyMessageDelayed(1, 5 * 1000);
        }
    }

    /**
     * Called by WifiStateHandler for message 1; it only asks WifiController to start a scan.
     */
    final void scanWifi() {
        // start scan
        wifiHelper.startScan();
        Logger.debug("WiFiSequenceOperator", "scanWifi");

    }

    /**
     * The target is Wi-Fi off. If Wi-Fi is on it is switched off. If only the AP is on, the AP is
     * closed and onCloseApSuccess then goes on to innerCloseWifi. With both off, success is
     * reported at once and WIFI_DISABLED_SUCCESS is sent.
     */
    public synchronized void closeWifi() {
        Logger.debug("WiFiSequenceOperator", "closeWifi() mCurrent = " + currentState + ", preNext = " + nextState);
        nextState = OperationState.CLOSE_WIFI;
        if (currentState != OperationState.IDLE) {
            return;
        }
        currentState = OperationState.CLOSE_WIFI;

        if (wifiHelper.isWifiEnabled()) {
            innerCloseWifi();
        } else if (wifiHelper.isWifiApEnabled()) {
            // check again
            innerCloseAP();
        } else {
            onCloseWifiSuccess();
        }
    }

    /**
     * The name is stored before the busy check so that a queued request uses it. If Wi-Fi is on it
     * is turned off first, and onCloseWifiSuccess goes on to innerOpenAP. An AP that is already on
     * is reported as success straight away, without applying the new name.
     */
    public synchronized void openAP(final String apName) {
        Logger.debug("WiFiSequenceOperator", "openAP() mCurrent = " + currentState + ", preNext = " + nextState);
        nextState = OperationState.OPEN_AP;
        this.apName = apName;
        if (currentState != OperationState.IDLE) {
            return;
        }
        currentState = OperationState.OPEN_AP;
        if (wifiHelper.isWifiEnabled()) {
            Logger.debug("WiFiSequenceOperator", "openAP(): Wifi enable");
            innerCloseWifi();
        } else if (wifiHelper.isWifiApEnabled()) {
            onOpenApSuccess();
        } else {
            // open AP
            innerOpenAP(apName);
        }
    }

    /**
     * An AP that is already off goes straight to onCloseApSuccess, which sends AP_DISABLED_SUCCESS
     * and clears the target.
     */
    public synchronized void closeAP() {
        Logger.debug("WiFiSequenceOperator", "closeAP() mCurrent = " + currentState + ", preNext = " + nextState);
        nextState = OperationState.CLOSE_AP;
        if (currentState != OperationState.IDLE) {
            return;
        }
        currentState = OperationState.CLOSE_AP;
        if (wifiHelper.isWifiApEnabled()) {
            Logger.debug("WiFiSequenceOperator", "closeAP(): AP is on");
            innerCloseAP();
        } else {
            onCloseApSuccess();
        }
    }

    /**
     * If the AP is on it is closed first, and onCloseApSuccess then calls innerOpenWifi. Wi-Fi
     * that is already on goes straight to onOpenWifiSuccess, which starts a scan and notifies.
     */
    public synchronized void openWifi() {
        Logger.debug("WiFiSequenceOperator", "openWifi() mCurrent = " + currentState + ", preNext = " + nextState);
        nextState = OperationState.OPEN_WIFI;
        if (currentState != OperationState.IDLE) {
            return;
        }
        currentState = OperationState.OPEN_WIFI;
        if (wifiHelper.isWifiApEnabled()) {
            innerCloseAP();
        } else if (wifiHelper.isWifiEnabled()) {
            onOpenWifiSuccess();
        } else {
            innerOpenWifi();
        }
    }

    /**
     * With Wi-Fi on, the connect result decides success or failure at once. With Wi-Fi off the
     * result is ignored and completion comes through events. The id is not stored, so if the AP
     * has to close first, the step after it is a plain innerOpenWifi.
     */
    public synchronized void openWifiNetwork(final int networkId) {
        Logger.debug("WiFiSequenceOperator", "openWifi() mCurrent = " + currentState + ", preNext = " + nextState + ", networkId = "
                + networkId);
        nextState = OperationState.OPEN_WIFI;
        if (currentState != OperationState.IDLE) {
            return;
        }
        currentState = OperationState.OPEN_WIFI;
        if (wifiHelper.isWifiApEnabled()) {
            innerCloseAP();
        } else if (wifiHelper.isWifiEnabled()) {
            if (innerConnectNetwork(networkId)) {
                onOpenWifiSuccess();
            } else {
                // onWifiFail retries through openWifi, with no network id.
                onWifiFail();
            }
        } else {
            innerConnectNetwork(networkId);
        }
    }

    /**
     * Failure is handled by retrying: the running step is dropped and the public request for the
     * current target is issued again, which checks the radio state afresh and picks its first
     * step. A target of IDLE ends the sequence.
     */
    private synchronized void onWifiFail() {
        Logger.error("WiFiSequenceOperator", "wifiFail() mCurrent = " + currentState + ", preNext = " + nextState);
        currentState = OperationState.IDLE;

        switch (nextState) {
        case CLOSE_WIFI:
            closeWifi();
            break;
        case CLOSE_AP:
            closeAP();
            break;
        case OPEN_WIFI:
            openWifi();
            break;
        case OPEN_AP:
            openAP(apName);
            break;
        case CONN_AP:
            connectAP(connApName, encryptType, connPassword);
            break;
        default:
            break;
        }
    }

    /**
     * Same retry rule as onWifiFail, for failures reported while the AP state is changing.
     */
    private synchronized void onApStateFail() {
        Logger.error("WiFiSequenceOperator", "apStateFail() mCurrent = " + currentState + ", preNext = " + nextState);
        currentState = OperationState.IDLE;

        switch (nextState) {
        case CLOSE_WIFI:
            closeWifi();
            break;
        case CLOSE_AP:
            closeAP();
            break;
        case OPEN_WIFI:
            openWifi();
            break;
        case OPEN_AP:
            openAP(apName);
            break;
        case CONN_AP:
            connectAP(connApName, encryptType, connPassword);
            break;
        default:
            break;
        }
    }

    /**
     * Sends AP_REAL_FAIL without changing either state, and starts no retry.
     */
    synchronized void onApRealFail() {
        Logger.error("WiFiSequenceOperator", "apRealFail");
        if (stateObserver != null) {
            stateObserver.onResult(ApEvent.AP_REAL_FAIL);
        } else {
            Logger.error("WiFiSequenceOperator", "mWifiStateObs == null");
        }
    }

    /**
     * Wi-Fi is now off. If that was the target, the observer gets WIFI_DISABLED_SUCCESS and the
     * target is cleared. Otherwise the next step starts; for example, when openAP found Wi-Fi on,
     * OPEN_AP now opens the AP.
     */
    synchronized void onCloseWifiSuccess() {
        Logger.debug("WiFiSequenceOperator", "closeWifiSuccess() mCurrent = " + currentState + ", preNext = " + nextState);
        currentState = OperationState.IDLE;

        switch (nextState) {
        case IDLE:

            break;

        case CLOSE_WIFI:
            if (stateObserver != null) {
                stateObserver.onResult(ApEvent.WIFI_DISABLED_SUCCESS);
            } else {
                Logger.error("WiFiSequenceOperator", "mWifiStateObs == null");
            }
            nextState = OperationState.IDLE;
            break;

        case CLOSE_AP:
            innerCloseAP();
            break;

        case OPEN_WIFI:
            innerOpenWifi();
            break;

        case OPEN_AP:
            innerOpenAP(apName);
            break;

        case CONN_AP:
            innerConnAP();
            break;
        default:
            break;
        }
    }

    /**
     * Wi-Fi is now on. OPEN_AP needs Wi-Fi off, so Wi-Fi is closed again. CONN_AP goes on to the
     * stored connection. OPEN_WIFI as the target starts a scan, sends WIFI_ENABLED_SUCCESS and
     * clears the target.
     */
    synchronized void onOpenWifiSuccess() {
        Logger.debug("WiFiSequenceOperator", "openWifiSuccess() mCurrent = " + currentState + ",next = " + nextState);
        currentState = OperationState.IDLE;

        switch (nextState) {
        case IDLE:
            break;

        case CLOSE_WIFI:
            innerCloseWifi();
            break;

        case CLOSE_AP:
            innerCloseAP();
            break;

        case OPEN_AP:
            innerCloseWifi();
            break;

        case OPEN_WIFI:
            wifiHelper.startScan();
            if (stateObserver != null) {
                stateObserver.onResult(ApEvent.WIFI_ENABLED_SUCCESS);
            } else {
                Logger.error("WiFiSequenceOperator", "mWifiStateObs == null");
            }
            nextState = OperationState.IDLE;
            break;

        case CONN_AP:
            innerConnAP();
            break;
        default:
            break;
        }
    }

    /**
     * The AP is now off. This is the usual next step when openWifi, closeWifi or connectAP had to
     * shut the AP first.
     */
    synchronized void onCloseApSuccess() {
        Logger.debug("WiFiSequenceOperator", "closeAPSuccess() mCurrent = " + currentState + ", preNext = " + nextState);
        currentState = OperationState.IDLE;

        switch (nextState) {
        case IDLE:

            break;

        case CLOSE_AP:
            if (stateObserver != null) {
                stateObserver.onResult(ApEvent.AP_DISABLED_SUCCESS);
            } else {
                Logger.error("WiFiSequenceOperator", "mWifiStateObs == null");
            }
            nextState = OperationState.IDLE;
            break;

        case CLOSE_WIFI:
            innerCloseWifi();
            break;

        case OPEN_AP:
            innerOpenAP(apName);
            break;

        case OPEN_WIFI:
            innerOpenWifi();
            break;

        case CONN_AP:
            innerConnAP();
            break;
        default:
            break;
        }
    }

    /**
     * The AP is now on. Targets that need Wi-Fi, OPEN_WIFI and CONN_AP, close the AP first.
     * OPEN_AP alone sends AP_ENABLED_SUCCESS and clears the target.
     */
    synchronized void onOpenApSuccess() {
        Logger.debug("WiFiSequenceOperator", "openAPSuccess() mCurrent = " + currentState + ", preNext = " + nextState);
        currentState = OperationState.IDLE;

        switch (nextState) {
        case IDLE:

            break;

        case CLOSE_WIFI:
            innerCloseWifi();
            break;

        case OPEN_WIFI:
            innerCloseAP();
            break;

        case CLOSE_AP:
            innerCloseAP();
            break;
        case OPEN_AP:
            if (stateObserver != null) {
                stateObserver.onResult(ApEvent.AP_ENABLED_SUCCESS);
                Logger.debug("WiFiSequenceOperator", "openAPSuccess");
            } else {
                Logger.error("WiFiSequenceOperator", "mWifiStateObs == null");
            }
            nextState = OperationState.IDLE;
            break;

        case CONN_AP:
            innerCloseAP();
            break;
        default:
            break;
        }
    }

    /**
     * A missing setting counts as 0 (off); only the value 1 counts as on.
     */
    private boolean isAirplaneModeOn(final Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                "airplane_mode_on", 0) == 1;
    }

    /**
     * In airplane mode the Wi-Fi lock is left alone; otherwise WifiController takes it.
     * releaseWifiLock makes the same check, so the two calls match only if the mode has not
     * changed between them.
     */
    void acquireWifiLock() {
        Logger.debug("WiFiSequenceOperator", "acquireWifiLock()");
        if (isAirplaneModeOn(context)) {
            Logger.debug("WiFiSequenceOperator", "acquireWifiLock() AirModeOn");
        } else {
            Logger.debug("WiFiSequenceOperator", "acquireWifiLock() AirModeOff");
            wifiHelper.acquireWifiLock();
        }
    }

    void releaseWifiLock() {
        Logger.debug("WiFiSequenceOperator", "releaseWifiLock()");
        if (isAirplaneModeOn(context)) {
            Logger.debug("WiFiSequenceOperator", "acquireWifiLock() AirModeOn");
        } else {
            Logger.debug("WiFiSequenceOperator", "acquireWifiLock() AirModeOff");
            wifiHelper.releaseWifiLock();
        }
    }

    /**
     * The connection details are stored before the busy check so that a queued or retried connect
     * uses them. Returns 1 when the connect waits, either because a step is running or because the
     * AP must close first (onCloseApSuccess then calls innerConnAP). Otherwise it returns the
     * connectToSsid result directly.
     */
    public synchronized int connectAP(final String connApName, final int encryptType, final String connPassword) {
        Logger.debug("WiFiSequenceOperator",
                "connAP():" + connApName + ",Encrypt:" + encryptType);
        this.connApName = connApName;
        this.encryptType = encryptType;
        this.connPassword = connPassword;

        nextState = OperationState.CONN_AP;
        if (currentState != OperationState.IDLE) {
            return 1;
        }
        currentState = OperationState.CONN_AP;
        if (wifiHelper.isWifiApEnabled()) {
            innerCloseAP();
            return 1;
        }

        return wifiHelper.connectToSsid(connApName, encryptType, connPassword);
    }

    void disconnectAp() {
        wifiHelper.disconnectAp();
    }

    String getLocalIp() {
        return wifiHelper.getIpAddress();
    }

    String getConnectedSsid() {
        return wifiHelper.getConnectedSsid();
    }

    /**
     * The inner helpers set currentState to the step they start and leave nextState alone; the
     * matching success or failure handler later sets currentState back to IDLE.
     */
    protected void innerOpenWifi() {
        Logger.debug("WiFiSequenceOperator", "innerOpenWifi");
        currentState = OperationState.OPEN_WIFI;
        wifiHelper.openWifi();
    }

    /**
     * Returns the connect result so that openWifiNetwork can choose between success and failure
     * when Wi-Fi is already on.
     */
    protected boolean innerConnectNetwork(final int networkId) {
        Logger.debug("WiFiSequenceOperator", "innerOpenWifi");
        currentState = OperationState.OPEN_WIFI;
        return wifiHelper.connectNetwork(networkId);
    }

    protected void innerOpenAP(final String apName) {
        Logger.debug("WiFiSequenceOperator", "innerOpenAP");
        currentState = OperationState.OPEN_AP;

        wifiHelper.setWifiApEnabled(true, apName);
    }

    /**
     * With no stored name it returns while currentState is still CONN_AP, so later requests are
     * only queued until some handler sets the state back to IDLE.
     */
    protected synchronized void innerConnAP() {
        Logger.debug("WiFiSequenceOperator", "innerConnAP");
        currentState = OperationState.CONN_AP;

        if (TextUtils.isEmpty(connApName)) {
            Logger.error("WiFiSequenceOperator", "innerConnAP(): mConnAPName is " + connApName);
            return;
        }
        wifiHelper.connectToSsid(connApName, encryptType, connPassword);
    }

    /**
     * When Wi-Fi is already off, the success handler is called directly so the sequence keeps
     * moving.
     */
    protected void innerCloseWifi() {
        Logger.debug("WiFiSequenceOperator", "innerCloseWifi");
        currentState = OperationState.CLOSE_WIFI;
        if (wifiHelper.isWifiEnabled()) {
            wifiHelper.closeWifi();
        } else {
            onCloseWifiSuccess();
        }
    }

    /**
     * Unlike innerCloseWifi, it has no shortcut for an AP that is already off, so it relies on an
     * AP event to move on.
     */
    protected void innerCloseAP() {
        Logger.debug("WiFiSequenceOperator", "innerCloseAP");
        currentState = OperationState.CLOSE_AP;

        wifiHelper.setWifiApEnabled(false, null);
    }
}
