/*
 * Callback contract that a restore worker uses to report the start, counters, progress and end of
 * each data type's import.
 */
package com.tencent.transfer.services.localdata;

import com.tencent.transfer.services.sync.callback.ProgressCounters;

public interface ImportListener {
    public void onDataBegin(int type);

    public void onDataEnd(int type, ProgressCounters counters);

    public void onProgress(int type, int current, int total);

    public void onFinished();
}
