/*
 * Error report for unrecognised strategy content; fastjson writes its public fields under the keys
 * error_type, result_info and error_src.
 */
package com.liu.guang.adcore.ad.statistics.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 处理请求策略时，策略中出现了不识别的AES等其他错误
 */
public class AESAdError extends StatisticsCollectErrorBean {

    @JSONField(name = "error_type")
    public String errorType;

    @JSONField(name = "result_info")
    public String resultInfo;

    @JSONField(name = "error_src")
    public String errorSrc;

}
