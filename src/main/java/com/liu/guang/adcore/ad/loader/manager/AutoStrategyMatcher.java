package com.liu.guang.adcore.ad.loader.manager;

import android.text.TextUtils;

import com.liu.guang.adcore.ad.data.AutoStrategyConfig;
import com.liu.guang.adcore.ad.loader.cache.AdConfigCache;
import com.liu.guang.base.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动策略匹配：按 bid 报价找到自动策略表里的 bid 区段，再按代码位 ecpm 找到该区段下的瀑布流区间。
 * 区间都是左闭右开 [low, high)。
 */
public class AutoStrategyMatcher {
    private static final String TAG = "lgsdk_AUTO_STG";

    /**
     * bid 区段匹配结果
     */
    public static class BidConfigResult {
        /**
         * 自动策略ID
         */
        public String autoStrategyId;
        /**
         * 参与匹配的 bid 广告源
         */
        public String bidSourceId;
        /**
         * 参与匹配的 bid 报价
         */
        public double bidEcpm;
        /**
         * 报价为负时用最高价匹配，记录最高价的广告源
         */
        public String bidMaxSourceId;
        /**
         * 最高价的广告源
         */
        public String bidMaxSourceIdBackup;
        /**
         * 所有 bid 的最高价
         */
        public double ecpmMax;
        /**
         * 所有 bid 的平均价
         */
        public double ecpmAvg;
        /**
         * 匹配到的 bid 区段，没有匹配到时为 null
         */
        public AutoStrategyConfig.AutoStrategyConfigItem configItem;

        /**
         * 没有匹配到区段的结果，只带统计需要的值
         */
        public static BidConfigResult newErrorResult(String autoStrategyId, double ecpmMax, double ecpmAvg, String bidMaxSourceId) {
            BidConfigResult result = new BidConfigResult();
            result.autoStrategyId = autoStrategyId;
            result.ecpmMax = ecpmMax;
            result.ecpmAvg = ecpmAvg;
            result.bidSourceId = bidMaxSourceId;
            result.bidMaxSourceIdBackup = bidMaxSourceId;
            return result;
        }

        public String formatToString() {
            return "{autoStrategyId=" + autoStrategyId
                    + ", bidSourceId=" + bidSourceId
                    + ", bidEcpm=" + bidEcpm
                    + ", bid区段=" + (configItem != null ? "[" + configItem.getBidPriceLow() + "," + configItem.getBidPriceHigh() + ")" : "null")
                    + ", 横坐标=" + (configItem != null ? configItem.getAbscissa() : -1)
                    + "}";
        }
    }

    /**
     * 是否有该自动策略的配置表
     */
    public static boolean hasConfig(int autoStrategyType, String autoStrategyId, int adPositionType) {
        return findTables(autoStrategyType, autoStrategyId, adPositionType) != null;
    }

    /**
     * 按 bid 报价匹配 bid 区段：区段的平台列表为空时不限平台
     */
    public static BidConfigResult matchBidConfig(int autoStrategyType, String autoStrategyId, int adPositionType, double bidEcpm, String bidSourceId) {
        AutoStrategyConfig.AutoStrategyConfigTables tables = findTables(autoStrategyType, autoStrategyId, adPositionType);
        if (tables == null || tables.getAdAutoStrategyTables() == null) {
            return null;
        }
        for (AutoStrategyConfig.AutoStrategyConfigItem item : tables.getAdAutoStrategyTables()) {
            if (item == null) {
                continue;
            }
            List<String> platforms = item.getAdPlatforms();
            boolean platformMatch = platforms == null || platforms.isEmpty() || platforms.contains(bidSourceId);
            if (platformMatch && bidEcpm >= item.getBidPriceLow() && bidEcpm < item.getBidPriceHigh()) {
                BidConfigResult result = new BidConfigResult();
                result.autoStrategyId = autoStrategyId;
                result.bidSourceId = bidSourceId;
                result.bidEcpm = bidEcpm;
                result.configItem = item;
                return result;
            }
        }
        return null;
    }

    /**
     * 只匹配 bid 区段，用于补充埋点：没有匹配到区段时也返回结果，其 configItem 为 null
     */
    public static BidConfigResult onlyMatchBidRange(int autoStrategyType, String autoStrategyId, int adPositionType, double bidEcpm, String bidSourceId) {
        BidConfigResult result = matchBidConfig(autoStrategyType, autoStrategyId, adPositionType, bidEcpm, bidSourceId);
        if (result == null) {
            result = new BidConfigResult();
            result.autoStrategyId = autoStrategyId;
            result.bidSourceId = bidSourceId;
            result.bidEcpm = bidEcpm;
        }
        return result;
    }

    /**
     * 按代码位 ecpm 匹配 bid 区段下的瀑布流区间
     */
    public static AutoStrategyConfig.EcpmInterval matchWaterfallConfig(double ecpm, BidConfigResult bidConfigResult) {
        if (bidConfigResult == null || bidConfigResult.configItem == null
                || bidConfigResult.configItem.getAutoStrategyDetails() == null) {
            return null;
        }
        for (AutoStrategyConfig.EcpmInterval interval : bidConfigResult.configItem.getAutoStrategyDetails()) {
            if (interval != null && ecpm >= interval.getEcpmGapLow() && ecpm < interval.getEcpmGapHigh()) {
                return interval;
            }
        }
        return null;
    }

    /**
     * 手工(2)与自动(5)两种策略才有配置表，按策略ID查找
     */
    private static AutoStrategyConfig.AutoStrategyConfigTables findTables(int autoStrategyType, String autoStrategyId, int adPositionType) {
        if (!(autoStrategyType == AutoStrategyConfig.MANUAL_CONFIG || autoStrategyType == AutoStrategyConfig.AUTO_CONFIG)
                || TextUtils.isEmpty(autoStrategyId)) {
            return null;
        }
        AutoStrategyConfig config = AdConfigCache.getAutoStrategyConfigBean();
        if (config == null) {
            LogUtils.logw(TAG, "没有自动策略配置，策略ID[" + autoStrategyId + "]，广告位类型[" + adPositionType + "]");
            return null;
        }
        List<AutoStrategyConfig.AutoStrategyConfigTables> all = new ArrayList<>();
        if (config.getAutoStrategies() != null) {
            all.addAll(config.getAutoStrategies());
        }
        if (config.getAutoV2Strategies() != null) {
            all.addAll(config.getAutoV2Strategies());
        }
        for (AutoStrategyConfig.AutoStrategyConfigTables tables : all) {
            if (tables != null && autoStrategyId.equals(tables.getAutoStrategyId())) {
                return tables;
            }
        }
        LogUtils.logw(TAG, "没有找到自动策略ID[" + autoStrategyId + "]，广告位类型[" + adPositionType + "]的配置");
        return null;
    }
}
