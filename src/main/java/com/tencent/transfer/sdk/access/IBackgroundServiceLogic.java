package com.tencent.transfer.sdk.access;

import android.content.Context;

/***
 * 后台Service控制类
 * 
 * 
 */
public interface IBackgroundServiceLogic {
	/***
	 * 设置日志输出
	 */
	public void setLog(boolean logcat, boolean wToSDCard, String pathName,
			boolean isCatchException);
	
	/***
	 * 初始化Service运行
	 */
	public void initForSdk(Context context, boolean needForceFor2G3G);

	/***
	 * 停止Service
	 */
	public void stopBackgroundService(Context context);
	
	/***
	 * 后台运行
	 */
	public void attachBackground(Context context, ILogicObsv _obsv);

}
