/*
 * Generic ad error report; fastjson writes its two public fields under error_type and result_info.
 */
package com.liu.guang.adcore.ad.statistics.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 通用的广告错误采集数据
 */
public class CommonAdError extends StatisticsCollectErrorBean {

    @JSONField(name = "error_type")
    public String errorType;

    @JSONField(name = "result_info")
    public String resultInfo;
}
