/*
 * Runnable that sends one HTTP request over a pooled connection and passes the result to its
 * listener as a Message. arg2 carries the request id, and arg1 carries the result code: 1 for HTTP
 * 200 with the response body in obj, 2 for any other status, 8 when prepare or send throws, and 9
 * when the pool is full.
 */
package com.tencent.wscl.wsframework.services.sys.http;

import android.os.Message;

import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.services.callback.CallbackRunnable;

import java.net.HttpURLConnection;

public class HttpRequestTask extends CallbackRunnable {
	private String url;
	private byte[] postData;
	
	//附加请求信息
	private int requestId = 0;
	private int retryCount = 3; 
	
	public HttpRequestTask(String url, byte[] postData, HttpCallbackAdapter cballback) {
		// Uses request id 0 and a retry count of 3.
		this(url, postData, cballback, 0, 3);
		
	}
	
	public HttpRequestTask(String url, byte[] postData, HttpCallbackAdapter cballback, int requestId, int retryCount) {
		super(cballback);
		this.url = url;
		this.postData = postData;
		
		this.requestId = requestId;
		this.retryCount = retryCount;
	}

	
	public Message doRequest() {
		// The obtained Message starts with arg1 0 and is filled in below.
		Message message = Message.obtain();
		message.arg2 = this.requestId;
		HttpConnection con = null;
		try {
			con = HttpConnectionPool.getInstance().openConnection(url);
			if (null == con) {
				message.arg1 = 9;
				return message;
			} else {
				
				//设置必要http选项,并发送请求
				try {
					con.prepare(0);
					// The same retryCount is passed to both send and readResponse.
					con.send(postData, retryCount);
				} catch (Exception cex) {
					Logger.w("HttpRunnable", cex.toString());
					message.arg1 = 8;
					return message;
				}
				
				//处理请求结果
				if (HttpURLConnection.HTTP_OK == con.getResponseCode()) {
					message.arg1 = 1;
					message.obj = con.readResponse(retryCount);
				} else {
					message.arg1 = 2;
				}
			}
		} finally {
			// Runs on every return path, including the early return with arg1 8, so the pool slot
			// is given back.
			if (null != con) {
				con.close();
				HttpConnectionPool.getInstance().releaseConnection(con);
			}
		}
		
		return message;
	}
	
	@Override
	public void run() {
		Message message = this.doRequest();
		// listener comes from CallbackRunnable; the result is delivered on whichever thread runs
		// this task.
		if (null != listener)
			listener.deliver(message);
	}
}
