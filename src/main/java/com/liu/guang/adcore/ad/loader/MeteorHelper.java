/*
 * Handles ads whose source type is "meteor". When one calls back in normal mode, it lowers the
 * price the ad reports to the smaller of its own ecpm and the runner-up's ecpm plus one. The
 * runner-up is looked up first in the cache pool and then in the holder's temporary pool. It also
 * starts material caching for meteor ads, one at a time from checkMeteorAdLoader or over the first
 * N usable entries of a pool in checkAndCache. Static atomic settings from setFilterDspCompareAtom
 * and setCacheCount decide whether the meteor-versus-meteor skip applies and how many ads get
 * cached.
 */
package com.liu.guang.adcore.ad.loader;

import com.liu.guang.adcore.ad.loader.cache.AdConfigCache;
import com.liu.guang.adcore.ad.loader.cache.AdLoaderCache;
import com.liu.guang.adcore.ad.loader.cache.ICachePoolOperate;
import com.liu.guang.adcore.core.LGAdHolder;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.utils.log.LogLevel;
import com.liu.guang.base.utils.log.LogUtils;

import java.math.BigDecimal;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>
 * 流星盘广告帮助类
 *
 */
public class MeteorHelper {

    private static final String TAG = "MeteorHelper";

    // 流星盘价格修正类型
    private static AtomicInteger filterDspCompareAtom;

    /*********************流星盘视频广告缓存 *******************/
    private static final int CACHE_NONE = -1;  // 全不缓存
    private static final int CACHE_ALL = 0;  // 全缓存
    /**
     * Both defaults equal CACHE_ALL, so until setCacheCount stores other values isCacheAll is true
     * and neither checkMeteorAdLoader nor checkAndCache starts any caching.
     */
    public static final int CACHE_COUNT_IN_DEFAULT = 0; // 默认入池缓存的视频数量
    public static final int CACHE_COUNT_OUT_DEFAULT = 0; // 默认出池缓存的视频数量
    // 流星盘入池缓存数量
    private static final AtomicInteger inCacheCountAtom = new AtomicInteger(CACHE_COUNT_IN_DEFAULT);
    // 流星盘出池缓存数量
    private static final AtomicInteger outCacheCountAtom = new AtomicInteger(CACHE_COUNT_OUT_DEFAULT);

    static {
        LogLevel.registerLogLevel("lgsdk_MeteorHelper", 2);
    }

    /**
     * Loaders from other sources are ignored entirely. The price is corrected only in normal mode
     * and only once per loader. The caching step runs even when adHolder is null.
     */
    public static void checkMeteorAdLoader(LGAdHolder adHolder, AdLoader adLoader) {
        if (null != adLoader && null != adLoader.getSource()
                && "meteor".equals(adLoader.getSource().getSourceType())) {
            // 1、流星盘回调价格的修正
            if (null != adHolder) {
                if (adHolder.isNormalMode()) {
                    // 是否已经修正了回调价格，如果已修正，不重复修正
                    if (adLoader.isNeedModifyMeteorCallbackEcpm()) {
                        modifyMeteorCallbackEcpm(adHolder, adLoader);
                    } else {
                        logAdLoader("当前回调的流星盘广告已修正回调价，不重复修正", adLoader, "");
                    }
                } else {
                    if (LGSdk.isDebug()) {
                        LogUtils.logi("lgsdk_AD_LOAD", "流星盘-非实时加载模式，无需修正回调价，loadNode=" + adHolder.isNormalMode());
                    }
                }
            }
            // 2、流星盘视频缓存机制
            if (!isCacheNone() && !isCacheAll()) {
                // Index -1 only shows up in the debug log, marking a single-ad cache request made
                // outside a pool scan.
                checkAndCacheAdLoader(adLoader, -1);
            }
        }
    }

