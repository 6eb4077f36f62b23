/*
 * Handles replies to the HTTP requests ClientShiftLogic sends to receivers. It passes the
 * ask-to-send result on to the observer and, for close requests, shrinks the receiver lists until
 * the hotspot can be closed.
 */
package com.tencent.transfer.sdk.client;

import com.tencent.transfer.apps.connect.ClientStateListenerAdapter;
import com.tencent.wscl.util.Logger;

import protocol.AskToSendResponse;
import protocol.ExitInfo;

class SenderEventCallback extends ClientStateListenerAdapter {

    final ClientShiftLogic owner;

    SenderEventCallback(ClientShiftLogic clientShiftLogic) {
        owner = clientShiftLogic;
    }

    @Override
    public void onAskToSendResult(boolean succ, AskToSendResponse result) {
        if (succ) {
            Logger.info("ClientShiftLogic", "senderAskToSendRespone isNeedUserConfirm = "
                    + result.needUserConfirm);
            // Posts 1005 carrying the receiver's needUserConfirm value; a failed request posts
            // 1006 with no data.
            owner.sendMessage(1005,
                    Boolean.valueOf(result.needUserConfirm));
        } else {
            Logger.error("ClientShiftLogic", "senderAskToSend http request Fail");
            owner.sendEmpty(1006);
        }
    }

    @Override
    public void onCloseResult(boolean succ, ExitInfo exitResult) {
        Logger.info("ClientShiftLogic", "isSucc = " + succ);
        owner.sendMessage(1009,
                exitResult.devName);
        // Each reply, success or not, drops the first entry of both lists together so they stay
        // aligned; for example, after senderExit to two receivers, the first reply leaves one
        // entry and the second leaves none.
        if (owner.receivers.size() > 0) {
            owner.requests.remove(0);
            owner.receivers.remove(0);
            owner.httpServer.setReceiverNum(owner.receivers.size());
        }
        // 所有接收方都已退出且发送方正在等待退出时，关闭热点
        if (owner.receivers.size() == 0 && !owner.getStatus().isCancelled()
                && owner.getStatus().isWaiting()) {
            owner.closeApAndResetWifi();
        }
    }
}
