/*
 * Maps the high-eCPM pool JSON into success and error item lists. It also holds success and error
 * floor-price pool lists, which reuse BottomAdPoolConfig's item types and are read from the
 * basePoolConfigs keys. The item subclasses add no fields, and isSuccess tells them apart by
 * runtime class.
 */
package com.liu.guang.adcore.ad.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class HighEcpmPositionConfigBean {
    @JSONField(name = "poolConfigs")
    public List<SuccessPositionConfigItem> poolConfigs;
    @JSONField(name = "errorPoolConfigs")
    public List<ErrorPositionConfigItem> errorPoolConfigs;

    /// 底价池配置
    @JSONField(name = "basePoolConfigs")
    public List<BottomAdPoolConfig.SuccessPositionConfigItem> bottomAdPoolConfigs;
    @JSONField(name = "errorBasePoolConfigs")
    public List<BottomAdPoolConfig.ErrorPositionConfigItem> errorBottomAdPoolConfigs;


    public static class SuccessPositionConfigItem extends HighEcpmPositionConfigItem {
    }

    public static class ErrorPositionConfigItem extends HighEcpmPositionConfigItem {
    }

    public static class HighEcpmPositionConfigItem extends PositionConfigBean {
        @JSONField(name = "msg")
        public String errorMsg;
        /**
         * Together with maxDuration and stepCount, this bounds the stepped interval described on
         * stepCount.
         */
        @JSONField(name = "minInterval")
        public int minDuration;                // 广告池运行时间的最小值
        @JSONField(name = "maxInterval")
        public int maxDuration;                // 广告池运行时间的最大值
        @JSONField(name = "baseAdCount")
        public int minCacheCount;              // 广告池最低缓存的数量
        @JSONField(name = "times")
        public int stepCount;                  // 间隔时多少步行完  最小间隔60分钟，最大间隔100分钟，5次走完，则每次走(100-60)/5 分钟
        /**
         * A boxed Double, so a JSON object without bidEcpm leaves this null rather than 0.0;
         * readers must null-check it before unboxing.
         */
        @JSONField(name = "bidEcpm")
        public Double bidLimitEcpm;
        public boolean isSuccess() {
            return (this instanceof SuccessPositionConfigItem);
        }
    }

}
