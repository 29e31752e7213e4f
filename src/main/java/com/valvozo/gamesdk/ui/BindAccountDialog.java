/*
 * Full-screen panel that shows which third-party accounts the current user has bound and lets the
 * player bind Facebook or Google. Both bind buttons start hidden. They appear only when the
 * bind-status request for SystemInfo's userId returns. Each button is enabled only when the server
 * reports that provider as not yet bound. A tap hands the binding to the matching helper, and that
 * helper's callback disables the button. If the status request fails, the buttons stay hidden and
 * a toast reports the failure.
 */
package com.valvozo.gamesdk.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.valvozo.gamesdk.base.BaseDialog;
import com.valvozo.gamesdk.config.SystemInfo;
import com.valvozo.gamesdk.http.ApiUrls;
import com.valvozo.gamesdk.http.HttpHelper;
import com.valvozo.gamesdk.http.HttpResult;
import com.valvozo.gamesdk.http.client.DialogCallback;
import com.valvozo.gamesdk.tools.FacebookLoginHelper;
import com.valvozo.gamesdk.tools.GoogleSignInHelper;
import com.valvozo.gamesdk.tools.ResourceUtils;

import java.util.HashMap;

public class BindAccountDialog extends BaseDialog {
    public BindAccountDialog(Context context) {
        super(context);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        setContentView(ResourceUtils.getLayoutId(activity, "gamesdk_layout_hw_account_bind"));

        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(layoutParams);

        Button btnFacebook = (Button) findView(ResourceUtils.getViewId(activity, "hw_account_bind_facebook"));
        Button btnGoogle = (Button) findView(ResourceUtils.getViewId(activity, "hw_account_bind_google"));
        // Hidden until the status response arrives, so a bind cannot be started before the current
        // state is known.
        btnFacebook.setVisibility(View.GONE);
        btnGoogle.setVisibility(View.GONE);
        ImageView imgHwAccountBack = (ImageView) findView(ResourceUtils.getViewId(activity, "hw_account_back"));
        imgHwAccountBack.setOnClickListener(new View.OnClickListener() {  @Override
        public void onClick(View v) { dismiss();  } });

        // The lookup is keyed only by the user id cached in SystemInfo, which
        // LoginDialog.completeLogin sets after a login.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SystemInfo.getInstance().userId);

        HttpHelper.post(ApiUrls.bindStatusUrl, params, new DialogCallback<HashMap>(activity, true) {
            @Override
            public void onResult(HttpResult<HashMap> result) {

                HashMap data = result.getData();

                Log.e("", "");
                Boolean fb = (Boolean) data.get("facebook_bind");
                Boolean gg = (Boolean) data.get("google_bind");
                // Each button's enabled state is the inverse of its bound flag. For example,
                // facebook_bind true and google_bind false leaves Facebook greyed out and Google
                // tappable.
                btnFacebook.setVisibility(View.VISIBLE);
                btnGoogle.setVisibility(View.VISIBLE);
                btnFacebook.setEnabled(!fb);
                btnGoogle.setEnabled(!gg);
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                Toast.makeText(BindAccountDialog.this.activity, "获取绑定失败", Toast.LENGTH_SHORT).show();
            }
        });

        btnGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled only from onBound, so if the helper never calls it, the
                // button stays enabled for another attempt.
                GoogleSignInHelper.bindGoogleAccount(activity, new GoogleSignInHelper.BindCallback() { @Override public void onBound() {  btnGoogle.setEnabled(false);  } });
            }
        });

        btnFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as Google: the Facebook button is greyed out only when the helper
                // calls onBound.
                FacebookLoginHelper.getInstance().bind(activity, new FacebookLoginHelper.BindCallback() { @Override public void onBound() {  btnFacebook.setEnabled(false);  } });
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
