/*
 * Modal loading dialog that spins an image around its centre while it is on screen. onCreate
 * inflates the layout, builds the rotation and sizes the window; onStart starts the rotation and
 * onStop clears it. show() and dismiss() swallow any exception, so a failed show or dismiss gives
 * no sign.
 */
package com.liu.guang.major.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.liu.guang.framework.business.R;

public class ProgressDialog extends AlertDialog {

    ImageView loadingView;

    RotateAnimation mRotateAnimation;

    public ProgressDialog(Context context) {
        super(context, R.style.ProgressDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setContentView(R.layout.lg_sdk_progress_dialog_layout);
        loadingView = (ImageView) findViewById(R.id.sceneadsdk_loading_view);
        // One full turn about the view's own centre every 1500 ms at constant speed, repeated
        // without end until onStop clears it.
        mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setDuration(1500);
        mRotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        mRotateAnimation.setInterpolator(new LinearInterpolator());

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Width and height get the same dimension, so the window is a square of that size.
        layoutParams.height = layoutParams.width = getContext().getResources().getDimensionPixelSize(R.dimen.lg_sdk_progress_loading_bg_width);

        window.setAttributes(layoutParams);
        // Neither the back key nor a touch outside closes it; it stays up until dismiss() is
        // called.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception ignored) {

        }
    }

    @Override
    protected void onStart() {
        // findViewById returns null when the id is absent from the layout, hence the check.
        if (loadingView != null) {
            loadingView.startAnimation(mRotateAnimation);
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (loadingView != null) {
            loadingView.clearAnimation();
        }
        super.onStop();
    }
}
