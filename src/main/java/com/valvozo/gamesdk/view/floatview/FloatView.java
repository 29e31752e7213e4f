/*
 * Shows a draggable icon in its own window on top of an activity. The user can drag it; on release
 * it slides to the nearer side edge, and after two idle seconds at an edge it tucks half out of
 * view and fades. Touch events from onTouch update the shared WindowManager.LayoutParams, and
 * every position change goes through updateLayout to the window manager. A single Handler drives
 * the timed work: messages 0 to 3 advance a ten-step slide in moveStep, messages 10 to 13 start
 * the half-hide animation in animateToEdge, and posted runnables toggle the side views and the
 * popupShowing flag. A tap opens one of two popup menus, chosen by the icon's side and placed
 * relative to an invisible anchor button in the activity content, and while a popup is marked as
 * showing, touches on the icon only dismiss it.
 */
package com.valvozo.gamesdk.view.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.valvozo.gamesdk.R;
import com.valvozo.gamesdk.tools.AspectRatioUtils;
import com.valvozo.gamesdk.tools.ResourceUtils;
import com.valvozo.gamesdk.ui.AccountSwitchDialog;
import com.valvozo.gamesdk.view.NoticeImageView;

import java.lang.reflect.Method;

/**
 * Description：Android 悬浮窗效果
 */
public class FloatView implements View.OnTouchListener {
    /**
     * Slide-step message codes handled by moveStep; each step re-sends its own code until ten
     * steps are done.
     */
    private static final int HANDLER_UP = 0;
    private static final int HANDLER_DOWN = 1;
    private static final int HANDLER_RIGHT = 3;
    private static final int HANDLER_LEFT = 2;
    /**
     * Half-hide codes handled by animateToEdge; every send of them in this class is delayed by
     * 2000 ms, and removeHideMessages cancels all four together.
     */
    private static final int HANDLER_BOTTOM = 11;
    private static final int HANDLER_TOP = 10;
    private static final int HANDLER_TO_RIGHT = 13;
    private static final int HANDLER_TO_LEFT = 12;

    /**
     * One handler carries slide steps, hide timers and the popup runnables, so
     * removeCallbacksAndMessages in destroy stops all pending work at once.
     */
    private Handler handler = new InnerHandler(this);

    private NoticeImageView imageView;
    private Activity activity;
    private View rootView;
    /**
     * Shared window position: x and y are the icon window's top-left offsets in pixels, written by
     * dragging, docking and sliding.
     */
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    /**
     * Full physical screen size, refreshed by updateScreenSize before docking and on every touch
     * event.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Step counter for the current slide, reset to 0 by snapToNearestEdge and stopped at 10 by
     * moveStep.
     */
    private int animationStep;
    /**
     * Pixel gaps between the icon and each screen edge at release; moveStep moves a tenth of one
     * of them per step.
     */
    private int distanceToLeft;
    private int distanceToRight;
    private int distanceToTop;
    private int distanceToBottom;

    /**
     * Finger and window positions captured on ACTION_DOWN; each move places the window at its
     * start position plus the finger's travel.
     */
    private float touchStartX;
    private float touchStartY;
    private float windowStartX;
    private float windowStartY;
    /**
     * Press time, used on ACTION_UP to tell a tap (under 500 ms) from a long press.
     */
    private long touchDownTime;
    /**
     * True once the finger has travelled more than 10 px on either axis in the current gesture;
     * reset on ACTION_UP.
     */
    private boolean moved;
    /**
     * Icon edge length in pixels, used for clamping, docking, snap distances and the half-hide
     * offset.
     */
    private int size;
    private PopupWindow leftPopup;
    private PopupWindow rightPopup;
    /**
     * Side views inside the float layout: the left popup makes the right one visible and the right
     * popup the left one, and each is hidden again after its popup is dismissed.
     */
    private View leftWhiteView;
    private View rightWhiteView;
    /**
     * Menu entries of the most recently created popup; bindPopupListeners overwrites them for each
     * popup it wires.
     */
    private View fensiLayout;
    private View phoneLayout;
    /**
     * True from the moment a popup is shown until a short delay after it is dismissed; while true,
     * onTouch swallows events and showMenu does nothing.
     */
    private boolean popupShowing = false;
    /**
     * Invisible zero-size button used as the popup anchor, created once by ensureAnchorButton.
     */
    private View anchorView = null;

