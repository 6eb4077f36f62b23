/*
 * Runs on the ThreadPoolManager's HandlerThread looper and turns queued messages into pool
 * submissions. msg.obj must hold the Runnable, and delayed-task messages also carry the task name
 * in their data Bundle.
 */
package com.tencent.transfer.background.softwaredownload.threadpool;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class TaskMessageHandler extends Handler {

    final ThreadPoolManager manager;

    TaskMessageHandler(ThreadPoolManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 任务添加
            case ThreadPoolManager.MSG_ADD_TASK: {
                final Runnable task = (Runnable) msg.obj;
                // Plain task messages carry no name, so any thread created for this task gets an
                // empty name.
                manager.executeTask(task, "");
                break;
            }

            // 延迟任务添加
            case ThreadPoolManager.MSG_ADD_DELAY_TASK: {
                final Runnable task = (Runnable) msg.obj;
                final Bundle bundle = msg.getData();
                final String taskName = bundle.getString(ThreadPoolManager.KEY_DELAY_TASK_NAME);
                manager.executeTask(task, taskName);
                break;
            }

            default:
                break;
        }
    }
}
