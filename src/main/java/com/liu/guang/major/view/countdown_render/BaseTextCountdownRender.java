/*
 * Base for countdown renderers that draw into a TextView held only through a weak reference, so
 * subclasses must accept a null view.
 */
package com.liu.guang.major.view.countdown_render;

import android.widget.TextView;

import java.lang.ref.WeakReference;

public abstract class BaseTextCountdownRender implements ICountdownRender {
    private WeakReference<TextView> mCountdownTvRef;

    public BaseTextCountdownRender(TextView countdownTv) {
        if (countdownTv != null) {
            mCountdownTvRef = new WeakReference<TextView>(countdownTv);
        }
    }

    /**
     * Returns null both when no view was given and when the view has been collected.
     */
    protected TextView getTextView() {
        return mCountdownTvRef == null ? null : mCountdownTvRef.get();
    }
}
