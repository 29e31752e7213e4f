/*
 * Declares one way to hand a task to some executor to run.
 */
package com.adjust.sdk.scheduler;

public interface ThreadExecutor {
    void submit(Runnable businessLogic);
}
