/*
 * Formats an IPv4 address held low byte first as dotted text, reading its four bytes from lowest
 * to highest.
 */
package com.tencent.wscl.framework.util.net;

/**
 * IPv4 addresses as Android's DhcpInfo and WifiInfo hold them: an int with the first byte lowest.
 */
public class IpAddressUtil {

	/**
	 * 0x0100A8C0 gives "192.168.0.1"; 0 gives "0.0.0.0".
	 */
	public static String intToIp(int ip) {
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >>> 24) & 0xFF);
	}
}
