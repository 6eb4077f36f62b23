/*
 * Decides which command the server side of a transfer session runs after the current one.
 * resolveTransition takes the current procedure and reads the last CommandState stored by
 * setResult. It tries three stages in order: cancel handling, then the reaction to the result
 * code, then the normal table for data and control commands; the first stage that returns a
 * non-null command wins. The overridden hooks onPrepareTransition and onTransition get the
 * previous and next command: the first raises machine states and data begin/end handling, the
 * second saves the commands to return to after reconnect, get-stuff or resent sync init.
 */
package com.tencent.transfer.services.transfer.machine;

import com.tencent.transfer.services.transfer.command.Command;
import com.tencent.transfer.services.transfer.command.CommandState;
import com.tencent.transfer.services.transfer.command.CommandType;
import com.tencent.transfer.services.transfer.command.CommandUtils;
import com.tencent.transfer.services.transfer.command.ResultCode;
import com.tencent.transfer.services.transfer.command.SyncTypeConvert;
import com.tencent.wscl.util.Logger;

public class ServerStateMachine extends TransferStateMachine {

    /**
     * Latest state from setResult. It stays set until the next setResult, so every stage of
     * resolveTransition reads the same value.
     */
    private CommandState event;
    /**
     * Consecutive RET_NET_ERROR retries. Any other result in handleReturnCode resets it to 0.
     */
    private int          retryCount  = 0;
    /**
     * Set when the peer asks for stuff while its receive queue holds more than 3 entries, so the
     * request is answered later from handleDataCommand.
     */
    private boolean      stuffPending = false;
    /**
     * A peer cancel that arrived during a data command, held until the next resolveTransition
     * turns it into CMD_COMMAND_SCSyncCancel.
     */
    private boolean      cancelled2  = false;
    private Command      lastCmd;
    private Command      lastStuffCmd;
    private Command      lastResendCmd;

    public ServerStateMachine(ClientCallback clientCallback) {
       super(clientCallback);
    }

    @Override
    public Command resolveTransition(Command procedure) {
        Command nextCmd;
            // Cancel handling runs first, so a pending cancel overrides any result code. Null from
            // a stage means "no decision", and the next stage is tried.
            nextCmd = handleCancel(event, procedure);
        if (nextCmd != null) {
            return nextCmd;
        }
            nextCmd = handleReturnCode(event, procedure);
        if (nextCmd != null) {
            return nextCmd;
        }
        // Data commands follow their own stream and stuff rules; every other command goes through
        // the fixed table in handleCommandState.
        if (procedure.getType() == CommandType.CMD_TYPE_DATA)
            nextCmd = handleDataCommand(event, procedure);
        else
            nextCmd = handleCommandState(event, procedure);
        return nextCmd;
    }

    @Override
    public boolean setResult(final CommandState state) {
        event = state;
        // The progress report sees the state before any transition is resolved from it.
        onProgressReport(event);
        return false;
    }

    private Command handleCancel(CommandState commandState,
            Command procedure) {
        Command nextCmd = null;
        // The peer cancelled. While already waiting for the peer's cancel, no reply is sent, and
        // the table later ends with CANCEL. A data command is not interrupted: cancelled2 makes
        // the following call send SCSyncCancel. Any other command answers with SCSyncCancel at
        // once.
        if (commandState != null && commandState.result == ResultCode.RET_RECEIVE_CANCEL) {
            if (procedure == Command.CMD_COMMAND_WAIT_SCSyncCancel) {
                setCancelled(false);
                return null;
            }
            setCancelled(false);
            if (CommandUtils.isDataCommand(procedure)) {
                setCancelled2(true);
                return null;
            } else {
                nextCmd = Command.CMD_COMMAND_SCSyncCancel;
            }
            return nextCmd;
        }

        if (isCancelled2()) {
            setCancelled2(false);
            return Command.CMD_COMMAND_SCSyncCancel;
        }

        // Socket loss is left to handleReturnCode, which ends the session, instead of starting a
        // local cancel handshake.
        if (commandState != null && (commandState.result == ResultCode.RET_SOCKET_CLOSE
                || commandState.result == ResultCode.RET_SOCKET_UNREACHABLE)) {
            return nextCmd;
        }
        // A local cancel request starts the CSSyncCancel handshake only outside data commands and
        // only if that handshake is not already under way; during data it waits until a control
        // command is current.
        if (isCancelled()) {
            if (procedure != Command.CMD_COMMAND_CSSyncCancel
                    && procedure != Command.CMD_COMMAND_WAIT_SCSyncCancel
                    && !CommandUtils.isDataCommand(procedure)) {
                nextCmd = Command.CMD_COMMAND_CSSyncCancel;
            }
        }

        return nextCmd;
    }

