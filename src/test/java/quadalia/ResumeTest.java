/*
 * Checks that each resume of the launcher activity, after a plain pause or after a full stop and
 * restart, sends exactly one local broadcast with the SDK's resume action. It also checks that a
 * Facebook login result dispatched through the SDK's helper reaches the registered callback, which
 * shows a toast on cancel.
 */
package quadalia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.login.LoginManager;
import com.valvozo.gamesdk.tools.FacebookLoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import device.Device;

@RunWith(RobolectricTestRunner.class)
public class ResumeTest {

    @Test
    public void everyResumeSendsOnResumeAndRegistersTheFacebookCallback() throws Exception {
        ActivityController<GameActivity> controller = Device.startApp();
        // A one-element array lets the anonymous receiver count, since it can only capture
        // effectively final locals.
        int[] resumes = {0};
        // The receiver is registered after startApp's own resume, so that first resume is not
        // counted.
        LocalBroadcastManager.getInstance(controller.get()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                resumes[0]++;
            }
        }, new IntentFilter("com.valvozo.gamesdk.ON_RESUME"));
        controller.pause().resume();
        // LocalBroadcastManager delivers through the main looper, so it is idled before each
        // count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, resumes[0]);
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, resumes[0]);

        // LoginManager.REQUEST_CODE routes the result to the Facebook callback; a cancelled result
        // with no intent is expected to reach onCancel.
        FacebookLoginHelper.getInstance().dispatchActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals("facebook onCancel", ShadowToast.getTextOfLatestToast());
    }
}
