/*
 * Helpers shared by the cache layer: they turn stored event rows into the upload JSON, read row
 * ids back out of that JSON, create rows for new events and start background handler threads.
 * toJson and parseStatIds mirror each other through the sensorList array and each entry's
 * sessionId.
 */
package com.liu.guang.framework.statistics.cache;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liu.guang.base.utils.SceneUtil;
import com.liu.guang.base.utils.TimeCompat;
import com.tech.cache.store.r.EventLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 埋点数据的公共方法
 * <p/>
 */

public final class StatCacheUtil {

    public static void developLog(String msg) {
        // 开发日志，当前不输出
    }



    /**
     * 获取 JSONObject ，用来上传埋点数据
     */
    @Nullable
    public static JSONObject toJson(List<EventLog> list, long startTime) {

        final JSONObject jsonObject; // 初始结构
        final JSONArray eventList; // sensorList 转换的 JSONArray
        try {
            //json最外层的包装
            jsonObject = new JSONObject();

            //埋点数据
            eventList = new JSONArray();


            // One clock reading and one new group id are shared by every event in the batch, so
            // all entries of a single upload carry the same group_sessionId.
            long time = TimeCompat.currentTimeMillis();
            String sessionId = SceneUtil.newSessionId();
            JSONObject params;

            for (EventLog stat : list) {

                JSONObject event = new JSONObject();

                event.put("eventName", stat.eventName);

                event.put("sessionId", stat.sessionId);


                // A row created from a null params object stores an empty content string, which
                // becomes an empty params object here.
                if (TextUtils.isEmpty(stat.content)) {
                    params = new JSONObject();
                } else {
                    params = new JSONObject(stat.content);
                }

                params.put("group_sessionId", sessionId);
                params.put("event_first_time", startTime);

                params.put("event_sessionId", stat.sessionId);

                event.put("params", params);

                // offset is how long the event waited in the cache: a row stored at 1000 and
                // uploaded at 16000 gets 15000 ms.
                event.put("offset", time - stat.statCacheTime);

                eventList.put(event);
            }

            // 添加统计事件
            jsonObject.put("sensorList", eventList);
        } catch (JSONException e) {
            // Any malformed stored content aborts the whole batch with null, and the caller then
            // sends nothing.
            developLog("构建json出错 ----- " + e);
            return null;
        }
        return jsonObject.has("sensorList") ? jsonObject : null;
    }

    @Nullable
    public static List<String> parseStatIds(@Nullable JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        JSONArray jsonArray = jsonObject.optJSONArray("sensorList");
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        List<String> list = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.optJSONObject(i);
            // These are the row ids that toJson wrote, and they are what the callers hand to the
            // database status updates.
            list.add(object.optString("sessionId"));
        }
        return list;
    }

    @NonNull
    public static Handler createHandler(String name) {
        return createHandler(name, null);
    }

    @NonNull
    public static Handler createHandler(String name, Handler.Callback callback) {
        // Each call starts a new HandlerThread that keeps running until its looper is quit.
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return new Handler(thread.getLooper(), callback);
    }

    /**
     * 创建表数据
     */
    public static EventLog createStatEvent(final String name, final JSONObject object) {
        EventLog stat = new EventLog();
        stat.sessionId = (SceneUtil.newSessionId());
        stat.eventName = (name);
        stat.content = (object == null ? "" : object.toString());
        stat.statCacheTime = (TimeCompat.currentTimeMillis());
        // Both status flags start false for a freshly created row.
        stat.uploadEnable = (false);
        stat.uploadSuccess = (false);
        return stat;
    }


}
