/*
 * Dialog that shows a title and a description with agree and disagree buttons, and runs the
 * matching callback after it closes. show(title, desc, accept, reject) stores the text and
 * callbacks, then shows the dialog. init() copies the stored text into the layout's views and
 * wires up the buttons.
 */
package com.liu.guang.major.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.liu.guang.R;
import com.chad.library.v.popup.AnimationDialog;

public class PermissionTipDialog extends AnimationDialog {
    /**
     * These stay empty until show(...) is called, so the views get empty text if init() runs
     * before then.
     */
    private String mTitle = "";
    private String mDesc = "";

    public PermissionTipDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.lg_sdk_dialog_permission_tip_layout;
    }

    @Override
    protected void init() {
        setCancelable(true);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(mTitle);
        TextView tvDesc = findViewById(R.id.tv_desc);
        tvDesc.setText(mDesc);
        findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed without animation before the callback runs, and a null
                // callback only closes it. The disagree button does the same with the reject
                // callback.
                dismissNoAnimation();
                if (mRunnable != null) {
                    mRunnable.run();
                }
            }
        });
        findViewById(R.id.disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissNoAnimation();
                if (mRejectRunnable != null) {
                    mRejectRunnable.run();
                }
            }
        });
    }

    private Runnable mRunnable;
    private Runnable mRejectRunnable;

    public void show(String title, String desc, Runnable runnable, Runnable rejectRunnable) {
        mTitle = title;
        mDesc = desc;
        mRunnable = runnable;
        mRejectRunnable = rejectRunnable;
        show();
    }
}
