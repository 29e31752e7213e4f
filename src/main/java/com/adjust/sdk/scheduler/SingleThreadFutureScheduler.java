/*
 * Runs delayed, fixed-delay and value-returning tasks in milliseconds on one executor thread named
 * through ThreadFactoryWrapper. Each task is wrapped so that a Throwable is logged and not
 * propagated. The rejection handler logs a rejected task with this scheduler's name as a warning,
 * and the task is dropped.
 */
package com.adjust.sdk.scheduler;

import com.adjust.sdk.AdjustFactory;

import java.util.concurrent.Callable;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SingleThreadFutureScheduler
        implements FutureScheduler {
    private ScheduledThreadPoolExecutor executor;

    public SingleThreadFutureScheduler(final String name, boolean keepThreadAlwaysAlive) {
        this.executor = new ScheduledThreadPoolExecutor(1, new ThreadFactoryWrapper(name),
                new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
                        AdjustFactory.getLogger().warn("Runnable [%s] rejected from [%s] ", runnable.toString(), name);
                    }
                });
        if (!keepThreadAlwaysAlive) {
            // Core-thread timeout with a 10 ms keep-alive lets the single thread end soon after
            // the queue empties, and a new thread is made for the next task; with the flag true,
            // the thread stays alive between tasks.
            this.executor.setKeepAliveTime(10L, TimeUnit.MILLISECONDS);
            this.executor.allowCoreThreadTimeOut(true);
        }
    }

    @Override
    public ScheduledFuture<?> scheduleFuture(Runnable task, long delay) {
        return this.executor.schedule(new RunnableWrapper(task), delay, TimeUnit.MILLISECONDS);
    }


    @Override
    public ScheduledFuture<?> scheduleFutureWithFixedDelay(Runnable runnable, long initialTime, long scheduledWait) {
        // The RunnableWrapper matters here: an exception escaping a fixed-delay task would suppress
        // all of its later runs.
        return this.executor.scheduleWithFixedDelay(new RunnableWrapper(runnable), initialTime, scheduledWait, TimeUnit.MILLISECONDS);
    }


    public <V> ScheduledFuture<V> scheduleFutureWithReturn(final Callable<V> callable, long delay) {
        return this.executor.schedule(new Callable<V>() {
            @Override
            public V call() {
                try {
                    return callable.call();
                } catch (Throwable e) {
                    AdjustFactory.getLogger().error("Callable error [%s] of type [%s]", e.getMessage(), e.getClass().getCanonicalName());
                    return null;
                }
            }
        }, delay, TimeUnit.MILLISECONDS);
    }
}
