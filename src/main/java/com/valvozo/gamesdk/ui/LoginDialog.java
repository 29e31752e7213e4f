/*
 * Login panel offering guest, Facebook and Google sign-in, plus links that open the privacy and
 * user agreements in a web dialog. Every sign-in route ends in completeLogin. For a valid user, it
 * caches ids and tokens in the SystemInfo singleton, upserts the user and a login-history row in
 * UserDatabase, and sets GameConfig.loggedIn. It then dispatches a success result through
 * LoginDispatcher and closes the panel. The guest route also stores the returned credentials in
 * preferences under "yk_ac" before completeLogin. On the next guest login it sends them back as
 * login_ext, so the server receives the previously issued guest account.
 */
package com.valvozo.gamesdk.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvozo.gamesdk.base.BaseDialog;
import com.valvozo.gamesdk.config.GameConfig;
import com.valvozo.gamesdk.config.SystemInfo;
import com.valvozo.gamesdk.db.model.LoginHistory;
import com.valvozo.gamesdk.db.model.UserInfo;
import com.valvozo.gamesdk.db.model.UserLoginModel;
import com.valvozo.gamesdk.exception.SdkException;
import com.valvozo.gamesdk.http.ApiUrls;
import com.valvozo.gamesdk.http.HttpHelper;
import com.valvozo.gamesdk.http.HttpResult;
import com.valvozo.gamesdk.http.client.DialogCallback;
import com.valvozo.gamesdk.login.LoginDispatcher;
import com.valvozo.gamesdk.model.CommHeadBean;
import com.valvozo.gamesdk.open.LoginUserInfo;
import com.valvozo.gamesdk.open.SDKStatusCode;
import com.valvozo.gamesdk.storage.UserDatabase;
import com.valvozo.gamesdk.tools.AdjustEvents;
import com.valvozo.gamesdk.tools.AppUtils;
import com.valvozo.gamesdk.tools.DeviceFlags;
import com.valvozo.gamesdk.tools.FacebookLoginHelper;
import com.valvozo.gamesdk.tools.GoogleSignInHelper;
import com.valvozo.gamesdk.tools.PrefsUtils;
import com.valvozo.gamesdk.tools.ResourceUtils;
import com.valvozo.gamesdk.tools.SdkLogger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录弹窗：游客、Facebook、Google 登录，登录成功后执行 completeLogin。
 */
public class LoginDialog extends BaseDialog {

    public LoginDialog(Context context) {
        super(context);
    }

    /**
     * 登录成功后缓存用户信息、记录登录历史并回调登录结果
     * @param data
     */
    public void completeLogin(UserLoginModel data) {
        SdkLogger.error(data);
        UserInfo userInfo = UserInfo.getUserInfo(data);
        // An invalid user causes nothing at all: no caching, no database writes, no dispatch, and
        // the dialog stays open.
        if (userInfo.isValidUser()) {

            // 缓存用户数据
            SystemInfo systemInfo = SystemInfo.getInstance();
            // SystemInfo is a shared singleton, so these values become the session used by later
            // requests, such as the user_id that BindAccountDialog sends.
            systemInfo.userId = data.getUser_id();
            systemInfo.token = data.getLogin_token();
            systemInfo.sessionToken = data.getSession_token();
            systemInfo.sdkType = data.getOa_game_account();

            // A user id already stored is updated in place rather than inserted a second time.
            if (UserDatabase.getInstance().userExists(data.getUser_id()))
                UserDatabase.getInstance().updateUser(userInfo);
            else
                UserDatabase.getInstance().insertUser(userInfo);

            // The history entry pairs the user id with the current game's id, name and app key
            // from SystemInfo. When historyExists matches it, only its time is refreshed.
            LoginHistory history = new LoginHistory();
            history.setUserID(userInfo.getUserID());
            history.setGameID(systemInfo.gameId);
            history.setGameName(systemInfo.gameName);
            history.setAppKey(systemInfo.appKey);

            if (UserDatabase.getInstance().historyExists(history))
                UserDatabase.getInstance().updateHistoryTime(history);
            else
                UserDatabase.getInstance().insertHistory(history);

            // The flag is set ahead of the dispatch below, and dismiss runs last, after the result
            // has been handed to LoginDispatcher.
            GameConfig.loggedIn = true;

            LoginDispatcher.dispatchLogin(
                    SDKStatusCode.SUCCESS,
                    LoginUserInfo.getLoginUserInfo());
            dismiss();
        }
    }

