/*
 * Receives hotspot and Wi-Fi outcomes as ApEvent values.
 */
package com.tencent.transfer.services.matchingsrv;

public interface ResultListener {
    void onResult(ApEvent event);
}
