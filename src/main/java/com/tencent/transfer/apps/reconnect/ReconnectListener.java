/*
 * Receives ReceiverReconnector's reconnect result: success with code 0, failure with 1 or 3.
 */
package com.tencent.transfer.apps.reconnect;

/**
 * @brief 目前主要给接收端用，用于通知接收端是否重连成功
 */
public interface ReconnectListener {
	void onConnectResult(boolean success, int errCode);
}
