/*
 * Single-slot blocking queue: poll and offer each wait up to timeoutSeconds, 10 by default. A
 * timed-out or interrupted poll returns null, and a timed-out offer drops the item.
 */
package com.tencent.wscl.wsframework.services.sys.background;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class TimedQueue {

	private int timeoutSeconds=10;
	/**
	 * Capacity 1, so a second offer waits until a poll takes the first item or the timeout passes.
	 */
	private LinkedBlockingQueue queue=new LinkedBlockingQueue(1);
	
	public void clear() {
		queue.clear();
	}
	
	public void setTimeout(int timeoutSeconds) {
		this.timeoutSeconds=timeoutSeconds;
	}
	
	public Object poll() {
		Object ret=null;
		try {
			ret=queue.poll(timeoutSeconds, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
		}
		return ret;
	}
	
	public void offer(Object obj) {
		try {
			queue.offer(obj,timeoutSeconds,TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
