package com.adjust.sdk.f1;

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
        d_2 scheduler = new d_2("test", false);
        CountDownLatch delayed = new CountDownLatch(1);
        scheduler.a(delayed::countDown, 20);
        assertTrue(delayed.await(2, TimeUnit.SECONDS));

        // A repeating task that fails on its first run keeps running.
        AtomicInteger runs = new AtomicInteger();
        CountDownLatch repeated = new CountDownLatch(3);
        scheduler.b(() -> {
            if (runs.incrementAndGet() == 1) {
                throw new IllegalStateException("first run fails");
            }
            repeated.countDown();
        }, 0, 10);
        assertTrue(repeated.await(2, TimeUnit.SECONDS));

        assertNull(scheduler.c(() -> {
            throw new IllegalStateException("fails");
        }, 0).get(2, TimeUnit.SECONDS));
    }
}
