/*
 * Wraps an AdLoader as an entry of a cache pool, recording when it entered the pool on the
 * elapsed-realtime clock and copying that time onto the loader. compareTo supplies the pool order:
 * entries of the same pool type rank by ecpm, non-bidding pairs rank by priority level and weight,
 * and pairs with a bidding loader rank by ecpm and entry time. isExpired decides eviction from the
 * configured lifetimes and, for bidding loaders, from whether a worker still holds the loader.
 * checkIsExpired runs that same check starting from a bare loader.
 */
package com.liu.guang.adcore.ad.loader.cache;

import android.os.SystemClock;

import com.liu.guang.adcore.ad.loader.AdLoader;
import com.liu.guang.adcore.ad.loader.config.AdConfigCenter;
import com.liu.guang.adcore.core.LGAdHolder;
import com.liu.guang.base.utils.log.LogUtils;

import java.util.concurrent.TimeUnit;

/**
 * 广告 在缓存池时的包装类
 */
public class AdLoaderCache implements Comparable<AdLoaderCache> {
    public final AdLoader adLoader;
    /**
     * Entry time in milliseconds on the SystemClock.elapsedRealtime scale, unless a caller passes
     * its own value. Because it counts from boot, wall-clock changes do not affect it. isExpired
     * and getCacheValidTimeLeft subtract it from the current elapsedRealtime.
     */
    private final long cacheTime;
    /**
     * Per-scene log tag, so the pool log lines of different scenes can be told apart.
     */
    private final String tag;

    /**
     * 此缓存广告是否已通知过
     * */
    private boolean hasNotify;

    public boolean isHasNotify() {
        return hasNotify;
    }

    public void setHasNotify(boolean hasNotify) {
        this.hasNotify = hasNotify;
    }

    public long getCacheTime() {
        return this.cacheTime;
    }

    private AdLoaderCache(AdLoader adLoader, long cacheTime) {
        this.adLoader = adLoader;
        this.cacheTime = cacheTime;

        // Writes the same time onto the loader so that checkIsExpired can later rebuild an
        // equivalent wrapper from the loader alone.
        adLoader.setCacheTime(cacheTime);
        hasNotify = false;
        tag = "lgsdk_AD_CACHE_POOL_" + adLoader.getSceneAdId();
    }

    /**
     * 0  表示相等
     * -1 表示新进来的需要放在older的前面
     * 1  表示newer的放在older的后面
     * @param source
     * @return
     */
    @Override
    public int compareTo(AdLoaderCache source) {
        // A negative result puts this entry ahead of source. The three pool branches apply only
        // when both loaders belong to the same pool type; every mixed pair falls through to the
        // bidding or non-bidding rules.
        AdLoader newer = this.adLoader;
        AdLoader older = source.adLoader;
        // 如果两个是同一个canLoadAD，则应该判定为重复了
        if (newer == older) {
            // Only the very same loader instance compares as 0. Every other pair gets a nonzero
            // result, so a sorted set keeps distinct loaders even when their ecpm and time match.
            return 0;
        }

        // 同一缓存池内按ecpm降序，ecpm相同时按入池时间
        if (newer.isAdCodeSharePoolCache() && older.isAdCodeSharePoolCache()) {
            // Within the share pool a higher ecpm comes first: ecpm 30 against 20 returns -1, so
            // the 30 entry sorts ahead. On equal ecpm, the entry whose cacheTime is earlier or
            // equal is put first.
            if (newer.getEcpm() > older.getEcpm()) {
                return -1;
            } else if (newer.getEcpm() < older.getEcpm()) {
                return 1;
            } else {
                if (cacheTime <= source.getCacheTime()) {
                    return -1;
                } else {
                    return 1;
                }
            }
        } else if (newer.isHighEcpmPoolCache() && older.isHighEcpmPoolCache()) {
            // The high-ecpm pool uses the same rule: ecpm descending, then the earlier entry time
            // first.
            if (newer.getEcpm() > older.getEcpm()) {
                return -1;
            } else if (newer.getEcpm() < older.getEcpm()) {
                return 1;
            } else {
                if (cacheTime <= source.getCacheTime()) {
                    return -1;
                } else {
                    return 1;
                }
            }
        } else if (newer.isBottomAdPoolCache() && older.isBottomAdPoolCache()) {
            // The bottom pool also ranks by ecpm descending, then by the earlier entry time.
            if (newer.getEcpm() > older.getEcpm()) {
                return -1;
            } else if (newer.getEcpm() < older.getEcpm()) {
                return 1;
            } else {
                if (cacheTime <= source.getCacheTime()) {
                    return -1;
                } else {
                    return 1;
                }
            }
        }
        // 两个都不是bidding广告时，顺序为：等级 > 权重 > hashCode
        else if (!isBiddingLoader(newer) && !isBiddingLoader(older)) {
            // A lower priority level sorts first, then a lower weight, with hashCode as the last
            // tiebreak. For example, levels 1 and 2 give -1 for the level-1 loader.
            if (newer.getPriorityS() < older.getPriorityS()) {
                return -1;
            } else if (newer.getPriorityS() > older.getPriorityS()) {
                return 1;
            } else {
                if (newer.getWeightL() < older.getWeightL()) {
                    return -1;
                } else if (newer.getWeightL() > older.getWeightL()) {
                    return 1;
                } else {
                    return Integer.compare(newer.hashCode(), older.hashCode());
                }
            }
        } else {
            // 两个广告，其中至少有一个是bidding广告
            if (newer.getEcpm() > older.getEcpm()) {
                // Here, unlike the pool branches, equal ecpm and equal cacheTime fall through to
                // hashCode, and the earlier entry time sorts first.
                return -1;
            } else if (newer.getEcpm() < older.getEcpm()) {
                return 1;
            }
            int byTime = Long.compare(cacheTime, source.getCacheTime());
            if (byTime != 0) {
                return byTime;
            }
            return Integer.compare(newer.hashCode(), older.hashCode());
        }
    }