    private Command handleReturnCode(CommandState commandState,
            Command procedure) {
        Command nextCmd = null;
        if (commandState == null) {
            return nextCmd;
        }

        // Network failures skip the retry-count reset below, so consecutive failures accumulate.
        if (commandState.result == ResultCode.RET_NET_ERROR
                || commandState.result == ResultCode.RET_SOCKET_CLOSE
                || commandState.result == ResultCode.RET_SOCKET_UNREACHABLE) {
            return handleNetError(procedure, commandState);
        }
        setRetryCount(0);
        switch (commandState.result) {
            case RET_RECEIVE_GETSTUFF:
                Logger.info("ServerStateMachine", "receive get stuff request. current receive queue size = " + commandState.version);
                // version is read as the peer's receive queue size. With version 2, SCGetStuff is
                // sent now. With version 5, the request is deferred and null lets the current
                // command continue.
                if (commandState.version <= 3) {
                    stuffPending = false;
                    nextCmd = Command.CMD_COMMAND_SCGetStuff;
                } else {
                    stuffPending = true;
                    return null;
                }
                break;

            case RET_RECEIVE_SYNCINIT:
                // The task list is rebuilt from the peer's sequence before the sync init is
                // answered again; onTransition keeps the command to return to.
                setTaskList(SyncTypeConvert.toTransferTypes(event.sequence));
                    nextCmd = Command.CMD_COMMAND_RESEND_SCSyncInit;
                break;
            case RET_RECEIVE_ERROR_CMD:
                // handleErrorCommand gives back the current procedure, so the command the peer
                // rejected is sent again.
                nextCmd = handleErrorCommand(commandState, procedure);
                break;
            case RET_FAILED:
                    nextCmd = Command.CMD_COMMAND_CSSyncCancel;
                break;
            case RET_RECEIVE_RECONNECT:
                    nextCmd = Command.CMD_COMMAND_SCRECONNECT;
                break;
            case RET_SEND_RECONNECT:
                    nextCmd = Command.CMD_COMMAND_CSRECONNECT;
                break;
            case RET_RECONNECT:
                    nextCmd = Command.CMD_COMMAND_WAIT_CSRECONNECT;
                break;
            case RET_RECEIVE_SYNCEND:
                    nextCmd = Command.CMD_COMMAND_SCSyncEnd;
                break;
            // The connection closed while the server was cancelling, so the session ends with
            // CANCEL.
            case RET_WAIT_SCCANCEL_NET_CLOSE:
                setErrorCode(com.tencent.transfer.services.transfer.ResultCode.CANCEL.getCode());
                nextCmd = Command.CMD_TRANSITION_NONE;
                break;
        }
        // Results with no case here return null and leave the decision to the later stages.
        return nextCmd;
    }

    private Command handleDataCommand(CommandState commandState,
            Command procedure) {
        Command result = null;
        // A deferred stuff request is served once the queue size falls to 3 or less. With version
        // 5 followed by version 2, the second call returns SCGetStuff and clears the flag.
        if (stuffPending && commandState.version <= 3) {
            result = Command.CMD_COMMAND_SCGetStuff;
            stuffPending = false;
        } else if (commandState != null && commandState.result == ResultCode.RET_RECEIVE_DATAEND) {
            result = Command.CMD_COMMAND_SCStreamDataEnd;
        }  else if (CommandUtils.isDataOperateRet(procedure)) {
            result = CommandUtils.toDataCommand(procedure);
        } else {
            result = CommandUtils.toOperateRet(procedure);
        }
        return result;
    }

    private Command handleNetError(Command procedure,
            CommandState commandState) {
        Command nextCmd = null;
        // A closed or unreachable socket ends the session at once with its own error code, without
        // retry.
        if (commandState.result == ResultCode.RET_SOCKET_CLOSE) {
            setErrorCode(com.tencent.transfer.services.transfer.ResultCode.NET_ERROR_SOCKET_CLOSE
                    .getCode());
            return Command.CMD_TRANSITION_NONE;
        } else if (commandState.result == ResultCode.RET_SOCKET_UNREACHABLE) {
            setErrorCode(com.tencent.transfer.services.transfer.ResultCode.NET_ERROR_SOCKET_UNREACHABLE
                    .getCode());
            return Command.CMD_TRANSITION_NONE;
        }
        // The same procedure is repeated while fewer than 40 retries have been made. Counts 0
        // through 39 retry; at count 40 the session ends with NET_ERROR_TIMEOUT.
        if (isRetryAllowed()) {
            nextCmd = procedure;
        } else {
            setErrorCode(com.tencent.transfer.services.transfer.ResultCode.NET_ERROR_TIMEOUT
                    .getCode());
            nextCmd = Command.CMD_TRANSITION_NONE;
        }
        // The counter rises even when the session ends; only a non-network result in
        // handleReturnCode resets it.
        setRetryCount(getRetryCount() + 1);
        return nextCmd;
    }

