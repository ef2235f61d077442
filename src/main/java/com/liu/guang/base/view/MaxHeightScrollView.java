/*
 * A ScrollView whose height can be capped by a maxHeight layout attribute that is read once at
 * construction. Measuring then swaps the height spec for an AT_MOST spec at the cap, so the view
 * shrinks to fit its content but never grows past the cap.
 */
package com.liu.guang.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.liu.guang.base.R;

/**
 * 自定义ScrollView，设置最大高度
 */
public class MaxHeightScrollView extends ScrollView {

    // 最大高度
    private int maxHeight;

    /**
     * No attributes are read here, so maxHeight stays 0 and no cap applies.
     */
    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
        // match_parent or wrap_content come back from getLayoutDimension as negative values, and
        // like the default 0 they turn the cap off.
        maxHeight = typedArray.getLayoutDimension(R.styleable.MaxHeightScrollView_maxHeight, 0);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = maxHeight;
        // Example: a maxHeight of 300px gives a spec of AT_MOST 300, so 500px of content measures
        // at 300 whatever the parent allowed.
        if (size > 0) {
            super.onMeasure(
                    widthMeasureSpec,
                    View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.AT_MOST));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
