/*
 * Server listener for SenderReconnector that acts only on a confirmed receiver-info message,
 * forwarding success with the request's ip and devName; every other server event is logged as
 * unexpected.
 */
package com.tencent.transfer.apps.reconnect;

import com.tencent.transfer.apps.connect.ServerMessageListenerAdapter;
import com.tencent.transfer.services.httpserver.StartStatus;
import com.tencent.wscl.util.Logger;

import protocol.AcceptRequest;
import protocol.ExitInfo;
import protocol.ReceiverInfoRequest;
import protocol.DeviceRequest;

class SenderWaitCallback extends ServerMessageListenerAdapter{
	final SenderReconnector owner;
	
	SenderWaitCallback(SenderReconnector waiter) {
		owner = waiter;
	}
	
	@Override
	public void onAcceptRequest(AcceptRequest arg0) {
		Logger.error("SenderReconnect", "it should not go here");
	}
	
	@Override
	public void onExitRequest(ExitInfo arg0) {
		Logger.error("SenderReconnect", "it should not go here");
	}

	@Override
	public void onReceiverInfoConfirmed(ReceiverInfoRequest arg0) {
		Logger.info("SenderReconnect", "asReceiverInfoRequestReject");
		// devName fills the receiverApName slot of ReceiverInfoListener, and success is reported
		// as true here.
		owner.notifyListener(true, arg0.ip, arg0.devName);
	}

	@Override
	public void onReceiverInfoRequest(ReceiverInfoRequest arg0) {
		// An unconfirmed receiver-info request is not forwarded; only the confirmed form reaches
		// the owner.
		Logger.error("SenderReconnect", "it should not go here");
	}

	@Override
	public void onReceiverRequest(DeviceRequest arg0) {
		Logger.error("SenderReconnect", "it should not go here");
	}

	@Override
	public void onStartServerResult(boolean arg0, int arg1, StartStatus arg2) {
		Logger.error("SenderReconnect", "it should not go here");
	}
}
