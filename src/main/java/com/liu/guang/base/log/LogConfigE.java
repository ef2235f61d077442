/*
 * Enumerates the log categories: each constant pairs a tag string, which LogManagement searches
 * for inside log content, with a Chinese description of the area the tag covers.
 */
package com.liu.guang.base.log;

public enum LogConfigE {
    USER_TAG("lgsdk_USER", "账号相关"),
    AD_STAT_UPLOAD_TAG("lgsdk_STAT_UPLOAD", "埋点批量上传请求"),
    AD_STATIST_LOG("lgsdk_AD_STATIST", "发起埋点"),
    RECORD_AD_SHOW_COUNT("lgsdk_RECORD_AD_SHOW_COUNT", "广告展示次数记录"),
    AD_LOAD("lgsdk_AD_LOAD", "广告加载相关"),
    HIGH_ECPM("lgsdk_AD_HIGH_ECPM", "高价值广告加载相关"),
    NET_REQUEST("lgsdk_NET_REQUEST", "广告接口请求相关"),
    INNER_SENSORS_DATA("lgsdk_INNER_SENSORS_DATA", "SDK内置神策功能"),
    WIND_CONTROL("lgsdk_WIND_CONTROL", "风控相关，cdid等"),
    BEHAVIOR("lgsdk_BEHAVIOR", "行为回传相关"),
    AD_SOURCE("lgsdk_AD_SOURCE", "广告源配置相关"),
    PUSH("lgsdk_PUSH", "推送相关"),
    AD_LOADER_INTERCEPT("lgsdk_AD_INTERCEPT", "广告过频"),
    AD_CACHE_NOTIFY("lgsdk_AD_CACHE_NOTIFY", "高价广告提醒"),
    AD_CACHE_POOL("lgsdk_AD_CACHE_POOL", "广告缓存相关"),
    AUTO_AD_LOAD("lgsdk_AUTO_STG", "自动策略相关"),
    XM_MTS("LG_MTS", "验收日志");

    /**
     * Matched as a substring by LogManagement.isDisEnable, so any content string holding this text
     * anywhere counts as carrying the tag.
     */
    private final String value;
    private final String desc;

    LogConfigE(String value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public String getValue() {

        return value;
    }

    public String getDesc() {
        return desc;
    }
}
