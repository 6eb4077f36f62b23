package com.tencent.transfer.apps.server;

class RestartListenTask implements Runnable {
	
	final ServerConnection owner;
	
	/**
	 * <p>Constructor RestartListenTask.</p>
	 *
	 * @param owner a {@link com.tencent.transfer.apps.server.ServerConnection} instance
	 */
	RestartListenTask(ServerConnection owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		// This listens again with the connection's own selfListener and runs on the RESTARTLISTEN
		// thread.
		owner.socketDelegate.listenForConnection(owner.selfListener);
	}
}
