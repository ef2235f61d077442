/*
 * Converts between dp and pixels using a screen density read once, when the class loads.
 */
package com.liu.guang.utils;

import android.content.res.Resources;

/**
 * Px工具类
 *
 */
public class PxUtils {
    private static float sDensity = 1;

    static {
        Resources resources = Resources.getSystem();
        if (resources != null){
            // If system resources are unavailable, density stays 1 and both conversions only
            // round.
            sDensity = Resources.getSystem().getDisplayMetrics().density;
        }
    }

    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
     */
    public static int dip2px(float dipValue) {
        // Adding 0.5 before the int cast rounds positive values to nearest: at density 2.75, 10 dp
        // gives 27.5 + 0.5 → 28 px.
        return (int) (dipValue * sDensity + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(float pxValue) {
        return (int) (pxValue / sDensity + 0.5f);
    }
}
