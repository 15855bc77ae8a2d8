/*
 * Lazily creates one process-wide fixed pool of daemon threads and hands submitted work to it,
 * returning each task's Future.
 */
package cn.calsaza.nativeui.common.concurrency;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 全局共享的后台线程池，用于把耗时操作（如查询相册）移出主线程。
 */
public class ThreadPoolManager {

    private static volatile ThreadPoolManager sInstance;

    private final ExecutorService mExecutor;

    private ThreadPoolManager() {
        final AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = r -> {
            Thread thread = new Thread(r, "hn-pool-" + count.incrementAndGet());
            // 守护线程，不阻止进程退出
            thread.setDaemon(true);
            return thread;
        };
        // One thread more than the processor count, e.g. 9 threads on 8 cores; tasks beyond that
        // wait in the queue.
        int size = Runtime.getRuntime().availableProcessors() + 1;
        mExecutor = Executors.newFixedThreadPool(size, factory);
    }

    public static ThreadPoolManager getInstance() {
        if (sInstance == null) {
            synchronized (ThreadPoolManager.class) {
                if (sInstance == null) {
                    sInstance = new ThreadPoolManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 提交任务到后台执行
     */
    public Future<?> submit(Runnable task) {
        // An exception thrown by the task is caught into the returned Future and surfaces only
        // through its get().
        return mExecutor.submit(task);
    }
}
