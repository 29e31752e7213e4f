/*
 * Owns one FloatView for an activity, built with the logo drawable and window type 1000, and
 * forwards show, hide and badge calls to it. getInstance(Activity) creates the shared instance on
 * first use under a double-checked lock, while getInstance() only returns it and yields null
 * before that. desroty removes the float window and clears both the view and the shared instance,
 * after which the forwarding methods do nothing.
 */
package com.valvozo.gamesdk.view.floatview;

import android.app.Activity;
import android.view.View;

import com.valvozo.gamesdk.tools.ResourceUtils;

public class FloatViewManger {

    private Activity activity;
    private static  FloatViewManger instance;
    private FloatView floatView;
    /**
     * Public, so a direct call builds another float window that is not stored as the shared
     * instance.
     */
    public FloatViewManger(Activity activity){
        this.activity = activity;
        floatView = new FloatView(activity, ResourceUtils.getDrawableId(activity, "gamesdk_img_float_logo"), 1000);
        initClickListener();
    }
    public static FloatViewManger getInstance() {
        return instance;
    }
    //移除悬浮窗并释放单例
    public void desroty() {
        floatView.destroy();
        floatView = null;
        instance = null;
    }

    public void hide() {
        if (floatView != null) {
            floatView.hide();
        }
    }

    /**
     * 是否显示浮窗的小红圆点
     */
    public void setHasRedNotice(boolean hasRedNotice) {
        if (floatView != null) {
            floatView.setHasRedNotice(hasRedNotice);
        }
    }

    public void show() {
        if (floatView != null) {
            floatView.show();
        }
    }

    //点击事件
    private void initClickListener() {
        //点击一次后，清空小红点
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatView.setHasRedNotice(false);
            }
        });
    }

    /**
     * Once an instance exists, it is returned and the argument is not used.
     */
    public static FloatViewManger getInstance(Activity activity) {
        if (instance == null) {
            synchronized (FloatViewManger.class) {
                if (instance == null) {
                        instance = new FloatViewManger(activity);
                    }
                }
            }
        return instance;
    }
}
