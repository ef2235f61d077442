/*
 * Keeps fallback ad loaders in pools keyed by "AD_POOL_BOTTOM_" plus a group name, using the same
 * inherited AdCachePool helpers as the code-share pool. Unlike that pool, lookups pass no scene or
 * virtual position ids, and counts and has-cache checks pass a justKeepUnique flag straight
 * through. When removal of expired entries leaves a pool empty, the override restarts
 * BottomAdPoolLoader to refill it, and isGetCacheWithoutBidding is overridden to return false for
 * this pool.
 */
package com.liu.guang.adcore.ad.loader.cache;

import com.liu.guang.adcore.ad.loader.AdLoader;
import com.liu.guang.adcore.ad.loader.BottomAdPoolLoader;
import com.liu.guang.base.utils.log.LogUtils;

import java.util.Collection;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * 兜底广告池
 */
public final class AdCachePoolBottom extends AdCachePool implements IBottomCachePoolOperate {
    /**
     * Appends the pool name to the inherited log tag after super() has set it.
     */
    public AdCachePoolBottom() {
        super();
        AD_LOG_TAG += "$兜底广告池";
    }

    /**
     * This constructor hands the string to super(dummy) and leaves AD_LOG_TAG without the suffix.
     */
    public AdCachePoolBottom(final String dummy) {
        super(dummy);
    }

    @Override
    public AdLoader[] getADCacheJustReadNoShow2(String biggestGroupName, final AdLoader self, final boolean considerShowIntervalLimit) {
        // Scene and virtual position ids are set to null explicitly, and bidding ads are always
        // considered in this two-slot read.
        return underStratumGetCache2(AdCacheParam.AdCacheParamBuilder.newBuilder("AD_POOL_BOTTOM_" + biggestGroupName)
                .withJustReadNoShow(true).withSceneId(null).withVaPosId(null).withSelf(self)
                .withConsiderShowIntervalLimit(considerShowIntervalLimit).withConsiderBiddingAd(true).build());
    }

    @Override
    public AdLoader getADCacheJustReadNoShow(String biggestGroupName, final AdLoader self, final boolean considerShowIntervalLimit, final boolean considerBiddingAd) {
        // This single-result peek sets no scene ids at all and passes the caller's bidding flag.
        return underStratumGetCache(AdCacheParam.AdCacheParamBuilder.newBuilder("AD_POOL_BOTTOM_" + biggestGroupName)
                .withJustReadNoShow(true).withSelf(self).withConsiderShowIntervalLimit(considerShowIntervalLimit).withConsiderBiddingAd(considerBiddingAd).build());
    }

    @Override
    public AdLoader getADCache(String biggestGroupName) {
        // Builds the param with justReadNoShow false and no other option.
        return underStratumGetCache(AdCacheParam.AdCacheParamBuilder.newBuilder("AD_POOL_BOTTOM_" + biggestGroupName)
        .withJustReadNoShow(false).build());
    }

    @Override
    public void putADCache(String biggestGroupName, final AdLoader adLoader) {
        // The loader is marked as a bottom-pool entry before storing, so it must not be null;
        // putCache also comes through here.
        adLoader.setBottomAdPoolCache();
        underStratumPutCache("AD_POOL_BOTTOM_" + biggestGroupName, adLoader);
    }

    @Override
    public void removeADCache(String biggestGroupName, final AdLoader adLoader) {
        underStratumRemoveCache("AD_POOL_BOTTOM_" + biggestGroupName, adLoader);
    }

    @Override
    public boolean hasCache(String biggestGroupName, boolean justKeepUnique) {
        // justKeepUnique passes straight to the inherited normal has-cache check.
        return underStratumNormalHasCache("AD_POOL_BOTTOM_" + biggestGroupName, justKeepUnique);
    }

    @Override
    public int getCacheCount(String biggestGroupName, boolean justKeepUnique) {
        // Counts with the same justKeepUnique meaning as hasCache.
        return underStratumGetCount("AD_POOL_BOTTOM_" + biggestGroupName, justKeepUnique);
    }

    @Override
    public void clearCache(String biggestGroupName) {
        underStratumClear("AD_POOL_BOTTOM_" + biggestGroupName);
    }

    @Override
    public AdLoader getCache(final String biggestGroupName, final String smallerGroupName, final int ordinal) {
        return getCacheBySessionId("AD_POOL_BOTTOM_" + biggestGroupName, smallerGroupName, ordinal);
    }

    @Override
    public void putCache(final String biggestGroupName, final AdLoader adLoader) {
        // Routed through putADCache so the loader gets the bottom-pool mark.
        putADCache(biggestGroupName, adLoader);
    }

    @Override
    public Set<AdLoaderCache> getAdLoaderList(final String biggestGroupName) {
        return underGetAdLoaderList("AD_POOL_BOTTOM_" + biggestGroupName);
    }

    @Override
    public Set<AdLoaderCache> getAdLoaderList(String biggestGroupName, boolean justReadNoShow) {
        return underGetAdLoaderList("AD_POOL_BOTTOM_" + biggestGroupName, justReadNoShow);
    }

    @Override
    public Collection<? extends SortedSet<AdLoaderCache>> getCacheSets() {
        return underGetAllAdLoaderCaches();
    }

    @Override
    public void refreshCacheToAdCachePool(final String biggestGroupName, final ICacheOperate source) {
        // The source gets the bare group name and adds its own prefix in getAdLoaderList.
        underRefreshCacheToAdCachePool("AD_POOL_BOTTOM_" + biggestGroupName, source.getAdLoaderList(biggestGroupName));
    }

    @Override
    public String formatCachePoolToString(String biggestGroupName) {
        // Same layout as the code-share pool's string with its own label; a missing pool gives
        // only the label.
        String key = "AD_POOL_BOTTOM_" + biggestGroupName;
        StringBuilder builder = new StringBuilder("兜底广告池");
        ConcurrentSkipListSet<AdLoaderCache> set = stringAdLoaderHashMap.get(key);
        if (set != null) {
            builder.append("key:");
            builder.append(key);
            builder.append(",");
            for (AdLoaderCache cache : set) {
                AdLoader adLoader = cache.adLoader;
                builder.append(adLoader.getPositionId());
                builder.append(",");
            }
        }
        return builder.toString();
    }

    @Override
    protected void onCacheEmptyByExpiredRemove(int adPositionType) {
        LogUtils.logd(AD_LOG_TAG, "缓存过期后，对应类型的池子为空，补充兜底池填充时机");
        // Triggers the loader's config refresh and restart whatever the emptied position type was.
        BottomAdPoolLoader.getInstance().refreshConfigAndStart();
    }

    @Override
    protected boolean isGetCacheWithoutBidding() {
        return false;
    }
}
