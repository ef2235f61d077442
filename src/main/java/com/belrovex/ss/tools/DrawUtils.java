package com.belrovex.ss.tools;

import android.content.res.Resources;

public class DrawUtils {

    /**
     * dp to px with the system display density, rounded to the nearest px.
     */
    public static int dip2px(float dipValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
