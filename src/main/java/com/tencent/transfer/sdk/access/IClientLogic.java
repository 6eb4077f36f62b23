package com.tencent.transfer.sdk.access;

import java.util.List;

/***
 * 数据接收者的逻辑接口
 * 
 * 
 */
public interface IClientLogic extends ICommonTransferLogic {

	/***
	 * 打开AP
	 */
	public void openAP();

	/***
	 * 关闭AP
	 */
	public void closeAP();

	/***
	 * 发送方发送数据传输请求
	 */
	public void senderAskToSend(SendRequestArgs args);

	/***
	 * 发送方主动退出
	 */
	public void senderExit();

	/***
	 * 获得接收者列表
	 */
	public List getReceivers();

	/***
	 * 设置是否在数据传输中拒绝接收者连接
	 */
	public void setIsTransferingRejectReceiver(boolean _isTransferingRejectReceiver);

	/***
	 * 最大接收者连接数量控制
	 */
	public void setMaxReceiverNum(boolean ifLimit, int max);

	/***
	 * 发送可选请求
	 */
	public void sendOptionReqToReceiver(String ssid, int optionReq);
}
