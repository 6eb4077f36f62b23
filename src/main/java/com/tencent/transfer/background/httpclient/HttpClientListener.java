/*
 * Callbacks for replies to HttpClientBackClient requests; each gets succ false on a failed
 * exchange, with any response object left default-constructed.
 */
package com.tencent.transfer.background.httpclient;

import protocol.AskToSendResponse;
import protocol.ExitInfo;
import protocol.ReceiverInfoResponse;

/**
 * http 客户端监听类
 */
public interface HttpClientListener
{

    void onReceiverInfo(boolean succ, ReceiverInfoResponse info);

    void onExit(boolean succ);

    void onAcceptResult(boolean succ);

    void onAskToSendResult(boolean succ, AskToSendResponse info);

    void onCloseResult(boolean succ, ExitInfo info);

}
