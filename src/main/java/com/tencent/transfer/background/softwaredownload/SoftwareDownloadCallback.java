/*
 * Queue callback for SoftwareDownloadHandler: when the task queue goes idle after an APP_EXIT
 * message has set appExited, it calls notifyBackAppId on the handler.
 */
package com.tencent.transfer.background.softwaredownload;

import com.tencent.transfer.background.softinstall.TaskCallback;

class SoftwareDownloadCallback implements TaskCallback {
    /**
     * 外部类
     */
    final SoftwareDownloadHandler owner;

    SoftwareDownloadCallback(SoftwareDownloadHandler owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onIdle() {
        if (owner.appExited) {
            owner.notifyBackAppId();
        }
    }
}
