/*
 * Abstract base for a client-side transfer machine that turns a queue of data types into a series
 * of commands and relays results to a ClientCallback. A caller sets the request with setRequest
 * and the work with setTaskList, then calls getPacket repeatedly. On each call a subclass picks
 * the next command in resolveTransition and reacts in onPrepareTransition and onTransition, and
 * the command is handed back in one reused CommandStep. pollNextCommand consumes the queue one
 * data type per call and records the matching command as the current one. handleDataBegin,
 * handleDataEnd and the progress methods map commands back to data types for the listener.
 */
package com.tencent.transfer.services.transfer.machine;

import com.tencent.transfer.services.transfer.DataType;
import com.tencent.transfer.services.transfer.ResultCode;
import com.tencent.transfer.services.transfer.command.Command;
import com.tencent.transfer.services.transfer.command.CommandHandler;
import com.tencent.transfer.services.transfer.command.CommandProvider;
import com.tencent.transfer.services.transfer.command.CommandState;
import com.tencent.transfer.services.transfer.command.CommandStep;
import com.tencent.transfer.services.transfer.command.SyncTypeConvert;
import com.tencent.wscl.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * This class define the basic function of the transfer state machine
 */
public abstract class TransferStateMachine implements ClientMachine {

    /**
     * Command passed to resolveTransition on each getPacket call; setRequest puts it back to
     * CMD_PROCEDURE_START.
     */
    Command procedureCmd = Command.CMD_PROCEDURE_START;
    protected Command transitionCmd = Command.CMD_TRANSITION_NONE;
    protected Command lastTransitionCmd = Command.CMD_TRANSITION_NONE;

    /**
     * pollNextCommand drains taskQueue, while pendingTasks is a separate list holding the same
     * types, so polling does not shrink it.
     */
    private Queue taskQueue;
    private List pendingTasks;
    private Command currentCmd;
    private Command nextCmd;
    private CommandHandler request;
    private ClientCallback listener = null;
    MachineContext context = null;
    /**
     * Created on the first getPacket call and reused afterwards, so every returned CommandStep is
     * the same object carrying the latest command.
     */
    private CommandStep transferResult = null;

    /**
     * Starts at the code of ResultCode.ERROR until a subclass calls setErrorCode; getSendCount
     * returns this value.
     */
    private int errorCode = ResultCode.ERROR.getCode();
    private boolean cancelled = false;

    TransferStateMachine(ClientCallback l) {
        this.listener = l;
        this.context = new MachineContext(this);
    }

    @Override
    public void setRequest(CommandHandler request) {
        // Each new request starts the procedure over and clears the context's type, index,
        // transferred count and state.
        this.procedureCmd = Command.CMD_PROCEDURE_START;
        this.request = request;
        this.context.reset();
    }

    @Override
    public Queue getQueue() {
        return taskQueue;
    }

    // replaces the task list with the converted queue
    public void setTaskList(final Queue taskList) {
    	// pendingTasks is replaced on every call; with a null argument it stays empty while
    	// taskQueue keeps whatever queue it had before.
    	this.pendingTasks = new ArrayList();
        if (taskList != null) {
            // The types go to a mask and back, which puts them in bit order. Elements later polled
            // from the queue are cast to DataType.
            this.taskQueue = SyncTypeConvert.toTransferTypes(SyncTypeConvert.convertTypeQueue(taskList));
            Logger.i("BaseTransferStateMachine", "setTaskList mTaskList size = " + this.taskQueue.size());
            this.pendingTasks.addAll(this.taskQueue);
        }
    }

    @Override
    public CommandProvider getPacket() {
         // The next command is resolved once, and the same current/next pair is given to both
         // hooks, preparation first.
         Command next = resolveTransition(procedureCmd);
         onPrepareTransition(procedureCmd, next);
         onTransition(procedureCmd, next);
         if (null == transferResult) {
             transferResult = new CommandStep(request, next);
         } else {
             transferResult.setCommand(next);
         }
         return transferResult;
    }

