package com.chad.library.h;

import android.os.Build;

import com.chad.library.d.ActionManage;
import com.tech.cache.StatisticsHelp;
import com.blankj.utilcode.util.LogUtils;
import com.belrovex.ss.tools.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 心跳上报
 */
public class HeartbeatUtil {

    // Timer实例
    private static Timer sTimer;
    /**
     * Overwritten by startHeartbeat. 300000 ms is 5 minutes; DURATION_PERIOD 1500000 ms is 25
     * minutes.
     */
    private static long DURATION_DELAY = 300000;//五分钟开始

    private static final int DURATION_PERIOD = 1500000;//25分钟执行一次

    private static CustomAlarm sAlarm;// 定时器

    public static void startHeartbeat(long delayDuration) {
        DURATION_DELAY = delayDuration;
        initHeartbeat(DURATION_DELAY, DURATION_PERIOD);
    }

    private static void initHeartbeat(long delayDuration, long periodDuration) {
        log(getCurrentTime() + " 开始心跳定时器 delayDuration=" + delayDuration + ",periodDuration=" + periodDuration);
        // When both the app's target and the device are API 31 or higher, an in-process Timer is
        // used instead of an alarm. It runs only while the process lives and does not wake the
        // device.
        if (Utils.getApp().getApplicationInfo().targetSdkVersion >= 31 && Build.VERSION.SDK_INT >= 31) {
            if (null != sTimer) {
                sTimer.cancel();
                sTimer = null;
            }
            sTimer = new Timer();

            sTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    onHeartBeat();
                }
            }, delayDuration, periodDuration);

        } else {
            // Cancel the earlier heartbeat (alarm id 4) before re-arming, so repeated starts keep
            // one schedule.
            if (sAlarm != null) {
                sAlarm.cancelAlarm(4);
            } else {
                sAlarm = CustomAlarmManager.getInstance(Utils.getApp()).getAlarm("heartbeat");
            }
            sAlarm.alarmRepeat(4, delayDuration, periodDuration, true, new CustomAlarm.OnAlarmListener() {
                @Override
                public void onAlarm(int alarmId) {
                    onHeartBeat();
                }
            });
        }
    }

    protected static void onHeartBeat() {
        // Skips reporting until the application is available.
        if (null != Utils.getApp()) {
            //sdk内匹配
            StatisticsHelp.getInstance().trackNormalEvent("sdk_heartbeat", new JSONObject());
            ActionManage.INSTANCE.actionRecordOnHeartbeat();
            log("心跳定时器触发：" + getCurrentTime());
        }
    }

    private static void log(String msg) {
        LogUtils.d("sdk_heartbeat", msg);
    }

    /**
     * 获取当前时间
     *
     * @return
     */
    public static String getCurrentTime() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(currentTime);
        return dateString;
    }
}
