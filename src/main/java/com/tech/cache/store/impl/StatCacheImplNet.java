/*
 * Turns a claimed batch into one JSON request and hands it to the network plugin. Each request is
 * stamped with the elapsed-realtime moment this instance was created, the same value for every
 * batch. Empty or null batches, and a null JSON result, send nothing.
 */
package com.tech.cache.store.impl;

import android.os.SystemClock;

import com.tech.cache.store.StatCacheUtil;
import com.tech.cache.store.StatNetPlugin;
import com.tech.cache.store.r.EventLog;

import java.util.List;

import org.json.JSONObject;

final class StatCacheImplNet {

    private final StatNetPlugin mNetwork;
    private final long mStartTime;

    StatCacheImplNet(StatNetPlugin mNetwork) {
        this.mNetwork = mNetwork;
        this.mStartTime = SystemClock.elapsedRealtime();
    }

    void upload(List<EventLog> list) {
        if (list == null || list.isEmpty()) {
            // 待上传总数量 0
            return;
        }

        JSONObject object = StatCacheUtil.toJson(list, mStartTime);
        if (object != null) {
            mNetwork.request(object);
        }
    }
}
