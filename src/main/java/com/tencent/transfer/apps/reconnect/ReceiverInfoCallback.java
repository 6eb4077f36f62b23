/*
 * Client listener for ReceiverReconnector's receiver-info request; only onReceiverInfo acts,
 * reporting to the owner, while accept and exit results are logged as unexpected.
 */
package com.tencent.transfer.apps.reconnect;

import com.tencent.transfer.apps.connect.ClientListenerAdapter;
import com.tencent.wscl.util.Logger;

import protocol.ReceiverInfoResponse;

/**
 * 接收端操作call back
 */
class ReceiverInfoCallback extends ClientListenerAdapter {
	
	final ReceiverReconnector owner;
	
	ReceiverInfoCallback(ReceiverReconnector waiter) {
		owner = waiter;
	}
	
	@Override
	public void onAcceptResult(boolean arg0) {
		Logger.error("ReceiverReconnect", "it should not go here");
	}

	@Override
	public void onExit(boolean arg0) {
		Logger.error("ReceiverReconnect", "it should not go here");
	}

	@Override
	public void onReceiverInfo(boolean isSuccess, ReceiverInfoResponse respone) {
		Logger.info("ReceiverReconnect", "asReceiverInfoRespone");
		// Success maps to notifyListener(true, 0); any failure, whatever the response, maps to
		// (false, 3).
		if (isSuccess) {
			owner.notifyListener(true, 0);
		} else {
			owner.notifyListener(false, 3);
		}
	}
}