    /**
     * Stores the account's id, name and password as one JSON string under "yk_ac", shaped like
     * {"user_id":…,"user_name":…,"user_password":…}. An invalid user writes nothing. If any put
     * throws JSONException, putString is skipped and the previously saved value stays in place.
     */
    public void saveLoginCredentials(UserLoginModel data) {

        UserInfo userInfo = UserInfo.getUserInfo(data);

        JSONObject obj = new JSONObject();
        if (userInfo.isValidUser()) {
            try {
                obj.put("user_id", userInfo.getUserID());
                obj.put("user_name", userInfo.getUserName());
                obj.put("user_password", userInfo.getUserPwd());

                PrefsUtils.getInstance().putString("yk_ac", obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initViews() {
        // View setup prepares screen metrics and the password column of the user table that
        // completeLogin writes to.
        AppUtils.initScreenSize();
        UserDatabase.getInstance().addUserPwdColumn();
    }

    @Override
    public void initData() {
        setDialogLayout("gamesdk_layout_hw_login", 0);

        LinearLayout youke = (LinearLayout) findView(ResourceUtils.getViewId(activity, "hw_login_youke"));
        LinearLayout facebook = (LinearLayout) findView(ResourceUtils.getViewId(activity, "hw_login_facebook"));
        LinearLayout google = (LinearLayout) findView(ResourceUtils.getViewId(activity, "hw_login_google"));

        TextView yszc = (TextView) findView(ResourceUtils.getViewId(activity, "hw_login_yszc"));
        TextView yhxy = (TextView) findView(ResourceUtils.getViewId(activity, "hw_login_yhxy"));
        // When DeviceFlags.guestLoginDisabled is set, the guest entry is hidden entirely, leaving
        // only the Facebook and Google options.
        if (DeviceFlags.guestLoginDisabled) youke.setVisibility(View.GONE);
        else youke.setVisibility(View.VISIBLE);

        yszc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both agreement links build the same header: back shown, close hidden, divider
                // shown. They differ only in title and URL, and pass the header to WebViewDialog
                // as an Intent extra. With setSubView(false), WebViewDialog stretches its window
                // to match the parent.
                CommHeadBean headBean = new CommHeadBean().setShowBack(true).setShowClose(false).setShowPartingLine(true).setTitle("隐私协议").setUrl(ApiUrls.privacyPolicyUrl).setSubView(false);
                Intent intent = new Intent();
                intent.putExtra(CommHeadBean.COMM_HEAD_BEAN, headBean);
                WebViewDialog webViewDialog = new WebViewDialog(activity, intent);
                webViewDialog.show();
            }
        });

        yhxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommHeadBean headBean = new CommHeadBean().setShowBack(true).setShowClose(false).setShowPartingLine(true).setTitle("用户协议").setUrl(ApiUrls.termsOfServiceUrl).setSubView(false);

                Intent intent = new Intent();
                intent.putExtra(CommHeadBean.COMM_HEAD_BEAN, headBean);
                WebViewDialog webViewDialog = new WebViewDialog(activity, intent);
                webViewDialog.show();
            }
        });

        youke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = new HashMap<>();
                // login_type "1" is what the guest route sends. login_ext starts empty, so a
                // device with no saved guest account sends an empty value.
                params.put("login_type", "1");
                params.put("login_ext", "");

                String ykAccount = PrefsUtils.getInstance().getString("yk_ac", "");
                // A saved account is parsed and re-serialised before sending. If the stored text
                // is malformed, JSONException is caught and the request goes out with the empty
                // login_ext instead.
                if (ykAccount != null && ykAccount.length() > 0) {
                    try { params.put("login_ext", new JSONObject(ykAccount).toString()); } catch (JSONException e) { e.printStackTrace(); }
                }
                HttpHelper.post(ApiUrls.getTokenUrl, params, new DialogCallback<UserLoginModel>(activity, true) {
                    @Override
                    public void onResult(HttpResult<UserLoginModel> result) {
                        // A login event is tracked on every result, and a registration event is
                        // tracked as well when the response's is_reg flag is true.
                        AdjustEvents.trackLogin();

                        if (result != null && result.getData() != null && result.getData().getIs_reg()) {
                            AdjustEvents.trackRegister();
                        }

                        // Credentials are saved before completeLogin. Both calls check
                        // isValidUser, so an invalid result writes neither preferences nor
                        // session.
                        saveLoginCredentials(result.getData());
                        completeLogin(result.getData());
                    }

                    @Override
                    public void onError(Exception e) {
                        super.onError(e);
                        Toast.makeText(LoginDialog.this.activity, "登录失败", Toast.LENGTH_SHORT).show();

                        if (e instanceof SdkException && ((SdkException) e).getCode() == -2) {
                        }
                    }
                });
            }
        });

        google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourceUtils.getStringByName(activity, "server_client_id");
                // The Google and Facebook routes pass the helper's server result straight to
                // completeLogin. Neither calls saveLoginCredentials, so in this class only the
                // guest route writes "yk_ac".
                GoogleSignInHelper.signIn(activity, new GoogleSignInHelper.LoginCallback() {
                    @Override
                    public void onLogin(HttpResult<UserLoginModel> result) {  completeLogin(result.getData()); }
                });
            }
        });

        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FacebookLoginHelper.getInstance().login(activity, new FacebookLoginHelper.LoginCallback() { @Override public void onLoginResult(HttpResult<UserLoginModel> result) { completeLogin(result.getData()); } });
            }
        });
    }

    @Override
    public void processClick(View view) {

    }

    @Override
    public int getLayoutId() {
        return -1;
    }
}
