/*
 * Drives the client side of a transfer session one command at a time. The constructor fills a
 * protocol settings object from a TransferItem and the task queue, then builds the protocol
 * controller and network client that every later call shares. handle sends data commands and reads
 * the reply in one step, and sends or waits on control commands by type, reporting through the
 * shared callback state. cancel stops the controller; finish releases it and resets the client
 * when handling ends.
 */
package com.tencent.transfer.services.transfer.command;

import android.content.Context;

import com.tencent.transfer.services.protocolsrv.ProtocolSettings;
import com.tencent.transfer.services.transfer.config.TransferItem;
import com.tencent.transfer.services.transfer.session.NetClient;
import com.tencent.transfer.services.transfer.session.SubModelNet;
import com.tencent.transfer.services.transfer.session.TransferController;
import com.tencent.transfer.services.transfer.session.TransferProtocolHandler;
import com.tencent.wscl.util.EncryptedLogWriter;
import com.tencent.wscl.util.Logger;

import java.util.Queue;

public class ClientCommandConsumer extends BaseCommandConsumer {
	private static final String TAG = "ClientCommandConsumer";

	private TransferController transferTask = null;
	private SubModelNet stuffHandler = null;

	public ClientCommandConsumer(Context ctx, TransferItem config, Queue taskQueue) {
		Logger.info(TAG, "new ProtocolSettingObj from client");
		// Built first because the controller created below takes this settings object.
		protocolHandler = new ProtocolSettings();
		protocolHandler.setSessionId(config.getName());
		protocolHandler.setDeviceId(config.getSourcePath());
		protocolHandler.setToken(config.getDestPath());
		protocolHandler.setTimestamp(config.getFileSize());
		protocolHandler.setUserName(config.getOwnerId());
		protocolHandler.setServerHost(config.getOwnerName());
		protocolHandler.setServerName(config.getChecksum());
		protocolHandler.setFlags(config.getStatus());
		protocolHandler.setRetryCount(config.getIndex());
		protocolHandler.setTimeout(config.getTotal());
		// The queue sets the sync type here and is also handed to the controller.
		protocolHandler.setSyncType(SyncTypeConvert.convertTaskQueue(taskQueue));
		// current time in seconds
		int timestampInt = (int) (System.currentTimeMillis() / 1000);
		protocolHandler.setPageSize(timestampInt);
		Logger.info(TAG, "setting.getSyncType()= " + protocolHandler.getSyncType());
		EncryptedLogWriter.log(TAG, "setting.getSyncType()= " + protocolHandler.getSyncType());

		transferTask = new TransferProtocolHandler(ctx, protocolHandler, taskQueue);

		// Registers this consumer as the controller's callback target.
		transferTask.setCallback(this);

		stuffHandler = new NetClient();
	}

	/**
	 * Left empty, so SMS completion triggers no client-side step.
	 */
	@Override
	protected void onSmsTransferred(){

	}

	@Override
	public void cancel() {
		// Guarded so that cancel does nothing when there is no controller.
		if (transferTask != null) {
			transferTask.stop();
		}
	}

	@Override
	public CommandState handle(Command cmd) {
		Logger.info(TAG, "action() cmd = " + cmd);
		// Clears the previous command's outcome, since the same state object is reused and
		// returned by every call.
		callbackState.reset();
		callbackState.command = cmd;
		if (cmd.getType() == CommandType.CMD_TYPE_DATA) {

			handleSendPack(cmd, transferTask, stuffHandler, callbackState);

			// Data commands read their reply in the same call, right after sending.
			handleGetRecv(transferTask, stuffHandler, callbackState);

		} else {
			switch (cmd) {
			case CMD_COMMAND_CSSyncInit:
			case CMD_COMMAND_CSSyncEnd:
			case CMD_COMMAND_CSSyncCancel:
			case CMD_COMMAND_CSGetStuff:
			case CMD_COMMAND_CSStreamDataEnd:
			case CMD_COMMAND_CSRECONNECT:
			case CMD_COMMAND_SCSyncInit:
			case CMD_COMMAND_SCSyncEnd:
			case CMD_COMMAND_SCSyncCancel:
			case CMD_COMMAND_SCGetStuff:
			case CMD_COMMAND_SCStreamDataEnd:
				handleSendPack(cmd, transferTask, stuffHandler, callbackState);
				break;
			case CMD_COMMAND_SCRECONNECT:
				handleSendPack(cmd, transferTask, stuffHandler, callbackState);
				// Only SCRECONNECT applies the reconnect count after sending; CSRECONNECT only
				// sends.
				applyReconnectCount(stuffHandler);
				break;
			case CMD_COMMAND_RESEND_CSSyncInit:
				handleSendPack(cmd, transferTask, stuffHandler, callbackState);
				break;
			case CMD_COMMAND_WAIT_CSSyncInit:
			case CMD_COMMAND_WAIT_CSSyncEnd:
			case CMD_COMMAND_WAIT_CSSyncCancel:
			case CMD_COMMAND_WAIT_CSGetStuff:
			case CMD_COMMAND_WAIT_CSStreamDataEnd:
			case CMD_COMMAND_WAIT_CSRECONNECT:
			case CMD_COMMAND_WAIT_SCSyncInit:
			case CMD_COMMAND_WAIT_SCSyncEnd:
			case CMD_COMMAND_WAIT_SCSyncCancel:
			case CMD_COMMAND_WAIT_SCGetStuff:
			case CMD_COMMAND_WAIT_SCStreamDataEnd:
			case CMD_COMMAND_WAIT_SCRECONNECT:

				// A failed receive replaces whatever result the handler left with the
				// receive-error code.
				if (!handleRecvPack(cmd, transferTask, stuffHandler, callbackState)) {
					callbackState.result = ResultCode.RET_RECEIVE_ERROR_CMD;
				}

				break;
			// Unlisted commands leave the state as reset, with only the command recorded.
			default:
				break;
			}
		}

		Logger.info(TAG, "ret = " + callbackState.result);

		return callbackState;
	}

	@Override
	public void finish() {
		// Unlike cancel, there is no null check, because the constructor always sets both fields.
		transferTask.release();
		stuffHandler.reset();
	}

}
