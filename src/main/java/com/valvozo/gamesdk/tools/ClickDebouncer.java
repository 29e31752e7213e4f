/*
 * Reports whether a click comes within one second of the previous one, using a single static
 * timestamp shared by every caller.
 */
package com.valvozo.gamesdk.tools;

/**
 * @description 防抖控制
 */
public class ClickDebouncer {
    private static long lastClickTime;

    /**
     * 是否为快速点击
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        // The first call is never fast, since the timestamp starts at 0. The timestamp updates
        // even on a fast click, so steady clicks 900 ms apart all count as fast.
        boolean isFast = currentTime - lastClickTime < 1000;
        lastClickTime = currentTime;
        return isFast;
    }
}
