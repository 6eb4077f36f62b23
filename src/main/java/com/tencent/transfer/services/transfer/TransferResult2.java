/*
 * Carries one notification to the TransferResultListener. createResult builds state and progress
 * updates with type, progress, index, total and exception. createFullResult builds the final
 * report, adding result code, sub code, engine result, result list, sync key and memory stats.
 * Fields a factory does not set keep their defaults of null or 0, and neither factory sets
 * message, so getMessage returns null. Both factories are package-private, and nothing here
 * changes a result after it is built.
 */
package com.tencent.transfer.services.transfer;

import com.tencent.transfer.services.transfer.config.TransferStats;

import java.util.List;

/**
 * 返回结果和进度
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class TransferResult2
{
    private TransferState state;
    private DataType dataType;
    private int progress;
    private List resultList = null;
    // Raw code such as 0, 2, 4 or 19000; engineResult gives the SUCC, CANCEL or FAILED view of it.
    private int resultCode;
    private EngineResult engineResult;
    private int currentIndex;
    private int totalCount;
    private String exception;
    // The engine passes its configuration description here.
    private String syncKey;
    // Filled from the engine's lastIndex: -1 unless a cancelled run recorded a command code.
    private int subCode;
    private String message;
    private TransferStats memoryStats;

    static TransferResult2 createResult(TransferState state,
            DataType dataType, int progress, int currentIndex, int totalCount,
            String exception)
    {
        TransferResult2 result = new TransferResult2();
        result.state = state;
        result.dataType = dataType;
        result.progress = progress;
        result.currentIndex = currentIndex;
        result.totalCount = totalCount;
        result.exception = exception;
        return result;
    }

    static TransferResult2 createFullResult(TransferState state,
            DataType dataType, int resultCode, int subCode, int progress,
            int currentIndex, int totalCount, EngineResult engineResult,
            String exception, List resultList, String syncKey,
            TransferStats memoryStats)
    {
        TransferResult2 result = new TransferResult2();
        result.state = state;
        result.dataType = dataType;
        result.resultCode = resultCode;
        result.progress = progress;
        result.currentIndex = currentIndex;
        result.totalCount = totalCount;
        result.engineResult = engineResult;
        // The list reference is stored as given, so later changes to that list show through this
        // result.
        result.resultList = resultList;
        result.exception = exception;
        result.subCode = subCode;
        result.syncKey = syncKey;
        result.memoryStats = memoryStats;
        return result;
    }

    public TransferState getState()
    {
        return state;
    }

    public DataType getDataType()
    {
        return dataType;
    }

    public int getProgress()
    {
        return progress;
    }

    public int getCurrentIndex()
    {
        return currentIndex;
    }

    public int getTotalCount()
    {
        return totalCount;
    }

    public List getResultList()
    {
        return resultList;
    }

    public int getResultCode()
    {
        return resultCode;
    }

    public EngineResult getEngineResult()
    {
        return engineResult;
    }

    public String getException()
    {
        return exception;
    }

    public String getSyncKey()
    {
        return syncKey;
    }

    public int getSubCode()
    {
        return subCode;
    }

    public String getMessage()
    {
        return message;
    }

    public TransferStats getMemoryStats()
    {
        return memoryStats;
    }
}
