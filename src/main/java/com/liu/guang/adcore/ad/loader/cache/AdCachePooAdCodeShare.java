/*
 * Holds ad loaders in pools shared across ad code positions, one pool per ad position type under
 * the key "AD_CODE_SHARE_POOL_" plus that type, and hands storage, lookup, removal and clearing to
 * the inherited AdCachePool helpers with that key. Read-only lookups build an AdCacheParam with
 * justReadNoShow true, while getADCodeSharePoolCache builds it with false. The helper-aware
 * lookups first query the pool for the position's own type, then query each helper bidding
 * position with onlyUseSelfShareCache forced to true, and keep the highest ecpm, preferring the
 * position's own result on ties. The hasAdCacheInSharePool overloads scan the inherited
 * stringAdLoaderHashMap for a loader whose worker matches a scene id, trying the position and then
 * its helpers until one matches.
 */
package com.liu.guang.adcore.ad.loader.cache;

import android.text.TextUtils;
import android.util.Pair;

import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.ad.loader.AdLoader;
import com.liu.guang.adcore.ad.loader.config.AdConfigCenter;
import com.liu.guang.adcore.core.LGAdHolder;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * 通过代码位共享的广告池。
 *  池子用 "AD_CODE_SHARE_POOL_" + 广告位类型 作为key
 */
public final class AdCachePooAdCodeShare extends AdCachePool implements IADCodeSharePoolOperate {
    /**
     * AD_LOG_TAG is inherited, so the suffix is appended after super() has set it, and every log
     * line from this pool carries the suffix.
     */
    public AdCachePooAdCodeShare() {
        super();
        AD_LOG_TAG += "$代码位共享广告池";
    }

    /**
     * Simplest peek: the builder gets no self loader, show-interval or self-only option, so those
     * stay at whatever the builder defaults to.
     */
    @Override
    public AdLoader getADCodeSharePoolJustReadNoShow(final String adType, final String sceneAdId, final String vAdPosId, final boolean considerBiddingAd) {
        return underStratumGetCache(AdCacheParam.AdCacheParamBuilder.newBuilder("AD_CODE_SHARE_POOL_" + adType)
                .withJustReadNoShow(true).withSceneId(sceneAdId).withVaPosId(vAdPosId).withConsiderBiddingAd(considerBiddingAd).build());
    }

    @Override
    public AdLoader getADCodeSharePoolJustReadNoShow(final String adType, final String sceneAdId, final String vAdPosId, final AdLoader self,
                                                     final boolean considerShowIntervalLimit, final boolean onlyUseSelfShareCache, final boolean considerBiddingAd) {
        return underStratumGetCache(AdCacheParam.AdCacheParamBuilder.newBuilder("AD_CODE_SHARE_POOL_" + adType)
                .withJustReadNoShow(true).withSceneId(sceneAdId).withVaPosId(vAdPosId).withSelf(self).withOnlyUseSelfShareCache(onlyUseSelfShareCache)
                .withConsiderShowIntervalLimit(considerShowIntervalLimit).withConsiderBiddingAd(considerBiddingAd).build());
    }

    /**
     * Passes onlyUseSelfShareCache as false, so the position's own lookup may return entries of
     * other positions in the same type pool.
     */
    @Override
    public AdLoader getAdAndHelperCodeSharePoolJustReadNoShow(PositionConfigBean config, AdLoader self, boolean considerShowIntervalLimit, boolean considerBiddingAd) {
        //广告策略是否优先自身 是否考虑展示间隔限制
        return getAdAndHelperCodeSharePoolJustReadNoShow(config, self, false, considerShowIntervalLimit, considerBiddingAd);
    }

