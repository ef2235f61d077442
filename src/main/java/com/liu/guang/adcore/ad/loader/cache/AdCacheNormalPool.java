/*
 * Keeps the normal ad cache pool, built on AdCachePool's underStratum* and under* methods; most
 * public operations forward to one of them with the caller's key. The read-only lookups build an
 * AdCacheParam with justReadNoShow set. They take the best loader for the position's own normal
 * cache key, and when the position has a helper bidding group they query every helper position's
 * key with the same self and flags. A helper result replaces the own result only when its ecpm is
 * strictly higher. The array variant does this separately for two slots: the overall best and the
 * best of the same tier. refreshCacheToAdCachePool moves entries out of another pool: qualifying
 * loaders go to the ad code share pool, and the rest go to underRefreshCacheToAdCachePool.
 */
package com.liu.guang.adcore.ad.loader.cache;

import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.ad.loader.AdLoader;
import com.liu.guang.adcore.ad.loader.MeteorHelper;
import com.liu.guang.adcore.ad.loader.config.AdConfigCenter;
import com.liu.guang.adcore.core.LGAdHolder;
import com.liu.guang.base.utils.log.LogUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * 普通池
 */
public final class AdCacheNormalPool extends AdCachePool implements ICachePoolOperate {

    /**
     * Only this no-argument constructor adds the pool suffix to AD_LOG_TAG. Instances built with a
     * config key log under the base tag.
     */
    public AdCacheNormalPool() {
        this.AD_LOG_TAG += "$普通广告池";
    }

    public AdCacheNormalPool(String abConfigKey) {
        super(abConfigKey);
    }

    /**
     * Sets the inherited isTempPool flag after the base constructor has run with the config key.
     */
    public AdCacheNormalPool(String abConfigKey, boolean isTempPool) {
        super(abConfigKey);
        this.isTempPool = isTempPool;
    }

    @Override
    protected ConcurrentSkipListSet<AdLoaderCache> arrangeAdLoader(ConcurrentSkipListSet<AdLoaderCache> adLoaderCaches) {
        return super.arrangeAdLoader(adLoaderCaches);
    }

    /**
     * 获取缓存的广告加载器，仅读取不展示
     *
     * @param key                        缓存key
     * @param self                       进来获取缓存时的广告对象
     * @param considerShowIntervalLimit  是否考虑展示间隔限制
     * @param considerBiddingAd          是否加上端内比价
     *
     * @return AdLoader 广告加载器
     */
    @Override
    public AdLoader getNormalCacheJustReadNoShow(String key, AdLoader self, boolean considerShowIntervalLimit, boolean considerBiddingAd) {
        // sceneId, vaPosId and isOnlyUseSelfShareCache are never set here, so they keep the
        // builder defaults of null and false.
        AdCacheParam param = AdCacheParam.AdCacheParamBuilder.newBuilder(key)
                .withJustReadNoShow(true)
                .withSelf(self)
                .withConsiderShowIntervalLimit(considerShowIntervalLimit)
                .withConsiderBiddingAd(considerBiddingAd)
                .build();
        return underStratumGetCache(param);
    }