    public abstract Command resolveTransition(final Command cmd);

    /**
     * Returns CMD_TRANSITION_NONE and leaves currentCmd alone when the queue is missing or its
     * head is null; otherwise it polls one type and records the mapped command as current. For a
     * queue of DATATYPE_SMS then DATATYPE_PHOTO, the calls return CMD_DATA_SMS, then
     * CMD_DATA_PICTURE_STREAM, then CMD_TRANSITION_NONE, with currentCmd still
     * CMD_DATA_PICTURE_STREAM.
     */
    Command pollNextCommand() {
        Command transitNextCommand = Command.CMD_TRANSITION_NONE;
        if (null != this.taskQueue && null != this.taskQueue.peek()) {
            // A queued element that is not a DataType would throw ClassCastException here.
            DataType type = (DataType)(this.taskQueue.poll());

            Command transitCommand = Command.CMD_TRANSITION_NONE;
            if(type != null) {
                switch (type) {
                    case DATATYPE_CONTACT:
                        transitCommand = Command.CMD_DATA_CONTACT;
                        break;
                    case DATATYPE_CONTACT_GROUP:
                        transitCommand = Command.CMD_DATA_GROUP;
                        break;
                    // Contact photos travel as a stream head command, which toDataType maps back
                    // to DATATYPE_CONTACT_PHOTO.
                    case DATATYPE_CONTACT_PHOTO:
                        transitCommand = Command.CMD_DATA_TRANS_STREAM_HEAD;
                        break;
                    case DATATYPE_SMS:
                        transitCommand = Command.CMD_DATA_SMS;
                        break;
                    case DATATYPE_CALLLOG:
                        transitCommand = Command.CMD_DATA_CALLLOG;
                        break;
                    case DATATYPE_BOOKMARK:
                        transitCommand = Command.CMD_DATA_BOOKMARK;
                        break;
                    case DATATYPE_CALENDAR:
                        transitCommand = Command.CMD_DATA_CALENDAR;
                        break;
                    case DATATYPE_PHOTO:
                        transitCommand = Command.CMD_DATA_PICTURE_STREAM;
                        break;
                    case DATATYPE_MUSIC:
                        transitCommand = Command.CMD_DATA_AUDIO_STREAM;
                        break;
                    case DATATYPE_VIDEO:
                        transitCommand = Command.CMD_DATA_VIDEO_STREAM;
                        break;
                    case DATATYPE_SOFTWARE:
                        transitCommand = Command.CMD_DATA_SOFTWARE_STREAM;
                        break;
                    // List types map to list commands. toDataType has no reverse mapping for
                    // these, so handleDataBegin and handleDataEnd ignore them.
                    case DATATYPE_PHOTO_LIST:
                        transitCommand = Command.CMD_DATA_PICTURE_LIST;
                        break;
                    case DATATYPE_MUSIC_LIST:
                        transitCommand = Command.CMD_DATA_AUDIO_LIST;
                        break;
                    case DATATYPE_VIDEO_LIST:
                        transitCommand = Command.CMD_DATA_VIDEO_LIST;
                        break;
                    case DATATYPE_SOFTWARE_LIST:
                        transitCommand = Command.CMD_DATA_SOFTWARE_LIST;
                        break;
                    // Any other type, such as DATATYPE_NONE, yields CMD_TRANSITION_NONE, and that
                    // is still stored as the current command.
                    default:
                        transitCommand = Command.CMD_TRANSITION_NONE;
                        break;
                }
            }

            transitNextCommand = transitCommand;
            setCurrentCmd(transitNextCommand);
        }
        return transitNextCommand;
    }

