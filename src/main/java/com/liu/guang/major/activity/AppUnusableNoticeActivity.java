/*
 * Shows a full-screen notice that the app can no longer be used. The title and HTML detail are
 * read from the "APP_OPERATION_STATUS" preferences. Back presses are ignored, so the exit button,
 * which finishes every activity, is the way out. On destroy, the operation controller's
 * intercepted flag is cleared so the notice can be raised again. start posts the launch to the UI
 * thread and adds NEW_TASK, so a non-activity context can open it.
 */
package com.liu.guang.major.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.blankj.utilcode.util.ActivityUtils;
import com.liu.guang.R;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.BaseActivity;
import com.liu.guang.base.utils.sp.SharePrefenceUtils;
import com.liu.guang.base.utils.thread.ThreadUtils;
import com.liu.guang.base.view.FakeBoldTextView;
import com.liu.guang.deviceActivate.operation.AppOperationController;

public class AppUnusableNoticeActivity extends BaseActivity {
    private String operation_title, operation_detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lg_sdk_app_stop_operation_layout);
        findViewById(R.id.operation_exit_app).setOnClickListener((v) -> ActivityUtils.finishAllActivities());
        SharePrefenceUtils mSp = new SharePrefenceUtils(LGSdk.getApplication(), "APP_OPERATION_STATUS");
        operation_title = mSp.getString("APP_STOP_OPERATION_TITLE");
        operation_detail = mSp.getString("APP_STOP_OPERATION_CONTENT");
        ((FakeBoldTextView) findViewById(R.id.operation_title)).setText(operation_title);
        ((WebView) findViewById(R.id.operation_detail)).loadDataWithBaseURL(null, operation_detail, "text/html", "utf-8", null);
    }

    @Override
    protected void onDestroy() {
        AppOperationController.getInstance().setHasIntercepted(false);
        super.onDestroy();
    }

    /**
     * The empty body swallows the back key, keeping the notice on screen.
     */
    @Override
    public void onBackPressed() {
    }


    public static void start(Context context) {
        ThreadUtils.runInUIThread(() -> {
            Intent intent = new Intent(context, AppUnusableNoticeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });
    }
}
