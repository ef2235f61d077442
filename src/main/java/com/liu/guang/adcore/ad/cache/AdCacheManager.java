package com.liu.guang.adcore.ad.cache;

/**
 * 广告缓存设置：接入方可设定缓存广告的最长有效分钟数（LGSdkParams.maxAdCacheMinute）
 */
public class AdCacheManager {
    private static final AdCacheManager DEFAULT = new AdCacheManager();

    /**
     * 缓存广告最长有效分钟，小于 0 表示不限制
     */
    private volatile int maxCacheTime = -1;

    public static AdCacheManager getDefault() {
        return DEFAULT;
    }

    public void setMaxCacheTime(int maxCacheMinute) {
        this.maxCacheTime = maxCacheMinute;
    }

    /**
     * 按最长有效分钟限制配置的缓存有效期
     */
    public int limitCacheTime(int cacheMinute) {
        int max = maxCacheTime;
        return max >= 0 ? Math.min(cacheMinute, max) : cacheMinute;
    }
}
