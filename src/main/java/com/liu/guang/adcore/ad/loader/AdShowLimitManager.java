/*
 * Enforces a minimum gap between shows at the same position id. The limits come from
 * GlobalConfigBean and are set per position type and platform. initConfigs rebuilds
 * limitConfigMap, recordAdShow stores each show's elapsedRealtime, and isInShowLimit compares the
 * time since the last recorded show with the configured seconds. Both maps are static and held
 * only in memory, so limits apply after initConfigs and only to shows recorded in the current
 * process.
 */
package com.liu.guang.adcore.ad.loader;

import android.os.SystemClock;

import com.liu.guang.adcore.ad.loader.config.GlobalConfigBean;
import com.liu.guang.base.utils.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告展示间隔限制：记录每个代码位的展示时间，按全局配置判断是否处于展示间隔限制内
 */
public class AdShowLimitManager {
    private static final String LOG = "lgsdk_AD_INTERCEPT";

    //展示间隔-全局时间配置
    private static final Map<String, Map<String, GlobalConfigBean.ImpressionLimitConfigItem>> limitConfigMap = new HashMap<>();


    //----------------------------------------------------------------------------------------------
    // 【动态条件记录区域】
    // 保持间隔的记录字段，仅保存在内存中，kill后会消失
    //----------------------------------------------------------------------------------------------

    private static final Map<String, Long> recordMap = new HashMap<>();


    //----------------------------------------------------------------------------------------------
    // 【配置解析区】
    //----------------------------------------------------------------------------------------------

    /**
     * 解析、处理配置内容：按大类型、平台整理展示间隔限制
     */
    public static void initConfigs(GlobalConfigBean globalConfigBean) {
        LogUtils.logd(LOG, "初始化广告展示时间限制-全局配置");
        // The map is cleared first, so a null config or null limits leaves no limits at all, and a
        // reload drops types that are no longer configured.
        limitConfigMap.clear();
        if (globalConfigBean == null || globalConfigBean.impressionLimits == null) {
            return;
        }
        for (GlobalConfigBean.ImpressionLimitConfig configItem : globalConfigBean.impressionLimits) {
            Map<String, GlobalConfigBean.ImpressionLimitConfigItem> items = new HashMap<>();
            for (GlobalConfigBean.ImpressionLimitConfigItem subItem : configItem.platformLimits) {
                // A platform listed twice under one type keeps its later item, and a type listed
                // twice is wholly replaced by its later entry.
                items.put(subItem.limitedPlatform, subItem);
            }
            LogUtils.logd(LOG, "解析广告展示时间限制，大类型：" + configItem.adPositionType);
            limitConfigMap.put(configItem.adPositionType, items);
        }
    }


    //----------------------------------------------------------------------------------------------
    // 【基础操作函数区】
    //----------------------------------------------------------------------------------------------

    /**
     * 该广告是否处于展示限制时间内
     */
    public static boolean isInShowLimit(AdLoader adLoader) {
        // The lookup uses the position id, not the scene id, so different scenes that share one
        // position id share one interval.
        Long lastShowTime = recordMap.get(adLoader.getPositionId());
        if (lastShowTime == null) {
            LogUtils.logd(LOG, "检查当前广告：" + adLoader.getSceneAdId() + ", 代码位：" +
                    adLoader.getPositionId() +
                    ", 大类型：" + adLoader.getPositionType() +
                    ", 首次展示该物理位广告, 是否触发限制：" + false);
            return false;
        } else {
            Integer configSeconds = getShowLimitSeconds(adLoader, true);
            // With no configured limit the minimum is 0 ms, so a show is blocked only when no time
            // has passed. For example, a 30 s limit gives 30000 ms; a last show 12000 ms ago
            // satisfies 12000 <= 30000, so the show is limited, and it stays limited at exactly
            // 30000 ms.
            long minSeconds = configSeconds == null ? 0 : 1000L * configSeconds;
            long timeGaps = SystemClock.elapsedRealtime() - lastShowTime;//当前时间减去上次展示的时间
            boolean res = timeGaps <= minSeconds;
            LogUtils.logd(LOG, "检查当前广告：" + adLoader.getSceneAdId() +
                    ", 代码位：" + adLoader.getPositionId() +
                    ", 大类型：" + adLoader.getPositionType() +
                    ", 当前展示时间间隔：" + timeGaps + "ms，服务器配置最小展示间隔：" + minSeconds +
                    "ms, 是否触发限制：" + res);
            return res;
        }
    }

