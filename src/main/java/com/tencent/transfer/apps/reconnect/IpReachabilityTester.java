/*
 * Checks whether a host answers within one second, using InetAddress.isReachable with a 1000 ms
 * timeout.
 */
package com.tencent.transfer.apps.reconnect;

import com.tencent.wscl.util.Logger;

import java.net.InetAddress;

/**
 * 测试ip是否可以到达
 */
class IpReachabilityTester {
	
	/**
	 * 回调 
	 */
    private ConnectionCallback callback;
    
	IpReachabilityTester(ConnectionCallback callback) {
		this.callback = callback;
	}
	
	boolean isIpReachable(final String ip) {
		try {
			Logger.info("IpTestConnect", "ip is " + ip);
			boolean isReach = InetAddress.getByName(ip).isReachable(1000);
			Logger.info("IpTestConnect", "isReach is " + isReach);
			return isReach;
		} catch (Exception e) {
			Logger.error("IpTestConnect", e.toString());
			return false;
		}
	}
}
