package com.liu.guang.adcore.ad.cache;

import com.liu.guang.adcore.ad.data.AdInfo;
import com.liu.guang.adcore.ad.loader.AdLoader;

/**
 * 一条可用的广告缓存：广告信息、所在缓存池与更新类型
 */
public class ValidCache {
    /**
     * 所在缓存池：普通池、高价池、共享池、兜底池
     */
    public static final int CACHE_TYPE_NORMAL = 1;
    public static final int CACHE_TYPE_HIGH_ECPM = 2;
    public static final int CACHE_TYPE_SHARE = 3;
    public static final int CACHE_TYPE_BOTTOM = 4;

    private final AdInfo adInfo;
    private final int cacheType;
    private final int updateType;

    public ValidCache(AdLoader adLoader) {
        this(adLoader.getAdInfo(), cacheTypeOf(adLoader), 0);
    }

    public ValidCache(AdInfo adInfo, int cacheType, int updateType) {
        this.adInfo = adInfo;
        this.cacheType = cacheType;
        this.updateType = updateType;
    }

    private static int cacheTypeOf(AdLoader adLoader) {
        if (adLoader.isHighEcpmPoolCache()) {
            return CACHE_TYPE_HIGH_ECPM;
        }
        if (adLoader.isAdCodeSharePoolCache()) {
            return CACHE_TYPE_SHARE;
        }
        if (adLoader.isBottomAdPoolCache()) {
            return CACHE_TYPE_BOTTOM;
        }
        return CACHE_TYPE_NORMAL;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public int getCacheType() {
        return cacheType;
    }

    public int getUpdateType() {
        return updateType;
    }

    public double getEcpm() {
        return adInfo != null ? adInfo.getEcpm() : 0;
    }

    @Override
    public String toString() {
        return "ValidCache{" +
                "cacheType=" + cacheType +
                ", updateType=" + updateType +
                ", ecpm=" + getEcpm() +
                '}';
    }
}
