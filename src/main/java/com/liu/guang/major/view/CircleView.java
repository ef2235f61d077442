/*
 * Draws a progress ring over its children: a full translucent white circle, then a white arc
 * clockwise from 12 o'clock sweeping progress × 360 degrees.
 */
package com.liu.guang.major.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {
    private static final int WIDTH = 4;

    private RectF mCircle;
    private final int mBackColor;
    private float mProgress;
    private final Paint mPaint = new Paint();

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(WIDTH);
        mPaint.setStyle(Paint.Style.STROKE);
        mBackColor = Color.parseColor("#7fffffff");
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Inset by half the 4 px stroke plus 1, so 3 px on each side, keeping the stroke inside
        // the view.
        mCircle = new RectF(WIDTH / 2 + 1, WIDTH / 2 + 1, getMeasuredWidth() - WIDTH / 2 - 1, getMeasuredHeight() - WIDTH / 2 - 1);
        invalidate();
    }

    /**
     * Drawn after super.dispatchDraw so the ring sits above any children; nothing is drawn until a
     * size is known.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mCircle != null) {
            canvas.save();
            mPaint.setColor(mBackColor);
            canvas.drawArc(mCircle, 0f, 360f, false, mPaint);

            mPaint.setColor(0xFFFFFFFF);
            canvas.drawArc(mCircle, -90f, mProgress * 360f, false, mPaint);
            canvas.restore();
        }
    }

    /**
     * 进度
     */
    public void setProgress(final float progress) {
        // Example: 0.5 draws a half ring from 12 to 6 o'clock.
        mProgress = progress;
        invalidate();
    }
}
