/*
 * Decides whether an ad statistics event should be intercepted, using three independent rule sets.
 * The first is per-source configs matched by sourceId plus ad position type, the second a list of
 * ad IDs, and the third a list of intercept (session) IDs. shouldIntercept checks them in that
 * order and returns true on the first match. Every method here that stores a config first looks up
 * its sourceId, and then either merges the new position types into the stored config or, in
 * replaceInterceptConfig, removes the old one first. These methods therefore never store a second
 * config for an existing sourceId. The ID lists are managed by their own methods and untouched by
 * the config methods.
 */
package com.liu.guang.adcore.core;

import android.text.TextUtils;

import com.liu.guang.adcore.core.bean.InterceptConfig;
import com.liu.guang.adcore.global.AdPositionType;
import com.liu.guang.base.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 拦截配置助手类, 简化广告SourceId拦截与上报的代理配置实现
 */
public class InterceptStatisticsConfigHelper {

    private static final String TAG = "lgsdk_AD_STATIST";
    /**
     * Source rules, one InterceptConfig per sourceId. Merging mutates the stored object in place,
     * and that object may be one a caller passed in, so a caller holding it sees its position
     * types change.
     */
    private List<InterceptConfig> interceptConfigs = new ArrayList<>();
    /**
     * addInterceptSessionId does not check for duplicates, and List.remove drops only the first
     * occurrence, so an ID added twice still matches after one removal.
     */
    private List<String> interceptSessionIdList = new ArrayList<>();
    /**
     * Ad IDs matched against curAdId; addInterceptAdId keeps entries unique.
     */
    private List<String> interceptAdIdList = new ArrayList<>();

    public InterceptStatisticsConfigHelper() {
    }

    /**
     * 构造函数，自动添加多个拦截配置
     *
     * @param configs 拦截配置数组
     */
    public InterceptStatisticsConfigHelper(InterceptConfig... configs) {
        // A null array keeps the empty list, and null configs or those failing isValid are
        // skipped. When two configs share a sourceId, the first is stored and the later one's
        // position types are copied into it, while the later object itself is not stored. Example:
        // (A,{1}) then (A,{2}) stores one config A with {1,2}.
        if (configs != null) {
            interceptConfigs = new ArrayList<>();
            for (InterceptConfig config : configs) {
                if (config != null && config.isValid()) {
                    InterceptConfig existingConfig = findConfigBySourceId(config.getSourceId());
                    if (existingConfig != null) {
                        // 合并广告位类型，避免重复
                        for (Integer adPosType : config.getAdPosTypes()) {
                            existingConfig.addAdPosType(adPosType);
                        }
                        LogUtils.logd(TAG, "拦截配置已存在sourceId: " + config.getSourceId() + "，已合并广告位类型，当前配置: " + existingConfig.getAdPosTypes());
                    } else {
                        interceptConfigs.add(config);
                        LogUtils.logd(TAG, "新增拦截配置，sourceId: " + config.getSourceId() + "，广告位类型: " + config.getAdPosTypes());
                    }
                }
            }
        }
    }

    /**
     * 添加拦截配置
     *
     * @param config 拦截配置对象
     * @return this 用于链式调用
     */
    public InterceptStatisticsConfigHelper addInterceptConfig(InterceptConfig config) {
        // Applies the constructor's merge rule to the current list, so adding (A,{3}) to a stored
        // (A,{1,2}) yields (A,{1,2,3}) rather than a second entry.
        if (config != null && config.isValid()) {
            InterceptConfig existingConfig = findConfigBySourceId(config.getSourceId());
            if (existingConfig != null) {
                // 合并广告位类型，避免重复
                for (Integer adPosType : config.getAdPosTypes()) {
                    existingConfig.addAdPosType(adPosType);
                }
                LogUtils.logd(TAG, "拦截配置已存在sourceId: " + config.getSourceId() + "，已合并广告位类型，当前配置: " + existingConfig.getAdPosTypes());
            } else {
                interceptConfigs.add(config);
                LogUtils.logd(TAG, "新增拦截配置，sourceId: " + config.getSourceId() + "，广告位类型: " + config.getAdPosTypes());
            }
        }
        return this;
    }

