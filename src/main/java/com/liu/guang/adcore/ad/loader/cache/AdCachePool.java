/*
 * Keeps cached ad loaders in sorted concurrent sets, keyed by ad-group cache key, and gives
 * subclasses the protected underStratum operations to put, query, count, remove, clear and
 * transfer them. Lookups, presence checks and counts usually begin by calling arrangeAdLoader.
 * That call evicts expired, delete-marked or already-shown entries and reports a pool event for
 * each. For an evicted bidding entry it also reports a loss against the highest price found in the
 * related pools. Inserts renumber impression order and trim surplus bidding entries against a
 * configured limit. The shared pools are created lazily through a holder class, while factory
 * methods build further pools whose names or log tags carry a caller flag.
 */
package com.liu.guang.adcore.ad.loader.cache;

import android.os.SystemClock;
import android.text.TextUtils;

import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.ad.loader.AdLoader;
import com.liu.guang.adcore.ad.loader.AdShowLimitManager;
import com.liu.guang.adcore.ad.loader.BiddingResultUpload;
import com.liu.guang.adcore.ad.loader.MeteorHelper;
import com.liu.guang.adcore.ad.loader.config.AdConfigCenter;
import com.liu.guang.adcore.ad.statistics.StatisticsHelp;
import com.liu.guang.adcore.ad.statistics.bean.StatisticsAdBean;
import com.liu.guang.adcore.core.LGAdHolder;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.utils.log.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * Abstract base for the pools. Each instance owns its own map, so two pool instances never see
 * each other's entries, even when their keys coincide.
 */
public abstract class AdCachePool {

    /**
     * Returns the shared normal pool. The first call to any of the four shared getters initializes
     * InnerCachePool, which builds all four shared pools at once.
     */
    public static ICachePoolOperate getCachePool() {
        return InnerCachePool.CACHE_POOL;
    }

    public static IHighEcpmCachePoolOperate getHighEcpmCachePool() {
        return InnerCachePool.HIGH_ECPM_CACHE_POOL;
    }

    public static IADCodeSharePoolOperate getAdCodeShareCachePool() {
        return InnerCachePool.AD_CODE_CACHE_POOL;
    }

    public static IBottomCachePoolOperate getBottomCachePool() {
        return InnerCachePool.BOTTOM_CACHE_POOL;
    }

    /**
     * Builds a fresh high-ecpm pool on each call. The flag is appended to the AD_POOL_HIGH_ECPM_
     * prefix, so flag a yields the name AD_POOL_HIGH_ECPM_a, which is passed to the constructor.
     */
    public static IHighEcpmCachePoolOperate newHighEcpmCachePool(String flag) {
        return new AdCachePoolHighEcpm("AD_POOL_HIGH_ECPM_" + flag);
    }

    public static IBottomCachePoolOperate newBottomAdCachePool(String flag) {
        return new AdCachePoolBottom("AD_POOL_BOTTOM_" + flag);
    }

    /**
     * Unlike the two factories above, the flag goes to the constructor without a prefix, together
     * with true.
     */
    public static ICachePoolOperate newCachePool(String flag) {
        return new AdCacheNormalPool(flag, true);
    }

    protected AdCachePool() {
    }

    /**
     * Appends the flag to the log tag, so flag x gives lgsdk_AD_CACHE_POOL$flat$x and this pool's
     * log lines can be told apart from those of the shared pools.
     */
    protected AdCachePool(String flag) {
        AD_LOG_TAG = AD_LOG_TAG + "$flat$" + flag;
    }

    /**
     * 缓存池：key 为广告组的缓存 key，value 为该组的有序缓存集合
     */
    protected final ConcurrentMap<String, ConcurrentSkipListSet<AdLoaderCache>> stringAdLoaderHashMap = new ConcurrentHashMap<>();

    /**
     * Per-instance log tag. Most instance methods log under it, while arrangeAdLoader and the
     * bid-limit check log under the fixed base tag string.
     */
    protected String AD_LOG_TAG = "lgsdk_AD_CACHE_POOL";

    // 是否是临时缓存池
    protected boolean isTempPool = false;

    /**
     * 缓存事件
     * @param loader
     * @param eventType 事件
     * @param reason 失败原因
     */
    private void onCacheEvent(AdLoader loader, int eventType, int reason) {
        // Null loaders are ignored. Otherwise the loader's statistics bean gets a text snapshot of
        // its worker's cache pool. Only event type 3 gets a text reason: delete reasons 4 and 8
        // share one message, 2 and 16 each have their own, and any other reason leaves msg null.
        if (loader == null) {
            return;
        }
        StatisticsAdBean bean = loader.getStatisticsAdBean();
        String tag = null;
        if (loader.getTargetWorker() != null) {
            tag = loader.getTargetWorker().getCacheKey();
        }

        // With no worker, or an empty cache key, the snapshot is skipped, but the event below is
        // still reported, with a null or empty tag.
        if (!TextUtils.isEmpty(tag)) {
            bean.setCachePoolStrWhenAdShow(formatCachePoolToString(tag));
        }

        String msg = null;
        // 3：因删除状态出池
        if (eventType == 3) {
            if (reason == 4 || reason == 8) {
                msg = "请求号重复";
            } else if (reason == 2) {
                msg = "素材重复/回调异常";
            } else if (reason == 16) {
                msg = "素材被替换为流星盘";
            }
        }

        // The event is reported under the worker's cache key, with the loader's position id and
        // the optional message.
        StatisticsHelp.adCachePoolEventStatistic(bean, tag, eventType, loader.getPositionId(), msg);
    }

    /**
     * Evicts unusable entries in place and returns the same set instance, or null for null input.
     * Checks run in a fixed order: expiry first, then delete statuses 4, 8, 2 and 16, then the
     * already-shown flag. An entry matching several conditions is reported once, under the first
     * one it matches.
     */
    protected ConcurrentSkipListSet<AdLoaderCache> arrangeAdLoader(ConcurrentSkipListSet<AdLoaderCache> caches) {
        if (caches == null) {
            return null;
        }
        // Set whenever any entry is evicted. After the loop it triggers the empty-pool hook check
        // and the MeteorHelper refresh.
        boolean needRefresh = false;

        List<AdLoader> removeLoader = null;
        // Holds the position type of the last entry iterated, and that value is what the
        // empty-pool hook receives.
        int positionType = -1;
        // Removing from a ConcurrentSkipListSet while iterating it is allowed. Its iterator is
        // weakly consistent and does not throw ConcurrentModificationException.
        for (AdLoaderCache cache : caches) {
            boolean removeResult = false;
            boolean needRemove = false;
            AdLoader loader = cache.adLoader;
            // priorityS of 0 marks a bidding entry, which gets a loss report when evicted. An
            // entry evicted only for having been shown clears this flag further down, so it gets
            // no report.
            boolean needPutNoWin = loader.getPriorityS() == 0;
            positionType = loader.getPositionType();
            if (cache.isExpired()) {// 过期的缓存，出池

                onCacheEvent(loader, 1, 0);

                // Skip-list removal finds the element by comparison, so it can return false. Such
                // loaders are gathered into removeLoader for a second pass after the loop.
                removeResult = caches.remove(cache);
                needRefresh = true;
                needRemove = true;

                LogUtils.logd("lgsdk_AD_CACHE_POOL", "缓存广告["
                        + loader.getSceneAdId() + "]，代码位["
                        + loader.getPositionId() + "],ecpm："
                        + loader.getEcpmByProperty() + ", 已过期，出池 : " + removeResult);
            } else if (loader.hasDeleteStatus(4)) {// 填充时素材重复
                onCacheEvent(loader, 3, 4);
                removeResult = caches.remove(cache);
                needRefresh = true;
                needRemove = true;
                LogUtils.logd("lgsdk_AD_CACHE_POOL", "缓存广告["
                        + loader.getSceneAdId() + "]，代码位["
                        + loader.getPositionId() + "],ecpm："
                        + loader.getEcpmByProperty() + ", 填充时素材重复，出池");
            } else if (loader.hasDeleteStatus(8)) {// 展示时素材重复
                onCacheEvent(loader, 3, 8);
                removeResult = caches.remove(cache);
                needRefresh = true;
                needRemove = true;
                LogUtils.logd("lgsdk_AD_CACHE_POOL", "缓存广告["
                        + loader.getSceneAdId() + "]，代码位["
                        + loader.getPositionId() + "],ecpm："
                        + loader.getEcpmByProperty() + ", 展示时素材重复，出池");
            } else if (loader.hasDeleteStatus(2)) {// 异常用户，风险代码位
                onCacheEvent(loader, 3, 2);
                removeResult = caches.remove(cache);
                needRefresh = true;
                needRemove = true;
                LogUtils.logd("lgsdk_AD_CACHE_POOL", "缓存广告["
                        + loader.getSceneAdId() + "]，代码位["
                        + loader.getPositionId() + "],ecpm："
                        + loader.getEcpmByProperty() + ", 异常用户，风险代码位，出池");
            } else if (loader.hasDeleteStatus(16)) {// 素材被替换为流星盘
                onCacheEvent(loader, 3, 16);
                removeResult = caches.remove(cache);
                needRefresh = true;
                needRemove = true;
                LogUtils.logd("lgsdk_AD_CACHE_POOL", "缓存广告["
                        + loader.getSceneAdId() + "]，代码位["
                        + loader.getPositionId() + "],ecpm："
                        + loader.getEcpmByProperty() + ", 被替换为流星盘，出池");
            } else {
                // Only an entry with no expiry and no delete status reaches the shown check. An
                // entry that has not been shown is kept.
                if (loader.isHasTransferShow()) {
                    // 已被展示过的不再用缓存
                    onCacheEvent(loader, 2, 0);
                    removeResult = caches.remove(cache);
                    needRefresh = true;
                    needRemove = true;
                    needPutNoWin = false;
                    LogUtils.logd("lgsdk_AD_CACHE_POOL", "缓存广告["
                            + loader.getSceneAdId() + "]，代码位["
                            + loader.getPositionId() + "],ecpm："
                            + loader.getEcpmByProperty() + ", 已被展示过，出池");
                }
            }

            // The loss is priced against the highest of the related pools' head entries or this
            // loader itself, using the tie rules in getHighestEcpmCache.
            if (needRemove && needPutNoWin) {
                // Bidding 广告出池时回传竞败
                AdLoader highestEcpmLoader = getHighestEcpmCache(loader);
                checkAndCallBiddingLoss(cache.adLoader, highestEcpmLoader);
            }
            // A loader whose remove returned false has still been treated as evicted for the event
            // and loss report above. Here it is queued for removal by source session id and
            // position id instead.
            if (needRemove && !removeResult) {
                if(null== removeLoader){
                    removeLoader = new ArrayList<>();
                }
                removeLoader.add(loader);
            }
        }

        if (null != removeLoader && removeLoader.size() != 0) {
            // safeRemove rebuilds the contents of the same set, so caches normally stays the same
            // instance and callers holding it see the result.
            ConcurrentSkipListSet<AdLoaderCache> caches1 = safeRemove(caches, removeLoader);
            if (null != caches1) {
                caches = caches1;
            }
            removeLoader.clear();
        }

        // The empty-pool hook fires only when this call evicted something and left the set empty,
        // not for a set that was simply empty to begin with.
        if (needRefresh) {// 有广告出池后，检查是否已空并刷新流星盘缓存

            if (caches == null || caches.size() == 0) {
                onCacheEmptyByExpiredRemove(positionType);
            }
            // The refresh here passes false, as underStratumRemoveCache does. The transfer path
            // passes true.
            MeteorHelper.checkAndCache(caches, false);
        }

        return caches;
    }

