/*
 * Stores a delay and may hold a java.util.Timer. stop cancels and purges that timer and clears the
 * reference, so repeated stops do nothing.
 */
package com.tencent.wscl.wsframework.services.sys.net2;

import com.tencent.wscl.util.Logger;

import java.util.Timer;

public class SecondTimer {
	private volatile long delay;
	private Timer timer;

	public void restart(int delay) {
		Logger.v("SecondTimer", "reStartTimer" + delay);
		this.setDelay(delay);
	}

	public void stop() {
		Logger.v("SecondTimer", "stopTimer");
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	private void setDelay(int delay) {
		this.delay = delay;
	}
}
