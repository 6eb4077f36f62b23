/*
 * Runs one transfer session as client or server and reports it to a TransferResultListener. setup
 * stores context, role, listener and configuration and empties the task queue, and addTask queues
 * tasks. transferData resets the stop flag and command queue, sends ALL_BEGIN, then builds a
 * command consumer and state machine for the role and loops on the machine's packets until
 * CMD_TRANSITION_NONE. Whether that loop ends normally or throws, the finally block merges
 * list-type results into base-type entries, adds cancelled entries for types the machine still
 * holds, and sends one ALL_END result. stop() only raises a flag that the loop reads on its next
 * pass.
 */
package com.tencent.transfer.services.transfer;

import android.content.Context;

import com.tencent.transfer.apps.transform.TransferTask;
import com.tencent.transfer.services.transfer.command.BaseCommandConsumer;
import com.tencent.transfer.services.transfer.command.ClientCommandConsumer;
import com.tencent.transfer.services.transfer.command.Command;
import com.tencent.transfer.services.transfer.command.CommandHandler;
import com.tencent.transfer.services.transfer.command.CommandProvider;
import com.tencent.transfer.services.transfer.command.CommandQueue;
import com.tencent.transfer.services.transfer.command.ServerCommandConsumer;
import com.tencent.transfer.services.transfer.config.TransferStats;
import com.tencent.transfer.services.transfer.machine.ClientCallback;
import com.tencent.transfer.services.transfer.machine.ClientMachine;
import com.tencent.transfer.services.transfer.machine.ClientStateMachine;
import com.tencent.transfer.services.transfer.machine.ServerStateMachine;
import com.tencent.transfer.tool.ReleaseConfig;
import com.tencent.wscl.util.DeviceInfo;
import com.tencent.wscl.util.EncryptedLogWriter;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.util.SoftVersionUtil;
import com.tencent.wscl.util.ThrowableUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

@SuppressWarnings({ "unchecked", "rawtypes" })
class TransferEngineImpl implements TransferEngine
{
    private Context context;
    // Cancellation request: set by stop(), turned into setCancelled(true) and cleared by
    // runTransferLoop on its next pass, and also cleared by prepare at the start of a run.
    private boolean stopped = false;

    // Role used until setup sets one; any value other than ETEngineClinet runs as server.
    private EngineType engineType = EngineType.ETEngineClinet;
    private com.tencent.transfer.services.transfer.config.TransferItem configure;

    // Raw queue of TransferTask objects handed to the command consumer; a size above one is passed
    // to TransferProgress as its addAll flag.
    private Queue taskQueue = new LinkedList();
    // Holds providers between getPacket and processCommands; cleared by prepare before each run.
    private final CommandQueue commands = new CommandQueue();

    private TransferResultListener listener = null;
    // Sent as the final subCode; stays -1 unless a cancelled run had a current command, whose code
    // is stored here.
    private int lastIndex = -1;
    private int resultCode;
    // Holds either the stack trace of a thrown error or the consumer's getName() from the end of
    // the loop; sent in the final result.
    private String exception;
    // Starts as the consumer's getItems() and is extended in place by mergeTasks before being
    // sent.
    private List resultList;
    // Memory figures stored in TransferStats fields named for traffic; filled by runTransferLoop
    // and sent with the final result, null on a first run that fails before the loop.
    private TransferStats memoryStats;

    @Override
    public void setup(Context context, EngineType type,
            TransferResultListener l, com.tencent.transfer.services.transfer.config.TransferItem configure)
    {
        // Besides storing the arguments, setup empties taskQueue, so any addTask calls made before
        // it are lost.
        this.context = context;
        engineType = type;
        // 初始化taskList
        taskQueue.clear();
        this.configure = configure;
        // Must be non-null: every notify method calls it without a check.
        this.listener = l;
    }

    @Override
    public void addTask(TransferTask task)
    {
        Logger.info("TransferEngine", "addTransferTask() = " + task);
        taskQueue.add(task);
    }

