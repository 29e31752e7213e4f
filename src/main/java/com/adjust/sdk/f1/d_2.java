package com.adjust.sdk.f1;

import com.adjust.sdk.k;

import java.util.concurrent.Callable;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class d_2
        implements a_2 {
    private ScheduledThreadPoolExecutor a;

    /**
     * There is one worker thread, so scheduled tasks run one at a time and never overlap.
     */
    public d_2(final String name, boolean keepThreadAlwaysAlive) {
        this.a = new ScheduledThreadPoolExecutor(1, new f(name),
                new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
                        k.h().h("Runnable [%s] rejected from [%s] ", new Object[]{runnable.toString(), name});
                    }
                });
        if (!keepThreadAlwaysAlive) {
            // Keep-alive must be positive before allowCoreThreadTimeOut(true), which rejects a
            // zero value. The idle thread then exits after 10 ms and is recreated for the next
            // task.
            this.a.setKeepAliveTime(10L, TimeUnit.MILLISECONDS);
            this.a.allowCoreThreadTimeOut(true);
        }
    }

    @Override
    public ScheduledFuture<?> a(Runnable task, long delay) {
        return this.a.schedule(new b_2(task), delay, TimeUnit.MILLISECONDS);
    }


    @Override
    public ScheduledFuture<?> b(Runnable runnable, long initialTime, long scheduledWait) {
        // The b_2 wrapper matters here: an exception escaping a fixed-delay task would suppress
        // all of its later runs.
        return this.a.scheduleWithFixedDelay(new b_2(runnable), initialTime, scheduledWait, TimeUnit.MILLISECONDS);
    }


    /**
     * A failing callable yields null from get() instead of an ExecutionException.
     */
    public <V> ScheduledFuture<V> c(final Callable<V> callable, long delay) {
        return this.a.schedule(new Callable <V>() {
            @Override
            public V call() {
                try {
                    return (V) callable.call();
                } catch (Throwable e) {
                    k.h().e("Callable error [%s] of type [%s]", new Object[]{e.getMessage(), e.getClass().getCanonicalName()});
                    return null;
                }
            }
        }, delay, TimeUnit.MILLISECONDS);
    }
}
