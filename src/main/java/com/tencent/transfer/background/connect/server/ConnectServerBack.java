/*
 * UI-facing operations of the server connection service: register a listener, start or stop
 * listening, disconnect.
 */
package com.tencent.transfer.background.connect.server;

public interface ConnectServerBack {
	public void addListener(ConnectListener listener);

	/**
	 * 告诉服务侧启动监听
	 */
	public void startListen(int bindPort);
	
	public void stopListen();
	
	public void disConnect();
}
