/*
 * Bridges transfer commands and the shared protocol service: outgoing commands become Packets, and
 * received bytes become TransferTasks. The constructor resets the shared protocol service and
 * applies this session's settings. createAccess maps a command to a numeric id; for data commands
 * it also pulls a DataResponse from the DataSubModel before encoding. createSender parses received
 * bytes and decodes the command, starting the data handler on stream-end and stopping it on
 * cancel. Data payloads then go to the data handler, and reply fields from other packages are
 * copied into the task. The cancelled flag, set through setConnected, makes received data be
 * skipped.
 */
package com.tencent.transfer.services.transfer.session;

import android.content.Context;

import com.tencent.transfer.services.dataprovider.access.DataResponse;
import com.tencent.transfer.services.dataprovider.access.DataStatus;
import com.tencent.transfer.services.dataprovider.access.OperationResult;
import com.tencent.transfer.services.protocolsrv.PackageType;
import com.tencent.transfer.services.protocolsrv.ProtocolService;
import com.tencent.transfer.services.protocolsrv.ProtocolSettings;
import com.tencent.transfer.services.protocolsrv.packet.PacketBody;
import com.tencent.transfer.services.protocolsrv.packet.PacketChain;
import com.tencent.transfer.services.protocolsrv.packet.ProtocolResponse;
import com.tencent.transfer.services.transfer.command.Command;
import com.tencent.transfer.services.transfer.command.CommandType;
import com.tencent.transfer.services.transfer.command.CommandUtils;
import com.tencent.wscl.util.EncryptedLogWriter;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.access.WsServiceContext;

import java.util.Queue;

public class TransferProtocolHandler implements TransferController {

	private ProtocolService protocolService;
	private TransferSession dataHandler;
	private boolean cancelled = false;

	/**
	 * The service comes from a shared registry, so reset() clears what an earlier handler left
	 * before setSettings applies this one; the cast throws ClassCastException if another type is
	 * registered under that name.
	 */
	public TransferProtocolHandler(Context context, ProtocolSettings setting, Queue queue) {
		dataHandler = new DataSubModel(context, queue);
		protocolService = (ProtocolService) WsServiceContext.getService("WsProtocolService");
		protocolService.reset();
		Logger.info("SubModelProtocol", "setting.getSyncType() = " + setting.getSyncType());
		protocolService.setSettings(setting);
	}

	@Override
	public Packet createAccess(Command cmd) {
		// Id 0 means the command has no protocol mapping, and the packet then carries STATUS_ERROR
		// and sequence 10001 instead of data.
		int id = CommandCodec.toCommandId(cmd);
		if (id == 0) {
			Packet packet = new Packet();
			packet.setStatus(ResultStatus.STATUS_ERROR);
			packet.setSequence(10001);
			return packet;
		}
		// Data commands take their payload from the data handler. Procedure packets are marked
		// finished even with no body. Any other command with no body yields null instead of a
		// packet.
		if (CommandType.CMD_TYPE_DATA == cmd.getType()) {
			return buildDataResponse(cmd, id);
		} else if (CommandType.CMD_TYPE_PROCEDURE == cmd.getType()) {
			Packet packet = new Packet();
			PacketBody body = this.protocolService.createPackage(id, null);
			packet.setFinished(true);
			if (body == null) {
			} else {
				packet.setCode(body.id);
				packet.setData(body.data);
			}
			return packet;
		} else {
			Packet packet = new Packet();
			PacketBody body = this.protocolService.createPackage(id, null);
			if (body == null) {
				return null;
			} else {
				packet.setFinished(false);
				packet.setCode(body.id);
				packet.setData(body.data);
			}
			return packet;
		}
	}

	/**
	 * Every failure (no response, error status, null payload or no encoded body) returns a packet
	 * whose only content is STATUS_DATA_ERROR.
	 */
	private Packet buildDataResponse(Command cmd, int id) {
		Packet packet = new Packet();
		DataResponse response = dataHandler.createAccess(cmd);
		if (response == null) {
			packet.setStatus(ResultStatus.STATUS_DATA_ERROR);
			return packet;
		}
		OperationResult status = response.getResult();
		if (status.getStatus() == DataStatus.DATA_STATUS_ERROR) {
			packet.setStatus(ResultStatus.STATUS_DATA_ERROR);
			return packet;
		}
		if (response.getPayload() == null) {
			packet.setStatus(ResultStatus.STATUS_DATA_ERROR);
			return packet;
		}
		// The end check runs after encoding, so a final chunk gets STATUS_DATA_END, which a null
		// body then overwrites with STATUS_DATA_ERROR.
		PacketBody body = this.protocolService.createPackage(id, response);
		if (status.getStatus() == DataStatus.DATA_STATUS_END) {
			packet.setStatus(ResultStatus.STATUS_DATA_END);
		}
		if (body == null) {
			packet.setStatus(ResultStatus.STATUS_DATA_ERROR);
			return packet;
		} else {
			packet.setCode(body.id);
			packet.setData(body.data);

			// A data-operate return is left unfinished and flagged cancelled; every other data
			// packet is finished.
			if (CommandUtils.isDataOperateRet(cmd)) {
				packet.setFinished(false);
				packet.setCancelled(true);
			} else {
				packet.setFinished(true);
			}
		}
		return packet;
	}