    // 修正流星盘广告的回调价：取自身出价与二价+1中的较小值
    private static void modifyMeteorCallbackEcpm(LGAdHolder adHolder, AdLoader callbackAdloader) {
        if (adHolder == null) {
            return;
        }
        // 当前回调的流星盘广告已经是替换广告了，无需修正ecpm
        if (callbackAdloader.isExchangedAdLoader()) {
            // Exchanged loaders return here without a meteor callback ecpm being set.
            LogUtils.logi("lgsdk_AD_LOAD", "流星盘-当前回调的流星盘广告是已替换广告，无需修正ecpm");
            return;
        }
        // 1、查找广告缓存池中的最高价和二高价
        AdLoader topLoader = null; // 缓存池中的最高价
        AdLoader secondLoader = null; // 缓存池中的二价
        String position = adHolder.getPosition();
        String workerSessionId = adHolder.getSessionId();
        logAdLoader("当前回调的流星盘", callbackAdloader, workerSessionId);
        // Index 0 holds the highest bid and index 1 the second; index 1 may be null, which
        // logAdLoader tolerates.
        AdLoader[] loaders = ExpoolManager.getTopTwoEcpmAdInCachePool(position, adHolder, null, true, true);
        if (loaders != null && loaders[0] != null) {
            topLoader = loaders[0];
            logAdLoader("缓存池最高", topLoader, workerSessionId);
            logAdLoader("缓存池二高", loaders[1], workerSessionId);
            // A strictly higher pooled bid means the callback is not the winner, so nothing is
            // corrected; an equal bid falls through.
            if (loaders[0].getEcpm() > callbackAdloader.getEcpm()) {
                LogUtils.logi("lgsdk_AD_LOAD", "流星盘-当前回调的流星盘广告ecpm低于缓存池最高的，无需修正ecpm");
                return;
            }
            // Example: the callback is a meteor ad at 50. If the pool top is that same loader, or
            // a different non-exchanged meteor ad while correction is on, the second (say 30)
            // becomes the runner-up. A network ad at 50 on top would itself become the runner-up.
            if (loaders[0].equals(callbackAdloader)
                    || isCorrectEcpmIntercept("一价与回调比较", callbackAdloader, loaders[0])) {
                // 如果一高是回调的本身，则取二高
                // 或者一高是非替换流星盘广告，当前广告也是非替换流星盘广告，此时也取二高的
                secondLoader = loaders[1];
            } else {
                // 一高和回调不是一个对象，直接取一高
                secondLoader = loaders[0];
            }
            logAdLoader("缓存池比较后二价", loaders[1], workerSessionId);
        }
        // 2、查找广告临时池中的最高价和二高价
        if (adHolder.getAdCachePool() instanceof ICachePoolOperate) {
            // 获取配置表数据
            AdLoader[] adLoaders = ((ICachePoolOperate) adHolder.getAdCachePool())
                    .getNormalCacheJustReadNoShow2(AdConfigCache.getAdConfigStatus(adHolder.getPosition()), null, true);
            if (adLoaders != null && adLoaders[0] != null) {
                AdLoader tempPoolTopLoader = adLoaders[0];
                logAdLoader("临时池最高", tempPoolTopLoader, workerSessionId);
                logAdLoader("临时池二高", adLoaders[1], workerSessionId);
                if (adLoaders[0].getEcpm() > callbackAdloader.getEcpm()) {
                    LogUtils.logi("lgsdk_AD_LOAD", "流星盘-当前回调的流星盘广告ecpm低于临时池最高的，无需修正ecpm");
                    return;
                }
                // Example: the temporary-pool top is the callback itself, its second bids 40, and
                // secondLoader bids 30; secondLoader becomes the 40 ad. It stays at 30 if the
                // temporary second bids 30 or less.
                if (adLoaders[0].equals(callbackAdloader)) {
                    // 如果临时池一高是回调本身，则二价取缓存池的二价和临时池的二高中的最大值
                    if (adLoaders[1] == null) {
                        // 只有一条广告，取缓存池的二价
                    } else if (secondLoader == null || secondLoader.getEcpm() < adLoaders[1].getEcpm()) {
                        secondLoader = adLoaders[1];
                    }
                } else {
                    // The temp-pool top replaces the current second only if it bids higher. If
                    // both are non-exchanged meteor ads, its runner-up is taken instead, but only
                    // when that bids higher than the current second.
                    if (secondLoader == null || secondLoader.getEcpm() < adLoaders[0].getEcpm()) {
                        if (isCorrectEcpmIntercept("一价与回调比较", callbackAdloader, adLoaders[0])) {
                            if (adLoaders[1] != null
                                    && (secondLoader == null || secondLoader.getEcpm() < adLoaders[1].getEcpm())) {
                                secondLoader = adLoaders[1];
                            }
                        } else {
                            secondLoader = adLoaders[0];
                        }
                    }
                }
            }
        }
        logAdLoader("最终二价", secondLoader, workerSessionId);
        // 3、计算当前回调的流星盘广告的回调价
        if (secondLoader == null) {
            // 没有二价，当前回调就是最高价，取当前的ecpm，并设置好回调价
            LogUtils.logi("lgsdk_AD_LOAD", "流星盘-无二价AdLoader，回调价修正为自身出价" + callbackAdloader.getEcpm());
            // With no competitor anywhere, the reported price equals the ad's own ecpm.
            callbackAdloader.setMeteorCallbackEcpm(callbackAdloader.getEcpm());
        } else {
            // BigDecimal adds the one so the sum is built from the exact decimal forms of the
            // doubles. The runner-up is measured by getEcpmByProperty while the callback uses
            // getEcpm. Example: callback 80, runner-up 45.5 gives min(80, 46.5) = 46.5. A
            // runner-up at 80 gives 81, so the result stays 80.
            double secondEcpm = BigDecimal.valueOf(secondLoader.getEcpmByProperty())
                    .add(BigDecimal.valueOf(1.0)).doubleValue();
            double modifyEcpm = Math.min(callbackAdloader.getEcpm(), secondEcpm); // 取当前的ecpm和二价+1中的最小值
            LogUtils.logi("lgsdk_AD_LOAD", "流星盘-有二价AdLoader，回调价修正为" + modifyEcpm);
            callbackAdloader.setMeteorCallbackEcpm(modifyEcpm);
        }
    }

