package com.tencent.transfer.apps.client;

/**
 * <p>Title: ClientListener</p>
 *
 * <p>Description: 客户端连接事件监听器</p>
 *
 */
public interface ClientListener {

	/**
	 * <p>Called for each client connection event.</p>
	 *
	 * @param event the event
	 */
	public void onClientEvent(ClientEvent event);
}
