/*
 * A centered progress dialog whose style and layout are found by name, with an LVCircular spinner
 * that animates while the dialog is shown. Back can cancel it, but a touch outside cannot.
 */
package com.valvozo.gamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.valvozo.gamesdk.tools.ResourceUtils;

public class ProgrssDialog extends Dialog {
    private Context context;
    private LVCircular progressView;

    public ProgrssDialog(Context context) {
        super(context, ResourceUtils.getStyleId(context, "gamesdk_progrss_dialog"));
        this.context = context;
        setContentView(ResourceUtils.getLayoutId(context, "gamesdk_view_progress_dialog"));
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (progressView != null) {
            progressView.stopAnim();
            progressView = null;
        }
    }

    @Override
    public void hide() {
        super.hide();
        if(progressView != null){
            progressView.stopAnim();
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        super.show();
        if (progressView == null) {
            // The spinner is found on first show, and the layout must hold an LVCircular with this
            // id. dismiss drops the reference, so the next show looks it up again, while hide
            // keeps it.
            progressView = (LVCircular) findViewById(ResourceUtils.getViewId(context, "gamesdk_progress_dialog_loading"));
        }
        progressView.startAnim();
        progressView.setVisibility(View.VISIBLE);
    }
}
