package com.liu.guang.framework.statistics.cache;

import org.json.JSONObject;

/**
 * 数据缓存的对外接口
 */
public interface StatCachePlugin {

    /**
     * 触发统计
     *
     * @param event  需要上报的 数据
     * @param params json 参数
     */
    void doStatistics(String event, JSONObject params);

    /**
     * 上传队列中的埋点数据
     */
    void flush();

    /**
     * 立即触发上传
     */
    void uploadImmediate();
}
