/*
 * Runs background tasks on one shared ThreadPoolExecutor held by a lazily created singleton.
 * execute and the handler's messages both lead to executeTask and then to submit, which installs a
 * new PoolThreadFactory carrying the task name before handing the task over. The pool keeps 5 core
 * threads, grows to 64, and lets extra idle threads end after 5000 ms. highPriority and
 * daemonThreads are read when each thread starts.
 */
package com.tencent.transfer.background.softwaredownload.threadpool;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.tencent.wscl.util.Logger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {

    /** 任务线程日志 */
    static final String THREAD_INFO_LOG = "CustomThreadPool";

    private final static int CORE_POOL_SIZE                 = 5;               // 核心线程数
    private final static int MAX_POOL_SIZE                  = 64;              // 最大线程数
    private final static int KEEP_ALIVE                     = 5000;            // 线程最大的空闲时间
    final static int MSG_ADD_TASK                           = 0;               // 处理消息类型
    final static int MSG_ADD_DELAY_TASK                     = 1;               // 处理延迟任务的消息的类型
    static final String KEY_DELAY_TASK_NAME                 = "key_delay_task_name"; // 延迟任务名字的key值

    /** 自定义的线程池实例 */
    private ThreadPoolExecutor executor;

    /** 处理消息的Handler */
    private Handler handler;

    /** 是否使用高优先级*/
    boolean highPriority = false;

    /** 是否设置为守护线程*/
    boolean daemonThreads = false;

    /**
     * 实例
     */
    private static volatile ThreadPoolManager instance = null;

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                // The second check inside the lock stops two threads that both saw null from
                // building two instances; volatile makes the finished object visible to other
                // threads.
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }

        return instance;
    }

    private ThreadPoolManager() {
        // 实例化一个处理任务添加的消息线程
        HandlerThread handlerThread = new HandlerThread("CustomThread");
        handlerThread.setPriority(Thread.MIN_PRIORITY);  // 这里使用最小的线程优先级
        handlerThread.start();

        // 绑定线程的looper
        Looper looper = handlerThread.getLooper();
        // If the looper is null, the constructor returns before creating the handler and the
        // executor.
        if (looper == null) {
            Logger.e(THREAD_INFO_LOG, "looper == null");
            return;
        }
        handler = new TaskMessageHandler(this, looper);

        // A SynchronousQueue holds no tasks. Each execute hands the task to an idle thread or
        // starts a new one, and once 64 threads are busy the task goes to RejectHandler.
        BlockingQueue<Runnable> queue = new SynchronousQueue<>(true);
        executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE, TimeUnit.MILLISECONDS,
                queue,
                new RejectHandler(this));
    }

    public void execute(Runnable task, String taskName) {
        if (task != null) {
            executeTask(task, taskName);
        }

    }


    /**
     * 执行阶段
     * @param task
     */
    final boolean executeTask(Runnable task, String taskName) {
        Logger.d(THREAD_INFO_LOG, "using custom threadpool");
        return submit(task, taskName);
    }

    /**
     * 提交阶段
     * @param task
     */
    private boolean submit(Runnable task, String taskName) {
        if (null == task) {
            return false;
        }

        if (executor.isShutdown()) {
            Logger.d(THREAD_INFO_LOG, "mExecutorService is shutdown !!!");
            return false;
        }

        // The name applies only to threads the executor creates after this call; a task handed to
        // an existing idle thread runs under that thread's earlier name.
        executor.setThreadFactory(new PoolThreadFactory(this, taskName));
        executor.execute(task);

        return true;
    }
}
