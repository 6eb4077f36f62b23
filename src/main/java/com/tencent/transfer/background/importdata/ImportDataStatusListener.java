/*
 * Sends transfer progress back to the foreground. Each non-null status is wrapped under
 * STATUS_FOR_TRANSFER_ALL_AROUND and sent through the server to ImportDataBackClient; null
 * statuses are dropped.
 */
package com.tencent.transfer.background.importdata;

import android.os.Message;

import com.tencent.transfer.apps.progress.TransferStatusListener;
import com.tencent.transfer.sdk.access.TransferStatusMsg;

class ImportDataStatusListener implements TransferStatusListener {

    final ImportDataServer server;

    ImportDataStatusListener(ImportDataServer server) {
        this.server = server;
    }

    @Override
    public void onStatus(TransferStatusMsg msg) {
        if (msg != null) {
            Message msg2 = Message.obtain();
            msg2.arg1 = ImportDataBackClient.STATUS_FOR_TRANSFER_ALL_AROUND;
            msg2.obj = msg;
            server.sendMessageToClient(msg2);
        }
    }

}
