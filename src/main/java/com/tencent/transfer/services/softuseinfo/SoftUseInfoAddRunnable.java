/*
 * Stores one usage record through SoftUseInfoUploadManager.addLog. The shorter constructors
 * default type to 1 and param to null. The base is built without a server uploader, because this
 * task only writes to the local table.
 */
package com.tencent.transfer.services.softuseinfo;

import com.tencent.wscl.wsframework.services.callback.MessageCallback;

/**
 * add log to databse runnable
 */

class SoftUseInfoAddRunnable extends SoftUseInfoRunnable {
	int featureId;
	int type;
	String param;

	public SoftUseInfoAddRunnable(MessageCallback callback, int featureId) {
		this(callback, featureId, 1, null);
	}

	public SoftUseInfoAddRunnable(MessageCallback callback, int featureId,
			String param) {
		this(callback, featureId, 1, param);
	}

	public SoftUseInfoAddRunnable(MessageCallback callback, int featureId,
			int type, String param) {
		super(callback, false);
		this.featureId = featureId;
		this.type = type;
		this.param = param;
	}

	@Override
	public void run() {
		uploadManager.addLog(featureId, type, param);
	}
}
