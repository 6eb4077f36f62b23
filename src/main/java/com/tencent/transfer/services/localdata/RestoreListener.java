/*
 * Forwards worker import events to the TransferListener of the owning LocalRestoreProcess, holding
 * LocalRestoreProcess.LOCK so that concurrent workers report one at a time.
 */
package com.tencent.transfer.services.localdata;

import com.tencent.transfer.services.sync.callback.ProgressCounters;
import com.tencent.wscl.util.Logger;

/**
 * Restore listener.
 */
class RestoreListener implements ImportListener {
	final LocalRestoreProcess process;

	RestoreListener(LocalRestoreProcess process) {
		this.process = process;
	}

	@Override
	public void onDataBegin(int type) {
		synchronized (LocalRestoreProcess.LOCK) {
			Logger.info("LocalDataRestoreProcess", "ImportListener() onDataBegin dataType = " + type);

			process.callback.onCount(type);
		}
	}

	@Override
	public void onDataEnd(int type, ProgressCounters status) {
		synchronized (LocalRestoreProcess.LOCK) {
			Logger.info("LocalDataRestoreProcess", "ImportListener() onDataEnd dataType = " + type);

			// RestoreWorker sets total to 2 on cancel, 10 on a failed read and 20 when the store
			// is empty after import; any of these becomes the process result.
			if (status.total != 1) {
				process.setResultCode(status.total);
			}
			process.callback.onItem(type, status);
		}
	}

	@Override
	public void onProgress(int type, int current, int total) {
		synchronized (LocalRestoreProcess.LOCK) {
			Logger.info("LocalDataRestoreProcess", "ImportListener() onRestoreProgressChange dataType = " + type
					+ " current = " + current + " total = " + total);
			process.callback.onProgress(type, current, total);
		}
	}

	@Override
	public void onFinished() {
		// No lock is taken here because finishRestore synchronizes on the worker list itself.
		process.finishRestore();
	}
}
