/*
 * CardView whose height follows its width through a width-to-height ratio, unless the parent
 * already fixes the height exactly. The ratio comes from an attribute and falls back to 16:9 when
 * only the default-ratio flag is set. setRatio and setNoRatio can change it later, and each asks
 * for a new layout.
 */
package com.liu.guang.major.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import com.liu.guang.R;

public class RatioCardView extends CardView {
    public static float NO_RATIO = -1;
    private float mRatio = NO_RATIO;
    public RatioCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatioCardView);
        mRatio = ta.getFloat(R.styleable.RatioCardView_card_view_ratio, NO_RATIO);
        boolean useDefaultRatio = ta.getBoolean(
                R.styleable.RatioCardView_card_view_default_ratio, false);
        if (mRatio == NO_RATIO && useDefaultRatio) {
            mRatio = 16 / 9.0f;
        }
        ta.recycle();
    }

    public RatioCardView(Context context) {
        this(context, null);
    }

    public RatioCardView(Context context, AttributeSet attrs) {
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
        // Example: width 1080 with ratio 16/9 gives about 607.5, truncated to an exact height of
        // 607. A ratio of zero or below passes the height spec through unchanged.
        super.onMeasure(widthMeasureSpec,
                heightMode != MeasureSpec.EXACTLY && mRatio > 0 ?
                        MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) /
                                mRatio),
                                MeasureSpec.EXACTLY) :
                        heightMeasureSpec);
    }
}
