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

	private MatchingService matchingManager = null;

	MatchingManagerAdapter(Context context) {
		// The service is looked up by name. The cast fails if what is registered under that name
		// is not a MatchingService.
		matchingManager = (MatchingService) WsServiceContext
				.getService("WsMatchingManager");
		// Runs once per adapter, before any forwarded call. Every method below passes straight
		// through to this one service.
		matchingManager.init(context);
	}

	@Override
	public void openWifi() {
		matchingManager.enable();
	}

	@Override
    public void closeWifi() {
	    matchingManager.disable();
    }

	@Override
	public void openAp(String ssid) {
		matchingManager.connectAp(ssid);
	}

	@Override
	public void closeAp() {
		matchingManager.scan();
	}

	@Override
	public int connectAp(String ssid, int authtype,  String password) {
		return matchingManager.createAp(ssid,authtype,password);
	}

	@Override
	public void disconnectAp() {
		matchingManager.stopAp();
	}

	@Override
	public String getLocalIp() {
		return matchingManager.getSsid();
	}

	@Override
	public String getConnectedSsid() {
		return matchingManager.getPassword();
	}

	@Override
	public void acquireWifiLock() {
		matchingManager.onWifiFail();
	}

	@Override
	public void releaseWifiLock() {
		matchingManager.onApFail();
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
