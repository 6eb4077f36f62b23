package com.tencent.transfer.background.matching;

import com.tencent.transfer.services.matchingsrv.MatchingCallback;
import com.tencent.transfer.services.matchingsrv.ResultListener;

/**
 * 联调服务接口
 *
 */
interface MatchingManager {
	/**
	 * 打开WIFI
	 */
	void openWifi();

	/**
	 * 打开AP
	 *
	 * @param ssid
	 */
	void openAp(String ssid);

	/**
	 * 关闭AP
	 */
	void closeAp();

	/**
	 * 连接AP
	 *
	 * @param ssid
	 * @param authtype
	 * @param password
	 * @return 返回错误码。0为成功，否则失败
	 */
	int connectAp(String ssid, int authtype, String password);

	/**
	 * 获取本机Ip
	 */
	String getLocalIp();

	/**
	 * 获取已连接的Ap名称
	 */
	String getConnectedSsid();

	/**
	 * 断开AP
	 */
	void disconnectAp();

	/**
	 * 获取wifi锁！
	 */
	void acquireWifiLock();

	/**
	 * 释放wifi锁！
	 */
	void releaseWifiLock();

	/**
	 * 设置回调，WIFI状态回调和AP状态回调
	 *
	 * @param callback
	 * @param listener
	 */
	void registerCallbacks(MatchingCallback callback, ResultListener listener);

	/**
	 * MatchingBackServer calls this on STOP_LOGIC and calls registerCallbacks again on
	 * START_LOGIC. MatchingManagerAdapter forwards it to the service's release().
	 */
	void stopLogic();

	/**
	 * 重置WIFI状态
	 *
	 * @param state
	 * @param wifiState
	 */
	void resetWifiState(boolean state, int wifiState);

    /**
     * close wifi
     */
    void closeWifi();
}
