/*
 * Runs one transfer away from the server's message handling. It builds a TransferControllerImpl
 * and stores it on the server so that a cancel can reach it. Then it attaches the status listener
 * and starts the transfer with the given items.
 */
package com.tencent.transfer.background.importdata;

import com.tencent.qqpim.sdk.appcontext.AppContextHolder;
import com.tencent.transfer.apps.progress.TransferControllerImpl;

import java.util.List;

final class ImportDataTransferThread extends Thread {

    final ImportDataServer server;

    private List items = null;

    ImportDataTransferThread(ImportDataServer server, List data) {
        this.server = server;
        items = data;
    }

    @Override
    public void run() {
        // 调用传输类
        server.transferClient = new TransferControllerImpl(AppContextHolder.appContext);
        server.transferClient.setListener(new ImportDataStatusListener(server));
        server.transferClient.startTransfer(items);
    }

}
