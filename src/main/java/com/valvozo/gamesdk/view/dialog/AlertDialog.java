/*
 * A dialog built from one layout id. Builder stores the context and the layout, and create() wraps
 * them in a DialogViewHelper. The dialog then shows that helper's content view under the style it
 * looks up by name. Later view lookups, click listeners and visibility changes all go through the
 * same helper.
 */
package com.valvozo.gamesdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.valvozo.gamesdk.tools.ResourceUtils;

/**
 * A dialog over one layout, whose views are reached through DialogViewHelper.
 */
public class AlertDialog extends Dialog {

    private final DialogViewHelper viewHelper;

    /**
     * The constructor is private, so Builder.create() is the only way to make one.
     */
    private AlertDialog(Context context, DialogViewHelper viewHelper) {
        super(context, ResourceUtils.getStyleId(context, "gamesdk_activity_dialog"));
        this.viewHelper = viewHelper;
        setContentView(viewHelper.getContentView());
    }

    public <T extends View> T getView(int viewId) {
        return viewHelper.getView(viewId);
    }

    public void setOnclickListener(int viewId, View.OnClickListener listener) {
        viewHelper.setOnclickListener(viewId, listener);
    }

    public void setVisibility(int viewId, int visibility) {
        viewHelper.setVisibility(viewId, visibility);
    }

    public static class Builder {
        private final Context context;
        private int layoutId;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * If this is never called, layoutId stays 0 when create() builds the helper.
         */
        public Builder setContentView(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public AlertDialog create() {
            return new AlertDialog(context, new DialogViewHelper(context, layoutId));
        }
    }
}
