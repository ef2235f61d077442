/*
 * A plain View that calls a registered listener when it is detached from its window.
 */
package com.liu.guang.major.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ObservableRemoveView extends View {

    public ObservableRemoveView(Context context) {
        super(context);
    }

    public ObservableRemoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mOnRemoveListener != null) {
            mOnRemoveListener.onRemove();
            // The listener is cleared after it fires, so a later attach and detach stays silent
            // unless setRemoveListener is called again.
            mOnRemoveListener = null;
        }
    }

    private OnRemoveListener mOnRemoveListener;

    public void setRemoveListener(OnRemoveListener listener) {
        mOnRemoveListener = listener;
    }

    public interface OnRemoveListener {
        void onRemove();
    }
}
