/*
 * Declares the high-eCPM counterpart of the normal cache pool, extending ICacheOperate. It has
 * per-position put, get, remove, clear and count operations on higher-priced ad loaders, and reads
 * that skip a given loader.
 */
package com.liu.guang.adcore.ad.loader.cache;

import com.liu.guang.adcore.ad.loader.AdLoader;

public interface IHighEcpmCachePoolOperate extends ICacheOperate{
    /**
     * Interface fields are implicitly public static final, so every implementer shares this key
     * prefix.
     */
    String CACHE_KEY = "AD_POOL_HIGH_ECPM_";

    /**
     * 获取当前可用的且优先级最高的缓存，对于不合规的会主动清掉
     */
    AdLoader getHighCacheJustReadNoShow(String positionId, AdLoader skip, boolean isBidding,
                                        boolean isMergePool);

    /**
     * 获广告源准备好展示，但是上次返回没有展示的广告，标记为下次再读一次
     */
    AdLoader[] getHighCacheJustReadNoShow2(String positionId, AdLoader skip, boolean isMergePool);

    /**
     * 获取当前高价池是否有缓存
     */
    AdLoader getHighEcpmPoolCache(String positionId);

    /**
     * 高价池延迟返回，需要支持手动缓存
     */
    void putHighEcpmPoolCache(String positionId, AdLoader adLoader);

    void removeHighEcpmPoolCache(String positionId, AdLoader skipSourceLoader);

    /**
     * 是否存在缓存
     */
    boolean highEcpmPoolHasCache(String positionId);

    void highEcpmPoolClearCache(String positionId);

    int getCacheCount(String positionId, boolean isMergePool);
}
