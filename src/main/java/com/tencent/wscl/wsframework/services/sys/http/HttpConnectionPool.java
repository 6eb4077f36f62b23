/*
 * Process-wide singleton that counts open HttpConnection objects and allows at most five.
 * openConnection returns null at the limit instead of waiting. releaseConnection decrements the
 * count, closes the connection and calls notify.
 */
package com.tencent.wscl.wsframework.services.sys.http;

public class HttpConnectionPool {


	private int connectionCount = 0;

	private static Object lock = new Object();

	private static HttpConnectionPool instance = null;

	private HttpConnectionPool() {

	}

	public static HttpConnectionPool getInstance() {
		synchronized (lock) {
			if (null != instance)
				return instance;
			if (instance == null) {
				instance = new HttpConnectionPool();
			}
			return instance;
		}
	}

	public synchronized HttpConnection openConnection(String domain) {

		if (null == domain)
			return null;

		// 最多同时打开5个连接
		if (connectionCount >= 5) {
			return null;
		}
		HttpConnection hc = new HttpConnection(domain);
		connectionCount++;
		return hc;
	}

	/**
	 * 
	 * 此方法调用后，connection不能再被使用
	 */
	public synchronized void releaseConnection(HttpConnection httpCon) {
		if (null == httpCon)
			return;

		// Each successful open needs exactly one matching release to keep the count correct.
		connectionCount--;
		try {
			httpCon.close();
		} finally {
			notify();
		}
	}
}