    /**
     * 获取当前价格最高的缓存池信息
     */
    private AdLoader getHighestEcpmCache(AdLoader loader) {
        // Collects the three related keys from the loader's worker: the code-share key and the
        // high-ecpm key, each with its prefix, and the worker's normal key as is. With no worker,
        // none of the keys is filled in from it.
        AdLoaderCache highestCache = null;

        String tag1 = "";
        String tag2 = "";
        String tag3 = "";

        // 代码位共享缓存池
        if (loader.getTargetWorker() != null) {
            tag1 = "AD_CODE_SHARE_POOL_" + loader.getTargetWorker().getAdCodeSharePoolCacheKey();
        }

        // 高价值缓存池
        if (loader.getTargetWorker() != null) {
            tag2 = "AD_POOL_HIGH_ECPM_" + loader.getTargetWorker().getHighEcpmPoolCacheKey();
        }

        if (loader.getTargetWorker() != null) {
            tag3 = loader.getTargetWorker().getNormalCacheKey();
        }

        try {
            // Only this instance's map is searched, so pools held by other instances take no part
            // in the comparison.
            for (String tag : stringAdLoaderHashMap.keySet()) {
                if (tag.equals(tag1) || tag.equals(tag2) || tag.equals(tag3)) {
                    // 只需要这三个缓存池的最高价ecpm信息
                    ConcurrentSkipListSet<AdLoaderCache> caches = stringAdLoaderHashMap.get(tag);
                    if(caches == null || caches.size() == 0){
                        continue;
                    }
                    if (highestCache == null) {
                        // first() is taken as each set's highest-priced entry. If a set is emptied
                        // between the size check and this call, first() throws
                        // NoSuchElementException, and the catch ends the search with whatever was
                        // found so far.
                        highestCache = caches.first();
                    } else {

                        if (highestCache.adLoader.getEcpm() < caches.first().adLoader.getEcpm()) {
                            highestCache = caches.first();
                        }
                    }
                }
            }
        } catch (NoSuchElementException e) {

        }
        // 当前广告价格高于各池最高价时，返回当前广告
        if (highestCache != null && highestCache.adLoader.getEcpm() < loader.getEcpm()) {
            return loader;
        }

        return highestCache != null ? highestCache.adLoader : null;
    }

    /**
     * 以sessionId查询未过期、未展示过的缓存
     * 不对sceneId等有要求
     */
    protected AdLoader getCacheBySessionId(String key, String sessionId, int from) {
        // Returns the first unexpired, unshown loader in set order whose session id equals
        // sessionId and whose mode matches from. Unlike the other getters it does not call
        // arrangeAdLoader, so nothing is evicted or reported here.
        if (sessionId == null) {
            return null;
        }

        if (!stringAdLoaderHashMap.containsKey(key)) {
            return null;
        }

        ConcurrentSkipListSet<AdLoaderCache> caches = stringAdLoaderHashMap.get(key);
        if (caches == null) {
            return null;
        }

        for (AdLoaderCache cache : caches) {
            if (cache.isExpired()) {
                continue;
            }

            AdLoader loader = cache.adLoader;
            if (loader == null || loader.isHasTransferShow()) {
                continue;
            }

            if (!sessionId.equals(loader.getSessionId())) {
                continue;
            }

            if (!isTypeMatch(loader, from)) {
                continue;
            }

            return loader;
        }

        return null;
    }

    private boolean isTypeMatch(AdLoader loader, int from) {
        // from 1 accepts only bidding or multilevel loaders, and any other value accepts only
        // loaders that are neither, so each loader matches exactly one of the two cases.
        if (from == 1) {
            return loader.isBiddingMode() || loader.isMultilevelMode();
        }

        return !loader.isBiddingMode() && !loader.isMultilevelMode();
    }

    /**
     * Reads the same AdConfigCenter flag that checkAndCallBiddingLoss uses to decide whether
     * evicted bidding entries report a loss.
     */
    protected boolean isGetCacheWithoutBidding() {
        return AdConfigCenter.getInstance().isAllBidAdPutCache();
    }

