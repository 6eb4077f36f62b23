/*
 * Wraps each usage-record operation in its task object and passes it to TaskExecutorBase.execute,
 * so callers only enqueue work and do not wait for the database or the network. Every task is
 * built with a null callback. The upload tasks ask their manager for a server uploader, while the
 * add and update tasks only touch the local table.
 */
package com.tencent.transfer.services.softuseinfo;

import android.content.Context;

import com.tencent.wscl.wsframework.services.callback.TaskExecutorBase;

/**
 * Runnable scheduler: each post runs on the executor's worker threads.
 * 
 */

public class SoftUseInfoScheduler extends TaskExecutorBase {

	/**
	 * Stores a record with type 1 and no parameter text.
	 */
	public void postAddLog(int featureId) {
		SoftUseInfoAddRunnable runnable = new SoftUseInfoAddRunnable(null,
				featureId);
		execute(runnable);
	}

	public void postAddLogWithParam(int featureId, String param) {
		SoftUseInfoAddRunnable runnable = new SoftUseInfoAddRunnable(null,
				featureId, param);
		execute(runnable);
	}

	/**
	 * Here param is the type stored in the record's succ column, and paramStr is the text stored
	 * in param_values.
	 */
	public void postAddLogWithType(int featureId, int param, String paramStr) {
		SoftUseInfoAddRunnable runnable = new SoftUseInfoAddRunnable(null,
				featureId, param, paramStr);
		execute(runnable);
	}

	/**
	 * Rewrites the newest record for featureId instead of adding a new one; nothing changes if no
	 * record exists for it.
	 */
	public void postUpdateLog(int featureId, int type, String param) {
		SoftUseInfoUpdateRunnable runnable = new SoftUseInfoUpdateRunnable(
				null, featureId, type, param);
		execute(runnable);
	}

	public void postDelayedUpload(boolean delayFirst) {
		SoftUseInfoDelayedUploadRunnable runnable = new SoftUseInfoDelayedUploadRunnable(
				null, delayFirst);
		execute(runnable);
	}
	
	/**
	 * upload after exit 
	 * 
	 * @param retryTimes retry times
	 * @param CALL_FROM 0 from exit, 1 from net change, 2 from alarm
	 * @param context context
	 */
	public void postUploadAfterExit(int retryTimes, int CALL_FROM, Context context) {	
		// The true argument makes the task's manager create an uploader. retryTimes bounds the
		// immediate retries, and CALL_FROM picks how alarms are handled after a final failure.
		SoftUseInfoUploadAfterExitRunnable runnable = new SoftUseInfoUploadAfterExitRunnable(
				null, true, retryTimes, CALL_FROM, context);
		execute(runnable);
	}
	
	/**
	 * Uploads everything and then clears the table, even when the upload fails.
	 */
	public void postLocalDelAll() {
		SoftUseInfoLocalDelAllRunnable runnable = new SoftUseInfoLocalDelAllRunnable(
				null, true);
		execute(runnable);
	}
	
	public void postImportantLogUpload(boolean failThenUpload) {
		ImportantLogUploadRunnable runnable = new ImportantLogUploadRunnable(
				null, failThenUpload);
		execute(runnable);
	}
	
	public void postImportantLogDelete() {
		ImportantLogDeleteRunnable runnable = new ImportantLogDeleteRunnable(
				null);
		execute(runnable);
	}
}
