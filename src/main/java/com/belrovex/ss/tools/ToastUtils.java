/*
 * Shows toasts on the UI thread through ThreadUtils; the short and long variants take their
 * context from the Application held by Utils. The single-toast variant keeps one shared Toast and
 * rewrites its text, so a new message replaces the visible one instead of queuing behind it.
 */
package com.belrovex.ss.tools;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showShort(CharSequence text) {
        ThreadUtils.runInUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showLong(CharSequence text) {
        ThreadUtils.runInUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Utils.getApp(), text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Created lazily on the first single-toast call and reused afterwards; it is built from the
     * application context, so it holds no activity.
     */
    private static Toast sIns = null;

    /**
     * 解决多条弹窗同时谈的问题
     */
    public static void showSingleToast(final Context context, final String text) {
        showSingleToast(context, text, false);
    }

    /**
     * 解决多条弹窗同时谈的问题
     */
    public static void showSingleToast(final Context context, final String text, boolean forcepost) {
        // Both the lazy creation and the text update happen inside the Runnable, so the shared
        // Toast is only touched on the UI thread.
        ThreadUtils.runInUiThread(new Runnable() {
            @Override
            public void run() {
                if (null == sIns) {
                    synchronized (ToastUtils.class) {
                        if (null == sIns) {
                            sIns = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_LONG);
                        }
                    }
                }
                sIns.setText(text);
                sIns.show();
            }
        });
    }
    
}
