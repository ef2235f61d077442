/*
 * Draws a clockwise progress arc from 12 o'clock, inset by half the stroke width so the stroke
 * stays inside the view, and pauses or resumes an externally supplied ValueAnimator as the
 * window's visibility changes.
 */
package com.liu.guang.major.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.liu.guang.base.utils.log.LogUtils;

public class CircleProgressView2 extends View {

    private final Paint paint;
    /**
     * Half the stroke width, set only by setProcessWidth; 0 before then.
     */
    private float offset;
    private float process = 0f;
    private ValueAnimator mAnimator;

    public CircleProgressView2(Context context) {
        this(context, null);
    }

    public CircleProgressView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView2(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CircleProgressView2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setAnimator(ValueAnimator animator) {
        mAnimator = animator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        // At exactly 1 it draws a transparent colour, which leaves the canvas unchanged, so
        // nothing appears at completion.
        if (process == 1f) {
            canvas.drawColor(0);
        } else {
            // Example: process 0.25 sweeps 90 degrees, from 12 to 3 o'clock.
            canvas.drawArc(offset, offset, getMeasuredWidth() - offset, getMeasuredHeight() - offset, -90f, process * 360f, false, paint);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            // Resumes only a paused animator and pauses only a started one, so an animator that
            // was never started is left alone.
            if (mAnimator != null && mAnimator.isPaused()) {
                mAnimator.resume();
            }
            LogUtils.logd("nativie_splash", "继续");
        } else {
            if (mAnimator != null && mAnimator.isStarted()) {
                mAnimator.pause();
            }
            LogUtils.logd("nativie_splash", "暂停");
        }
    }

    public void setProcessWidth(float width) {
        if (paint == null) {
            return;
        }
        // offset is read back from the paint so the arc inset matches the width the paint
        // accepted.
        paint.setStrokeWidth(width);
        offset = paint.getStrokeWidth() / 2;
    }

    public void setProcessColor(int color) {
        if (paint == null) {
            return;
        }
        paint.setColor(color);
    }

    /**
     * A fraction of a full turn; 1 clears the ring.
     */
    public void updateProcess(final float process) {
        this.process = process;
        invalidate();
    }
}