    // notifies the listener according to the current machine state
    void dispatchState() {
        MachineState state = context.getState();
        // Each state triggers exactly one callback and EMACHINE_STATE_NONE triggers none; the
        // listener is used without a null check, so a machine built with a null callback fails
        // here for any other state.
        switch (state) {
            case EMACHINE_STATE_INIT_BEGIN:
                listener.onStart();
                break;
            case EMACHINE_STATE_INIT_END:
                listener.onStop();
                break;
            case EMACHINE_STATE_DATA_BEGIN:
                listener.onFinish(context.getDataType());
                break;
            case EMACHINE_STATE_DATA_END:
                // Only the DATA_END case passes counts, taken from the context's total and
                // transferred fields.
                listener.onProgress(context.getDataType(), context.getDataResult(), context.getTotal(), context.getTransferred());
                break;
            case EMACHINE_STATE_END_REQUEST:
                listener.onPause();
                break;
            case EMACHINE_STATE_END_CONFIRM:
                listener.onResume();
                break;
            default:
                break;
        }
    }

    protected abstract void onTransition(final Command currentCommand, final Command nextCommand);


    protected abstract void onPrepareTransition(final Command currentCommand, final Command nextCommand);

    protected void setErrorCode(int code) {
        this.errorCode = code;
    }

    @Override
    public int getSendCount() {
        return this.errorCode;
    }

    private void setCurrentCmd(Command currentCmd) {
        this.currentCmd = currentCmd;
    }

    @Override
    public Command getCommand() {
        return currentCmd;
    }

    private void setNextCmd(Command command) {
        this.nextCmd = command;
    }

    /**
     * Set only by handleDataBegin, and only for commands that map to a data type; null until then.
     */
    Command getNextCmd() {
        return this.nextCmd;
    }

    /**
     * Stored for package code to read through isCancelled.
     */
    @Override
    public void setCancelled(boolean isCancelled) {
        this.cancelled = isCancelled;
    }

    boolean isCancelled() {
        return this.cancelled;
    }

    /**
     * Calls the listener's onFinish and records next as nextCmd only when toDataType gives a type.
     * CMD_DATA_SMS reports DATATYPE_SMS and sets nextCmd, while CMD_DATA_GROUP or a null command
     * changes nothing.
     */
    void handleDataBegin(final Command next) {
        Logger.i("BaseTransferStateMachine", "handleDataBegin() begin new data = " + next);
        DataType morphedType = toDataType(next);
        if (null != morphedType) {
            this.listener.onFinish(morphedType);
            this.setNextCmd(next);
        }
    }

    /**
     * Sends onProgress with a null result and zero for both counts; commands without a data type
     * are skipped, as in handleDataBegin.
     */
    void handleDataEnd(final Command next) {
        Logger.i("BaseTransferStateMachine", "handleDataEnd() end data = " + next);
        DataType morphedType = toDataType(next);
        if (null != morphedType) {
            this.listener.onProgress(morphedType, null, 0, 0);
        }
    }

    /**
     * Inverse of the single-item mappings in pollNextCommand; CMD_DATA_GROUP, the list commands
     * and every other command have no case and return null.
     */
    private DataType toDataType(final Command next) {
        if (null == next) {
            return null;
        }
        
        DataType morphedType = null;
        switch (next) {
            case CMD_DATA_CONTACT:
                morphedType = DataType.DATATYPE_CONTACT;
                break;
            case CMD_DATA_TRANS_STREAM_HEAD:
                morphedType = DataType.DATATYPE_CONTACT_PHOTO;
                break;
            case CMD_DATA_SMS:
                morphedType = DataType.DATATYPE_SMS;
                break;
            case CMD_DATA_CALLLOG:
                morphedType = DataType.DATATYPE_CALLLOG;
                break;
            case CMD_DATA_BOOKMARK:
                morphedType = DataType.DATATYPE_BOOKMARK;
                break;
            case CMD_DATA_CALENDAR:
                morphedType = DataType.DATATYPE_CALENDAR;
                break;
            case CMD_DATA_SOFTWARE_STREAM:
                morphedType = DataType.DATATYPE_SOFTWARE;
                break;
            case CMD_DATA_PICTURE_STREAM:
                morphedType = DataType.DATATYPE_PHOTO;
                break;
            case CMD_DATA_AUDIO_STREAM:
                morphedType = DataType.DATATYPE_MUSIC;
                break;
            case CMD_DATA_VIDEO_STREAM:
                morphedType = DataType.DATATYPE_VIDEO;
                break;
        }
        
        return morphedType;
    }

