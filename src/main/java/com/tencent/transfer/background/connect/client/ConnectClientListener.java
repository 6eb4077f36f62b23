/*
 * Callbacks through which ConnectClientBackClient reports connection results to the UI.
 */
package com.tencent.transfer.background.connect.client;

public interface ConnectClientListener
{
	public void onDisconnected(String msg);

	public void onError(int code,String msg);

	public void onConnected();
}
