/*
 * Web page dialog built on BaseWebDialog. It supplies the layout, content-view and web-view ids by
 * resource name, and handles header taps by each view's tag. The window is sized full-screen
 * unless the header bean marks it as a sub-view. The soft keyboard is set to resize the window and
 * to start hidden.
 */
package com.valvozo.gamesdk.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.valvozo.gamesdk.base.BaseWebDialog;
import com.valvozo.gamesdk.tools.AndroidBug5497Workaround;
import com.valvozo.gamesdk.tools.ResourceUtils;

public class WebViewDialog extends BaseWebDialog {
    public WebViewDialog(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void processClick(View view) {
        // Tag "goback" routes to back handling and "close" to dismissal. Any other tag falls
        // through with no action.
        switch (view.getTag().toString()) {
            case "goback": onBackPressed(); break;
            case "close": dismiss(); break;
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(activity, "gamesdk_layout_webview");
    }

    @Override
    public void initViews() {
        super.initViews();
        // Only non-sub-view pages, such as the agreement pages LoginDialog opens with
        // setSubView(false), are stretched to match the parent.
        if (!headBean.isSubView())  getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void initData() {
        initComponents();

        // The keyboard workaround and soft-input mode are applied after initComponents has built
        // the views.
        AndroidBug5497Workaround.assistActivity(WebViewDialog.this);
        WebViewDialog.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public int getContentViewId() {
        return ResourceUtils.getViewId(activity, "reload_view");
    }

    @Override
    public int getWebViewId() {
        return ResourceUtils.getViewId(activity, "webview");
    }
}
