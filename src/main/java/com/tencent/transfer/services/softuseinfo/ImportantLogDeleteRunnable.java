/*
 * Clears the current log files on whatever thread runs it. The callback is only passed to the
 * CallbackRunnable constructor; run never reports through it, so no result or error reaches the
 * caller.
 */
package com.tencent.transfer.services.softuseinfo;

import com.tencent.transfer.tool.LogFileManager;
import com.tencent.wscl.wsframework.services.callback.CallbackRunnable;
import com.tencent.wscl.wsframework.services.callback.MessageCallback;

/**
 * runs LogFileManager.clearCurrentLogs() in the background, ignoring any error
 */
public class ImportantLogDeleteRunnable extends CallbackRunnable
{
    public ImportantLogDeleteRunnable(MessageCallback callback)
    {
        super(callback);
    }
    
    /**
     * Any Throwable from LogFileManager is swallowed, so a failed clear never propagates out of
     * run().
     */
    @Override
    public void run()
    {
        try
        {
            // A new LogFileManager is built on every run, so no manager state carries over between
            // runs.
            LogFileManager logFileManager = new LogFileManager();
            logFileManager.clearCurrentLogs();
        }
        catch (Throwable e)
        {
        }
    }
}
