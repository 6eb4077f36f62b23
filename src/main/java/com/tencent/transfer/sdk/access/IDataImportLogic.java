/*
 * Contract for an import job: start it with a scan result list, stop it, poll whether it runs, and
 * report through an ILogicObsv.
 */
package com.tencent.transfer.sdk.access;

import java.util.List;

/***
 * 数据导入控制类
 * 
 * 
 */
public interface IDataImportLogic {

	/***
	 * 开始导入
	 * 
	 */
	public void startImport(List scanResult);

	/***
	 * 停止导入
	 */
	public void stopImport();

	/***
	 * 导入是否进行中
	 */
	public boolean isImportIng();

	/***
	 * 外部观察者的设定
	 */
	public void setObserver(ILogicObsv _obsv);

	/**
	 * Reads the flag that setIsSendNotification stores.
	 */
	public boolean isSendNotification();

	public void setIsSendNotification(boolean isSendNotification);
}
