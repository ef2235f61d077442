/*
 * Text view that applies TextViewUtils.setTextRegular to itself right after construction, so
 * layouts get this weight just by naming the class instead of setting it on each view in code.
 */
package com.liu.guang.major.view.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.liu.guang.base.utils.TextViewUtils;

public class RegularTextView extends AppCompatTextView {

  public RegularTextView(Context context) {
    super(context);
    initView();
  }

  public RegularTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public RegularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  /**
   * Called from all three constructors after super, so the styling is applied however the view is
   * created and after the superclass has already read any XML attributes.
   */
  private void initView() {
    TextViewUtils.setTextRegular(this);
  }
}
