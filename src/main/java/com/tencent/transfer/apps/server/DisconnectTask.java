/*
 * Runnable that ServerConnection runs on its own thread to close the delegate's socket.
 */
package com.tencent.transfer.apps.server;

class DisconnectTask implements Runnable {
	
	final ServerConnection owner;
	DisconnectTask(ServerConnection owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.socketDelegate.disconnect();
	}
		
}
