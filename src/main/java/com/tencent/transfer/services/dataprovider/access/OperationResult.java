/*
 * Outcome of a provider operation: status starts as DATA_STATUS_SUCC and code as 0 until set.
 */
package com.tencent.transfer.services.dataprovider.access;

public class OperationResult {
	
	private DataStatus status = DataStatus.DATA_STATUS_SUCC;
	
	/**
	 * 操作错误码。
	 */
	private int code;

	public DataStatus getStatus() {
		return status;
	}

	public void setStatus(DataStatus status) {
		this.status = status;
	}

	public void setCode(int code) {
		this.code = code;
	}

}
