/*
 * Bridges matching events to ReceiverReconnector: a match sends the receiver-info request, errors
 * go to handleConnectFailure, and list updates are ignored.
 */
package com.tencent.transfer.apps.reconnect;

import com.tencent.transfer.apps.match.MatchCallback;
import com.tencent.transfer.sdk.common.ApMessage;
import com.tencent.transfer.sdk.common.RequestState;
import com.tencent.wscl.util.Logger;

import java.util.List;

class ReceiverMatchCallback extends MatchCallback {
	
	final ReceiverReconnector reconnector;
	
	ReceiverMatchCallback(ReceiverReconnector reconnector) {
		this.reconnector = reconnector;
	}
	
	@Override
	public void onMatchSuccess(String ip, int port) {
		// Proceeds only while connStatus lies strictly between BEFORE_REQUEST and SUCCESS by
		// value, as after reconnectToSenderAp sets REQUESTING.
		if (reconnector.connStatus.getValue() == RequestState.BEFORE_REQUEST
				.getValue()) {
			Logger.debug("ReceiverReconnect", "matchSucc(): connApStatus = "
					+ reconnector.connStatus);
			return;
		} else if (reconnector.connStatus.getValue() >= RequestState.SUCCESS
				.getValue()) {
			Logger.debug("ReceiverReconnect", "matchSucc(): connApStatus = "
					+ reconnector.connStatus);
			return;
		}
		// Set before sending so a repeated match event cannot send a second request.
		reconnector.connStatus = RequestState.SUCCESS;
		reconnector.sendReceiverInfoRequest(ip, port);
	}
	@Override
	public void onList(List list) {}

	@Override
	public void onError(ApMessage msg) {
		reconnector.handleConnectFailure(msg);
	}
}
