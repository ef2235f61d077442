/*
 * Shows a tip banner pinned to the top of the screen, with text taken from the intent extra, while
 * letting touches reach what lies behind it. It closes on a touch outside its window or when a
 * FinishPermissionTip event is posted. The EventBus registration in onCreate is paired with
 * unregistering in onDestroy.
 */
package com.liu.guang.major.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.liu.guang.R;
import com.liu.guang.base.common.BaseEvent;
import com.liu.guang.base.common.EventBusUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PermissionTipActivity extends Activity {

    private static final String TAG = "xm_PermissionStatementActivity";
    public static final String INTENT_CONTENT = "intent_content";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let touches pass to windows behind, while ACTION_OUTSIDE is reported for
        // touches outside this window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

        setContentView(R.layout.lg_sdk_permission_statement);
        String content = getIntent().getStringExtra(INTENT_CONTENT);
        // A missing or empty extra keeps the layout's default text.
        if (!TextUtils.isEmpty(content)) {
            TextView textView = findViewById(R.id.text);
            textView.setText(content);
        }
        EventBusUtil.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any outside touch closes the tip; the event is still passed on to the superclass.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            finish();
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * MAIN mode delivers on the UI thread, whichever thread posts the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermissionEvent(FinishPermissionTip finishPermissionTip) {
        finish();
    }

    /**
     * Empty marker event; posting one closes every registered tip.
     */
    public static class FinishPermissionTip extends BaseEvent {
    }
}
