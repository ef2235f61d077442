/*
 * Operations of a statistics sink: record one event, flush cached events, or upload at once. SM
 * and its StatCacheNetController both implement it.
 */
package com.tech.cache.store;

import org.json.JSONObject;

public interface StatCachePlugin {
    void doStatistics(String eventId, JSONObject data);

    void flush();
    void uploadImmediate();
}