    @Override
    public void transferData()
    {
        // Stays null if logging, prepare or the first notification throws, in which case
        // mergeTasks skips adding cancelled entries.
        Queue copyTaskQueue = null;
        // 准备好初始化,并且通知上层
        try
        {
            // configure must be set by setup: its description is also read in the finally block,
            // where a null would throw past the catch.
            Logger.info(
                    "TransferEngine",
                    "transferData() begin lc = " + ReleaseConfig.getAppKey()
                            + " version = " + SoftVersionUtil.getVersionName()
                            + " Manufacturer = " + DeviceInfo.getManufacturer()
                            + " Model = " + DeviceInfo.getModel() + " imei = "
                            + DeviceInfo.getImei() + " syncKey = "
                            + configure.getDescription());
            EncryptedLogWriter.log("TransferEngine", "transferData() begin" + " lc = " + ReleaseConfig.getAppKey()
                    + " version = " + SoftVersionUtil.getVersionName()
                    + " Manufacturer = " + DeviceInfo.getManufacturer()
                    + " Model = " + DeviceInfo.getModel() + " imei = "
                    + DeviceInfo.getImei() + " syncKey = "
                    + configure.getDescription());
            // Clears the stop flag, so a stop() made before transferData has no effect on this
            // run.
            prepare();
            notifyState(TransferState.ETState_ALL_BEGIN, DataType.DATATYPE_NONE);
            Logger.info("TransferEngine",
                    "transferData begin mTaskList size = " + taskQueue.size());
            // Filled by runWork with whatever the state machine still queues after the loop.
            copyTaskQueue = new LinkedList();
            runWork(engineType, commands, taskQueue, copyTaskQueue);
        }
        catch (Throwable e)
        {
            // 产生异常，返回系统错误码
            setResultCode(ResultCode.ENGIN_EXCEPTTION.getCode());
            // Any Throwable, Errors included, becomes code 19000 plus its stack trace, which
            // computeEngineResult reports as FAILED.
            exception = ThrowableUtil.getStackTraceString(e);
        }
        finally
        {
            // Runs after success, cancel and exception alike, so ALL_END is sent even when the run
            // threw.
            mergeTasks(copyTaskQueue);
            // lastIndex travels as subCode and the configuration description as the syncKey.
            notifyResult(TransferState.ETState_ALL_END, getResultCode(),
                    getLastIndex(), computeEngineResult(), exception,
                    resultList, configure.getDescription(), memoryStats);
            Logger.info("TransferEngine", "transferData() end ");
            EncryptedLogWriter.log("TransferEngine", "transferData() end ");
        }
    }

    // Adjusts resultList before the final report: for each list-type entry, for example PHOTO_LIST
    // with all = 10, the matching base entry (PHOTO) gets its all and allFlow, or a new base entry
    // is appended; then each of nine base types left in the machine's queue is appended as a
    // cancelled, untransferred entry. The list-type entries themselves stay in the list.
    private void mergeTasks(Queue copyTaskQueue)
    {
        // Null if no run reached the end of the loop, or if getItems returned null.
        if (resultList == null)
        {
            resultList = new ArrayList();
        }

        // Iterates over a separate filtered list because the loop appends to resultList; appending
        // while iterating a standard list directly would throw ConcurrentModificationException.
        Iterator it = filterListItems(resultList).iterator();
        while (it.hasNext())
        {
            TransferItem result = (TransferItem) it.next();
            DataType dataType = mapListTypeToBase(result.dataType);
            // The search also covers entries appended in earlier passes, so two list entries with
            // the same base type update one entry instead of adding two.
            TransferItem resultItem = findResultItem(dataType, resultList);
            if (resultItem != null)
            {
                copyResultState(resultItem, result);
            }
            else
            {
                TransferItem item = createResultItem(dataType, result);
                resultList.add(item);
            }
        }

        // Null when the run threw before it was created.
        if (copyTaskQueue == null)
        {
            return;
        }

        it = copyTaskQueue.iterator();
        while (it.hasNext())
        {
            DataType type = (DataType) it.next();
            // Only these nine types get a cancelled entry; NONE, CONTACT_GROUP, CONTACT_PHOTO and
            // the list types are skipped, and no check is made for an entry of the same type
            // already in resultList.
            switch (type)
            {
                case DATATYPE_CONTACT:
                case DATATYPE_SMS:
                case DATATYPE_CALLLOG:
                case DATATYPE_BOOKMARK:
                case DATATYPE_CALENDAR:
                case DATATYPE_PHOTO:
                case DATATYPE_VIDEO:
                case DATATYPE_MUSIC:
                case DATATYPE_SOFTWARE:
                {
                    TransferItem item = new TransferItem();
                    item.engineResult = EngineResult.ETRANSENGINE_CANCEL;
                    item.dataType = type;
                    item.transferEd = false;
                    resultList.add(item);
                }
            }
        }
    }