    /**
     * 直接替换拦截配置
     *
     * @param config 拦截配置对象
     * @return this 用于链式调用
     */
    public InterceptStatisticsConfigHelper replaceInterceptConfig(InterceptConfig config) {
        // Unlike addInterceptConfig, the old types are discarded: every config with this sourceId
        // is removed, then the new object is appended. Example: stored (A,{1,2}) replaced by
        // (A,{3}) leaves only (A,{3}). Null or invalid input changes nothing.
        if (config != null && config.isValid()) {
            removeInterceptConfig(config.getSourceId());
            interceptConfigs.add(config);
            LogUtils.logd(TAG, "替换拦截配置，sourceId: " + config.getSourceId() + "，广告位类型: " + config.getAdPosTypes());
        }
        return this;
    }

    /**
     * 批量添加拦截配置
     *
     * @param configs 拦截配置列表
     * @return this 用于链式调用
     */
    public InterceptStatisticsConfigHelper addInterceptConfigs(List<InterceptConfig> configs) {
        // A null list is ignored. Each element goes through addInterceptConfig, so null or invalid
        // ones are skipped and duplicates merged.
        if (configs != null) {
            for (InterceptConfig config : configs) {
                addInterceptConfig(config);
            }
        }
        return this;
    }

    /**
     * Rebuilds the whole config list with the constructor's merge rule. A null array leaves the
     * current configs in place, and the ad ID and intercept ID lists are not affected.
     */
    public InterceptStatisticsConfigHelper setInterceptConfigs(InterceptConfig... configs) {
        if (configs != null) {
            interceptConfigs = new ArrayList<>();
            for (InterceptConfig config : configs) {
                if (config != null && config.isValid()) {
                    InterceptConfig existingConfig = findConfigBySourceId(config.getSourceId());
                    if (existingConfig != null) {
                        // 合并广告位类型，避免重复
                        for (Integer adPosType : config.getAdPosTypes()) {
                            existingConfig.addAdPosType(adPosType);
                        }
                        LogUtils.logd(TAG, "拦截配置已存在sourceId: " + config.getSourceId() + "，已合并广告位类型，当前配置: " + existingConfig.getAdPosTypes());
                    } else {
                        interceptConfigs.add(config);
                        LogUtils.logd(TAG, "新增拦截配置，sourceId: " + config.getSourceId() + "，广告位类型: " + config.getAdPosTypes());
                    }
                }
            }
        }
        return this;
    }

    /**
     * 获取所有拦截配置
     *
     * @return 拦截配置列表
     */
    public List<InterceptConfig> getInterceptConfigs() {
        // Only the list is copied. The elements are the stored InterceptConfig objects, so
        // changing them changes what shouldIntercept matches.
        return new ArrayList<>(interceptConfigs);
    }

