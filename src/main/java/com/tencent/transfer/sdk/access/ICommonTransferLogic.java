package com.tencent.transfer.sdk.access;

import java.util.List;

/***
 * 接收者和发送者之间的公共逻辑
 * 
 * 
 */
public interface ICommonTransferLogic {

	/***
	 * 开始传输数据
	 */
	public void startTransferData(List syncDataList);

	/***
	 * 取消传输数据
	 */
	public void cancelTransfer();

	/***
	 * 外部观察者的设定
	 */
	public void setObserver(ILogicObsv _obsv);
}
