/*
 * Background side of the software-download app: it turns each message carrying a
 * SoftInstallReportOperateTaskObject into a SoftInstallReportTask and appends it to a TaskQueue.
 * ADD and CHECK set the task's action. APP_START and APP_EXIT only clear or set appExited, which
 * SoftwareDownloadCallback reads when the queue goes idle.
 */
package com.tencent.transfer.background.softwaredownload;

import android.os.Message;

import com.tencent.transfer.background.softinstall.SoftInstallReportTask;
import com.tencent.transfer.background.softinstall.TaskAction;
import com.tencent.transfer.background.softinstall.TaskCallback;
import com.tencent.transfer.background.softinstall.TaskQueue;
import com.tencent.transfer.background.softwaredownload.download.object.SoftInstallReportOperateTaskObject;
import com.tencent.wscl.util.Logger;
import com.tencent.wscl.wsframework.services.sys.background.BackgroundServer;

public class SoftwareDownloadHandler extends BackgroundServer {

    /**
     * Passing this lets the callback read appExited and call notifyBackAppId on the same handler.
     */
    private final TaskCallback callback = new SoftwareDownloadCallback(this);
    private TaskQueue reporter;

    /**
     * Package-private so SoftwareDownloadCallback can read it.
     */
    boolean appExited;

    @Override
    public void handleMessage(Message msg) {
        if(null == msg || msg.what != 8208) {
            return;
        }
        Logger.info("SoftBoxUsageUploadServer", "handleForegroundMessage() msg = " + msg.arg1);

        // The queue and its callback are created on the first accepted message and reused for
        // every later one.
        if (reporter == null) {
            reporter = new TaskQueue();
            reporter.setCallback(callback);
        }

        SoftInstallReportOperateTaskObject taskObject = null;
        try {
            taskObject = (SoftInstallReportOperateTaskObject) msg.obj;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Messages without a payload or an operate type are dropped before any task is queued.
        if(taskObject == null || taskObject.getOperateType() == null){
            return;
        }

        // For APP_START, APP_EXIT and other types no action is set, but the task still gets the
        // entity and is queued.
        SoftInstallReportTask newTask = new SoftInstallReportTask();
        switch (taskObject.getOperateType()){
            case ADD:
                newTask.setAction(TaskAction.ADD);
                break;
            case CHECK:
                newTask.setAction(TaskAction.CHECK);
                break;
            case APP_START:
                appExited = false;
                break;
            // The task queued below drains the queue, and onIdle then notifies once, since
            // appExited is now set.
            case APP_EXIT:
                appExited = true;
                break;
            default:
                break;
        }
        newTask.setSoftInstallInfo(taskObject.getEntity());
        reporter.addTask(newTask);


    }
}
