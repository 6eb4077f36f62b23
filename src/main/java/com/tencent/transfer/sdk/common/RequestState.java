/*
 * Tracks a request's progress in three states, each with an int code from getValue.
 */
package com.tencent.transfer.sdk.common;

public enum RequestState {
	/**
	 * 尚未发送请求
	 */
	BEFORE_REQUEST(0),
	/**
	 * 正在发送请求
	 */
	REQUESTING(1),
	/**
	 * 请求成功
	 */
	SUCCESS(2);

	private int value;

	RequestState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
