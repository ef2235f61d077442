/*
 * Helpers for cached statistics events. createStatEvent turns an event id and JSON data into an
 * EventLog with a fresh session id and cache time. toJson packs a list of these events into a
 * {"sensorList": [...]} batch. parseStatIds reads the session ids back out of such a batch.
 * createHandler starts a named background thread and returns a Handler on its looper.
 */
package com.tech.cache.store;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.tech.cache.store.r.EventLog;
import com.tech.cache.utils.SceneUtil;
import com.tech.cache.utils.TimeCompat;
import com.blankj.utilcode.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StatCacheUtil {
    public static JSONObject toJson(List<EventLog> stats, long evenFirstTime) {
        JSONObject json = new JSONObject();
        JSONArray statArray = new JSONArray();
        try {
            // One "now" is used for the whole batch, so each offset is the event's age at packing
            // time. For example, now 10000 and cached at 7500 give an offset of 2500.
            long timeOffset = TimeCompat.currentTimeMillis();

            // 新的affairId
            String affairId = SceneUtil.newSessionId();

            JSONObject param = null;
            for (EventLog stat : stats) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("eventName", stat.eventName);
                itemJson.put("sessionId", stat.sessionId);

                // Events created from null data have empty content, so they get an empty params
                // object.
                if (TextUtils.isEmpty(stat.content)) {
                    param = new JSONObject();
                } else {
                    // Content that is not valid JSON throws here. That stops the loop before
                    // sensorList is set, so the whole batch returns null.
                    param = new JSONObject(stat.content);
                }
                // 会覆盖客户端上传参数中的同名字段
                param.put("group_sessionId", affairId);
                param.put("event_first_time", evenFirstTime);
                param.put("event_sessionId", stat.sessionId);

                itemJson.put("params", param);
                itemJson.put("offset", timeOffset - stat.statCacheTime);
                statArray.put(itemJson);
            }
            json.put("sensorList", statArray);
        } catch (JSONException e) {
            developLog("构建json出错 ----- " + e);
        }

        // An empty list still returns {"sensorList": []}.
        if (json.has("sensorList")) {
            return json;
        } else {
            return null;
        }
    }

    /**
     * Returns the items' sessionIds in batch order. Returns null for a null batch or for a missing
     * or empty list.
     */
    public static List<String> parseStatIds(JSONObject statJson) {
        if (statJson == null) {
            return null;
        }
        JSONArray sensorsData = statJson.optJSONArray("sensorList");
        if (sensorsData == null || sensorsData.length() == 0) {
            return null;
        }
        List<String> ids = new ArrayList<String>(sensorsData.length());
        JSONObject item;
        for (int i = 0; i < sensorsData.length(); i++) {
            item = sensorsData.optJSONObject(i);
            ids.add(item.optString("sessionId"));
        }
        return ids;
    }

    public static Handler createHandler(String name) {
        return createHandler(name, null);
    }

    /**
     * Each call starts a new thread; callback may be null.
     */
    public static Handler createHandler(String name, Handler.Callback callback) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return new Handler(thread.getLooper(), callback);
    }

    public static EventLog createStatEvent(String eventId, JSONObject data) {
        EventLog event = new EventLog();
        event.sessionId = SceneUtil.newSessionId();
        event.eventName = eventId;
        event.content = data == null ? "" : data.toString();
        event.statCacheTime = TimeCompat.currentTimeMillis();
        // Both flags start false for a newly created event.
        event.uploadEnable = false;
        event.uploadSuccess = false;
        return event;
    }

    public static void developLog(String log) {
        LogUtils.d("_STAT_UPLOAD", log);
    }
}
