/*
 * Keeps a bottom ad cache stocked up to per-type minimums taken from a server-sent pool config,
 * through one shared instance. A config arrives through onConfigSuccess. Then checkAndStart, or
 * refreshConfigAndStart (which first re-fetches an expired config), walks the config items one at
 * a time. Each item is either skipped, because its type's cache already meets the minimum or
 * enough requests are in flight, or it starts one load whose success or failure callback moves on
 * to the next item. When the list runs out, onLoadDone rechecks every configured type; if any is
 * still short, it schedules another pass 30 seconds later on the UI thread, up to maxRetryTime
 * consecutive times. The loading flag and the delayed-task flag stop a second pass from starting
 * while one runs or waits.
 */
package com.liu.guang.adcore.ad.loader;

import com.liu.guang.adcore.ad.data.BottomAdPoolConfig;
import com.liu.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.ad.listener.SimpleAdListener;
import com.liu.guang.adcore.ad.loader.cache.AdCachePool;
import com.liu.guang.adcore.ad.loader.cache.AdConfigCache;
import com.liu.guang.adcore.ad.loader.config.GlobalConfigBean;
import com.liu.guang.adcore.core.LGAdHolder;
import com.liu.guang.adcore.core.LGAdHolderParams;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.adcore.core.bean.BottomAdRequest;
import com.liu.guang.base.common.ad.LGAdRequest;
import com.liu.guang.base.net.ICommonRequestListener;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.base.utils.thread.ThreadUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class BottomAdPoolLoader {

    private static final String AD_LOG_TAG = "lgsdk_AD_HIGH_ECPM";

    /**
     * Within this class it only serves as RETRY_TIMES_OFFSET, the base added to each type's
     * configured minimum when sizing maxRetryTime.
     */
    public static final int DEFAULT_MIN_CACHE_AD_COUNT = 2;

    private static final int DELAY_DURATION = 30 * 1000;
    private static final int RETRY_TIMES_OFFSET = BottomAdPoolLoader.DEFAULT_MIN_CACHE_AD_COUNT;

    private static final BottomAdPoolLoader instance = new BottomAdPoolLoader();
    /**
     * Null until a config arrives; while it is null, checkAndStart refuses to run and
     * getMinConfigAdCount returns 0 for every type.
     */
    private BottomAdPoolConfig bottomAdPoolConfig;

    /**
     * Set when a delayed retry is posted and cleared when that retry runs; checkAndStart will not
     * start a pass while it is set.
     */
    private boolean hasPostDelayTask = false;

    /**
     * Counts consecutive passes that ended with some type still below its minimum; it is reset to
     * 0 after a full pass or when it reaches maxRetryTime.
     */
    private final AtomicInteger failCount = new AtomicInteger(0);
    /**
     * 保护正在请求中的广告个数记录
     **/
    private final ReadWriteLock loadingCacheSceneAdIdRWL = new ReentrantReadWriteLock();
    /**
     * 所有需要塞广告的配置的广告位类型
     **/
    private final Set<Integer> configPositionTypeSet = new HashSet<>();

    /**
     * Starts at 2 and only grows, because onConfigSuccess takes the max with 2 plus each type's
     * minimum; a later config with smaller minimums does not lower it.
     */
    private int maxRetryTime = BottomAdPoolLoader.RETRY_TIMES_OFFSET;

    /**
     * Maps the ad position type, as a string, to the number of loads started for it and not yet
     * answered; guarded by loadingCacheSceneAdIdRWL.
     */
    private final Map<String, Integer> requestCacheMap = new HashMap<>();

    /**
     * True from the start of a pass until its item list is used up.
     */
    private final AtomicBoolean isBottomFlowLoading = new AtomicBoolean(false);

    public static BottomAdPoolLoader getInstance() {
        return instance;
    }

    private BottomAdPoolLoader() {

    }

    /**
     * 兜底池策略下发成功
     */
    public void onConfigSuccess(HighEcpmPositionConfigBean configBean) {
        if (configBean != null) {
            bottomAdPoolConfig = new BottomAdPoolConfig(configBean.bottomAdPoolConfigs,
                    configBean.errorBottomAdPoolConfigs);
            LogUtils.logd(AD_LOG_TAG, "请求/刷新 兜底池配置成功", 2);
            parseConfigPositionType(bottomAdPoolConfig);
            // Example: types with minimums 1 and 3 give 3 and 5, so maxRetryTime becomes at least
            // 5.
            for (Integer adType : configPositionTypeSet) {
                int minTimes = BottomAdPoolLoader.RETRY_TIMES_OFFSET + getMinConfigAdCount(adType);
                maxRetryTime = Math.max(maxRetryTime, minTimes);
            }
        }
    }

    /**
     * Installs a prebuilt config directly; unlike onConfigSuccess, it leaves maxRetryTime
     * unchanged.
     */
    public void onConfigSuccessDebug(BottomAdPoolConfig ecpmPositionConfigBean) {
        if (ecpmPositionConfigBean == null) {
            return;
        }
        bottomAdPoolConfig = ecpmPositionConfigBean;
        LogUtils.logd(AD_LOG_TAG, "请求兜底池配置成功");
        parseConfigPositionType(bottomAdPoolConfig);
    }

    /**
     * Success items come first, then error items; the pass takes items off this new list as it
     * goes.
     */
    private List<BottomAdPoolConfig.BottomAdPoolConfigItem> configBeanToList(
            BottomAdPoolConfig config) {
        List<BottomAdPoolConfig.BottomAdPoolConfigItem> configList = new LinkedList<>();

        List<BottomAdPoolConfig.SuccessPositionConfigItem> poolConfigs = config.poolConfigs;
        if (poolConfigs != null && !poolConfigs.isEmpty()) {
            configList.addAll(poolConfigs);
        }

        List<BottomAdPoolConfig.ErrorPositionConfigItem> errorPoolConfigs =
                config.errorPoolConfigs;
        if (errorPoolConfigs != null && !errorPoolConfigs.isEmpty()) {
            configList.addAll(errorPoolConfigs);
        }

        return configList;
    }

    private void parseConfigPositionType(BottomAdPoolConfig config) {
        //收集配置的兜底池广告位类型
        List<BottomAdPoolConfig.SuccessPositionConfigItem> poolConfigs = config.poolConfigs;
        // Cleared first so a new config replaces the old types; only success items add types, so
        // onLoadDone never rechecks a type that appears only among error items.
        configPositionTypeSet.clear();
        if (poolConfigs != null) {
            for (PositionConfigBean configItem : poolConfigs) {
                int adPositionType = configItem.getAdPositionType();
                configPositionTypeSet.add(adPositionType);
                LogUtils.logd(AD_LOG_TAG, "解析得下发兜底池，广告类型为：" + adPositionType, 2);
            }
        }
    }

    /**
     * Example with maxRetryTime 5: calls 1 to 4 each post a retry 30 s later; the fifth resets the
     * counter and posts nothing, so filling stops until checkAndStart or refreshConfigAndStart is
     * called again.
     */
    private void tryRetry() {
        int curReTryCount = failCount.incrementAndGet();
        if (curReTryCount >= maxRetryTime) {
            LogUtils.logw(AD_LOG_TAG,
                    "连续延时填充兜底池次数达到上限：" + maxRetryTime + "，暂停延时填充，并重置计数");
            failCount.set(0);
            return;
        }
        retry(BottomAdPoolLoader.DELAY_DURATION);
        LogUtils.logd(AD_LOG_TAG, "兜底池广告缓存数据不满足配置，延时30S再次重试，当前重试次数为：" + curReTryCount + ", 最大重试次数为：" +
                maxRetryTime);
    }

    private void onLoadDone() {
        LogUtils.logd(AD_LOG_TAG, "开始检查兜底池缓存个数是否达标");
        boolean needRePrepareBottomPool = false;
        for (Integer adType : configPositionTypeSet) {
            if (needFillAdPool(adType)) {
                needRePrepareBottomPool = true;
            }
        }
        if (needRePrepareBottomPool) {
            tryRetry();
            return;
        }
        LogUtils.logi(AD_LOG_TAG, "兜底池广告填充完成, 并重置计数");
        failCount.set(0);
    }

    private void retry(long delayMillis) {
        // The flag is set before posting so that a checkAndStart arriving during the wait is
        // refused; the task clears it before refreshing, otherwise its own checkAndStart would be
        // refused too.
        hasPostDelayTask = true;
        ThreadUtils.runInUIThreadDelayed(() -> {
            hasPostDelayTask = false;
            LogUtils.logd(AD_LOG_TAG, "延时任务开始工作，开始扫描兜底池");
            refreshConfigAndStart();
        }, delayMillis);
        LogUtils.logd(AD_LOG_TAG, "延时填充兜底池任务已添加，延时：" + delayMillis / 1000 + "秒");
    }


    public void checkAndStart() {
        if (bottomAdPoolConfig == null) {
            LogUtils.logw(AD_LOG_TAG, "兜底池广告配置获取失败，无法启动");
            return;
        }
        if (isAdLoading()) {
            LogUtils.logw(AD_LOG_TAG, "兜底池广告正在请求中，不需要重复启动");
            return;
        }
        if (hasDelayTask()) {
            LogUtils.logw(AD_LOG_TAG, "兜底池广告正在延时重试等待中，不需要重复启动");
            return;
        }

        // A fresh list is built for each pass because the pass removes items from it.
        List<BottomAdPoolConfig.BottomAdPoolConfigItem> configItems =
                configBeanToList(bottomAdPoolConfig);
        if (!configItems.isEmpty()) {
            startLoadBottomAd(configItems);
        } else {
            LogUtils.logw(AD_LOG_TAG, "未启用兜底池功能，配置兜底池列表为空");
        }
    }

    /**
     * Expiry is judged by AdHighEcpmPoolLoader on the config currently held in AdConfigCache.
     */
    private boolean isConfigExpired() {
        HighEcpmPositionConfigBean configBean = AdConfigCache.getFillHighEcpmPoolConfig();
        return AdHighEcpmPoolLoader.getInstance().isConfigExpired(configBean);
    }

    public void refreshConfigAndStart() {
        if (isConfigExpired()) {
            LogUtils.logw(AD_LOG_TAG, "兜底池配置已过期，重新请求服务器配置");
            // checkAndStart runs on both success and failure of the fetch, so a pass is still
            // attempted when the fetch fails.
            AdHighEcpmPoolLoader.getInstance().startLoadAdFromNetWork(
                    new ICommonRequestListener<List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>>() {
                        @Override
                        public void onSuccess(
                                List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>
                                        positionConfigBeans) {
                            checkAndStart();
                        }

                        @Override
                        public void onFail(String msg) {
                            checkAndStart();
                        }
                    });
        } else {
            checkAndStart();
        }
    }

    private boolean isAdLoading() {
        return isBottomFlowLoading.get();
    }

    private boolean hasDelayTask() {
        return hasPostDelayTask;
    }

    /**
     * Returns false only when the global config has an entry for the same ad type whose
     * positionIds list contains adPosionId, so the list works as an exclusion list. Example: entry
     * {adType 3, positionIds [a, b]} with a type-3 config gives false for a and true for c. A null
     * config, a missing or empty global list, or an unmatched type all give true.
     */
    public boolean isBottomAdPoolEnable(String adPosionId, PositionConfigBean config) {
        GlobalConfigBean globalConfigBean = AdConfigCache.getGlobalConfigBean();
        if (config == null || globalConfigBean == null || globalConfigBean.basePoolConfigList == null ||
                globalConfigBean.basePoolConfigList.size() == 0) {
            LogUtils.logw(AD_LOG_TAG, "全局配置没有兜底池过滤配置，默认开启兜底池");
            return true;
        }
        if (LGSdk.isDebug()) {
            StringBuilder moduleConfig = new StringBuilder();
            moduleConfig.append("当前全局兜底池过滤配置为：");
            for (GlobalConfigBean.PoolConfig poolConfig : globalConfigBean.basePoolConfigList) {
                moduleConfig.append("类型【").append(poolConfig.adType).append("】:");
                if (poolConfig.positionIds != null) {
                    for (String positionId : poolConfig.positionIds) {
                        moduleConfig.append(positionId).append(", ");
                    }
                }
                moduleConfig.append("=======");
            }
            LogUtils.logd(AD_LOG_TAG, moduleConfig.toString());
        }
        int configAdType = config.getAdPositionType();
        // Only the first entry with a matching adType decides the result.
        for (GlobalConfigBean.PoolConfig poolConfig : globalConfigBean.basePoolConfigList) {
            if (configAdType == poolConfig.adType) {
                if (poolConfig.positionIds == null || poolConfig.positionIds.isEmpty()) {
                    LogUtils.logd(AD_LOG_TAG, "当前广告类型：" + configAdType + ", 没有配置广告位过滤规则，视为支持兜底池");
                    return true;
                }
                boolean isEnable = !poolConfig.positionIds.contains(adPosionId);
                LogUtils.logd(AD_LOG_TAG, "检查当前广告位：" + adPosionId
                        + ", 类型：" + configAdType + ", 是否启用兜底池: " + isEnable);
                return isEnable;
            }
        }
        LogUtils.logd(AD_LOG_TAG, "当前广告类型：" + configAdType + ", 没有配置广告位过滤规则，视为支持兜底池");
        return true;
    }


    /**
     * Success items are searched before error items, so a type present in both uses the success
     * item's minimum. A type that appears only among error items, or not at all, yields 0, which
     * makes needFillAdPool false for any non-negative cache count.
     */
    private int getMinConfigAdCount(int adPositionType) {
        if (bottomAdPoolConfig != null && bottomAdPoolConfig.poolConfigs != null) {
            for (BottomAdPoolConfig.SuccessPositionConfigItem item : bottomAdPoolConfig.poolConfigs) {
                if (adPositionType == item.getAdPositionType()) {
                    int minCacheAdCount = item.minCacheAdCount;
                    LogUtils.logd(AD_LOG_TAG, "广告类型[" + adPositionType + "]" +
                            "配置的最小兜底缓存个数为：" + minCacheAdCount, 2);
                    return minCacheAdCount;
                }
            }
        }
        if (bottomAdPoolConfig != null && bottomAdPoolConfig.errorPoolConfigs != null) {
            for (BottomAdPoolConfig.ErrorPositionConfigItem item : bottomAdPoolConfig.errorPoolConfigs) {
                if (adPositionType == item.getAdPositionType()) {
                    LogUtils.logw(AD_LOG_TAG, "兜底池[" + item.getAdPoolId() + "]配置异常: " + item.errorMsg +
                            ", 返回个数0，不触发该兜底广告位");
                    return 0;
                }
            }
        }
        LogUtils.logd(AD_LOG_TAG, "广告类型[" + adPositionType + "]" +
                "没有配置最小兜底缓存个数, 返回个数0，不触发该兜底广告位");
        return 0;
    }

    /**
     * Uses the same string key as requestCacheMap.
     */
    private int getCurAdCacheCount(int adPositionType) {
        return AdCachePool.getBottomCachePool().getCacheCount(String.valueOf(adPositionType), false);
    }

    /**
     * Starts the pass and also continues it: it is called again after each skip and from each load
     * callback, so the pass ends here, clearing the loading flag, once every item has been
     * removed.
     */
    private void startLoadBottomAd(List<BottomAdPoolConfig.BottomAdPoolConfigItem> configBeans) {
        //为空或者请求完了
        if (configBeans == null || configBeans.isEmpty()) {
            isBottomFlowLoading.set(false);
            LogUtils.logd(AD_LOG_TAG, "兜底池加载完成");
            onLoadDone();
            return;
        }
        isBottomFlowLoading.set(true);
        startLoadAdItem(configBeans);
    }


    /**
     * Handles only the head of the list. A skip removes it and continues at once; a load removes
     * it and returns, so the next item is reached only from that load's callback.
     */
    private void startLoadAdItem(
            List<BottomAdPoolConfig.BottomAdPoolConfigItem> configBeans) {
        //递归请求
        BottomAdPoolConfig.BottomAdPoolConfigItem config = configBeans.get(0);
        final int adPositionType = config.getAdPositionType();
        final String adPositionID = config.getAdPoolId();
        LogUtils.logd(AD_LOG_TAG, "检查是否开始兜底池广告：" + adPositionID + ", 类型：" + adPositionType);
        // 缓存已满足或正在请求的个数已达到配置个数时跳过
        final String cacheKey = String.valueOf(adPositionType);
        boolean needFillAdPool = needFillAdPool(adPositionType);
        // Example: minimum 2, cache 1 and 2 requests of this type in flight make isLoadingMax
        // true, so the item is skipped; with 1 in flight, a new load starts.
        if (!needFillAdPool || isLoadingMax(cacheKey, adPositionType)) {
            LogUtils.logi(AD_LOG_TAG,
                    "当前广告组在兜底" + (!needFillAdPool ? "缓存池已满足个数" : "正在填充中") + "，不需要继续填充，物理广告位：" + adPositionID + "，广告类型：" + adPositionType);
            configBeans.remove(config);
            startLoadBottomAd(configBeans);
            return;
        }
        // Counted before the load starts so that the removeCacheIng in either callback finds the
        // key.
        addRequestCacheIng(cacheKey);

        final BottomAdRequest adRequest = new BottomAdRequest(config);
        final LGAdRequest lgAdRequest = new LGAdRequest(adPositionID);
        // 创建加载器
        new LGAdHolder(LGSdk.getApplication(), lgAdRequest, new LGAdHolderParams(),
                new SimpleAdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        removeCacheIng(cacheKey);
                        LogUtils.logi(AD_LOG_TAG,
                                "兜底广告加载成功，物理广告位：" + adPositionID + "，广告类型：" + adPositionType);
                        startLoadBottomAd(configBeans);
                    }

                    @Override
                    public void onAdFailed(String message) {
                        super.onAdFailed(message);
                        removeCacheIng(cacheKey);
                        LogUtils.logi(AD_LOG_TAG,
                                "兜底广告加载失败，物理广告位：" + adPositionID + "，广告类型：" + adPositionType);
                        startLoadBottomAd(configBeans);
                    }
                }).loadFillBottomAdPool(adRequest);
        // Removing the head lets the callback's startLoadBottomAd move on to the following item.
        configBeans.remove(config);
        LogUtils.logi(AD_LOG_TAG, "开始填充兜底广告，物理广告位：" + adPositionID + "，广告类型：" + adPositionType);
    }

    private boolean needFillAdPool(int adPositionType) {
        int curAdCacheCount = getCurAdCacheCount(adPositionType);
        int minConfigAdCount = getMinConfigAdCount(adPositionType);
        // Example: 1 cached against a minimum of 2 gives true; a minimum of 0 gives false.
        boolean needFillAdPool = curAdCacheCount < minConfigAdCount;
        LogUtils.logd(AD_LOG_TAG, "兜底池缓存，类型【" + adPositionType +
                "】的缓存个数：" + curAdCacheCount + "，配置的最小缓存个数为：" + minConfigAdCount + "，是否需要填充：" + needFillAdPool);
        return needFillAdPool;
    }

    /**
     * Compares in-flight requests, not cached ads, against the configured minimum; a key never
     * counted reads as 0.
     */
    private boolean isLoadingMax(String cacheKey, int adPositionType) {
        try {
            loadingCacheSceneAdIdRWL.readLock().lock();
            Integer curCacheCount = requestCacheMap.get(cacheKey);
            if (curCacheCount == null) {
                curCacheCount = 0;
            }
            return curCacheCount >= getMinConfigAdCount(adPositionType);
        } finally {
            loadingCacheSceneAdIdRWL.readLock().unlock();
        }
    }

     private void addRequestCacheIng(String cacheKey) {
        loadingCacheSceneAdIdRWL.writeLock().lock();
        try {
            Integer curCacheCount = requestCacheMap.get(cacheKey);
            if (curCacheCount == null) {
                curCacheCount = 0;
            }
            requestCacheMap.put(cacheKey, ++curCacheCount);
        } finally {
            loadingCacheSceneAdIdRWL.writeLock().unlock();
        }
    }

    /**
     * Must follow addRequestCacheIng for the same key, since an absent key would unbox null; the
     * floor at 0 keeps the count from going negative.
     */
    private void removeCacheIng(String cacheKey) {
        loadingCacheSceneAdIdRWL.writeLock().lock();
        try {
            int curCacheCount = Math.max(0, requestCacheMap.get(cacheKey) - 1);
            requestCacheMap.put(cacheKey, curCacheCount);
        } finally {
            loadingCacheSceneAdIdRWL.writeLock().unlock();
        }
    }

}
