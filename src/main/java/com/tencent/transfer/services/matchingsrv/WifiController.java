/*
 * Wraps the platform WifiManager as a process-wide singleton that joins Wi-Fi networks, checks the
 * current link and runs a hotspot through reflective calls to hidden WifiManager methods. Joining
 * by SSID goes openWifi, then isConnectedToSsid, then a wait for the enabled state, then reuse or
 * creation of a saved configuration, ending in enableNetwork and reconnect. Joining by network id
 * follows the same order but only reuses saved entries. Hotspots carry the "tCTf1-" prefix on
 * their SSID, and getTargetSsids keeps only scan results with that prefix. Most calls catch their
 * own failures and report them as false, null or a numeric code.
 */
package com.tencent.transfer.services.matchingsrv;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;

import com.tencent.wscl.util.EncryptedLogWriter;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.framework.util.net.IpAddressUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The only state is the WifiManager, one high-performance wifi lock, and a retry counter used by
 * closeWifi.
 */
public class WifiController {

	final private WifiManager wifiManager;
	final private WifiLock wifiLock;

	/**
	 * Volatile so the double-checked locking in getInstance never sees a half-built instance.
	 */
	private static volatile WifiController instance = null;

	/**
	 * Only the first caller's Context is used to look up the Wi-Fi service; later contexts are
	 * ignored.
	 */
	public static WifiController getInstance(Context context) {
		if (instance == null) {
			synchronized (WifiController.class) {
				if (instance == null) {
					instance = new WifiController(context);
				}
			}
		}
		return instance;
	}

