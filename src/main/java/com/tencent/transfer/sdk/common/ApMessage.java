/*
 * Lists access point connection messages: no message, or connection timeout.
 */
package com.tencent.transfer.sdk.common;

public enum ApMessage {
	/**
	 * 无消息
	 */
	MSG_CON_AP_NONE,
	/**
	 * 连接超时
	 */
	MSG_CONN_AP_TIMEOUT;
}
