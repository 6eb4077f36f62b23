package com.tencent.transfer.apps.server;

/**
 * <p>Title: ServerListener</p>
 *
 * <p>Description: 服务器端连接事件监听器</p>
 *
 */
public interface ServerListener {

	/**
	 * <p>Called for each server connection event.</p>
	 *
	 * @param event the event
	 */
	public void onServerEvent(ServerEvent event);

}
