/*
 * Reacts to the outcome of the transfer connection that ClientShiftLogic.startConnect opens, and
 * passes each outcome on to the owner's observer messages and to usage statistics. onError and
 * onDisconnected clear the owner's running flag, which is what lets a later startConnect go ahead.
 */
package com.tencent.transfer.sdk.client;

import com.tencent.transfer.background.connect.client.ConnectClientListener;
import com.tencent.transfer.sdk.access.SoftUseInfoUploadLogic;
import com.tencent.wscl.util.Logger;

final class ClientConnectCallback implements ConnectClientListener {

    final ClientShiftLogic owner;

    ClientConnectCallback(ClientShiftLogic clientShiftLogic) {
        owner = clientShiftLogic;
    }

    @Override
    public void onConnected() {
        Logger.info("ClientShiftLogic", "connectSucc() begin to transfer");
        owner.sendEmpty(1007);
        SoftUseInfoUploadLogic.add(90055);
        // Closes out item 90035, which startConnect recorded as failed before connecting, by
        // marking it successful.
        SoftUseInfoUploadLogic.updateLastItemResultSucc(false,
                90035);
    }

    @Override
    public void onError(int errorcode, String description) {
        Logger.error("ClientShiftLogic", "connectFail():client errcode" + errorcode);
        if (description != null) {
            Logger.error("ClientShiftLogic", description);
        }

        owner.sendMessage(8, description);
        // Without clearing running here, every later startConnect would return early.
        owner.getStatus().setRunning(false);
        SoftUseInfoUploadLogic.add(90056);
        SoftUseInfoUploadLogic.updateLastItemResultFail(false,
                90035, errorcode, description);
    }

    @Override
    public void onDisconnected(String description) {
        Logger.error("ClientShiftLogic", "connectClose() client");
        if (description != null) {
            Logger.error("ClientShiftLogic", description);
        }

        // Unlike onError, no failure detail is recorded against item 90035 on a disconnect.
        owner.sendEmpty(7);
        owner.getStatus().setRunning(false);
        SoftUseInfoUploadLogic.add(90057);
    }
}
