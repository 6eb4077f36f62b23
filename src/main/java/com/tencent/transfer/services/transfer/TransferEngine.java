/*
 * Contract of the transfer engine: configure it with setup, queue tasks with addTask, run with
 * transferData, and request cancellation with stop.
 */
package com.tencent.transfer.services.transfer;

import android.content.Context;

import com.tencent.transfer.apps.transform.TransferTask;
import com.tencent.transfer.services.transfer.config.TransferItem;

public interface TransferEngine
{

    void setup(Context context, EngineType engineType,
            TransferResultListener listener, TransferItem configure);

    void addTask(TransferTask task);

    void transferData();

    int stop();
}
