/*
 * Lists the app-side callbacks for the background HTTP server: the start result and each decoded
 * peer request. Receiver-info requests arrive through onReceiverInfoConfirmed when the server has
 * already accepted them, and through onReceiverInfoRequest otherwise.
 */
package com.tencent.transfer.background.httpserver;

import com.tencent.transfer.services.httpserver.StartStatus;

import protocol.AcceptRequest;
import protocol.AskToSendRequest;
import protocol.CloseApRequest;
import protocol.DeviceRequest;
import protocol.ExitInfo;
import protocol.ReceiverInfoRequest;

public interface HttpServerBackListener
{
	void onReceiverInfoConfirmed(ReceiverInfoRequest dataRcv);
	void onReceiverInfoRequest(ReceiverInfoRequest dataRcv);
	void onExitRequest(ExitInfo data);
	void onAcceptRequest(AcceptRequest data);
	void onAskToSendRequest(AskToSendRequest data);
	void onCloseRequest(CloseApRequest data);
	void onStartServerResult(boolean succ, int port, StartStatus status);
	void onReceiverRequest(DeviceRequest request);
}
