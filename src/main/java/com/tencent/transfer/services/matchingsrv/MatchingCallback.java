/*
 * Reports a failure code, a raw device list, or a connected network name.
 */
package com.tencent.transfer.services.matchingsrv;

import java.util.List;

public interface MatchingCallback {
    void onFailed(int code);

    void onDevices(List res);

    void onConnected(String ssid);
}
