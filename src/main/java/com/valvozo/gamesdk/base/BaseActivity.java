/*
 * Abstract base for the SDK's activities that fixes one startup sequence. onCreate sets
 * orientation and outside-touch behaviour from GameConfig, requests a title-less fullscreen
 * window, inflates getLayoutId(), calls initViews() then initData(), and registers with
 * ActivityStack. Views wired through setOnClick send their clicks to the subclass's processClick.
 * onResume and onPause are forwarded to the BFGameSdk singleton, and onDestroy unregisters from
 * ActivityStack.
 */
package com.valvozo.gamesdk.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.valvozo.gamesdk.BFGameSdk;
import com.valvozo.gamesdk.config.GameConfig;
import com.valvozo.gamesdk.tools.ActivityStack;
import com.valvozo.gamesdk.tools.ResourceUtils;
import com.valvozo.gamesdk.tools.SdkLogger;

import java.lang.reflect.Method;

public abstract class BaseActivity extends Activity implements View.OnClickListener {

    /**
     * Set to this in onCreate for use by inner classes and helpers; it is null before onCreate.
     */
    protected Activity activity;
    /**
     * Id-to-view cache for getViewWithCache; it exists only between onCreate and onDestroy.
     */
    private SparseArray<View> viewCache;

    @Override
    public void onClick(View view) {
        processClick(view);
    }

    /**
     * 处理点击事件
     * @param view
     */
    public abstract void processClick(View view);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        viewCache = new SparseArray<View>();
        // Only on API 26, and only for a window resolved as translucent or floating, is the
        // orientation request skipped and logged. Every other case locks the orientation to sensor
        // portrait or sensor landscape according to GameConfig.portrait.
        if (Build.VERSION.SDK_INT == 26 && isTranslucent()) {
            SdkLogger.error("当前手机Android系统8.0 并且是透明的Activity 不能设置方向");
        } else if (GameConfig.portrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        // 是否允许点击窗口之外的部分关闭页面
        if (GameConfig.finishOnTouchOutside) {
            setFinishOnTouchOutside(true);
        } else {
            setFinishOnTouchOutside(false);
        }

        // Window features must be requested before content is added, so this comes before
        // setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A ColorDrawable with no color set is transparent, so it replaces the theme's window
        // background.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        int layoutId = getLayoutId();
        // A layout id of 0 or less skips setContentView.
        if (layoutId > 0) {
            setContentView(layoutId);
        }
        // Views are set up before data here; BaseDialog runs these two steps in the opposite
        // order.
        initViews();
        initData();
        // Registration comes last, so an activity is added only after its init steps have
        // returned.
        ActivityStack.getInstance().addActivity(this);
    }

    public int getColorPrimary() {
        TypedValue typedValue = new TypedValue();
        // Looks the color up by resource name. With resolveRefs true, references are followed, so
        // data holds the final packed color int.
        this.getResources().getValue(ResourceUtils.getColorId(this.activity, "gamesdk_primary"), typedValue, true);
        return typedValue.data;
    }

    public int getDarkColorPrimary() {
        TypedValue typedValue = new TypedValue();
        this.getResources().getValue(ResourceUtils.getColorId(this.activity, "gamesdk_primary_dark"), typedValue, true);
        return typedValue.data;
    }

    /**
     * Reads the window style attributes through the internal styleable array and calls
     * ActivityInfo's hidden isTranslucentOrFloating by reflection. Any exception is printed and
     * yields false, and the orientation is then set as usual.
     */
    private boolean isTranslucent() {
        boolean result = false;
        try {
            TypedArray typedArray = obtainStyledAttributes(
                    (int[]) Class.forName("com.android.internal.R$styleable")
                            .getField("Window").get(null));
            Method method = ActivityInfo.class.getMethod(
                    "isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            result = (Boolean) method.invoke(null, typedArray);
            typedArray.recycle();
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取布局文件的id
     */
    public abstract int getLayoutId();

    /**
     * 控件初始化
     */
    public abstract void initViews();

    /**
     * 控件数据初始化
     */
    public abstract void initData();

    @Override
    protected void onPause() {
        super.onPause();
        BFGameSdk.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BFGameSdk.getInstance().onResume(this);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super.
        finish();
    }

    @SuppressWarnings("unchecked")
    public <E extends View> E getView(int id) {
        return (E) findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <E extends View> E getViewWithCache(int id) {
        // A null lookup is stored too, but a null get triggers a new search, so only found views
        // are effectively reused. After the content view is replaced, resetCacheViews drops stale
        // entries.
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return (E) view;
    }

    @SuppressWarnings({ "unchecked", "hiding" })
    public <E extends View> E getViewAndSetTag(int id, String tag) {

        E view = (E) findViewById(id);
        if (view == null) {
            return null;
        }
        view.setTag(tag);
        return view;

    }

    public void resetCacheViews() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    protected void onDestroy() {
        // After this the cache is null, so getViewWithCache must not be called on a destroyed
        // activity.
        ActivityStack.getInstance().removeActivity(this);
        viewCache.clear();
        viewCache = null;
        super.onDestroy();
    }

    public <E extends View> void setOnClick(E e) {
        e.setOnClickListener(this);
    }

    public void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

}
