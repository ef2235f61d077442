package com.liu.guang.activityUsageTimeUpload;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.utils.TimeCompat;
import com.liu.guang.base.utils.sp.SharePrefenceUtils;
import com.liu.guang.base.utils.thread.ThreadUtils;
import com.liu.guang.common.UploadWorker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 监听接入方指定的 Activity（LGSdkParams.listenUsageTimeActivityFullName）的使用时长：
 * 从它 start 到 stop 的时长连同它今天第几次创建一起上报（UploadWorker）
 */
public class ActivityUsageTimeListener {
    private static final String SP_NAME = "SENSORS_DATA_CONST";
    private static final String KEY_CREATE_TIMES = "record_activity_create_times";
    private static final String KEY_CREATE_DATE = "record_activity_create_date";

    private final String className;
    private long startTime;

    public ActivityUsageTimeListener(String className) {
        this.className = className;
    }

    private boolean isTarget(Activity activity) {
        return activity != null && TextUtils.equals(activity.getClass().getName(), className);
    }

    private static SharePrefenceUtils sp() {
        return new SharePrefenceUtils(LGSdk.getApplication(), SP_NAME);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(TimeCompat.currentTimeMillis()));
    }

    /**
     * 记录今天第几次创建，跨天从 1 重新计
     */
    public void onActivityCreated(Activity activity) {
        if (!isTarget(activity)) {
            return;
        }
        SharePrefenceUtils sp = sp();
        String today = today();
        int times = TextUtils.equals(today, sp.getString(KEY_CREATE_DATE)) ? sp.getInt(KEY_CREATE_TIMES) : 0;
        sp.putString(KEY_CREATE_DATE, today);
        sp.putInt(KEY_CREATE_TIMES, times + 1);
    }

    public void onActivityStarted(Activity activity, int frontDeskCount) {
        if (isTarget(activity)) {
            startTime = SystemClock.elapsedRealtime();
        }
    }

    public void onActivityStopped(Activity activity, int frontDeskCount) {
        if (!isTarget(activity) || startTime <= 0) {
            return;
        }
        long usageTime = SystemClock.elapsedRealtime() - startTime;
        startTime = 0;
        ThreadUtils.runInGlobalWorkThread(new UploadWorker(usageTime, sp().getInt(KEY_CREATE_TIMES)));
    }
}