    /**
     * Requires an Activity context, since it is cast and later used for popups and content views.
     * The window is added before measuring and docking, so later updateViewLayout calls have an
     * attached view to update.
     */
    public FloatView(Context context, int iconResId, int windowType) {
        activity = (Activity) context;
        rootView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(activity, "gamesdk_float_view"), null);
        imageView = rootView.findViewById(ResourceUtils.getViewId(activity, "float_image_view"));
        leftWhiteView = rootView.findViewById(ResourceUtils.getViewId(activity, "left_white_view"));
        rightWhiteView = rootView.findViewById(ResourceUtils.getViewId(activity, "right_white_view"));
        imageView.setImageResource(iconResId);
        imageView.setOnTouchListener(this);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = windowType;
        // Not focusable, so key input keeps going to the activity window beneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置图片格式，效果为背景透明
        layoutParams.format = PixelFormat.TRANSPARENT;

        // 调整悬浮窗显示的停靠位置为左上角
        layoutParams.gravity = Gravity.START | Gravity.TOP;

        // 处理刘海屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Lets the window extend into a display cutout on the short edges, so x and y can
            // reach the physical screen edges that updateScreenSize measures.
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // 窗口层级 w.type 和 w.flags 这两个属性直接决定了它被添加到窗口后如何运行
        windowManager.addView(rootView, layoutParams);
        // Screen size and icon size must be set before docking, since moveToPosition computes
        // coordinates from both.
        updateScreenSize();
        setSize(ResourceUtils.dpToPx(activity, 45.0F));
        // Code 1 is FloatGravity.LEFT_CENTER: x = 0 and y = screenHeight / 2 - size, e.g. 2400 / 2
        // - 135 = 1065; because x is 0, the left half-hide is then scheduled.
        moveToPosition(1);
    }

    /**
     * Shows the menu popup used when the icon is away from the left edge, or dismisses it if it is
     * already showing. The popup is built once, and its dismiss listener hides the left side view
     * and clears popupShowing 200 ms later.
     */
    private void toggleRightPopup() {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View rightLayout = layoutInflater.inflate(ResourceUtils.getLayoutId(activity, "gamesdk_layout_right_popwindow"), null);
        if (rightPopup == null) {
            rightPopup = new PopupWindow(rightLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            bindPopupListeners(rightLayout);
            // 设置非空白处可点击
            rightPopup.setFocusable(false);
            // 设置进入退出动画
            rightPopup.setAnimationStyle(R.style.PopwindowTopRight);
            rightPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The delay keeps popupShowing true briefly after dismissal, so onTouch keeps
                    // swallowing touches on the icon for 200 ms.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            leftWhiteView.setVisibility(View.INVISIBLE);
                            popupShowing = false;
                        }
                    }, 200);
                }
            });
        }

        if (rightPopup.isShowing()) {
            rightPopup.dismiss();
        } else {
            // The side view appears 50 ms after the request, while popupShowing is set straight
            // away below.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    leftWhiteView.setVisibility(View.VISIBLE);
                }
            }, 50);

            int[] location = new int[2];
            // 获取控件当前的位置
            imageView.getLocationOnScreen(location);
            int locationY = location[1];
            int locationX = location[0];
            //parent 右侧 + xOff  上侧 + yOff 相对于父 View 屏幕左下角原点的 x ，y 偏移位置展示，默认 anchor 的左下方）
            int xOffset = locationX - imageView.getWidth() * 2 - (int) (imageView.getWidth() / 1.8);
            // The anchor is a zero-size button at the top of the content, so the offsets place the
            // popup relative to that point rather than to the icon.
            rightPopup.showAsDropDown(anchorView, xOffset, locationY);
            popupShowing = true;
        }
    }


    /**
     * Reads the full display size including system bars: getRealMetrics on API 17 and up,
     * otherwise the raw width and height through reflection, falling back to getMetrics if
     * reflection throws.
     */
    private void updateScreenSize() {
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        if(Build.VERSION.SDK_INT >= 17) {
            display.getRealMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        } else {
            try {
                Method getRawWidth = Display.class.getMethod("getRawWidth", new Class[0]);
                Method mGetRawH = Display.class.getMethod("getRawHeight", new Class[0]);
                screenWidth = ((Integer)getRawWidth.invoke(display, new Object[0])).intValue();
                screenHeight = ((Integer)mGetRawH.invoke(display, new Object[0])).intValue();
            } catch (Exception e) {
                display.getMetrics(metrics);
                screenWidth = metrics.widthPixels;
                screenHeight = metrics.heightPixels;
            }
        }

    }

    /**
     * Only hides the view; the window stays added and queued handler messages are not cancelled.
     */
    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    /**
     * Consumes every event, so the icon never gets default click handling; clicks happen only
     * through performClick on a short tap.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While a popup is marked as showing, any touch dismisses both popups and is otherwise
        // ignored, so a drag cannot start under an open menu.
        if (popupShowing) {
            if (leftPopup != null) {
                leftPopup.dismiss();
            }
            if (rightPopup != null) {
                rightPopup.dismiss();
            }
            return true;
        }
        // 更新屏幕大小
        updateScreenSize();
        // actionDown：按下，actionMove：移动、actionUp：抬起
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getRawX();
                touchStartY = event.getRawY();
                windowStartX = layoutParams.x;
                windowStartY = layoutParams.y;
                touchDownTime = System.currentTimeMillis();
                // A new press cancels any pending half-hide and undoes a finished one by clearing
                // the animation and restoring full opacity.
                removeHideMessages();
                imageView.clearAnimation();
                imageView.setAlpha(1f);
                break;
            case MotionEvent.ACTION_MOVE:
                // Offsets are measured from the press point, not the previous move, so int
                // rounding does not accumulate over a drag.
                float rawX = event.getRawX() - touchStartX;
                float rawY = event.getRawY() - touchStartY;
                layoutParams.x = (int) (windowStartX + rawX);
                layoutParams.y = (int) (windowStartY + rawY);

                // Jitter of up to 10 px on both axes still counts as a tap.
                if (Math.abs(rawX) > 10 || Math.abs(rawY) > 10) {
                    moved = true;
                }

                // Clamped before the window update, so the window is never sent to a negative x or
                // an off-screen y.
                clampPosition();
                updateLayout(rootView,layoutParams);
                break;
            case MotionEvent.ACTION_UP:
                // 放手的位置：如果点击是短于 500毫秒的，则认为点击事件，否则是拖动事件，具体效果就是：在拖动之后放手时，悬浮窗不需要执行点击事件了
                if (!moved && System.currentTimeMillis() - touchDownTime < 500) {
                    // Fires the wrapped listener from setOnClickListener, which opens the menu,
                    // then restarts the hide timer if the icon sits on an edge.
                    imageView.performClick();
                    scheduleAutoHide();
                } else {
                    // Drags and long presses both end with a slide to the nearer side edge.
                    snapToNearestEdge(event);
                }
                // Reset here so the next gesture starts as a possible tap and animateToEdge may
                // run again.
                moved = false;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Toggles the badge on the icon; postInvalidate requests the redraw and may be called off the
     * UI thread.
     */
    public void setHasRedNotice(boolean hasRedNotice) {
        imageView.setShowRedNotice(hasRedNotice);
        imageView.postInvalidate();
    }

    /**
     * Replaces the icon's click listener: each click first opens the menu through showMenu, then
     * runs the caller's listener, which must not be null.
     */
    public void setOnClickListener(final View.OnClickListener onClickListener) {
        // 设置 悬浮球的事件监听
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
                onClickListener.onClick(v);
            }
        });
    }
    /**
     * Sets the icon edge in pixels and resizes the image view's layout params; call it before
     * positioning, because every coordinate calculation subtracts size.
     */
    public void setSize(int size) {
        this.size = size;
        imageView.getLayoutParams().width = size;
        imageView.getLayoutParams().height = size;
    }

    /**
     * Routes every message to both moveStep and animateToEdge; moveStep ignores codes 10 to 13 and
     * animateToEdge ignores 0 to 3, so each message does one job.
     */
    private static class InnerHandler extends Handler {
        private FloatView floatView;

        InnerHandler(FloatView floatView) {
            this.floatView = floatView;
        }

        @Override
        public void handleMessage(Message msg) {
            floatView.moveStep(msg.what);
            floatView.animateToEdge(msg.what);
        }
    }
    // 移动到指定的停靠位置
    private void moveToPosition(int gravity) {
        // Refreshes the screen size first, so docking uses the current dimensions.
        updateScreenSize();
        // Each case puts the icon flush against the named edges; CENTER cases use (screenWidth -
        // size) / 2, e.g. (1080 - 135) / 2 = 472, and unknown codes leave x and y unchanged.
        switch (gravity) {
            case FloatGravity.LEFT_TOP:
                layoutParams.x = 0;
                layoutParams.y = 0;
                break;
            case FloatGravity.LEFT_CENTER:
                layoutParams.x = 0;
                layoutParams.y = (screenHeight / 2) - size;
                break;
            case FloatGravity.LEFT_BOTTOM:
                layoutParams.x = 0;
                layoutParams.y = screenHeight - size;
                break;
            case FloatGravity.RIGHT_TOP:
                layoutParams.x = screenWidth - size;
                layoutParams.y = 0;
                break;
            case FloatGravity.RIGHT_CENTER:
                layoutParams.x = screenWidth - size;
                layoutParams.y = (screenHeight / 2) - size;
                break;
            case FloatGravity.RIGHT_BOTTOM:
                layoutParams.x = screenWidth - size;
                layoutParams.y = screenHeight - size;
                break;
            case FloatGravity.CENTER_TOP:
                layoutParams.x = (screenWidth - size) / 2;
                layoutParams.y = 0;
                break;
            case FloatGravity.CENTER_BOTTOM:
                layoutParams.x = (screenWidth - size) / 2;
                layoutParams.y = screenHeight - size;
                break;
            default:
                break;
        }
        updateLayout(rootView, layoutParams);
        // A docked position at an edge starts the 2-second half-hide timer.
        scheduleAutoHide();
    }

    /**
     * Dismisses whichever popups exist and are showing; popupShowing is cleared later by their
     * dismiss listeners.
     */
    private void dismissPopups() {
        if (leftPopup != null && leftPopup.isShowing()) {
            leftPopup.dismiss();
        }
        if (rightPopup != null && rightPopup.isShowing()) {
            rightPopup.dismiss();
        }
    }

    /**
     * Limits x to at least 0 and y to 0 through screenHeight - size, e.g. y = -20 becomes 0, and y
     * = 2350 with height 2400 and size 135 becomes 2265.
     */
    private void clampPosition() {
        if (layoutParams.x < 0) {
            layoutParams.x = 0;
        }
        if (layoutParams.y < 0) {
            layoutParams.y = 0;
        }
        if (layoutParams.y > screenHeight - size) {
            layoutParams.y = screenHeight - size;
        }
    }

    /**
     * Cancels only pending half-hide timers (10 to 13); slide-step messages are left to finish.
     */
    private void removeHideMessages() {
        handler.removeMessages(HANDLER_TO_LEFT);
        handler.removeMessages(HANDLER_TO_RIGHT);
        handler.removeMessages(HANDLER_TOP);
        handler.removeMessages(HANDLER_BOTTOM);
    }

    /**
     * Restarts the 2-second half-hide timer for the edge the icon touches, checked in the order
     * left, right, top, bottom, so a corner hides sideways; an icon away from every edge gets no
     * timer.
     */
    private void scheduleAutoHide() {
            removeHideMessages();
            imageView.clearAnimation();
            if (layoutParams.x == 0) {
                handler.sendEmptyMessageDelayed(HANDLER_TO_LEFT, 2000);
            } else if (layoutParams.x == screenWidth - size) {
                handler.sendEmptyMessageDelayed(HANDLER_TO_RIGHT, 2000);
            } else if (layoutParams.y == 0) {
                handler.sendEmptyMessageDelayed(HANDLER_TOP, 2000);
            } else if (layoutParams.y == screenHeight - size) {
                handler.sendEmptyMessageDelayed(HANDLER_BOTTOM, 2000);
            }
    }


    /**
     * Shows the menu popup used when the icon is near the left edge, or dismisses it when it is
     * showing. Unlike the right popup, it is shown 40 ms later, and its dismiss listener waits 300
     * ms before hiding the right side view and clearing popupShowing.
     */
    private void toggleLeftPopup() {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View leftLayout = layoutInflater.inflate(ResourceUtils.getLayoutId(activity, "gamesdk_layout_popwindow"), null);
        if (leftPopup == null) {
            leftPopup = new PopupWindow(leftLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            bindPopupListeners(leftLayout);

            // 设置非空白处可点击
            leftPopup.setFocusable(false);
            leftPopup.setAnimationStyle(R.style.AnimTopLeft);//设置进入退出动画

            leftPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rightWhiteView.setVisibility(View.INVISIBLE);
                            popupShowing = false;
                        }
                    }, 300);
                }
            });
        }

        if (leftPopup.isShowing()) {
            leftPopup.dismiss();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rightWhiteView.setVisibility(View.VISIBLE);
                }
            }, 50);

            // Skips showing for a finishing activity; popupShowing then stays false, though the
            // side view posted above still appears.
            if (!activity.isFinishing()) {
                // Position and width are read when this runnable runs, 40 ms after the tap, not at
                // the tap itself.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int[] location = new int[2];
                        imageView.getLocationOnScreen(location);

                        int locationY = location[1];
                        int measuredWidth = imageView.getMeasuredWidth();

                        // Normally the popup starts one icon width right of the anchor; on tall
                        // screens the icon's screen x is added, e.g. 135 + 80 = 215 when the icon
                        // sits 80 px from the left.
                        int xOffset = measuredWidth;

                        if (AspectRatioUtils.isTallScreen(activity)) {
                            int locationX = location[0];
                            xOffset = measuredWidth + locationX;

                        }
                        popupShowing = true;
                        leftPopup.showAsDropDown(anchorView, xOffset, locationY);
                        int[] anchorLocation = new int[2];
                        anchorView.getLocationInWindow(anchorLocation);
                    }
                }, 40);
            }
        }
    }

    /**
     * Opens a menu only when none is marked as showing; a window x under 100 px gets the left
     * popup and any other x the right one, e.g. x = 0 opens left and x = 945 opens right.
     */
    private void showMenu() {
        if (popupShowing) return;
        ensureAnchorButton();
        if (layoutParams.x < 100) {
            toggleLeftPopup();
        } else {
            toggleRightPopup();
        }
    }

    /**
     * Slides the icon half its size past the edge named by the hide code and leaves it there at
     * half opacity; other codes return without animating.
     */
    private void animateToEdge(int what) {
        // 拖动中不执行贴边隐藏动画
        if (moved) {
            return;
        }

        float startX = 0, endX = 0, startY = 0, endY = 0;
        switch (what) {
            case HANDLER_TOP:
                // Integer halving: size 135 gives 67, so the icon ends shifted 67 px in the chosen
                // direction.
                endY = - size / 2;
                break;
            case HANDLER_BOTTOM:
                endY = size / 2;
                break;
            case HANDLER_TO_LEFT:
                endX = - size / 2;
                break;
            case HANDLER_TO_RIGHT:
                endX = size / 2;
                break;

            default:
                return;
        }

        TranslateAnimation animation = new TranslateAnimation(startX, endX, startY, endY);
        animation.setDuration(300);
        // Fill-after keeps the view drawn at the shifted spot; ACTION_DOWN clears the animation to
        // bring it back.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Fades only once the slide completes; ACTION_DOWN restores alpha 1.
                imageView.setAlpha(0.5f);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        imageView.startAnimation(animation);
    }

    // 松手后计算到各边的距离，并吸附到较近的左侧或右侧
    private void snapToNearestEdge(MotionEvent event) {
        // Raw minus view-local coordinates give the icon's screen left and top; e.g. rawX 350 with
        // getX 50 gives 300, and with width 1080 and size 135 distanceToRight is 645, so the icon
        // goes left.
        distanceToLeft = (int) (event.getRawX() - event.getX());
        distanceToRight = screenWidth - distanceToLeft - size;
        distanceToTop = (int) (event.getRawY() - event.getY());
        distanceToBottom = screenHeight - distanceToTop - size;
        // Restarts the ten-step count; the first step message is sent immediately below.
        animationStep = 0;

        if (distanceToLeft < distanceToRight ) {
            handler.sendEmptyMessage(HANDLER_LEFT);
            // Passes false to the image view when snapping left and true when snapping right.
            imageView.setRedLeft(false);
        } else {
            handler.sendEmptyMessage(HANDLER_RIGHT);
            imageView.setRedLeft(true);
        }

    }
    /**
     * Makes the icon visible again and restarts the half-hide timer if it sits on an edge.
     */
    void show() {
        rootView.setVisibility(View.VISIBLE);
        scheduleAutoHide();
    }
    /**
     * Wires the two menu entries of a newly created popup; both popup layouts must contain views
     * with these ids, or the setOnClickListener calls fail.
     */
    private void bindPopupListeners(View popupView) {
        fensiLayout = popupView.findViewById(ResourceUtils.getViewId(activity, "fensi_LinearLayout"));
        phoneLayout = popupView.findViewById(ResourceUtils.getViewId(activity, "phone_LinearLayout"));
        //跳转粉丝群
        fensiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a fixed web address with ACTION_VIEW; the popup stays open.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.facebook.com/examplefanpage"));
                activity.startActivity(intent);
            }
        });

        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes any menus before the account-switch dialog appears.
                dismissPopups();
                new AccountSwitchDialog(activity).show();
            }
        });
    }

    // 分 10 步移动到目标边缘，每步重新发送同一消息
    private void moveStep(int what) {
        // Stops after ten steps, which ends the message chain started by snapToNearestEdge.
        if (animationStep >= 10) {
            return;
        }

        animationStep++;
        switch (what) {
            case HANDLER_UP:
                layoutParams.y -= distanceToTop / 10;
                if (animationStep == 10) {
                    layoutParams.y = 0;
                    removeHideMessages();
                    handler.sendEmptyMessageDelayed(HANDLER_TOP, 2000);
                }
                break;
            case HANDLER_DOWN:
                layoutParams.y += distanceToBottom / 10;
                if (animationStep == 10) {
                    layoutParams.y = screenHeight - size;
                    removeHideMessages();
                    handler.sendEmptyMessageDelayed(HANDLER_BOTTOM,2000);
                }
                break;
            case HANDLER_LEFT:
                layoutParams.x -= distanceToLeft / 10;
                if (animationStep == 10) {
                    layoutParams.x = 0;
                    // Reaching the edge replaces any earlier hide timer with one for this edge,
                    // due 2 s later.
                    removeHideMessages();
                    handler.sendEmptyMessageDelayed(HANDLER_TO_LEFT, 2000);
                }
                break;
            case HANDLER_RIGHT:
                // Each step moves a tenth of the initial distance and the tenth step snaps to the
                // exact edge, absorbing the integer remainder: 645 / 10 = 64 per step, and the
                // last step sets x to screenWidth - size.
                layoutParams.x += distanceToRight / 10;
                if (animationStep == 10) {
                    layoutParams.x = screenWidth - size;
                    removeHideMessages();
                    handler.sendEmptyMessageDelayed(HANDLER_TO_RIGHT, 2000);
                }
                break;
            default:
                // Hide messages (10 to 13) are no slide step.
                return;
        }
        // Pushes the new position, then queues the same code so the next step runs on a later loop
        // turn without delay.
        updateLayout(rootView, layoutParams);
        handler.sendEmptyMessage(what);
    }

    /**
     * Creates the popup anchor once: an invisible Button with 0 x 0 RelativeLayout params aligned
     * to the parent top, added to the activity content.
     */
    private void ensureAnchorButton() {
        if (anchorView != null) {
            return;
        }
        anchorView = new Button(activity);
        anchorView.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(0, 0);
        p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        activity.addContentView(anchorView, p);
    }
    /**
     * Applies layout params to the float window through the window manager; exceptions, such as
     * for a view no longer attached, are printed and swallowed so timers and touch handling keep
     * running.
     */
    private void updateLayout(View viewGroup, ViewGroup.LayoutParams layoutParams) {
        try {
            if (activity != null) {
                windowManager.updateViewLayout(rootView,layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Tears down in order: hide, dismiss popups, drop every queued message and runnable so no
     * slide or hide reaches the removed view, then remove the window synchronously; any failure is
     * printed and ignored.
     */
    void destroy() {
        try {
            hide();
            dismissPopups();
            handler.removeCallbacksAndMessages(null);
            windowManager.removeViewImmediate(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
