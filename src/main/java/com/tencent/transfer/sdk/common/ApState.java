package com.tencent.transfer.sdk.common;

/**
 * Carries no explicit values, so callers can rely only on names or ordinals.
 */
public enum ApState {
	/**
	 * 打开Ap成功
	 */
	AP_OPEN_SUCC,
	/**
	 * 打开Ap失败
	 */
	AP_OPEN_FAIL,
	/**
	 * 关闭Ap
	 */
	AP_CLOSE,
	/**
	 * 正在打开Ap
	 */
	AP_OPENING;
}
