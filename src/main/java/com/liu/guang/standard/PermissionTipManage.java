/*
 * Opens a permission hint screen on the main thread after a delay and closes it on request.
 * showTips cancels any pending or open hint first, so only the latest text appears. hideTips drops
 * the pending message and posts a sticky FinishPermissionTip event on EventBus.
 */
package com.liu.guang.standard;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.major.activity.PermissionTipActivity;

import org.greenrobot.eventbus.EventBus;

public class PermissionTipManage {
    private String mTipContent;
    private final int MESSAGE_WHAT = 1;
    private Handler mHandler;

    public PermissionTipManage() {
        this.mHandler = new MyHandler(Looper.getMainLooper());
    }

    public void showTips(String tips) {
        // 先关闭已有提示
        hideTips();
        this.mTipContent = tips;
        Message message = mHandler.obtainMessage(MESSAGE_WHAT);
        mHandler.sendMessageDelayed(message,500);// 延迟500毫秒显示
    }

    public void hideTips() {
        mHandler.removeMessages(MESSAGE_WHAT);
        EventBus.getDefault().postSticky(new PermissionTipActivity.FinishPermissionTip());
    }

    private class MyHandler extends Handler {

        MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MESSAGE_WHAT) {
                // The text is read when the message fires, so the content from the most recent
                // showTips is used.
                Context context = LGSdk.getApplication();
                Intent intent = new Intent();
                // NEW_TASK is required because the activity starts from the application context
                // rather than an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(context, PermissionTipActivity.class);
                intent.putExtra("intent_content",mTipContent);
                context.startActivity(intent);
            }
        }
    }
}
