/*
 * Creates the app's own ProgressDialog as an AlertDialog with cancel turned off, so the back key
 * and outside taps cannot dismiss it and callers must close it themselves.
 */
package com.liu.guang.utils;

import android.app.AlertDialog;
import android.content.Context;

import com.liu.guang.major.view.ProgressDialog;

public class DialogUtils {

    public static AlertDialog createProcessDialog(Context context) {
        AlertDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        return dialog;
    }
}
