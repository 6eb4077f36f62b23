package com.tencent.transfer.services.softuseinfo;

import com.tencent.transfer.tool.LogFileManager;
import com.tencent.wscl.wsframework.services.callback.CallbackRunnable;
import com.tencent.wscl.wsframework.services.callback.MessageCallback;

/**
 * runs LogFileManager.clearSentLogs() in the background, ignoring any error
 */
public class LogUploadRunnable extends CallbackRunnable
{
    public LogUploadRunnable(MessageCallback callback)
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
            LogFileManager logFileManager = new LogFileManager();
            logFileManager.clearSentLogs();
        }
        catch (Throwable e)
        {
        }
    }
}
