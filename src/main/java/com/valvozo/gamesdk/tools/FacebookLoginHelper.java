/*
 * Runs Facebook sign-in through LoginManager and sends the resulting access token to the SDK
 * server, either to log in or to bind the account to the current user. A singleton holds the mode
 * flag and the caller's callbacks. registerCallback must run first so results have a listener, and
 * the host activity must pass its results to dispatchActivityResult. The listener then posts the
 * token, user id and application id as JSON to the token or bind URL, and hands the server reply
 * to the stored callback.
 */
package com.valvozo.gamesdk.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.valvozo.gamesdk.config.SystemInfo;
import com.valvozo.gamesdk.db.model.UserLoginModel;
import com.valvozo.gamesdk.http.ApiUrls;
import com.valvozo.gamesdk.http.HttpHelper;
import com.valvozo.gamesdk.http.HttpResult;
import com.valvozo.gamesdk.http.client.DialogCallback;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * @description facebook 登录帮助类
 */
public class FacebookLoginHelper {

    /**
     * Static and replaced on every registerCallback call, so only the most recently created
     * manager receives forwarded results.
     */
    private static CallbackManager callbackManager;
    private FacebookLoginHelper() {
    }

    public interface LoginCallback {
        void onLoginResult(HttpResult<UserLoginModel> result);
    }

    public interface BindCallback {
        void onBound();
    }

    /**
     * Must be non-null by the time a login reply arrives, because the reply handler calls it
     * without a check.
     */
    LoginCallback loginCallback;
    BindCallback bindCallback;
    /**
     * Decides which request onSuccess sends. A later login or bind call overwrites it, so only the
     * latest mode applies to the next result.
     */
    boolean isBinding;
    private static FacebookLoginHelper instance;

    public static FacebookLoginHelper getInstance() {
        if (instance == null) {
            synchronized (FacebookLoginHelper.class) {
                if (instance == null) {
                    instance = new FacebookLoginHelper();
                }
            }
        }
        return instance;
    }


    /**
     * Clears the current Facebook login first so a fresh token is obtained. context must be an
     * Activity, or the cast throws ClassCastException.
     */
    public void login(Context context, LoginCallback callback) {
        loginCallback = callback;
        isBinding = false;
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions((Activity) context, Arrays.asList("public_profile"));
    }

    /**
     * Same flow as login, but sets isBinding so the token goes to the bind URL. bindCallback may
     * be null, which the bind reply allows.
     */
    public void bind(Context context, BindCallback callback) {
        LoginManager.getInstance().logOut();//先断开
        isBinding = true;
        bindCallback = callback;
        LoginManager.getInstance().logInWithReadPermissions((Activity) context, Arrays.asList("public_profile"));//再登录

    }