    /**
     * Returns the first usable loader in set order after eviction, or null. When isJustReadNoShow
     * is false, the returned loader's quote count is raised, which later keeps it from being
     * trimmed by the bid-limit check.
     */
    protected AdLoader underStratumGetCache(AdCacheParam param) {
        String key = param.getKey();
        boolean isJustReadNoShow = param.isJustReadNoShow();
        String sceneId = param.getSceneId();
        String vaPosId = param.getVaPosId();
        AdLoader self = param.getSelf();
        boolean isConsiderShowIntervalLimit = param.isConsiderShowIntervalLimit();
        boolean isConsiderBiddingAd = param.isConsiderBiddingAd();
        if (!stringAdLoaderHashMap.containsKey(key)) {
            return null;
        }
        ConcurrentSkipListSet<AdLoaderCache> caches = stringAdLoaderHashMap.get(key);
        if (caches == null || caches.isEmpty()) {
            return null;
        }

        // arrangeAdLoader hands back the same set after evicting, so the loop below walks the live
        // pool contents.
        ConcurrentSkipListSet<AdLoaderCache> alreadyArrange = arrangeAdLoader(caches);
        if (alreadyArrange.isEmpty()) {
            return null;
        }

        // The share-pool restriction applies when the caller sets it in param, or when the key has
        // the AD_CODE_SHARE_POOL_ prefix and the config rejects share-pool use for sceneId.
        boolean onlyUseSelfShareCache = isOnlyUseSelfShareCache(key, sceneId);
        boolean selfListed = false;
        for (AdLoaderCache cache : alreadyArrange) {
            AdLoader loader = cache.adLoader;
            int type = loader.getPositionType();
            // When restricted, an entry passes if its scene id equals sceneId or its ad position
            // id equals vaPosId. It is skipped only when both fail.
            if (param.isOnlyUseSelfShareCache() || onlyUseSelfShareCache) {
                if (TextUtils.isEmpty(loader.getSceneAdId()) || !loader.getSceneAdId().equals(sceneId)) {
                    if (TextUtils.isEmpty(loader.getAdPosId()) || !loader.getAdPosId().equals(vaPosId)) {
                        continue;
                    }
                }
            }
            LogUtils.logi(AD_LOG_TAG, ("searchHighPriorityAdLoader sceneId " + sceneId + ", vaPosId " + vaPosId), 2);
            // With considerBidding off and all-bidding caching on, a bidding entry that was not
            // the highest of its own load is passed over.
            if (!isConsiderBiddingAd && isGetCacheWithoutBidding() && isBiddingButNotHighest(loader)) {
                String target = loader.getTargetWorker() == null ? "" : loader.getTargetWorker().getNormalCacheKey();
                LogUtils.logi(AD_LOG_TAG, "[缓存池]，广告组[" + key + "]，" +
                        "从缓存池查询，" + loader.getPositionId()
                        + ",ecpm: " + loader.getEcpmByProperty()
                        + "「缓存源于：" + target + "」"
                        + ", 所有Bidding放缓存池的模式下，不使用该Bidding广告");
                continue;
            }

            // 相同 ecpm 下按 sceneId / vaPosId 选出优先使用的缓存
            loader = searchHighPriorityAdLoader(param, cache, alreadyArrange).adLoader;
            // 在展示间隔范围内
            if (isConsiderShowIntervalLimit && AdShowLimitManager.isInShowLimit(loader)) {
                LogUtils.logd(AD_LOG_TAG, "[缓存池]，"
                        + "广告组[" + key
                        + "]，[代码位：" + loader.getPositionId()
                        + "], [广告大类型：" + type
                        + "],[sessionId："
                        + loader.getSessionId() + "]展示时间，小于最小展示间隔限制, 本次展示不使用该缓存");
                // When the caller's own loader is held by the interval limit, its limit statistic
                // is held back. It is sent only if a different loader is returned; if the scan
                // returns nothing, it is never sent.
                if (self != null && loader == self) {
                    // 扫描到自己时先记下，最终返回其他缓存时再上报
                    selfListed = true;
                } else {
                    StatisticsHelp.adShowDurationLimit(loader.getStatisticsAdBean(), 1);
                }
                continue;
            }

            if (selfListed) {
                if (loader != self) {
                    StatisticsHelp.adShowDurationLimit(self.getStatisticsAdBean(), 1);
                }
            }

            if (LGSdk.isDebug()) {
                if (isJustReadNoShow) {
                    LogUtils.logi(AD_LOG_TAG,
                            "[缓存池]，广告组[" + key + "]，" +
                                    "从缓存池查询，" + loader.getPositionId()
                                    + "「缓存源于：" + (loader.getTargetWorker() == null ? "" : loader.getTargetWorker().getNormalCacheKey()) + "」");
                } else {
                    LogUtils.logi(AD_LOG_TAG,
                            "[缓存池]，广告组[" + key + "]，" +
                                    "从缓存池获取，" + loader.getPositionId()
                                    + "「缓存源于：" + (loader.getTargetWorker() == null ? "" : loader.getTargetWorker().getNormalCacheKey()) + "」");
                }
            }
            if (LGSdk.isDebug()) {
                LogUtils.logi(AD_LOG_TAG, "[缓存池]，广告组[" + key + "]，" + alreadyArrange.toString());
            }
            // The quote count rises only on a real fetch, so read-only lookups leave later
            // trimming decisions unchanged.
            if (!isJustReadNoShow) {
                loader.addCacheQuoteCount();
            }
            // Sets the returned loader's placement ecpm statistic to -1 on both the read and the
            // fetch path.
            loader.getStatisticsAdBean().setAdPoolCachePlacementEcpm(-1);
            return loader;
        }
        return null;
    }

    /**
     * True only for keys with the code-share prefix where the config says not to use the share
     * pool for the given id. Callers pass either a scene id or a position's ad position id as that
     * id.
     */
    private boolean isOnlyUseSelfShareCache(String key, String sceneId) {
        return key.startsWith("AD_CODE_SHARE_POOL_")
                &&
                AdConfigCenter.getInstance().isNotUseSharePoolCache(sceneId);
    }

    /**
     * 从缓存池获取最多两个缓存广告，0 位置用于展示
     *
     * @param param 缓存查询参数
     * @return 缓存广告数组，未取到的位置为 null
     */
    protected AdLoader[] underStratumGetCache2(AdCacheParam param) {

        String key = param.getKey();
        boolean isJustReadNoShow = param.isJustReadNoShow();
        String sceneId = param.getSceneId();
        String vaPosId = param.getVaPosId();
        AdLoader self = param.getSelf();
        boolean isConsiderShowInteval = param.isConsiderShowIntervalLimit();

        // The array always has two slots. A missing key, an empty set or a set emptied by
        // arrangeAdLoader returns it with both slots null.
        AdLoader[] adLoaders = new AdLoader[2];
        if (stringAdLoaderHashMap.containsKey(key)) {
            int count = 0;
            ConcurrentSkipListSet<AdLoaderCache> caches = stringAdLoaderHashMap.get(key);
            Iterator<AdLoaderCache> iterator = null;
            AdLoaderCache highCache = null;
            if (caches != null && !caches.isEmpty()) {
                caches = arrangeAdLoader(caches);
                if (caches.isEmpty()) {
                    return adLoaders;
                }
                iterator = caches.iterator();
                LogUtils.logi(AD_LOG_TAG, "underStratumGetCache2");
                int i = 0;
                boolean onlyUseSelfShareCache = isOnlyUseSelfShareCache(key, sceneId);
                // i counts accepted loaders, not scanned entries. Entries skipped by the id
                // filter, the interval limit or the ecpm intercept do not use up a slot, and the
                // scan goes on until two are accepted or the set runs out.
                while (iterator.hasNext() && i < 2) {
                    LogUtils.logi(AD_LOG_TAG, "underStratumGetCache2 while index : " + i);
                    AdLoaderCache cache = iterator.next();
                    AdLoader loader = cache.adLoader;

                    boolean broke = false;
                    boolean usePsId = param.isOnlyUseSelfShareCache() || onlyUseSelfShareCache;
                    // The scene or position id filter applies only while slot 0 is still empty.
                    // Once one loader is accepted, the second may have any ids.
                    if (usePsId && i == 0) {
                        if (TextUtils.isEmpty(loader.getSceneAdId()) || !loader.getSceneAdId().equals(sceneId)) {
                            if (TextUtils.isEmpty(loader.getAdPosId()) || !loader.getAdPosId().equals(vaPosId)) {
                                broke = true;
                            }
                        }
                    }

                    if (broke) {
                        continue;
                    }

                    // Interval-limited entries are skipped. When the skipped entry is the caller's
                    // own loader, it is only logged, and this method sends no limit statistic for
                    // it.
                    if (isConsiderShowInteval && AdShowLimitManager.isInShowLimit(loader)) {
                        LogUtils.logd(AD_LOG_TAG, "[缓存池]，"
                                + "广告组[" + key
                                + "]，[代码位：" + loader.getPositionId()
                                + "], [广告大类型：" + loader.getPositionType()
                                + "],[sessionId："
                                + loader.getSessionId() + "]展示时间，小于最小展示间隔限制, 本次展示不使用该缓存");
                        if (self != null && loader == self) {
                            // 扫描到自己时先不上报，遍历结束时统一上报
                            LogUtils.logd("lgsdk_AD_INTERCEPT", "出池时，扫描到自己："
                                    + loader.getSceneAdId() + "，代码位："
                                    + loader.getPositionId() + ", 先不上报限制埋点，遍历结束时统一上报");
                        } else {
                            StatisticsHelp.adShowDurationLimit(loader.getStatisticsAdBean(), 1);
                        }
                    } else {

                        if (LGSdk.isDebug()) {
                            if (isJustReadNoShow) {
                                LogUtils.logi(AD_LOG_TAG,
                                        "[缓存池]，广告组[" + key + "]，" +
                                                "从缓存池查询，" + loader.getPositionId()
                                                + "「缓存源于：" + (loader.getTargetWorker() == null ? "" : loader.getTargetWorker().getNormalCacheKey()) + "」");
                            } else {
                                LogUtils.logi(AD_LOG_TAG,
                                        "[缓存池]，广告组[" + key + "]，" +
                                                "从缓存池获取，" + loader.getPositionId()
                                                + "「缓存源于：" + (loader.getTargetWorker() == null ? "" : loader.getTargetWorker().getNormalCacheKey()) + "」");
                            }
                        }
                        if (LGSdk.isDebug()) {
                            LogUtils.logi(AD_LOG_TAG, "[缓存池]，广告组[" + key + "]，" + caches.toString());
                        }

                        // MeteorHelper compares the candidate with the loader already in slot 0,
                        // which is still null while slot 0 is being filled, and may reject it. A
                        // rejected entry leaves the slot free for the next one.
                        if (MeteorHelper.isCorrectEcpmIntercept(AD_LOG_TAG, adLoaders[0], loader)) {
                            // ecpm 校验拦截时跳过该缓存
                            continue;
                        }

                        // highCache ends up as the last accepted entry, and the priority search
                        // below compares ecpm against it.
                        highCache = cache;
                        adLoaders[i++] = loader;
                        loader.getStatisticsAdBean().setAdPoolCachePlacementEcpm(-1);
                    }
                }
                count = i;
            }

            // Reordering needs at least one accepted loader and a non-empty sceneId or vaPosId.
            // Without ids, the search would just return highCache unchanged.
            if (count > 0 && (!TextUtils.isEmpty(sceneId) || !TextUtils.isEmpty(vaPosId))) {
                // 使用高优策略，0 位置用于展示
                AdLoader priorityAdLoader = searchHighPriorityAdLoader(param, highCache, caches).adLoader;
                // With two loaders there are three cases. If the preferred loader is slot 1 and
                // ties slot 0 on ecpm, the two swap. If it is neither loader and the two tie, it
                // takes slot 0, the old slot 0 moves to slot 1 and the old slot 1 is dropped. If
                // it is neither and they differ, it replaces slot 1.
                if (count == 2) {
                    AdLoader temp = adLoaders[0];
                    AdLoader temp2 = adLoaders[1];
                    if (priorityAdLoader == temp || priorityAdLoader == temp2) {
                        if(temp.getEcpmByProperty() == temp2.getEcpmByProperty() && temp2 == priorityAdLoader){
                            temp2 = temp;
                            temp = priorityAdLoader;
                            adLoaders[0] = temp;
                            adLoaders[1] = temp2;
                        }

                    } else {
                        if(temp.getEcpmByProperty() == temp2.getEcpmByProperty()){
                            adLoaders[0] = priorityAdLoader;
                            adLoaders[1] = temp;
                        }else {
                            adLoaders[1] = priorityAdLoader;
                        }
                    }
                } else {
                    // With one loader, the preferred one fills slot 0, which may be a different
                    // loader from the one accepted.
                    adLoaders[0] = priorityAdLoader;
                }
            }

            // Quote counts are raised for every filled slot, including a loader placed by the
            // priority search that was not among those accepted in the scan.
            if (!isJustReadNoShow) {
                int size = adLoaders.length;
                for (int i = 0; i < size; i++) {
                    if (adLoaders[i] != null) {
                        adLoaders[i].addCacheQuoteCount();
                    }
                }
            }
        }
        return adLoaders;
    }

