/*
 * An ImageView that can draw a red dot near its top corner. onMeasure stores half the measured
 * width. When showRedNotice is set, onDraw places a filled 4 dp dot on the circle of that radius
 * around the center, at 45 degrees toward the upper left or upper right.
 */
package com.valvozo.gamesdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valvozo.gamesdk.tools.ResourceUtils;

public class NoticeImageView extends ImageView {
    private Paint paint;
    private boolean redLeft = false;
    private boolean showRedNotice = false;
    private int dotRadius;
    private int halfSize;

    public NoticeImageView(Context context) {
        this(context, null);
    }

    public NoticeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoticeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
        dotRadius = ResourceUtils.dpToPx(context, 4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(!showRedNotice){
            return;
        }
        // This is halfSize divided by the square root of 2, the offset of a 45-degree point, with
        // the product halved in integer math first. Width 80 gives halfSize 40 and sqrt(800) ≈
        // 28.28, which puts the right dot at about (68.28, 11.72).
        float height = (float) Math.sqrt(halfSize * halfSize / 2);

        if(redLeft){
            canvas.drawCircle(halfSize - height, halfSize - height, dotRadius, paint);
        }else{
            canvas.drawCircle(halfSize + height, halfSize - height, dotRadius, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        halfSize = getMeasuredWidth() / 2;
    }

    /**
     * These setters only store the flag and do not call invalidate, so the change appears at the
     * next redraw.
     */
    public void setRedLeft(boolean redLeft) {
        this.redLeft = redLeft;
    }

    public void setShowRedNotice(boolean showRedNotice) {
        this.showRedNotice = showRedNotice;
    }
}