    private static void logAdLoader(String tag, AdLoader adLoader, String workerSessionId) {
        // Logs only in debug builds and silently skips a null loader.
        if (adLoader != null && LGSdk.isDebug()) {
            LogUtils.logi("lgsdk_AD_LOAD", "流星盘-" + tag
                    + ", source=" + (adLoader.getSource() != null ? adLoader.getSource().getSourceType() : "null")
                    + ", ecpm=" + adLoader.getEcpm() + ", meteorCallbackEcpm=" + adLoader.getMeteorCallbackEcpm()
                    + ", adPosId=" + adLoader.getSceneAdId() + ", adPositionId=" + adLoader.getPositionId()
                    + ", vPosId=" + adLoader.getAdPosId() + ", isBid=" + adLoader.isBiddingMode()
                    + ", sessionId=" + adLoader.getSessionId() + ", workerSessionId=" + workerSessionId);
        }
    }

    /**
     * 是否开启流星盘价格修正
     */
    public static boolean isCorrectEcpm() {
        // Correction counts as on for any type above zero; before the setter first runs the field
        // is null and this returns false.
        return filterDspCompareAtom != null && filterDspCompareAtom.get() > 0;
    }

    /**
     * 价格修正类型是否为2
     */
    public static boolean isCorrectEcpmToLowest() {
        return filterDspCompareAtom != null && filterDspCompareAtom.get() == 2;
    }

