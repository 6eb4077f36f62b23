/*
 * Pushes important log files through LogFileManager on the executor. The constructor flag picks
 * between uploading the current log and uploading the pending logs. The returned code is only
 * logged. Any Throwable raised during the work is caught and dropped, so nothing is reported back
 * through the callback.
 */
package com.tencent.transfer.services.softuseinfo;

import com.tencent.transfer.tool.LogFileManager;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.services.callback.CallbackRunnable;
import com.tencent.wscl.wsframework.services.callback.MessageCallback;

/**
 * ImportantLog upload runnable
 */
public class ImportantLogUploadRunnable extends CallbackRunnable
{
    /**
     * Fixed at construction: true sends only the current log through uploadCurrentLog, and false
     * sends the pending logs through uploadPendingLogs.
     */
    private boolean failThenUpload = false;
    
    public ImportantLogUploadRunnable(MessageCallback callback, boolean failThenUpload)
    {
        super(callback);
        this.failThenUpload = failThenUpload;
    }
    
    @Override
    public void run()  //处理重要日志
    {
        try
        {
            LogFileManager logFileManager = new LogFileManager();
            // The starting 3 matches none of the checked codes, but both branches overwrite it
            // first. The log texts label 0 as none, 2 as fail and 1 as success; any other code is
            // not logged.
            int handleReultlt = 3;
            if(failThenUpload)
            {
                Logger.i("ImportantLogRunnableUpload", "failThenUploadAndDel()");
                handleReultlt = logFileManager.uploadCurrentLog();
            }
            else
            {
                Logger.i("ImportantLogRunnableUpload", "handleLogFileAndUpload()");
                handleReultlt = logFileManager.uploadPendingLogs();
            }
            //日志处理结果
            if(handleReultlt == 0)
            {
                Logger.i("ImportantLogRunnableUpload", "handleLogFileAndUpload() result UPLOAD_NONE");
            }
            else if(handleReultlt == 2)
            {
                Logger.i("ImportantLogRunnableUpload", "handleLogFileAndUpload() result UPLOAD_FAIL");
            }
            else if(handleReultlt == 1)
            {
                Logger.i("ImportantLogRunnableUpload", "handleLogFileAndUpload() result SUCC");
            }
        }
        catch (Throwable e)
        {
        }
    }
}
