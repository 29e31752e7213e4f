/*
 * Shows a full-screen splash dialog. onCreate builds a dimmed black backdrop with an image from
 * imagePath centered on it. The dialog closes on a tap of the image or when a timer of splashTime
 * seconds fires, and either way it then calls the SplashListener. The listener and the time must
 * be set before the dialog is first created, because onCreate reads them when it builds the view.
 * Immersive full-screen window flags, plus cutout handling on API 28+, are applied at the end of
 * onCreate.
 */
package com.valvozo.gamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valvozo.gamesdk.tools.ResourceUtils;

import java.io.File;
import java.lang.reflect.Method;

public class SplashDialog extends Dialog {

    private Context context;
    /**
     * Display time in seconds; the close timer waits splashTime * 1000 ms, so the default of 3
     * gives 3000 ms.
     */
    private int splashTime = 3;
    private String imagePath = "";
    private SplashListener listener;

    public SplashDialog(Context context, int splashTime, String imagePath) {
        // Goes through the private constructor with a fixed time of 3 seconds, so 3 applies unless
        // setSplashTime is called before the dialog is created.
        this(context,3);
        this.imagePath = imagePath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            File imageFile = new File(imagePath);

            //显示图片
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            ImageView imageView = new ImageView(context);
            imageView.setImageAlpha(255);
            // The box is 75% of the screen height tall and that height times 5.5/3 wide; e.g.
            // point.y = 1080 gives 810 px tall and 810 / 3 * 5.5 = 1485 px wide, and FIT_CENTER
            // scales the image inside it.
            RelativeLayout.LayoutParams lp_img = new RelativeLayout.LayoutParams((int) (point.y * 0.75 / 3 * 5.5), (int) (point.y * 0.75));
            lp_img.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageView.setLayoutParams(lp_img);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // Only files over 1024 bytes are shown; otherwise the dialog is dismissed once it is
            // on screen, though building the layout still continues below.
            if (imageFile.exists() && imageFile.length() > 1024 ) {
                imageView.setImageURI(Uri.fromFile(imageFile));
            } else {
                // This path does not call afterSplash, and the timer below then finds the dialog
                // closed and returns, so the listener is not told in this case.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }



            //设置整个界面
            RelativeLayout layout = new RelativeLayout(context);
            RelativeLayout backGround = new RelativeLayout(context);
            backGround.setBackgroundColor(Color.parseColor("#000000"));
            // The black layer at 0.8 alpha dims what lies behind the dialog; it is added before
            // the image so the image draws on top.
            backGround.setAlpha(0.8f);
            layout.addView(backGround,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
            layout.addView(imageView, lp_img);

            //中间按钮
            RelativeLayout.LayoutParams lp_middle_button = new RelativeLayout.LayoutParams((int) (point.y * 0.08), (int) (point.y * 0.08));
            lp_middle_button.addRule(RelativeLayout.ALIGN_PARENT_END);
            lp_middle_button.rightMargin = point.x / 2 - (int) (point.y * 0.75 / 3 * 4) / 2 - 100;
            lp_middle_button.topMargin = (int) (point.y * 0.11);

            setContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            // A tap dismisses and notifies at once; the timer then sees the dialog closed and
            // skips, so afterSplash is not called twice.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SplashDialog.this.dismiss();
                    if (listener != null) listener.afterSplash();
                }
            });

            // The timer is posted when onCreate runs, using the splashTime value read at that
            // moment.
            imageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Already closed (a tap has called afterSplash): nothing more to do.
                    if (!SplashDialog.this.isShowing()) return;
                    SplashDialog.this.dismiss();
                    if (listener != null) listener.afterSplash();
                }
            }, splashTime * 1000);

            // Inside the try, so any exception above leaves the window flags unset; it is logged.
            applyFullscreenFlags(getWindow());
        } catch (Exception e) {
            Log.e("sqsdk", "splash layout failed", e);
        }

        // Runs even if the layout step threw. On API 28+ the window may extend into the short-edge
        // cutout and hides the navigation bar in immersive mode; older versions fall back to the
        // reflective flag call.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            // 全面屏适配
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            lp.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            getWindow().setAttributes(lp);
        } else {
            addExtraWindowFlags();
        }
    }

    public void setSplashListener(SplashListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect only before the dialog is first created, since the timer is posted in onCreate.
     */
    public void setSplashTime(int splashTime) {
        this.splashTime = splashTime;
    }

    public interface SplashListener {
        void afterSplash();
    }

    private SplashDialog(Context context, int splashTime) {
        // The theme is looked up by resource name at runtime through ResourceUtils rather than by
        // a compiled R id.
        super(context, ResourceUtils.getStyleId(context, "gamesdk_splash_dialog"));
        this.context = context;
        this.splashTime = splashTime;
    }

    /**
     * Picks system UI flags by API level: below KITKAT a raw flag value is set on the decor view;
     * from KITKAT on, the layout stretches under the status bar with stable insets and the
     * translucent status flag is cleared.
     */
    private static void applyFullscreenFlags(Window window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = window.getDecorView();
            if (v != null) {
                v.setSystemUiVisibility(8);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                View v = window.getDecorView();
                if (v != null) {
                    v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    // 通过反射调用隐藏的 Window.addExtraFlags
    private void addExtraWindowFlags() {
        try {
            // addExtraFlags is not public API, so it is looked up by name; where it is missing,
            // the exception is caught and only logged, leaving the window unchanged.
            Method method = Window.class.getMethod("addExtraFlags", int.class);
            method.invoke(this.getWindow(), 1792);
        } catch (Exception e) {
            Log.i("sqsdk", "addExtraFlags not found.");
        }
    }


}
