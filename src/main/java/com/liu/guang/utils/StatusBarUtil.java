package com.liu.guang.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 沉浸式状态栏：setTranslate / getStatusBarHeight 同 com.belrovex.ss.tools.StatusBarUtil，
 * 内容延伸到透明状态栏下时，用一个与状态栏等高的视图占位
 */
public class StatusBarUtil extends com.belrovex.ss.tools.StatusBarUtil {

    /**
     * 占位视图的高度设为状态栏高度
     */
    public static void setFadeStatusBarHeight(Context context, View fadeStatusBar) {
        if (context == null || fadeStatusBar == null) {
            return;
        }
        ViewGroup.LayoutParams lp = fadeStatusBar.getLayoutParams();
        if (lp != null) {
            lp.height = getStatusBarHeight(context.getResources());
            fadeStatusBar.setLayoutParams(lp);
        }
    }
}
