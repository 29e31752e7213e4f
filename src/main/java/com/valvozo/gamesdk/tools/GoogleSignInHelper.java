/*
 * Google sign-in used either to log in or to bind a Google account to the current user. Both entry
 * points request an ID token for the client id in the "server_client_id" string resource, plus the
 * email, and start the Google sign-in activity with their own request code. The host Activity must
 * forward its activity result to onGoogleResult, which tells the two flows apart by that code,
 * reads the signed-in account, and posts its ID token to the token or bind endpoint. The callbacks
 * live in static fields, so each new signIn or bindGoogleAccount call replaces the previous
 * callback, and the last one stays held until it is replaced.
 */
package com.valvozo.gamesdk.tools;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.valvozo.gamesdk.config.SystemInfo;
import com.valvozo.gamesdk.db.model.UserLoginModel;
import com.valvozo.gamesdk.http.ApiUrls;
import com.valvozo.gamesdk.http.HttpHelper;
import com.valvozo.gamesdk.http.HttpResult;
import com.valvozo.gamesdk.http.client.DialogCallback;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;

/**
 * google登录工具类
 */
public class GoogleSignInHelper {

    /**
     * Set by the latest signIn call and read when its server response arrives; one login at a time
     * is assumed.
     */
    private static LoginCallback loginCallback;
    private static BindCallback bindCallback;

    /**
     * google登录
     */
    public static void signIn(Activity activity, LoginCallback callback) {

        loginCallback = callback;

        String serverClientId = ResourceUtils.getStringByName(activity, "server_client_id");

        GoogleSignInOptions.Builder optionsBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        optionsBuilder.requestIdToken(serverClientId);     // 这里设置 serverClientId
        optionsBuilder.requestEmail();
        GoogleSignInOptions googleSignInOptions = optionsBuilder.build();
        Intent signInIntent = GoogleSignIn.getClient(activity, googleSignInOptions).getSignInIntent();
        // This request code must match the one onGoogleResult checks, or the result is ignored.
        activity.startActivityForResult(signInIntent, 100768);

    }

    /**
     * 绑定google账号
     */
    public static void bindGoogleAccount(Activity activity, BindCallback callback) {

        bindCallback = callback;

        String serverClientId = ResourceUtils.getStringByName(activity, "server_client_id");
        GoogleSignInOptions.Builder optionsBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        optionsBuilder.requestIdToken(serverClientId);     // 这里设置 serverClientId
        optionsBuilder.requestEmail();
        GoogleSignInOptions googleSignInOptions = optionsBuilder.build();
        Intent signInIntent = GoogleSignIn.getClient(activity, googleSignInOptions).getSignInIntent();
        // The bind flow uses its own request code so onGoogleResult can route the result to the
        // bind endpoint.
        activity.startActivityForResult(signInIntent, 100777);
    }

    /**
     * google登录回调处理
     */
    public static void onGoogleResult(final Activity activity, int requestCode, Intent data){
        if(requestCode == 100768){
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try{
                // Throws ApiException when sign-in was cancelled or failed; the catch turns that
                // into a toast and no request is sent.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                HashMap<String, String> params = new HashMap<>();
                // Logs in to the SDK server with the Google ID token as the credential.
                params.put("login_type", "2");
                params.put("login_ext", account.getIdToken());
                HttpHelper.post(ApiUrls.getTokenUrl, params, new DialogCallback<UserLoginModel>(activity, true) {

                    @Override
                    public void onResult(HttpResult<UserLoginModel> result) {
                        Log.d("","");
                        // Login is tracked for every successful response, and registration only
                        // when the server marks the user as newly registered.
                        AdjustEvents.trackLogin();

                        if(result!=null && result.getData()!=null && result.getData().getIs_reg()){
                            AdjustEvents.trackRegister();
                        }
                        if(loginCallback !=null){
                            loginCallback.onLogin(result);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        super.onError(e);
                    }
                });

            }catch (ApiException e) {
                e.printStackTrace();
                Toast.makeText(activity,"google登录失败"+e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }else if(requestCode == 100777){
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try{
                GoogleSignInAccount account = task.getResult(ApiException.class);
                HashMap<String, String> params = new HashMap<>();
                // Binding also sends the current SDK user id, so that user must be logged in
                // first.
                params.put("bind_type", "1");
                params.put("user_id", SystemInfo.getInstance().userId);
                params.put("bind_ext", account.getIdToken());
                HttpHelper.post(ApiUrls.bindUrl, params, new DialogCallback<String>(activity, true) {

                    @Override
                    public void onResult(HttpResult<String> result) {
                        Log.d("","");
                        // An errno of 0 means the bind succeeded and only then is bindCallback
                        // called; otherwise the server message is shown.
                        if(result.getErrno() == 0){
                            Toast.makeText(activity,"绑定成功", Toast.LENGTH_SHORT).show();
                            if(bindCallback !=null){
                                bindCallback.onBound();
                            }
                        }else{
                            Toast.makeText(activity,""+result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        super.onError(e);
                    }
                });

            }catch (ApiException e) {
                e.printStackTrace();
                Toast.makeText(activity,"google登录失败"+e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public interface LoginCallback{
        void onLogin(HttpResult<UserLoginModel> result);
    }

    public interface BindCallback{
        void onBound();
    }

}