    /**
     * 检查指定的sourceId和adPosType是否需要拦截
     *
     * @param sourceId    广告源ID
     * @param adPosType   广告位类型
     * @param curAdId     当前广告id
     * @param interceptId 拦截ID（若传递，则与该拦截ID的广告进行匹配）
     * @return 是否需要拦截
     */
    public boolean shouldIntercept(String sourceId, int adPosType, String curAdId, String interceptId) {
        // Steps run in a fixed order and the first hit returns true. An empty or null argument
        // skips only its own step. Example: with (A,{2}) stored, a call with sourceId A, type 3
        // and a listed adId misses step one and returns true at the ad ID check.
        LogUtils.logd(TAG, "InterceptStatisticsConfigHelper shouldIntercept, sourceId: " + sourceId + ", adPosType: " + adPosType + ", adId: " + curAdId + ", sessionId: " + interceptId);
        if (!TextUtils.isEmpty(sourceId)) {
            for (InterceptConfig config : interceptConfigs) {
                LogUtils.logd(TAG, "拦截配置匹配, config.sourceId: " + config.getSourceId() + ", config.adpostype: " + config.getAdPosTypes());
                // Both conditions must hold; a matching sourceId is not enough when that config
                // lacks the position type.
                if (sourceId.equals(config.getSourceId())
                        && config.containsAdPosType(adPosType)) {
                    return true;
                }
            }
        }

        if (!TextUtils.isEmpty(curAdId)) {
            for (String item : interceptAdIdList) {
                LogUtils.logd(TAG, "拦截配置匹配, adId: " + curAdId + ", item: " + item);
                if (curAdId.equals(item)) {
                    return true;
                }
            }
        }

        if (!TextUtils.isEmpty(interceptId)) {
            for (String item : interceptSessionIdList) {
                LogUtils.logd(TAG, "拦截配置匹配, sessionId: " + interceptId + ", item: " + item);
                if (interceptId.equals(item)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 添加拦截配置，如果sourceId已存在则合并广告位类型，避免重复
     *
     * @param sourceId    广告源ID
     * @param adPosTypes  广告位类型列表
     * @return this 用于链式调用
     */
    public InterceptStatisticsConfigHelper addInterceptConfig(String sourceId, int... adPosTypes) {
        // Calls with an empty sourceId or no position types are ignored. If any given type is -1,
        // the whole ALL_EXCEPT_ALL set is added instead of the listed types. Example: (A, 1, -1)
        // adds exactly the ALL_EXCEPT_ALL types, including 1 only if that set contains it.
        if (!TextUtils.isEmpty(sourceId) && adPosTypes != null && adPosTypes.length > 0) {
            InterceptConfig config = findConfigBySourceId(sourceId);
            if (config != null) {
                // 如果已存在配置，合并广告位类型
                if (containsAll(adPosTypes)) {
                    // 特殊处理：如果要添加全部类型，使用预定义的ALL_EXCEPT_ALL
                    for (int type : AdPositionType.ALL_EXCEPT_ALL) {
                        config.addAdPosType(type);
                    }
                } else {
                    // 添加指定的广告位类型
                    for (int adPosType : adPosTypes) {
                        config.addAdPosType(adPosType);
                    }
                }
            } else {
                // 如果不存在配置，创建新的配置
                InterceptConfig newConfig = InterceptConfig.builder()
                        .sourceId(sourceId)
                        .build();

                if (containsAll(adPosTypes)) {
                    // 特殊处理：如果要添加全部类型，使用预定义的ALL_EXCEPT_ALL
                    for (int type : AdPositionType.ALL_EXCEPT_ALL) {
                        newConfig.addAdPosType(type);
                    }
                } else {
                    // 添加指定的广告位类型
                    for (int adPosType : adPosTypes) {
                        newConfig.addAdPosType(adPosType);
                    }
                }

                interceptConfigs.add(newConfig);
            }
        }
        return this;
    }

    /**
     * 移除指定的拦截配置
     *
     * @param sourceId 广告源ID
     * @return this 用于链式调用
     */
    public InterceptStatisticsConfigHelper removeInterceptConfig(String sourceId) {
        // sourceId must not be null, since equals is called on it. Removing through the iterator
        // lets every matching config be dropped inside the loop without a
        // ConcurrentModificationException.
        LogUtils.logd(TAG, "移除拦截配置, sourceId: " + sourceId);
        Iterator<InterceptConfig> iterator = interceptConfigs.iterator();
        while (iterator.hasNext()) {
            InterceptConfig config = iterator.next();
            if (sourceId.equals(config.getSourceId())) {
                iterator.remove();
            }
        }
        return this;
    }

    /**
     * 移除指定的拦截配置
     *
     * @param sourceId  广告源ID
     * @param adPosType 广告位类型
     * @return this 用于链式调用
     */
    public InterceptStatisticsConfigHelper removeInterceptConfig(String sourceId, int adPosType) {
        // Removes one position type and drops the whole config once none remain. Example:
        // (A,{1,2}) minus 2 keeps (A,{1}), and then minus 1 removes A entirely. An unknown
        // sourceId changes nothing.
        InterceptConfig config = findConfigBySourceId(sourceId);
        if (config != null) {
            config.removeAdPosType(adPosType);
            // 如果该配置没有广告位类型了，则移除整个配置
            if (config.getAdPosTypeCount() == 0) {
                LogUtils.logd(TAG, "移除拦截配置, sourceId: " + sourceId + ", adPosType: " + adPosType);
                interceptConfigs.remove(config);
            }
        }
        return this;
    }

    /**
     * 清空所有拦截配置
     *
     * @return this 用于链式调用
     */
    public InterceptStatisticsConfigHelper clearInterceptConfig() {
        // Clears only the source rules; stored ad IDs and intercept IDs still cause interception.
        LogUtils.logd(TAG, "清空所有拦截配置");
        interceptConfigs.clear();
        return this;
    }

    /**
     * 根据sourceId查找拦截配置
     *
     * @param sourceId 广告源ID
     * @return 拦截配置，如果不存在则返回null
     */
    private InterceptConfig findConfigBySourceId(String sourceId) {
        // Linear scan returning the first config with an equal sourceId. sourceId must be non-null
        // because equals is called on it.
        for (InterceptConfig config : interceptConfigs) {
            if (sourceId.equals(config.getSourceId())) {
                return config;
            }
        }
        return null;
    }

    /**
     * 获取指定sourceId的拦截配置
     *
     * @param sourceId 广告源ID
     * @return 拦截配置对象，如果不存在则返回null
     */
    public InterceptConfig getInterceptConfig(String sourceId) {
        // Returns the stored object itself, so changes made to it alter later shouldIntercept
        // results.
        return findConfigBySourceId(sourceId);
    }

    /**
     * 检查是否有任何拦截配置
     *
     * @return 是否有拦截配置
     */
    public boolean hasInterceptConfig() {
        return !interceptConfigs.isEmpty();
    }

    /**
     * 获取拦截配置的数量
     *
     * @return 拦截配置数量
     */
    public int getInterceptConfigCount() {
        return interceptConfigs.size();
    }

    /**
     * 创建拦截配置的静态工厂方法
     *
     * @param sourceId   广告源ID
     * @param adPosTypes 广告位类型列表
     * @return 创建的拦截配置对象
     */
    public static InterceptConfig createInterceptConfig(String sourceId, int... adPosTypes) {
        // Builds a standalone config that is not added to any helper. A null array leaves it
        // without position types, and -1 anywhere in the array expands to ALL_EXCEPT_ALL.
        InterceptConfig config = InterceptConfig.builder()
                .sourceId(sourceId)
                .build();

        if (adPosTypes != null) {
            if (containsAll(adPosTypes)) {
                // 特殊处理：如果要添加全部类型，使用预定义的ALL_EXCEPT_ALL
                for (int type : AdPositionType.ALL_EXCEPT_ALL) {
                    config.addAdPosType(type);
                }
            } else {
                for (int adPosType : adPosTypes) {
                    config.addAdPosType(adPosType);
                }
            }

        }

        return config;
    }

    /**
     * 辅助方法：检查广告位类型数组是否包含表示全部类型的 -1
     */
    private static boolean containsAll(int[] adPosTypes) {
        // Returns at the first -1, so its position within the array does not matter.
        if (adPosTypes == null) return false;
        for (int adPosType : adPosTypes) {
            if (adPosType == -1) {
                return true;
            }
        }
        return false;
    }

    public void removeInterceptSessionId(String interceptId) {
        if (TextUtils.isEmpty(interceptId)) {
            return;
        }
        LogUtils.logd(null, "removeInterceptSessionId: " + interceptId);
        interceptSessionIdList.remove(interceptId);
    }

    /**
     * Appends even when the ID is already present, unlike addInterceptAdId.
     */
    public void addInterceptSessionId(String interceptId) {
        if (TextUtils.isEmpty(interceptId)) {
            return;
        }
        LogUtils.logd(null, "addInterceptSessionId: " + interceptId);
        interceptSessionIdList.add(interceptId);
    }

    public void removeInterceptAdId(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        LogUtils.logd(null, "removeInterceptAdId: " + adId);
        interceptAdIdList.remove(adId);
    }

    /**
     * Because duplicates are rejected, one removeInterceptAdId call is enough to stop matching
     * that ID.
     */
    public void addInterceptAdId(String adId) {
        if (TextUtils.isEmpty(adId)) return;
        if (interceptAdIdList.contains(adId)) {
            LogUtils.logd(TAG, "拦截配置已存在adId: " + adId);
            return;
        }
        interceptAdIdList.add(adId);
        LogUtils.logd(TAG, "新增拦截配置，adId: " + adId);
    }
}
