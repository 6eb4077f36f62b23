/*
 * Base for the usage-record tasks. Each instance builds its own SoftUseInfoUploadManager, and the
 * flag decides whether that manager creates a server uploader.
 */
package com.tencent.transfer.services.softuseinfo;

import com.tencent.wscl.wsframework.services.callback.CallbackRunnable;
import com.tencent.wscl.wsframework.services.callback.MessageCallback;

abstract class SoftUseInfoRunnable extends CallbackRunnable {
	SoftUseInfoUploadManager uploadManager;

	public SoftUseInfoRunnable(MessageCallback callback, boolean uploaderIsMust) {
		super(callback);
		uploadManager = new SoftUseInfoUploadManager(uploaderIsMust);
	}
}
