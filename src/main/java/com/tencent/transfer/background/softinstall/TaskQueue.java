/*
 * Runs SoftInstallTasks one after another on a pooled worker thread. addTask wraps each task in a
 * one-element list and appends it to a blocking queue created on first use. If no worker is marked
 * running, it starts a QueueRunnable. That runnable drains the queue, clears running and calls
 * tryFinish, which fires the idle callback when idle.
 */
package com.tencent.transfer.background.softinstall;

import com.tencent.transfer.background.softwaredownload.threadpool.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class TaskQueue {
    /**
     * Holds the task lists. It is created by the first addTask and read directly by QueueRunnable,
     * which shares this package.
     */
    Queue tasks;
    AtomicBoolean running = new AtomicBoolean(false);

    private TaskCallback callback;

    private int pendingCount = 0;

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    public boolean addTask(SoftInstallTask task) {
        if (tasks == null) {
            tasks = new LinkedBlockingQueue();
        }
        List taskList = new ArrayList();
        taskList.add(task);
        tasks.add(taskList);

        // Running is set here, before posting, so that adds arriving before the worker starts do
        // not post a second runnable.
        if (!running.get()) {
            running.set(true);
            postTask(new QueueRunnable(this), "background_service_task_execute");
        }

        return true;
    }

    private void postTask(Runnable r, String threadName) {

        ThreadPoolManager.getInstance().execute(r, threadName);
    }

    public boolean tryFinish() {
        // Returns true and notifies the callback, if one is set, only when no worker is marked
        // running and pendingCount is zero.
        if (running.get() == false && pendingCount == 0) {

            if (callback != null) {
                callback.onIdle();
            }
            return true;
        } else {
            return false;
        }
    }

}
