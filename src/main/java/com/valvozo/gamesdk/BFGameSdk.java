/*
 * Provides the single entry point a game calls for initialization, login, logout, payment,
 * reporting, the floating button and activity lifecycle forwarding, backed by shared static flags
 * in GameConfig, session fields in SystemInfo and the local user database. sdkInit must run first:
 * it starts the splash ad once an Adjust ad id is cached or the retries run out, and it creates
 * the billing manager that sdkPay and onLoginSuccess use. sdkLogin resets the session, then either
 * tries a stored login token or shows the login dialog. A successful login goes through
 * onLoginSuccess, which fills the session, upserts the user and login history, and notifies
 * listeners through LoginDispatcher.
 */
package com.valvozo.gamesdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.adjust.sdk.Adjust;
import com.valvozo.gamesdk.config.GameConfig;
import com.valvozo.gamesdk.config.SystemInfo;
import com.valvozo.gamesdk.storage.UserDatabase;
import com.valvozo.gamesdk.db.model.LoginHistory;
import com.valvozo.gamesdk.db.model.UserInfo;
import com.valvozo.gamesdk.db.model.UserLoginModel;
import com.valvozo.gamesdk.ui.LoginDialog;
import com.valvozo.gamesdk.login.LoginDispatcher;
import com.valvozo.gamesdk.http.ApiUrls;
import com.valvozo.gamesdk.http.HttpHelper;
import com.valvozo.gamesdk.http.HttpResult;
import com.valvozo.gamesdk.http.client.DialogCallback;
import com.valvozo.gamesdk.lifecycle.ActivityLifecycleHandler;
import com.valvozo.gamesdk.lifecycle.ActivityLifecycleListener;
import com.valvozo.gamesdk.ops.GameActionManager;
import com.valvozo.gamesdk.ops.SplashAdManager;
import com.valvozo.gamesdk.open.LoginUserInfo;
import com.valvozo.gamesdk.open.ReportItem;
import com.valvozo.gamesdk.open.ReportPoint;
import com.valvozo.gamesdk.open.RoleInfo;
import com.valvozo.gamesdk.open.SDKStatusCode;
import com.valvozo.gamesdk.open.SdkCallbackListener;
import com.valvozo.gamesdk.open.SdkUserListener;
import com.valvozo.gamesdk.tools.ClickDebouncer;
import com.valvozo.gamesdk.tools.BillingManager;
import com.valvozo.gamesdk.tools.SdkLogger;
import com.valvozo.gamesdk.tools.AdjustEvents;
import com.valvozo.gamesdk.tools.PrefsUtils;
import com.valvozo.gamesdk.tools.ToastUtils;
import com.valvozo.gamesdk.tools.FileUtils;
import com.valvozo.gamesdk.tools.DeviceFlags;
import com.valvozo.gamesdk.view.floatview.FloatViewManger;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class BFGameSdk {

    private ActivityLifecycleListener core;
    private BillingManager floatHelper;
    /**
     * Volatile, so a thread that sees a non-null instance in the unlocked check of getInstance
     * also sees its fully built state.
     */
    private volatile static BFGameSdk instance;

    private BFGameSdk() {
    }

    public static BFGameSdk getInstance() {
        if (instance == null) {
            synchronized (BFGameSdk.class) {
                if (instance == null) {
                    instance = new BFGameSdk();
                    // The lifecycle handler is created inside the lock together with the
                    // singleton, so every lifecycle forwarder below has a non-null core.
                    instance.core = new ActivityLifecycleHandler();
                }
            }
        }
        return instance;
    }

    public static View view = null;

    // SDK进行初始化操作
    public void sdkInit(Activity context, final SdkCallbackListener<String> callback) {
        // Once initialized, success is reported at once and nothing else is initialised, so
        // floatHelper stays null.
        if (GameConfig.initialized) {
            callback.callback(SDKStatusCode.SUCCESS, "\u521d\u59cb\u5316\u6210\u529f");
        } else {
            AdjustEvents.trackInitEvent();
            final SplashAdManager splashAd = new SplashAdManager();
            splashAd.init(context, callback);
            DeviceFlags.init();
            // Starts the retry count at 1, so the ad id is checked at most four times, 700 ms
            // apart, before the splash ad loads anyway.
            ensureRandomId(1, new Runnable() {
                @Override
                public void run() {
                    //在获取到随机数之后再执行
                    splashAd.loadSplashAd();
                }
            });
            floatHelper = new BillingManager(context);
            floatHelper.connectBilling();
        }
    }

    /**
     * Held weakly so that keeping a reference to the login activity does not stop it from being
     * garbage collected; it is set only when a login dialog is shown.
     */
    private WeakReference<Activity> loginActivity;

    public WeakReference<Activity> getLoginContext() {
        return loginActivity;
    }

    private static final String key_random = "random_id";

    // random_id为空时每隔700ms尝试从Adjust获取，超过3次后不再等待直接执行回调
    private void ensureRandomId(final int i, final Runnable callback) {
        // A cached id from an earlier run skips the wait and runs the callback at once; new
        // Handler() binds to the calling thread's Looper, so this must be called on a thread that
        // has one, such as the main thread.
        if (TextUtils.isEmpty(PrefsUtils.getInstance().getString(key_random, ""))) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Trace: calls with i = 1, 2 and 3 each re-post if Adjust still has no id; the
                    // call with i = 4 stores the id only if present and then runs the callback
                    // either way, about 2.8 s after the first call.
                    if (i > 3) {
                        String id = Adjust.getAdid();
                        if (!FileUtils.isBlank(id)) {
                            PrefsUtils.getInstance().putString(key_random, id);
                        }
                        callback.run();
                    } else {
                        String id = Adjust.getAdid();
                        if (FileUtils.isBlank(id)) {
                            int next = i + 1;
                            ensureRandomId(next, callback);
                        } else {
                            PrefsUtils.getInstance().putString(key_random, id);
                            callback.run();
                        }
                    }
                }
            }, 700L);
        } else {
            callback.run();
        }
    }

    /**
     * 获取SDK版本号
     */
    public String getSDKVersion() {
        int num = GameConfig.sandbox ? 1 : 0;
        return "4.1.4." + num;
    }

    public int getPID() {
        int pid = 10000;
        // Any parse failure, including a missing or non-numeric id, leaves the default of 10000;
        // getGID below uses the same fallback.
        try {
            pid = Integer.parseInt(SystemInfo.getInstance().platformId);
        } catch (Exception e) {

        }
        return pid;
    }

    public int getGID() {
        int gid = 10000;
        try {
            gid = Integer.parseInt(SystemInfo.getInstance().channelId);
        } catch (Exception e) {

        }
        return gid;
    }

    /**
     * 开启日志输出
     */
    public void enableLog(boolean debug) {
        SdkLogger.enabled = debug;
    }



    // sdk启动SDK用户登录
    public void sdkLogin(final Activity activity) {
        // Rapid repeat calls are dropped with only a log line, so no listener is told about them.
        if (ClickDebouncer.isFastClick()) {
            SdkLogger.error("\u91cd\u590d\u8c03\u7528sdkLogin");
            return;
        }
        // Login only proceeds once initialized; otherwise listeners get code 1.
        if (GameConfig.initialized) {
            // The previous session, role info and logged-in flag are cleared before any login
            // attempt, so a failed attempt leaves the SDK logged out.
            resetLoginState();
            UserInfo userInfo = getLastLoginUser();
            if (userInfo != null && userInfo.isValidUser() && GameConfig.autoLogin) {
                // Cleared before the request, so the token auto-login is tried at most once until
                // autoLogin is set again.
                GameConfig.autoLogin = false;
                HashMap<String, String> urlParams = new HashMap<>();
                urlParams.put("login_token", userInfo.getLoginToken());
                urlParams.put("user_id", userInfo.getUserID());
                // The second argument is passed to DialogCallback along with the activity; on
                // success the base event is tracked and the returned model goes through the same
                // onLoginSuccess path as a dialog login.
                DialogCallback<UserLoginModel> callback = new DialogCallback<UserLoginModel>(activity, true) {
                    @Override
                    public void onResult(HttpResult<UserLoginModel> result) {
                        AdjustEvents.trackBaseEvent();
                        onLoginSuccess(result.getData());
                    }

                    @Override
                    public void onError(Exception e) {
                        super.onError(e);
                        // A failed token login falls back to the manual login dialog, set up like
                        // the one in the branch below.
                        loginActivity = new WeakReference<>(activity);
                        LoginDialog loginDialog = new LoginDialog(activity);
                        loginDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Only the back key's press is consumed, so the dialog cannot be
                                // dismissed with the back button; every other key goes on to
                                // normal handling.
                                if (keyCode == KeyEvent.KEYCODE_BACK
                                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        });
                        loginDialog.show();
                    }

                };
                HttpHelper.post(ApiUrls.tokenLoginUrl, urlParams, callback);
            } else {
                loginActivity = new WeakReference<>(activity);
                LoginDialog loginDialog = new LoginDialog(activity);
                loginDialog.show();
                loginDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                && event.getAction() == KeyEvent.ACTION_DOWN) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            }
        } else {
            // Listeners are told of the failure through the same dispatcher as a real login, with
            // an error message set and no user data.
            LoginUserInfo userInfo = new LoginUserInfo();
            userInfo.setErrorMsg("\u8bf7\u521d\u59cb\u5316\u540e\u8c03\u7528\u767b\u5f55\u63a5\u53e3");
            LoginDispatcher.dispatchLogin(SDKStatusCode.FAILURE, userInfo);
        }
    }

    // 成功登录之后处理
    public void onLoginSuccess(UserLoginModel userLoginModel) {
        SdkLogger.error(userLoginModel);
        // If the converted user is not valid, the method ends here without touching the session or
        // database and without notifying any listener.
        UserInfo userInfo = UserInfo.getUserInfo(userLoginModel);
        if (userInfo.isValidUser()) {
            SystemInfo system = SystemInfo.getInstance();
            system.userId = userLoginModel.getUser_id();
            system.token = userLoginModel.getLogin_token();
            system.sessionToken = userLoginModel.getSession_token();
            system.sdkType = userLoginModel.getOa_game_account();
            // Upsert keyed on the user id, so logging in again refreshes the stored record instead
            // of adding a duplicate.
            if (UserDatabase.getInstance().userExists(userLoginModel.getUser_id())) {
                UserDatabase.getInstance().updateUser(userInfo);
            } else {
                UserDatabase.getInstance().insertUser(userInfo);
            }

            LoginHistory loginHistory = new LoginHistory();
            loginHistory.setUserID(userInfo.getUserID());
            loginHistory.setGameID(system.gameId);
            loginHistory.setGameName(system.gameName);
            loginHistory.setAppKey(system.appKey);
            // History entries combine user, game id, game name and app key; an existing match only
            // has its time updated.
            if (UserDatabase.getInstance().historyExists(loginHistory)) {
                UserDatabase.getInstance().updateHistoryTime(loginHistory);
            } else {
                UserDatabase.getInstance().insertHistory(loginHistory);
            }
            // The flag is set before listeners are notified, so a listener that calls isSdkLogin
            // sees true.
            GameConfig.loggedIn = true;
            LoginDispatcher.dispatchLogin(SDKStatusCode.SUCCESS, LoginUserInfo.getLoginUserInfo());
            // floatHelper is assigned only in sdkInit's not-yet-initialized branch.
            floatHelper.retryPendingOrder();
        }
    }

    public UserInfo getLastLoginUser() {

        // Returns null when no user has ever been stored, which sdkLogin treats as having no
        // auto-login candidate.
        return UserDatabase.getInstance().countUsers() > 0 ? UserDatabase.getInstance().getLastUser() : null;
    }



    public boolean isSdkLogin() {
        return GameConfig.loggedIn;
    }

    // 设置SDK用户监听
    public void setSDKUserListener(SdkUserListener listener) {
        LoginDispatcher.setListener(listener);
    }

    /**
     * Shared by login and logout: clears the SystemInfo session, the logged-in flag, the stored
     * role info and the autoRefresh flag.
     */
    private void resetLoginState() {
        SystemInfo.getInstance().resetUserSession();
        GameConfig.loggedIn = false;
        LoginDispatcher.roleInfo = null;
        GameConfig.autoRefresh = false;
    }

    // sdk进行切换登录
    public void sdkSwichLogin(Activity activity) {
        // When no one is logged in, listeners first get a logout failure and then the normal login
        // flow starts.
        sdkLoginOut(activity);
        sdkLogin(activity);
    }

    // sdk进行登出
    public void sdkLoginOut(Activity activity) {
        // Logout succeeds only after a successful login; otherwise listeners get a failure code
        // and nothing is reset.
        if (GameConfig.loggedIn) {
            resetLoginState();
            LoginDispatcher.dispatchLogout(SDKStatusCode.SUCCESS, "\u767b\u51fa\u6210\u529f");
        } else {
            LoginDispatcher.dispatchLogout(SDKStatusCode.FAILURE, "\u8bf7\u767b\u5f55\u6210\u529f\u540e\u8c03\u7528\u767b\u51fa\u63a5\u53e3");
        }
    }

    public void sdkExit(final Activity activity, final SdkCallbackListener<String> listener) {
        new GameActionManager().showExitDialog(activity, listener);
    }

    public void reportPoint(ReportPoint point) {
        GameActionManager gameActionManager = new GameActionManager();
        gameActionManager.reportPoint(point);
    }

    public void reportItem(ReportItem item) {
        GameActionManager gameActionManager = new GameActionManager();
        gameActionManager.reportItem(item);
    }

    // 角色信息上报
    public void submitRoleInfo(Activity context, final RoleInfo roleInfo) {
        // An invalid role type only shows a toast; nothing is sent to GameActionManager.
        if (!roleInfo.isTypeCorrect()) {
            ToastUtils.showToast(context, "\u89d2\u8272\u4e0a\u62a5\u7c7b\u578b\u9519\u8bef");
        } else {
            new GameActionManager().submitRoleInfo(roleInfo);
        }
    }

    // 充值
    public void sdkPay(Activity activity, HashMap<String, String> data) {
        SdkLogger.info("SdkLogic Pay");
        // Writes into the caller's map, replacing any pay_type the game already set.
        data.put("pay_type", "1");
        floatHelper.startPay(activity, data);
    }

    // 生命周期回调函数
    public void onCreate(Activity activity) {
        // Each lifecycle method here passes its arguments on unchanged to the handler created in
        // getInstance.
        core.onCreate(activity);
    }

    public void onRestart(Activity activity) {
        core.onRestart(activity);
    }

    public void onPause(Activity activity) {
        core.onPause(activity);
    }

    public void onStop(Activity activity) {
        core.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        core.onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        core.onNewIntent(activity, intent);
    }

    public void onResume(Activity activity) {
        core.onResume(activity);
    }

    public void onTouchEvent(MotionEvent event) {
        core.onTouchEvent(event);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        core.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onStart(Activity activity) {
        core.onStart(activity);
    }

    // 设置是否允许竖屏
    public void allowPortrait(boolean portrait) {
        GameConfig.portrait = portrait;
    }
    // 显示浮点按钮

    public void showFloat(Activity activity) {
        FloatViewManger.getInstance(activity).show();
    }

    // 取消浮点按钮
    public void hideFloat(Activity activity) {
        FloatViewManger.getInstance(activity).hide();
    }

    public void enableTestServer() {
        GameConfig.sandbox = true;
    }

    // 释放浮点窗口
    public void destroyFloat(Activity activity) {
        FloatViewManger.getInstance(activity).desroty();
    }
}
