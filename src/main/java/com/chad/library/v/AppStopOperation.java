/*
 * Full-screen notice shown while the app has stopped operating. It reads a title and an HTML body
 * from the "_cache_oaid_sp" preferences and shows them in a TextView and a WebView. The only
 * action offered is an exit button that finishes every activity, and back presses are ignored. On
 * destroy, the screen sets AppOperationController's intercepted flag back to false.
 */
package com.chad.library.v;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calvovik.hkuj.R;
import com.chad.library.a.AppOperationController;
import com.chad.library.b.SharePreferenceUtils;
import com.chad.library.b.ThreadUtils;
import com.blankj.utilcode.util.ActivityUtils;

//暂停运营
public class AppStopOperation extends AppCompatActivity {

    /**
     * Both strings are read once in onCreate and are not refreshed while the screen stays open.
     */
    private String operation_title;
    private String operation_detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_app_stop_operation);

        findViewById(R.id.operation_exit_app).setOnClickListener(v -> ActivityUtils.finishAllActivities());

        // The keys are the literal strings written here, so whatever stores this content must use
        // exactly the same text and preference file name.
        SharePreferenceUtils sp = new SharePreferenceUtils(getApplicationContext(), "_cache_oaid_sp");
        operation_title = sp.getString("ISPConstants.APP_OPERATION.KEY.APP_STOP_OPERATION_TITLE");
        operation_detail = sp.getString("ISPConstants.APP_OPERATION.KEY.APP_STOP_OPERATION_CONTENT");

        ((TextView)findViewById(R.id.operation_title)).setText(operation_title);
        ((WebView)findViewById(R.id.operation_detail)).loadDataWithBaseURL(null, operation_detail, "text/html", "utf-8", null);

    }

    @Override
    public void onBackPressed() {
        //禁止返回键操作
    }

    @Override
    protected void onDestroy() {
        // The flag is reset before super.onDestroy. Finishing all activities through the exit
        // button also destroys this screen, so that path ends here too.
        AppOperationController.getInstance().setHasIntercepted(false);
        super.onDestroy();
    }

    /**
     * The launch goes through ThreadUtils.runInUIThread, and FLAG_ACTIVITY_NEW_TASK lets a
     * non-Activity context such as the application start the screen.
     */
    public static void start(Context context) {
        ThreadUtils.runInUIThread(() -> {
            Intent intent = new Intent(context, AppStopOperation.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });

    }
}
