/*
 * Turns the state machine's ClientCallback events into engine notifications: each method logs and
 * calls TransferEngineImpl.notifyState with a fixed TransferState, except onError, which calls
 * notifyProgress. The state sent follows the mapping coded here rather than the callback name:
 * onFinish sends DATA_BEGIN, onProgress sends DATA_END, onError sends DATA_TRANSFERING, onPause
 * sends SYNCEND and onResume sends SYNCEND_CONFIRM.
 */
package com.tencent.transfer.services.transfer;

import com.tencent.transfer.services.transfer.machine.ClientCallback;
import com.tencent.transfer.services.transfer.machine.DataStatus;
import com.tencent.wscl.util.Logger;

final class EngineStateListener implements ClientCallback
{
    /**
     * Engine that receives every forwarded notification; set once at construction.
     */
    final TransferEngineImpl engine;

    EngineStateListener(TransferEngineImpl engine) {
        this.engine = engine;
    }

    @Override
    public void onStart()
    {
        Logger.info("TransferEngine", "onInitBegin()");
        engine.notifyState(TransferState.ETSTATE_INIT, DataType.DATATYPE_NONE);
    }

    @Override
    public void onStop()
    {
        Logger.info("TransferEngine", "onInitEnd()");
        engine.notifyState(TransferState.ETSTATE_INIT_END, DataType.DATATYPE_NONE);
    }

    @Override
    public void onFinish(DataType dataType)
    {
        Logger.info("TransferEngine", "onDataBegin() dataType = " + dataType);
        engine.notifyState(TransferState.ETSTATE_DATA_BEGIN, dataType);
    }

    @Override
    public void onProgress(DataType dataType, DataStatus state, int totalCount, int currentCount)
    {
        // Only dataType is forwarded; state, totalCount and currentCount are not passed on.
        Logger.info("TransferEngine", "onDataEnd() dataType = " + dataType);
        engine.notifyState(TransferState.ETSTATE_DATA_END, dataType);
    }

    @Override
    public void onError(DataType dataType, int curentIndex, int total, String exception)
    {
        Logger.info(
                "TransferEngine",
                "onDataHandling() dataType = " + dataType + " curentIndex = "
                        + curentIndex + " size = " + total);
        // Index and total drive the percentage computed in TransferProgress, and the exception
        // text is carried in the result unchanged.
        engine.notifyProgress(TransferState.ETSTATE_DATA_TRANSFERING, dataType,
                curentIndex, total, exception);
    }

    @Override
    public void onPause()
    {
        Logger.info("TransferEngine", "onEndRequest()");
        engine.notifyState(TransferState.ETSTATE_SYNCEND, DataType.DATATYPE_NONE);
    }

    @Override
    public void onResume()
    {
        Logger.info("TransferEngine", "onEndConfirm");
        engine.notifyState(TransferState.ETSTATE_SYNCEND_CONFIRM, DataType.DATATYPE_NONE);
    }
}
