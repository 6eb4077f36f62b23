/*
 * HotspotManager calls it with true from onApCreated and false from onApCreateFailed.
 */
package com.tencent.transfer.apps.hotspot;

/**
 * Told whether the hotspot that HotspotManager.openAp asked for came up.
 */
public interface IOpenApObserver {
    void openApResult(boolean isSucc);
}