    /**
     * 是否是Bidding类型的AD
     * @param adLoader
     * @return
     */
    private boolean isBiddingLoader(AdLoader adLoader) {
        // A priority level of 0 marks a bidding loader; a null loader is not treated as bidding.
        return adLoader != null && adLoader.getPriorityS() == 0;
    }

    public static AdLoaderCache newAdLoaderCache(AdLoader loader) {
        // Uses the current elapsedRealtime as the entry time.
        return newAdLoaderCache(loader, SystemClock.elapsedRealtime());
    }

    public static AdLoaderCache newAdLoaderCache(AdLoader loader, long cacheTime) {
        return new AdLoaderCache(loader, cacheTime);
    }

    @Override
    public String toString() {
        return "{"
                +"adPosType="+adLoader.getPositionType()
                +"，level="+adLoader.getPriorityS()
                +"，index="+adLoader.getWeightL()
                +"，positionId="+adLoader.getPositionId()
                +"，adSource="+ adLoader.getSource().getSourceType()
                +"，ecpm="+adLoader.getEcpm()
                +", hasShow=" + adLoader.isHasTransferShow()
                +"}"
                +"「缓存源于："+(adLoader.getTargetWorker() == null ? "" : adLoader.getTargetWorker().getNormalCacheKey())+"」";
    }

