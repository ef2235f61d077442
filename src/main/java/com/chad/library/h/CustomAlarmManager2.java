/*
 * Process-wide lazy singleton that hands out one CustomAlarm2 per module name, each with its own
 * broadcast action, so different modules can reuse the same alarm ids.
 */
package com.chad.library.h;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * 定时管理类
 */

public class CustomAlarmManager2 {

    private Context mContext;
    private static CustomAlarmManager2 sInstance;
    private HashMap<String, CustomAlarm2> mAlarms = new HashMap<>();

    private static final String ALARM_ACTION_MIDDLE = ".xy.action.alarm.";

    /**
     * Prefers the application context, so the singleton and the receivers it registers are not
     * tied to the caller's component.
     */
    private CustomAlarmManager2(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext != null) {
            context = appContext;
        }
        mContext = context;
    }

    /**
     * Only the first caller's context is used; later contexts are ignored.
     */
    public static CustomAlarmManager2 getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CustomAlarmManager2(context);
        }
        return sInstance;
    }

    /**
     * 创建定时器模块
     *
     * @param moduleName
     * @return
     */
    public CustomAlarm2 getAlarm(String moduleName) {
        // An empty or null name yields null rather than an alarm.
        if (TextUtils.isEmpty(moduleName)) {
            return null;
        }
        synchronized (mAlarms) {
            CustomAlarm2 alarm = mAlarms.get(moduleName);
            if (alarm == null) {
                // For a package "pkg" and module "heartbeat" this builds
                // "pkg.xy.action.alarm.heartbeat".
                String action = mContext.getPackageName() + ALARM_ACTION_MIDDLE + moduleName;
                alarm = new CustomAlarm2(mContext, action);
                mAlarms.put(moduleName, alarm);
            }
            return alarm;
        }
    }

}
