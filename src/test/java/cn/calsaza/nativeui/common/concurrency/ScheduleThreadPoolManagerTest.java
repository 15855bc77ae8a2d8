/*
 * Checks that cancelTask accepts null, then that it stops a task repeating through
 * scheduleWithFixedDelay, by counting ticks before and after the cancel.
 */
package cn.calsaza.nativeui.common.concurrency;

import org.junit.Test;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The splash countdown ticks through scheduleWithFixedDelay and stops with cancelTask, which the
 * screens also call before anything was scheduled.
 */
public class ScheduleThreadPoolManagerTest {

    @Test
    public void cancelTaskStopsARepeatingTaskAndTakesNull() throws Exception {
        ScheduleThreadPoolManager manager = ScheduleThreadPoolManager.getInstance();
        // The screens call cancelTask before anything is scheduled, so a null future must pass
        // without throwing.
        manager.cancelTask(null);

        AtomicInteger ticks = new AtomicInteger();
        ScheduledFuture<?> future = manager.scheduleWithFixedDelay(ticks::incrementAndGet, 0, 10, TimeUnit.MILLISECONDS);
        long deadline = System.currentTimeMillis() + 5000;
        // Waits up to 5 s for three ticks, so the task is known to repeat before it is cancelled.
        while (ticks.get() < 3 && System.currentTimeMillis() < deadline) {
            Thread.sleep(5);
        }
        manager.cancelTask(future);
        assertTrue(future.isCancelled());
        // Lets any run already under way finish, so the 100 ms that follow (ten 10 ms periods)
        // must add no tick.
        Thread.sleep(30);
        int afterCancel = ticks.get();
        Thread.sleep(100);
        assertEquals(afterCancel, ticks.get());
    }
}
