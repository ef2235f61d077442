package com.telnonia.unionad.k8.g;

import android.view.View;
import android.view.ViewGroup;

import com.liu.guang.major.view.ObservableRemoveView;

public class AdViewLifecycle {

    /**
     * With adView, this replaces any hierarchy listener already on parent, since a ViewGroup holds
     * only one. Without adView, it relies on the remove callback of a 0x0 ObservableRemoveView added to
     * parent. Exceptions from onRemove are dropped.
     */
    public static void regAdView(ViewGroup parent, View adView, ObservableRemoveView.OnRemoveListener removeListener){
        if(parent == null) return;
        if(adView != null){
            parent.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                    // Only the removal of adView triggers the callback; other children are
                    // ignored.
                    if (removeListener != null && adView == child) {
                        try {
                            removeListener.onRemove();
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }else{
            ObservableRemoveView view = new ObservableRemoveView(parent.getContext());
            parent.addView(view, 0,0);
            view.setRemoveListener(() -> {
                if (removeListener != null) {
                    try {
                        removeListener.onRemove();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }
}