	private WifiController(Context context) {
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "WeShare");
	}

	/**
	 * The isHeld guards keep repeated acquire or release calls from stacking, so one release frees
	 * the lock however often acquire was called.
	 */
	public void acquireWifiLock() {
		if (!wifiLock.isHeld()) {
			wifiLock.acquire();
		}
	}

	public void releaseWifiLock() {
		if (wifiLock.isHeld()) {
			wifiLock.release();
		}
	}

	/**
	 * Returns true when Wi-Fi was already on, otherwise the result of the enable request; any
	 * Throwable from that request gives false.
	 */
	public boolean openWifi() {
		boolean after = false;
		if (!wifiManager.isWifiEnabled()) {
			try {
				after = wifiManager.setWifiEnabled(true);
				Logger.debug(TAG, "openWifi() 开启WIFI(据说用中文会容易发现)" + "before is false after is" + after);
			} catch (Throwable throwable) {
				return false;
			}
		} else {
			after = true;
			Logger.debug(TAG, "openWifi() before is true after is " + after);
		}
		return after;
	}

	public boolean connectNetwork(int networkId) {
		Logger.debug(TAG, "openWifi() networkId = " + networkId);
		return connectToNetworkId(networkId);
	}

	public boolean isWifiEnabled() {
		boolean result = false;
		try {
			result = wifiManager.isWifiEnabled();
			Logger.debug(TAG, "isWifiEnable():" + result);
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns -1 when there is no connection info.
	 */
	public int getConnectedNetworkId() {
		int result = -1;
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo != null) {
			result = wifiInfo.getNetworkId();
		}
		return result;
	}

	/**
	 * May return null; the SSID is given as the platform reports it, which can include surrounding
	 * quotes.
	 */
	String getConnectedSsid() {
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo == null) {
			Logger.debug(TAG, "isConnectedToSSID():isWifiEnabled is false. WifiInfo is null");
			return null;
		}
		return wifiInfo.getSSID();
	}

	/**
	 * Codes returned by isConnectedToSsid are built from these bases: 10 no info, 20 null SSID, 30
	 * no IP, 40 handshake timeout, 50 wrong SSID, 60 Wi-Fi not enabled.
	 */
	private static int CONNECT_TO_FAIL = 10;
	private static int CONNECT_TO_SSID_FAIL = 20;

	/**
	 * Returns 0 only when the current SSID contains the wanted one, an IP is assigned and the
	 * supplicant reaches COMPLETED; any other result is a nonzero code from the fields above.
	 */
	private int isConnectedToSsid(String ssid) {
		if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo == null) {
				Logger.debug(TAG, "isConnectedToSSID():isWifiEnabled is false. WifiInfo is null");
				return CONNECT_TO_FAIL;
			}

			String connSsid = wifiInfo.getSSID();
			Logger.debug(TAG, "getConnectionInfo SSID:" + connSsid + ", argSSID:" + ssid);
			if (connSsid == null) {
				Logger.debug(TAG, "isConnectedToSSID():isWifiEnabled is false. SSID is null");
				return CONNECT_TO_FAIL + 10;
			}
			// Substring match rather than equality because the reported SSID may be wrapped in
			// quotes.
			if (connSsid.contains(ssid)) {
				String ip = getIpAddress();
				// An unassigned DHCP address formats with a leading "0", so the link is dropped
				// and the call reports failure.
				if (ip.startsWith("0")) {
					boolean disconn = wifiManager.disconnect();
					Logger.debug(TAG, "isConnectedToSSID ip is invalid");
					EncryptedLogWriter.log(TAG, "isConnectedToSSID ip is invalid");
					return CONNECT_TO_FAIL + 20;
				}

				SupplicantState ss = wifiInfo.getSupplicantState();
				long startT = System.currentTimeMillis();
				// Polls every 200 ms for up to 5 s; an interrupt is logged and polling continues,
				// and a null connection info keeps the previous state.
				while (!(ss == SupplicantState.COMPLETED)) {
					Logger.debug(TAG, "waiting for SupplicantState completed.");
					if (System.currentTimeMillis() - startT > 5000) {
						EncryptedLogWriter.log(TAG, "waiting for SupplicantState completed, finally failed");
						return CONNECT_TO_FAIL + 30;
					}
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						Logger.error(TAG, "isConnectedToSSID():" + e.toString());
						e.printStackTrace();
					}
					WifiInfo currentInfo = wifiManager.getConnectionInfo();
					if (currentInfo != null) {
						ss = currentInfo.getSupplicantState();
					}
				}
				Logger.debug(TAG, "isConnectedToSSID():isWifiEnabled is true. getIpAddressFromDHCP = " + ip);
				return 0;
			} else {
				EncryptedLogWriter.log(TAG, "now connected connSSID = " + connSsid + ", want to connect ssid = " + ssid);
				// Dropping the other network here is a side effect callers of connectToSsid rely
				// on before the new network is enabled.
				boolean disconn = wifiManager.disconnect();
				Logger.debug(TAG, "isConnectedToSSID():isWifiEnabled is false. SSID is not enquals,disconn:" + disconn);
				return CONNECT_TO_SSID_FAIL + 30;
			}
		} else {
			Logger.debug(TAG, "isConnectedToSSID():isWifiEnabled is false");
			return CONNECT_TO_FAIL + 50;
		}
	}

	/**
	 * Counts failed attempts across the recursive calls in closeWifi and is reset to 0 on success
	 * or after the last try.
	 */
	private int mRetry = 0;

	public boolean closeWifi() {
		try {
			Logger.debug(TAG, "closeWifi()");
			boolean after = wifiManager.setWifiEnabled(false);
			mRetry = 0;
			return after;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(TAG, "closeWifi():mRetry = " + mRetry + "." + e.toString());
			// Three attempts in total: failures raise mRetry to 1 and 2 and recurse, and the third
			// failure makes it 3, which stops, resets it and returns false.
			mRetry++;
			if (mRetry < 3) {
				return closeWifi();
			}
			mRetry = 0;
			return false;
		}
	}

	/**
	 * Reads the DHCP-assigned address, which is what the zero-prefix check in isConnectedToSsid
	 * inspects.
	 */
	String getIpAddress() {
		return IpAddressUtil.intToIp(wifiManager.getDhcpInfo().ipAddress);
	}

	// AP相关
	boolean isWifiApEnabled() {
		// Calls the hidden isWifiApEnabled method by reflection; any failure, including a missing
		// method, leaves the result false.
		boolean result = false;
		try {
			@SuppressWarnings("rawtypes")
			Class cl = wifiManager.getClass();
			Method m = cl.getMethod("isWifiApEnabled");
			result = (Boolean) m.invoke(wifiManager);
			Logger.debug(TAG, "isWifiApEnable():" + result);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(TAG, "setWifiApEnabled():" + e.toString());
		}
		return result;
	}

	boolean setWifiApEnabled(boolean enabled, String ssid) {
		boolean result = false;
		try {
			@SuppressWarnings("rawtypes")
			Class cl = wifiManager.getClass();
			// Looks up the hidden setWifiApEnabled(WifiConfiguration, boolean) method, so the
			// hotspot config from createWifiApConfig is passed even when disabling.
			Method m = cl.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
			WifiConfiguration configuration = createWifiApConfig(ssid);
			result = (Boolean) m.invoke(wifiManager, configuration, enabled);
			Logger.debug(TAG, "setWifiApEnabled you want " + enabled + ", return " + result);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(TAG, "setWifiApEnabled():" + e.toString());
		}
		return result;
	}

	boolean startScan() {
		boolean result = false;
		try {
			result = wifiManager.startScan();
			Logger.debug(TAG, "startScan():" + result);
		} catch (Throwable throwable) {
			throwable.printStackTrace();
			return false;
		}
		return result;
	}

	/**
	 * Returns null when scan results are unavailable, otherwise a possibly empty list of prefixed
	 * SSIDs.
	 */
	List getTargetSsids() {
		List<ScanResult> wifiList = null;
		try {
			wifiList = wifiManager.getScanResults();
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		if (wifiList == null)return null;
		List wifiSsids = new ArrayList();
		for (ScanResult result : wifiList) {
			if (!result.SSID.startsWith("tCTf1-")) {
				continue;
			}
			// Signal is bucketed into 0..4, so only levels 3 and 4 are kept.
			if (WifiManager.calculateSignalLevel(result.level, 5) > 2) {
				wifiSsids.add(result.SSID);
			}
		}
		return wifiSsids;
	}

	private static final String TAG = "WifiController";

	/**
	 * Returns 1 if Wi-Fi cannot be opened or the wait is interrupted, and 0 if already on the
	 * SSID. Otherwise it returns the isConnectedToSsid code plus 2 for a new configuration or plus
	 * 3 for a reused one; for example, being on another network gives 50, so the result is 52 or
	 * 53.
	 */
	int connectToSsid(String ssid, int securityType, String password) {
		Logger.debug(TAG, "isConnectedToSSIDBefore() isConnectedToSSIDBefore SSID:" + ssid);
		if (!openWifi()) {
			Logger.debug(TAG, "isConnectedToSSIDBefore() " + ssid + " false because openWifi false");
			return 1;
		}
		// 如果已经建立连接
		int connectedRet = isConnectedToSsid(ssid);
		if (connectedRet == 0) {
			Logger.info(TAG, "isConnectedToSSIDBefore isConnectToSSID TRUE");
			return 0;
		}
		Logger.info(TAG, "isConnectedToSSIDBefore isConnectToSSID FALSE");

		int wifiState = wifiManager.getWifiState();
		// No timeout: this blocks the calling thread until the state reads ENABLED or the thread is
		// interrupted, checking every 100 ms.
		while (wifiState != WifiManager.WIFI_STATE_ENABLED) {
			Logger.error(TAG, "isConnectedToSSIDBefore waiting...");
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				return 1;
			}
			wifiState = wifiManager.getWifiState();
		}

		WifiConfiguration ltWifiCfg = null;
		// Saved SSIDs are stored quoted, so the wanted SSID is quoted before comparing.
		List<WifiConfiguration> mWifiConfigs = wifiManager.getConfiguredNetworks();
		if (mWifiConfigs != null) {
			for (WifiConfiguration config : mWifiConfigs) {
				if (null == config) {
					continue;
				}

				if (null != config.SSID && ("\"" + ssid + "\"").equals(config.SSID)) {
					// With && binding tighter than ||, an entry matches when both passwords are
					// null or when the quoted password equals the stored key.
					if (password == null && config.preSharedKey == null || ("\"" + password + "\"").equals(config.preSharedKey)) {
						ltWifiCfg = config;
						Logger.debug(TAG, "isConnectedToSSIDBefore():find exist " + ssid);
						break;
					}
				}
			}
		}
		// The new network is added, enabled with the others disabled, and reconnected; the results
		// of these calls do not affect the returned code.
		if (null == ltWifiCfg) {
			ltWifiCfg = createWifiConfiguration(ssid, securityType, password);
			int networkID = wifiManager.addNetwork(ltWifiCfg);
			wifiManager.enableNetwork(networkID, true);
			wifiManager.reconnect();
			return connectedRet + 2;
		} else {
			boolean isEnable = wifiManager.enableNetwork(ltWifiCfg.networkId, true);
			Logger.debug(TAG, "isConnectedToSSIDBefore():WifiConfiguration exist, Enable network " + isEnable);

			boolean reconnect = wifiManager.reconnect();
			Logger.debug(TAG, "isConnectedToSSIDBefore() reconnect = " + reconnect);
			return connectedRet + 3;
		}
	}

	/**
	 * Priority 999999 ranks this network above other saved ones. Types 2 and 3 build the same
	 * WPA-PSK setup, and any other type sets only the SSID and priority.
	 */
	private WifiConfiguration createWifiConfiguration(String ssid, int securityType, String password) {
		WifiConfiguration ltWifiCfg = new WifiConfiguration();
		ltWifiCfg.priority = 999999;
		ltWifiCfg.SSID = "\"" + ssid + "\"";
		switch (securityType) {
		case 0: {
			ltWifiCfg.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
			break;
		case 1: {
			/**
			 * 需要设置pesharekey,或者密码
			 */
			ltWifiCfg.wepKeys[0] = "\"" + password + "\"";
			ltWifiCfg.wepTxKeyIndex = 0;
			ltWifiCfg.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			ltWifiCfg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			ltWifiCfg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			ltWifiCfg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
			ltWifiCfg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
			ltWifiCfg.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
			break;
		case 2: {
			ltWifiCfg.preSharedKey = "\"" + password + "\"";
			ltWifiCfg.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			ltWifiCfg.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
			break;
		case 3: {
			ltWifiCfg.preSharedKey = "\"" + password + "\"";
			ltWifiCfg.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			ltWifiCfg.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
			break;
		}
		return ltWifiCfg;
	}

	/**
	 * Builds an open hotspot config and tries to write the SSID, security and DHCP flag into a
	 * hidden per-profile object by reflection.
	 */
	private WifiConfiguration createWifiApConfig(String ssid) {
		WifiConfiguration conf = new WifiConfiguration();

		// 设置为开放模式
		conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		try {
			// getDeclaredField throws when the field does not exist, which sends control to the
			// catch block that sets the standard SSID field.
			Field mWifiConfigProfileField = WifiConfiguration.class.getDeclaredField("mWifiApProfile");
			mWifiConfigProfileField.setAccessible(true);
			Object mWifiConfig = mWifiConfigProfileField.get(conf); // 获取WifiApProfile实例
			mWifiConfigProfileField.setAccessible(false);
			// When the field exists but holds null, none of the profile values are written.
			if (null != mWifiConfig) {
				Field mSSID = mWifiConfig.getClass().getDeclaredField("SSID");
				mSSID.setAccessible(true);
				mSSID.set(mWifiConfig, "tCTf1-" + ssid);
				mSSID.setAccessible(false);
				Field mSecureType = mWifiConfig.getClass().getDeclaredField("secureType");
				mSecureType.setAccessible(true);
				mSecureType.set(mWifiConfig, "open");
				mSecureType.setAccessible(false);

				Field mDHCPEnable = mWifiConfig.getClass().getDeclaredField("dhcpEnable");
				mDHCPEnable.setAccessible(true);

				mDHCPEnable.set(mWifiConfig, 1);
				mDHCPEnable.setAccessible(false);
			}
		} catch (Exception e) {
			// fall back to the plain SSID field when the profile field is missing
			conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			conf.SSID = "tCTf1-" + ssid;
		}

		return conf;

	}

	public void disconnectAp() {
		Logger.debug(TAG, "disConnectAP");
		wifiManager.disconnect();
	}

	/**
	 * Unlike connectToSsid it never creates a configuration; an id absent from the saved list
	 * gives false.
	 */
	private boolean connectToNetworkId(int networkId) {
		Logger.debug(TAG, "connect() isConnectedToNetworkIdBefore networkId:" + networkId);
		if (!openWifi()) {
			Logger.debug(TAG, "connect() " + networkId + " false because openWifi false");
			return false;
		}

		int wifiState = wifiManager.getWifiState();
		// Same unbounded 100 ms wait for the enabled state as in connectToSsid.
		while (wifiState != WifiManager.WIFI_STATE_ENABLED) {
			Logger.error(TAG, "connect waiting...");
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				return false;
			}
			wifiState = wifiManager.getWifiState();
		}

		if (isConnectedToNetworkId(networkId)) {
			Logger.info(TAG, "connect isConnectedToNetworkId TRUE");
			return true;
		} else {
			Logger.info(TAG, "connect isConnectedToNetworkId FALSE");
		}

		WifiConfiguration ltWifiCfg = null;
		List<WifiConfiguration> wifiConfiguredNetworks = wifiManager.getConfiguredNetworks();
		if (wifiConfiguredNetworks != null) {
			for (WifiConfiguration config : wifiConfiguredNetworks) {
				if (null == config) {
					continue;
				}

				if (config.networkId == networkId) {
					ltWifiCfg = config;
					Logger.debug(TAG, "connect():find exist networkId = " + networkId + ", SSID = " + config.SSID);
					break;
				}
			}
		}
		if (null == ltWifiCfg) {
			Logger.error(TAG, "isConnectedToNetworkIdBefore NOT FOUND");
			return false;
		} else {
			boolean isEnable = wifiManager.enableNetwork(ltWifiCfg.networkId, true);
			Logger.debug(TAG, "connect():WifiConfiguration exist, Enable network " + isEnable);

			boolean reconnect = wifiManager.reconnect();
			Logger.debug(TAG, "connect() reconnect = " + reconnect);
			// Success here means only that the reconnect request was accepted, not that the link
			// is up.
			return reconnect;
		}
	}

	/**
	 * A mismatched network id disconnects the current network as a side effect before returning
	 * false.
	 */
	private boolean isConnectedToNetworkId(int networkId) {
		if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo == null) {
				Logger.debug(TAG, "isConnectedToSSID():isWifiEnabled is false. WifiInfo is null");
				return false;
			}

			int connectedNetworkId = wifiInfo.getNetworkId();
			// The platform reports -1 when no network is associated.
			if (connectedNetworkId == -1) {
				Logger.debug(TAG, "isConnectedToNetworkId():isWifiEnabled is false. connectedNetworkId is -1");
				return false;
			} else if (connectedNetworkId == networkId) {
				String ip = getIpAddress();
				Logger.debug(TAG, "isConnectedToNetworkId():isWifiEnabled is true. getIpAddressFromDHCP = " + ip);
				return true;
			} else {
				boolean disconn = wifiManager.disconnect();
				Logger.debug(TAG, "isConnectedToSSID():isWifiEnabled is false. SSID is not enquals,disconn:" + disconn);
			}
		} else {
			Logger.debug(TAG, "isConnectedToSSID():isWifiEnabled is false");
		}
		return false;
	}
}
