/*
 * Default lifecycle listener that routes activity results to the Google or Facebook sign-in
 * helper. On each resume it re-registers the Facebook callback and posts a local broadcast. Every
 * other hook is empty.
 */
package com.valvozo.gamesdk.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valvozo.gamesdk.tools.FacebookLoginHelper;
import com.valvozo.gamesdk.tools.GoogleSignInHelper;

/**
 * 生命周期监听器的默认实现.
 *
 */
public class ActivityLifecycleHandler implements ActivityLifecycleListener {

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // request codes handled by the Google sign-in helper
        if(requestCode == 100768 || requestCode == 100777) {
            GoogleSignInHelper.onGoogleResult(activity,requestCode,data);
        }else {
            // Every request code other than the two above goes to the Facebook helper without
            // filtering, so any result the host activity forwards reaches one of the two helpers.
            FacebookLoginHelper.getInstance().dispatchActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onTouchEvent(MotionEvent event) {

    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // Runs on every resume. The Facebook callback is registered again against the resumed
        // activity, then a broadcast is sent that carries only its action and no extras. It
        // reaches only receivers registered with this app's LocalBroadcastManager.
        FacebookLoginHelper.getInstance().registerCallback(activity);
        LocalBroadcastManager sbc = LocalBroadcastManager.getInstance(activity);
        Intent intent = new Intent();
        intent.setAction("com.valvozo.gamesdk.ON_RESUME");
        sbc.sendBroadcast(intent);
    }

    @Override
    public void onDestroy(Activity activity) {

    }
}
