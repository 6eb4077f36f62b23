/*
 * Opens and closes a hotspot through a matching controller fetched lazily from the background
 * service, and manages the device's own hotspot state around that. openAP records whether a
 * hotspot was on and switches it off before opening, and closeAP switches it back on after
 * closing. The controller is kept between calls; it is given the current matching callback when
 * first fetched and again whenever setMatchingConfig replaces the callback.
 */
package com.tencent.transfer.sdk.client;

import com.tencent.qqpim.sdk.appcontext.AppContextHolder;
import com.tencent.transfer.background.matching.MatchingController;
import com.tencent.transfer.background.matching.MatchingCallback;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.common.util.wifi.HotspotController;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundManager;

public class APLogicHelper {

    /**
     * Static, so the hotspot state seen at the last openAP is shared by every instance. closeAP
     * re-enables based on it.
     */
    private static boolean apEnabled = false;

    private volatile MatchingController backgroundMatching = null;
    private volatile MatchingCallback matchingConfig;

    protected BackgroundManager backgroundService = null;

    
    public APLogicHelper(BackgroundManager backgroundService, MatchingCallback callback) {

        this.backgroundService = backgroundService;
        this.matchingConfig = callback;
    }

    // 开启热点
    public void openAP(String ssid) {
        backgroundMatching = getOrCreateBackground();
        if (null != backgroundMatching) {
            Logger.d("APLogicHelper", "openAP()");

            // The state must be read before applyApState, which acts only when apEnabled is true;
            // with no hotspot on, nothing is switched off here.
            refreshApState();
            applyApState(false);

            backgroundMatching.openAP(ssid);

        } else {
            Logger.w("APLogicHelper", "openAP() backgroundMatching = null ");
        }

    }

    // 关闭热点
    public void closeAP() {

        backgroundMatching = getOrCreateBackground();
        if (null != backgroundMatching) {
            Logger.d("APLogicHelper", "closeAP()");
            backgroundMatching.closeAP();
            // Switches the hotspot back on only if it was on when openAP last refreshed the
            // state.
            applyApState(true);
        } else {
            Logger.w("APLogicHelper", "closeAP() backgroundMatching = null ");
        }

    }

    /* 刷新外部AP状态 */
    private void refreshApState() {
        apEnabled = HotspotController.isApEnabled(AppContextHolder.appContext);
    }

    /**
     * Passes its argument to setApEnabled as the new enabled state, so false switches the hotspot
     * off and true switches it on. When apEnabled is false it does nothing, and a failure is only
     * logged.
     */
    private void applyApState(boolean turnOff) {
        if (apEnabled) {
            try {
                HotspotController.setApEnabled(AppContextHolder.appContext, turnOff);
            } catch (Exception e) {
                Logger.e("APLogicHelper", e.toString());
            }
        }
    }

    private MatchingController getOrCreateBackground() {

        // Double-checked under the class lock, so only one thread fetches the controller; the
        // field is volatile for this check.
        if (null == backgroundMatching) {
            synchronized (APLogicHelper.class) {
                if (backgroundMatching == null) {
                    backgroundMatching = (MatchingController) backgroundService
                            .getBackgroundApp(8192);
                    if (backgroundMatching == null) {
                        return null;
                    } else {
                        if (matchingConfig != null) {
                            backgroundMatching.setMatchingConfig(matchingConfig);
                        } else {
                            return null;
                        }
                    }
                }
            }
        }
        return backgroundMatching;
    }

    /**
     * Stores the callback even when no controller exists yet; getOrCreateBackground applies it on
     * the first fetch.
     */
    public void setMatchingConfig(MatchingCallback callback) {
        this.matchingConfig = callback;
        if (null != backgroundMatching) {
            backgroundMatching.setMatchingConfig(matchingConfig);
        }
    }


}
