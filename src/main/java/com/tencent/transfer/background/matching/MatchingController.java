/*
 * Declares the commands a caller issues to drive hotspot setup, joining and matching. The
 * interface holds no state of its own. Outcomes that arrive later reach the caller only through
 * the callback registered with setMatchingConfig, so that callback should be set before the other
 * calls.
 */
package com.tencent.transfer.background.matching;

/**
 * Front end of background app 8192 (MatchingBackClient): hotspot, Wi-Fi and AP matching requests;
 * results come back through the MatchingCallback set here.
 */
public interface MatchingController {

    /**
     * Replaces the callback; null turns notifications off.
     */
    boolean setMatchingConfig(MatchingCallback listener);

    void openAP(String ssid);

    void closeAP();

    /**
     * Joins the AP; success or a timeout comes back through the callback.
     */
    void connectToSenderAp(String ssid);

    void openWifi();

    void disconnectAp();

    void acquireLock();

    void releaseLock();

    void startMatching();

    void stopMatching();

    void restoreWifi(boolean state, int wifiState);
}
