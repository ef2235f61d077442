/*
 * Delivers a request result to an ICommonRequestListener on the UI thread through
 * ThreadUtils.runInUIThread, calling onSuccess or onFail; a null listener makes either call do
 * nothing.
 */
package com.liu.guang.base.net;

import com.liu.guang.base.utils.thread.ThreadUtils;

/**
 * 网络请求结果通知
 */

public class NetRequestNotify {

    public static <T> void success(final ICommonRequestListener<T> requestListener, final T t) {
        if (requestListener != null) {
            ThreadUtils.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    requestListener.onSuccess(t);
                }
            });
        }
    }

    /**
     * Takes a raw listener type so it accepts a listener of any result type.
     */
    public static void error(final ICommonRequestListener requestListener, final String error) {
        if (requestListener != null) {
            ThreadUtils.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    requestListener.onFail(error);
                }
            });
        }
    }
}