    // Only all and allFlow are copied; the existing entry keeps its own result, succNum and flow.
    private void copyResultState(TransferItem resultItem, TransferItem result)
    {
        resultItem.all = result.all;
        resultItem.allFlow = result.allFlow;
    }

    // Linear search returning the first entry of the given type, or null when none matches.
    private TransferItem findResultItem(DataType dataType, List resultList)
    {
        Iterator it = resultList.iterator();
        while (it.hasNext())
        {
            TransferItem resultItem = (TransferItem) it.next();
            if (resultItem.dataType == dataType)
            {
                return resultItem;
            }
        }
        return null;
    }

    // Returns a new list holding the list-type entries of resultList in their original order.
    private List filterListItems(List resultList)
    {
        List listItems = new ArrayList();
        Iterator it = resultList.iterator();
        while (it.hasNext())
        {
            TransferItem ritem = (TransferItem) it.next();
            if (isListType(ritem.dataType))
            {
                listItems.add(ritem);
            }
        }
        return listItems;
    }

    // Maps each list type to its base type; every other type, base types included, gives
    // DATATYPE_NONE.
    private DataType mapListTypeToBase(DataType dataType)
    {
        switch (dataType)
        {
            case DATATYPE_PHOTO_LIST:
                return DataType.DATATYPE_PHOTO;
            case DATATYPE_MUSIC_LIST:
                return DataType.DATATYPE_MUSIC;
            case DATATYPE_VIDEO_LIST:
                return DataType.DATATYPE_VIDEO;
            case DATATYPE_SOFTWARE_LIST:
                return DataType.DATATYPE_SOFTWARE;
        }
        return DataType.DATATYPE_NONE;
    }

    // True only for the four *_LIST types.
    private boolean isListType(DataType d)
    {
        switch (d)
        {
            case DATATYPE_PHOTO_LIST:
            case DATATYPE_MUSIC_LIST:
            case DATATYPE_VIDEO_LIST:
            case DATATYPE_SOFTWARE_LIST:
                return true;
        }
        return false;
    }

    // The new entry takes the base type, starts succNum at 0, and sets its result from the overall
    // engine result.
    private TransferItem createResultItem(DataType dataType, TransferItem result)
    {
        TransferItem item = new TransferItem();
        item.dataType = dataType;
        item.all = result.all;
        item.succNum = 0;
        item.flow = result.flow;
        item.allFlow = result.allFlow;
        // Uses resultCode, which the loop or the catch block has already set; the three branches
        // copy computeEngineResult's value as is.
        if (computeEngineResult() == EngineResult.ETRANSENGINE_SUCC)
        {
            item.engineResult = EngineResult.ETRANSENGINE_SUCC;
        }
        else if (computeEngineResult() == EngineResult.ETRANSENGINE_FAILED)
        {
            item.engineResult = EngineResult.ETRANSENGINE_FAILED;
        }
        else
        {
            item.engineResult = EngineResult.ETRANSENGINE_CANCEL;
        }
        return item;
    }

