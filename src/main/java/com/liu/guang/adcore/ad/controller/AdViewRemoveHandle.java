package com.liu.guang.adcore.ad.controller;

import android.view.View;
import android.view.ViewGroup;

/**
 * 广告视图移除时的处理：广告视图（没有时为其容器）离开窗口后回调一次，用于解除注册
 */
public class AdViewRemoveHandle {

    public static void regAdView(ViewGroup container, View adView, Runnable onRemove) {
        View target = adView != null ? adView : container;
        if (target == null || onRemove == null) {
            return;
        }
        target.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                onRemove.run();
            }
        });
    }
}
