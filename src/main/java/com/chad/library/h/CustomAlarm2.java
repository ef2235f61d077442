/*
 * Schedules one-shot and repeating alarms through AlarmManager, delivering each as a broadcast
 * that carries the alarm id as an extra to a receiver this instance registers for its own action
 * string. The scheduling methods store an AlarmInfo per id in a sparse array. When an alarm fires,
 * the receiver looks up that entry, drops it if it is one-shot or re-arms it if it repeats, and
 * then calls the listener. Repeats are re-armed by hand as single exact alarms rather than as
 * system repeating alarms.
 */
package com.chad.library.h;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.SparseArray;

/**
 * 支持设备休眠唤醒机制的alarm
 */

public class CustomAlarm2 {

    public interface OnAlarmListener {
        void onAlarm(int alarmId);
    }

    /**
     * The receiver reads mIsRepeat to decide whether to re-arm with mAlarmType and
     * mRepeatInterval; one-shot alarms store zero for both.
     */
    private class AlarmInfo {
        OnAlarmListener mOnAlarmListener;
        PendingIntent mPendingIntent;
        boolean mIsRepeat;
        int mAlarmType;
        long mRepeatInterval;

        AlarmInfo(PendingIntent p, OnAlarmListener l, boolean rep, int type, long rinterval) {
            mPendingIntent = p;
            mOnAlarmListener = l;
            mIsRepeat = rep;
            mAlarmType = type;
            mRepeatInterval = rinterval;
        }
    }

    public final static int ALARMID_INVALID = -1;

    /**
     * Extra key for the id; when it is absent the receiver falls back to ALARMID_INVALID, which
     * finds an entry only if an alarm was scheduled with id -1.
     */
    private static final String KEY_ALARMID = "alarmId";
    // From API 31 a PendingIntent must say whether it is mutable.
    private static final int PENDING_INTENT_FLAGS = Build.VERSION.SDK_INT >= 23
            ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
    private Context mContext = null;
    private AlarmManager mAlarmManager = null;
    private TaskReceiver mReceiver = null;
    /**
     * Keyed by alarm id. Scheduling an id again replaces its listener, and because the
     * PendingIntent request code is also the id with FLAG_UPDATE_CURRENT, the system alarm is
     * replaced as well.
     */
    private SparseArray<AlarmInfo> mPendingArray = new SparseArray<AlarmInfo>();
    private String mAlarmAction;

    /**
     * The receiver is registered at once, so each instance owns one registration for its action.
     */
    public CustomAlarm2(Context context, String alarmAction) {
        mContext = context;
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mReceiver = new TaskReceiver();
        mAlarmAction = alarmAction;
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(mAlarmAction);
        // API 34 requires runtime receivers to declare whether they are exported; here it is
        // registered as not exported.
        if (Build.VERSION.SDK_INT >= 34) {
            mContext.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, intentFilter);
        }
    }

    /**
     * Cancels only the system alarms; the stored entries stay, so isAlarmActive keeps returning
     * true for them.
     */
    public void clear() {
        for (int i = 0; i < mPendingArray.size(); i++) {
            AlarmInfo ai = mPendingArray.valueAt(i);
            mAlarmManager.cancel(ai.mPendingIntent);
        }
    }

    /**
     * 单次设置定时机制
     *
     * @param alarmId       设置定时任务的id
     * @param delayDuration 延迟多长时间执行
     * @param bWakeUp       是否支持唤醒定时
     * @param listener      定时任务到达时的监听
     */
    public void alarmOneTime(int alarmId, long delayDuration, boolean bWakeUp, OnAlarmListener listener) {
        // The receiver calls the listener without a null check, so a null listener is rejected
        // before anything is scheduled.
        if (listener == null) {
            throw new IllegalArgumentException("参数错误！listener不能为null");
        }
        try {
            Intent i = new Intent(mAlarmAction);
            i.putExtra(KEY_ALARMID, alarmId);
            // Using alarmId as the request code makes each id a distinct PendingIntent, so ids
            // cancel and replace independently.
            PendingIntent pIntent = PendingIntent.getBroadcast(mContext, alarmId, i, PENDING_INTENT_FLAGS);

            // Wall-clock trigger time: a delay of 300000 ms fires about five minutes after now.
            long first = System.currentTimeMillis() + delayDuration;

            // RTC_WAKEUP wakes a sleeping device; RTC waits until the device is awake anyway.
            int alarmType = bWakeUp ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC;

            // From API 19, set() is inexact, so the system may batch and delay this one-shot
            // alarm.
            mAlarmManager.set(alarmType, first, pIntent);
            // The entry is stored only after set() succeeds; if scheduling throws, nothing is
            // recorded.
            mPendingArray.put(alarmId, new AlarmInfo(pIntent, listener, false, 0, 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置一个循环的定时器，第一次延时时间为delayDuration
     *
     * @param alarmId        设置定时任务的id
     * @param delayDuration  延迟多长时间执行
     * @param repeatInterval 定时任务执行的间隔
     * @param bWakeUp        是否支持唤醒定时
     * @param listener       定时任务到达时的监听
     */
    public void alarmRepeat(int alarmId, long delayDuration, long repeatInterval, boolean bWakeUp, OnAlarmListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("参数错误！listener不能为null");
        }
        try {
            Intent i = new Intent(mAlarmAction);
            i.putExtra(KEY_ALARMID, alarmId);
            PendingIntent pIntent = PendingIntent.getBroadcast(mContext, alarmId, i, PENDING_INTENT_FLAGS);

            long first = System.currentTimeMillis() + delayDuration;

            int alarmType = bWakeUp ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC;

            // Fires once, even in Doze; the receiver schedules each following run itself.
            mAlarmManager.setExactAndAllowWhileIdle(alarmType, first, pIntent);
            mPendingArray.put(alarmId, new AlarmInfo(pIntent, listener, true, alarmType, repeatInterval));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消定时器
     *
     * @param alarmId
     */
    public void cancelAlarm(int alarmId) {
        // An unknown id does nothing.
        AlarmInfo ai = mPendingArray.get(alarmId);
        if (ai != null) {
            mAlarmManager.cancel(ai.mPendingIntent);
            mPendingArray.remove(alarmId);
        }
    }

    public boolean isAlarmActive(int alarmId) {
        if (mPendingArray.get(alarmId) == null) {
            return false;
        }
        return true;
    }

    private class TaskReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // Ignores any other action that reaches this receiver.
            if (mAlarmAction.equals(action)) {
                int alarmId = intent.getIntExtra(KEY_ALARMID, ALARMID_INVALID);
                AlarmInfo ai = mPendingArray.get(alarmId);
                if (ai != null) {

                    //循环了的就再循环一次
                    if (!ai.mIsRepeat) {
                        // One-shot entries are removed before the listener runs, so the listener
                        // can schedule the same id again without that entry being lost.
                        mPendingArray.remove(alarmId);
                    } else {
                        try {
                            // The next run is measured from when this broadcast arrives: with an
                            // interval of 1500000, receipt at time T re-arms for T plus 25
                            // minutes, so delivery lag accumulates.
                            mAlarmManager.setExactAndAllowWhileIdle(ai.mAlarmType, System.currentTimeMillis() + ai.mRepeatInterval, ai.mPendingIntent);
                        } catch (Throwable e) {

                        }
                    }
                    // Runs on the thread that delivers the broadcast, which is the main thread for
                    // a receiver registered without a handler.
                    ai.mOnAlarmListener.onAlarm(alarmId);
                }
            }
        }

    }

}
