/*
 * A WebView clipped to a rounded outline whose corner size is radius in dp, converted to pixels in
 * each constructor and in setRadius. onLayout records the size, and onDraw builds the outline from
 * it before WebView draws its content.
 */
package com.valvozo.gamesdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.valvozo.gamesdk.tools.ResourceUtils;

public class RoundWebview extends WebView {
    float viewWidth;
    float viewHeight = 0;

    private int radius = 6;
    private int radiusPx = 6;
    public RoundWebview(Context context) {
        super(context);
        radiusPx = ResourceUtils.dpToPx(getContext(), radius);
    }

    public RoundWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        radiusPx = ResourceUtils.dpToPx(getContext(), radius);
    }

    public RoundWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radiusPx = ResourceUtils.dpToPx(getContext(), radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float scrollY = getScrollY();
        // The outline is built only when both sides exceed the corner size, and the clip needs
        // radiusPx above 0, so a radius of 0 draws unclipped.
        if (viewWidth > radiusPx && viewHeight > radiusPx) {
            Path path = new Path();
            // Each corner is a quadratic curve with its control point at the rectangle's corner.
            // The top edge sits at y 0, while the bottom edge follows viewHeight + scrollY, so on
            // a 400 px view the bottom is at 400 when unscrolled and at 500 after scrolling 100
            // px.
            path.moveTo(radiusPx, 0);
            path.lineTo(viewWidth - radiusPx, 0);
            path.quadTo(viewWidth, 0, viewWidth, radiusPx);
            path.lineTo(viewWidth, viewHeight + scrollY - radiusPx);
            path.quadTo(viewWidth, viewHeight + scrollY, viewWidth - radiusPx, viewHeight + scrollY);
            path.lineTo(radiusPx, viewHeight + scrollY);
            path.quadTo(0, viewHeight + scrollY,  0, viewHeight + scrollY - radiusPx);
            path.lineTo(0, radiusPx);
            path.quadTo(0, 0, radiusPx, 0);
            if(radiusPx > 0) {
                canvas.clipPath(path);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        radiusPx = ResourceUtils.dpToPx(getContext(), radius);

        invalidate();
    }

}
