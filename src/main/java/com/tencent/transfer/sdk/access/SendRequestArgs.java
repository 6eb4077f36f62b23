/*
 * Bundles the three values of a sender's transfer request, the form senderAskToSend receives; the
 * constructor sets every field.
 */
package com.tencent.transfer.sdk.access;

import java.util.List;

/***
 * 对发送请求的参数进行简化
 * 
 * 
 */
public class SendRequestArgs {
	
	/***
	 * 发送者主机名称
	 */
	public String senderName;

	/***
	 * 发送者提出要传输的数据
	 */
	public List dataList;

	/***
	 * 发送者版本号
	 */
	public int versionCode = 0;

	public SendRequestArgs(String _senderName, List _dataList, int _versionCode) {
		senderName = _senderName;
		dataList = _dataList;
		versionCode = _versionCode;
	}
}
