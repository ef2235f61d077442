package com.liu.guang.adcore.ad.cacheNoty;

/**
 * 高价位未使用广告通知
 */
public interface IUsableAdCacheListener {
    /**
     * @param adType             广告位类型
     * @param ecpm               广告 ecpm
     * @param cacheValidTimeLeft 缓存剩余有效时间
     */
    void onUsableAdCaCheNotify(int adType, double ecpm, long cacheValidTimeLeft);
}
