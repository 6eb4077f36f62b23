/*
 * Fetches the service registered under the name WsMatchingManager, initialises it once with the
 * Context, and then passes each MatchingManager call straight to it. Most method names match.
 * registerCallbacks maps to setListeners, stopLogic to release, and resetWifiState to
 * setWifiState. Arguments and return values pass through unchanged.
 */
package com.tencent.transfer.background.matching;

import android.content.Context;

import com.tencent.transfer.services.matchingsrv.MatchingCallback;
import com.tencent.transfer.services.matchingsrv.MatchingService;
import com.tencent.transfer.services.matchingsrv.ResultListener;
import com.tencent.wscl.wsframework.access.WsServiceContext;

/**
 * 适配器,把调用转给 WsMatchingManager 服务
 *
 */
class MatchingManagerAdapter implements MatchingManager {

	/**
	 * Assigned only in the constructor; every other method calls through it.
	 */
	private MatchingService matchingManager = null;

	MatchingManagerAdapter(Context context) {
		// The registered object must be a MatchingService or this cast throws ClassCastException.
		// init runs here, before any other method can use the service.
		matchingManager = (MatchingService) WsServiceContext
				.getService("WsMatchingManager");
		matchingManager.init(context);
	}

	@Override
	public void openWifi() {
		matchingManager.openWifi();
	}

	@Override
    public void closeWifi() {
	    matchingManager.closeWifi();
    }

	@Override
	public void openAp(String ssid) {
		matchingManager.openAp(ssid);
	}

	@Override
	public void closeAp() {
		matchingManager.closeAp();
	}

	@Override
	public int connectAp(String ssid, int authtype,  String password) {
		// Returns the service's code as it is; ConnectApThread treats 0 as connected and any other
		// value as a reason to wait.
		return matchingManager.connectAp(ssid,authtype,password);
	}

	@Override
	public void disconnectAp() {
		matchingManager.disconnectAp();
	}

	@Override
	public String getLocalIp() {
		return matchingManager.getLocalIp();
	}

	@Override
	public String getConnectedSsid() {
		return matchingManager.getConnectedSsid();
	}

	@Override
	public void acquireWifiLock() {
		matchingManager.acquireWifiLock();
	}

	@Override
	public void releaseWifiLock() {
		matchingManager.releaseWifiLock();
	}

	@Override
	public void registerCallbacks(MatchingCallback callback,
			ResultListener listener) {
		matchingManager.setListeners(callback, listener);
	}

	@Override
	public void stopLogic() {
		matchingManager.release();
	}

	@Override
	public void resetWifiState(boolean state, int wifiState) {
		matchingManager.setWifiState(state, wifiState);
	}

}
