package com.liu.guang.adcore.ad.loader.cache;

import com.liu.guang.adcore.ad.loader.AdLoader;

/**
 * Operations on the bottom cache pool, keyed by position ID. containWaterFallAD chooses whether
 * waterfall loaders count toward the cache count and presence checks. The ICacheOperate members
 * come with it.
 */
public interface IBottomCachePoolOperate extends ICacheOperate {
    String CACHE_KEY = "AD_POOL_BOTTOM_";

    int getCacheCount(String positionId, boolean containWaterFallAD);

    boolean hasCache(String positionId, boolean containWaterFallAD);

    /**
     *  获取广告缓存
     */
    AdLoader getADCache(String positionId);

    /**
     *
     * 放入补位缓存
     *
     */
    void putADCache(String positionId, AdLoader canLoadAD);

    void clearCache(String positionId);
    /**
     * 获取广告缓存，不展示
     */
    AdLoader getADCacheJustReadNoShow(String positionId, AdLoader lastAdLoader, boolean includeBidding, boolean includeHighPriority);
    /**
     * Array-returning counterpart of getADCacheJustReadNoShow, without includeHighPriority.
     */
    AdLoader[] getADCacheJustReadNoShow2(String positionId, AdLoader lastAdLoader, boolean includeBidding);
    void removeADCache(String positionId, AdLoader lastAdLoader);
}
