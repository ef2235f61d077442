/*
 * Loading indicator of a fixed square size that spins a child image one full turn per second,
 * forever, while shown. Showing or hiding the layout starts or clears that rotation, and while
 * LGSdk.isEnableWebLoading() is false the view is forced gone whatever is requested.
 */
package com.liu.guang.major.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.liu.guang.R;
import com.liu.guang.adcore.core.LGSdk;

public class CommonPageLoading extends FrameLayout {
    private ImageView animView;
    protected RotateAnimation mRotateAnimation;
    /**
     * Side of the square, used for both dimensions regardless of the measure spec.
     */
    private int mSize = getResources().getDimensionPixelOffset(R.dimen.lg_sdk_progress_loading_bg_width);

    public CommonPageLoading(Context context) {
        this(context, null);
    }

    public CommonPageLoading(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public CommonPageLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The pivot is at the image's own centre, so it spins in place.
        mRotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setDuration(1000);
        mRotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(mSize, mSize);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The spinner is found after inflation; before that, setVisibility only changes this
        // layout.
        animView = (ImageView) findViewById(R.id.sceneadsdk_loading_view);
    }

    @Override
    public void setVisibility(int visibility) {
        // Any requested visibility becomes GONE while web loading is off.
        if (!LGSdk.isEnableWebLoading()) {
            super.setVisibility(GONE);
            return;
        }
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
