/*
 * A Dialog base that inflates an optional layout, catches errors from show and dismiss, and can
 * show a second loading dialog over itself. A flag set in onStop and cleared in onStart stops the
 * loading dialog from being shown while this dialog is stopped. Subclasses can supply their own
 * loading dialog by overriding createDialog.
 */
package com.liu.guang.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.liu.guang.R;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.utils.DialogUtils;

/**
 * 自定义弹窗基类
 */
public class CustomDialog extends Dialog {

    private static final String TAG = "CustomDialog";

    protected View mView;
    private int layoutRes;
    protected Dialog loadingDialog;
    protected Activity activity;
    private boolean mIsDestroy;

    public CustomDialog(Context context) {
        this(context, R.style.SSdkCustomDialog, 0);
    }

    public CustomDialog(Context context, int layoutRes) {
        this(context, R.style.SSdkCustomDialog, layoutRes);
    }

    public CustomDialog(Context context, int style, int layoutRes) {
        super(context, style);
        // The cast throws ClassCastException if the context is not an Activity, so every
        // constructor needs one.
        activity = (Activity) context;
        this.layoutRes = layoutRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layoutRes of 0 skips inflation, and the subclass must then call setContentView itself.
        if (layoutRes > 0) {
            mView = LayoutInflater.from(getContext()).inflate(layoutRes, null);
            setContentView(mView);
        }
    }

    /**
     * 页面销毁状态
     */
    protected boolean isDestroy() {
        return mIsDestroy;
    }

    @Override
    protected void onStop() {
        // Marks the dialog as stopped, so showLoadingDialog does nothing until onStart clears the
        // flag.
        mIsDestroy = true;
        super.onStop();
    }

    @Override
    protected void onStart() {
        mIsDestroy = false;
        super.onStart();
    }

    public View getContentView() {
        return mView;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Keeps mView in step with whatever view is set, including the one inflated in onCreate.
        this.mView = view;
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception exception) {
            LogUtils.loge(TAG, exception);
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception exception) {
            LogUtils.logd(TAG, exception.getMessage());
        }
    }

    /**
     * 加载弹窗是否在展示中
     */
    protected boolean isLoadingDialogShow() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    /**
     * 显示加载弹窗
     */
    public void showLoadingDialog() {
        if (isDestroy()) {
            return;
        }
        // Created lazily on first use and reused after that; later calls show it only if it is not
        // already showing.
        if (loadingDialog == null) {
            loadingDialog = createDialog();
        }
        if (!isLoadingDialogShow()) {
            loadingDialog.show();
        }
    }

    /**
     * 隐藏加载弹窗
     */
    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 可重写此方法，创建加载弹窗
     */
    protected Dialog createDialog() {
        return DialogUtils.createProcessDialog(activity);
    }
}
