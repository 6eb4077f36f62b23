/*
 * Lets SenderReconnector report a receiver's reconnection, with its ip and name.
 */
package com.tencent.transfer.apps.reconnect;

/**
 * @brief 发送端用来接收重连消息，用于通知发送端接收端是否重连成功
 */
public interface ReceiverInfoListener {
	void onReceiverInfo(boolean success, String ip, String receiverApName);
}
