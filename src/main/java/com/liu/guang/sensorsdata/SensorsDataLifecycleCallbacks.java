/*
 * Detects app sessions from activity callbacks. Every pause stores a timestamp. When an activity
 * starts more than the session interval after the last pause, it records the first-use date if
 * none exists, clears the first-start flag and sends an $AppStart event through StatisticsDataApi.
 * Moving between activities inside the app starts a new session only if that gap exceeds the
 * interval.
 */
package com.liu.guang.sensorsdata;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.sensorsdata.sp.AppStatusSP;
import com.liu.guang.sensorsdata.sp.FirstDaySP;
import com.liu.guang.sensorsdata.sp.FirstStartSP;
import com.chad.library.b.DateFormatUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorsDataLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "lgsdk_INNER_SENSORS_DATA";
    /**
     * False only until this instance sends its first $AppStart; every later $AppStart reports that
     * the app came back from the background.
     */
    private boolean resumeFromBackground = false;

    private FirstDaySP firstDaySP;
    private FirstStartSP firstStartSP;
    private AppStatusSP appStatusSP;

    public SensorsDataLifecycleCallbacks() {
        firstDaySP = new FirstDaySP();
        firstStartSP = new FirstStartSP();
        appStatusSP = new AppStatusSP();
    }

    @Override
    public void onActivityCreated(final Activity activity,
            Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        try {
            if (isSessionTimeOut()) {
                checkFirstDay();
                if (firstStartSP.get()) {
                    firstStartSP.commit(false);
                }

                JSONObject properties = new JSONObject();
                properties.put("$resume_from_background", resumeFromBackground);
                try {
                    properties.put("$screen_name", activity.getClass().getName());
                } catch (Exception e) {
                }
                StatisticsDataApi.getInstance().track("$AppStart", properties);
                resumeFromBackground = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Stamped on every pause, so isSessionTimeOut measures the gap from the most recent pause
        // of any activity.
        appStatusSP.commitAppPausedTime(System.currentTimeMillis());
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity,
            Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * The current time is raised to a fixed floor before subtracting, and the gap is taken as an
     * absolute value, so a stored pause time in the future also counts. For example, with an
     * interval of 30000 ms and a pause 45000 ms ago, 45000 > 30000 and a new session starts.
     */
    private boolean isSessionTimeOut() {
        long appPausedTime = appStatusSP.getAppPausedTime();
        long currentTime2000 = Math
                .max(System.currentTimeMillis(), 946656000000L);
        long appNegativeDuration = Math.abs(currentTime2000 - appPausedTime);
        boolean isSessionTimeOut =
                appNegativeDuration > appStatusSP.getSessionIntervalTime();
        LogUtils.logd(TAG, "SessionTimeOut:" + isSessionTimeOut);
        return isSessionTimeOut;
    }

    /**
     * Writes today's date as yyyy-MM-dd only when none is stored; StatisticsDataApi.isFirstDay
     * later compares against this value.
     */
    private void checkFirstDay() {
        if (TextUtils.isEmpty(firstDaySP.get())) {
            firstDaySP.commit(
                    DateFormatUtils.formatTime(System.currentTimeMillis(),
                            "yyyy-MM-dd"));
        }
    }
}
