/*
 * Wraps the MatchingController that the WsBackground service holds as app 8192 and fetches it
 * lazily. start scans and turns Wi-Fi on, connect records the ssid for ReceiverReconnector and
 * joins that hotspot, and stop leaves the AP. All controller results come back through one
 * MatchCallback, which turns a successful join into the sender's gateway address and forwards
 * every result to the listener.
 */
package com.tencent.transfer.apps.apmatch;

import com.tencent.transfer.apps.match.MatchCallback;
import com.tencent.transfer.apps.reconnect.ReceiverReconnector;
import com.tencent.transfer.background.matching.MatchingController;
import com.tencent.transfer.sdk.common.ApMessage;
import com.tencent.wscl.wsframework.access.WsServiceContext;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundManager;

import java.util.List;

/**
 * Receiver side of AP matching over background app 8192: scan for senders, join one, leave it.
 */
public class ApMatcher {

    private final ApStatusListener listener;

    /**
     * Volatile for the double-checked fetch. While the service has no such app it stays null, and
     * every public call retries the fetch and otherwise does nothing.
     */
    private volatile MatchingController matching = null;

    private final MatchCallback callback = new MatchCallback() {
        @Override
        public void onMatchSuccess(String ip, int port) {
            // The sender is the gateway of the joined hotspot; a reconnect goes back to it.
            String[] parts = ip.split("\\.");
            ReceiverReconnector.setSenderIp(parts[0] + "." + parts[1] + "." + parts[2] + ".1");
            listener.onMatchSuccess(ip, port);
        }

        @Override
        public void onList(List list) {
            listener.onDeviceListChanged(list);
        }

        @Override
        public void onError(ApMessage msg) {
            listener.onMatchFail(msg);
        }
    };

    /**
     * listener must not be null; every result is passed to it without a check.
     */
    public ApMatcher(ApStatusListener listener) {
        this.listener = listener;
    }

    /**
     * The reconnector shares app 8192 and sets its own callback, so ours is set again on each use.
     */
    private MatchingController getMatching() {
        if (null == matching) {
            // Locks on the class, so all ApMatcher instances share one lock while each keeps its
            // own field.
            synchronized (ApMatcher.class) {
                if (null == matching) {
                    BackgroundManager manager = (BackgroundManager) WsServiceContext
                            .getService("WsBackground");
                    matching = (MatchingController) manager.getBackgroundApp(8192);
                }
            }
        }
        if (null != matching) {
            matching.setMatchingConfig(callback);
        }
        return matching;
    }

    /**
     * Starts the scan; the senders found arrive through onDeviceListChanged.
     */
    public void start() {
        MatchingController m = getMatching();
        if (null != m) {
            m.startMatching();
            m.openWifi();
        }
    }

    public void stop() {
        MatchingController m = getMatching();
        if (null != m) {
            m.disconnectAp();
        }
    }

    /**
     * Joins the sender's hotspot ssid ("tCTf1-" + encoded name).
     */
    public void connect(String ssid) {
        MatchingController m = getMatching();
        if (null != m) {
            // Stored before the join is tried and kept even if the join fails.
            ReceiverReconnector.setSenderApName(ssid);
            m.connectToSenderAp(ssid);
        }
    }
}
