/*
 * Client side of the software-download app; messages from the server are ignored because
 * handleMessage does nothing.
 */
package com.tencent.transfer.background.softwaredownload;

import android.os.Message;

import com.tencent.wscl.wsframework.services.sys.background.BackgroundClient;

public class SoftwareDownloadService extends BackgroundClient {

    @Override
    protected void handleMessage(Message msg) {

    }

}
