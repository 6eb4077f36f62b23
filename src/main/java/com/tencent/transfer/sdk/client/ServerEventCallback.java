/*
 * Handles requests that arrive at ClientShiftLogic's HTTP server: receivers joining, leaving or
 * accepting, plus the server's start result. Each handler updates the owner's receiver lists or
 * starts a connection, then posts a message code with the relevant data to the owner's observer.
 */
package com.tencent.transfer.sdk.client;

import com.tencent.transfer.apps.connect.ServerMessageListenerAdapter;
import com.tencent.transfer.sdk.access.SoftUseInfoUploadLogic;
import com.tencent.transfer.services.httpserver.StartStatus;
import com.tencent.wscl.util.Logger;

import protocol.AcceptRequest;
import protocol.DeviceRequest;
import protocol.ExitInfo;
import protocol.ReceiverInfoRequest;

class ServerEventCallback extends ServerMessageListenerAdapter {

    final ClientShiftLogic owner;

    ServerEventCallback(ClientShiftLogic clientShiftLogic) {
        owner = clientShiftLogic;
    }

    @Override
    public void onAcceptRequest(AcceptRequest response) {
        Logger.info("ClientShiftLogic", "httpServer收到httpClient请求，通过http拿到对方的信息");
        // Only an accepted request starts a connection, to the ip and port the receiver sent;
        // startConnect itself ignores the call while a connection is already running.
        if (response.accepted) {
            Logger.info("ClientShiftLogic", "ip " + response.ip + " port " + response.port
                    + " versionCode " + response.versionCode);
            owner.startConnect(response.ip, response.port);
        }
    }

    @Override
    public void onExitRequest(ExitInfo exitRequest) {
        Logger.info("ClientShiftLogic", "httpServer收到httpClient请求，收到的是退出请求");
        // Removal matches on both devName and ip; the 1002 message is posted even when nothing
        // matched.
        owner.removeRequest(exitRequest.devName, exitRequest.ip);
        owner.sendMessage(1002,
                exitRequest.devName);
    }

    @Override
    public void onReceiverInfoRequest(ReceiverInfoRequest request) {
        Logger.info("ClientShiftLogic", "Sender：asReceiverInfoRequest() req = " + request);
        // A duplicate name and ip is not added again, yet 1001 is still posted with the live
        // receivers list, which is the same object getReceivers returns.
        owner.addRequest(request);
        owner.sendMessage(1001, owner.receivers);
        SoftUseInfoUploadLogic.add(90053);
    }

    @Override
    public void onReceiverInfoConfirmed(ReceiverInfoRequest request) {
        Logger.info("ClientShiftLogic", "reject receiver : " + request.devName + " ip : "
                + request.ip);
        owner.sendMessage(1014,
                request.devName);
    }

    @Override
    public void onStartServerResult(boolean succ, int port, StartStatus status) {
        // A failed start posts 1013 with the StartStatus code; a successful start posts 1017 with
        // the listening port.
        if (!succ) {
            owner.sendMessage(1013,
                    Integer.valueOf(status.getCode()));
            SoftUseInfoUploadLogic.add(90052);
        } else {
            owner.sendMessage(1017,
                    Integer.valueOf(port));
        }
    }

    @Override
    public void onReceiverRequest(DeviceRequest req) {
        // The request is only logged; no state changes.
        Logger.info("ClientShiftLogic", "req " + req.devName + " " + req.ip + " " + req.dataType
                + " " + req.progress + " " + req.current);

    }
}
