/*
 * Declares the hooks a host activity forwards to the SDK: activity results, new intents, touch
 * events and each stage from create to destroy. Every hook except the touch hook receives the
 * activity.
 */
package com.valvozo.gamesdk.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

/**
 * 生命周期监听器
 *
 */
public interface ActivityLifecycleListener {

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onCreate(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onTouchEvent(MotionEvent event);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onResume(Activity activity);

    void onDestroy(Activity activity);

}