    /**
     * 获取本身以及多广告位的出价最高的普通缓存，仅读取不展示，这里获取的是符合参数的出价最高的，无关是否获取自己
     *
     * @param positionConfigBean         待本地广告进行本地比价的广告位配置
     * @param self                       进来获取缓存时的广告对象
     * @param considerShowIntervalLimit  是否考虑展示间隔限制
     * @param considerBiddingAd          是否加上端内比价
     *
     * @return AdLoader 符合参数的出价最高的普通缓存
     */
    @Override
    public AdLoader getNormalCacheJustReadNoShow(PositionConfigBean positionConfigBean, AdLoader self, boolean considerShowIntervalLimit, boolean considerBiddingAd) {
        // The own position is queried before any helper. Because helpers replace it only on a
        // strictly greater ecpm, a tie keeps the own cache.
        String normalCacheKey = LGAdHolder.getNormalCacheKey(positionConfigBean);
        // 获取出价最高的普通缓存，仅读取不展示
        AdLoader maxEcpmAdLoaderFromCache = getNormalCacheJustReadNoShow(normalCacheKey, self, considerShowIntervalLimit, considerBiddingAd);
        if (maxEcpmAdLoaderFromCache != null) {
            LogUtils.logd(AD_LOG_TAG,"广告位[" + positionConfigBean.getAdPosId() + "]，找到可用的普通池缓存：[" + maxEcpmAdLoaderFromCache.getPositionId() + "], ecpm: " + maxEcpmAdLoaderFromCache.getEcpm());
        } else {
            LogUtils.logd(AD_LOG_TAG,"广告位[" + positionConfigBean.getAdPosId() + "]没有可用的普通池缓存");
        }
        // 判断当前广告位是否有s端竞价的其他广告位，如果有，则需要确认下其余的广告位是不是也有可用的普通池缓存，再和自身的缓存ecpm进行比较
        if (positionConfigBean.hasHelperBiddingGroup()) {
            LogUtils.logd(AD_LOG_TAG, "当前广告位有辅助竞价位，开始检查辅助竞价位是否有可用普通池缓存");
            // Holds the best helper result so far. It stays null until some helper key returns a
            // loader. Example: own 10, helpers 8 and 12 gives 12; helpers 8 and 10 gives 10, which
            // does not beat own 10, so own is kept.
            AdLoader maxEcpmAdLoaderFromHelperBiddingCache = null;
            for (PositionConfigBean eachHelperBiddingPositionConfig : positionConfigBean.getMultiBidPositionConfigList()) {
                String eachHelperBiddingNormalCacheKey = LGAdHolder.getNormalCacheKey(eachHelperBiddingPositionConfig);
                // 获取当前辅助广告位的普通缓存，仅读取不展示
                AdLoader maxEcpmAdLoaderEachFromHelperBiddingCache = getNormalCacheJustReadNoShow(eachHelperBiddingNormalCacheKey, self, considerShowIntervalLimit, considerBiddingAd);
                if (maxEcpmAdLoaderEachFromHelperBiddingCache != null) {
                    // 替换为ecpm最高的
                    if (maxEcpmAdLoaderFromHelperBiddingCache == null
                            || maxEcpmAdLoaderFromHelperBiddingCache.getEcpm() < maxEcpmAdLoaderEachFromHelperBiddingCache.getEcpm()) {
                        maxEcpmAdLoaderFromHelperBiddingCache = maxEcpmAdLoaderEachFromHelperBiddingCache;
                    }
                }
            }
            // 看辅助广告位是否有缓存
            if (maxEcpmAdLoaderFromHelperBiddingCache != null) {
                // 如果没有本身缓存，直接使用辅助广告位最高的缓存
                if (maxEcpmAdLoaderFromCache == null
                        // 走s端竞价，就是要单广告位胜出，所以只要ecpm比自己的高，就行
                        || maxEcpmAdLoaderFromCache.getEcpm() < maxEcpmAdLoaderFromHelperBiddingCache.getEcpm()) {
                    maxEcpmAdLoaderFromCache = maxEcpmAdLoaderFromHelperBiddingCache;
                    LogUtils.logd(AD_LOG_TAG, "使用辅助竞价位[" + maxEcpmAdLoaderFromCache.getSceneAdId() + "]的可用缓存[" + maxEcpmAdLoaderFromCache.getPositionId() + "]，ecpm：" + maxEcpmAdLoaderFromCache.getEcpm() + "代替自身广告位");
                } else {
                    LogUtils.logd(AD_LOG_TAG, "辅助竞价位[" + maxEcpmAdLoaderFromHelperBiddingCache.getPositionId() + "], ecpm : " + maxEcpmAdLoaderFromHelperBiddingCache.getEcpm() + " 低于自身广告位缓存：[" + maxEcpmAdLoaderFromCache.getPositionId() + "], ecpm ：" + maxEcpmAdLoaderFromCache.getEcpm() + "，优先使用自身缓存");
                }
            } else {
                LogUtils.logd(AD_LOG_TAG, "当前广告位[" + positionConfigBean.getAdPosId() + "]所有辅助位也没有可用普通池缓存");
            }
        }
        // Null when neither the own key nor any helper key yielded a loader.
        return maxEcpmAdLoaderFromCache;
    }


