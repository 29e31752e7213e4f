package com.adjust.sdk.f1;

/**
 * Single-method contract taking a Runnable; implementations decide where and when it runs.
 */
public abstract interface e_2 {
    public abstract void a(Runnable businessLogic);
}
