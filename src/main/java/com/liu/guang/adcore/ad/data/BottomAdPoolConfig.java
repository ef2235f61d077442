/*
 * Holds the JSON-bound floor-price ad pool setup. fastjson fills one list of success items and one
 * of error items. Both item kinds share the fields of BottomAdPoolConfigItem and differ only in
 * their runtime class.
 */
package com.liu.guang.adcore.ad.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 用来配置底价的广告池
 *
 */
public class BottomAdPoolConfig {
    @JSONField(name = "poolConfigs")
    public List<SuccessPositionConfigItem> poolConfigs;
    @JSONField(name = "errorPoolConfigs")
    public List<ErrorPositionConfigItem> errorPoolConfigs;


    public BottomAdPoolConfig() {
    }

    public BottomAdPoolConfig(List<SuccessPositionConfigItem> poolConfigs, List<ErrorPositionConfigItem> errorPoolConfigs) {
        this.poolConfigs = poolConfigs;
        this.errorPoolConfigs = errorPoolConfigs;
    }

    public static class SuccessPositionConfigItem extends BottomAdPoolConfigItem {
    }

    public static class ErrorPositionConfigItem extends BottomAdPoolConfigItem {
    }

    public static class BottomAdPoolConfigItem extends PositionConfigBean {
        @JSONField(name = "msg")
        public String errorMsg;
        @JSONField(name = "baseAdCount")
        public int minCacheAdCount;               // 最低可以缓存的广告数量

        /**
         * Success is decided by subclass alone, so an item created as the plain base class reports
         * false.
         */
        public boolean isSuccess() {
            return (this instanceof SuccessPositionConfigItem);
        }

    }
}
