package com.adjust.sdk.f1;

import com.adjust.sdk.k;

/**
 * Wraps a task so that any failure is caught here and does not propagate out of run().
 */
public class b_2
        implements Runnable {
    private Runnable d;

    b_2(Runnable task) {
        this.d = task;
    }

    @Override
    public void run() {
        // Catches Throwable, so Errors thrown by the task are also stopped here.
        try {
            this.d.run();
        } catch (Throwable e) {
            k.h().e("Runnable error [%s] of type [%s]", e.getMessage(), e.getClass().getCanonicalName());
        }
    }
}
