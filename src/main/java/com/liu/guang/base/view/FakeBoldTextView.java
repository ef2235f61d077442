/*
 * A text view that makes itself fake bold as soon as it is built, so each constructor ends by
 * calling initView.
 */
package com.liu.guang.base.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.liu.guang.base.utils.TextViewUtils;

/**
 * 加粗字体
 */
public class FakeBoldTextView extends AppCompatTextView {

    public FakeBoldTextView(Context context) {
        super(context);
        initView();
    }

    public FakeBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FakeBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Runs after super has applied the text attributes, and hands the styling to
     * TextViewUtils.setFakeBoldText.
     */
    private void initView() {
        TextViewUtils.setFakeBoldText(this);
    }
}