    // Builds the role's command consumer and state machine around the shared task queue, runs the
    // loop, then copies the machine's remaining queue for mergeTasks.
    private void runWork(EngineType engineType, CommandQueue cmdQueue,
            Queue srcTaskQueue, Queue copyTaskQueue)
    {
        Logger.info("TransferEngine", "work() engineType = " + engineType);
        // The listener routes machine callbacks back to notifyState and notifyProgress on this
        // engine.
        ClientCallback callback = new EngineStateListener(this);
        BaseCommandConsumer cmdHandler = null;
        ClientMachine stateMachine = null;
        if (engineType == EngineType.ETEngineClinet)
        {
            // Client
            Logger.info("TransferEngine", "as client taskList size = "
                    + srcTaskQueue.size());
            EncryptedLogWriter.log("TransferEngine", "as client");
            cmdHandler = new ClientCommandConsumer(context, configure,
                    srcTaskQueue);
            stateMachine = new ClientStateMachine(callback);
        }
        else
        {
            // Server
            Logger.info("TransferEngine", "as server");
            EncryptedLogWriter.log("TransferEngine", "as server");
            cmdHandler = new ServerCommandConsumer(context, configure,
                    srcTaskQueue);
            stateMachine = new ServerStateMachine(callback);
        }

        // The machine must hold its consumer before the loop asks it for packets.
        stateMachine.setRequest(cmdHandler);
        runTransferLoop(cmdHandler, stateMachine, cmdQueue);
        // getQueue may be null; otherwise its entries are later cast to DataType by mergeTasks.
        if (stateMachine.getQueue() != null)
        {
            copyTaskQueue.addAll(stateMachine.getQueue());
        }
    }

    // Each pass samples heap use, turns a pending stop into a machine cancel, and asks the machine
    // for its next packet; CMD_TRANSITION_NONE ends the run and records the results, and any other
    // packet is queued and fed back to the machine.
    private void runTransferLoop(CommandHandler cmdHandler,
            ClientMachine stateMachine, CommandQueue cmdQueue)
    {
        long memInterval = 0;
        long totalMem = 0;
        long maxMem = 0;
        int memCount = 0;
        // The TransferStats fields are reused for memory: bytesSent holds heap in use at the start
        // and itemsReceived the maximum heap size.
        memoryStats = new TransferStats();
        memoryStats.bytesSent = Runtime.getRuntime().totalMemory()
                - Runtime.getRuntime().freeMemory();
        memoryStats.itemsReceived = Runtime.getRuntime().maxMemory();
        while (true)
        {
            // Heap in use is totalMemory minus freeMemory; for samples of 10, 20 and 30 MB the
            // average stored at the end is 60 / 3 = 20 MB and the peak is 30 MB.
            memInterval = Runtime.getRuntime().totalMemory()
                    - Runtime.getRuntime().freeMemory();
            memCount = memCount + 1;
            totalMem = totalMem + memInterval;
            if (memInterval > maxMem)
                maxMem = memInterval;
            // The flag is cleared right after being applied, so one stop() cancels the machine
            // once.
            if (isStopped())
            {
                stateMachine.setCancelled(true);
                setStopped(false);
            }
            CommandProvider provider = stateMachine.getPacket();
            Logger.info("TransferEngine", "doTrnasfer() cmd = " + provider);
            // From here on, getSendCount() is read as the run's result code.
            if (provider.getCommand() == Command.CMD_TRANSITION_NONE)
            {
                // 到达状态机的终点了
                Logger.info("TransferEngine", "doTransfer() cmd none");
                EncryptedLogWriter.log("TransferEngine", "doTransfer() cmd none");
                // memCount is at least 1 here, since every pass increments it before this check.
                memoryStats.bytesReceived = totalMem / memCount;
                memoryStats.itemsSent = maxMem;

                // Codes other than CANCEL (2) and SUCC (0), such as 4 or 10000, make the consumer
                // cancel before it finishes.
                if (stateMachine.getSendCount() != ResultCode.CANCEL.getCode()
                        && stateMachine.getSendCount() != ResultCode.SUCC
                                .getCode())
                {
                    // 既非取消也非成功时，通知命令处理方取消
                    cmdHandler.cancel();
                }
                // 传输结束，进行后期处理
                cmdHandler.finish();
                setResultCode(stateMachine.getSendCount());
                resultList = cmdHandler.getItems();
                exception = cmdHandler.getName();
                // On cancel only, the current command's code, if there is one, becomes lastIndex
                // and so the final subCode.
                if (stateMachine.getSendCount() == ResultCode.CANCEL.getCode())
                {
                    if (stateMachine.getCommand() != null)
                    {
                        setLastIndex(stateMachine.getCommand().getCode());
                    }
                }
                break;
            }
            else
            {
                // The provider is queued, then the queue is drained into the machine before the
                // next getPacket.
                cmdQueue.enqueue(provider);
                processCommands(cmdQueue, stateMachine);
            }
        }
    }