    private Command handleErrorCommand(CommandState commandState,
            Command procedure) {
        Command result = Command.CMD_TRANSITION_NONE;
        // Only the default branch exists, so the result is always the procedure itself.
        switch(procedure) {
            default:
                result = procedure;
                break;
        }
        return result;
    }

    private Command handleCommandState(CommandState commandState,
            Command procedure) {
        // Commands with no case end the machine with CMD_TRANSITION_NONE.
        Command nextCmd = Command.CMD_TRANSITION_NONE;
        switch (procedure) {
            case CMD_PROCEDURE_START:
                nextCmd = Command.CMD_COMMAND_WAIT_CSSyncInit;
                break;

            case CMD_COMMAND_WAIT_CSSyncInit:
                setTaskList(SyncTypeConvert.toTransferTypes(event.sequence));
                nextCmd = Command.CMD_COMMAND_SCSyncInit;
                break;

            case CMD_COMMAND_RESEND_SCSyncInit:
                nextCmd = getLastResendCmd();
                break;

            case CMD_COMMAND_SCSyncInit:
                // The first data task comes from pollNextCommand. If it returns
                // CMD_TRANSITION_NONE, the server moves on to wait for the client's sync end.
                nextCmd = pollNextCommand();
                if (nextCmd == Command.CMD_TRANSITION_NONE)
                    nextCmd = Command.CMD_COMMAND_WAIT_CSSyncEnd;
                break;

            case CMD_COMMAND_CSGetStuff:
                nextCmd = Command.CMD_COMMAND_WAIT_SCGetStuff;
                break;

            case CMD_COMMAND_SCGetStuff:
                // After serving stuff, the machine returns to the command saved in onTransition
                // before SCGetStuff.
                nextCmd = getLastStuffCmd();
                break;

            case CMD_COMMAND_WAIT_CSSyncEnd:
                nextCmd = Command.CMD_COMMAND_SCSyncEnd;
                break;

            case CMD_COMMAND_SCStreamDataEnd:
                // Each finished data stream moves to the next polled task, and after the last one
                // to the end handshake.
                nextCmd = pollNextCommand();
                if (nextCmd == Command.CMD_TRANSITION_NONE) {
                    nextCmd = Command.CMD_COMMAND_WAIT_CSSyncEnd;
                }
                break;

            case CMD_COMMAND_SCSyncEnd:
                nextCmd = Command.CMD_COMMAND_WAIT_SCSyncEnd_SENDED;
                break;

            case CMD_COMMAND_WAIT_SCSyncEnd_SENDED:
                // Success is recorded only after the sync-end reply has been sent.
                setErrorCode(com.tencent.transfer.services.transfer.ResultCode.SUCC.getCode());
                nextCmd = Command.CMD_TRANSITION_NONE;
                break;

            case CMD_COMMAND_CSSyncCancel:
                nextCmd = Command.CMD_COMMAND_WAIT_SCSyncCancel;
                break;
            case CMD_COMMAND_WAIT_SCSyncCancel:
                setErrorCode(com.tencent.transfer.services.transfer.ResultCode.CANCEL.getCode());
                nextCmd = Command.CMD_TRANSITION_NONE;
                break;

            case CMD_COMMAND_SCSyncCancel:
                nextCmd = Command.CMD_COMMAND_WAIT_SCCancel_SENDED;
                break;

            case CMD_COMMAND_WAIT_SCCancel_SENDED:
                setErrorCode(com.tencent.transfer.services.transfer.ResultCode.CANCEL.getCode());
                nextCmd = Command.CMD_TRANSITION_NONE;
                break;
            case CMD_COMMAND_CSRECONNECT:
                    nextCmd = Command.CMD_COMMAND_WAIT_SCRECONNECT;
                break;
            case CMD_COMMAND_SCRECONNECT:
                // Both reconnect paths end by resuming lastCmd, which onTransition never sets to a
                // reconnect command.
                nextCmd = getLastCmd();
                break;
            case CMD_COMMAND_WAIT_CSRECONNECT:
                nextCmd = Command.CMD_COMMAND_SCRECONNECT;
                break;
            case CMD_COMMAND_WAIT_SCRECONNECT:
                nextCmd = getLastCmd();
                break;
        }
        return nextCmd;
    }