    /**
     * 在相同eCPM下，优先使用 sceneId / vaPosId 匹配且入池最早的缓存
     */
    private AdLoaderCache searchHighPriorityAdLoader(AdCacheParam param, AdLoaderCache realCache, ConcurrentSkipListSet<AdLoaderCache> caches) {
        String key = param.getKey();
        String sceneId = param.getSceneId();
        String vaPosId = param.getVaPosId();
        boolean isConsiderBiddingAd = param.isConsiderBiddingAd();
        boolean isConsiderShowInteval = param.isConsiderShowIntervalLimit();

        // Without either id there is nothing to rank by, so the given entry is returned as it is.
        if (TextUtils.isEmpty(sceneId) && TextUtils.isEmpty(vaPosId)) {
            return realCache;
        }

        List<AdLoaderCache> caches2 = new ArrayList<>();
        double baseEcpm = realCache.adLoader.getEcpmByProperty();

        // Collects entries whose ecpm equals the reference entry's. It skips expired and shown
        // entries, the reference itself, passed-over bidding entries and interval-limited entries.
        // The scan stops at the first remaining entry with a different ecpm, so it relies on equal
        // prices sitting next to each other in set order.
        for (AdLoaderCache cache : caches) {
            AdLoader loader = cache.adLoader;
            if (loader == null) {
                continue;
            }
            if (cache.isExpired()) {
                continue;
            }
            if (loader.isHasTransferShow()) {
                continue;
            }
            if (cache == realCache) {
                continue;
            }

            if (!isConsiderBiddingAd && isGetCacheWithoutBidding() && isBiddingButNotHighest(loader)) {
                LogUtils.logi(AD_LOG_TAG, "[缓存池]，广告组[" + key + "]，" +
                        "从缓存池查询，" + loader.getPositionId()
                        + "「缓存源于：" + (loader.getTargetWorker() == null ? "" : loader.getTargetWorker().getNormalCacheKey()) + "」"
                        + ", 所有Bidding放缓存池的模式下，不使用该Bidding广告");
                continue;
            }

            // 在展示间隔范围内
            if (isConsiderShowInteval && AdShowLimitManager.isInShowLimit(loader)) {
                continue;
            }
            if (baseEcpm == loader.getEcpmByProperty()) {
                // The reference entry is added once, ahead of the first tie, so the list holds it
                // only when at least one tie exists.
                if (caches2.size() == 0) {
                    caches2.add(realCache);
                }
                caches2.add(cache);
            } else {
                break;
            }
        }
        if (caches2.size() > 0) {
            // 使用广告id最准确的，然后是，最长时间的缓存广告
            Collections.sort(caches2, (o1, o2) -> {
                boolean same = o1.adLoader.getSceneAdId().equals(sceneId);
                boolean same2 = o2.adLoader.getSceneAdId().equals(sceneId);
                boolean o1VivoPosId = o1.adLoader.getAdPosId() != null && o1.adLoader.getAdPosId().equals(vaPosId);
                boolean o2VivoPosId = o2.adLoader.getAdPosId() != null && o2.adLoader.getAdPosId().equals(vaPosId);
                if (same && same2) {
                    if (o1.getCacheTime() < o2.getCacheTime()) {
                        return -1;
                    } else {
                        return 1;
                    }
                } else {
                    if (same == same2) {
                        if (o1VivoPosId && o2VivoPosId) {
                            if (o1.getCacheTime() < o2.getCacheTime()) {
                                return -1;
                            } else {
                                return 1;
                            }
                        } else {
                            if (o1VivoPosId == o2VivoPosId) {
                                if (o1.getCacheTime() < o2.getCacheTime()) {
                                    return -1;
                                } else {
                                    return 1;
                                }
                            } else {
                                if (o1VivoPosId) {
                                    return -1;
                                } else {
                                    return 1;
                                }
                            }
                        }
                    } else if (same) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
            });

            printList(caches2, key, sceneId, vaPosId);

            // The head of the sorted list is returned even when it is the reference entry itself.
            AdLoaderCache first = caches2.get(0);
            LogUtils.logi(AD_LOG_TAG, "[缓存池]，广告组[" + key + "]，有相同ecpm的AdLoader, 优先使用 "
                    + first.adLoader.getSceneAdId() + " 的缓存："
                    + first.adLoader.getPositionId());
            return first;
        }

        LogUtils.logi(AD_LOG_TAG, "[缓存池]，广告组[" + key + "]，" + "无相同ecpm的AdLoader,按原缓存池的顺序展示："
                + realCache.adLoader.getPositionId());
        return realCache;
    }

    /**
     * Logs each ranked tie with its scene id, ad position id, position id, source type, ecpm and
     * raw cache time.
     */
    private void printList(List<AdLoaderCache> caches, String key, String sceneId, String vaPosId) {
        StringBuilder sb = new StringBuilder();
        sb.append("[缓存池]，广告组[");
        sb.append(key);
        sb.append("]，搜索 sceneId=");
        sb.append(sceneId);
        sb.append("&&vaPoaId=");
        sb.append(vaPosId);
        sb.append("最符合的广告，出池排序为：[");

        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
        for (AdLoaderCache cache : caches
        ) {
            sb.append("{sceneId=");
            sb.append(cache.adLoader.getSceneAdId());
            sb.append(",vaPosId=");
            sb.append(cache.adLoader.getAdPosId());
            sb.append(",positionId=");
            sb.append(cache.adLoader.getPositionId());
            sb.append(",adSource=");
            sb.append(cache.adLoader.getSource().getSourceType());
            sb.append(",ecpm=");
            sb.append(cache.adLoader.getEcpm());
            sb.append("入池时间为=");
            sb.append(cache.getCacheTime());
            sb.append("毫秒");
            sb.append("}");
        }
        sb.append("]");
        LogUtils.logi(AD_LOG_TAG, sb.toString());
    }

    /**
     * Removes one loader from the set under key, first through a fresh wrapper compared in the
     * skip list and, if that fails, by loader identity through the rebuilding safeRemove. A null
     * or unknown key, or an empty set, returns without any change or MeteorHelper refresh.
     */
    protected void underStratumRemoveCache(String key, AdLoader adLoader) {
        LogUtils.logi(AD_LOG_TAG, "underStratumRemoveCache key : " + key, 2);
        if (key == null || !stringAdLoaderHashMap.containsKey(key)) {
            return;
        }
        ConcurrentSkipListSet<AdLoaderCache> caches = stringAdLoaderHashMap.get(key);

        if (LGSdk.isDebug()) {
            LogUtils.logi(AD_LOG_TAG, "出池前，[缓存池]，广告组[" + key + "]，" + caches.toString(), 2);
        }

        if (caches.isEmpty()) {
            return;
        }

        // The new wrapper is found only if the set's comparison treats it as equal to the stored
        // entry. Otherwise remove returns false and the keyed safeRemove runs.
        AdLoaderCache cache = AdLoaderCache.newAdLoaderCache(adLoader);
        boolean remove = caches.remove(cache);
        LogUtils.logi(AD_LOG_TAG, "underStratumRemoveCache remove : " + remove, 2);
        if (remove) {
            LogUtils.logi(AD_LOG_TAG, "[缓存池]，广告组[" + key + "]，"
                    + "从缓存池移除，" + adLoader.getPositionId()
                    + "「缓存源于：" + (adLoader.getTargetWorker() == null ? "" : adLoader.getTargetWorker().getNormalCacheKey()) + "」");
            if (LGSdk.isDebug()) {
                LogUtils.logi(AD_LOG_TAG, "出池后，[缓存池]，广告组[" + key + "]，" + caches.toString(), 2);
            }
        } else {
            // That path puts a new set into the map, so the local reference is read again from the
            // map.
            safeRemove(key, caches, cache);
            caches = stringAdLoaderHashMap.get(key);
            if (LGSdk.isDebug()) {
                LogUtils.logi(AD_LOG_TAG, "出池后，[缓存池]，广告组[" + key + "]，" + stringAdLoaderHashMap.get(key).toString(), 2);
            }
        }

        // This runs on the set currently held in the map, including one put there by the
        // fallback.
        MeteorHelper.checkAndCache(caches, false);
    }

    /**
     * Rewrites the set's contents in place, keeping every entry whose source session id and
     * position id pair matches none of the listed loaders. Example: a listed loader (s1, p1) drops
     * every entry carrying s1 and p1, even if there are several. The same instance is returned.
     */
    private ConcurrentSkipListSet<AdLoaderCache> safeRemove(ConcurrentSkipListSet<AdLoaderCache> caches, List<AdLoader> adLoaders) {
        if (adLoaders == null || adLoaders.size() == 0) {
            return caches;
        }
        if (null == caches) {
            return null;
        }
        if (caches.size() == 0) {
            return caches;
        }
        List<AdLoaderCache> caches1 = new ArrayList<>();
        for (AdLoaderCache adLoaderCache : caches) {
            boolean needRemove = false;
            for (AdLoader loader : adLoaders) {
                if (adLoaderCache.adLoader.getSourceSessionId().equals(loader.getSourceSessionId())
                        && adLoaderCache.adLoader.getPositionId().equals(loader.getPositionId())) {

                    needRemove = true;
                    LogUtils.logw(AD_LOG_TAG, "普通移除广告失败，开始尝试再次移除缓存：" + loader.getPositionId());

                    break;
                }
            }
            if (!needRemove) {
                caches1.add(adLoaderCache);
            }
        }

        // The clear and addAll act on the instance the map already holds, unlike the keyed
        // overload below, which stores a new set.
        caches.clear();
        caches.addAll(caches1);

        return caches;
    }

    /**
     * Copies the set, drops the first entry wrapping the very same loader object, and stores a new
     * set under key. If the loader is not found, the map entry is still replaced with an equal
     * copy.
     */
    private void safeRemove(String key, ConcurrentSkipListSet<AdLoaderCache> caches, AdLoaderCache adLoaderCache) {
        if (null == adLoaderCache) {
            return;
        }
        LogUtils.logw(AD_LOG_TAG, "普通移除广告失败，开始尝试再次移除缓存：" + adLoaderCache.adLoader.getPositionId());

        List<AdLoaderCache> list = new ArrayList<>(caches);
        AdLoaderCache temp = null;
        for (AdLoaderCache i : list) {
            if (i.adLoader == adLoaderCache.adLoader) {
                temp = i;
                break;
            }
        }
        if(temp != null){
            list.remove(temp);
        }

        stringAdLoaderHashMap.put(key, new ConcurrentSkipListSet<>(list));
    }

    /**
     * 给普通缓存用的
     */
    protected boolean underStratumNormalHasCache(String key, boolean considerBidding) {
        // Normal-pool check with no scene or position id filter. considerBidding decides whether
        // non-highest bidding entries count.
        return underStratumHasCache(key, null, null, considerBidding, false);
    }

    /**
     * 是否考虑bidding广告由配置决定
     */
    protected boolean underStratumHasCache(String key) {
        // considerBidding is the inverse of the all-bidding-in-cache flag. With that flag on,
        // non-highest bidding entries do not count.
        return underStratumHasCache(key, null, null, !isGetCacheWithoutBidding(), false);
    }

    /**
     * 广告代码位共享缓存池使用
     */
    protected boolean underStratumShareHasCache(String key, String sceneId, String vAdPosId, boolean onlyUseSelfShareCache) {
        return underStratumHasCache(key, sceneId, vAdPosId, !isGetCacheWithoutBidding(), onlyUseSelfShareCache);
    }

    /**
     * 广告代码位共享缓存池使用，多级配置时逐个检查
     */
    protected boolean underStratumShareHasCache(String key, PositionConfigBean configBean) {
        // A null config means there is no cache. A config without a helper bidding group checks
        // the given key, with its ad position id used as the scene id. Otherwise each multi-bid
        // config, and then the config itself, is checked under the code-share key of its own
        // position type, and the first hit returns true.
        if (configBean == null) {
            return false;
        }

        boolean result = false;

        final boolean isMultilevel = configBean.hasHelperBiddingGroup();
        if (!isMultilevel) {
            boolean onlyUseSelfShareCache = isOnlyUseSelfShareCache(key, configBean.getAdPosId());
            result = underStratumShareHasCache(key, configBean.getAdPosId(), configBean.getVAdPosId(), onlyUseSelfShareCache);
        } else {
            List<PositionConfigBean> configList = new ArrayList<>();
            List<PositionConfigBean> multiConfig = configBean.getMultiBidPositionConfigList();
            configList.addAll(multiConfig);
            configList.add(configBean);
            for (PositionConfigBean bean : configList) {
                final boolean isMul = bean.hasHelperBiddingGroup();
                final String key2 = "AD_CODE_SHARE_POOL_" + bean.getAdPositionType();
                // In the multilevel list, a config with no helper bidding group of its own always
                // requires an id match. One that has such a group requires it only when the
                // share-pool config says so.
                boolean onlyUseSelfShareCache = !isMul || isOnlyUseSelfShareCache(key2, bean.getAdPosId());
                result = result | underStratumShareHasCache(key2, bean.getAdPosId(), bean.getVAdPosId(), onlyUseSelfShareCache);
                if (result) {
                    return true;
                }
            }
        }

        return result;
    }

    /**
     * 缓存池中是否存在可用缓存
     *
     * @param key              统一的key
     * @param sceneId          广告sceneId
     * @param vaPosId          广告vaPosId
     * @param isPrepareToShow  是否考虑非最高价的bidding广告
     * @param isSelectShowCode 是否只使用sceneId / vaPosId 匹配的缓存
     * @return 是否存在广告
     */
    protected boolean underStratumHasCache(String key, String sceneId, String vaPosId, boolean isPrepareToShow, boolean isSelectShowCode) {
        // Evicts stale entries first, so a presence query can fire pool events and loss reports.
        // With the id filter on, the first entry matching sceneId or vaPosId answers true. Without
        // it, isPrepareToShow true accepts any remaining entry, and false needs at least one entry
        // that is not a non-highest bidding entry.
        if (key == null) {
            return false;
        }

        if (stringAdLoaderHashMap.containsKey(key)) {
            ConcurrentSkipListSet<AdLoaderCache> adLoaderCaches = stringAdLoaderHashMap.get(key);

            if (adLoaderCaches != null && adLoaderCaches.isEmpty() == false) {
                adLoaderCaches = arrangeAdLoader(adLoaderCaches);
            }

            if (adLoaderCaches == null || adLoaderCaches.isEmpty()) {
                return false;
            }

            boolean useCodeShowId = isSelectShowCode || isOnlyUseSelfShareCache(key, sceneId);

            if (useCodeShowId) {
                for (AdLoaderCache adLoaderCache : adLoaderCaches) {
                    AdLoader adLoader = adLoaderCache.adLoader;

                    // 不考虑非最高价的bidding广告
                    if (!isPrepareToShow && isBiddingButNotHighest(adLoader)) {
                        continue;
                    }

                    if (!TextUtils.isEmpty(adLoader.getSceneAdId()) && adLoader.getSceneAdId().equals(sceneId)) {
                        return true;
                    }

                    if (!TextUtils.isEmpty(adLoader.getAdPosId()) && adLoader.getAdPosId().equals(vaPosId)) {
                        return true;
                    }
                }
            } else {
                if (isPrepareToShow) {
                    return true;
                }

                for (AdLoaderCache adLoaderCache : adLoaderCaches) {
                    AdLoader adLoader = adLoaderCache.adLoader;
                    // Otherwise bidding ads that were not the highest of their load are skipped.
                    if (!isBiddingButNotHighest(adLoader)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * An entry with priorityS 0 whose load did not end with the highest ecpm is passed over. A
     * null loader is never passed over.
     */
    protected boolean isBiddingButNotHighest(AdLoader loader) {
        return loader != null && loader.getPriorityS() == 0 && !loader.isCurrentLoadHighestEcpm();
    }

    /**
     * 是否存在非bidding的缓存
     */
    private boolean underStratumHasCacheWithoutBidding(String key) {
        if (key == null) {
            return false;
        }

        if (stringAdLoaderHashMap.containsKey(key)) {
            ConcurrentSkipListSet<AdLoaderCache> caches = stringAdLoaderHashMap.get(key);
            if (caches != null && caches.isEmpty() == false) {
                caches = arrangeAdLoader(caches);
            }
            List<AdLoaderCache> loaders = new ArrayList<>();
            if (caches != null) {
                for (AdLoaderCache cache : caches) {
                    if (cache.adLoader == null) {
                        continue;
                    }
                    if (cache.adLoader.getPriorityS() > 0) {
                        loaders.add(cache);
                    }
                }
            }
            return loaders.isEmpty() == false;
        }

        return false;
    }

    /**
     * Counts entries after eviction. Example: a bidding entry that was highest of its load, a
     * bidding entry that was not, and a non-bidding entry give 3 with withBidding and 2 without.
     */
    protected int underStratumGetCount(String key, boolean withBidding) {
        if (key == null) {
            return 0;
        }

        if (!stringAdLoaderHashMap.containsKey(key)) {
            return 0;
        }

        ConcurrentSkipListSet<AdLoaderCache> caches = stringAdLoaderHashMap.get(key);
        if (caches != null && caches.isEmpty() == false) {
            caches = arrangeAdLoader(caches);
        }
        List<AdLoaderCache> adLoaders = new ArrayList<>();
        if (caches != null) {
            for (AdLoaderCache loaderCache : caches) {
                if (loaderCache.adLoader == null) {
                    continue;
                }
                if (withBidding) {
                    adLoaders.add(loaderCache);
                } else {
                    if (isBiddingButNotHighest(loaderCache.adLoader)) {
                        continue;
                    }
                    adLoaders.add(loaderCache);
                }
            }
        }

        return adLoaders.size();
    }

    /**
     * Empties the set in place and keeps the key mapped, so holders of the set see it empty. No
     * events, loss reports or MeteorHelper refresh are issued.
     */
    protected void underStratumClear(String key) {
        if (key == null) {
            return;
        }
        LogUtils.logi(AD_LOG_TAG, "[缓存池]，广告组[" + key + "]，" + "清除缓存池");
        if (stringAdLoaderHashMap.containsKey(key)) {
            ConcurrentSkipListSet<AdLoaderCache> caches = stringAdLoaderHashMap.get(key);
            if (caches == null) {
                return;
            }
            caches.clear();

            if (LGSdk.isDebug()) {
                LogUtils.logi(AD_LOG_TAG, "[缓存池]，广告组[" + key + "]，" + caches.toString());
            }
        }
    }

    /**
     * Stores a cache copy of the loader, then renumbers impression order and, where the pool mode
     * requires it, trims surplus bidding entries. Loaders that do not support caching, or that
     * were already shown, are dropped before any change is made.
     */
    protected void underStratumPutCache(String key, AdLoader adLoader) {
        if (adLoader == null) {
            return;
        }
        AdLoader loader = adLoader;
        if (!adLoader.isSupportCache()) {
            // 不支持缓存的广告不入池
            if (LGSdk.isDebug()) {
                LogUtils.logi(AD_LOG_TAG,
                        "[缓存池]，广告组[" + key + "]，" +
                                "此广告类型不支持缓存，" + adLoader.getPositionId()
                                + "「缓存源于：" + (adLoader.getTargetWorker() == null ? "" : adLoader.getTargetWorker().getNormalCacheKey()) + "」");
            }
            return;
        } else if (adLoader.isHasTransferShow()) {
            if (LGSdk.isDebug()) {
                LogUtils.logi(AD_LOG_TAG,
                        "[缓存池]，广告组[" + key + "]，" +
                                "此广告类型已经展示过了，" + adLoader.getPositionId()
                                + "「缓存源于：" + (adLoader.getTargetWorker() == null ? "" : adLoader.getTargetWorker().getNormalCacheKey()) + "」");
            }
            return;
        } else {
            // High-ecpm and bottom pool fills skip the bid count limit. The VAdPosId branch and
            // all other fills keep it.
            boolean needValidityCheck = true;

            LGAdHolder targetWorker = adLoader.getTargetWorker();
            if (targetWorker != null) {
                if (targetWorker.isFillVAdPosIdCacheMode() || targetWorker.isLoadVAdPosIdHostRequest()) {
                    // VAdPosId 缓存
                    loader.setVADPosIdRequest();
                } else if (targetWorker.isFillHighEcpmPoolMode()) {
                    // 高价值缓存
                    loader.setHighEcpmPoolCache();
                    needValidityCheck = false;
                } else if (targetWorker.isFillBottomAdPoolMode()) {
                    // 底部广告
                    loader.setBottomAdPoolCache();
                    needValidityCheck = false;
                }
            }

            // The stored element wraps the result of toCache(), while the limit check and the
            // normal-mode test below still use the original adLoader.
            loader = loader.toCache();
            ConcurrentSkipListSet<AdLoaderCache> caches;
            if (stringAdLoaderHashMap.containsKey(key)) {
                caches = stringAdLoaderHashMap.get(key);
                // ConcurrentHashMap holds no null values, so null here means the key vanished
                // after containsKey. A new set is used instead and mapped by the put below.
                if (caches == null) {
                    caches = new ConcurrentSkipListSet<>();
                }
            } else {
                caches = new ConcurrentSkipListSet<>();
                // putIfAbsent keeps one set per key when two threads insert under a new key at the
                // same time. The thread that loses adopts the winner's set.
                ConcurrentSkipListSet<AdLoaderCache> existing = stringAdLoaderHashMap.putIfAbsent(key, caches);
                if (existing != null) {
                    caches = existing;
                }
            }

            caches.add(AdLoaderCache.newAdLoaderCache(loader));

            if (LGSdk.isDebug()) {
                LogUtils.logi(AD_LOG_TAG,
                        "[缓存池]，广告组[" + key + "]，" +
                                "添加到缓存池，" + loader.getPositionId()
                                + ",ecpm: " + loader.getEcpmByProperty()
                                + " 「缓存源于：" + (loader.getTargetWorker() == null ? "" : loader.getTargetWorker().getNormalCacheKey()) + "」", 2);
            }

            // bid 缓存数量检查
            if (needValidityCheck) {
                checkBidCacheNumberLimit(caches, adLoader);
            }

            // 重新设置展示顺序
            boolean isCorrect = targetWorker != null && targetWorker.isNormalMode() && adLoader.getSucceedLoader() != null;
            correctImpressionOrder(caches, isCorrect ? 1 : 0);

            // Writing the set back also maps a set that was created for a vanished key.
            stringAdLoaderHashMap.put(key, caches);

            if (LGSdk.isDebug()) {
                LogUtils.logi(AD_LOG_TAG, "[缓存池]，广告组[" + key + "]，" + caches.toString(), 2);
            }
        }
    }

    /**
     * Numbers entries in set order, starting from startValue. Example: three entries with
     * startValue 1 get 1, 2 and 3; with 0 they get 0, 1 and 2.
     */
    private void correctImpressionOrder(ConcurrentSkipListSet<AdLoaderCache> caches, int startValue) {
        if (caches == null) {
            return;
        }
        int v = startValue;
        for (AdLoaderCache cache : caches) {
            cache.adLoader.setImpressionOrder(v++);
        }
    }

    /**
     * Returns the live set from the map, not a copy. With withArrange it is cleaned first, and
     * arrangeAdLoader returns the same instance, so changes made by the caller reach the pool. A
     * null or unknown key gives null.
     */
    protected Set<AdLoaderCache> underGetAdLoaderList(String key, boolean withArrange) {
        if (key == null) {
            return null;
        }

        if (!stringAdLoaderHashMap.containsKey(key)) {
            return null;
        }

        ConcurrentSkipListSet<AdLoaderCache> adLoaders = stringAdLoaderHashMap.get(key);
        if (withArrange && adLoaders != null && adLoaders.size() > 0) {
            adLoaders = arrangeAdLoader(adLoaders);
        }
        return adLoaders;
    }

    /**
     * 返回未经过期检查的缓存
     */
    protected Set<AdLoaderCache> underGetAdLoaderList(String key) {
        return underGetAdLoaderList(key, false);
    }

    /**
     * Returns the map's live values view, so later inserts and removals show through it.
     */
    protected Collection<? extends SortedSet<AdLoaderCache>> underGetAllAdLoaderCaches() {
        return stringAdLoaderHashMap.values();
    }


    /**
     * Transfers without tracking shown entries, so every entry in the temporary set is moved,
     * shown or not.
     */
    protected void underRefreshCacheToAdCachePool(String key, Set<AdLoaderCache> fromTempCache) {
        underRefreshCacheToAdCachePool(key, fromTempCache, null);
    }

    /**
     * 刷新临时缓存到公用缓存池
     *
     * @param key            临时缓存池广告组key
     * @param fromTempCache  临时缓存池缓存
     * @param transferedList 已展示过、不再转移的缓存
     */
    protected void underRefreshCacheToAdCachePool(String key, Set<AdLoaderCache> fromTempCache, Set<AdLoaderCache> transferedList) {
        LogUtils.logi(AD_LOG_TAG, "广告组[" + key + "]执行 [临时缓存池] 广告位转移 [公用缓存池]");
        if (fromTempCache == null || fromTempCache.isEmpty()) {
            LogUtils.logi(AD_LOG_TAG, "广告组[" + key + "] [临时缓存池] 空空如也，不用转移", 2);
            return;
        }

        // Shown entries are collected into transferedList first. The copy below then skips
        // everything in that list, including any entries the caller put there beforehand.
        for (AdLoaderCache cache : fromTempCache) {
            if (cache == null) {
                continue;
            }

            if (cache.adLoader.isHasTransferShow() && transferedList != null) {
                transferedList.add(cache);
            }
        }

        LogUtils.logi(AD_LOG_TAG, "[临时缓存池]，广告组[" + key + "]，" + fromTempCache.toString());
        // Gets or creates the target set with putIfAbsent, so concurrent transfers under one new
        // key share a single set.
        ConcurrentSkipListSet<AdLoaderCache> adLoaderCaches = stringAdLoaderHashMap.get(key);
        if (adLoaderCaches == null) {
            adLoaderCaches = new ConcurrentSkipListSet<>();
            ConcurrentSkipListSet<AdLoaderCache> existing = stringAdLoaderHashMap.putIfAbsent(key, adLoaderCaches);
            if (existing != null) {
                adLoaderCaches = existing;
            }
        }
        if (transferedList == null || transferedList.size() == 0) {
            adLoaderCaches.addAll(fromTempCache);
        } else {
            for (AdLoaderCache loaderCache : fromTempCache) {
                if (!transferedList.contains(loaderCache)) {
                    adLoaderCaches.add(loaderCache);
                } else {
                    LogUtils.logw(AD_LOG_TAG, "广告组[" + key + "]执行 [临时缓存池] 广告位转移时，发现一个没有移除成功的Item: " + loaderCache.adLoader.getPositionId() + "，本条跳过转移操作");
                }
            }
        }

        // 检查并限制 bid 缓存数量
        AdLoaderCache loaderCache = fromTempCache.iterator().next();
        checkBidCacheNumberLimit(adLoaderCaches, loaderCache.adLoader);

        if (LogUtils.isLogEnable()) {
            LogUtils.logi(AD_LOG_TAG, "[缓存池]，广告组[" + key + "]，" + adLoaderCaches.toString());
        }

        // The temporary set is emptied after copying, so the entries live only in this pool
        // afterwards, and the caller's Set must support clear.
        fromTempCache.clear();

        if (LogUtils.isLogEnable()) {
            LogUtils.logi(AD_LOG_TAG, "[临时缓存池]，广告组[" + key + "]，" + fromTempCache.toString());
        }

        // Unlike the removal and eviction paths, the refresh after a transfer passes true.
        MeteorHelper.checkAndCache(adLoaderCaches,  true);
    }

    /**
     * 打印普通广告池（不含高价值广告池）
     */
    public String printNormalAdPool(){
        // Lists every key except those with the high-ecpm prefix. printHighEcpmAdPool lists
        // exactly those keys, so the two dumps together cover the whole map.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("普通广告池");
        stringBuffer.append("\n");
        for(String k : stringAdLoaderHashMap.keySet()){
            if(k.startsWith("AD_POOL_HIGH_ECPM_")){
                continue;
            }
            ConcurrentSkipListSet<AdLoaderCache> datas = stringAdLoaderHashMap.get(k);
            if(datas != null){
                stringBuffer.append(k);
                stringBuffer.append("：");
                stringBuffer.append(datas.toString());
                stringBuffer.append("\n");
                stringBuffer.append("\n");
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Compact snapshot used by onCacheEvent: position ids in set order, each followed by a comma.
     * An unknown key gives only the header text.
     */
    public String formatCachePoolToString(String key){
        StringBuilder sb = new StringBuilder();
        sb.append("缓存池");
        ConcurrentSkipListSet<AdLoaderCache> datas = stringAdLoaderHashMap.get(key);
        if(datas != null){
            sb.append("key:");
            sb.append(key);
            sb.append(",");
            for(AdLoaderCache datum: datas){
                sb.append(datum.adLoader.getPositionId());
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * 打印高价值广告池
     */
    public String printHighEcpmAdPool(){
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("高价值广告池");
        stringBuffer.append("\n");
        for(String k : stringAdLoaderHashMap.keySet()){
            if(k.startsWith("AD_POOL_HIGH_ECPM_")){
                ConcurrentSkipListSet<AdLoaderCache> datas = stringAdLoaderHashMap.get(k);
                if(datas != null){
                    stringBuffer.append(k);
                    stringBuffer.append("：");
                    stringBuffer.append(datas.toString());
                    stringBuffer.append("\n");
                    stringBuffer.append("\n");
                }
            }
        }
        return stringBuffer.toString();
    }

    /**
     * 当缓存池清除过期缓存时，广告位缓存空时要考虑的其他事宜
     */
    protected void onCacheEmptyByExpiredRemove(int positionType) {

    }

    /**
     * 检测和进行bidding广告缓存的上报
     */
    private void checkAndCallBiddingLoss(AdLoader loser, AdLoader topLoader) {
        // Sends a loss report only when the all-bidding-in-cache config is on and the evicted
        // loader has priorityS 0 and a worker; in every other case it only logs. The winner passed
        // along can be the loser itself, because getHighestEcpmCache may return the evicted
        // loader.
        if (!AdConfigCenter.getInstance().isAllBidAdPutCache()) {
            LogUtils.logd("lgsdk_AD_LOAD_lgsdk_AD_CACHE_POOL", "缓存广告 [" + loser.getSource().getSourceType()
                    + "],["
                    + loser.getSceneAdId() + " "
                    + loser.getPositionId() + " "
                    + loser.getEcpmByProperty()
                    + "]过期，出池");
            LogUtils.logd("lgsdk_AD_CACHE_POOL", "缓存广告 [" + loser.getSceneAdId() + " "
                    + loser.getPositionId() + "]未启用全部Bidding放缓存池，不需要出池回传竞败");
            return;
        }

        LogUtils.logd("lgsdk_AD_CACHE_POOL", "开始检查上报：出池竞败回传");

        if (loser != null && loser.getPriorityS() == 0) {
            LogUtils.logd("lgsdk_AD_LOAD_lgsdk_AD_CACHE_POOL", "Bidding ["
                    + loser.getSource().getSourceType()
                    + "]缓存广告["
                    + loser.getSceneAdId() + " "
                    + loser.getPositionId() + " "
                    + loser.getEcpmByProperty()
                    + "]过期，出池，并触发回传一阶");
            if (loser.getTargetWorker() != null) {
                BiddingResultUpload.currentBiddingECPMLoss(loser, topLoader);
            } else {
                LogUtils.logw("lgsdk_AD_LOAD_lgsdk_AD_CACHE_POOL", "Bidding 广告过期，出池回传一阶失败：targetWorker 为空");
            }
            LogUtils.logd("lgsdk_AD_LOAD_lgsdk_AD_CACHE_POOL", "Bidding ["
                    + loser.getSource().getSourceType()
                    + "]缓存广告["
                    + loser.getSceneAdId() + " "
                    + loser.getPositionId() + " "
                    + loser.getEcpmByProperty()
                    + "]，回传一阶结束");
        } else {
            // 非Bidding类型
            LogUtils.logd("lgsdk_AD_LOAD_lgsdk_AD_CACHE_POOL", "瀑布流 ["
                    + loser.getSource().getSourceType()
                    + "]缓存广告["
                    + loser.getSceneAdId() + " "
                    + loser.getPositionId() + " "
                    + loser.getEcpmByProperty()
                    + "]过期，出池，非Bidding类型，不触发回传一阶");
        }
    }

    private AdLoader maxEcpm(AdLoader a, AdLoader b) {
        if (a == null || b != null && !(a.getEcpm() >= b.getEcpm())) {
            return b;
        }
        return a;
    }

    /**
     * Trims a pool that holds more entries than the configured bid cache limit. Example with limit
     * 2 and bidding entries priced 50, 40 and 30: 50 and 40 are kept. 30 is removed with a loss
     * report, unless a worker still counts it as a success loader or its quote count is above 0.
     */
    private void checkBidCacheNumberLimit(ConcurrentSkipListSet<AdLoaderCache> adLoaders, AdLoader originAdLoader) {
        if (isTempPool) {
            // 临时缓存池不进行检查
            return;
        }

        if (adLoaders == null || adLoaders.size() < 1) {
            return;
        }

        // With no origin loader given, the head of the set stands in for it in the in-use test
        // below.
        if (originAdLoader == null) {
            originAdLoader = adLoaders.first().adLoader;
        }

        final int limit = AdConfigCenter.getInstance().getBidCacheLimit();
        final int size = adLoaders.size();
        // The trigger counts all entries, but only unshown bidding entries can be trimmed.
        // Non-cache, shown and non-bidding entries always survive, while expired cache entries are
        // removed in this pass whatever the count.
        if (size > limit) {
            ConcurrentSkipListSet<AdLoaderCache> ordered = new ConcurrentSkipListSet<>();
            LogUtils.logd("lgsdk_AD_LOAD", "bid缓存数量检查-开始：数量限制" + limit + ", 当前缓存池数量" + size);
            // The head captured before trimming is the winner in every loss report sent during
            // this pass.
            AdLoaderCache highCache = adLoaders.first();
            List<AdLoaderCache> biddingList = new ArrayList<>();
            for (AdLoaderCache cache : adLoaders) {
                AdLoader loader = cache.adLoader;
                boolean isCache = loader.isCache();
                if (!isCache) {
                    ordered.add(cache);
                } else {
                    if (cache.isExpired()) {
                        // 超时移除
                        boolean remove = adLoaders.remove(cache);
                        LogUtils.logd("lgsdk_AD_CACHE_POOL", "bid缓存数量检查-超时移除：缓存广告["
                                + loader.getSceneAdId() + "]，代码位["
                                + loader.getPositionId() + "],ecpm："
                                + loader.getEcpmByProperty() + "，清除 : " + remove
                                + ", @" + Integer.toHexString(cache.hashCode()));

                        checkAndCallBiddingLoss(loader, highCache.adLoader);
                    } else {
                        if (loader.getPriorityS() == 0 && !loader.isHasTransferShow()) {
                            biddingList.add(cache);
                        } else {
                            ordered.add(cache);
                        }
                    }
                }
            }

            // 按 ecpm 降序，相同时入池时间晚的在前
            Collections.sort(biddingList, (o1, o2) -> {
                if (o1.adLoader.getEcpm() > o2.adLoader.getEcpm()) {
                    return -1;
                } else if (o1.adLoader.getEcpm() < o2.adLoader.getEcpm()) {
                    return 1;
                }
                if (o1.getCacheTime() > o2.getCacheTime()) {
                    return -1;
                }
                return 1;
            });

            LogUtils.logd("lgsdk_AD_CACHE_POOL", "bid缓存数量检查-准备移除：bid缓存广告数量" + biddingList.size());

            // Entries beyond the limit in this ranking become removal candidates. Among equal
            // prices, the newest entries are kept and the oldest are trimmed first.
            if (biddingList.size() > limit) {
                int i = 0;
                for (AdLoaderCache cache : biddingList) {
                    if (++i <= limit) {
                        ordered.add(cache);
                    } else {

                        AdLoader loader = cache.adLoader;
                        // An entry counts as in use when either the origin loader's worker or the
                        // entry's own show-cache worker reports it as a success loader.
                        boolean firstWorkerIsNormalMode = originAdLoader.getTargetWorker() != null && originAdLoader.getTargetWorker().isSuccessLoader(loader);
                        boolean shareWorkerIsNormalMode = loader.getShowCacheAdWorker() != null && loader.getShowCacheAdWorker().isSuccessLoader(loader);
                        boolean isUnderstratumShow = firstWorkerIsNormalMode || shareWorkerIsNormalMode;
                        if (isUnderstratumShow || loader.getCacheQuoteCount() > 0) {
                            // 正在使用或被引用的广告不移除
                            ordered.add(cache);
                            LogUtils.logd("lgsdk_AD_CACHE_POOL", "bid缓存数量检查-正在使用：缓存广告["
                                    + loader.getSceneAdId() + "]，代码位["
                                    + loader.getPositionId() + "],ecpm："
                                    + loader.getEcpmByProperty()
                                    + ", @" + Integer.toHexString(cache.hashCode()));
                        } else {

                            boolean remove = adLoaders.remove(cache);
                            LogUtils.logd("lgsdk_AD_CACHE_POOL", "bid缓存数量检查-超量移除：缓存广告["
                                    + loader.getSceneAdId() + "]，代码位["
                                    + loader.getPositionId() + "],ecpm："
                                    + loader.getEcpmByProperty()
                                    + "，清除 : " + remove
                                    + ", @" + Integer.toHexString(cache.hashCode()));

                            checkAndCallBiddingLoss(loader, highCache.adLoader);
                        }
                    }
                }
            } else {
                ordered.addAll(biddingList);
            }

            // Entries already removed directly from adLoaders are missing from both sets. A
            // rebuild happens only when the counts still differ, for example after a remove that
            // returned false, and an empty kept set never clears the pool.
            if (ordered.size() > 0 && ordered.size() != adLoaders.size()) {
                adLoaders.clear();
                adLoaders.addAll(ordered);
            }

            if (LGSdk.isDebug()) {
                for (AdLoaderCache cache : adLoaders) {
                    AdLoader loader = cache.adLoader;
                    LogUtils.logd("lgsdk_AD_CACHE_POOL", "bid缓存数量检查-完成["
                            + loader.getSceneAdId() + ", " + loader.getPositionId()
                            + ", @" + Integer.toHexString(cache.hashCode())
                            + "], 是否Bidding广告："
                            + (loader.getPriorityS() == 0)
                            + ", 已入池："
                            + ((SystemClock.elapsedRealtime() - cache.getCacheTime()) / 1000)
                            + ("秒, ecpm:" + loader.getEcpm()));
                }
            }
        }
    }

    /**
     * Holder class that the JVM initializes on first access from one of the static getters. That
     * single class initialization creates all four shared pools, and the JVM runs it only once
     * even when several threads call the getters at the same time.
     */
    private static class InnerCachePool {
        private static final IHighEcpmCachePoolOperate HIGH_ECPM_CACHE_POOL = new AdCachePoolHighEcpm();
        private static final ICachePoolOperate CACHE_POOL = new AdCacheNormalPool();
        private static final IADCodeSharePoolOperate AD_CODE_CACHE_POOL = new AdCachePooAdCodeShare();
        private static final IBottomCachePoolOperate BOTTOM_CACHE_POOL = new AdCachePoolBottom();
    }
}
