/*
 * Drives the float ball with synthetic touch events. The test shows and hides its root view, drags
 * the ball to each side and checks where it docks, and taps it to open the menu popup, whose
 * animation style depends on the side. It then uses the menu's fan page and account entries and
 * the account dialog's switch, and finally destroys the float view. The helpers find the ball
 * among the activity's windows and read its position from the root view's window layout params.
 */
package com.valvozo.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.valvozo.gamesdk.tools.ResourceUtils;
import com.valvozo.gamesdk.ui.AccountSwitchDialog;
import com.valvozo.gamesdk.ui.LoginDialog;
import com.valvozo.gamesdk.view.floatview.FloatViewManger;

import org.bradalix.engine.Engine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import device.Device;
import quadalia.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    private GameActivity activity;

    /**
     * Returns the ball from the first window that holds one, or null once the float view is gone;
     * the final assertion relies on the null.
     */
    private View ball() {
        for (View window : Device.windows(activity)) {
            View ball = window.findViewById(ResourceUtils.getViewId(activity, "float_image_view"));
            if (ball != null) {
                return ball;
            }
        }
        return null;
    }

    private int x() {
        // The ball's parent is the root view added to the window manager, so its LayoutParams are
        // WindowManager.LayoutParams, and x is its horizontal screen position.
        return ((WindowManager.LayoutParams) ((View) ball().getParent()).getLayoutParams()).x;
    }

    private void touch(View ball, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // The finger is at (10, 10) on the ball, wherever the ball is on screen.
        event.offsetLocation(10 - x, 10 - y);
        ball.dispatchTouchEvent(event);
        event.recycle();
    }

    private void drag(float toX) throws Exception {
        View ball = ball();
        // DOWN at x() + 10 lands 10 px inside the ball's left edge, matching the local (10, 10).
        // The MOVE and UP at toX end the drag there.
        touch(ball, MotionEvent.ACTION_DOWN, x() + 10, 100);
        touch(ball, MotionEvent.ACTION_MOVE, toX, 100);
        touch(ball, MotionEvent.ACTION_UP, toX, 100);
    }

    private PopupWindow tap() throws Exception {
        View ball = ball();
        touch(ball, MotionEvent.ACTION_DOWN, x() + 10, 100);
        touch(ball, MotionEvent.ACTION_UP, x() + 10, 100);
        // Both checks are needed: the latest popup may exist but not be showing yet, or it may be
        // one dismissed earlier.
        Device.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void showHideDragDockAndMenu() throws Exception {
        activity = Device.started();
        Device.sdk().showFloatView(true);
        View root = (View) ball().getParent();
        assertEquals(View.VISIBLE, root.getVisibility());
        Device.sdk().showFloatView(false);
        assertEquals(View.GONE, root.getVisibility());
        Device.sdk().showFloatView(true);
        assertEquals(View.VISIBLE, root.getVisibility());

        // A drag moves the ball and docks it at the nearer side.
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int size = ResourceUtils.dpToPx(activity, 45);
        drag(screenWidth - 60);
        // The drop point screenWidth - 60 is nearer the right edge, so the ball docks flush right
        // at screenWidth - size. For example, with a width of 320 px and a size of 45 px it docks
        // at x 275.
        Device.runUntil(() -> x() == screenWidth - size);
        PopupWindow right = tap();
        assertEquals(R.style.PopwindowTopRight, right.getAnimationStyle());
        right.dismiss();
        // Idling 300 ms of main-thread time lets delayed work from the dismiss run before the next
        // drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        drag(20);
        // A drop at 20 is nearer the left edge, so the ball docks at x 0.
        Device.runUntil(() -> x() == 0);
        PopupWindow left = tap();
        assertEquals(R.style.AnimTopLeft, left.getAnimationStyle());

        // The fan page entry opens its link; the account entry the account dialog.
        left.getContentView().findViewById(ResourceUtils.getViewId(activity, "fensi_LinearLayout")).performClick();
        Intent fanPage = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, fanPage.getAction());
        assertEquals("https://www.facebook.com/examplefanpage", fanPage.getDataString());
        // The account entry closes the menu and opens the account dialog.
        left.getContentView().findViewById(ResourceUtils.getViewId(activity, "phone_LinearLayout")).performClick();
        assertFalse(left.isShowing());
        Dialog account = ShadowDialog.getLatestDialog();
        assertTrue(account instanceof AccountSwitchDialog && account.isShowing());

        // The account dialog's switch: logout (nobody is logged in), then the login dialog.
        Device.view(account, "hw_account_switch").performClick();
        // The switch logs out first. With nobody logged in, the last message sent to the engine is
        // the logout failure.
        assertEquals("1001 1 登出失败！", Engine.lastMessage());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertFalse(account.isShowing());

        // Destroying the float view removes the ball's window and clears the manager singleton, so
        // both lookups come back null.
        Device.sdk().destroyFloatView();
        assertNull(ball());
        assertNull(FloatViewManger.getInstance());
    }
}
