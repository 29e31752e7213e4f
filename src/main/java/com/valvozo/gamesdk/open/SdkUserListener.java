/*
 * Declares callbacks for login, which receives user info, and for logout, which receives an error
 * string.
 */
package com.valvozo.gamesdk.open;

/**
 * Function: sdk内登录退出的回调监听器
 */
public  interface SdkUserListener {
    void onLogin(int code, LoginUserInfo loginUserInfo);//登录情况回调监听器
    void onLogout(int code, String errorStr);//退出时情况回调监听器
}
