/*
 * Wraps a Runnable so the thread running it first sets its Linux priority, then runs the task. The
 * priority is foreground if the owning ThreadPoolManager's highPriority is true, otherwise
 * background.
 */
package com.tencent.transfer.background.softwaredownload.threadpool;

class PriorityRunnable implements Runnable {

    final Runnable task;
    final PoolThreadFactory factory;

    PriorityRunnable(PoolThreadFactory factory, Runnable task) {
        this.factory = factory;
        this.task = task;
    }

    @Override
    public void run() {
        // 定义线程的优先级
        if (factory.owner.highPriority) {
            android.os.Process.setThreadPriority(android.os.Process.myTid(), android.os.Process.THREAD_PRIORITY_FOREGROUND);
        } else {
            android.os.Process.setThreadPriority(android.os.Process.myTid(), android.os.Process.THREAD_PRIORITY_BACKGROUND);
        }

        task.run();
    }
}
