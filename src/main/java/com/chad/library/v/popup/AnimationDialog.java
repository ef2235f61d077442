/*
 * Base class for full-screen dialogs that animate their content view in when shown and out before
 * closing. Subclasses supply a layout and an init hook, which onCreate calls last, after the
 * window is set up. Every dismiss() call, including one triggered by cancel, plays the out
 * animation first. When that animation ends, callDismiss performs the real close.
 * dismissNoAnimation skips the animation. The two cancel flags mirror the framework settings so
 * that the content view's click handler can check them.
 */
package com.chad.library.v.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import androidx.appcompat.app.AppCompatDialog;

import com.calvovik.hkuj.R;
import com.chad.library.b.AnimationUtil;

/**
* 带有动画的dialog
* */
public abstract class AnimationDialog extends AppCompatDialog {

    /**
     * Built once in the constructor and reused each time the dialog is shown or dismissed, so the
     * listener attached in initAnimListener stays attached.
     */
    private AnimationSet mAnimIn;
    private AnimationSet mAnimOut;

    protected ViewGroup mDialogView;
    /**
     * Read at click time by the content view's listener, so setCancelable(false) called from init
     * still blocks outside-tap cancelling.
     */
    protected boolean mOnCancelable = true;
    protected boolean mCanceledOnTouchOutside = true;

    public AnimationDialog(Context context) {
        this(context,R.style.common_animation_dialog);
    }

    public AnimationDialog(Context context, int theme) {
        super(context, theme);
        // 无弹框标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These hooks run from the base constructor, so an override runs before the subclass
        // constructor body and subclass fields are still at their defaults; only getContext() is
        // ready.
        mAnimIn = getInAnimation();
        mAnimOut = getOutAnimation();
        initAnimListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(getLayoutResource());

        if (getWindow() != null){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // 键盘显示时压缩界面
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Remains null when there is no window; then startWithAnimation does nothing and
            // dismissWithAnimation closes immediately.
            mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
            // 取消边框
            mDialogView.setPadding(0,0,0,0);
            // 让流式dialog中的其他子控件子消耗事件,防止事件下发
            for (int i = 0; i < mDialogView.getChildCount(); i++) {
                mDialogView.getChildAt(i).setClickable(true);
            }
            mDialogView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both flags must be true, so a dialog made non-cancelable ignores outside
                    // taps even if setCanceledOnTouchOutside(true) is called later.
                    if (mOnCancelable && mCanceledOnTouchOutside && isShowing()) {
                        cancel();
                    }
                }
            });
        }
        super.onCreate(savedInstanceState);

        setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        // Back-key cancel is routed to dismiss() so that it also plays the out animation instead
        // of closing abruptly.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismiss();
            }
        });

        init();
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        mCanceledOnTouchOutside = cancel;
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        mOnCancelable = flag;
        if (!flag){
            // 此处为避免最终cancel
            mCanceledOnTouchOutside = false;
        }
    }

    /**
     * 仅仅用于填充该AnimationDialog的布局
     * */
    protected abstract int getLayoutResource();

    /**
     * 初始化代码
     * */
    protected abstract void init();

    protected AnimationSet getInAnimation(){
        return AnimationUtil.getCenterScaleInAnimation(getContext());
    }

    protected AnimationSet getOutAnimation(){
        return AnimationUtil.getCenterScaleOutAnimation(getContext());
    }

    private void initAnimListener(){
        if (mAnimOut != null) {
            mAnimOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Posting defers the real dismiss until the animation callback has returned,
                    // so the view is not detached in the middle of the animation's own callback.
                    mDialogView.post(new Runnable() {
                        @Override
                        public void run() {
                            callDismiss();
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Single path to the framework dismiss; dismiss() itself is overridden and would otherwise
     * loop back into the animation.
     */
    protected void callDismiss(){
        super.dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so the in animation plays again each time the dialog is shown.
        startWithAnimation();
    }

    @Override
    public void dismiss() {
        dismissWithAnimation();
    }

    private void startWithAnimation() {
        if (mDialogView != null && mAnimIn != null) {
            mDialogView.startAnimation(mAnimIn);
        }
    }

    /**
     * Closes at once, for callers that run another action or open another dialog right after
     * closing.
     */
    public void dismissNoAnimation(){
        callDismiss();
    }

    private void dismissWithAnimation() {
        if (mDialogView != null) {
            if (mAnimOut != null) {
                mDialogView.startAnimation(mAnimOut);
            } else {
                callDismiss();
            }
        } else {
            callDismiss();
        }
    }

}
