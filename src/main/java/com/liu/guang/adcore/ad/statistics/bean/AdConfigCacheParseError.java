/*
 * Error report for ad config cache parse failures; fastjson writes its public fields under the
 * keys error_type, result_info and adpos_id.
 */
package com.liu.guang.adcore.ad.statistics.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 广告数据缓存解析错误时的采集数据
 */
public class AdConfigCacheParseError extends StatisticsCollectErrorBean {

    @JSONField(name = "error_type")
    public String errorType;

    @JSONField(name = "result_info")
    public String resultInfo;

    @JSONField(name = "adpos_id")
    public String adposId;
}
