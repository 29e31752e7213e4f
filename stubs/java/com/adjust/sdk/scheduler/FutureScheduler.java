package com.adjust.sdk.scheduler;

import java.util.concurrent.ScheduledFuture;

/**
 * Stand-in for the Adjust SDK's scheduler contract: a delayed task and a repeating task, in
 * milliseconds.
 */
public interface FutureScheduler {
    ScheduledFuture<?> scheduleFuture(Runnable task, long delay);

    ScheduledFuture<?> scheduleFutureWithFixedDelay(Runnable task, long initialDelay, long delay);
}