    /**
     * 获取出价最高的普通缓存，仅读取不展示
     *
     * @param key                        缓存key
     * @param self                       进来获取缓存时的广告对象
     * @param considerShowIntervalLimit  是否考虑展示间隔限制
     *
     * @return 0 出价最高的普通缓存
     *         1 本层级出价最高的普通缓存
     */
    private AdLoader[] getNormalCacheJustReadNoShow2(String key, AdLoader self, boolean considerShowIntervalLimit) {
        // Unlike the public four-argument lookup, bidding ads are always considered here. sceneId
        // and vaPosId are set to null explicitly.
        AdCacheParam param = AdCacheParam.AdCacheParamBuilder.newBuilder(key)
                .withJustReadNoShow(true)
                .withSceneId(null)
                .withVaPosId(null)
                .withSelf(self)
                .withConsiderShowIntervalLimit(considerShowIntervalLimit)
                .withConsiderBiddingAd(true)
                .build();
        // The callers read slots [0] and [1] of the returned array directly. Either slot may be
        // null.
        return underStratumGetCache2(param);
    }


    /**
     * 获取本身以及多广告位的出价最高的普通缓存，仅读取不展示，这里获取的是符合参数的出价最高的，无关是否获取自己
     *
     * @param positionConfigBean         待本地广告进行本地比价的广告位配置
     * @param self                       进来获取缓存时的广告对象
     * @param considerShowIntervalLimit  是否考虑展示间隔限制
     *
     * @return 0 符合参数的出价最高的普通缓存
     *         1 本层级的出价最高的普通缓存
     */
    @Override
    public AdLoader[] getNormalCacheJustReadNoShow2(PositionConfigBean positionConfigBean, AdLoader self, boolean considerShowIntervalLimit) {
        String normalCacheKey = LGAdHolder.getNormalCacheKey(positionConfigBean);
        // 获取 所有的层级中的出价最高的普通缓存 与 本层级出价最高的普通缓存
        AdLoader[] maxEcpmAdLoaderFromCache = this.getNormalCacheJustReadNoShow2(normalCacheKey, self, considerShowIntervalLimit);
        if (maxEcpmAdLoaderFromCache[0] != null) {
            LogUtils.logd(AD_LOG_TAG,"广告位[" + positionConfigBean.getAdPosId() + "]，找到可用的普通池缓存：[" + maxEcpmAdLoaderFromCache[0].getPositionId() + "], ecpm: " + maxEcpmAdLoaderFromCache[0].getEcpm());
        } else {
            LogUtils.logd(AD_LOG_TAG,"广告位[" + positionConfigBean.getAdPosId() + "]没有可用的普通池缓存");
        }
        // 判断当前广告位是否有s端竞价的其他广告位，如果有，则需要确认下其余的广告位是不是也有可用的普通池缓存，再和自身的缓存ecpm进行比较
        if (positionConfigBean.hasHelperBiddingGroup()) {
            LogUtils.logd(AD_LOG_TAG, "当前广告位有辅助竞价位，开始检查辅助竞价位是否有可用普通池缓存");
            AdLoader maxEcpmAdLoaderFromHelperBiddingCache = null;
            // Starts from the own slot 1 rather than null. Helper same-tier loaders must strictly
            // beat it, and the later check only replaces slot 1 when a helper actually did.
            AdLoader maxEcpmAdLoaderSameTmForSelfFromHelperBiddingCache = maxEcpmAdLoaderFromCache[1];
            for (PositionConfigBean eachHelperBiddingPositionConfig : positionConfigBean.getMultiBidPositionConfigList()) {
                String eachHelperBiddingNormalCacheKey = LGAdHolder.getNormalCacheKey(eachHelperBiddingPositionConfig);
                // 获取当前辅助广告位的普通缓存，仅读取不展示
                AdLoader[] maxEcpmAdLoaderEachFromHelperBiddingCache = this.getNormalCacheJustReadNoShow2(eachHelperBiddingNormalCacheKey, self, considerShowIntervalLimit);
                if (maxEcpmAdLoaderEachFromHelperBiddingCache[0] != null) {
                    // 替换为ecpm最高的
                    if (maxEcpmAdLoaderFromHelperBiddingCache == null
                            || maxEcpmAdLoaderFromHelperBiddingCache.getEcpm() < maxEcpmAdLoaderEachFromHelperBiddingCache[0].getEcpm()) {
                        maxEcpmAdLoaderFromHelperBiddingCache = maxEcpmAdLoaderEachFromHelperBiddingCache[0];
                    }
                }
                // Slot 1 is merged independently of slot 0, so a helper can win one slot and not
                // the other.
                if (maxEcpmAdLoaderEachFromHelperBiddingCache[1] != null) {
                    if (maxEcpmAdLoaderSameTmForSelfFromHelperBiddingCache == null
                            || maxEcpmAdLoaderSameTmForSelfFromHelperBiddingCache.getEcpm() < maxEcpmAdLoaderEachFromHelperBiddingCache[1].getEcpm()) {
                        maxEcpmAdLoaderSameTmForSelfFromHelperBiddingCache = maxEcpmAdLoaderEachFromHelperBiddingCache[1];
                    }
                }
            }
            // 先检查最大层级
            // 看辅助广告位是否有缓存
            if (maxEcpmAdLoaderFromHelperBiddingCache != null) {
                // 如果没有本身缓存，直接使用辅助广告位最高的缓存
                if (maxEcpmAdLoaderFromCache[0] == null
                        // 走s端竞价，就是要单广告位胜出，所以只要ecpm比自己的高，就行
                        || maxEcpmAdLoaderFromCache[0].getEcpm() < maxEcpmAdLoaderFromHelperBiddingCache.getEcpm()) {
                    maxEcpmAdLoaderFromCache[0] = maxEcpmAdLoaderFromHelperBiddingCache;
                    LogUtils.logd(AD_LOG_TAG, "使用辅助竞价位[" + maxEcpmAdLoaderFromCache[0].getSceneAdId() + "]的可用缓存[" + maxEcpmAdLoaderFromCache[0].getPositionId() + "]，ecpm：" + maxEcpmAdLoaderFromCache[0].getEcpm() + "代替自身广告位");
                } else {
                    LogUtils.logd(AD_LOG_TAG, "辅助竞价位[" + maxEcpmAdLoaderFromHelperBiddingCache.getPositionId() + "], ecpm : " + maxEcpmAdLoaderFromHelperBiddingCache.getEcpm() + " 低于自身广告位缓存：[" + maxEcpmAdLoaderFromCache[0].getPositionId() + "], ecpm ：" + maxEcpmAdLoaderFromCache[0].getEcpm() + "，优先使用自身缓存");
                }
            } else {
                LogUtils.logd(AD_LOG_TAG, "当前广告位[" + positionConfigBean.getAdPosId() + "]所有辅助位也没有可用普通池缓存");
            }
            // 再检查本层级
            if (maxEcpmAdLoaderSameTmForSelfFromHelperBiddingCache != null) {
                // 如果没有本层级缓存，直接使用辅助广告位最高的缓存
                if (maxEcpmAdLoaderFromCache[1] == null
                        || maxEcpmAdLoaderFromCache[1].getEcpm() < maxEcpmAdLoaderSameTmForSelfFromHelperBiddingCache.getEcpm()) {
                    // Example: own slots [10, 6], helpers [9, 7] and [12, 5]. Slot 0 becomes 12
                    // and slot 1 becomes 7.
                    maxEcpmAdLoaderFromCache[1] = maxEcpmAdLoaderSameTmForSelfFromHelperBiddingCache;
                }
            }
        }
        return maxEcpmAdLoaderFromCache;
    }

