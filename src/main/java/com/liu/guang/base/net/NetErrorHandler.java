/*
 * Turns a request failure into a short toast and tells the caller whether it was a Volley error.
 * The two shorter overloads narrow their input and pass it to the three-argument method, which
 * picks the text from the error's type, falls back to a generic string resource, and shows the
 * toast on the main thread.
 */
package com.liu.guang.base.net;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.liu.guang.base.R;
import com.liu.guang.base.utils.thread.ThreadUtils;
import com.liu.guang.base.utils.toast.ToastUtils;

/**
 * 网络错误处理
 */

public class NetErrorHandler {

    /**
     * 网络错误处理
     *
     * @param obj 可能为异常的结果
     * @return 是否是网络错误
     */
    public static boolean handleNetError(final Context context, Object obj) {
        // Anything that is not an Exception, including null, becomes a null error, so the call
        // still shows the generic message but returns false.
        Exception error = null;
        if (obj != null && obj instanceof Exception) {
            error = (Exception) obj;
        }
        return handleNetError(context, error);
    }

    /**
     * 网络错误处理
     *
     * @param error 错误
     * @return 是否是网络错误
     */
    public static boolean handleNetError(final Context context, Exception error) {
        return handleNetError(context, error, null);
    }

    /**
     * 网络错误处理
     *
     * @param error 错误
     * @return 是否是网络错误
     */
    public static boolean handleNetError(final Context context, Exception error, String errorStr) {
        // Without a context no string can be loaded and no toast shown, so the call does nothing
        // and reports false.
        if (context == null) {
            return false;
        }
        boolean result = false;
        // Every branch below overwrites errorStr, so a caller's text is only shown when error is
        // null or not a VolleyError; for example a RuntimeException passed with "x" shows "x" and
        // returns false.
        if (error != null && error instanceof VolleyError) {
            if (error instanceof LGServerError) {
                errorStr = error.getMessage();
                result = true;
            } else if (error instanceof TimeoutError) {
                errorStr = context.getString(R.string.lg_sdk_network_error_timeout_tips);
                result = true;
            } else if (error instanceof ServerError) {
                errorStr = context.getString(R.string.lg_sdk_network_error_server_error_tips);
                result = true;
            } else if (error instanceof ParseError) {
                errorStr = context.getString(R.string.lg_sdk_network_error_parse_error_tips);
                result = true;
            } else if (error instanceof NetworkError) {
                errorStr = context.getString(R.string.lg_sdk_net_work_error);
                result = true;
            } else if (error instanceof AuthFailureError) {
                errorStr = context.getString(R.string.lg_sdk_net_work_error);
                result = true;
            } else {
                errorStr = context.getString(R.string.lg_sdk_net_work_error);
                result = true;
            }
        }
        // Blank or whitespace-only text falls back to the generic resource, so an LGServerError
        // with an empty message still gets a readable toast while the method returns true.
        if (errorStr == null || TextUtils.isEmpty(errorStr.trim())) {
            errorStr = context.getString(R.string.lg_sdk_net_work_error);
        }
        final String errorText = errorStr;
        // On the main looper the toast is shown at once; from any other thread it is handed to
        // ThreadUtils.runInUIThread, which is why the text was first copied into a final local.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ToastUtils.makeText(context, errorText, Toast.LENGTH_SHORT).show();
        } else {
            ThreadUtils.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    if (context != null) {
                        ToastUtils.makeText(context, errorText, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        return result;
    }
}