    /**
     * Creates a new callback manager and registers a token listener holding this context. The
     * listener later casts the context to Activity for requests and uses it for toasts.
     */
    public void registerCallback(Context context) {
        callbackManager = CallbackManager.Factory.create();
        if (callbackManager != null) {
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookTokenListener(FacebookLoginHelper.this, context));
        }
    }

    /**
     * Forwards an activity result to the Facebook callback manager.
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // Without a prior registerCallback, the result is dropped silently and neither callback
        // fires.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }}

    /**
     * Turns the Facebook outcome into a server request. helper.isBinding chooses the request and
     * is read when the result arrives, not when the listener is registered.
     */
    class FacebookTokenListener implements FacebookCallback<LoginResult> {
        final  FacebookLoginHelper helper;final Context context;
        FacebookTokenListener(FacebookLoginHelper helper, Context context) {
            this.helper = helper;
            this.context = context;
        }

        @Override
        public void onSuccess(LoginResult loginResult) {
            // A null result is ignored, so neither callback fires.
            if (loginResult != null) {
                if (!helper.isBinding) {
                    //login
                    JSONObject extJsonObject = new JSONObject();
                    HashMap<String, String> map = new HashMap();
                    // Any failure while building the JSON is swallowed, leaving only the fields
                    // added before it.
                    try {
                        extJsonObject.put("token", loginResult.getAccessToken().getToken());
                        extJsonObject.put("userId", loginResult.getAccessToken().getUserId());
                        extJsonObject.put("applicationId", loginResult.getAccessToken().getApplicationId());
                    } catch (Exception e) {
                    }
                    // The map holds login_type "3" and login_ext, which is the token JSON as a
                    // string.
                    map.put("login_type", "3");
                    map.put("login_ext", extJsonObject.toString());
                    // true is passed through as showDialog to DialogCallback.
                    HttpHelper.post(ApiUrls.getTokenUrl, map, new LoginRequestCallback(this, (Activity) context, true));

                } else {
                    //bind
                    HashMap<String, String> map = new HashMap();
                    JSONObject extJsonObject = new JSONObject();
                    try {
                        extJsonObject.put("token", loginResult.getAccessToken().getToken());
                        extJsonObject.put("userId", loginResult.getAccessToken().getUserId());
                        extJsonObject.put("applicationId", loginResult.getAccessToken().getApplicationId());
                    } catch (Exception e) {
                    }
                    // Binding sends bind_type "2" and the user id currently in SystemInfo, with
                    // the same token JSON under bind_ext.
                    map.put("bind_type", "2");
                    map.put("user_id", SystemInfo.getInstance().userId);
                    map.put("bind_ext", extJsonObject.toString());
                    HttpHelper.post(ApiUrls.bindUrl, map, new BindRequestCallback(this, (Activity) context, true));
                }
            }
        }

        @Override
        public void onCancel() {
            // Cancel and error only show a toast. Neither loginCallback nor bindCallback is
            // called, so callers waiting on them get no reply.
            Toast.makeText(context, "facebook onCancel", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(FacebookException error) {
            Toast.makeText(context, "facebook登录失败" + error.getMessage(), Toast.LENGTH_SHORT).show();
        }
        class LoginRequestCallback extends DialogCallback<UserLoginModel> {

            final FacebookTokenListener tokenListener;
            LoginRequestCallback(FacebookTokenListener facebookTokenListener, Activity activity, boolean showDialog) {
                super(activity,showDialog);
                this.tokenListener = facebookTokenListener;
            }
            @Override
            public void onResult(HttpResult<UserLoginModel> result) {
                AdjustEvents.trackLogin();
                // Login is tracked on every response, register only when there is data and
                // is_reg is true.
                if (result != null && result.getData() != null && result.getData().getIs_reg()) {
                    AdjustEvents.trackRegister();
                }
                // Passes the reply on even when it is null or has no data, so the login callback
                // must handle both cases.
                tokenListener.helper.loginCallback.onLoginResult(result);
            }

            @Override
            public void onError(Exception e) {
                // Request errors get only DialogCallback's own handling; the login callback is not
                // called.
                super.onError(e);
            }


        }

        class BindRequestCallback extends DialogCallback<String> {

            final FacebookTokenListener tokenListener;
            BindRequestCallback(FacebookTokenListener facebookTokenListener, Activity activity, boolean showDialog) {
                super(activity,showDialog);
                this.tokenListener = facebookTokenListener;
            }
            @Override
            public void onResult(HttpResult<String> result) {
                // A zero errno counts as success. Any other value shows the server msg, and + ""
                // turns a null msg into the text "null".
                if (result.getErrno() == 0) {
                    Toast.makeText(tokenListener.context, "绑定成功", Toast.LENGTH_SHORT).show();
                    if (tokenListener.helper.bindCallback != null) {
                        tokenListener.helper.bindCallback.onBound();
                    }
                } else {
                    Toast.makeText(tokenListener.context, result.getMsg() + "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Exception e) {
                // As with login, failures reach neither bindCallback nor a toast from this class.
                super.onError(e);
            }


        }

    }
}
