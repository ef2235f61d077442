/*
 * Runs two heartbeats that report to Sensors Data. The main one tracks "sdk_heartbeat_xy" every 25
 * minutes and, on devices from makers other than OnePlus, OPPO and realme, also requests a
 * behavior report. The second one, with id 10, only tracks "sdk_heartbeat_xy_five" and always uses
 * alarms. startTrackHeartAll picks the first delay from a cached value, from a server response or
 * from the five-minute default, then starts this class's main heartbeat and HeartbeatUtil's with
 * that same delay. Both alarm paths share sAlarm.
 */
package com.chad.library.h;

import android.os.Build;

import cn.obsadex.internal.utils.KeyValueUtils;

import com.android.volley.common.network.Net;
import com.android.volley.common.network.NetParams;
import com.android.volley.common.network.response.IResponse;
import com.chad.library.a.DeviceActivateManagement;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.belrovex.ss.tools.Utils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RomUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class TrackHeartbeatUtil {

    private static final String LOG_FILENAME = "heartbeat.txt";
    // Timer实例
    private static Timer sTimer;
    /**
     * 300000 ms is five minutes; it is used when no delay is cached or returned by the server.
     */
    private static final int DURATION_DELAY = 300000;//五分钟开始
    private static final int DURATION_PERIOD = 1500000;//25分钟执行一次
    private static CustomAlarm2 sAlarm;// 定时器

    public static void startHeartbeat(long time) {
        log(getCurrentTime() + " 北辰-开始心跳定时器 delayDuration=" + time + ",periodDuration=" + DURATION_PERIOD);

        // Same API 31 split as HeartbeatUtil: a Timer replaces exact alarms when both the target
        // and runtime API are 31 or later.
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
            }, time, DURATION_PERIOD);
        } else {
            if (sAlarm != null) {
                // Alarm id 8 keeps this heartbeat apart from HeartbeatUtil's id 4 and the
                // secondary id 10.
                sAlarm.cancelAlarm(8);
            } else {
                sAlarm = CustomAlarmManager2.getInstance(Utils.getApp()).getAlarm("sdk_heartbeat_xy");
            }
            sAlarm.alarmRepeat(8, time, DURATION_PERIOD, true, new CustomAlarm2.OnAlarmListener() {
                @Override
                public void onAlarm(int alarmId) {
                    onHeartBeat();
                }
            });
        }
    }

    /**
     * @param time 时间 毫秒
     */
    public static void startHeartbeat(long time, int alarmId, String moduleName) {
        log(getCurrentTime() + " 北辰-开始心跳定时器 设置时间为:" + time + "毫秒 id为: " + alarmId + " 的定时器");
        // moduleName is used only while sAlarm is still null; otherwise this id goes into
        // whichever module's alarm was created first. If startTrackHeartAll has a cached delay on
        // the alarm path, both ids 8 and 10 end up under "sdk_heartbeat_xy".
        if (sAlarm != null) {
            sAlarm.cancelAlarm(alarmId);
        } else {
            sAlarm = CustomAlarmManager2.getInstance(Utils.getApp()).getAlarm(moduleName);
        }
        // There is no Timer branch here, so this heartbeat uses setExactAndAllowWhileIdle on every
        // API level.
        sAlarm.alarmRepeat(alarmId, time, DURATION_PERIOD, true, new CustomAlarm2.OnAlarmListener() {
            @Override
            public void onAlarm(int alarmId) {
                onHeartBeatSec();
            }
        });
    }

    protected static void onHeartBeat() {
        SensorsDataAPI.sharedInstance().track("sdk_heartbeat_xy", new JSONObject());
        // 非 OnePlus、OPPO、realme 机型才上报行为
        boolean bSwtich = !(RomUtils.isOneplus() || RomUtils.isOppo() ||
                Build.MANUFACTURER.toLowerCase().contains("realme"));
        // The event above is tracked on every device; only the behavior request depends on the
        // maker.
        if (bSwtich) {
            DeviceActivateManagement.getInstance().requestCommonBehavior(12150, "1");
        }
        log(getCurrentTime() + " 北辰心跳定时器触发");
    }

    protected static void onHeartBeatSec() {
        SensorsDataAPI.sharedInstance().track("sdk_heartbeat_xy_five", new JSONObject());
        log(getCurrentTime() + " 北辰第二个心跳定时器触发");
    }

    private static void log(String msg) {
        LogUtils.d("sdk_heartbeat_xy", msg);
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

    /**
     * 开始 5分钟心跳上报
     */
    public static void startTrackHeartAll() {
        // Zero means no first-heartbeat delay has been stored yet; the key is the literal string
        // shown.
        long lTime = KeyValueUtils.getLong("ILaunchConstants.CONFIG.KEY_FIRST_HEART_GET_CONFIG", 0);
        if (lTime == 0) {
            Net.post(NetParams.getUrl("tool-appbase-service/api/firstHeart/getConfig")).execute(new IResponse<com.alibaba.fastjson.JSONObject>() {
                @Override
                public void onSuccess(com.alibaba.fastjson.JSONObject data) {
                    if (data == null) {
                        startHeartbeat(DURATION_DELAY);
                        HeartbeatUtil.startHeartbeat(DURATION_DELAY);
                    } else {
                        // The server value is used directly as the first delay in milliseconds.
                        long timestamp = data.getLong("timestamp");
                        startHeartbeat(timestamp);
                        HeartbeatUtil.startHeartbeat(timestamp);
                        // Caching the value means later launches skip the request and go straight
                        // to the else branch.
                        KeyValueUtils.setLong("ILaunchConstants.CONFIG.KEY_FIRST_HEART_GET_CONFIG", timestamp);
                    }

                }

                @Override
                public void onFailure(String errCode, String errMsg) {
                    // On failure nothing is cached, so the next launch tries the request again.
                    startHeartbeat(DURATION_DELAY);
                    HeartbeatUtil.startHeartbeat(DURATION_DELAY);
                }
            });
        } else {
            HeartbeatUtil.startHeartbeat(lTime);
            startHeartbeat(lTime);
        }

        // Started immediately on every call, whatever the request does, with a five-minute first
        // delay and the 25-minute period.
        startHeartbeat(DURATION_DELAY, 10, "sdk_heartbeat_xy_five");
    }

}
