/*
 * Full-screen account panel from which the player can switch accounts, go back, or open the
 * account-binding panel. Its layout is attached in initData by resource name instead of through
 * getLayoutId. The window is stretched to match the parent only after the content is set.
 * Switching hands off to the SDK's switch-login entry point and then closes this panel. The bind
 * row opens a BindAccountDialog on top without closing this one.
 */
package com.valvozo.gamesdk.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvozo.gamesdk.BFGameSdk;
import com.valvozo.gamesdk.base.BaseDialog;
import com.valvozo.gamesdk.tools.ResourceUtils;

/**
 * 账号切换弹窗
 */
public class AccountSwitchDialog extends BaseDialog {
    public AccountSwitchDialog(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
        // The layout name and the view ids below are resolved by name against activity's
        // resources, so each name must exist there for the casts to succeed.
        setContentView(ResourceUtils.getLayoutId(activity, "gamesdk_layout_hw_account"));

        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(layoutParams);

        TextView tvSwitch = (TextView) findView(ResourceUtils.getViewId(activity, "hw_account_switch"));
        ImageView imgHwAccountBack = (ImageView) findView(ResourceUtils.getViewId(activity, "hw_account_back"));
        RelativeLayout hwAccountBindRl = (RelativeLayout) findView(ResourceUtils.getViewId(activity, "hw_account_bind_rl"));

        tvSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switch-login is started with the same activity before this panel is dismissed.
                BFGameSdk.getInstance().sdkSwichLogin(activity);
                dismiss();
            }
        });

        imgHwAccountBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        hwAccountBindRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This panel is not dismissed here, so closing the bind panel leaves this one
                // still showing.
                new BindAccountDialog(activity).show();
            }
        });

    }
    @Override
    public int getLayoutId() {
        return -1;
    }

    @Override
    public void processClick(View view) {

    }
}
