package com.liu.guang.adcore.ad.loader.cache;

import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.ad.loader.AdLoader;

/**
 * Operations on the ad-code share pool. The pool is queried by ad code, position config or
 * position ID plus scene ID, and entries are put, read, removed or cleared. The ICacheOperate
 * members come with it.
 */
public interface IADCodeSharePoolOperate extends ICacheOperate {
    String CACHE_KEY = "AD_CODE_SHARE_POOL_";

    void putADCodeSharePoolCache(String sceneConfigId, AdLoader canLoadAD);

    boolean ADCodeSharePoolHasCache(String adCodeId, PositionConfigBean adPositionConfig);

    AdLoader getADCodeSharePoolCache(String adCodeId, String positionId, String sceneAdId);

    AdLoader getAdAndHelperCodeSharePoolJustReadNoShow(PositionConfigBean adPositionConfig, AdLoader lastAdLoader, boolean includeBidding, boolean includeLowerAdcodeCache);

    /**
     * Same query as the four-flag overload, plus an includeDefaultAdcodeCache flag.
     */
    AdLoader getAdAndHelperCodeSharePoolJustReadNoShow(PositionConfigBean adPositionConfig, AdLoader lastAdLoader, boolean includeBidding, boolean includeLowerAdcodeCache, boolean includeDefaultAdcodeCache);

    /**
     * 是否还有缓存存在于广告云控的广告code池中
     * @param adPositionId
     * @param lgSceneId
     * @return
     */
    @Deprecated
    boolean hasAdCacheInSharePool(String adPositionId, String lgSceneId);

    /**
     * 是否还有缓存存在于广告云控的广告code池中
     * @param positionConfig
     * @return
     */
    boolean hasAdCacheInSharePool(PositionConfigBean positionConfig);

    void removeADCodeSharePoolCache(String positionId, AdLoader lastAdLoader);

    void ADCodeSharePoolClearCache(String positionId);

    /**
     * Array-returning counterpart of the lookup methods, without the lower-adcode flag.
     */
    AdLoader[] getAdAndHelperCodeSharePoolJustReadNoShow2(PositionConfigBean adPositionConfig, AdLoader lastAdLoader, boolean includeBidding);


    AdLoader getADCodeSharePoolJustReadNoShow(String positionId, String adCodeId, String adLgSceneId, AdLoader lastAdLoader, boolean includeBidding, boolean includeHighPriority, boolean includeBottomCacheLoader);

    AdLoader getADCodeSharePoolJustReadNoShow(String positionId, String adCodeId, String adLgSceneId, boolean includeBidding);

    AdLoader[] getADCodeSharePoolJustReadNoShow2(String positionId, String adCodeId, String adLgSceneId, AdLoader lastAdLoader, boolean includeBidding, boolean includeHighPriority);
}
