/*
 * A Runnable that reports one foreground stay time, together with how many times an activity was
 * created today, as an app_heartbeat_front analytics event.
 */
package com.liu.guang.common;

import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.sensorsdata.StatisticsDataApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报使用时长线程
 */
public class UploadWorker implements Runnable {

    /**
     * 使用时长
     */
    private final long timestamp;
    /**
     * 当前第几次启动
     */
    private final int activityCreateTimes;

    public UploadWorker(long timestamp, int times) {
        this.timestamp = timestamp;
        this.activityCreateTimes = times;
    }

    @Override
    public void run() {
        // Negative durations are dropped, but zero is still reported.
        if (timestamp >= 0) {
            uploadHeartBeat();
        }
    }

    /**
     * 上报前台心跳（使用时长）
     */
    private void uploadHeartBeat() {
        JSONObject object = new JSONObject();
        try {
            // The keys stay_time and create_sort_today carry the two constructor values, and a
            // JSONException from put is only printed.
            object.put("stay_time", timestamp);
            object.put("create_sort_today", activityCreateTimes);
            LogUtils.logi("UsageTimer", "上报用户使用时长埋点： " + timestamp + "ms, create_sort_today " + activityCreateTimes);
            StatisticsDataApi.getInstance().track("app_heartbeat_front", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
