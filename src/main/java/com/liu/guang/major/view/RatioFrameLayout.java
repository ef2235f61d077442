/*
 * RelativeLayout that sets its height from its width and a width-to-height ratio whenever the
 * parent does not fix the height exactly. The ratio is read from frame_ratio, and 16:9 is used
 * when it is missing and frame_default_ratio is true. setRatio and setNoRatio change it and
 * request a new layout.
 */
package com.liu.guang.major.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.liu.guang.R;

public class RatioFrameLayout extends RelativeLayout {
    public static float NO_RATIO = -1;
    private float mRatio = NO_RATIO;
    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout);
        mRatio = ta.getFloat(R.styleable.RatioFrameLayout_frame_ratio, NO_RATIO);
        boolean useDefaultRatio = ta.getBoolean(
                R.styleable.RatioFrameLayout_frame_default_ratio, false);
        if (mRatio == NO_RATIO && useDefaultRatio) {
            mRatio = 16 / 9.0f;
        }
        ta.recycle();
    }

    public RatioFrameLayout(Context context) {
        this(context, null);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
        requestLayout();
    }

    public void setNoRatio() {
        mRatio = NO_RATIO;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Example: width 720 with ratio 2 gives an exact height of 360. Any ratio of zero or
        // below, NO_RATIO included, keeps the parent's height spec.
        super.onMeasure(widthMeasureSpec, heightMode != MeasureSpec.EXACTLY && mRatio > 0 ?
                MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) / mRatio),
                        MeasureSpec.EXACTLY) : heightMeasureSpec);
    }
}
