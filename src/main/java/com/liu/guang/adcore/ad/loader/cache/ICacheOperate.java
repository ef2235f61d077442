package com.liu.guang.adcore.ad.loader.cache;

import com.liu.guang.adcore.ad.loader.AdLoader;

import java.util.Collection;
import java.util.Set;
import java.util.SortedSet;

/**
 * Base contract shared by the cache pools. Its pools hold AdLoaderCache entries in sorted sets,
 * and AdLoaderCache implements Comparable, so such a set without its own comparator follows
 * AdLoaderCache.compareTo. Lookups go by position ID; getCache also takes a request ID and the
 * hash code of the previous loader.
 */
public interface ICacheOperate {

    Collection<? extends SortedSet<AdLoaderCache>> getCacheSets();

    /**
     * 更新或添加缓存到缓存池
     * @param nowRequestPositionId
     * @param canLoadAD
     * */
    void putCache(String nowRequestPositionId, AdLoader canLoadAD);

    String formatCachePoolToString(String positionId);

    Set<AdLoaderCache> getAdLoaderList(String positionId);

    Set<AdLoaderCache> getAdLoaderList(String positionId, boolean containWaterFallAD);

    /**
     * 获取缓存广告
     * @param masterRequestId
     * @param positionId
     * @param lastAdLoaderHashCode
     * */
    AdLoader getCache(String masterRequestId, String positionId, int lastAdLoaderHashCode);

    /**
     * 刷新缓存池，
     * 并将ICacheOperate中的缓存返回到当前实例中
     * */
    void refreshCacheToAdCachePool(String toPositionId, ICacheOperate cacheOperate);
}