    /**
     * Expired means the time in the pool has reached the lifetime in minutes. Example: a 30-minute
     * lifetime gives 1,800,000 ms, so an entry that is 31 minutes (1,860,000 ms) old is expired. A
     * bidding loader uses the global bidding lifetime when all bidding ads are put into the cache;
     * otherwise the position's own lifetime applies.
     */
    public boolean isExpired() {
        // 判断此广告是否是Bidding广告
        boolean isAdBidding = isBiddingLoader(adLoader);

        // 默认采用广告位配置作为缓存过期条件
        int cacheExpiredMinute = adLoader.getCacheExpireTime();

        // 如果此广告为Bidding广告，并设置为了全部Bidding广告入池，获取Bidding广告过期时间配置
        if (isAdBidding && AdConfigCenter.getInstance().isAllBidAdPutCache()
        ) {
            // The global bidding lifetime is used only when the global config is loaded; otherwise
            // the position's lifetime stays in force.
            if (AdConfigCache.getGlobalConfigBean() != null) {
                cacheExpiredMinute = AdConfigCache.getGlobalConfigBean().bidCacheTimeMinute;
            } else {
                cacheExpiredMinute = adLoader.getCacheExpireTime();
            }
        }

        // 当前广告入池时间
        long logTotalTime = SystemClock.elapsedRealtime() - cacheTime;
        LogUtils.logd(tag,"检查缓存池广告["+adLoader.getSceneAdId()+", "+ adLoader.getPositionId() + ", @" + Integer.toHexString(hashCode()) + "]"
                +", 是否Bidding广告："+isAdBidding+ ", 已入池："+logTotalTime/1000 + "秒, "
                + "配置缓存有效期为：" + cacheExpiredMinute + "分钟"
                , 2);
        // 广告缓存有效时间的逻辑：
        // 1. 非Bidding 广告一律以配置的有效期为标准
        // 2. Bidding广告过期后判断是否已经被持有，若被持有，则以广告位配置的有效期为标准
        boolean isExpire = logTotalTime >= TimeUnit.MINUTES.toMillis(cacheExpiredMinute);
        LGAdHolder lastWorker = adLoader.getTargetWorker();
        if (isExpire && isAdBidding) {
            // An expired bidding entry is kept alive while a worker still counts it among its
            // successful loaders. If the target worker is in none of the push-cache, preload or
            // high-ecpm modes, the show-cache worker is asked, falling back to the target worker.
            // Otherwise only the show-cache worker is asked.
            boolean holdByOne = false;
            // 目标worker为实时请求时，持有者取展示缓存的worker，没有则取目标worker
            if (  lastWorker != null
                    && !lastWorker.isPushCacheMode()
                    && !lastWorker.isStartPreLoadMode()
                    && !lastWorker.isPreloadAfterImpressionMode()
                    && !lastWorker.isCacheHighEcpmMode()
                    && !lastWorker.isFillHighEcpmPoolMode()
                    && !lastWorker.isPushCacheAfterAbnormalCheckMode()
            ) {
                LGAdHolder showCacheAdWorker = null;
                if (adLoader.getShowCacheAdWorker() != null) {
                    showCacheAdWorker = adLoader.getShowCacheAdWorker();
                } else {
                    showCacheAdWorker = adLoader.getTargetWorker();
                }
                if (showCacheAdWorker != null) {
                    holdByOne = showCacheAdWorker.isSuccessLoader(adLoader);
                }
                LogUtils.logd(tag,"实时请求缓存广告判断，缓存是否被持有 " + holdByOne, 2);
            } else {
                if (adLoader.getShowCacheAdWorker() != null) {
                    if (adLoader.getShowCacheAdWorker().isSuccessLoader(adLoader)) {
                        holdByOne = true;
                    }
                }
                LogUtils.logd(tag,"纯缓存广告判断，缓存是否被持有 " + holdByOne
                        , 2);
            }
            // 如果被持有，则按普通广告判断
            if (holdByOne) {
                // A held entry is judged again by the position's lifetime. With a 10-minute
                // bidding lifetime and a 30-minute position lifetime, an entry held at 15 minutes
                // is not expired.
                cacheExpiredMinute = adLoader.getCacheExpireTime();
                isExpire = logTotalTime >= TimeUnit.MINUTES.toMillis(cacheExpiredMinute);
                LogUtils.logd(tag,"Bidding广告[" + adLoader.getSceneAdId() + ", " + adLoader.getPositionId() + "]"
                        + ", 已过期但被[持有], 重新读取广告缓存有效期, 为：" + cacheExpiredMinute + "分钟"
                        + "，是否过期：" + isExpire
                );
            } else {
                LogUtils.logd(tag,"Bidding广告[" + adLoader.getSceneAdId() + ", " + adLoader.getPositionId() + "]检测到过期"
                                + "，Bidding 过期配置：[" + cacheExpiredMinute + "]分钟"
                );
            }
        } else if (isExpire) {
            // 非BID过期
            LogUtils.logd(tag,"广告[" + adLoader.getSceneAdId() + ", " + adLoader.getPositionId() + "]检测到过期"
                    + "，广告 过期配置：[" + cacheExpiredMinute + "]分钟"
            );
        }
        return isExpire;
    }

    /**
     * 获取剩余的有效时间（毫秒）
     * @return
     */
    public long getCacheValidTimeLeft() {
        // Uses only the position's lifetime, not the bidding setting. Example: 30 minutes with 10
        // elapsed leaves 1,200,000 ms, and a negative remainder is clamped to 0.
        long logTotalTime = SystemClock.elapsedRealtime() - cacheTime;
        long validTime = adLoader.getCacheExpireTime() * 60000L;
        return Math.max(0, validTime - logTotalTime);
    }

    /**
     * 判断缓存是否过期
     * @param adLoader
     * @return
     */
    public static boolean checkIsExpired(AdLoader adLoader) {
        // A null loader, or one whose cache time is 0, is reported as not expired.
        if (null == adLoader || adLoader.getCacheTime() == 0) {
            return false;
        }
        // 创建缓存
        AdLoaderCache adLoaderCache = AdLoaderCache.newAdLoaderCache(adLoader, adLoader.getCacheTime());
        // Rebuilding the wrapper with the loader's stamped time lets the full isExpired rules
        // apply, including the bidding hold check. The constructor writes the same time back onto
        // the loader.
        return adLoaderCache.isExpired();
    }
}
