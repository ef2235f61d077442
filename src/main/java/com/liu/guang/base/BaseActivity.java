/*
 * Base activity that drops the window title and reads a "back_route" intent extra in onCreate.
 * When that route is non-empty, finish launches it through the scene-ad provider before really
 * closing. Each onResume may add a red test-server banner, but at most once, and only when the
 * provider reports test mode. A lazily created progress dialog backs the IDialogLoading methods
 * and is torn down in onDestroy. getResources pins the font scale to 1.
 */
package com.liu.guang.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.liu.guang.base.services.IModuleSceneAdProvider;
import com.liu.guang.base.services.ModuleProvider;
import cn.obsadex.internal.utils.AppUtils;
import com.liu.guang.base.utils.thread.ThreadUtils;
import com.liu.guang.utils.DialogUtils;

public abstract class BaseActivity extends AppCompatActivity implements IDialogLoading {

    /**
     * Route taken from the "back_route" extra; finish consumes it and sets it to null, so it is
     * used at most once.
     */
    protected String mBackRounte;
    /**
     * Guards initTestTip so repeated onResume calls add the banner only once per instance.
     */
    protected boolean mIsInitTestTip = false;

    /**
     * Set in onDestroy; showDialog checks it so no dialog is shown on a destroyed activity.
     */
    private boolean mIsDestory;

    protected AlertDialog mDialog;

    public boolean isDestory() {
        return mIsDestory;
    }


    protected boolean isDialogShow() {
        return mDialog != null && mDialog.isShowing();
    }

    @Override
    public void showDialog() {
        // Showing a dialog on a window that is finishing or destroyed can fail, so the call is
        // skipped.
        if (isDestory() || isFinishing()) {
            return;
        }
        // Created on first use and reused; onDestroy resets it to null.
        if (mDialog == null) {
            mDialog = createDialog();
        }
        if (!isDialogShow()) {
            mDialog.show();
        }
    }

    @Override
    public void hideDialog() {
        if (isDialogShow()) {
            mDialog.dismiss();
        }
    }

    protected AlertDialog createDialog() {
        return DialogUtils.createProcessDialog(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The feature is requested before super.onCreate so it is in place before any window
        // content is installed.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            mBackRounte = intent.getStringExtra("back_route");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initTestTip();
    }

    private void initTestTip() {
        // In test mode a banner is added to the decor view with a 50 px top margin, left-aligned,
        // showing the app name.
        if (ModuleProvider.getProvider(IModuleSceneAdProvider.class).isTest() && !mIsInitTestTip) {
            TextView textView = new TextView(getApplicationContext());
            textView.setBackgroundColor(Color.RED);
            textView.setTextColor(Color.WHITE);
            textView.setPadding(5, 5, 5, 5);
            textView.setText("现在是测试服：" + AppUtils.getAppName(getApplicationContext(), getPackageName()));

            ViewGroup decorViewGroup = (ViewGroup) getWindow().getDecorView();

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            layoutParams.topMargin = 50;
            layoutParams.gravity = Gravity.LEFT;

            decorViewGroup.addView(textView, layoutParams);

            // Tapping removes the banner; the flag stays true, so later resumes do not add it
            // back.
            textView.setOnClickListener(view -> decorViewGroup.removeView(view));

            mIsInitTestTip = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Creates the dialog if needed, so a message can be set before showDialog. Unlike showDialog,
     * it has no destroyed check.
     */
    protected void setDialogMessage(String text) {
        if (mDialog == null) {
            mDialog = createDialog();
        }
        mDialog.setMessage(text);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIsDestory = true;
        // Dismissed and dropped so the dialog does not outlive the activity window.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public Object getSystemService(String name) {
        // The connectivity service is served from the application context; every other name uses
        // the default lookup.
        if (name.equals(Context.CONNECTIVITY_SERVICE)) {
            return getApplicationContext().getSystemService(name);
        }
        return super.getSystemService(name);
    }

    public String getTag() {
        return getClass().getSimpleName();
    }

    @Override
    public void finish() {
        // An empty route finishes normally. Otherwise the route is launched and cleared, and 500
        // ms later finish runs again; it now sees an empty route and calls super.finish.
        if (TextUtils.isEmpty(mBackRounte)) {
            super.finish();
        } else {
            ModuleProvider.getProvider(IModuleSceneAdProvider.class).launch(this, mBackRounte);
            mBackRounte = null;
            ThreadUtils.runInUIThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        }
    }


    @Override
    public Resources getResources() {
        Resources res = super.getResources();

        if (res != null) {
            // Any non-default scale, such as 1.3 from a large-text system setting, is reset to 1
            // on the shared configuration, so text renders at default size.
            if (res.getConfiguration().fontScale != 1) {//非默认值
                Configuration configuration = res.getConfiguration();
                configuration.fontScale = 1; //设置默认
                res.updateConfiguration(configuration, res.getDisplayMetrics());
            }
        }
        return res;
    }


}
