/*
 * Implements HeartbeatTimer as one boolean flag: start() clears it, reset() sets it, and
 * isRunning() reports whether reset() has run since the last start().
 */
package com.tencent.transfer.services.transfer.session;

import com.tencent.transfer.services.socketdelegate.HeartbeatTimer;

class SendFlagListener implements HeartbeatTimer {

	private boolean flagSet;

	final NetServer mOwner;

	SendFlagListener(NetServer owner) {
		mOwner = owner;
		this.flagSet = false;
	}

	@Override
	public void start() {
		this.flagSet = false;
	}

	@Override
	public boolean isRunning() {
		return this.flagSet;
	}

	@Override
	public void reset() {
		this.flagSet = true;
	}
}