    /**
     * 记录展示时间
     */
    public static void recordAdShow(AdLoader adLoader) {
        // Called per show, it overwrites the earlier timestamp, so the interval is always measured
        // from the most recent show.
        String positionId = adLoader.getPositionId();
        long currentTs = SystemClock.elapsedRealtime();
        recordMap.put(positionId, currentTs);
    }


    /**
     * 获取当前场景配置的时间限制
     *
     * @param adLoader  当前与位关联的广告加载类
     * @param shouldLog 是否打印日志
     */
    public static Integer getShowLimitSeconds(AdLoader adLoader, boolean shouldLog) {
        // This returns before getSource is read, so with no config loaded at all a loader is never
        // asked for its source.
        if (checkConfigEmpty()) {
            if (shouldLog) {
                LogUtils.logd(LOG, "服务器[未]配置任何展示间隔限制，当前广告位："
                        + adLoader.getSceneAdId() + ", 代码位：" + adLoader.getPositionId());
            }
            return null;
        }
        String positionType = String.valueOf(adLoader.getPositionType());
        String platform = adLoader.getSource().getSourceType();
        // Both bidding mode and multilevel mode count as bidding when deciding whether
        // limitedBidding applies.
        boolean isBidding = adLoader.isBiddingMode()
                || adLoader.isMultilevelMode();

        Map<String, GlobalConfigBean.ImpressionLimitConfigItem> platformMap = limitConfigMap.get(positionType);
        if (platformMap == null || platformMap.size() == 0) {
            if (shouldLog) {
                LogUtils.logd(LOG, "服务器[未]配置大类型："
                        + positionType + "，的相关展示间隔限制，当前广告位："
                        + adLoader.getSceneAdId() + ", 代码位：" + adLoader.getPositionId());
            }
            return null;
        }
        GlobalConfigBean.ImpressionLimitConfigItem configItem =
                platformMap.get(platform);
        if (configItem == null) {
            if (shouldLog) {
                LogUtils.logd(LOG, "服务器[未]配置类型：" + positionType
                        + ", 平台：" + platform
                        + "，的相关展示间隔限制，当前广告位："
                        + adLoader.getSceneAdId() + ", 代码位：" + adLoader.getPositionId());
            }
            return null;
        }

        //配置限制Bidding或当前不是Bidding时返回配置时间，否则不限制
        if (configItem.limitedBidding || !isBidding) {
            if (shouldLog) {
                LogUtils.logd(LOG, "服务器配置类型：" + positionType
                                + ", 平台：" + platform
                                + "，的展示间隔限制为[" + configItem.limitedTime + "]秒，当前广告位："
                                + adLoader.getSceneAdId(),
                        1);
            }
            return configItem.limitedTime;
        } else {
            if (shouldLog) {
                LogUtils.logd(LOG, "服务器配置类型：" + positionType
                        + ", 平台：" + platform
                        + "，为不限制Bidding, 当前广告位："
                        + adLoader.getSceneAdId() + ", 代码位：" + adLoader.getPositionId());
            }
            return null;
        }

    }

    /**
     * 是否配置展示间隔
     */
    public static boolean hasLimitConfig(AdLoader adLoader) {
        // Logging is off here, and the result is false whenever the lookup yields null, including
        // a bidding loader on a type and platform whose item sets limitedBidding false.
        return getShowLimitSeconds(adLoader, false) != null;
    }

    /**
     * @return 配置是否为空，为空返回true
     */
    private static boolean checkConfigEmpty() {
        return limitConfigMap.size() == 0;
    }

}