    private boolean isRetryAllowed() {
        return getRetryCount() < 40;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    protected void onPrepareTransition(Command lastCmd, Command nextCmd) {
        Logger.info("ServerStateMachine", "onCommandStateFired() lastState = " + lastCmd + " newState = " + nextCmd);
        // Each call raises at most one of these machine states. END_REQUEST fires on any move into
        // WAIT_CSSyncEnd, whatever came before.
        if (lastCmd == Command.CMD_PROCEDURE_START && nextCmd == Command.CMD_COMMAND_WAIT_CSSyncInit) {
            context.setState(MachineState.EMACHINE_STATE_INIT_BEGIN);
            dispatchState();
        } else if (lastCmd == Command.CMD_COMMAND_SCSyncInit && nextCmd.getType() == CommandType.CMD_TYPE_DATA) {
            context.setState(MachineState.EMACHINE_STATE_INIT_END);
            dispatchState();
        } else if (nextCmd == Command.CMD_COMMAND_WAIT_CSSyncEnd){
            context.setState(MachineState.EMACHINE_STATE_END_REQUEST);
            dispatchState();
        } else if (lastCmd == Command.CMD_COMMAND_WAIT_SCSyncEnd_SENDED && nextCmd == Command.CMD_TRANSITION_NONE) {
            context.setState(MachineState.EMACHINE_STATE_END_CONFIRM);
            dispatchState();
        }
        // Data begin handling runs when a data command follows sync init or a finished stream.
        // Data end handling runs when a data command hands over to StreamDataEnd.
        if ((lastCmd == Command.CMD_COMMAND_SCSyncInit || lastCmd == Command.CMD_COMMAND_SCStreamDataEnd) && nextCmd.getType() == CommandType.CMD_TYPE_DATA) {
            handleDataBegin(nextCmd);
        }
        if (lastCmd.getType() == CommandType.CMD_TYPE_DATA && nextCmd == Command.CMD_COMMAND_SCStreamDataEnd) {
            handleDataEnd(lastCmd);
        }
    }

    public boolean isCancelled2() {
        return cancelled2;
    }

    public void setCancelled2(boolean cancelled2) {
        this.cancelled2 = cancelled2;
    }

    private Command getLastCmd() {
        return lastCmd;
    }

    private Command getLastStuffCmd() {
        return lastStuffCmd;
    }

    private Command getLastResendCmd() {
        return lastResendCmd;
    }

    // Remembers the commands to resume from after a reconnect, a get-stuff or a resent sync init.
    @Override
    protected void onTransition(Command lastCmd, Command nextCmd) {
        // Reconnect commands are never saved, so a reconnect resumes the command that was running
        // before it.
        if (lastCmd != Command.CMD_COMMAND_WAIT_CSRECONNECT
                && lastCmd != Command.CMD_COMMAND_SCRECONNECT
                && lastCmd != Command.CMD_COMMAND_CSRECONNECT
                && lastCmd != Command.CMD_COMMAND_WAIT_SCRECONNECT) {
            Logger.info("ServerStateMachine", "saveCmd() lastCmd = " + lastCmd);
            this.lastCmd = lastCmd;
        }
        // Nested stuff, resend or reconnect steps do not overwrite the saved command, so
        // SCGetStuff returns to the command that was running before it.
        if (nextCmd == Command.CMD_COMMAND_SCGetStuff
                && lastCmd != Command.CMD_COMMAND_RESEND_SCSyncInit
                && lastCmd != Command.CMD_COMMAND_SCGetStuff
                && lastCmd != Command.CMD_COMMAND_WAIT_CSRECONNECT
                && lastCmd != Command.CMD_COMMAND_SCRECONNECT
                && lastCmd != Command.CMD_COMMAND_CSRECONNECT
                && lastCmd != Command.CMD_COMMAND_WAIT_SCRECONNECT) {
            Logger.info("ServerStateMachine", "saveCmd() lastCmd = " + lastCmd + "nextCmd = "+ nextCmd);
            lastStuffCmd = lastCmd;
        }
        // The same rule applies to a resent sync init: the command before the first resend is kept
        // as the place to resume.
        if (nextCmd == Command.CMD_COMMAND_RESEND_SCSyncInit
                && lastCmd != Command.CMD_COMMAND_RESEND_SCSyncInit
                && lastCmd != Command.CMD_COMMAND_SCGetStuff
                && lastCmd != Command.CMD_COMMAND_WAIT_CSRECONNECT
                && lastCmd != Command.CMD_COMMAND_SCRECONNECT
                && lastCmd != Command.CMD_COMMAND_CSRECONNECT
                && lastCmd != Command.CMD_COMMAND_WAIT_SCRECONNECT) {
            Logger.info("ServerStateMachine", "saveCmd() lastCmd = " + lastCmd + "nextCmd = "+ nextCmd);
            lastResendCmd = lastCmd;
        }
        // The next command becomes the current procedure in the base class's procedureCmd field.
        procedureCmd = nextCmd;
    }

}
