/*
 * Drives the client side of a transfer session as a command state machine: setResult stores the
 * outcome of the last exchange, and resolveTransition derives the next command from it and from
 * the current one. The overridden onPrepareTransition and onTransition hooks then report machine
 * states, open and close data types, and remember which command to return to after GetStuff or a
 * reconnect. Decisions are layered in a fixed order: cancellation, network and control results,
 * the send window, data results, and finally the fixed sequence from SyncInit through the data
 * streams to SyncEnd. Counters for sends, GetStuff requests and network errors persist across
 * calls and bound the retries.
 */
package com.tencent.transfer.services.transfer.machine;

import com.tencent.transfer.services.transfer.command.CommandType;
import com.tencent.transfer.services.transfer.command.Command;
import com.tencent.transfer.services.transfer.command.CommandState;
import com.tencent.transfer.services.transfer.command.CommandUtils;
import com.tencent.transfer.services.transfer.command.ResultCode;
import com.tencent.transfer.services.transfer.command.SyncTypeConvert;
import com.tencent.wscl.util.Logger;

public class ClientStateMachine extends TransferStateMachine {
	/**
	 * Outcome of the most recent exchange; read by every step of resolveTransition, so setResult
	 * must be called before each resolution.
	 */
	private CommandState lastResult = null;

	/**
	 * Number of times the current data command has been sent again since the last window check;
	 * reset to 0 on each GetStuff and after each StreamDataEnd acknowledgement.
	 */
	private int retryCount = 0;
	private int windowSize = 3;
	/**
	 * Window used for stream data; measureMemory lowers it to 2 when heap headroom is low.
	 */
	private int lowMemoryWindowSize = 3;
	/**
	 * Consecutive network errors; with a limit of 40, errors with counts 0 to 39 are retried and
	 * the 41st ends the session with a timeout code.
	 */
	private int netErrorCount = 0;
	private int maxNetErrorCount = 40;

	// 已发送GetStuff的次数
	private int getStuffCount = 0;

	/**
	 * Command to resume once a GetStuff exchange completes; it is set only when a GetStuff state
	 * is entered from outside the GetStuff and reconnect states.
	 */
	private Command lastCommand;
	/**
	 * Last command outside the reconnect states, used by getReconnectCommand to resume after a
	 * reconnect.
	 */
	private Command commandBeforeReconnect;

	@Override
	public boolean setResult(CommandState retCode) {
		lastResult = retCode;
		// Progress is reported as each result arrives, before the next transition is resolved.
		onCurrentProgress(lastResult);
		// Every result is accepted.
		return true;
	}

	@Override
	protected void onPrepareTransition(Command currentState, Command nextState) {
		Logger.info("ClientStateMachine", "onCommandStateFired() lastState = " + currentState + " newState = " + nextState);
		// Boundary transitions of the protocol are mapped to machine states and dispatched: start
		// of SyncInit, first data type after the SyncInit reply, sending SyncEnd, and the final
		// SyncEnd reply.
		if (currentState == Command.CMD_PROCEDURE_START && nextState == Command.CMD_COMMAND_CSSyncInit) {
			context.setState(MachineState.EMACHINE_STATE_INIT_BEGIN);
			dispatchState();
		} else if (currentState == Command.CMD_COMMAND_WAIT_SCSyncInit && nextState.getType() == CommandType.CMD_TYPE_DATA) {
			context.setState(MachineState.EMACHINE_STATE_INIT_END);
			dispatchState();
		} else if (currentState == Command.CMD_COMMAND_CSSyncEnd && nextState == Command.CMD_COMMAND_WAIT_SCSyncEnd) {
			context.setState(MachineState.EMACHINE_STATE_END_REQUEST);
			dispatchState();
		} else if (currentState == Command.CMD_COMMAND_WAIT_SCSyncEnd && nextState == Command.CMD_TRANSITION_NONE) {
			context.setState(MachineState.EMACHINE_STATE_END_CONFIRM);
			dispatchState();
		}

		// The first data type of the session begins once the SyncInit reply arrives.
		if (currentState == Command.CMD_COMMAND_WAIT_SCSyncInit && nextState.getType() == CommandType.CMD_TYPE_DATA) {
			handleDataBegin(nextState);
		}

		// After a StreamDataEnd reply, the finished type is closed and, if another data type
		// follows, it is opened.
		if (currentState == Command.CMD_COMMAND_WAIT_SCStreamDataEnd && nextState.getType() == CommandType.CMD_TYPE_DATA) {
			handleDataEnd(getNextCmd());
			handleDataBegin(nextState);
		}

		if (currentState == Command.CMD_COMMAND_WAIT_SCStreamDataEnd && nextState == Command.CMD_COMMAND_CSSyncEnd) {
			handleDataEnd(getNextCmd());
		}
	}

