/*
 * A loading spinner that draws a faint full ring with a 100-degree arc in the gamesdk_primary
 * color on top, turned by a looping ValueAnimator. onMeasure fixes the circle size, the animator's
 * updates set startAngle and call invalidate, and onDraw paints both strokes from those fields.
 * The arc only turns after startAnim is called.
 */
package com.valvozo.gamesdk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.valvozo.gamesdk.tools.ResourceUtils;

public class LVCircular extends View {

  private ValueAnimator animator;

  private int color;

  /**
   * 画笔
   */
  private Paint paint;
  /**
   * 直径
   */
  private float diameter = 0;
  /**
   * 画圆所在的距控件左上角的坐标
   */
  private float padding = 0;
  /**
   * 起始的角度
   */
  private float startAngle = 0;
  RectF arcRect = new RectF();


  public LVCircular(Context context) {
    this(context, null);
  }

  public LVCircular(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  private void initPaint(){
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.STROKE);
    paint.setColor(color);
    paint.setStrokeWidth(8);
  }

  public LVCircular(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    int loadingCircleColorId = ResourceUtils.getColorId(context, "gamesdk_primary");
    // The color is looked up by name; if gamesdk_primary is missing, the id is 0 and getColor
    // throws.
    color = context.getResources().getColor(loadingCircleColorId);
    initPaint();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    //绘制背景
    paint.setColor(Color.argb(100, 255, 255, 255));
    float radius = diameter / 2;
    // The ring is centered at (radius, radius) and inset by padding, so the 8 px stroke, 4 px on
    // each side of the line, stays inside the view. An 80 px view gives center (40, 40) and ring
    // radius 35.
    canvas.drawCircle(radius, radius, radius - padding, paint);
    //绘制进度条
    paint.setColor(color);

    arcRect = new RectF(padding, padding, diameter - padding, diameter - padding);
    canvas.drawArc(arcRect, startAngle, 100, false, paint);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The diameter is the shorter side, so a 100 x 80 view draws an 80 px circle at its left.
    if (getMeasuredWidth() > getMeasuredHeight()) {
      diameter = getMeasuredHeight();
    } else {
      diameter = getMeasuredWidth();
    }
    padding = 5;
  }

  public void startAnim(){
    // Stopping first means a repeated call never leaves two animators moving startAngle.
    stopAnim();
    startAnimator(0, 1, 1000);
  }

  public void stopAnim(){
    if(animator != null){
      clearAnimation();
      animator.setRepeatCount(0);
      animator.cancel();
      animator.end();
    }
  }

  private ValueAnimator startAnimator(float start, float end, long duration) {
    animator = ValueAnimator.ofFloat(start, end);
    animator.setDuration(duration);
    animator.setInterpolator(new LinearInterpolator());
    animator.setRepeatCount(ValueAnimator.INFINITE);
    animator.setRepeatMode(ValueAnimator.RESTART);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        // Each 1000 ms cycle maps 0 to 1 onto 0 to 360 degrees, so the arc makes one full turn per
        // second. At 0.25 it starts at 90 degrees and spans to 190.
        startAngle = 360 * value;
        invalidate();
      }
    });
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

      }
    });
    if(!animator.isRunning()) {
      animator.start();
    }
    return animator;
  }
}
