package com.adjust.sdk.scheduler;

public interface ThreadScheduler
        extends ThreadExecutor {
    /**
     * Delayed variant of submit(Runnable); the unit of delay is up to implementations.
     */
    void schedule(Runnable businessLogic, long delay);

}