	@Override
	protected void onTransition(Command currentState, Command nextState) {
		// Only the entry into a GetStuff round is recorded, so repeated GetStuff states or a
		// reconnect mid-round do not overwrite the data command to return to.
		if ((nextState == Command.CMD_COMMAND_CSGetStuff || nextState == Command.CMD_COMMAND_SCGetStuff)
				&& currentState != Command.CMD_COMMAND_CSGetStuff
				&& currentState != Command.CMD_COMMAND_SCGetStuff
				&& currentState != Command.CMD_COMMAND_WAIT_SCGetStuff
				&& currentState != Command.CMD_COMMAND_CSRECONNECT && currentState != Command.CMD_COMMAND_WAIT_SCRECONNECT
				&& currentState != Command.CMD_COMMAND_SCRECONNECT && currentState != Command.CMD_COMMAND_WAIT_CSRECONNECT) {
			// 记录发送GetStuff之前的命令
			Logger.info("ClientStateMachine", "saveLastCmd() lastCmd = " + currentState + "nextCmd = " + nextState);
			lastCommand = currentState;
		}

		// Reconnect states are excluded so a failed reconnect does not replace the command to
		// resume.
		if (currentState != Command.CMD_COMMAND_CSRECONNECT && currentState != Command.CMD_COMMAND_WAIT_SCRECONNECT
				&& currentState != Command.CMD_COMMAND_SCRECONNECT && currentState != Command.CMD_COMMAND_WAIT_CSRECONNECT) {
			// 记录重连之前的命令
			Logger.info("ClientStateMachine", "saveCmdBeforeReconnect() lastCmd = " + currentState);
			commandBeforeReconnect = currentState;
		}

		this.procedureCmd = nextState;
	}

	@Override
	public Command resolveTransition(Command currentState) {
		Command newState = null;

		// Cancellation is checked first so a cancel request or a received cancel overrides any
		// other pending result.
		newState = handleCancelResult(currentState, lastResult);

		if (newState != null) {
			return newState;
		}

		newState = handleNetResult(currentState, lastResult);

		if (newState != null) {
			return newState;
		}

		// Window check comes before the data result; with a window of 3 a data command is sent
		// with retryCount 0, 1 and 2, and the next resolution sees 2 >= 2 and issues CSGetStuff
		// instead, so three packets go out per acknowledgement round.
		if (isWindowFull(currentState, lastResult)) {
			// 窗口满等待服务器的确认GetStuff
			newState = Command.CMD_COMMAND_CSGetStuff;
			// 置重试次数为0
			setRetryCount(0);
		} else if (currentState.getType() == CommandType.CMD_TYPE_DATA) {
			newState = handleDataResult(currentState, lastResult);
		} else {
			newState = handleStateTransition(lastResult, currentState);
		}
		return newState;
	}

