/*
 * Waits on the sender side for a receiver to reconnect. waitForReceiverToConnect attaches a
 * SenderWaitCallback to a ConnectHttpServer, and that callback reports through notifyListener to
 * the ReceiverInfoListener. senderApName is static and shared by all instances.
 */
package com.tencent.transfer.apps.reconnect;

import com.tencent.transfer.apps.connect.ConnectHttpServer;
import com.tencent.transfer.apps.connect.ServerMessageListenerAdapter;
import com.tencent.wscl.util.Logger;

/**
 * @brief 发送端重连等待接收端
 */
public class SenderReconnector {
	
	private static String senderApName;
	private ReceiverInfoListener listener;
	
	public static void setSenderApName(String senderApName) {
	    SenderReconnector.senderApName = senderApName;
    }

	public void setListener(ReceiverInfoListener listener) {
		this.listener = listener;
	}
	
	public boolean isSenderReachable() {
		return new IpReachabilityTester(null).isIpReachable(senderApName);
	}
	
	private ConnectHttpServer receiverWaiter;
	
	/**
	 * @brief 等待接收端连接
	 */
	public void waitForReceiverToConnect() {
		Logger.info("SenderReconnect", "begin waitForReceiverToConnect");
		// Created lazily and reused, so repeated calls only reattach the callback.
		if (null == receiverWaiter) {
			receiverWaiter = new ConnectHttpServer();
		}
		receiverWaiter.setListener(waitCallback);
	}
	
	private ServerMessageListenerAdapter waitCallback = new SenderWaitCallback(this);
	
	/**
	 * @brief 通知监听者,发方获取接收方信息
	 * @param isSuccess 是否成功
	 * @param ip 发方ip
	 * @param receiverApName 发方接入app名称
	 */
	final void notifyListener(boolean isSuccess, String ip, String ReceiverApName) {
		// Without a listener the result is dropped.
		if (null != listener) {
			listener.onReceiverInfo(isSuccess, ip, ReceiverApName);
		}
	}
}
