package com.adjust.sdk.f1;

import java.util.concurrent.ScheduledFuture;

/**
 * Stand-in for the Adjust SDK's scheduler contract: a delayed task and a repeating task, in
 * milliseconds.
 */
public interface a_2 {
    ScheduledFuture<?> a(Runnable task, long delay);

    ScheduledFuture<?> b(Runnable task, long initialDelay, long delay);
}