	private Command handleCancelResult(Command currentState, CommandState lastResult) {
		Command newState = null;
		if (lastResult != null && lastResult.result == ResultCode.RET_RECEIVE_CANCEL) {
			// 收到取消,转到SC取消
			newState = Command.CMD_COMMAND_SCSyncCancel;
			// The peer started the cancel, so the local cancel flag is cleared to avoid also
			// sending CSSyncCancel.
			setCancelled(false);
		} else if (lastResult != null && (lastResult.result == ResultCode.RET_SOCKET_CLOSE || lastResult.result == ResultCode.RET_SOCKET_UNREACHABLE)) {
			// 连接关闭或不可达交由网络错误处理
			newState = null;
		} else if (isCancelled()) {
			// While a cancel is already being sent or awaited, returning null lets the normal
			// sequence carry it to WAIT_SCSyncCancel and then to the end.
			if (currentState == Command.CMD_COMMAND_CSSyncCancel || currentState == Command.CMD_COMMAND_WAIT_SCSyncCancel) {
				newState = null;
			} else {
				newState = Command.CMD_COMMAND_CSSyncCancel;
			}
		}
		return newState;
	}

	private Command handleNetResult(Command currentState, CommandState lastResult) {
		Command newState = null;
		if (lastResult == null) {
			return null;
		}
		if (lastResult.result == ResultCode.RET_NET_ERROR || lastResult.result == ResultCode.RET_SOCKET_CLOSE || lastResult.result == ResultCode.RET_SOCKET_UNREACHABLE) {
			newState = handleNetError(currentState, lastResult);
		} else {
			// 不是网络错误,重置网络错误计数(重发SyncInit时不清零)
			if (currentState != Command.CMD_COMMAND_RESEND_CSSyncInit && currentState != Command.CMD_COMMAND_RESEND_SCSyncInit) {
				// Resends of SyncInit keep the count, so a WAIT_SCSyncInit that keeps timing out
				// into RESEND_CSSyncInit still reaches the limit of 40 instead of looping forever.
				setNetErrorCount(0);
			}

			switch (lastResult.result) {
				case RET_DATA_ERROR:
					newState = Command.CMD_COMMAND_CSStreamDataEnd;
					break;
				case RET_RECEIVE_ERROR_CMD:
					newState = setCurrentCmd(currentState);
					break;
				case RET_RECEIVE_RECONNECT:
					newState = Command.CMD_COMMAND_SCRECONNECT;
					break;
				case RET_RECONNECT:
					newState = Command.CMD_COMMAND_CSRECONNECT;
					break;
				case RET_RECEIVE_GETSTUFF:
					newState = Command.CMD_COMMAND_SCGetStuff;
					break;
				case RET_RECEIVE_SCGETSTUFF:
					// A GetStuff reply settles one outstanding request, balancing the increment
					// made in isWindowFull.
					getStuffCount = getStuffCount - 1;
					newState = getLastCommand();
					break;
				case RET_WAIT_SCCANCEL_NET_CLOSE:
					setErrorCode(com.tencent.transfer.services.transfer.ResultCode.CANCEL.getCode());
					newState = Command.CMD_TRANSITION_NONE;
					break;
				// Any other result leaves newState null so the window, data and sequence handlers
				// decide.
				default:
					break;
			}
		}
		return newState;
	}

