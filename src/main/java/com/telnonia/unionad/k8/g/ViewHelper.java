package com.telnonia.unionad.k8.g;

import android.view.View;
import android.view.ViewGroup;

public class ViewHelper {

    /**
     * Null views are ignored.
     */
    public static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * GONE, so a hidden row or marquee takes no layout space.
     */
    public static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Detaches the view from its parent, if it has one.
     */
    public static void removeParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