    @Override
    public void putNormalCache(String key, AdLoader adLoader) {
        this.underStratumPutCache(key, adLoader);
    }

    @Override
    public void removeNormalCache(String key, AdLoader adLoader) {
        this.underStratumRemoveCache(key, adLoader);
    }

    @Override
    public boolean hasNormalCache(String key) {
        return this.underStratumHasCache(key);
    }

    @Override
    public void clearNormalCache(String key) {
        this.underStratumClear(key);
    }

    /**
     * Lookup by session id goes through getCacheBySessionId and does not use the bid comparison
     * above.
     */
    @Override
    public AdLoader getCache(String key, String adSessionId, int tmForPosType) {
        return this.getCacheBySessionId(key, adSessionId, tmForPosType);
    }

    /**
     * Routes the generic put through putNormalCache, so both entry points store entries the same
     * way.
     */
    @Override
    public void putCache(String key, AdLoader adLoader) {
        this.putNormalCache(key, adLoader);
    }

    @Override
    public Set<AdLoaderCache> getAdLoaderList(String key) {
        return this.underGetAdLoaderList(key);
    }

    @Override
    public Set<AdLoaderCache> getAdLoaderList(String key, boolean warpper) {
        return this.underGetAdLoaderList(key, warpper);
    }

    @Override
    public Collection<? extends SortedSet<AdLoaderCache>> getCacheSets() {
        return this.underGetAllAdLoaderCaches();
    }

