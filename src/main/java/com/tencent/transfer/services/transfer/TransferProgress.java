/*
 * Turns each transfer state into a 0 to 100 percentage, keeping the last value and the data-begin
 * step in static fields shared by every caller. Begin and the two init states give 0, 1 and 2,
 * data begin gives 7, data end 97, and the two sync-end states 98 and 99. The final state gives
 * 100, or the previous value when the run was cancelled. During transfer the index is scaled
 * between 7 and 96.
 */
package com.tencent.transfer.services.transfer;

import com.tencent.wscl.util.Logger;

/**
 * 进度处理类
 */
public class TransferProgress
{

    /**
     * Updated on every call, so a zero total or a cancelled end repeats whatever was returned
     * last.
     */
    private static int lastProgress = 0;
    private static int lastStep = 0;

    public static int computeProgress(TransferState state, EngineResult engineResult, DataType dataType, int currentIndex, int total, boolean addAll)
    {
        Logger.info("TransferProgress", "TransferProgress state = " + state
                + " dataType = " + dataType + " currentIndex = " + currentIndex + " total = " + total );
        int progress = 0;
        switch (state)
        {
            case ETState_ALL_BEGIN:
                progress = 0;
                break;
            case ETSTATE_INIT:
                progress = 1;
                break;
            case ETSTATE_INIT_END:
                progress = 2;
                break;
            case ETSTATE_DATA_BEGIN:
                progress = computeStartProgress(dataType);
                break;
            case ETSTATE_DATA_TRANSFERING:
                progress = computeTransferringProgress(dataType, currentIndex,
                        total, addAll);
                break;
            case ETSTATE_DATA_END:
                progress = computeEndProgress(dataType);
                break;
            case ETSTATE_SYNCEND:
                progress = 98;
                break;
            case ETSTATE_SYNCEND_CONFIRM:
                progress = 99;
                break;
            case ETState_ALL_END:
                if (engineResult == EngineResult.ETRANSENGINE_CANCEL)
                    progress = lastProgress;
                else
                    progress = 100;
                break;
        }

        lastProgress = progress;
        return progress;
    }
    
    private static int computeStartProgress(DataType dataType)
    {
        int progress = 0;
        // Both branches give 7, which becomes the base for in-transfer progress.
        if (lastProgress == 2)
            progress = 7;
        else
            progress = 7;
        lastStep = progress;
        return progress;
    }

    private static int getLastStep()
    {
        return lastStep;
    }

    private static int computeEndProgress(DataType dataType)
    {
        return 97;
    }

    private static int computeTransferringProgress(DataType dataType,
            int curentIndex, int total, boolean addAll)
    {
        if (total == 0)
            return lastProgress;
        // With lastStep 7 and end 97 the span is 89: index 50 of 100 gives 50 * 89 / 100 = 44 in
        // integer arithmetic, plus 7 = 51, and an index equal to the total gives 96.
        int temp = curentIndex * (computeEndProgress(dataType) - getLastStep() - 1) / total + getLastStep();
        if (temp > 100)
        {
            temp = 100;
        }
        else if (temp < 0)
        {
            temp = 0;
        }
        return temp;
    }

}
