/*
 * Handles requests the peer sends to the HTTP server that ServerShiftLogic.onMatchSuccess starts,
 * and forwards each one to the upper layer through the owning ServerShiftLogic. A close request
 * tears the session down and restarts AP matching. An ask-to-send request stores the transfer key
 * and passes on the sender name and item list. A failed server start and progress reports are
 * forwarded as numbered messages.
 */
package com.tencent.transfer.sdk.client;

import com.tencent.transfer.apps.connect.ServerListenerAdapter;
import com.tencent.transfer.sdk.access.SendRequestArgs;
import com.tencent.transfer.sdk.access.SoftUseInfoUploadLogic;
import com.tencent.transfer.sdk.common.RequestState;
import com.tencent.transfer.services.httpserver.StartStatus;
import com.tencent.wscl.util.DeviceInfo;
import com.tencent.wscl.util.Logger;

import protocol.AskToSendRequest;
import protocol.CloseApRequest;
import protocol.DeviceRequest;

class TransferRequestListener extends ServerListenerAdapter {
    final ServerShiftLogic outer;

    TransferRequestListener(ServerShiftLogic outer2) {
        outer = outer2;
    }

    /**
     * The other side request for closing
     */
    @Override
    public void onCloseRequest(CloseApRequest closeRequest) {
        outer.sendMessage(1008, closeRequest.message);
        // Matching and the HTTP server are stopped and exit and state return to their defaults;
        // then openWifi starts a fresh match, or sends message 26 under its airplane-mode check.
        outer.disConnectAp();
        outer.stopHttpServer();
        outer.getStatus().setExit(false);
        outer.getStatus().setState(RequestState.BEFORE_REQUEST);
        outer.openWifi();
    }

    /**
     * The other side request for File Send Ask
     */
    @Override
    public void onAskToSendRequest(AskToSendRequest sendReq) {
        Logger.info(ServerShiftLogic.TAG, "sender is " + sendReq.senderName + "transfer key is "
                + sendReq.transferKey);
        outer.transferKey = sendReq.transferKey;
        // A null or empty key is replaced by the device IMEI, an underscore and the current time
        // in milliseconds, so startTransferData always gets a non-empty key.
        if (null == outer.transferKey || outer.transferKey.length() == 0) {
            outer.transferKey = DeviceInfo.getImei() + "_"
                    + System.currentTimeMillis();
        }
        SoftUseInfoUploadLogic.add(90074);
        SendRequestArgs args = new SendRequestArgs(sendReq.senderName, outer.toSendRequests(sendReq.items), 0);
        outer.sendMessage(1004, args);
    }

    @Override
    public void onStartServerResult(boolean succ, int port, StartStatus status) {
        // Only failures are passed up, with the StartStatus code; a successful start sends
        // nothing.
        if (!succ) {
            outer.sendMessage(1013, Integer.valueOf(status.getCode()));

            SoftUseInfoUploadLogic.add(90068);
        }

    }

    /**
     * The other side request for the number of files to send
     */
    @Override
    public void onReceiverRequest(DeviceRequest req) {
        Logger.info(ServerShiftLogic.TAG, "req " + req.progress + " " + req.dataType + " " + req.current + " "
                + req.devName + " " + req.ip);
        outer.sendMessage(1018, Integer.valueOf(req.progress));
    }
}
