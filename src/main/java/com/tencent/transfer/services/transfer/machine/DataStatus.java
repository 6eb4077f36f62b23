/*
 * Outcome of a data item, success or failure, passed with progress updates.
 */
package com.tencent.transfer.services.transfer.machine;

public enum DataStatus {
	EDATA_SUCC, EDATA_FAILED;
}
