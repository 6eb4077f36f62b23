/*
 * Single-method callback that the logic interfaces accept through setObserver or attachBackground
 * to push android.os.Message objects.
 */
package com.tencent.transfer.sdk.access;

import android.os.Message;

/***
 * 控制类-UI相互通知接口
 * 
 * 
 */
public interface ILogicObsv {

	public void notifyMessage(Message msg);
}
