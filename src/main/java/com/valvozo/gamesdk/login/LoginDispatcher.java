/*
 * Static hub that forwards login and logout results to the single registered SdkUserListener. It
 * also holds shared login state in kvModel and roleInfo.
 */
package com.valvozo.gamesdk.login;

import com.valvozo.gamesdk.model.KVModel;
import com.valvozo.gamesdk.open.LoginUserInfo;
import com.valvozo.gamesdk.open.RoleInfo;
import com.valvozo.gamesdk.open.SdkUserListener;
import com.valvozo.gamesdk.tools.SdkLogger;

public final class LoginDispatcher {
    private static SdkUserListener listener;

    public static KVModel kvModel = new KVModel("", "");

    /**
     * 角色信息
     */
    public static RoleInfo roleInfo;

    /**
     * Replaces any earlier listener; after a null is set, dispatches only log an error.
     */
    public static void setListener(SdkUserListener listener) {
        LoginDispatcher.listener = listener;
    }

    /**
     * Without a listener, the result is dropped after being logged.
     */
    public static void dispatchLogin(int code, LoginUserInfo loginUserInfo) {
        if (listener != null) {
            listener.onLogin(code, loginUserInfo);
        } else {
            SdkLogger.error("登录回调结果，但未设置登录回调!");
        }
    }

    public static void dispatchLogout(int code, String message) {
        if (listener != null) {
            listener.onLogout(code, message);
        } else {
            SdkLogger.error("登出回调结果，但未设置登出回调!");
        }
    }

}
