/*
 * Holds three distinct int codes, 1 through 3, with no behaviour or shared state.
 */
package com.tencent.transfer.sdk.access;

/**
 * 给客户端的可选请求
 * 
 * 
 */
public class HttpOptionRequestType {
	public static final int STILL_CHOOSING_DATA = 1;
	public static final int RECEIVER_NO_SD_CARD = 2;
	public static final int RECEIVER_SD_CARD_NOT_ENOUGH_SPACE = 3;
}