    /**
     * 获取自身和辅助广告位的共享池缓存，并取ecpm最高的结果
     * 同时检测是否有辅助位然后从自身和辅助位中取最高ecpm，ecpm相同时优先自身
     */
    @Override
    public AdLoader getAdAndHelperCodeSharePoolJustReadNoShow(PositionConfigBean config, AdLoader self, boolean onlyUseSelfShareCache, boolean considerShowIntervalLimit, boolean considerBiddingAd) {
        //1.自身共享缓存池
        AdLoader finalCache = AdCachePool.getAdCodeShareCachePool().getADCodeSharePoolJustReadNoShow(String.valueOf(config.getAdPositionType()), config.getAdPosId(), config.getVAdPosId(), self, considerShowIntervalLimit, onlyUseSelfShareCache, considerBiddingAd);
        // finalCache comes from the pool of the position's own type, filtered by its own position
        // and virtual position ids, and is null when nothing is usable; it is the fallback result
        // if no helper does better.
        if (finalCache != null) {
            LogUtils.logd(AD_LOG_TAG, "广告位[" + config.getAdPosId() + "]，找到可用的共享池缓存：[" + finalCache.getPositionId() + "], ecpm: " + finalCache.getEcpm());
        } else {
            LogUtils.logd(AD_LOG_TAG, "广告位[" + config.getAdPosId() + "]没有可用的共享池缓存");
        }

        //2.是否辅助广告位也有拥有共享缓存
        if (config.hasHelperBiddingGroup()) {
            LogUtils.logd(AD_LOG_TAG, "当前广告位有辅助竞价位，开始检查辅助竞价位是否有可用共享池缓存");
            // Tracks the helper result with the highest ecpm; the strict comparison means that on
            // equal ecpm the helper earlier in the list is kept.
            AdLoader bestHelpCache = null;
            List<PositionConfigBean> helperConfigList = config.getMultiBidPositionConfigList();
            for (PositionConfigBean helperConfig: helperConfigList) {
                // Helpers are always queried with onlyUseSelfShareCache true, so each helper only
                // contributes entries of its own position, while self and both consider flags pass
                // through unchanged.
                AdLoader helpCache = AdCachePool.getAdCodeShareCachePool().getADCodeSharePoolJustReadNoShow(String.valueOf(helperConfig.getAdPositionType()), helperConfig.getAdPosId(), helperConfig.getVAdPosId(), self, considerShowIntervalLimit, true, considerBiddingAd);
                //取得辅助位当中ecpm最高的
                if (helpCache != null) {
                    if (bestHelpCache == null || bestHelpCache.getEcpm() < helpCache.getEcpm()) {
                        bestHelpCache = helpCache;
                    }
                }
            }

            // The own result wins when its ecpm is not below the best helper's, e.g. own 12 vs
            // helper 12 returns own, own 10 vs helper 15 returns the helper, and a null own result
            // always yields the helper.
            if (bestHelpCache != null) {
                //自身缓存ecpm不低于辅助位时优先使用自身缓存
                if (finalCache != null && !(finalCache.getEcpm() < bestHelpCache.getEcpm())) {
                    LogUtils.logd(AD_LOG_TAG, "辅助竞价位[" + bestHelpCache.getPositionId() + "], ecpm : " + bestHelpCache.getEcpm() + " 低于自身广告位缓存：[" + finalCache.getPositionId() + "], ecpm ：" + finalCache.getEcpm() + "，优先使用自身缓存");
                    return finalCache;
                } else {
                    LogUtils.logd(AD_LOG_TAG, "使用辅助竞价位[" + bestHelpCache.getSceneAdId() + "]的可用缓存[" + bestHelpCache.getPositionId() + "]，ecpm：" + bestHelpCache.getEcpm() + "代替自身广告位");
                    return bestHelpCache;
                }
            } else {
                LogUtils.logd(AD_LOG_TAG, "当前广告位[" + config.getAdPosId() + "]所有辅助位也没有可用共享池缓存");
            }
        }
        // Reached when there is no helper group or no helper had a cache, so the own result is
        // returned as is, possibly null.
        return finalCache;
    }

    /**
     * 取共享池缓存，结果为数组：[0]为缓存广告，[1]为外部缓存
     * @return 缓存数组
     */
    @Override
    public AdLoader[] getADCodeSharePoolJustReadNoShow2(final String adType, final String sceneAdId, final String vAdPosId, final AdLoader self, final boolean onlyUseSelfShareCache, final boolean considerShowIntervalLimit) {
        // Unlike the single-result peeks, this always considers bidding ads; the returned array
        // must have at least two slots because callers read both indexes.
        return underStratumGetCache2(AdCacheParam.AdCacheParamBuilder.newBuilder("AD_CODE_SHARE_POOL_" + adType)
                .withJustReadNoShow(true).withSceneId(sceneAdId).withVaPosId(vAdPosId).withSelf(self).withOnlyUseSelfShareCache(onlyUseSelfShareCache)
                .withConsiderShowIntervalLimit(considerShowIntervalLimit).withConsiderBiddingAd(true).build());
    }

