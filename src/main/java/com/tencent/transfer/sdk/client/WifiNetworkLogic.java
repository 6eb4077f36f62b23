/*
 * Saves and restores the device's Wi-Fi state around a transfer, and passes matching and
 * Wi-Fi-lock requests on to a background MatchingController. saveWifiState stores whether Wi-Fi is
 * on and, if so, the connected network id in static fields. A value saved through one instance is
 * therefore what resetWifiState uses on another. Every other method first fetches the controller
 * through getBackgroundMatching and only logs a warning when it is null.
 */
package com.tencent.transfer.sdk.client;

import android.content.Context;

import com.tencent.transfer.background.matching.MatchingController;
import com.tencent.transfer.sdk.access.IWifiNetworkLogic;
import com.tencent.transfer.services.matchingsrv.WifiController;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.access.WsServiceContext;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundManager;

/*
 * WIFI环境逻辑
 */
public class WifiNetworkLogic extends BaseLogic implements IWifiNetworkLogic {
    // wifi开关
    private static boolean wifiEnabled = false;

    // wifi网络ID
    private static int netId = -1;

    // 后台匹配
    private volatile MatchingController backgroundMatching = null;

    public WifiNetworkLogic(final Context ctx) {
        this.context = ctx;
    }

    /**
     * 保存WIFI当前状态，供恢复用
     */
    @Override
    public void saveWifiState() {
        final WifiController wctrl = WifiController.getInstance(context);
        // netId is written only when Wi-Fi is on; with Wi-Fi off, it keeps the last saved id, or
        // -1 if none was ever saved.
        wifiEnabled = wctrl.isWifiEnabled();
        if (wifiEnabled) {
            netId = wctrl.getConnectedNetworkId();
        }
        Logger.debug("WifiNetworkLogic", "saveWifiState():" + wifiEnabled
                + ",net id = " + netId);
    }

    /**
     * 恢复保存的WIFI状态
     */
    @Override
    public void resetWifiState() {
        // Each method reassigns the field from getBackgroundMatching, which returns the cached
        // controller once a lookup has succeeded.
        backgroundMatching = getBackgroundMatching();
        if (null != backgroundMatching) {
            // Restores the last saved values; if saveWifiState was never called, these are false
            // and -1.
            backgroundMatching.restoreWifi(wifiEnabled, netId);
        } else {
            Logger.warn("WifiNetworkLogic", "acquireWifiLock() backgroundMatching = null ");
        }
    }

    /**
     * 打开服务
     */
    @Override
    public void startLogic() {
        Logger.debug("WifiNetworkLogic", "doStartLogic()");
        backgroundMatching = getBackgroundMatching();
        if (null != backgroundMatching) {
            // Matching and lock calls are forwarded unchanged; with no controller they do nothing
            // beyond the warning.
            backgroundMatching.startMatching();
        } else {
            Logger.warn("WifiNetworkLogic", "doStartLogic() backgroundMatching = null ");
        }
    }

    /**
     * 停止服务
     */
    @Override
    public void stopLogic() {
        Logger.debug("WifiNetworkLogic", "doStopLogic()");
        backgroundMatching = getBackgroundMatching();
        if (null != backgroundMatching) {
            backgroundMatching.stopMatching();
        } else {
            Logger.warn("WifiNetworkLogic", "doStopLogic() backgroundMatching = null ");
        }
    }

    /**
     * 获得WifiLock
     */
    @Override
    public void acquireWifiLock() {
        backgroundMatching = getBackgroundMatching();
        if (null != backgroundMatching) {
            backgroundMatching.acquireLock();
        } else {
            Logger.warn("WifiNetworkLogic", "acquireWifiLock() backgroundMatching = null ");
        }
    }

    /**
     * 释放WifiLock
     */
    @Override
    public void releaseWifiLock() {
        backgroundMatching = getBackgroundMatching();
        if (null != backgroundMatching) {
            backgroundMatching.releaseLock();
        } else {
            Logger.warn("WifiNetworkLogic", "releaseWifiLock() backgroundMatching = null ");
        }
    }

    private MatchingController getBackgroundMatching() {
        if (null == backgroundMatching) {
            // Double-checked lazy lookup: the volatile field is filled once from the WsBackground
            // service and then reused, under a lock on the BaseShiftLogic class object, which
            // other code locking that class also uses.
            synchronized (BaseShiftLogic.class) {
                if (null == backgroundMatching) {
                    BackgroundManager manager = (BackgroundManager) WsServiceContext
                            .getService("WsBackground");
                    backgroundMatching = (MatchingController) manager
                            .getBackgroundApp(8192);
                }
            }
        }
        return backgroundMatching;
    }

}
