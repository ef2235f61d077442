/*
 * Fills the high-eCPM ad cache pool for each ad position type and, once that batch is done, asks
 * AdPreLoader to start the bottom pool. startLoadHighEcpmAdPool gets the pool config list, either
 * reused from AdConfigCache while under 12 hours old or fetched through PositionConfigController.
 * It drops types whose cache already meets minCacheCount and keeps up to poolSize loads running,
 * each finished load pulling the next item from preAllTypePositionConfigBeans. Finished loads
 * schedule a delayed recheck whose delay grows with a per-type retry count until the type's cache
 * reaches its minimum. requestCacheSceneAdId, delayCheckSet and isHighEcpmPoolLoading are shared
 * by the batch path and the single-type path to keep one type from being loaded or scheduled twice
 * at once, and observers hear of every loaded ad through callAdUpdate.
 */
package com.liu.guang.adcore.ad.loader;

import com.liu.guang.adcore.ad.cache.ValidCache;
import com.liu.guang.adcore.ad.controller.PositionConfigController;
import com.liu.guang.adcore.ad.data.AdInfo;
import com.liu.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.ad.listener.SimpleAdListener;
import com.liu.guang.adcore.ad.loader.cache.AdCachePool;
import com.liu.guang.adcore.ad.loader.cache.AdConfigCache;
import com.liu.guang.adcore.ad.loader.config.GlobalConfigBean;
import com.liu.guang.adcore.ad.statistics.StatisticsHelp;
import com.liu.guang.adcore.ad.statistics.bean.CommonAdError;
import com.liu.guang.adcore.core.LGAdHolder;
import com.liu.guang.adcore.core.LGAdHolderParams;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.adcore.core.listeners.IObserver;
import com.liu.guang.base.common.ad.LGAdRequest;
import com.liu.guang.base.net.ICommonRequestListener;
import com.liu.guang.base.utils.log.LogUtils;
import com.chad.library.b.CommonCachedExecutors;
import com.liu.guang.base.utils.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class AdHighEcpmPoolLoader {
    private static final String AD_LOG_TAG = "lgsdk_AD_HIGH_ECPM";
    /**
     * Working queue of the current batch fill: it is replaced by each config result in
     * startLoadHighEcpmAdPool, trimmed of satisfied types, and consumed from the head as loads
     * start. It is a fresh list from highEcpmPositionConfigBeanToList, so removing items never
     * alters the stored config bean.
     */
    private List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> preAllTypePositionConfigBeans = new ArrayList<>();
    /**
     * Position types, as strings, with a fill load in flight; accessed only through the
     * read/write-lock helpers below, and an empty set is what lets checkAdHighEcpmAdPoolItem
     * declare the batch finished.
     */
    private final Set<String> requestCacheSceneAdId = new HashSet<>();
    /**
     * Last stored retry step per type; written only when a delayed retry actually fires and reset
     * to 0 after a successful load or once the cache is full, so delays grow only across
     * consecutive misses.
     */
    private final Map<String, Integer> positionTypeRetryCount = new HashMap<>();
    /**
     * Types with a delayed recheck pending; while a key is here, neither checkAndRefreshCache nor
     * another load completion schedules a second recheck for it.
     */
    private final Set<String> delayCheckSet = Collections.synchronizedSet(new HashSet<>());
    private final ReadWriteLock loadingCacheSceneAdIdRWL = new ReentrantReadWriteLock();
    private final List<IObserver<ValidCache>> observerList = new ArrayList<>();
    /**
     * True while a batch fill runs; cleared on config failure, on an empty or already satisfied
     * queue, and when the last batch load finishes. While it is set, checkAndRefreshCache does
     * nothing.
     */
    private final AtomicBoolean isHighEcpmPoolLoading = new AtomicBoolean(false);

    /**
     * Start and end of the latest config request; every request overwrites them and each load
     * passes them to loadFillHighEcpmPool, so concurrent loads report the most recent request's
     * timing.
     */
    private long finishRequestTimeMillis;
    private long startRequestTimeMillis;
    /**
     * Time of the last successful network fetch; it starts at 0, so isConfigExpired reports
     * expired until a fetch succeeds in this process, even when AdConfigCache already holds a
     * config.
     */
    private long lastFetchHighEcpmAdPoolTime;

    /**
     * The JVM initializes this nested class on first access, so the single instance is created
     * lazily and only once.
     */
    public static class InnerAdHighEcpmPoolLoaderClass {
        private static final AdHighEcpmPoolLoader AD_HIGH_ECPM_POOL_LOADER = new AdHighEcpmPoolLoader();
    }

    public static AdHighEcpmPoolLoader getInstance() {
        return InnerAdHighEcpmPoolLoaderClass.AD_HIGH_ECPM_POOL_LOADER;
    }

    /**
     * 添加高价池信息更新回调
     *
     * @param observer 回调
     */
    public void addHighEcpmPoolObserver(IObserver<ValidCache> observer) {
        // Observers are kept in registration order and each is called once per loaded ad; the same
        // observer added twice is called twice.
        observerList.add(observer);
    }

    /**
     * 移除指定回调
     */
    public boolean removeObserver(IObserver<ValidCache> observer) {
        // List.remove takes out only the first matching registration.
        return observerList.remove(observer);
    }

    /**
     * 回调更新监听
     */
    private void callAdUpdate(AdInfo adInfo, int updateType) {
        // Each observer gets its own ValidCache built from the same ad, with the loaded item's
        // position type passed as updateType.
        for (IObserver<ValidCache> fillObserver : observerList) {
            fillObserver.onUpdate(new ValidCache(adInfo, 2, updateType));
        }
    }

    /**
     * 启动高价值池填充。
     */
    public void startLoadHighEcpmAdPool(int poolSize) {
        // The batch is marked as running before the config lookup, so checkAndRefreshCache stays
        // idle for the whole fill, lookup included.
        isHighEcpmPoolLoading.compareAndSet(false, true);
        startLoadAdFromNetWorkOrCache(
                new ICommonRequestListener<List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>>() {
                    @Override
                    public void onSuccess(List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> data) {
                        // The received list becomes the batch queue; startLoadAllTypeAd then edits
                        // it in place.
                        preAllTypePositionConfigBeans = data;
                        startLoadAllTypeAd(poolSize);
                    }

                    @Override
                    public void onFail(String resultInfo) {
                        LogUtils.logi(AD_LOG_TAG, "自动填充高价值广告池异常：" + resultInfo);
                        // On a config failure only the flag is cleared; the bottom pool is not
                        // started from this branch.
                        isHighEcpmPoolLoading.compareAndSet(true, false);
                    }
                });
    }

    private void startLoadAllTypeAd(int poolSize) {
        // With no config items the batch ends at once and the bottom pool starts, so a missing
        // high-eCPM config does not hold back the bottom pool.
        if (preAllTypePositionConfigBeans == null || preAllTypePositionConfigBeans.isEmpty()) {
            LogUtils.logi(AD_LOG_TAG, "自动填充高价值广告池为空");
            isHighEcpmPoolLoading.compareAndSet(true, false);
            AdPreLoader.getInstance().startLoadBottomAdPool();
            return;
        }
        // Satisfied items are collected first and removed after the loop, because removing during
        // the for-each would throw ConcurrentModificationException.
        final List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> cacheEnoughItemList = new ArrayList<>();
        for (HighEcpmPositionConfigBean.HighEcpmPositionConfigItem highEcpmPositionConfigItem :
                preAllTypePositionConfigBeans) {
            if (isCacheAdCountEnough(highEcpmPositionConfigItem)) {
                cacheEnoughItemList.add(highEcpmPositionConfigItem);
            }
        }
        preAllTypePositionConfigBeans.removeAll(cacheEnoughItemList);

        if (preAllTypePositionConfigBeans.isEmpty()) {
            LogUtils.logi(AD_LOG_TAG, "高价值广告池为空");
            AdPreLoader.getInstance().startLoadBottomAdPool();
            isHighEcpmPoolLoading.compareAndSet(true, false);
            return;
        }

        // Caps concurrency at the number of remaining types; for example poolSize 3 with 2 pending
        // types starts 2 loads.
        if (preAllTypePositionConfigBeans.size() < poolSize) {
            poolSize = preAllTypePositionConfigBeans.size();
        }

        // Each preAdHighEcpmAdPool call removes the item it was given, so get(0) yields a new head
        // on every pass; the isEmpty check covers the duplicate-type branch, which can consume
        // more than one item in a single call.
        int index = 0;
        while (index < poolSize) {
            if (preAllTypePositionConfigBeans.isEmpty()) {
                break;
            }
            index++;
            preAdHighEcpmAdPool(preAllTypePositionConfigBeans.get(0));
        }
    }

    /**
     * Compares the high pool's current count for this type against minCacheCount; for example 1
     * cached with a minimum of 2 is not enough, while 2 cached is.
     */
    private boolean isCacheAdCountEnough(HighEcpmPositionConfigBean.HighEcpmPositionConfigItem config) {
        String highEcpmType = String.valueOf(config.getAdPositionType());
        int needCacheNum = config.minCacheCount;
        int highCurrentCacheNum = AdCachePool.getHighEcpmCachePool().getCacheCount(
                highEcpmType, true);
        boolean enough = highCurrentCacheNum >= needCacheNum;
        LogUtils.logd(AD_LOG_TAG, "检查高价池类型【" + highEcpmType + "】，当前缓存个数：" + highCurrentCacheNum
                + "，服务器配置最低个数：" + needCacheNum);
        return enough;
    }

    /**
     * 检查缓存，做补充填充
     *
     * @param positionId       广告位
     * @param typeHighEcpmType 高价池类型
     */
    public void checkAndRefreshCache(String typeHighEcpmType, String positionId) {
        // 全局正在填充，就不继续检查执行填充了
        if (isHighEcpmPoolLoading.get()) {
            LogUtils.logw(AD_LOG_TAG, "高价池填充中，本次检查，不需要发起填充");
            return;
        }

        // 正在等待重试中， 不发起填充
        if (delayCheckSet.contains(typeHighEcpmType)) {
            LogUtils.logw(AD_LOG_TAG, "填充高价值广告池 " + typeHighEcpmType + ", 已在延时重试中，不重复发起填充");
            return;
        }

        // 例行检查，看当前个数和配置，决定是否填充
        HighEcpmPositionConfigBean.HighEcpmPositionConfigItem config = getConfigFromCache(typeHighEcpmType);
        if (config == null || !isCacheAdCountEnough(config)) {
            LogUtils.logd(AD_LOG_TAG, "positionId：" + positionId + "，[" + "高价值广告位" + "] "
                    + "类型-[" + typeHighEcpmType + "]" + " 配置为空或缓存数量不足");
            // The refresh path does not check hadStartHighEcpmPoolLoad, unlike
            // startLoadHighEcpmAdPoolByCacheKey.
            getInstance().refreshLoadHighEcpmAdPoolByCacheKey(typeHighEcpmType);
        }
    }

    /**
     * 高价池预填充开启
     *
     * @param positionConfigBean 高价值池配置
     */
    private void preAdHighEcpmAdPool(HighEcpmPositionConfigBean.HighEcpmPositionConfigItem positionConfigBean) {
        final String adPositionType = String.valueOf(positionConfigBean.getAdPositionType());
        final String adPoolId = positionConfigBean.getAdPoolId();

        // Another load for the same type is already running, so this item is dropped from the
        // queue and the next one is started in its place, keeping the batch moving.
        if (isRequestCacheIng(adPositionType)) {
            LogUtils.logi(AD_LOG_TAG, "当前高价值类型正在预加载缓存中，忽略重复调用，高价值类型："
                    + adPositionType + "，ID：" + adPoolId);
            preAllTypePositionConfigBeans.remove(positionConfigBean);
            checkAdHighEcpmAdPoolItem();
            return;
        }
        final LGAdRequest request = new LGAdRequest(adPoolId);
        final LGAdHolder lgAdHolder = new LGAdHolder(LGSdk.getApplication(), request, new LGAdHolderParams());
        SimpleAdListener adListener = new SimpleAdListener() {
            @Override
            public void onAdLoaded() {
                LogUtils.logi(AD_LOG_TAG, "预加载结束，高价值类型："
                        + adPositionType + "，ID：" + adPoolId);
                // The in-flight mark must be cleared before checkAdHighEcpmAdPoolItem; otherwise,
                // on the last item, hasAnyAdRequesting would still see this type and the batch
                // would never end.
                removeCacheIng(adPositionType);
                checkAdHighEcpmAdPoolItem();
                callAdUpdate(lgAdHolder.getAdInfo(), positionConfigBean.getAdPositionType());
                // Success resets this type's retry count and, if the cache is still below its
                // minimum, schedules a recheck.
                startLoadHighEcpmAdPoolByDelayForCheck(true, adPositionType, positionConfigBean);
            }

            @Override
            public void onAdFailed(String errorMsg) {
                LogUtils.logw(AD_LOG_TAG, "预加载结束，高价值类型："
                        + adPositionType + "，ID：" + adPoolId);
                removeCacheIng(adPositionType);
                checkAdHighEcpmAdPoolItem();
                ArrayList<PositionConfigBean.PositionConfigItem> adList = positionConfigBean.getAdConfig();
                ArrayList<PositionConfigBean.PositionConfigItem> bidList = positionConfigBean.getBidConfigs();
                // A failed item is retried later only when its config lists at least one normal or
                // bidding ad source; with both lists empty, the type waits for the next check.
                if ((adList != null && !adList.isEmpty()) || (bidList != null && !bidList.isEmpty())) {
                    startLoadHighEcpmAdPoolByDelayForCheck(false, adPositionType, positionConfigBean);
                }
            }
        };
        lgAdHolder.setAdListener(adListener);

        LogUtils.logi(AD_LOG_TAG, "开始预加载，高价值类型："
                + adPositionType + "，ID：" + adPoolId);

        lgAdHolder.setAdWorkerLog(AD_LOG_TAG + "_" + adPoolId);
        lgAdHolder.loadFillHighEcpmPool(positionConfigBean, startRequestTimeMillis, finishRequestTimeMillis);
        // Removing the item here advances the queue for the next get(0), and the in-flight mark
        // then blocks other loads of this type until a listener clears it.
        preAllTypePositionConfigBeans.remove(positionConfigBean);
        setRequestCacheIng(adPositionType);
    }

    /**
     * Advances the batch by one item per finished load, which keeps about poolSize loads running;
     * with an empty queue it waits for the last in-flight load before ending the batch.
     */
    private void checkAdHighEcpmAdPoolItem() {
        if (!preAllTypePositionConfigBeans.isEmpty()) {
            preAdHighEcpmAdPool(preAllTypePositionConfigBeans.get(0));
        } else {
            // Earlier completions that find the queue empty while others are still in flight just
            // return; only the last one ends the batch.
            if (!hasAnyAdRequesting()) {
                LogUtils.logd(AD_LOG_TAG, "填充高价缓存池完成");
                // 高价池填充结束后，开始底价池填充
                isHighEcpmPoolLoading.compareAndSet(true, false);
                AdPreLoader.getInstance().startLoadBottomAdPool();
            }
        }
    }

    /**
     * 检查延迟填充
     *
     * @param isFillSuccess      是否是填充成功
     * @param cacheKey           广告类型key
     * @param typeHighEcpmConfig 配置
     */
    private void startLoadHighEcpmAdPoolByDelayForCheck(boolean isFillSuccess,
                                                        final String cacheKey,
                                                        HighEcpmPositionConfigBean.HighEcpmPositionConfigItem typeHighEcpmConfig) {
        // 填充成功重置key的对应的重试次数
        if (isFillSuccess) {
            resetRetryCount(cacheKey);
        }
        // 已填充完成，不需要重试
        if (isCacheAdCountEnough(typeHighEcpmConfig)) {
            LogUtils.logd(AD_LOG_TAG,
                    "高价池类型【" + typeHighEcpmConfig.getAdPositionType() + "】" + "缓存填充完成");
            return;
        }
        // 已在延时重试中，不需要触发
        if (delayCheckSet.contains(cacheKey)) {
            LogUtils.logw(AD_LOG_TAG, "填充高价值广告池 " + cacheKey + ", 已在延时重试中，"
                    + "本次不需要触发重试");
            return;
        }

        // The next step is one past the stored count, and the stored count rises only when the
        // delayed task fires; for example, a stored 2 gives retryCount 3 here, and 3 is saved if
        // the recheck still finds the cache short.
        final int retryCount = getTypeRetryCount(cacheKey) + 1;
        int delayMillisTime = calculateRetryTime(retryCount, typeHighEcpmConfig);
        LogUtils.logi(AD_LOG_TAG, "开始准备延迟自动填充高价值广告池，高价值类型："
                + cacheKey + "，延迟时间：" + delayMillisTime + "ms，当前重试阶级：" + retryCount);
        // When the task runs it rechecks the cache: a full cache resets the count and clears the
        // pending mark; otherwise the new step is saved, the mark cleared and a single-type fill
        // started, whose completion calls back into this method.
        ThreadUtils.runInUIThreadDelayed(() -> {
            LogUtils.logd(AD_LOG_TAG, "高价池类型【" + typeHighEcpmConfig.getAdPositionType()
                    + "】延时填充任务开始执行");
            if (isCacheAdCountEnough(typeHighEcpmConfig)) {
                LogUtils.logd(AD_LOG_TAG,
                        "高价池类型【" + typeHighEcpmConfig.getAdPositionType() + "】" + "缓存填充完成");
                resetRetryCount(cacheKey);
                delayCheckSet.remove(cacheKey);
                return;
            }
            addTypeRetryCount(cacheKey, retryCount);
            // The pending mark is removed before the fill starts, so that the fill's own
            // completion can schedule the next recheck.
            delayCheckSet.remove(cacheKey);
            startLoadHighEcpmAdPoolByCacheKey(cacheKey);
        }, delayMillisTime);
        // The key stays marked as pending until the scheduled task runs.
        delayCheckSet.add(cacheKey);
    }

    /**
     * Makes sure the key maps to a non-null Integer, so the unboxing in getTypeRetryCount cannot
     * hit null for a new type.
     */
    private void initRetryCount(final String cacheKey) {
        if (positionTypeRetryCount.containsKey(cacheKey)) {
            if (positionTypeRetryCount.get(cacheKey) == null) {
                positionTypeRetryCount.put(cacheKey, 0);
            }
        } else {
            positionTypeRetryCount.put(cacheKey, 0);
        }
    }

    private void resetRetryCount(final String cacheKey) {
        positionTypeRetryCount.put(cacheKey, 0);
        LogUtils.logd(AD_LOG_TAG, "高价池【" + cacheKey + "】填充成功，重置重试次数为0");
    }

    private int getTypeRetryCount(final String cacheType) {
        initRetryCount(cacheType);
        return positionTypeRetryCount.get(cacheType);
    }

    /**
     * Overwrites rather than increments; the caller passes the already computed next step.
     */
    private void addTypeRetryCount(final String cacheType, final int retryCount) {
        positionTypeRetryCount.put(cacheType, retryCount);
    }

    /**
     * 启动单个高价值池填充
     *
     * @param cacheKey 广告位高价值类型
     */
    public void startLoadHighEcpmAdPoolByCacheKey(final String cacheKey) {
        // 高价池尚未开始填充时，不单独填充该类型
        if (!AdPreLoader.getInstance().hadStartHighEcpmPoolLoad()) {
            LogUtils.logw(AD_LOG_TAG, "高价池还未开始填充，暂不单独填充该类型："
                    + cacheKey + ", 请检查是否使用了高价池填充时机分离的功能");
            return;
        }
        LogUtils.logi(AD_LOG_TAG, "开始自动填充高价值广告池，高价值类型：" + cacheKey);
        // Uses the cache-or-network lookup, so a recent stored config is reused here, unlike
        // refreshLoadHighEcpmAdPoolByCacheKey.
        startLoadAdFromNetWorkOrCache(
                new ICommonRequestListener<List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>>() {
                    @Override
                    public void onSuccess(List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> data) {
                        if (data != null && !data.isEmpty()) {
                            for (HighEcpmPositionConfigBean.HighEcpmPositionConfigItem highEcpmPositionConfigItem
                                    : data) {
                                final String currentTypeHighEcpmType = String.valueOf(
                                        highEcpmPositionConfigItem.getAdPositionType());
                                // Only the first item whose position type matches is considered,
                                // and the return ends the search whether or not a load starts;
                                // when nothing matches, only a log line is written.
                                if (cacheKey.equals(currentTypeHighEcpmType)) {
                                    if (!isCacheAdCountEnough(highEcpmPositionConfigItem)) {
                                        pushCacheTypeHighEcpmAdPool(highEcpmPositionConfigItem);
                                    } else {
                                        LogUtils.logd(AD_LOG_TAG, "高价池类型【" +
                                                highEcpmPositionConfigItem.getAdPositionType() + "】" +
                                                "缓存个数充足，不需要填充");
                                    }
                                    return;
                                }
                            }
                            LogUtils.logi(AD_LOG_TAG, "开始自动填充高价值广告池，高价值类型：" + cacheKey + " 下发数据为空");
                        } else {
                            LogUtils.logi(AD_LOG_TAG, "开始自动填充高价值广告池，高价值类型：" + cacheKey + " 下发数据为空");
                        }
                    }

                    @Override
                    public void onFail(String resultInfo) {
                        LogUtils.logi(AD_LOG_TAG, "自动填充高价值广告池，发生异常：" + resultInfo);
                    }
                });
    }

    /**
     * 从网络刷新高价池配置，并填充指定类型的高价池
     */
    public void refreshLoadHighEcpmAdPoolByCacheKey(final String cacheKey) {
        LogUtils.logi(AD_LOG_TAG, "开始 《刷新》 并自动填充高价值广告池，高价值类型：" + cacheKey);
        // Same matching as startLoadHighEcpmAdPoolByCacheKey, but the config always comes from a
        // network fetch, falling back to the stored config if the fetch fails.
        startLoadAdFromNetWork(
                new ICommonRequestListener<List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>>() {
                    @Override
                    public void onSuccess(List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> data) {
                        if (data != null && !data.isEmpty()) {
                            for (HighEcpmPositionConfigBean.HighEcpmPositionConfigItem highEcpmPositionConfigItem
                                    : data) {
                                final String currentTypeHighEcpmType = String.valueOf(
                                        highEcpmPositionConfigItem.getAdPositionType());
                                if (cacheKey.equals(currentTypeHighEcpmType)) {
                                    if (!isCacheAdCountEnough(highEcpmPositionConfigItem)) {
                                        pushCacheTypeHighEcpmAdPool(highEcpmPositionConfigItem);
                                    } else {
                                        LogUtils.logd(AD_LOG_TAG, "高价池["
                                                + cacheKey + "]" + "缓存数据充足，不需要填充");
                                    }
                                    return;
                                }
                            }
                            LogUtils.logi(AD_LOG_TAG, "开始自动填充高价值广告池，高价值类型："
                                    + cacheKey + " 下发数据为空");
                        } else {
                            LogUtils.logi(AD_LOG_TAG, "开始自动填充高价值广告池，高价值类型："
                                    + cacheKey + " 下发数据为空");
                        }
                    }

                    @Override
                    public void onFail(String resultInfo) {
                        LogUtils.logi(AD_LOG_TAG, "自动填充高价值广告池，发生异常：" + resultInfo);
                    }
                });
    }

    /**
     * 单个类型的高价池填充
     */
    private void pushCacheTypeHighEcpmAdPool(HighEcpmPositionConfigBean.HighEcpmPositionConfigItem positionConfigBean) {
        // Unlike preAdHighEcpmAdPool, this single-type load takes no item from the batch list and
        // only ends a batch fill left waiting on it. It retries on every failure, whatever the config's ad lists contain.
        final String adPositionType = String.valueOf(positionConfigBean.getAdPositionType());
        final String adPoolId = positionConfigBean.getAdPoolId();
        final LGAdRequest request = new LGAdRequest(adPoolId);

        // A load already running for this type makes this call a no-op; that load's completion
        // schedules any recheck.
        if (isRequestCacheIng(adPositionType)) {
            LogUtils.logi(AD_LOG_TAG, "当前高价值类型正在预加载缓存中，忽略重复调用，高价值类型："
                    + adPositionType + "，ID：" + adPoolId);
            return;
        }
        final LGAdHolder lgAdHolder = new LGAdHolder(LGSdk.getApplication(), request, null);

        SimpleAdListener adListener = new SimpleAdListener() {
            @Override
            public void onAdLoaded() {
                LogUtils.logi(AD_LOG_TAG, "预加载结束，高价值广告池：" + adPoolId);
                removeCacheIng(adPositionType);
                // This matters only when a batch is running with its queue already empty: the
                // batch may be waiting for this type to finish before it starts the bottom pool.
                if (isHighEcpmPoolLoading.get() && preAllTypePositionConfigBeans.isEmpty()) {
                    checkAdHighEcpmAdPoolItem();
                }
                callAdUpdate(lgAdHolder.getAdInfo(), positionConfigBean.getAdPositionType());
                startLoadHighEcpmAdPoolByDelayForCheck(true, adPositionType, positionConfigBean);
            }

            @Override
            public void onAdFailed(String errorMsg) {
                LogUtils.logi(AD_LOG_TAG, "预加载结束，高价值广告池：" + adPoolId);
                removeCacheIng(adPositionType);
                if (isHighEcpmPoolLoading.get() && preAllTypePositionConfigBeans.isEmpty()) {
                    checkAdHighEcpmAdPoolItem();
                }
                startLoadHighEcpmAdPoolByDelayForCheck(false, adPositionType, positionConfigBean);
            }
        };
        lgAdHolder.setAdListener(adListener);
        LogUtils.logi(AD_LOG_TAG, "开始预加载，高价值广告池：" + adPoolId);
        lgAdHolder.loadFillHighEcpmPool(positionConfigBean, startRequestTimeMillis, finishRequestTimeMillis);
        setRequestCacheIng(adPositionType);
    }

    /**
     * Merges poolConfigs followed by errorPoolConfigs into a new list; bean is dereferenced
     * directly, and an item present in both lists appears twice.
     */
    private List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> highEcpmPositionConfigBeanToList(
            HighEcpmPositionConfigBean bean) {
        List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> list = new ArrayList<>();
        if (bean.poolConfigs != null && !bean.poolConfigs.isEmpty()) {
            list.addAll(bean.poolConfigs);
        }
        if (bean.errorPoolConfigs != null && !bean.errorPoolConfigs.isEmpty()) {
            list.addAll(bean.errorPoolConfigs);
        }
        return list;
    }

    /**
     * 配置文件过期时间（ms）
     */
    private final static long CONFIG_EXPIRE_TIME = 12 * 60 * 60 * 1000;

    /**
     * Expired when more than 12 hours have passed since the last successful fetch, or when there
     * is no config at all.
     */
    public boolean isConfigExpired(HighEcpmPositionConfigBean fillTopPoolConfig) {
        return System.currentTimeMillis() - lastFetchHighEcpmAdPoolTime > CONFIG_EXPIRE_TIME
                || fillTopPoolConfig == null;
    }

    /**
     * Returns the first merged-list item whose position type string equals cacheKey, or null when
     * none matches or the stored config is expired or absent.
     */
    private HighEcpmPositionConfigBean.HighEcpmPositionConfigItem getConfigFromCache(final String cacheKey) {
        HighEcpmPositionConfigBean fillHighEcpmPoolConfig = AdConfigCache.getFillHighEcpmPoolConfig();
        if (!isConfigExpired(fillHighEcpmPoolConfig)) {
            List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> list =
                    highEcpmPositionConfigBeanToList(fillHighEcpmPoolConfig);

            for (HighEcpmPositionConfigBean.HighEcpmPositionConfigItem highEcpmPositionConfigItem : list) {
                final String currentTypeHighEcpmType = String.valueOf(
                        highEcpmPositionConfigItem.getAdPositionType());
                if (currentTypeHighEcpmType.equals(cacheKey)) {
                    return highEcpmPositionConfigItem;
                }
            }
        }
        return null;
    }

    /**
     * 启动高价池填充，如果缓存未过期，使用缓存
     *
     * @param callBack 回调
     */
    private void startLoadAdFromNetWorkOrCache(ICommonRequestListener<List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>> callBack) {
        // The start time is taken before the thread hops, so it covers the cache read as well as
        // any fetch.
        startRequestTimeMillis = System.currentTimeMillis();
        // The stored config is read through CommonCachedExecutors.runInThread, and the expiry
        // decision and every callback then run through ThreadUtils.runInUIThread.
        CommonCachedExecutors.runInThread(() -> {
            HighEcpmPositionConfigBean fillHighEcpmPoolConfig = AdConfigCache.getFillHighEcpmPoolConfig();

            ThreadUtils.runInUIThread(() -> {
                if (isConfigExpired(fillHighEcpmPoolConfig)) {
                    PositionConfigController configController = PositionConfigController.getInstance(
                            LGSdk.getApplication());
                    configController.fetchHighEcpmAdPool(new ICommonRequestListener<HighEcpmPositionConfigBean>() {
                        @Override
                        public void onSuccess(HighEcpmPositionConfigBean data) {
                            lastFetchHighEcpmAdPoolTime = System.currentTimeMillis();
                            finishRequestTimeMillis = System.currentTimeMillis();
                            // BottomAdPoolLoader receives each config this path delivers, fresh or
                            // cached, before the caller's callback runs.
                            BottomAdPoolLoader.getInstance().onConfigSuccess(data);
                            callBack.onSuccess(highEcpmPositionConfigBeanToList(data));
                            // The fresh config is stored only after the callback has run.
                            AdConfigCache.putFillHighEcpmPoolConfig(data);
                        }

                        @Override
                        public void onFail(String resultInfo) {
                            finishRequestTimeMillis = System.currentTimeMillis();
                            CommonAdError report = new CommonAdError();
                            report.errorType = "获取高价值广告池配置";
                            report.resultInfo = resultInfo;
                            StatisticsHelp.collectError(report);
                            // On fetch failure a stored config is used even though it was judged
                            // expired; the caller gets onFail only when nothing is stored.
                            if (fillHighEcpmPoolConfig != null) {
                                BottomAdPoolLoader.getInstance().onConfigSuccess(fillHighEcpmPoolConfig);
                                callBack.onSuccess(highEcpmPositionConfigBeanToList(fillHighEcpmPoolConfig));
                            } else {
                                callBack.onFail(resultInfo);
                            }
                        }
                    });
                } else {
                    // fillHighEcpmPoolConfig is non-null here, because isConfigExpired treats null
                    // as expired.
                    finishRequestTimeMillis = System.currentTimeMillis();
                    BottomAdPoolLoader.getInstance().onConfigSuccess(fillHighEcpmPoolConfig);
                    callBack.onSuccess(highEcpmPositionConfigBeanToList(fillHighEcpmPoolConfig));
                }
            });
        });
    }

    /**
     * 从网络请求填充配置，不考虑缓存是否过期
     *
     * @param callBack 回调
     */
    public void startLoadAdFromNetWork(ICommonRequestListener<List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>> callBack) {
        startRequestTimeMillis = System.currentTimeMillis();
        // The stored config is read up front on the calling thread and kept as the fallback in
        // case the fetch fails.
        HighEcpmPositionConfigBean fillHighEcpmPoolConfig = AdConfigCache.getFillHighEcpmPoolConfig();
        PositionConfigController configController = PositionConfigController.getInstance(
                LGSdk.getApplication());
        configController.fetchHighEcpmAdPool(new ICommonRequestListener<HighEcpmPositionConfigBean>() {
            @Override
            public void onSuccess(HighEcpmPositionConfigBean data) {
                lastFetchHighEcpmAdPoolTime = System.currentTimeMillis();
                finishRequestTimeMillis = System.currentTimeMillis();
                BottomAdPoolLoader.getInstance().onConfigSuccess(data);
                callBack.onSuccess(highEcpmPositionConfigBeanToList(data));
                // 更新缓存
                AdConfigCache.putFillHighEcpmPoolConfig(data);
            }

            @Override
            public void onFail(String resultInfo) {
                finishRequestTimeMillis = System.currentTimeMillis();
                CommonAdError report = new CommonAdError();
                report.errorType = "获取高价值广告池配置";
                report.resultInfo = resultInfo;
                StatisticsHelp.collectError(report);
                if (fillHighEcpmPoolConfig != null) {
                    LogUtils.logi(AD_LOG_TAG, " 《强制刷新》 高价值广告池，失败，使用上一次的缓存，回调成功");
                    BottomAdPoolLoader.getInstance().onConfigSuccess(fillHighEcpmPoolConfig);
                    callBack.onSuccess(highEcpmPositionConfigBeanToList(fillHighEcpmPoolConfig));
                } else {
                    LogUtils.logi(AD_LOG_TAG, " 《强制刷新》 高价值广告池，失败，也没有可供使用的缓存，回调失败！");
                    callBack.onFail(resultInfo);
                }
            }
        });
    }

    private boolean isRequestCacheIng(String scene) {
        try {
            loadingCacheSceneAdIdRWL.readLock().lock();
            return requestCacheSceneAdId.contains(scene);
        } finally {
            loadingCacheSceneAdIdRWL.readLock().unlock();
        }
    }

    /**
     * An empty set means every marked load has reached a listener callback.
     */
    private boolean hasAnyAdRequesting() {
        try {
            loadingCacheSceneAdIdRWL.readLock().lock();
            return requestCacheSceneAdId.size() > 0;
        } finally {
            loadingCacheSceneAdIdRWL.readLock().unlock();
        }
    }

    private void setRequestCacheIng(String scene) {
        loadingCacheSceneAdIdRWL.writeLock().lock();
        try {
            requestCacheSceneAdId.add(scene);
        } finally {
            loadingCacheSceneAdIdRWL.writeLock().unlock();
        }
    }

    /**
     * Called first in every load listener callback, before any follow-up step reads the set.
     */
    private void removeCacheIng(String scene) {
        loadingCacheSceneAdIdRWL.writeLock().lock();
        try {
            requestCacheSceneAdId.remove(scene);
        } finally {
            loadingCacheSceneAdIdRWL.writeLock().unlock();
        }
    }

    /**
     * 计算失败重试的时间
     *
     * @param retryCount 重试的次数
     * @param config     填充配置
     */
    public static int calculateRetryTime(int retryCount, HighEcpmPositionConfigBean.HighEcpmPositionConfigItem config) {
        // stepCount splits the min-to-max range into stepCount - 1 equal steps; a stepCount of 1
        // or less falls back to a divisor of 1, so the second retry already reaches maxDuration.
        int divisor = Math.max(1, config.stepCount - 1);
        // Integer division rounds the step down; for example, min 5 and max 60 with stepCount 4
        // give 55 / 3 = 18.
        int step = (config.maxDuration - config.minDuration) / divisor;
        // retryCount starts at 1, so the first retry waits minDuration; with min 10, max 60 and
        // stepCount 6 (step 10), retries 1, 3 and 6 give 10, 30 and 60.
        int currentTime = config.minDuration + (retryCount - 1) * step;
        // Later retries are capped: retry 8 in that example computes 80 and returns 60.
        int result = Math.min(currentTime, config.maxDuration);
        LogUtils.logd(AD_LOG_TAG, "计算高价池重试时间，配置最小时间为："
                + config.minDuration + "s, 最大时间为："
                + config.maxDuration + "s，次数为：" + config.stepCount
                + ", 步进为：" + step + "s，最终计算得时间为：" + result + "s");
        // The config values are seconds, as the log shows, and the scheduler takes milliseconds,
        // so 60 becomes 60000.
        return result * 1000;
    }

    /**
     * 判断是否开启全局位配置，某些广告位置关闭高价池
     *
     * @param positionId positionId
     * @param config     广告位配置
     * @return 是否开启
     */
    public boolean isHighEcpmPoolEnable(String positionId, PositionConfigBean config) {
        GlobalConfigBean globalConfigBean = AdConfigCache.getGlobalConfigBean();
        // A missing position config, global config or filter list means nothing is filtered, so
        // the high pool counts as enabled.
        if (config == null || globalConfigBean == null
                || globalConfigBean.highPoolConfigList == null || globalConfigBean.highPoolConfigList.size() == 0) {
            LogUtils.logw(AD_LOG_TAG, "全局配置没有高价池过滤配置，默认开启高价池", 2);
            return true;
        }

        // The whole filter list is dumped to the log only in debug mode.
        if (LGSdk.isDebug()) {
            StringBuilder sb = new StringBuilder();
            sb.append("当前高价池过滤配置为：");
            for (GlobalConfigBean.PoolConfig highPoolConfig :
                    globalConfigBean.highPoolConfigList) {
                sb.append("类型【").append(highPoolConfig.adType).append("】:");
                if (highPoolConfig.positionIds != null) {
                    for (String id : highPoolConfig.positionIds) {
                        sb.append(id).append(", ");
                    }
                }
                sb.append("=======");
            }
            LogUtils.logd(AD_LOG_TAG, sb.toString());
        }

        int type = config.getAdPositionType();

        // The first filter entry whose adType matches decides; for example, adType 3 listing
        // positions a and b disables the pool for a, keeps it for c, and types without an entry
        // stay enabled.
        for (GlobalConfigBean.PoolConfig highPoolConfig :
                globalConfigBean.highPoolConfigList) {
            if (type == highPoolConfig.adType) {
                // An entry with a null or empty id list filters nothing for its type.
                if (highPoolConfig.positionIds != null && !highPoolConfig.positionIds.isEmpty()) {
                    // 包含了，意味着不开启
                    boolean isEnable = !highPoolConfig.positionIds.contains(positionId);
                    LogUtils.logd(AD_LOG_TAG, "检查当前广告位："
                            + positionId + ", 类型：" + type + ", 是否启用高价池: " + isEnable);
                    return isEnable;
                }
                LogUtils.logd(AD_LOG_TAG, "当前广告类型："
                        + type + ", 没有配置广告位过滤规则，视为使用高价池");
                return true;
            }
        }

        LogUtils.logd(AD_LOG_TAG, "当前广告类型："
                + type + ", 没有配置广告位过滤规则，视为使用高价池");
        return true;
    }
}
