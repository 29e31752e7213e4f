package com.adjust.sdk.scheduler;

import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the Adjust SDK's thread factory: daemon threads named after their scheduler.
 */
public class ThreadFactoryWrapper implements ThreadFactory {
    private final String name;

    public ThreadFactoryWrapper(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "Adjust-" + name);
        thread.setDaemon(true);
        return thread;
    }
}
