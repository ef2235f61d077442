package com.belrovex.bview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.belrovex.ss.tools.StatusBarUtil;

/**
 * A blank view as tall as the status bar, to keep content below a transparent status bar.
 */
public class StatusBarView extends View {

    public StatusBarView(Context context) {
        this(context, null);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                StatusBarUtil.getStatusBarHeightFit(getResources()));
    }
}
