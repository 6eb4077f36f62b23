/*
 * Receives the outcome of the data-connection server that ServerShiftLogic.startListener starts,
 * and turns it into upper-layer messages and usage records. A successful accept is only logged and
 * recorded. An error or a disconnect is forwarded to the observer through the owning
 * ServerShiftLogic, and its running flag is cleared.
 */
package com.tencent.transfer.sdk.client;

import com.tencent.transfer.background.connect.server.ConnectListener;
import com.tencent.transfer.sdk.access.SoftUseInfoUploadLogic;
import com.tencent.wscl.util.Logger;

/**
 * Listens on the data-connection server started by startListener.
 */
class ConnectServerListener implements ConnectListener {

    final ServerShiftLogic outer;

    ConnectServerListener(ServerShiftLogic outer2) {
        outer = outer2;
        Logger.debug(ServerShiftLogic.TAG, "new ConnectServerListener()");
    }

    @Override
    public void onAccepted() {
        Logger.info(ServerShiftLogic.TAG, "acceptSucc()");

        SoftUseInfoUploadLogic.add(90075);
    }

    @Override
    public void onError(int errCode, String errMsg) {
        Logger.error(ServerShiftLogic.TAG, "connectFail():server errcode" + errCode);
        if (errMsg != null) {
            Logger.error(ServerShiftLogic.TAG, errMsg);
        }
        // Message 8 carries errMsg, which may be null; the disconnect path below sends message 7
        // with no payload instead.
        outer.sendMessage(8, errMsg);
        // Clearing running on error and on disconnect lets startListener start the server again.
        outer.getStatus().setRunning(false);

        SoftUseInfoUploadLogic.add(90076);
    }

    @Override
    public void onDisconnected(String errMsg) {
        Logger.error(ServerShiftLogic.TAG, "connectClose() server");
        if (errMsg != null) {
            Logger.error(ServerShiftLogic.TAG, errMsg);
        }
        outer.sendEmpty(7);
        outer.getStatus().setRunning(false);

        SoftUseInfoUploadLogic.add(90077);
    }

}
