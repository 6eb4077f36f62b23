/*
 * Int message codes, some literal and others offsets from the base constants OPEN_AP (0) and
 * MSG_HTTP_BASE (1000). Every value is distinct: 0, 1, 7 to 11, 18 to 27, 101, 102 and 1001 to
 * 1018, so a new code must avoid these ranges.
 */
package com.tencent.transfer.sdk.access;

/***
 * 消息ID定义
 * 
 */
public interface MessageIdDef {

	public static final int OPEN_AP = 0;
	/**
	 * Resolves to 27 (0 + 27), the highest of the OPEN_AP-relative codes.
	 */
	public static final int OPEN_AP_SUCCESS = OPEN_AP + 27;
	public static final int UPDATE_ALL = 11;

	/**
	 * Recive
	 */

	public static final int CREATE_AP_SUCCESS = OPEN_AP + 19;

	/**
	 * Send
	 */

	public static final int CLIENT_DEVICE_LIST_NULL = OPEN_AP + 21;
	public static final int SERVER_CONNECT_NULL = OPEN_AP + 22;
	public static final int SERVER_RESEARCH = OPEN_AP + 23;

	public static final int CLIENT_SHOW_RESULT = OPEN_AP + 24;

	public static final int MSG_IMPORT_DATA_2_DB = OPEN_AP + 25;

	/***
	 * 自动连接类型消息
	 */
	public static final int MSG_AUTO_CONNECT_AP = 101;

	/**
	 * 102 follows MSG_AUTO_CONNECT_AP, keeping the auto-connect pair clear of the 0 to 27 codes.
	 */
	public static final int MSG_POST_CONNECT_AP = 102;

	public static final int DEVICE_CONNECT_SOCKET_CLOSE = 7;

	public static final int DEVICE_CONNECT_SOCKET_FAIL = 8;

	public static final int PROGRESS_CHANGE = 9;

	public static final int BACKGROUND_SERVICE_STARTED = 10;

	public static final int DEVICE_LIST_UPDATE = 1;

	/**
	 * 18 sits just below CREATE_AP_SUCCESS (19), so the AP outcome codes run 18 to 20.
	 */
	public static final int CONNECT_AP_FAIL = 18;

	public static final int CREATE_AP_FAIL = OPEN_AP + 20;

	public static final int AIRMODE_CANNOT_OPEN_WIFI = OPEN_AP + 26;

	/**
	 * Base for the HTTP group: adding 1 to 18 gives 1001 to 1018, far above the other codes (at
	 * most 102).
	 */
	public static final int MSG_HTTP_BASE = 1000;

	public static final int MSG_HTTP_CONNECT_AP = MSG_HTTP_BASE + 1;
	public static final int MSG_HTTP_RECEIVER_EXIT_REQUEST = MSG_HTTP_BASE + 2;
	public static final int MSG_HTTP_RECEIVER_EXIT_RESPONE = MSG_HTTP_BASE + 3;
	public static final int MSG_HTTP_SEND_REQUEST = MSG_HTTP_BASE + 4;
	public static final int MSG_HTTP_SEND_RESPONE = MSG_HTTP_BASE + 5;
	public static final int MSG_HTTP_SEND_RESPONE_FAIL = MSG_HTTP_BASE + 6;
	public static final int MSG_HTTP_BEGIN_TRANSFER = MSG_HTTP_BASE + 7;
	public static final int MSG_HTTP_SENDER_EXIT_REQUEST = MSG_HTTP_BASE + 8;
	public static final int MSG_HTTP_SENDER_EXIT_RESPONE = MSG_HTTP_BASE + 9;
	public static final int MSG_HTTP_AS_RECEIVER_RESPONE = MSG_HTTP_BASE + 10;
	public static final int MSG_HTTP_AS_RECEIVER_RESPONE_FAIL = MSG_HTTP_BASE + 11;
	public static final int MSG_HTTP_AS_RECEIVER_RESPONE_REJECT = MSG_HTTP_BASE + 12;
	public static final int MSG_HTTP_START_HTTP_FAIL = MSG_HTTP_BASE + 13;
	public static final int MSG_HTTP_REJECT_RECEIVER_CONNECT = MSG_HTTP_BASE + 14;
	public static final int MSG_HTTP_SEND_REQUEST_NO_SDCARD = MSG_HTTP_BASE + 15;
	public static final int MSG_HTTP_SEND_REQUEST_SDCARD_NO_ENOUGH_SPACE = MSG_HTTP_BASE + 16;
	public static final int MSG_HTTP_START_HTTP_SUCC = MSG_HTTP_BASE + 17;
	/**
	 * Highest HTTP code, 1018; the next one would be MSG_HTTP_BASE + 19.
	 */
	public static final int MSG_HTTP_START_HTTP_OPTIONAL = MSG_HTTP_BASE + 18;
}
