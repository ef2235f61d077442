package com.liu.guang.base.utils.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * showSingleToast is inherited from com.belrovex.ss.tools.ToastUtils.
 */
public class ToastUtils extends com.belrovex.ss.tools.ToastUtils {

    /**
     * Must be called on the UI thread; the caller shows the returned toast.
     */
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }
}
