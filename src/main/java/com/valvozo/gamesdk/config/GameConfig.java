/*
 * Process-wide static SDK flags that other classes read and write directly, plus cache directory
 * paths built from the app's cache directory.
 */
package com.valvozo.gamesdk.config;

import com.valvozo.gamesdk.GameSdkApplication;

public class GameConfig {
    /**
     * 是否竖屏，默认是false，即横屏
     */
    public static boolean portrait = false;

    public static boolean sandbox = false;

    public static boolean autoLogin = true;

    public static boolean initialized = false;

    /**
     * 是否登录过
     */
    public static boolean loggedIn = false;

    /**
     * Computed during class initialization, so the first access to any GameConfig field calls
     * GameSdkApplication.getInstance() and needs the application instance to be available.
     */
    public static final String rootDir = getCacheDirPath() + "/BingFengYouXi/";
    public static final String dbDir = rootDir + "db";
    public static final String cacheDir = rootDir + "cache";

    /**
     * 是否允许点击窗口之外的部分关闭页面，默认不开启
     */
    public static boolean finishOnTouchOutside = false;

    public static String getCacheDirPath() {
        return GameSdkApplication.getInstance().getCacheDir().getAbsolutePath();
    }

    public static boolean autoRefresh = true;
}
