/*
 * Schedules a repeating SDK heartbeat. On each tick it records behavior, sends an "sdk_heartbeat"
 * statistics event and logs a timestamped line. startHeartbeat gets the delay and period from a
 * host-supplied controller, or from the defaults when there is none, and hands them to
 * initHeartbeat. initHeartbeat uses a java.util.Timer on Android 12 and later, or a named
 * repeating alarm otherwise. The static timer and alarm are shared, so each restart cancels the
 * previous schedule first.
 */
package com.liu.guang.heartbeat;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.liu.guang.adcore.ad.statistics.StatisticsHelp;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.adcore.core.behavior.BehaviorManage;
import com.liu.guang.adcore.core.listeners.CustomHeartbeatController;
import com.chad.library.h.CustomAlarm2;
import com.chad.library.h.CustomAlarmManager2;
import com.liu.guang.base.utils.log.LogUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class HeartbeatUtil {

    private static final String LOG_FILENAME = "heartbeat.txt";
    private static Timer sTimer;
    private static CustomAlarm2 sAlarm;

    /**
     * Defaults are in milliseconds: 300000 (5 minutes) before the first beat and 1500000 (25
     * minutes) between beats.
     */
    private static final int DURATION_DELAY = 5 * 60 * 1000;        // 延时时间
    private static final int DURATION_PERIOD = 25 * 60 * 1000;        // 间隔时间

    /**
     * 开始心跳检测
     */
    public static void startHeartbeat() {
        // With a controller, nothing is scheduled until it calls start. A value of zero or less
        // falls back to the default, so start(0, 600000) gives a 5 minute delay and a 10 minute
        // period.
        if (LGSdk.getParams().getCustomHeartbeatController() != null) {
            LGSdk.getParams().getCustomHeartbeatController().initConfig(new CustomHeartbeatController.CustomHeartbeatCallback() {
                @Override
                public void start(long delayTime, long periodTime) {
                    HeartbeatUtil.initHeartbeat(delayTime <= 0 ? DURATION_DELAY : delayTime,
                            periodTime <= 0 ? DURATION_PERIOD : periodTime);
                }
            });
        } else {
            HeartbeatUtil.initHeartbeat(DURATION_DELAY, DURATION_PERIOD);
        }
    }

    private static void initHeartbeat(long delay, long period) {

        log(getCurrentTime() + " 开始心跳定时器");
        // Both the app's target SDK and the device must be at API 31 or higher to take the Timer
        // path; if either is lower, the alarm is used.
        if (LGSdk.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.S
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // A cancelled Timer cannot be rescheduled, so a new one replaces it and at most one
            // stays active.
            if (sTimer != null) {
                sTimer.cancel();
                sTimer = null;
            }
            sTimer = new Timer();
            sTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    onHeartBeat();
                }
            }, delay, period);
        } else {
            // The alarm is fetched once and reused. Later calls cancel only request id 4 and then
            // re-arm that same id.
            if (sAlarm == null) {
                sAlarm = CustomAlarmManager2.getInstance(LGSdk.getApplication()).getAlarm("heartbeat");
            } else {
                sAlarm.cancelAlarm(4);
            }
            sAlarm.alarmRepeat(4, delay, period, true, new CustomAlarm2.OnAlarmListener() {
                @Override
                public void onAlarm(int i) {
                    onHeartBeat();
                }
            });
        }
    }

    /**
     * Skips the work when no Application is available, but the trigger is still logged.
     */
    protected static void onHeartBeat() {
        Application application = LGSdk.getApplication();
        if (application != null) {
            BehaviorManage.getInstance().behaviorRecordOnHeartbeat();
            StatisticsHelp.trackCommonEvent("sdk_heartbeat", new JSONObject());
            check(application);
        }
        log(getCurrentTime() + " 心跳定时器触发");
    }

    private static void check(Context context) {
    }

    /**
     * Logcat output depends only on debug mode. The file write needs params to be present and
     * allowing it.
     */
    private static void log(String msg) {
        if (LGSdk.isDebug()) {
            Log.i("lgsdk", msg);
        }
        boolean isCanWriteLogFile = false;
        if (LGSdk.getParams() != null) {
            isCanWriteLogFile = LGSdk.getParams().isCanWriteLogFile();
        }
        if (isCanWriteLogFile) {
            LogUtils.saveLocal(LOG_FILENAME).writeContent(msg);
        }
    }

    public static String getCurrentTime() {
        Date uploadTime = new Date();
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String uploadStr = formatter.format(uploadTime);
        return uploadStr;
    }
}
