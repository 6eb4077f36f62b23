/*
 * Receives transfer progress: a direction flag, the percent done and a speed value.
 */
package com.tencent.wscl.wsframework.services.sys.http;

public interface ProgressListener {

    void onProgress(boolean upload, int percent, int speed);
}