    /**
     * Forwards through listener.onError with the type matching origin. Only the four stream
     * commands (software, picture, audio, video) pass path, record types pass null, and unlisted
     * commands report nothing. origin must be non-null, since a switch on a null enum throws
     * NullPointerException.
     */
    private void reportDataProgress(final Command origin, final int currentIndex, final int total, final String path) {
        switch (origin) {
            case CMD_DATA_CONTACT:
                listener.onError(DataType.DATATYPE_CONTACT, currentIndex, total, null);
                break;
            case CMD_DATA_TRANS_STREAM_HEAD:
                listener.onError(DataType.DATATYPE_CONTACT_PHOTO, currentIndex, total, null);
                break;
            case CMD_DATA_SMS:
                listener.onError(DataType.DATATYPE_SMS, currentIndex, total, null);
                break;
            case CMD_DATA_CALLLOG:
                listener.onError(DataType.DATATYPE_CALLLOG, currentIndex, total, null);
                break;
            case CMD_DATA_BOOKMARK:
                listener.onError(DataType.DATATYPE_BOOKMARK, currentIndex, total, null);
                break;
            case CMD_DATA_CALENDAR:
                listener.onError(DataType.DATATYPE_CALENDAR, currentIndex, total, null);
                break;
            case CMD_DATA_SOFTWARE_STREAM:
                listener.onError(DataType.DATATYPE_SOFTWARE, currentIndex, total, path);
                break;
            case CMD_DATA_PICTURE_STREAM:
                listener.onError(DataType.DATATYPE_PHOTO, currentIndex, total, path);
                break;
            case CMD_DATA_AUDIO_STREAM:
                listener.onError(DataType.DATATYPE_MUSIC, currentIndex, total, path);
                break;
            case CMD_DATA_VIDEO_STREAM:
                listener.onError(DataType.DATATYPE_VIDEO, currentIndex, total, path);
                break;
        }
    }

    /**
     * Needs ret, its detail and its command to be non-null and hasProgress to be set, but
     * attributes the progress to the machine's current command rather than to ret.command.
     */
    void onCurrentProgress(CommandState ret) {
        if (ret != null) {
            if (ret.detail != null) {
                if (ret.detail.hasProgress) {
                    if (ret.command != null) {
                        Logger.i("BaseTransferStateMachine", "ret.progress.currentIndex = " + ret.detail.currentIndex
                                + " ret.progress.total = " + ret.detail.total);
                        // getCommand() stays null until pollNextCommand has taken a type, and
                        // reportDataProgress cannot accept null.
                        reportDataProgress(getCommand(), ret.detail.currentIndex, ret.detail.total, ret.detail.path);
                    }
                }
            }
        }
    }

    /**
     * Same checks as onCurrentProgress, but reports under ret.command. If the last polled command
     * was CMD_DATA_SMS and ret.command is CMD_DATA_CONTACT, this reports DATATYPE_CONTACT where
     * onCurrentProgress would report DATATYPE_SMS.
     */
    void onProgressReport(CommandState ret) {
        if (ret != null) {
            if (ret.detail != null) {
                if (ret.detail.hasProgress) {
                    if (ret.command != null) {
                        Logger.i("BaseTransferStateMachine", "ret.progress.currentIndex = " + ret.detail.currentIndex
                                + " ret.progress.total = " + ret.detail.total);
                        reportDataProgress(ret.command, ret.detail.currentIndex, ret.detail.total, ret.detail.path);
                    }
                }
            }
        }
    }
}
