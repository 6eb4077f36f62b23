/*
 * Front end of the WsHTTP service: each call wraps a URL and an optional body in an
 * HttpRequestTask. The async methods pass the task to the inherited executor, and sendSync runs it
 * on the calling thread.
 */
package com.tencent.wscl.wsframework.services.sys.http;

import android.os.Message;

import com.tencent.wscl.wsframework.services.callback.TaskExecutorBase;

public class HttpService extends TaskExecutorBase {

	/**
	 * The callback is wrapped so that what is set from arg1 before delivery. The request uses ID 0
	 * and 3 retries.
	 */
	public void sendAsync(String sUrl, byte[] postData, HttpResponseCallback callback) {
		HttpRequestTask htask = new HttpRequestTask(sUrl, postData, new HttpCallbackAdapter(callback));
		execute(htask); 
	}
	

	/**
	 * 异步请求，可指定请求ID和重试次数
	 */
	public void sendAsyncWithTimeout(String sUrl, byte[] postData, HttpResponseCallback callback, int qaReqId,
	        int maxRetryCount) {
		// Works like sendAsync, but passes the caller's request ID and retry count to the task.
		HttpRequestTask htask = new HttpRequestTask(sUrl, postData, new HttpCallbackAdapter(callback), qaReqId, maxRetryCount);
		execute(htask);
	}

	/**
	 * 同步方法,谨慎使用可能会阻塞调用线程
	 */
	public Message sendSync(String sUrl, byte[] postData) {
		// Runs on the calling thread with no callback, so the result message is returned directly.
		return HttpCallbackAdapter.toResultMessage(new HttpRequestTask(sUrl, postData, null).doRequest());
	}
}