	@Override
	public TransferTask createSender(Command cmd, Packet writePack) {
		// Error exits record an index: 10003 when the bytes do not parse, 10001 when the start id
		// maps to no command, 10005 when the data handler rejects the payload.
		TransferTask task = new TransferTask();
		PacketChain chain = this.protocolService.parseResponse(writePack.getData());
		if (chain == null) {
			Logger.error("SubModelProtocol", "writeBack() recv null");
			task.setHandler(ResultStatus.STATUS_ERROR);
			task.setIndex(10003);
			return task;
		}
		Command receiveCmd = CommandCodec.fromCommandId(chain.start);
		if (receiveCmd == null) {
			Logger.error("SubModelProtocol", "writeBack() com null");
			task.setHandler(ResultStatus.STATUS_ERROR);
			task.setIndex(10001);
			return task;
		}

		// While waiting for a reconnect, any other reply returns STATUS_ERROR_CMD before the task
		// is given its command.
		if (((cmd == Command.CMD_COMMAND_WAIT_SCRECONNECT))
				&& (receiveCmd != Command.CMD_COMMAND_SCRECONNECT)) {
			Logger.error("SubModelProtocol", "writeBack() NO SCRECONNECT");
			EncryptedLogWriter.log("SubModelProtocol",
					"writeBack() NO SCRECONNECT receiveCmd = " + receiveCmd);
			task.setHandler(ResultStatus.STATUS_ERROR_CMD);
			return task;
		}
		// The data handler is restarted or stopped before the payload is examined, so a cancel
		// stops it even though the task is still filled below.
		if ((receiveCmd == Command.CMD_COMMAND_CSStreamDataEnd)
				|| (receiveCmd == Command.CMD_COMMAND_SCStreamDataEnd)) {
			Logger.info("SubModelProtocol", "writeBack() end com = " + receiveCmd);
			dataHandler.start();
		} else if ((receiveCmd == Command.CMD_COMMAND_CSSyncCancel)
				|| (receiveCmd == Command.CMD_COMMAND_SCSyncCancel)) {
			Logger.info("SubModelProtocol", "writeBack() cancle com = " + receiveCmd);
			dataHandler.stop();
		}

		task.setCmd(receiveCmd);
		// Data packages go to the data handler keyed by the received command; other packages are
		// read as ProtocolResponse objects.
		if (chain.next == PackageType.TYPE_PACKAGE_DATA) {
			// When cancelled, the task returns carrying only its command and the payload never
			// reaches the data handler.
			if (isCancelled()) {
				Logger.info("SubModelProtocol", "writeBack() has Cancle no write ");
				return task;
			}
			Logger.info("SubModelProtocol", "writeBack() receive data cmd = " + receiveCmd);
			OperationResult status = dataHandler.createAccessWithKey(chain.payload,
					receiveCmd);
			// A null or error result ends here; END sets STATUS_DATA_END, and any other status
			// leaves the handler unset.
			if ((status == null) || (status.getStatus() == DataStatus.DATA_STATUS_ERROR)) {
				Logger.error("SubModelProtocol", "writeBack() status null or status error");
				task.setHandler(ResultStatus.STATUS_ERROR);
				task.setIndex(10005);
				return task;
			} else if (status.getStatus() == DataStatus.DATA_STATUS_END) {
				task.setHandler(ResultStatus.STATUS_DATA_END);
			}
		} else {
			Logger.info("SubModelProtocol", "writeBack() receive cmd");
			fillCommandResponse((ProtocolResponse) chain.payload, task, receiveCmd);
		}
		return task;
	}

	/**
	 * Copies only the fields each command uses: counter for sync init, value for get-stuff,
	 * reconnectSeqNo for reconnect. Other commands leave the task unchanged.
	 */
	private void fillCommandResponse(ProtocolResponse response, TransferTask task, Command receiveCmd) {
		// Both sync-init directions copy the counter into retries and log the header value only
		// when a header is present.
		if (receiveCmd == Command.CMD_COMMAND_CSSyncInit) {
			task.setRetries(response.counter);
			if (response.header != null) {
				EncryptedLogWriter.log("SubModelProtocol",
						"receive imei = " + response.header.value);
			}
		} else if (receiveCmd == Command.CMD_COMMAND_SCSyncInit) {
			task.setRetries(response.counter);
			if (response.header != null) {
				EncryptedLogWriter.log("SubModelProtocol",
						"receive imei = " + response.header.value);
			}
		} else if (receiveCmd == Command.CMD_COMMAND_SCGetStuff) {
			// Each branch builds a fresh Progress with one field, the total here or the current
			// position for reconnects, leaving the other unset.
			Progress progress = new Progress();
			progress.setTotal(response.value);
			task.setProgress(progress);
		} else if ((receiveCmd == Command.CMD_COMMAND_CSRECONNECT)
				|| (receiveCmd == Command.CMD_COMMAND_SCRECONNECT)) {
			Progress progress = new Progress();
			progress.setCurrent(response.reconnectSeqNo);
			task.setProgress(progress);
		}
	}

	@Override
	public void setCallback(DataCallback callback) {
		dataHandler.setCallback(callback);
	}

	@Override
	public void release() {
		dataHandler.release();
	}

	private boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setConnected(boolean connected) {
		// The argument is stored as the cancelled flag; true makes createSender drop received data
		// payloads.
		cancelled = connected;
	}

	@Override
	public void stop() {
		if (dataHandler != null) {
			dataHandler.stop();
		}
	}
}
