/*
 * Abstract base dialog that mirrors BaseActivity. onCreate requests a title-less fullscreen window
 * with a transparent background, inflates getLayoutId() when it is positive, and then calls
 * initData() before initViews(). Views wired through setOnClick send their clicks to processClick,
 * and back dismisses the dialog.
 */
package com.valvozo.gamesdk.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valvozo.gamesdk.tools.AppUtils;
import com.valvozo.gamesdk.tools.ResourceUtils;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    protected Activity activity;
    private SparseArray<View> viewCache;

    public BaseDialog(Context context) {
        // The default theme is the style named gamesdk_activity_dialog, resolved by name at
        // runtime.
        this(context, ResourceUtils.getStyleId(context, "gamesdk_activity_dialog"));
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        // The context must be an Activity; any other Context fails this cast with a
        // ClassCastException.
        this.activity = (Activity) context;
        this.setCanceledOnTouchOutside(false);
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onClick(View view) {
        processClick(view);
    }

    public abstract void processClick(View view);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewCache = new SparseArray<View>();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable());
        int layoutId = getLayoutId();
        if (layoutId > 0) {
            setContentView(layoutId);
        }
        // Data is initialized before views here, the reverse of BaseActivity, so initViews can use
        // whatever initData set up.
        initData();
        initViews();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initData();

    @SuppressWarnings("unchecked")
    public <E extends View> E findView(int id) {
        return (E) findViewById(id);
    }

    @SuppressWarnings({ "unchecked", "hiding" })
    public <E extends View> E findViewAndSetTag(int id, String tag) {
        E view = (E) findViewById(id);
        if (view == null) {
            return null;
        }
        view.setTag(tag);
        return view;
    }

    public <E extends View> void setOnClick(E e) {
        e.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Calls dismiss directly rather than cancel, so no OnCancelListener fires on back.
        dismiss();
    }


    @Override
    protected void onStop() {
        // Null after an earlier stop: onCreate runs only once per dialog.
        if (viewCache != null) viewCache.clear();
        viewCache = null;
        super.onStop();
    }

    /**
     * Replaces the content with a layout found by name and resizes the window. Width becomes the
     * long screen side, and height becomes the short side plus the offset; for example, a short
     * side of 1080 with height -80 gives 1000.
     */
    public void setDialogLayout(String viewName,int height) {
        setContentView(ResourceUtils.getLayoutId(this.activity,
                viewName));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = AppUtils.screenShortSide + height;
        lp.width = AppUtils.screenLongSide;
        getWindow().setAttributes(lp);
    }

}
