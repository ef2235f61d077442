package com.chad.library.v;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calvovik.hkuj.R;
import com.chad.library.PrivacyManager;
import com.chad.library.a.AppOperationController;
import com.chad.library.a.n.INetResponse;
import com.chad.library.a.n.NetModel;
import com.chad.library.b.DateFormatUtils;
import com.chad.library.b.SharePreferenceUtils;
import com.chad.library.b.ThreadUtils;
import com.blankj.utilcode.util.ActivityUtils;

import org.json.JSONObject;

/**
 * Account cancellation notice with two states: pending, which the user can still undo, or
 * completed. The state is chosen from stored preferences.
 */
public class LogoutActivity extends AppCompatActivity {

    private View mLogoutingView;
    private View mLogoutedView;
    private View mCancelConfirmView;


    public LogoutActivity() {
    }

    public static void logoutOperating(Context context){


    }

    public static void start(Context context) {


        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {

                LogoutActivity.logoutOperating(context);
                Intent intent = new Intent(context, LogoutActivity.class);
                // NEW_TASK lets start work with a non-activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_logout_tips);
        initView();
    }

    @Override
    public void onBackPressed() {
        //禁止返回键操作
    }

    private void initView() {

        mLogoutingView = findViewById(R.id.view_logouting);
        mLogoutedView = findViewById(R.id.view_logouted);
        mCancelConfirmView = findViewById(R.id.view_cancel_confirm);

        TextView mLogoutingTitle = findViewById(R.id.tv_logouting_title);
        TextView mLogoutedTitle = findViewById(R.id.tv_logouted_title);

        // 申请注销页面
        findViewById(R.id.btn_logouting_exit).setOnClickListener( v -> exit());
        // Nothing is undone yet. This only swaps to the confirmation panel.
        findViewById(R.id.btn_logouting_cancel).setOnClickListener(v-> {
            mLogoutingView.setVisibility(View.INVISIBLE);
            mCancelConfirmView.setVisibility(View.VISIBLE);
        });

        // 撤销申请页面
        findViewById(R.id.btn_cancel_cancel).setOnClickListener(v-> {
            // Backs out of the confirmation and shows the pending panel again.
            mLogoutingView.setVisibility(View.VISIBLE);
            mCancelConfirmView.setVisibility(View.INVISIBLE);
        });
        // Of all the buttons, only this confirmation contacts the server.
        findViewById(R.id.btn_cancel_ok).setOnClickListener(v->cancelLogout());

        // 已注销页面
        findViewById(R.id.btn_logouted_exit).setOnClickListener( v -> exit());


        // 处理界面显示
        SharePreferenceUtils sp = new SharePreferenceUtils(getApplication(), "_cache_oaid_sp");
        // A missing key counts as not cancellable, so the completed panel is shown.
        boolean canCancelLogout = sp.getBoolean("ISPConstants.ACCOUNT.KEY.ACCOUNT_IS_CAN_CANCEL_LOGOUT", false);

        long cancelTime = sp.getLong("ISPConstants.ACCOUNT.KEY.ACCOUNT_CANCEL_TIME");

        if (canCancelLogout) {
            //显示正在注销
            mLogoutingView.setVisibility(View.VISIBLE);

            StringBuffer sb = new StringBuffer();
            // The pattern prints month and day without padding, so March shows as 3月, not 03月.
            sb.append( "您已于").append(DateFormatUtils.formatTime(cancelTime, "yyyy年M月d日"));
            // The 15-day window is fixed text. It is not computed from cancelTime.
            sb.append("申请注销账号" + "\n" + "15天内可取消申请");
            ((TextView)findViewById(R.id.tv_logouting_desc)).setText(sb);
        } else {
            //显示已经注销
            mLogoutedView.setVisibility(View.VISIBLE);


            StringBuffer sb = new StringBuffer();
            sb.append( "您已于").append(DateFormatUtils.formatTime(cancelTime, "yyyy年M月d日"));
            sb.append("注销账号");

            ((TextView)findViewById(R.id.tv_logouted_desc)).setText(sb);
        }
    }

    private void exit() {
        //点击退出按钮
        AppOperationController.getInstance().setHasIntercepted(false);
        // exit passes false here, while a successful cancelLogout passes true.
        AppOperationController.getInstance().clearInterceptInterceptPrivacyCallback(false);
        ActivityUtils.finishAllActivities();
    }

    private void cancelLogout() {
        //撤销注销申请,关闭界面且允许用户正常使用app

        PrivacyManager.getInstance().setDisableAndroidId(false, false);

        // Android ID is re-enabled before the request and is not reverted if the request fails.
        NetModel.restoreAccount(new INetResponse() {
            @Override
            public void onResponse(JSONObject response) {

                // Local logout state is cleared only after the server accepts the restore.
                AppOperationController.getInstance().saveAccountIsLogout(false, false, 0L);

                finish();
                AppOperationController.getInstance().setHasIntercepted(false);
                AppOperationController.getInstance().clearInterceptInterceptPrivacyCallback(true);
            }

            @Override
            public void onErrorResponse(String error) {
                // On error the confirmation panel stays up, so the user can press confirm again.
                Toast.makeText(LogoutActivity.this, "取消失败", Toast.LENGTH_LONG).show();
            }
        });

    }
}
