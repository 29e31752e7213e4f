/*
 * Checks SingleThreadFutureScheduler with its thread allowed to time out. It confirms that a
 * delayed task runs, that a fixed-delay task keeps repeating after its first run throws, and that
 * a failing callable gives null. Each wait has a 2 s timeout, so a broken scheduler fails the test
 * instead of hanging it.
 */
package com.adjust.sdk.scheduler;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SchedulerTest {

    @Test
    public void runsDelayedAndRepeatingTasksAndSurvivesAFailingOne() throws Exception {
        SingleThreadFutureScheduler scheduler = new SingleThreadFutureScheduler("test", false);
        CountDownLatch delayed = new CountDownLatch(1);
        scheduler.scheduleFuture(delayed::countDown, 20);
        assertTrue(delayed.await(2, TimeUnit.SECONDS));

        // A repeating task that fails on its first run keeps running.
        AtomicInteger runs = new AtomicInteger();
        CountDownLatch repeated = new CountDownLatch(3);
        // Run 1 throws and counts nothing, so the latch opens only after runs 2, 3 and 4.
        scheduler.scheduleFutureWithFixedDelay(() -> {
            if (runs.incrementAndGet() == 1) {
                throw new IllegalStateException("first run fails");
            }
            repeated.countDown();
        }, 0, 10);
        assertTrue(repeated.await(2, TimeUnit.SECONDS));

        // A callable that never ran would make get throw TimeoutException, so a null result shows
        // it ran and failed.
        assertNull(scheduler.scheduleFutureWithReturn(() -> {
            throw new IllegalStateException("fails");
        }, 0).get(2, TimeUnit.SECONDS));
    }
}
