package com.adjust.sdk.f1;

public abstract interface g
        extends e_2 {
    /**
     * Delayed variant of a(Runnable); the unit of delay is up to implementations.
     */
    public abstract void b(Runnable businessLogic, long delay);

}