    // 回调广告与一价都是非替换的流星盘广告时返回true
    public static boolean isCorrectEcpmIntercept(String tag, AdLoader callbackAdloader, AdLoader topLoader) {
        // Returns true only when correction is on and both loaders are non-exchanged meteor ads.
        // Null loaders, null sources and every other mix return false, so the caller treats the
        // other ad as a real competitor.
        if (isCorrectEcpm()) {
            // 回调的是非替换的流星盘广告
            if (callbackAdloader != null && null != callbackAdloader.getSource()
                    && "meteor".equals(callbackAdloader.getSource().getSourceType())
                    && !callbackAdloader.isExchangedAdLoader()) {
                if (topLoader != null && topLoader.getSource() != null) {
                    String sourceType = topLoader.getSource().getSourceType();
                    if ("meteor".equals(sourceType)
                            && !topLoader.isExchangedAdLoader()) {
                        // 一高是非替换的流星盘广告,当前的也是非替换的流星盘
                        if (LGSdk.isDebug()) {
                            LogUtils.logi(tag, "流星盘价格修正：一价是非替换流星盘，当前AdLoader是非替换流星盘，继续查找下一个非流星盘广告");
                        }
                        return true;
                    } else {
                        if (LGSdk.isDebug()) {
                            LogUtils.logi(tag, "流星盘价格修正：一价是非替换流星盘，当前AdLoader是" + sourceType);
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 设置流星盘价格修正类型
     *
     * @param filterDspCompare 价格修正类型
     */
    public static void setFilterDspCompareAtom(int filterDspCompare) {
        // The first call creates the atomic holding the given value, and later calls reuse it, so
        // readers see null until then.
        if (filterDspCompareAtom == null) {
            filterDspCompareAtom = new AtomicInteger(filterDspCompare);
        }
        filterDspCompareAtom.set(filterDspCompare);
        if (LGSdk.isDebug()) {
            LogUtils.logi(TAG, "流星盘价格修正类型=" + filterDspCompare);
        }
    }

    /**
     * 设置流星盘视频广告缓存数量，0：为全量缓存，-1：不缓存，大于0：为设定缓存数量
     *
     * @param inCacheCount  入池时的缓存数量
     * @param outCacheCount 出池时的缓存数量
     */
    public static void setCacheCount(int inCacheCount, int outCacheCount) {
        // Each count means 0 = cache everything, -1 = cache nothing, and above 0 = how many pool
        // entries to check.
        inCacheCountAtom.set(inCacheCount);
        outCacheCountAtom.set(outCacheCount);
        if (LGSdk.isDebug()) {
            LogUtils.logi(TAG, "流星盘视频缓存模式：inCacheCount="
                    + inCacheCountAtom.get() + ", outCacheCount=" + outCacheCountAtom.get());
        }
    }

    /**
     * 是否全缓存模式
     */
    public static boolean isCacheAll() {
        // A single zero is enough. For example, (0, 3) counts as cache-all, so the per-ad path is
        // skipped even when leaving the pool.
        return inCacheCountAtom.get() == CACHE_ALL || outCacheCountAtom.get() == CACHE_ALL;
    }

    /**
     * 是否不缓存模式
     */
    public static boolean isCacheNone() {
        // Both counts must be -1. With (-1, 3), an out-of-pool check scans up to 3 entries, while
        // an in-pool check gets num = -1 and returns at the num < 1 test.
        return inCacheCountAtom.get() == CACHE_NONE && outCacheCountAtom.get() == CACHE_NONE;
    }

    /**
     * 遍历缓存池中的广告，匹配流星盘广告，进行缓存
     *
     * @param cacheOfPool 缓存池
     * @param isInPool    是否是入池检测
     */
    public static void checkAndCache(Set<AdLoaderCache> cacheOfPool, boolean isInPool) {
        if (null == cacheOfPool || cacheOfPool.size() < 1) {
            LogUtils.logi(TAG, "流星盘视频缓存：缓存池为空");
            return;
        }
        if (LGSdk.isDebug()) {
            LogUtils.logi(TAG, "流星盘视频缓存：当前缓存池 " + cacheOfPool.toString());
        }
        if (isCacheNone() || isCacheAll()) {
            if (LGSdk.isDebug()) {
                LogUtils.logi(TAG, "流星盘视频缓存：无需处理，inCache=" + inCacheCountAtom.get() + ", outCache=" + outCacheCountAtom.get());
            }
            return;
        }
        int num = isInPool ? inCacheCountAtom.get() : outCacheCountAtom.get();
        if (LGSdk.isDebug()) {
            LogUtils.logi(TAG, "流星盘视频缓存：缓存数量=" + num + "，" + (isInPool ? "入池" : "出池"));
        }
        // This catches a side set to -1 while the other side is positive, as well as any other
        // value below one.
        if (num < 1) {
            if (LGSdk.isDebug()) {
                LogUtils.logi(TAG, "流星盘视频缓存：无需处理" + num + "，" + (isInPool ? "入池" : "出池"));
            }
            return;
        }
        // Only entries handed to checkAndCacheAdLoader advance index, so non-meteor ads count
        // toward num but expired or shown ones do not. Example with num = 2 and entries [expired,
        // network, meteor]: the expired one is skipped, the network ad takes index 0, and the
        // meteor ad takes index 1 and is cached before the loop breaks.
        int index = 0; // 已处理的广告数量
        // Which entries come first follows the Set's own iteration order.
        for (AdLoaderCache adCache : cacheOfPool) {
            if (adCache == null || adCache.isExpired()) {
                // 缓存为空或已过期，跳过
                if (LGSdk.isDebug()) {
                    LogUtils.logi(TAG, "流星盘视频缓存：" + index + ">>缓存为空或已过期="
                            + (null != adCache ? adCache.toString() : "null"));
                }
                continue;
            }
            AdLoader adLoader = adCache.adLoader;
            if (adLoader == null || adLoader.isHasTransferShow()) {
                // 广告对象为空或已展示，跳过
                if (LGSdk.isDebug()) {
                    LogUtils.logi(TAG, "流星盘视频缓存：" + index + ">>AdLoader为空或已展示");
                }
                continue;
            }
            if (LGSdk.isDebug()) {
                logAdLoader("流星盘视频缓存：AdLoader信息", adLoader, adLoader.getSessionId());
            }
            checkAndCacheAdLoader(adLoader, index);
            index++; // 下标累计
            if (index >= num) {
                // 缓存数量达到要求，就结束遍历
                if (LGSdk.isDebug()) {
                    LogUtils.logi(TAG, "流星盘视频缓存：已达检测数量，结束");
                }
                break;
            }
        }
        if (LGSdk.isDebug()) {
            LogUtils.logi(TAG, "流星盘视频缓存：本次检测结束");
        }
    }

    // 流星盘视频广告缓存
    public static void checkAndCacheAdLoader(AdLoader adLoader, int index) {
        // startCacheMaterial is called only for meteor loaders that are unshown and have a source.
        // Null, shown, sourceless and non-meteor loaders are only logged.
        if (adLoader == null
                || adLoader.isHasTransferShow()
                || adLoader.getSource() == null) {
            if (LGSdk.isDebug()) {
                LogUtils.logi(TAG, "流星盘视频缓存：" + index + ">>AdLoader为空或已展示或Source为空");
            }
        } else if ("meteor".equals(adLoader.getSource().getSourceType())) {
            if (LGSdk.isDebug()) {
                LogUtils.logi(TAG, "流星盘视频缓存：" + index + ">>开始缓存...");
            }
            adLoader.startCacheMaterial();
        } else {
            if (LGSdk.isDebug()) {
                LogUtils.logi(TAG, "流星盘视频缓存：" + index + ">>非流星盘广告，sourceId=" + adLoader.getSource().getSourceType());
            }
        }
    }

}
