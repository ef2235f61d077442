/*
 * Shows a screen that cannot be dismissed with the back key, telling the user an account logout,
 * or a personal-info clearing depending on the SDK's logout UI style, is pending or done. start
 * runs on the UI thread, runs an optional pre-logout hint class from the SDK params, then launches
 * the activity in a new task. initView reads the "scene_adk_account" preferences to show either a
 * pending panel or a completed panel. The pending panel's cancel button swaps to a confirmation
 * panel. exit finishes every activity, while cancelLogout asks the server to restore the account.
 */
package com.liu.guang.major.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.blankj.utilcode.util.ActivityUtils;
import com.liu.guang.R;
import com.liu.guang.adcore.ad.controller.AccountController;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.adcore.logout.IBeforeLogoutHint;
import com.liu.guang.base.BaseActivity;
import com.liu.guang.base.utils.TextViewUtils;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.base.utils.sp.SharePrefenceUtils;
import com.liu.guang.base.utils.thread.ThreadUtils;
import com.liu.guang.deviceActivate.PrivacyManager;
import com.liu.guang.deviceActivate.operation.AppOperationController;
import com.chad.library.b.DateFormatUtils;

import org.json.JSONObject;

public class LogoutTipActivity extends BaseActivity {

    private View mLogoutingView;
    private View mLogoutedView;
    private View mCancelConfirmView;

    public static void start(Context context) {
        // Posting to the UI thread lets callers invoke start from any thread.
        ThreadUtils.runInUIThread(() -> {
            logoutOperating(context);
            IBeforeLogoutHint iBeforeLogoutHint = null;
            try {
                // The hint class is created reflectively through a no-arg constructor. Any
                // exception from the lookup, the instantiation or run() is logged, and the launch
                // still goes ahead.
                iBeforeLogoutHint = (IBeforeLogoutHint) LGSdk.getParams().getBeforeLogoutHint().newInstance();
                iBeforeLogoutHint.run();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logw(null, e.getMessage());
            }
            Intent intent = new Intent(context, LogoutTipActivity.class);
            // Needed because the context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });
    }

    public static void logoutOperating(Context context) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lg_sdk_activity_logout_hint_sceneadsdk);
        initView();
    }

    private void initView() {
        mLogoutingView = findViewById(R.id.view_logouting);
        mLogoutedView = findViewById(R.id.view_logouted);
        mCancelConfirmView = findViewById(R.id.view_cancel_confirm);

        TextView tvLogoutingTitle = (TextView) findViewById(R.id.tv_logouting_title);
        TextView tvLogoutedTitle = (TextView) findViewById(R.id.tv_logouted_title);
        // Putting the constant first makes a null style count as not "InfoClear".
        boolean isLogoutUiStyleInfoClear = "InfoClear".equals(LGSdk.getLogoutUiStyle());
        if (isLogoutUiStyleInfoClear) {
            tvLogoutingTitle.setText("个人信息清除中");
            tvLogoutedTitle.setText("个人信息清除成功");

            TextView tvCancelDesc = (TextView) findViewById(R.id.tv_cancel_desc);
            tvCancelDesc.setText("确定撤销您的个人信息清除申请吗?");
            TextViewUtils.setTextMedium(tvCancelDesc);
        }
        TextViewUtils.setTextMedium(tvLogoutingTitle);
        TextViewUtils.setTextMedium(tvLogoutedTitle);
        TextViewUtils.setTextMedium((TextView) findViewById(R.id.tv_cancel_confirm_title));

        findViewById(R.id.btn_logouting_exit).setOnClickListener(v -> exit());
        TextView tvLogoutingBtn = (TextView) findViewById(R.id.btn_logouting_cancel);
        if (isLogoutUiStyleInfoClear) {
            tvLogoutingBtn.setText("取消申请");
        }
        // Panels are switched by visibility: pending is hidden and confirmation is shown.
        // Cancelling the confirmation (below) reverses this.
        tvLogoutingBtn.setOnClickListener(v -> {
            mLogoutingView.setVisibility(View.INVISIBLE);
            mCancelConfirmView.setVisibility(View.VISIBLE);
        });

        findViewById(R.id.btn_cancel_cancel).setOnClickListener(v -> {
            mLogoutingView.setVisibility(View.VISIBLE);
            mCancelConfirmView.setVisibility(View.INVISIBLE);
        });
        findViewById(R.id.btn_cancel_ok).setOnClickListener(v -> cancelLogout());
        findViewById(R.id.btn_logouted_exit).setOnClickListener(v -> exit());

        SharePrefenceUtils spUtils = new SharePrefenceUtils(LGSdk.getApplication(), "scene_adk_account");
        // This flag decides between the pending panel, which offers cancellation, and the
        // completed panel. Both show cancelTime as the date.
        boolean isCanCancel = spUtils.getBoolean("ACCOUNT_IS_CAN_CANCEL_LOGOUT", false);
        long cancelTime = spUtils.getLong("ACCOUNT_CANCEL_TIME");
        if (isCanCancel) {
            mLogoutingView.setVisibility(View.VISIBLE);

            StringBuffer buffer = new StringBuffer();
            // Date text is built with the pattern year-month-day in Chinese units, followed by the
            // action wording for the current UI style.
            buffer.append("您已于").append(DateFormatUtils.formatTime(cancelTime, "yyyy年M月d日"));
            if (isLogoutUiStyleInfoClear) {
                buffer.append("清除个人信息").append("\n").append("15天内可取消申请");
            } else {
                buffer.append("申请注销账号").append("\n").append("15天内可取消申请");
            }
            TextView tvDesc = (TextView) findViewById(R.id.tv_logouting_desc);
            tvDesc.setText(buffer);

        } else {
            mLogoutedView.setVisibility(View.VISIBLE);

            StringBuffer buffer = new StringBuffer();
            buffer.append("您已于").append(DateFormatUtils.formatTime(cancelTime, "yyyy年M月d日"));
            if (isLogoutUiStyleInfoClear) {
                buffer.append("清除个人信息");
            } else {
                buffer.append("注销账号");
            }
            TextView tvDesc = (TextView) findViewById(R.id.tv_logouted_desc);
            tvDesc.setText(buffer);
        }
    }

    private void exit() {
        // Resets the operation controller's interception state with false, then finishes all
        // activities, ending the app's UI.
        AppOperationController.getInstance().setHasIntercepted(false);
        AppOperationController.getInstance().clearInterceptInterceptPrivacyCallback(false);
        ActivityUtils.finishAllActivities();
    }

    /**
     * Left empty so the screen can only be left through exit or a successful cancellation.
     */
    @Override
    public void onBackPressed() {
        //用户不能通过返回键退出
    }

    private void cancelLogout() {
        // Re-enables Android ID use before the restore request is sent.
        PrivacyManager.getInstance().setDisableAndroidId(false,false);
        AccountController.getInstance(this).restoreAccount(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // On success, marks the account as not logged out, closes this screen, and clears
                // the interception state, passing true where exit passes false.
                AppOperationController.getInstance().saveAccountIsLogout(false, false, 0L);
                finish();
                AppOperationController.getInstance().setHasIntercepted(false);
                AppOperationController.getInstance().clearInterceptInterceptPrivacyCallback(true);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the screen stays open, so the user can try again.
                Toast.makeText(LogoutTipActivity.this, "取消失败", Toast.LENGTH_LONG).show();
            }
        });
    }
}