	private Command handleStateTransition(CommandState lastResult, Command currentState) {
		Command newState = Command.CMD_TRANSITION_NONE;
		switch (currentState) {
			case CMD_PROCEDURE_START:
				measureMemory();
				newState = Command.CMD_COMMAND_CSSyncInit;
				break;
			case CMD_COMMAND_CSSyncInit:
				newState = Command.CMD_COMMAND_WAIT_SCSyncInit;
				break;
			case CMD_COMMAND_RESEND_CSSyncInit:
				newState = Command.CMD_COMMAND_WAIT_SCSyncInit;
				break;
			case CMD_COMMAND_WAIT_SCSyncInit:
				// The SyncInit reply carries the sequence of types to transfer, which becomes the
				// task list polled below.
				setTaskList(SyncTypeConvert.toTransferTypes(this.lastResult.sequence));
				newState = pollNextCommand();
				if (newState == Command.CMD_TRANSITION_NONE) {
					// 没有NextCommand,表示没有数据需要传输
					newState = Command.CMD_COMMAND_CSSyncEnd;
				}
				break;
			case CMD_COMMAND_WAIT_SCStreamDataEnd:
				setRetryCount(0);
				newState = pollNextCommand();
				if (newState == Command.CMD_TRANSITION_NONE) {
					// 没有NextCommand,表示所有数据已经传输完毕
					newState = Command.CMD_COMMAND_CSSyncEnd;
				}
				break;
			case CMD_COMMAND_CSStreamDataEnd:
				newState = Command.CMD_COMMAND_WAIT_SCStreamDataEnd;
				break;
			case CMD_COMMAND_CSSyncEnd:
				newState = Command.CMD_COMMAND_WAIT_SCSyncEnd;
				break;
			case CMD_COMMAND_WAIT_SCSyncEnd:
				setErrorCode(com.tencent.transfer.services.transfer.ResultCode.SUCC.getCode());
				newState = Command.CMD_TRANSITION_NONE;
				break;
			case CMD_COMMAND_CSSyncCancel:
				newState = Command.CMD_COMMAND_WAIT_SCSyncCancel;
				break;
			case CMD_COMMAND_SCSyncCancel:
				setErrorCode(com.tencent.transfer.services.transfer.ResultCode.CANCEL.getCode());
				newState = Command.CMD_TRANSITION_NONE;
				break;
			case CMD_COMMAND_WAIT_SCSyncCancel:
				setErrorCode(com.tencent.transfer.services.transfer.ResultCode.CANCEL.getCode());
				newState = Command.CMD_TRANSITION_NONE;
				break;
			case CMD_COMMAND_SCGetStuff:
				newState = getLastCommand();
				break;
			case CMD_COMMAND_CSGetStuff:
				// getStuffCount rises each time the window fills and falls on each GetStuff reply;
				// with fewer than 2 outstanding, sending resumes at once, otherwise the machine
				// blocks in WAIT_SCGetStuff until the server answers.
				if (getStuffCount < 2) {
					newState = getLastCommand();
				} else {
					// 已发两次以上GetStuff,等待服务器回应
					newState = Command.CMD_COMMAND_WAIT_SCGetStuff;
				}
				break;
			case CMD_COMMAND_WAIT_SCGetStuff:
				newState = getLastCommand();
				Logger.info("ClientStateMachine", "handleComConvert() nextCom = " + newState);
				break;
			case CMD_COMMAND_CSRECONNECT:
				newState = Command.CMD_COMMAND_WAIT_SCRECONNECT;
				break;
			case CMD_COMMAND_WAIT_SCRECONNECT:
				newState = getReconnectCommand();
				break;
			case CMD_COMMAND_SCRECONNECT:
				newState = getReconnectCommand();
				break;
			default:
				break;
		}
		return newState;
	}

	private Command getLastCommand() {
		return lastCommand;
	}

	private Command getReconnectCommand() {
		Command command;
		// Wait states are mapped back to their send states, so after a reconnect the request is
		// sent again instead of waiting for a reply to one that may have been lost.
		if (commandBeforeReconnect == Command.CMD_COMMAND_WAIT_SCGetStuff) {
			command = Command.CMD_COMMAND_CSGetStuff;
		} else if (commandBeforeReconnect == Command.CMD_COMMAND_WAIT_SCSyncCancel) {
			command = Command.CMD_COMMAND_CSSyncCancel;
		} else {
			command = commandBeforeReconnect;
		}
		return command;
	}

