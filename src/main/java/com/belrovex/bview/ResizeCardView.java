/*
 * Keeps a card's height tied to its width: unless the parent fixes the height exactly, onMeasure
 * swaps the height spec for an exact width divided by mRatio. The ratio comes from layout
 * attributes, falling back to 16:9 when only the default flag is set, and each runtime change
 * requests a new layout.
 */
package com.belrovex.bview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import com.calvovik.hkuj.R;

public class ResizeCardView extends CardView {
    public static  float NO_RATIO          = -1;

    private float mRatio = NO_RATIO;

    public ResizeCardView(Context context) {
        this(context, null);
    }

    public ResizeCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResizeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScaleCardView);
        mRatio = typedArray.getFloat(R.styleable.ScaleCardView_card_view_scale, NO_RATIO);
        boolean defaultScale = typedArray.getBoolean(R.styleable.ScaleCardView_card_view_default_scale, false);
        // The 16:9 fallback applies only when no explicit ratio was given, so an explicit ratio
        // wins over the flag.
        if (mRatio == NO_RATIO && defaultScale) {
            mRatio = 16f / 9f;
        }
        typedArray.recycle();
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
        // A ratio of zero or below, NO_RATIO included, leaves measuring untouched; width 320 with
        // ratio 16/9 gives an exact height of 180.
        if (heightMode != MeasureSpec.EXACTLY && mRatio > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) / mRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
