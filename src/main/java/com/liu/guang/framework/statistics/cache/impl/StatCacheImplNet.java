/*
 * Turns a batch of rows read for upload into the sensorList payload and hands it to the
 * StatNetPlugin; empty batches and batches whose JSON fails to build send nothing. The
 * elapsed-realtime value taken at creation goes out with every batch as event_first_time.
 */
package com.liu.guang.framework.statistics.cache.impl;

import android.os.SystemClock;

import com.liu.guang.framework.statistics.cache.StatCacheUtil;
import com.liu.guang.framework.statistics.cache.StatNetPlugin;
import com.tech.cache.store.r.EventLog;

import java.util.List;

import org.json.JSONObject;

/**
 * 埋点的请求
 * <p/>
 */

final class StatCacheImplNet {

    private final StatNetPlugin mNetwork; // 网络请求
    private final long mStartTime; // 创建时的开机时长

    StatCacheImplNet(StatNetPlugin plugin) {
        mNetwork = plugin;
        mStartTime = SystemClock.elapsedRealtime();
    }

    void upload(List<EventLog> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        final JSONObject object = StatCacheUtil.toJson(list, mStartTime);
        if (object == null) {
            return;
        }
        mNetwork.request(object); // 请求服务器
    }
}
