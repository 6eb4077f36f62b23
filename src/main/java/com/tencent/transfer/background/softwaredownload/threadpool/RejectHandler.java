/*
 * Handles tasks the pool refuses, which happens when all 64 threads are busy or the pool is shut
 * down. The inherited DiscardPolicy drops the task silently, and this class adds a debug log line.
 */
package com.tencent.transfer.background.softwaredownload.threadpool;

import com.tencent.wscl.util.Logger;

import java.util.concurrent.ThreadPoolExecutor;

class RejectHandler extends ThreadPoolExecutor.DiscardPolicy{

    final ThreadPoolManager manager;

    RejectHandler(ThreadPoolManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
        super.rejectedExecution(r, e);

        Logger.d(ThreadPoolManager.THREAD_INFO_LOG,"one thread is rejected!!!");
    }
}
