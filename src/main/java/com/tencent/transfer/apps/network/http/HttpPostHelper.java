/*
 * Sends one binary body as an HTTP POST and reads the whole reply on the calling thread, so the
 * caller blocks until the reply arrives or a timeout fires. The AtomicInteger the caller passes in
 * acts as a second return value that carries the status code.
 */
package com.tencent.transfer.apps.network.http;

import com.tencent.wscl.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One synchronous POST of a binary body.
 */
public class HttpPostHelper {

    private static final String TAG = "HttpPostHelper";

    /**
     * Applies separately to connecting and to each blocking read. It is not a cap on the whole
     * call, so a slow upload or a long reply can take longer than this.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * Posts body to url. httpStatus receives the HTTP status code (-1 when no answer came). Returns
     * the response body on 200, null otherwise.
     */
    public static byte[] post(byte[] body, String url, AtomicInteger httpStatus) {
        // Set before anything else so that an exception thrown before any response leaves -1 here,
        // not whatever value the caller's integer held.
        httpStatus.set(-1);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            // Streams exactly body.length bytes without buffering the whole request, and writing
            // any other count fails. A null body throws here and ends in the catch.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();

            int code = conn.getResponseCode();
            httpStatus.set(code);
            // Any code other than 200, including other 2xx codes, gives null while httpStatus
            // still holds that code.
            if (code != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            // Copies the reply in 4096-byte chunks until end of stream. An empty 200 reply yields
            // a zero-length array, not null.
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            in.close();
            return buf.toByteArray();
        } catch (Exception e) {
            // Any failure, such as a null url, a bad body or a timeout, is logged and returns
            // null. httpStatus then keeps -1, or the code if it was already read.
            Logger.e(TAG, "post() " + e.toString());
            return null;
        } finally {
            // Runs on every path, including the early return for a non-200 code.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
