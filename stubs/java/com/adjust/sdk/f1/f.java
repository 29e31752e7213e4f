package com.adjust.sdk.f1;

import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the Adjust SDK's thread factory: daemon threads named after their scheduler.
 */
public class f implements ThreadFactory {
    private final String name;

    public f(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "Adjust-" + name);
        thread.setDaemon(true);
        return thread;
    }
}
