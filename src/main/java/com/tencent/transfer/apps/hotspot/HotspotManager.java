/*
 * Builds an APLogicHelper over the WsBackground manager with a MatchingCallback that forwards only
 * the hotspot results to the observer: true on onApCreated, false on onApCreateFailed. Peer,
 * connect and error callbacks are ignored. openAp and closeAp pass straight through to the helper,
 * and setPeerIp only hands an address on to SenderReconnector.
 */
package com.tencent.transfer.apps.hotspot;

import com.tencent.transfer.apps.reconnect.SenderReconnector;
import com.tencent.transfer.background.matching.MatchingCallback;
import com.tencent.transfer.sdk.client.APLogicHelper;
import com.tencent.transfer.sdk.common.ApMessage;
import com.tencent.transfer.sdk.common.UserNameHelper;
import com.tencent.wscl.wsframework.access.WsServiceContext;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundManager;

import java.util.List;

/**
 * Sender's hotspot: opens it under the encoded user name (the receiver decodes it from the scan
 * list) through background app 8192 and reports the outcome to the observer.
 */
public class HotspotManager {

    private final APLogicHelper apLogic;

    public HotspotManager(final IOpenApObserver observer) {
        BackgroundManager manager = (BackgroundManager) WsServiceContext
                .getService("WsBackground");
        // The observer is captured by this callback, so it must not be null when a hotspot result
        // arrives.
        apLogic = new APLogicHelper(manager, new MatchingCallback() {
            @Override
            public void onApCreated() {
                observer.openApResult(true);
            }

            @Override
            public void onApCreateFailed() {
                observer.openApResult(false);
            }

            @Override
            public void onPeersFound(List deviceList) {
            }

            @Override
            public void onApConnected(String ip, int port) {
            }

            @Override
            public void onConnectError(ApMessage e) {
            }
        });
    }

    public void openAp() {
        // The hotspot is named from the encoded user name, which the receiver decodes to show who
        // is sending.
        apLogic.openAP(UserNameHelper.getEncodedUserName());
    }

    public void closeAp() {
        apLogic.closeAP();
    }

    /**
     * The receiver the sender talks to; a reconnect tests whether it can still be reached.
     */
    public void setPeerIp(String ip) {
        // The ip is stored through setSenderApName; nothing else uses it here.
        SenderReconnector.setSenderApName(ip);
    }
}
