/*
 * Walks one activity through a login before the SDK is initialised, a repeated login call, a
 * Facebook cancel, error and success, a stored token the server refuses, and a Google cancel and
 * success. Robolectric's ShadowActivity captures each sign-in activity the login dialog starts and
 * feeds a chosen result back to it. Steps share the login dialog and the stored user, so they
 * depend on running in order.
 */
package com.valvozo.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.valvozo.gamesdk.config.GameConfig;
import com.valvozo.gamesdk.db.model.UserInfo;
import com.valvozo.gamesdk.storage.UserDatabase;
import com.valvozo.gamesdk.ui.LoginDialog;

import org.bradalix.engine.Engine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import device.Device;
import quadalia.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void loginBeforeInitRepeatedFacebookGoogleAndARefusedToken() throws Exception {
        // The SDK config is not yet initialised here, so the first login answers 1001.
        GameActivity activity = Device.startApp().get();
        BFGameSdk.getInstance().enableLog(true);
        Device.sdk().login();
        assertEquals("1001 1 登陆失败！", Engine.lastMessage());
        // A second call within a second is dropped.
        Device.sdk().login();
        assertTrue(ShadowLog.getLogsForTag("***BFYXGameSDK***").get(ShadowLog.getLogsForTag("***BFYXGameSDK***").size() - 1)
                .msg.endsWith("重复调用sdkLogin"));

        // Login is tried again only after GameConfig reports initialised.
        Device.runUntil(() -> GameConfig.initialized);
        Device.login();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ShadowActivity shadow = shadowOf(activity);

        // Facebook: a cancel or an error logs nobody in; a token logs in through the server.
        Device.view(dialog, "hw_login_facebook").performClick();
        // The Facebook button starts an activity for result; the shadow hands its intent back with
        // each chosen result.
        Intent signIn = shadow.getNextStartedActivityForResult().intent;
        assertEquals(LoginManager.ACTION_LOGIN, signIn.getAction());
        shadow.receiveResult(signIn, Activity.RESULT_CANCELED, new Intent());
        assertEquals("facebook onCancel", ShadowToast.getTextOfLatestToast());
        Device.view(dialog, "hw_login_facebook").performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_ERROR, "denied"));
        assertEquals("facebook登录失败denied", ShadowToast.getTextOfLatestToast());
        assertFalse(BFGameSdk.getInstance().isSdkLogin());
        Device.view(dialog, "hw_login_facebook").performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_TOKEN, "fb-token").putExtra(LoginManager.EXTRA_USER_ID, "fb-100"));
        Device.runUntil(() -> Engine.lastMessage().startsWith("1000 "));
        String facebookUser = Engine.lastMessage().split(" ")[1];
        assertFalse(dialog.isShowing());
        // The first gettoken request's login_ext carries the Facebook user id.
        assertTrue(Device.server().received("sdk/user/gettoken").get(0).get("login_ext").contains("fb-100"));

        // A stored token the server refuses falls back to the login dialog.
        UserInfo stored = UserDatabase.getInstance().getLastUser();
        // Sets the stored token to one the test server refuses, so the next login falls back to
        // the dialog with a toast.
        stored.setLoginToken("expired");
        UserDatabase.getInstance().updateUser(stored);
        Device.login();
        Device.runUntil(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(BFGameSdk.getInstance().isSdkLogin());

        // Google: a failed sign-in shows its toast; an account logs in.
        dialog = ShadowDialog.getLatestDialog();
        Device.view(dialog, "hw_login_google").performClick();
        ShadowActivity.IntentForResult google = shadow.getNextStartedActivityForResult();
        assertEquals(100768, google.requestCode);
        shadow.receiveResult(google.intent, Activity.RESULT_CANCELED,
                new Intent().putExtra(GoogleSignIn.EXTRA_STATUS, GoogleSignIn.SIGN_IN_CANCELLED));
        // The cancelled status code reaches the toast, followed by an empty message.
        assertEquals("google登录失败12501: ", ShadowToast.getTextOfLatestToast());
        Device.view(dialog, "hw_login_google").performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "g-token-1"));
        Device.runUntil(() -> BFGameSdk.getInstance().isSdkLogin());
        // The Google account logs in as a user other than the Facebook one.
        assertNotEquals(facebookUser, Engine.lastMessage().split(" ")[1]);
        assertFalse(dialog.isShowing());
    }
}