    /**
     * 取自身和辅助广告位共享池缓存中的最优结果，自身缓存ecpm不低于辅助位时优先取自身缓存
     */
    @Override
    public AdLoader[] getAdAndHelperCodeSharePoolJustReadNoShow2(PositionConfigBean config, AdLoader self, boolean considerShowIntervalLimit) {
        //1.自身共享缓存池
        AdLoader[] finalCaches = AdCachePool.getAdCodeShareCachePool().getADCodeSharePoolJustReadNoShow2(String.valueOf(config.getAdPositionType()), config.getAdPosId(), config.getVAdPosId(), self, false, considerShowIntervalLimit);
        // onlyUseSelfShareCache is false for the own lookup, so slot 0 may hold another position's
        // entry from the same type pool; slot 1 is left as the external cache found for the
        // position.
        if (finalCaches[0] != null) {
            LogUtils.logd(AD_LOG_TAG, "广告位[" + config.getAdPosId() + "]，找到可用的共享池缓存：[" + finalCaches[0].getPositionId() + "], ecpm: " + finalCaches[0].getEcpm());
        } else {
            LogUtils.logd(AD_LOG_TAG, "广告位[" + config.getAdPosId() + "]没有可用的共享池缓存");
        }

        //2.是否辅助广告位也有拥有共享缓存
        if (config.hasHelperBiddingGroup()) {
            LogUtils.logd(AD_LOG_TAG, "当前广告位有辅助竞价位，开始检查辅助竞价位是否有可用共享池缓存");
            // Snapshot of the own slot 0 taken before the loop, since slot 0 may be overwritten
            // with a helper result below.
            AdLoader helpCacheSelf = finalCaches[0];//自身竞价缓存广告
            AdLoader bestHelpCache = null;//最终辅助缓存广告
            // Seeding with the own external cache means a helper external only replaces it when
            // its ecpm is strictly higher.
            AdLoader bestExternalHelpCache = finalCaches[1];//外部缓存
            List<PositionConfigBean> helperConfigList = config.getMultiBidPositionConfigList();
            for (PositionConfigBean helperConfig: helperConfigList) {
                // Helpers again use self-only lookups, and their two slots are compared
                // independently: slot 0 against slot 0 and slot 1 against slot 1.
                AdLoader[] helpCaches = AdCachePool.getAdCodeShareCachePool().getADCodeSharePoolJustReadNoShow2(String.valueOf(helperConfig.getAdPositionType()), helperConfig.getAdPosId(), helperConfig.getVAdPosId(), self, true, considerShowIntervalLimit);
                //取得辅助位当中ecpm最高的
                if (helpCaches[0] != null) {
                    if (bestHelpCache == null || bestHelpCache.getEcpm() < helpCaches[0].getEcpm()) {
                        bestHelpCache = helpCaches[0];
                    }
                }
                // The external winner is chosen apart from the slot-0 winner, so the two returned
                // slots can come from different helpers.
                if (helpCaches[1] != null && (bestExternalHelpCache == null || bestExternalHelpCache.getEcpm() < helpCaches[1].getEcpm())) {
                    bestExternalHelpCache = helpCaches[1];
                }
            }

            // Slot 0 is replaced only when the own slot was empty or its ecpm is strictly lower,
            // e.g. own 8 vs helper 9 switches to the helper, own 9 vs helper 9 keeps own.
            if (bestHelpCache != null) {
                if (helpCacheSelf != null && !(helpCacheSelf.getEcpm() < bestHelpCache.getEcpm())) {
                    LogUtils.logd(AD_LOG_TAG, "辅助竞价位[" + bestHelpCache.getPositionId() + "], ecpm : " + bestHelpCache.getEcpm() + " 低于自身广告位缓存：[" + finalCaches[0].getPositionId() + "], ecpm ：" + finalCaches[0].getEcpm() + "，优先使用自身缓存");
                } else {
                    finalCaches[0] = bestHelpCache;
                    LogUtils.logd(AD_LOG_TAG, "使用辅助竞价位[" + bestHelpCache.getSceneAdId() + "]的可用缓存[" + bestHelpCache.getPositionId() + "]，ecpm：" + bestHelpCache.getEcpm() + "代替自身广告位");
                }
            } else {
                LogUtils.logd(AD_LOG_TAG, "当前广告位[" + config.getAdPosId() + "]所有辅助位也没有可用共享池缓存");
            }

            //外部缓存加入
            if (bestExternalHelpCache != null) {
                // Because bestExternalHelpCache started as finalCaches[1], this only writes when a
                // helper external beat it, e.g. own external ecpm 5 and helper external 8 puts the
                // helper's loader into slot 1.
                if (finalCaches[1] == null || finalCaches[1].getEcpm() < bestExternalHelpCache.getEcpm()) {
                    finalCaches[1] = bestExternalHelpCache;
                }
            }

        }
        // The array returned is the one from the own lookup, changed in place.
        return finalCaches;
    }

