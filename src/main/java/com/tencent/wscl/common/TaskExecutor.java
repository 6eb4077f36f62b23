/*
 * Wraps a fixed-size thread pool sized at construction and hands each submitted runnable to it;
 * this class never shuts the pool down.
 */
package com.tencent.wscl.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private ExecutorService executor = null;

    public TaskExecutor(int initSizeParam) {
        this.executor = Executors.newFixedThreadPool(initSizeParam);
    }

    public void execute(Runnable runabble) {
        if (null != this.executor) {
            this.executor.execute(runabble);
        }
    }
}