    // Passes each queued provider's context to the machine through setResult until next() returns
    // null.
    private void processCommands(CommandQueue cmdQueue,
            ClientMachine stateMachine)
    {
        Logger.info("TransferEngine", "processCommandQueue()");
        CommandProvider next = cmdQueue.next();
        while (null != next)
        {
            stateMachine.setResult(next.getContext());
            next = cmdQueue.next();
        }
    }

    private boolean isStopped()
    {
        return stopped;
    }

    private void setStopped(boolean stop)
    {
        if (stop)
        {
            Logger.error("TransferEngine", "setStop");
            EncryptedLogWriter.log("TransferEngine", "setStop");
        }
        stopped = stop;
    }

    // Sends a state change with no counts or exception; TransferTimeStats records the state before
    // the result is built, and the progress depends on the static values kept in TransferProgress.
    void notifyState(TransferState state, DataType dataType)
    {
        TransferResult2 result = null;
        int progress = TransferProgress.computeProgress(state, null, dataType,
                0, 0, taskQueue.size() > 1);
        TransferTimeStats.onStateChange(state, dataType);
        result = TransferResult2.createResult(state, dataType, progress, 0, 0,
                null);
        listener.onResult(result);
    }

    // Works like notifyState but carries index, total and exception, and does not record the state
    // in TransferTimeStats.
    final void notifyProgress(TransferState state, DataType dataType,
            int curentIndex, int total, String exception)
    {
        // 通知进度
        TransferResult2 result = null;
        int progress = TransferProgress.computeProgress(state, null, dataType,
                curentIndex, total, taskQueue.size() > 1);
        result = TransferResult2.createResult(state, dataType, progress,
                curentIndex, total, exception);
        listener.onResult(result);
    }

    // Builds the final report: durations from TransferTimeStats are applied to resultList,
    // progress is computed from engineResult, and message is passed as the result's syncKey.
    private void notifyResult(TransferState state, int resultCode, int subCode,
            EngineResult engineResult, String exception, List resultList,
            String message, TransferStats memoryStats)
    {
        Logger.info("TransferEngine", "notifyResult() resultCode = " + resultCode
                + " exception = " + exception);
        EncryptedLogWriter.log("TransferEngine", "notifyResult() resultCode = "
                + resultCode + " exception = " + exception);
        TransferResult2 result = null;
        int progress = TransferProgress.computeProgress(state, engineResult,
                null, 0, 0, taskQueue.size() > 1);
        TransferTimeStats.applyDurations(resultList);
        result = TransferResult2.createFullResult(state, DataType.DATATYPE_NONE,
                resultCode, subCode, progress, 0, 0, engineResult, exception,
                resultList, message, memoryStats);
        listener.onResult(result);
    }

    private void prepare()
    {
        // 设置停止标识为false
        setStopped(false);
        commands.clear();
    }

    // Always returns 0 and only raises the flag; the running loop applies it on its next pass.
    @Override
    public int stop()
    {
        setStopped(true);
        return 0;
    }

    // Code 2 gives CANCEL, 0 gives SUCC, and every other code, including 19000 from an exception,
    // gives FAILED.
    private EngineResult computeEngineResult()
    {
        EngineResult engineResult = null;
        if (getResultCode() == ResultCode.CANCEL.getCode())
        {
            engineResult = EngineResult.ETRANSENGINE_CANCEL;
        }
        else if (getResultCode() == ResultCode.SUCC.getCode())
        {
            engineResult = EngineResult.ETRANSENGINE_SUCC;
        }
        else
        {
            engineResult = EngineResult.ETRANSENGINE_FAILED;
        }
        return engineResult;
    }

    private int getLastIndex()
    {
        return lastIndex;
    }

    private void setLastIndex(int lastIndex)
    {
        this.lastIndex = lastIndex;
    }

    private int getResultCode()
    {
        return resultCode;
    }

    private void setResultCode(int resultCode)
    {
        this.resultCode = resultCode;
    }
}
