package com.liu.guang.adcore.ad.dynamic_ad_id;

import com.liu.guang.adcore.ad.loader.cache.AdConfigCache;
import com.liu.guang.adcore.ad.loader.config.AdSourceIDConfig;

import java.util.Collections;
import java.util.Map;

/**
 * 动态下发的广告源ID配置在内存中的缓存，K: 大写的广告源名
 */
public class DynamicIdCache {
    private static final DynamicIdCache INSTANCE = new DynamicIdCache();

    private volatile Map<String, AdSourceIDConfig> dynamicIdMap = Collections.emptyMap();

    public static DynamicIdCache getInstance() {
        return INSTANCE;
    }

    /**
     * 从本地缓存加载
     */
    public static void init() {
        reload();
    }

    /**
     * 下发了新的配置后重新加载
     */
    public static void reload() {
        INSTANCE.dynamicIdMap = AdConfigCache.getAppSourceConfigJson();
    }

    public Map<String, AdSourceIDConfig> getDynamicIdMap() {
        return dynamicIdMap;
    }

    public AdSourceIDConfig getDynamicIdMap(String adSourceName) {
        return adSourceName == null ? null : dynamicIdMap.get(adSourceName.toUpperCase());
    }
}
