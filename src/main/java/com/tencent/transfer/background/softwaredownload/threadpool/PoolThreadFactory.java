/*
 * Creates the pool's worker threads. Each thread gets the name passed in at construction, runs its
 * Runnable wrapped in a PriorityRunnable, and takes its daemon flag from the owning
 * ThreadPoolManager at creation time.
 */
package com.tencent.transfer.background.softwaredownload.threadpool;

import com.tencent.wscl.util.Logger;

import java.util.concurrent.ThreadFactory;

class PoolThreadFactory implements ThreadFactory  {

    final ThreadPoolManager owner;
    final String threadName;

    PoolThreadFactory(ThreadPoolManager owner, String threadName){
        this.owner = owner;
        this.threadName = threadName;
    }

    @Override
    public Thread newThread(Runnable r) {

        // The wrapper makes the thread set its OS scheduling priority before it runs the
        // executor's work.
        Thread t = new Thread(new PriorityRunnable(this, r), threadName);
        if (owner.daemonThreads) {
            t.setDaemon(true);
        } else {
            t.setDaemon(false);
        }

        if (owner.daemonThreads) {
            t.setDaemon(true);
        } else {
            t.setDaemon(false);
        }
        Logger.d(ThreadPoolManager.THREAD_INFO_LOG,"newThread " + threadName + " is created");

        return t;
    }
}