    /**
     * Unlike the peeks, this builds the param with justReadNoShow false and without self, interval
     * or bidding options.
     */
    @Override
    public AdLoader getADCodeSharePoolCache(final String adType, final String sceneAdId, final String vAdPosId) {
        return underStratumGetCache(AdCacheParam.AdCacheParamBuilder.newBuilder("AD_CODE_SHARE_POOL_" + adType)
                .withJustReadNoShow(false).withSceneId(sceneAdId).withVaPosId(vAdPosId).build());
    }

    @Override
    public void putADCodeSharePoolCache(final String adType, final AdLoader adLoader) {
        // The loader is marked as a code-share pool entry before storing, so adLoader must not be
        // null; putCache also comes through here so every store gets the mark.
        adLoader.setAdCodeSharePoolCache();
        underStratumPutCache("AD_CODE_SHARE_POOL_" + adType, adLoader);
    }

    @Override
    public void removeADCodeSharePoolCache(final String adType, final AdLoader adLoader) {
        underStratumRemoveCache("AD_CODE_SHARE_POOL_" + adType, adLoader);
    }

    @Override
    public boolean ADCodeSharePoolHasCache(final String adType, final PositionConfigBean positionConfig) {
        // The has-cache check takes the whole position config, leaving filtering by position to
        // the inherited helper.
        return underStratumShareHasCache("AD_CODE_SHARE_POOL_" + adType, positionConfig);
    }

    @Override
    public boolean hasAdCacheInSharePool(final String sceneAdId, final String adType) {
        // A null type returns false before any logging or map access.
        if (adType == null) {
            return false;
        }

        LogUtils.logd(AD_LOG_TAG, "开始检查广告位[" + sceneAdId + "],类型[" + adType + "]是否有可用共享池缓存");

        String key = "AD_CODE_SHARE_POOL_" + adType;
        // A key present but mapped to null also counts as no cache.
        if (stringAdLoaderHashMap.containsKey(key)) {
            ConcurrentSkipListSet<AdLoaderCache> set = stringAdLoaderHashMap.get(key);
            if (set == null) {
                return false;
            }
            // A non-empty set is first passed through arrangeAdLoader, and both set and sortedSet
            // then refer to its result; an empty set skips that step and can match nothing.
            Set<AdLoaderCache> sortedSet = set;
            if (sortedSet != null && !sortedSet.isEmpty()) {
                set = arrangeAdLoader(set);
                sortedSet = set;
            }
            if (LGSdk.isDebug()) {
                LogUtils.logi(AD_LOG_TAG, "[缓存池]，广告组[" + key + "]，" + sortedSet.toString());
            }
            // With the all-bid-to-cache switch on, the scan uses a copy that drops loaders for
            // which isBiddingButNotHighest is true; a HashSet is enough because only a match is
            // sought, not order.
            if (AdConfigCenter.getInstance().isAllBidAdPutCache()) {//所有Ad转竞价后的缓存情况
                sortedSet = new HashSet<>();
                for (AdLoaderCache adLoaderCache : set) {
                    if (isBiddingButNotHighest(adLoaderCache.adLoader)) {
                        continue;
                    }
                    sortedSet.add(adLoaderCache);
                }
            }
            // Returns true at the first loader whose target worker's normal cache key equals
            // sceneAdId; loaders without a worker are skipped, and a null sceneAdId never matches.
            for (AdLoaderCache cache: sortedSet) {
                AdLoader adLoader = cache.adLoader;
                LGAdHolder worker = adLoader.getTargetWorker();
                if (worker != null && worker.getNormalCacheKey().equals(sceneAdId)) {
                    return true;
                }
            }
        } else {
            if (LGSdk.isDebug()) {
                LogUtils.logi(AD_LOG_TAG, "[缓存池]，广告组[" + key + "]，缓存为空");
            }
        }
        // False when the pool key is absent or no loader belongs to the scene.
        return false;
    }

