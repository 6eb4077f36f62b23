package com.tencent.transfer.background.connect.client;

/**
 * 数据传输的Client端，供UI调用的背景服务接口类
 */
public interface ConnectClientBack {
	/**
	 * ConnectClientBackClient keeps only the latest listener passed here.
	 */
	public void addListener(ConnectClientListener listener);

	/**
	 * 发起连接请求
	 * 
	 * @param ip 它机IP
	 * @param port 它机端口
	 */
	public void connect(String ip,int port);

	public void disConnect();
}
