/*
 * RelativeLayout whose height is forced to its width divided by a ratio read from the ratio
 * attribute; there is no default when the attribute is absent. setRatio and setNoRatio change the
 * ratio and request a new layout.
 */
package com.liu.guang.major.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.liu.guang.R;

public class RatioLayout extends RelativeLayout {
    public static float NO_RATIO = -1;
    private float mRatio = NO_RATIO;
    public RatioLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatioLayout);
        mRatio = ta.getFloat(R.styleable.RatioLayout_ratio, NO_RATIO);
        ta.recycle();
    }

    public RatioLayout(Context context) {
        this(context, null);
    }

    public RatioLayout(Context context, AttributeSet attrs) {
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
        // The ratio overrides every height mode, even an exact height from the parent. Example:
        // width 900 with ratio 1.5 gives an exact height of 600.
        super.onMeasure(widthMeasureSpec,
                mRatio > 0 ? MeasureSpec.makeMeasureSpec(
                        (int) (MeasureSpec.getSize(widthMeasureSpec) / mRatio),
                        MeasureSpec.EXACTLY) : heightMeasureSpec);
    }
}
