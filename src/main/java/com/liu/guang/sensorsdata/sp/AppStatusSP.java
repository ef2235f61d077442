/*
 * Stores the time the app was last paused, both in memory and in the SENSORS_DATA_CONST
 * preferences, and exposes a fixed 30-second session interval for callers to compare against.
 */
package com.liu.guang.sensorsdata.sp;

import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.utils.sp.SharePrefenceUtils;

/**
 * APP状态属性保存类
 */
public class AppStatusSP {

    private static final int APP_SESSION_TIME = 30 * 1000;

    private final SharePrefenceUtils sharePrefenceUtils = new SharePrefenceUtils(LGSdk.getApplication(), "SENSORS_DATA_CONST");

    private long mAppPausedTime = 0;

    public void commitAppPausedTime(long time) {
        sharePrefenceUtils.putLong("app_paused_time",time);
        mAppPausedTime = time;
    }

    public long getAppPausedTime(){
        // The cached value is used only within 30 s of itself, so a time stamped 10 s ago comes
        // from memory; older or unset (0) values are reread from storage.
        if(System.currentTimeMillis() - mAppPausedTime > APP_SESSION_TIME ) {
            mAppPausedTime = sharePrefenceUtils.getLong("app_paused_time");
        }
        return mAppPausedTime;
    }

    public long getSessionIntervalTime() {
        return APP_SESSION_TIME;
    }

}
