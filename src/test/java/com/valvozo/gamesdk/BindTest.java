/*
 * Drives account binding end to end through the Device helpers. The test first logs in with Google
 * as g-taken, then does a plain login, then switches to a guest session. It opens the bind dialog
 * through the float ball menu and binds Google, then Facebook, by feeding sign-in results back to
 * the activity. It checks toasts and button states after each attempt. Finally it rebuilds the
 * float view and reopens the dialog to check that both bind buttons are now disabled.
 */
package com.valvozo.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.valvozo.gamesdk.tools.ResourceUtils;
import com.valvozo.gamesdk.ui.BindAccountDialog;
import com.valvozo.gamesdk.view.floatview.FloatViewManger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import device.Device;
import quadalia.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class BindTest {
    private GameActivity activity;

    /**
     * Answers the activity last started for a result with RESULT_OK and the given extras, as a
     * sign-in screen would. Each call consumes one started intent, so every sign-in click must be
     * followed by exactly one call.
     */
    private void signInResult(Intent data) {
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    }

    /** The float menu's account entry, then the account dialog's bind entry. */
    private Dialog openBindDialog() throws Exception {
        Device.sdk().showFloatView(true);
        // The search covers every window of the activity and keeps the last match. If no ball is
        // found, ball stays null and the touch below throws NullPointerException.
        View ball = null;
        for (View window : Device.windows(activity)) {
            if (window.findViewById(ResourceUtils.getViewId(activity, "float_image_view")) != null) {
                ball = window.findViewById(ResourceUtils.getViewId(activity, "float_image_view"));
            }
        }
        // A DOWN and an UP at the same point (10, 10) make a tap with no movement, which opens the
        // menu popup.
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        // The popup may appear after queued work, so the helper polls for it instead of reading it
        // at once.
        Device.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(ResourceUtils.getViewId(activity, "phone_LinearLayout")).performClick();
        Device.view(ShadowDialog.getLatestDialog(), "hw_account_bind_rl").performClick();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The bind dialog, then the progress dialog of its bind status request.
        Dialog bind = shown.get(shown.size() - 2);
        assertTrue(bind instanceof BindAccountDialog);
        // Waits until the Google entry is visible before returning, so callers never click a
        // dialog that is still being set up.
        Device.runUntil(() -> Device.view(bind, "hw_account_bind_google").getVisibility() == View.VISIBLE);
        return bind;
    }

    @Test
    public void bindGoogleAndFacebookFromTheFloatMenu() throws Exception {
        activity = Device.started();
        // Another user owns the Google account "g-taken".
        Device.login();
        Device.view(ShadowDialog.getLatestDialog(), "hw_login_google").performClick();
        signInResult(new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "g-taken"));
        // Polling for isSdkLogin makes sure the Google login has finished before the logout that
        // follows.
        Device.runUntil(() -> BFGameSdk.getInstance().isSdkLogin());
        Device.sdk().logout();
        Device.login();
        Device.runUntil(() -> BFGameSdk.getInstance().isSdkLogin());
        Device.sdk().logout();
        // The bind attempts below run in this guest session, and the checks after opening the
        // dialog expect both entries enabled.
        Device.guestLogin();

        Dialog bind = openBindDialog();
        View google = Device.view(bind, "hw_account_bind_google");
        View facebook = Device.view(bind, "hw_account_bind_facebook");
        assertTrue(google.isEnabled());
        assertTrue(facebook.isEnabled());

        google.performClick();
        signInResult(new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "g-taken"));
        // Binding g-taken is refused because the earlier Google login gave that account to another
        // user. The wait is for the refusal toast, and the button stays enabled so the bind can be
        // tried again.
        Device.runUntil(() -> "该Google账号已绑定其他用户".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(google.isEnabled());
        google.performClick();
        // A new token g-new succeeds: the button becomes disabled and the success toast follows.
        signInResult(new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "g-new"));
        Device.runUntil(() -> !google.isEnabled());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

        facebook.performClick();
        // The Facebook result carries both a token and a user id.
        signInResult(new Intent().putExtra(LoginManager.EXTRA_TOKEN, "fb-token").putExtra(LoginManager.EXTRA_USER_ID, "fb-7"));
        Device.runUntil(() -> !facebook.isEnabled());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

        // The server's bind status now disables both.
        bind.dismiss();
        // With the manager torn down, openBindDialog's showFloatView builds a new ball and menu,
        // and the new dialog fetches its bind status again.
        FloatViewManger.getInstance().desroty();
        Dialog again = openBindDialog();
        assertFalse(Device.view(again, "hw_account_bind_google").isEnabled());
        assertFalse(Device.view(again, "hw_account_bind_facebook").isEnabled());
    }
}
