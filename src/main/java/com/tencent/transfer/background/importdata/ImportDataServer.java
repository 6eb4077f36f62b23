/*
 * Background side of data import. A start request launches a new ImportDataTransferThread with the
 * item list. A cancel request goes to the controller that the thread stores in transferClient.
 */
package com.tencent.transfer.background.importdata;

import android.os.Message;

import com.tencent.transfer.apps.progress.TransferController;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundServer;

import java.util.List;

class ImportDataServer extends BackgroundServer {

    TransferController transferClient;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.arg1) {
            case ImportDataBackClient.START_TRANSFER_ALL_AROUND: {
                new ImportDataTransferThread(this, (List) msg.obj).start();
                break;
            }
            case ImportDataBackClient.CANCEL_TRANSFER: {
                // transferClient is null until a transfer thread has run, so a cancel sent before
                // then has no effect.
                if (transferClient != null) {
                    transferClient.cancelTransfer();
                }
                break;
            }
        }
    }


}
