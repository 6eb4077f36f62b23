/*
 * Callbacks through which a client transfer reports its start, stop, pause, resume, per-type
 * progress, per-type completion and errors.
 */
package com.tencent.transfer.services.transfer.machine;

import com.tencent.transfer.services.transfer.DataType;

public interface ClientCallback {
	void onStart();

	void onStop();

	void onFinish(DataType type);

	void onProgress(DataType type, DataStatus status, int current, int total);

	void onError(DataType type, int code, int retCode, String msg);

	void onPause();

	void onResume();
}