    @Override
    public void refreshCacheToAdCachePool(String key, ICacheOperate fromPool) {
        // Entries are removed from this set below before it is handed on.
        Set<AdLoaderCache> eachCacheAdList = fromPool.getAdLoaderList(key);
        // A null or empty source returns here without calling underRefreshCacheToAdCachePool.
        if (eachCacheAdList == null || eachCacheAdList.isEmpty()) {
            LogUtils.logi(AD_LOG_TAG, "广告组[" + key + "] [临时缓存池] 空空如也，不用转移", 2);
            return;
        }
        // Collects entries that must not reach the normal pool: ones already transferred and ones
        // moved to the share pool. It stays empty when the share pool is off or has no limit.
        Set<AdLoaderCache> shouldRemove = new HashSet<>();
        // 是否有开启共享池功能，且共享池的阈值存在
        if (AdConfigCenter.isOpenADCodeSharePool()) {
            Double shareCachePoolLimitEcpm = AdConfigCenter.getADCodeSharePoolLimitEcpm();
            if (shareCachePoolLimitEcpm != null) {
                // 选取出ecpm大于等于设定值的广告，转移到共享广告池
                double limitEcpm = shareCachePoolLimitEcpm;
                if (limitEcpm > 0.0) {
                    LogUtils.logd(AD_LOG_TAG, "开启了共享广告池功能，设置的最低ecpm为：" + limitEcpm);
                }
                // Ends as the position type of the last loader examined that was not already
                // transferred. It stays -1 when every entry had been transferred already. Only
                // that one type's share list is checked after the loop.
                int tmForPos = -1;
                for (AdLoaderCache each : eachCacheAdList) {
                    AdLoader adLoader = each.adLoader;
                    // 判断是不是本身已经转移过了或者新转移过来的
                    if (adLoader.isHasTransferShow()) {
                        shouldRemove.add(each);
                        continue;
                    }
                    // 拿一个广告样式
                    tmForPos = adLoader.getPositionType();
                    // 判断能不能放共享池而且ecpm足够
                    if (adLoader.isEnablePutSharePool() && adLoader.getEcpm() >= limitEcpm) {
                        if (limitEcpm > 0.0) {
                            LogUtils.logd(AD_LOG_TAG, adLoader.getPositionId() + "的ecpm：" + adLoader.getEcpm() + " 大于或等于 共享池配置的最小广告ecpm：" + limitEcpm);
                        }
                        // 放进共享缓存池
                        this.getAdCodeShareCachePool().putCache(String.valueOf(tmForPos), each.adLoader);
                        shouldRemove.add(each);
                    } else if (!adLoader.isEnablePutSharePool()){
                        LogUtils.logd(AD_LOG_TAG, "广告位："+adLoader.getSceneAdId()+", 代码位："+ adLoader.getPositionId()+" 单独配置为《不放共享池》");
                    }
                }
                if (!shouldRemove.isEmpty()) {
                    // removeAll失败时逐个移除
                    if (!eachCacheAdList.removeAll(shouldRemove)) {
                        for (AdLoaderCache eachShouldRemove : shouldRemove) {
                            eachCacheAdList.remove(eachShouldRemove);
                        }
                    }
                    // Runs whenever anything was removed, including when only already transferred
                    // entries were dropped, in which case tmForPos may still be -1.
                    MeteorHelper.checkAndCache(getAdCodeShareCachePool().getAdLoaderList(String.valueOf(tmForPos)), true);
                }
                LogUtils.logd(AD_LOG_TAG, "共享池入池完成，剩余广告：" + eachCacheAdList.size() + "，剩下的放普通池", 2);
            } else {
                LogUtils.logd(AD_LOG_TAG, "开启了共享广告池功能，但是ecpm获取不到");
            }
        } else {
            LogUtils.logd(AD_LOG_TAG, "未开启共享广告池功能");
        }
        // Reached in every branch after the early return. It gets the remaining entries and the
        // removal set.
        underRefreshCacheToAdCachePool(key, eachCacheAdList, shouldRemove);
    }
}
