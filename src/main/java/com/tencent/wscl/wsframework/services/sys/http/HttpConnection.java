/*
 * Wraps one HttpURLConnection through its life: prepare opens it and sets the method, send writes
 * the body and fetches the status with retries, readResponse drains the body, and close
 * disconnects. Calls must follow that order, since send and readResponse use the connection that
 * prepare made.
 */
package com.tencent.wscl.wsframework.services.sys.http;

import com.tencent.wscl.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP request to one URL: prepare, send the body, then read the status and the answer. Opened
 * and released through HttpConnectionPool.
 */
class HttpConnection extends HttpUtilBase {

	private final String url;
	private HttpURLConnection conn = null;
	private int method = 0;
	private int responseCode = -1;

	HttpConnection(String url) {
		this.url = url;
	}

	/**
	 * method 0 is POST, any other value GET.
	 */
	void prepare(int method) throws IOException {
		this.method = method;
		conn = openConnectionWithProxy(null, new URL(url));
		conn.setUseCaches(false);
		conn.setDoInput(true);
		if (method == 0) {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
		} else {
			conn.setRequestMethod("GET");
		}
	}

	/**
	 * Sends the request and reads its status. A failed attempt is made again on a new connection,
	 * up to retryCount attempts; the last failure is thrown.
	 */
	void send(byte[] body, int retryCount) throws IOException {
		IOException last = null;
		// Math.max makes a retryCount of zero or less still try once; a retryCount of 3 gives up
		// to three attempts.
		for (int i = 0; i < Math.max(1, retryCount); i++) {
			try {
				if (i > 0) {
					// A connection that has already sent cannot send again, so each retry drops it
					// and prepares a fresh one with the same method.
					conn.disconnect();
					prepare(method);
				}
				if (method == 0 && body != null) {
					// Sends the body with a known Content-Length, without buffering all of it
					// inside the connection.
					conn.setFixedLengthStreamingMode(body.length);
					OutputStream out = conn.getOutputStream();
					out.write(body);
					out.flush();
					out.close();
				}
				// For GET, this is the call that actually sends the request.
				responseCode = conn.getResponseCode();
				return;
			} catch (IOException e) {
				Logger.w("HttpConnection", "send attempt " + (i + 1) + " to " + url + ": " + e.toString());
				last = e;
			}
		}
		// The loop runs at least once and every failure sets last, so this never throws null.
		throw last;
	}

	int getResponseCode() {
		return responseCode;
	}

	/**
	 * The answer's body, or null when it cannot be read.
	 */
	byte[] readResponse(int retryCount) {
		InputStream in = null;
		// getInputStream throws for an error status such as 404, so such answers come back as
		// null.
		try {
			in = conn.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
			return buffer.toByteArray();
		} catch (IOException e) {
			Logger.w("HttpConnection", "readResponse " + url + ": " + e.toString());
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing more to read
				}
			}
		}
	}

	/**
	 * May be called more than once.
	 */
	void close() {
		if (closed) {
			return;
		}
		closed = true;
		if (conn != null) {
			conn.disconnect();
		}
	}
}