	private Command handleNetError(Command currentState, CommandState lastResult) {
		Command newState = null;
		// Socket close and unreachable end the session at once, without touching the error count.
		if (lastResult.result == ResultCode.RET_SOCKET_CLOSE) {
			setErrorCode(com.tencent.transfer.services.transfer.ResultCode.NET_ERROR_SOCKET_CLOSE.getCode());
			return Command.CMD_TRANSITION_NONE;
		}

		if (lastResult.result == ResultCode.RET_SOCKET_UNREACHABLE) {
			setErrorCode(com.tencent.transfer.services.transfer.ResultCode.NET_ERROR_SOCKET_UNREACHABLE.getCode());
			return Command.CMD_TRANSITION_NONE;
		}

		// Within the limit, a failed wait for the SyncInit or reconnect reply resends the request,
		// and any other command is simply repeated.
		if (isWithinTimeout()) {
			switch (currentState) {
				case CMD_COMMAND_WAIT_SCSyncInit:
					newState = Command.CMD_COMMAND_RESEND_CSSyncInit;
					break;
				case CMD_COMMAND_WAIT_SCRECONNECT:
					newState = Command.CMD_COMMAND_CSRECONNECT;
					break;
				default:
					newState = currentState;
					break;
			}
		} else {
			// 网络错误次数超限
			setErrorCode(com.tencent.transfer.services.transfer.ResultCode.NET_ERROR_TIMEOUT.getCode());
			newState = Command.CMD_TRANSITION_NONE;
		}

		// The count grows even when the limit has just been hit; it is only cleared by a later
		// non-network result.
		int time = getNetErrorCount();
		setNetErrorCount(time + 1);
		Logger.info("ClientStateMachine", "handleNetError() time = " + time);
		return newState;
	}

	private Command setCurrentCmd(Command currentState) {
		return currentState;
	}

	private Command handleDataResult(Command currentState, CommandState lastResult) {
		Command newState = null;
		// Until the data source reports RET_CLENT_DATAEND, the same data command is repeated to
		// send the next packet, each repeat counting towards the window.
		if (lastResult == null || lastResult.result != ResultCode.RET_CLENT_DATAEND) {
			setRetryCount(getRetryCount() + 1);
			newState = currentState;
		} else {
			newState = Command.CMD_COMMAND_CSStreamDataEnd;
		}
		return newState;
	}

	private boolean isWindowFull(Command currentState, CommandState lastResult) {
		if (lastResult != null && lastResult.result == ResultCode.RET_CLENT_DATAEND) {
			return false;
		}
		// Stream data uses the memory-dependent window, basic data and stream heads the normal
		// one, and any other command never fills a window.
		int window = windowSize;
		if (CommandUtils.isStreamData(currentState)) {
			window = lowMemoryWindowSize;
		} else if (CommandUtils.isBasicDataCommand(currentState)) {
			window = windowSize;
		} else if (CommandUtils.isStreamHead(currentState)) {
			window = windowSize;
		} else {
			return false;
		}
		// Also counts another outstanding GetStuff, which handleStateTransition uses to decide
		// whether to wait for the server.
		if (getRetryCount() >= window - 1) {
			getStuffCount = getStuffCount + 1;
			return true;
		}
		return false;
	}

	public ClientStateMachine(ClientCallback callback) {
		super(callback);
	}

	private void measureMemory() {
		try {
			// Heap headroom is the unreserved part of the maximum heap plus the free part of the
			// current heap; below 6 MiB, stream data is sent two packets per round instead of
			// three.
			long memory = Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() + Runtime.getRuntime().freeMemory();

			if (memory < 1024 * 1024 * 6) {
				lowMemoryWindowSize = 2; // 省点内存
			} else {
				lowMemoryWindowSize = 3; // 和正常一样
			}
		} catch (Throwable t) {
			Logger.info("ClientStateMachine", "" + t.toString());
		}
	}

	private int getRetryCount() {
		return retryCount;
	}

	private void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	private boolean isWithinTimeout() {
		// Counts errors rather than measuring time: true while fewer than 40 consecutive network
		// errors have occurred.
		return getNetErrorCount() < maxNetErrorCount;
	}

	public int getNetErrorCount() {
		return netErrorCount;
	}

	public void setNetErrorCount(int netErrorCount) {
		this.netErrorCount = netErrorCount;
	}
}
