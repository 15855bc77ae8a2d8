/*
 * Lazily creates one process-wide ScheduledThreadPoolExecutor of four daemon threads and offers
 * one-shot, fixed-delay and fixed-rate scheduling on it. Each schedule call returns the future
 * that cancelTask later takes, so callers keep it to stop a task.
 */
package cn.calsaza.nativeui.common.concurrency;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 全局共享的定时任务线程池：延时任务、周期任务及其取消。
 * 任务运行在池线程上，需要操作界面的任务应自行切回主线程（如经 Handler 发消息）。
 */
public class ScheduleThreadPoolManager {

    /**
     * The pool stays at this size, so at most four tasks run at once and the rest wait in the
     * queue.
     */
    private static final int CORE_POOL_SIZE = 4;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ScheduleThreadPoolManager sInstance;

    private final ScheduledThreadPoolExecutor mExecutor;

    private ScheduleThreadPoolManager() {
        final AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = r -> {
            Thread thread = new Thread(r, "hn-schedule-" + count.incrementAndGet());
            // 守护线程，不阻止进程退出
            thread.setDaemon(true);
            return thread;
        };
        mExecutor = new ScheduledThreadPoolExecutor(CORE_POOL_SIZE, factory);
        // 取消的任务立即移出队列
        mExecutor.setRemoveOnCancelPolicy(true);
    }

    public static ScheduleThreadPoolManager getInstance() {
        if (sInstance == null) {
            synchronized (ScheduleThreadPoolManager.class) {
                if (sInstance == null) {
                    sInstance = new ScheduleThreadPoolManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 延时 delay 后执行一次
     */
    public ScheduledFuture<?> schedule(Runnable task, long delay, TimeUnit unit) {
        return mExecutor.schedule(task, delay, unit);
    }

    /**
     * 首次延时 initialDelay，之后每次执行结束后再隔 delay 执行
     */
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable task, long initialDelay, long delay, TimeUnit unit) {
        // For this and scheduleAtFixedRate, a run that throws completes the future exceptionally
        // and no further runs are scheduled.
        return mExecutor.scheduleWithFixedDelay(task, initialDelay, delay, unit);
    }

    /**
     * 首次延时 initialDelay，之后按固定频率 period 执行
     */
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable task, long initialDelay, long period, TimeUnit unit) {
        // A run longer than period delays the next start instead of overlapping it: with period 1
        // s and 1.5 s runs, runs start at 0, 1.5 and 3 s.
        return mExecutor.scheduleAtFixedRate(task, initialDelay, period, unit);
    }

    /**
     * 取消任务；future 为 null（尚未开始）时什么也不做。正在运行的一次会跑完，之后不再执行。
     */
    public void cancelTask(ScheduledFuture<?> future) {
        if (future != null) {
            future.cancel(false);
        }
    }
}
