/*
 * Outcome codes held in CommandState.result, which reset sets back to RET_SUCCESS.
 */
package com.tencent.transfer.services.transfer.command;

public enum ResultCode {
	RET_SUCCESS,
	RET_FAILED,
	// 数据错误
	RET_DATA_ERROR,
	// 网络错误
	RET_SOCKET_CLOSE,
	RET_SOCKET_UNREACHABLE,
	RET_NET_ERROR,
	RET_RECONNECT,
	RET_SEND_RECONNECT,
	RET_UNPACK_ERROR,
	RET_CLENT_DATAEND,
	RET_RECEIVE_SYNCINIT,
	RET_RECEIVE_ERROR_CMD,
	RET_RECEIVE_DATAEND,
	RET_RECEIVE_GETSTUFF,
	RET_RECEIVE_CANCEL,
	RET_RECEIVE_RECONNECT,
	RET_RECEIVE_SCGETSTUFF,
	RET_RECEIVE_SYNCEND,
	RET_WAIT_SCCANCEL_NET_CLOSE,
	;
	
	/**
	 * Returns a copy in declaration order, so callers may modify it freely.
	 */
	public static ResultCode[] getValues() {
		return (ResultCode[])values().clone();
	}
}
