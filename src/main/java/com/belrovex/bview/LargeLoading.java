/*
 * Shows a fixed-size loading frame whose loading_view child spins while the frame is visible. The
 * constructor sets up a single rotation animation. setVisibility starts it on the child when
 * showing the frame and clears it when hiding.
 */
package com.belrovex.bview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calvovik.hkuj.R;

/**
 * 公共加载Loading
 */

public class LargeLoading extends FrameLayout {
    private ImageView animView;
    protected RotateAnimation mRotateAnimation;
    /**
     * Field initialisers run after the FrameLayout constructor, so getResources is available here.
     */
    private int mSize = getResources().getDimensionPixelOffset(R.dimen.common_progress_loading_bg_width);

    public LargeLoading(Context context) {
        this(context, null);
    }

    public LargeLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LargeLoading(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setDuration(1000);
        // -1 repeats forever; linear interpolation keeps the speed constant at one turn per 1000
        // ms.
        mRotateAnimation.setRepeatCount(-1);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Whatever the parent asks for, the frame is always mSize square, while super measured the
        // children with the parent's specs.
        setMeasuredDimension(mSize, mSize);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        animView = findViewById(R.id.loading_view);
    }

    @Override
    public void setVisibility(int visibility) {
        // animView is only looked up in onFinishInflate. Calls made before inflation, or on an
        // instance without that child, only change this view's visibility. Each visible call
        // restarts the rotation from 0 degrees.
        if (animView != null) {
            if (visibility == GONE || visibility == INVISIBLE) {
                animView.setVisibility(GONE);
                animView.clearAnimation();
            } else {
                animView.startAnimation(mRotateAnimation);
                animView.setVisibility(VISIBLE);
            }
        }
        super.setVisibility(visibility);
    }

}
