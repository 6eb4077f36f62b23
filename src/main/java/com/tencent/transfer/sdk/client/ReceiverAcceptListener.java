/*
 * Handles the peer's responses to requests this device sends through ServerShiftLogic's HTTP
 * client, and keeps the exit flag and state in the shared ServerStatus in step with them. A
 * receiver-info response reports one of three things: the peer's name, the mapped connect type, or
 * a failure. The listener then either keeps the session open or falls back to BEFORE_REQUEST with
 * the HTTP server stopped. An exit response stops AP matching and restores the saved Wi-Fi state.
 */
package com.tencent.transfer.sdk.client;

import com.tencent.transfer.apps.connect.ClientListenerAdapter;
import com.tencent.transfer.logic.LogicFactory;
import com.tencent.transfer.sdk.access.SoftUseInfoUploadLogic;
import com.tencent.transfer.sdk.common.RequestState;
import com.tencent.wscl.util.Logger;

import protocol.ReceiverInfoResponse;

class ReceiverAcceptListener extends ClientListenerAdapter {
    final ServerShiftLogic outer;

    ReceiverAcceptListener(ServerShiftLogic outer2) {
        outer = outer2;
    }

    @Override
    public void onAcceptResult(boolean isSucc) {
        Logger.info(ServerShiftLogic.TAG, "receiverIsAcceptRespone isSucc = " + isSucc);
    }

    @Override
    public void onExit(boolean isSucc) {
        outer.getStatus().setExit(false);
        outer.sendEmpty(1003);
        outer.disConnectAp();
        LogicFactory.createWifiNetworkLogic(outer.context).resetWifiState();
    }

    /**
     * As receiver_info
     * 
     * @param receiverInfo
     */
    @Override
    public void onReceiverInfo(boolean isSucc, ReceiverInfoResponse receiverInfo) {
        Logger.info(ServerShiftLogic.TAG, "sender name is : " + receiverInfo.name);
        // Upper-layer messages are muted while the waiting flag set by receiverExit is on, but the
        // status updates further down still run.
        if (!outer.getStatus().isWaiting()) {
            if (isSucc && !receiverInfo.accepted) {
                // 通知上层对方的名字
                outer.sendMessage(1010, receiverInfo.name);
                SoftUseInfoUploadLogic.add(90071);
            } else if (isSucc && receiverInfo.accepted) {
                // 通知上层连接类型
                outer.sendMessage(1012,
                        Integer.valueOf(outer.mapConnectType(receiverInfo.connectType)));
                if (receiverInfo.connectType == 1) {
                    SoftUseInfoUploadLogic.add(90072);
                } else {
                    SoftUseInfoUploadLogic.add(90073);
                }
            } else {
                outer.sendEmpty(1011);
            }
        }

        // Exit stays true only when the peer answered successfully without accepting, so a later
        // receiverExit sends the peer an exit request; every other outcome returns the session to
        // BEFORE_REQUEST.
        if (isSucc && !receiverInfo.accepted) {
            // 继续接收的过程
            outer.getStatus().setExit(true);
        } else {
            // 返回再来
            outer.getStatus().setExit(false);
            outer.getStatus().setState(RequestState.BEFORE_REQUEST);
            outer.stopHttpServer();
        }
    }

}
