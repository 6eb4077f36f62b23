package com.tencent.transfer.sdk.access;

/***
 * 数据提供者的逻辑接口
 * 
 * 
 */
public interface IServerLogic extends ICommonTransferLogic {

	/***
	 * 打开WIFI
	 */
	public void openWifi();

	/***
	 * 同接收者连接，发送信息
	 * 
	 * @param connectType
	 *            连接类型：(连接指定AP：0;扫描二维码：1)
	 */
	public void startAPConnection(String devName, int connectType);

	/***
	 * 主动向发送方获取发送主机设备信息
	 */
	public void asReceiverInfoRequest(int delay);

	/***
	 * 接收方的主动退出
	 */
	public void receiverExit();

	/***
	 * 回复接收者发送请求
	 */
	public void receiverIsAccept(boolean isAccept);

	/***
	 * 设定导入是否需要用户确认
	 */
	public void setIsNeedUserConfirm(boolean isNeed);

	/***
	 * 清理所有连接和数据
	 */
	public void clearStatus();
}
