/*
 * A WebView that clips its drawing to a rounded rectangle with 6 dp corners. The constructors fill
 * the radii array once, onMeasure records the size, and onDraw clips to that size before WebView
 * draws.
 */
package com.valvozo.gamesdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.valvozo.gamesdk.tools.ResourceUtils;

public class CornersWebView extends WebView {
	private int cornerRadius = 6;
	private int scrollX;
	private int scrollY = 0;
	private boolean roundTopLeft;
	private boolean roundTopRight;
	private boolean roundBottomRight;
	private boolean roundBottomLeft;
	/**
	 * Pairs of x and y radii in the order addRoundRect reads them: top-left, top-right,
	 * bottom-right, bottom-left.
	 */
	private float[] radii = { 0, 0f, 0, 0f, 0f, 0f, 0f, 0f };
	private int viewWidth;
	private int viewHeight;

	public CornersWebView(Context context) {
		super(context);
		initCorners(context);
	}
	private void initCorners(Context context){
		roundTopLeft = true;
		roundTopRight = true;
		roundBottomRight = true;
		roundBottomLeft = true;
		int radius = ResourceUtils.dpToPx(context, cornerRadius);
		if (roundTopLeft) {
			radii[1] = radii[0] = radius;
		}
		if (roundTopRight) {
			radii[2] = radii[3] = radius;
		}
		if (roundBottomRight) {
			radii[4] = radii[5] = radius;
		}
		if (roundBottomLeft) {
			radii[6] = radii[7] = radius;
		}
		// The view is put on a software layer, so the path clip in onDraw is done by software
		// rendering.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
	public CornersWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCorners(context);
	}

	public CornersWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initCorners(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The clip rectangle starts at the scroll offset so it stays over the visible part of the
		// page. Scrolled 300 px on a 500 px tall view, it spans y 300 to 800.
		scrollX = this.getScrollX();
		scrollY = this.getScrollY();
		Path path = new Path();
		path.addRoundRect(new RectF(scrollX, scrollY, scrollX + viewWidth, scrollY + viewHeight), radii,
				Path.Direction.CW);
		canvas.clipPath(path);
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
	}

}
