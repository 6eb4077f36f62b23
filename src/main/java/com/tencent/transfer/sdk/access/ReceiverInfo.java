/*
 * Value holder for a receiver's reply. Its type field takes CONNECT_AP_BY_LIST_OR_AUTO (0) or
 * CONNECT_AP_SCAN_QR_CODE (1), the same values startAPConnection documents for connectType.
 */
package com.tencent.transfer.sdk.access;

/**
 * 接收方信息回复协议的类
 * 
 */
public class ReceiverInfo {

	// 接收方信息请求类
	/**
	 * 通过wifi列表连接ap 自动连接并接受对方信息
	 */
	public static final int CONNECT_AP_BY_LIST_OR_AUTO = 0;

	/**
	 * 通过扫描二维码接受对方信息
	 */
	public static final int CONNECT_AP_SCAN_QR_CODE = 1;
	
	public String devName;

	public boolean isHasSdcard;

	public int availableSpaceInM;
	
	public int type;

	public ReceiverInfo(String _devName, boolean _isHasSdcard, int _availableSpaceInM, int _type) {
		devName = _devName;
		isHasSdcard = _isHasSdcard;
		availableSpaceInM = _availableSpaceInM;
		type = _type;
	}

}
