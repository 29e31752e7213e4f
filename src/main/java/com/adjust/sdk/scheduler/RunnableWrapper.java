/*
 * Runs the wrapped task and catches any Throwable it throws, logging the message and class name so
 * nothing propagates to the executor thread.
 */
package com.adjust.sdk.scheduler;

import com.adjust.sdk.AdjustFactory;

public class RunnableWrapper
        implements Runnable {
    private Runnable runnable;

    RunnableWrapper(Runnable task) {
        this.runnable = task;
    }

    @Override
    public void run() {
        try {
            this.runnable.run();
        } catch (Throwable e) {
            AdjustFactory.getLogger().error("Runnable error [%s] of type [%s]", e.getMessage(), e.getClass().getCanonicalName());
        }
    }
}
