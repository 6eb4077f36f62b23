/*
 * Drives a restore from the FileInfo entries that a backup produced. sendItems sets the photo map
 * entry aside, queues the other entries, and starts one RestoreWorker thread per queued entry, all
 * polling the same queue. Workers report through a RestoreListener, which forwards events to the
 * TransferListener set by setListener. Each worker's onFinished calls finishRestore, and only the
 * last one deletes the restored files and reports the result code. setListener must be called
 * before sendItems, because sendItems uses the callback at once.
 */
package com.tencent.transfer.services.localdata;

import android.content.Context;

import com.tencent.transfer.services.sync.callback.DataSession;
import com.tencent.transfer.services.sync.callback.FileInfo;
import com.tencent.transfer.services.sync.callback.TransferListener;
import com.tencent.wscl.util.Logger;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The process to restore local data.
 */
public class LocalRestoreProcess implements DataSession {
	/**
	 * Guarded by its own monitor in startWorkers and finishRestore.
	 */
	private List workers = new LinkedList();
	private boolean restoreEnded;
	private Queue pendingEntries = new LinkedBlockingQueue();
	private FileInfo headerEntry;
	private Context context;
	/**
	 * Shared with RestoreListener so that callback events from different workers don't interleave.
	 */
	static final Object LOCK = new Object();
	TransferListener callback;
	private ImportListener listener;
	private int resultCode;
	private String basePath;

	public LocalRestoreProcess(Context context) {
		this.context = context;
	}

	@Override
	public void setListener(TransferListener restoreCallback) {
		this.callback = restoreCallback;
	}

	@Override
	public void sendItems(List srcItems) {
		callback.onComplete();
		// The result starts at 1; RestoreListener overwrites it with any per-type outcome other
		// than 1.
		setResultCode(1);

		if (srcItems != null) {
			for (Iterator i = srcItems.iterator(); i.hasNext();) {
				FileInfo entity = (FileInfo) i.next();
				if (entity == null) {
					continue;
				}

				// Each entry overwrites basePath, so the last non-null entry decides which
				// directory finishRestore removes.
				basePath = entity.name;
				// Type 1 is the photo map entry.
				if (entity.type == 1) {
					headerEntry = entity;
					callback.onResult(true);
				} else {
					pendingEntries.add(entity);
				}
			}
		}

		startWorkers();
	}

	private void startWorkers() {
		// With nothing queued, no worker runs, so stop is reported here with code 0.
		if (pendingEntries.peek() == null) {
			callback.onStop(0);
			return;
		}

		if (listener == null) {
			listener = new RestoreListener(this);
		}

		// One worker per entry; a worker that finds the queue already drained finishes at once.
		final int workerNum = pendingEntries.size();
		synchronized (workers) {
			restoreEnded = false;
			for (int i = 0; i < workerNum; i++) {
				RestoreWorker worker = new RestoreWorker(context, pendingEntries, headerEntry, listener);
				worker.start();
				workers.add(worker);
			}
		}
	}

	/**
	 * Each worker calls this when it finishes. Only the first call that finds every worker finished
	 * cleans up and reports stop.
	 */
	final void finishRestore() {
		synchronized (workers) {
			for (Iterator iter = workers.iterator(); iter.hasNext();) {
				RestoreWorker worker = (RestoreWorker) iter.next();
				if (!worker.isFinished()) {
					return;
				}
			}
			if (restoreEnded) {
				return;
			}
			restoreEnded = true;
		}

		Logger.info("LocalDataRestoreProcess", "handleAllEnd()");
		try {
			// Delete the restored files and their directory.
			File dirPathFile = new File(basePath);
			if (dirPathFile.isDirectory()) {
				String[] fileList = dirPathFile.list();
				for (int i = 0; i < fileList.length; i++) {
					// Paths are built by plain concatenation, so basePath needs a trailing
					// separator to point inside the directory.
					File fileEntity = new File(basePath + fileList[i]);
					if (!fileEntity.isDirectory()) {
						fileEntity.delete();
					}
				}
				// Subdirectories are left in place, and deleting a directory that is not empty
				// returns false.
				dirPathFile.delete();
			}
		} catch (Throwable e) {
			Logger.error("LocalDataRestoreProcess", "handleAllEnd() e = " + e.toString());
		} finally {
			// Runs even if deletion throws, so the stop is always reported once the last worker
			// finishes.
			callback.onStop(getResultCode());
		}
	}

	/**
	 * Sets the cancel flag on every started worker; each worker checks it before each queue poll,
	 * batch and photo.
	 */
	@Override
	public void start() {
		for (Iterator iter = workers.iterator(); iter.hasNext();) {
			RestoreWorker worker = (RestoreWorker) iter.next();
			if (worker == null) {
				continue;
			}

			worker.cancel();
		}
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
}
