package com.tencent.transfer.sdk.access;

import com.tencent.transfer.services.httpserver.RequestResolver;

/***
 * Http通信的控制接口
 * 
 * 
 */
public interface IHttpLogic {

	/***
	 * 打开AP
	 */
	public void openAP();

	/***
	 * 关闭AP
	 */
	public void closeAP();

	/***
	 * WebServer初始化
	 */
	public void init(int port, String devName,
			RequestResolver httpRequestResolver);

	/***
	 * 启动WebService
	 */
	public void start();

	/***
	 * 终止WebService
	 */
	public void stop();

	/***
	 * 外部观察者的设定
	 */
	public void setObserver(ILogicObsv _obsv);
}