    @Override
    public boolean hasAdCacheInSharePool(PositionConfigBean config) {
        // A null config has no cache.
        if (config == null) {
            return false;
        }

        boolean hasAdCache = false;

        //此处也要考虑辅助渠道的广告缓存情况
        //1.自身
        List<Pair<String, String>> positionConfigList = new ArrayList<>();//广告位id, 广告位类型
        // The virtual position id is used when non-empty, otherwise the real one; this id becomes
        // the sceneAdId compared against each worker's normal cache key.
        String positionId = !TextUtils.isEmpty(config.getVAdPosId()) ? config.getVAdPosId() : config.getAdPosId();
        String positionType = String.valueOf(config.getAdPositionType());
        positionConfigList.add(new Pair<>(positionId, positionType));
        //2.辅助位
        List<PositionConfigBean> helperConfigs = config.getMultiBidPositionConfigList();
        // Helper positions use the same id rule and follow the own position in the list, so the
        // own position is checked first.
        for (PositionConfigBean helperConfig: helperConfigs) {
            positionId = !TextUtils.isEmpty(helperConfig.getVAdPosId()) ? helperConfig.getVAdPosId() : helperConfig.getAdPosId();
            positionType = String.valueOf(helperConfig.getAdPositionType());
            positionConfigList.add(new Pair<>(positionId, positionType));
        }

        //广告位缓存存在一个就可走缓存
        for (Pair<String, String> position: positionConfigList) {
            String poolId = position.first;
            // The OR plus break stops at the first position with a cache, e.g. own position
            // without and first helper with a cache makes two checks and returns true.
            hasAdCache |= hasAdCacheInSharePool(poolId, position.second);
            LogUtils.logi("lgsdk_AD_LOAD_MessageCenter", "[缓存池]，广告位[" + poolId + "]，" + (hasAdCache ? "有" : "没有") + "可用缓存");
            if (hasAdCache) {
                break;
            }
        }

        return hasAdCache;
    }

    @Override
    public void ADCodeSharePoolClearCache(final String adType) {
        // Clears only the pool of the given type.
        underStratumClear("AD_CODE_SHARE_POOL_" + adType);
    }

    @Override
    public AdLoader getCache(final String biggestGroupName, final String smallerGroupName, final int ordinal) {
        // The session lookup uses the same prefixed key as the other pool methods.
        return getCacheBySessionId("AD_CODE_SHARE_POOL_" + biggestGroupName, smallerGroupName, ordinal);
    }

    @Override
    public void putCache(final String biggestGroupName, final AdLoader adLoader) {
        // Routed through putADCodeSharePoolCache so the loader gets the code-share mark.
        putADCodeSharePoolCache(biggestGroupName, adLoader);
    }

    @Override
    public Set<AdLoaderCache> getAdLoaderList(final String biggestGroupName) {
        return underGetAdLoaderList("AD_CODE_SHARE_POOL_" + biggestGroupName);
    }

    @Override
    public Set<AdLoaderCache> getAdLoaderList(String biggestGroupName, boolean justReadNoShow) {
        return underGetAdLoaderList("AD_CODE_SHARE_POOL_" + biggestGroupName, justReadNoShow);
    }

    @Override
    public Collection<? extends SortedSet<AdLoaderCache>> getCacheSets() {
        return underGetAllAdLoaderCaches();
    }

    @Override
    public void refreshCacheToAdCachePool(final String biggestGroupName, final ICacheOperate source) {
        // The source gets the bare group name because each pool's getAdLoaderList adds its own
        // prefix, as both shown here do.
        underRefreshCacheToAdCachePool("AD_CODE_SHARE_POOL_" + biggestGroupName, source.getAdLoaderList(biggestGroupName));
    }

    @Override
    public String formatCachePoolToString(String biggestGroupName) {
        // Produces a label, "key:", the prefixed key, then every position id followed by a comma;
        // a missing pool gives only the label.
        StringBuilder builder = new StringBuilder("共享广告池");
        String key = "AD_CODE_SHARE_POOL_" + biggestGroupName;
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
}
