/*
 * Scans the high-ecpm cache pool and the shared cache pool for cached ad loaders that may be
 * announced or handed out, keeping at most one per position type. Each cached item goes through a
 * chain of checkers: it must not be expired, must have been cached long enough, must meet the
 * configured ecpm threshold for its type, and must not have been shown. Each pool repository picks
 * passing items per type, then the comparing repository merges the pools by ecpm and, in scan
 * mode, drops types whose winner was already notified. scan() hands the merged map to the result
 * callback; queryValidCache() looks up one type and answers on the UI thread.
 */
package com.liu.guang.adcore.ad.cacheNoty;

import android.os.SystemClock;

import com.liu.guang.adcore.ad.loader.AdLoader;
import com.liu.guang.adcore.ad.loader.cache.AdCachePool;
import com.liu.guang.adcore.ad.loader.cache.AdConfigCache;
import com.liu.guang.adcore.ad.loader.cache.AdLoaderCache;
import com.liu.guang.adcore.ad.loader.config.GlobalConfigBean;
import com.liu.guang.adcore.core.bean.ValidCacheInfo;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.base.utils.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

class AdCacheScanner {
    private static final String TAG = "lgsdk_AD_CACHE_NOTIFY";

    /**
     * Milliseconds in a minute and in a second, used to turn the configured minutes into a
     * threshold and elapsed milliseconds into seconds for logging.
     */
    public static final int MINUTE = 60000;
    public static final int SECOND = 1000;

    /**
     * Minimum minutes in cache before an item may pass, used only when no global frequency config
     * is available.
     */
    public static final int DEFAULT_MIN_CACHE_MINUTE = 10;

    private final AdCacheRepository adCacheRepository;
    private final IConditional notifyValidChecker;
    private final IScanResultCallback scanResultCallback;

    public AdCacheScanner(IScanResultCallback scanResultCallback) {
        this.scanResultCallback = scanResultCallback;

        //初始化需要的组件
        InCacheTimeCheck cacheTimeValidChecker = new InCacheTimeCheck(null);
        AdEcpmCheck adEcspmChecker = new AdEcpmCheck(cacheTimeValidChecker);
        // Each checker runs its inner checker first and applies its own test only if that passed,
        // so the effective order is cache-time/expiry check, then ecpm check, then has-shown
        // check, and a failure stops the rest.
        this.notifyValidChecker = new HasShowCheck(adEcspmChecker);

        AdCacheRepository highEcpmPool    = new HighEcpmPoolRepository();
        AdCacheRepository sharePool       = new SharePoolRepository();
        // Pools are queried in this order, high-ecpm pool first; on an ecpm tie in query mode the
        // earlier pool's item is kept unless the later one has a newer cache time.
        this.adCacheRepository            = new EcpmCompareRepository(highEcpmPool, sharePool);
    }

    /**
     * Scan mode passes true, so items already notified are taken into account and their types
     * removed from the result; the callback always receives a map, empty rather than null, and if
     * no callback is set the scan only logs.
     */
    void scan() {
        HashMap<Integer, AdLoaderCache> validCache = adCacheRepository.queryHighEcpmCache(notifyValidChecker, true);
        if (scanResultCallback != null) {
            if (validCache == null) {
                validCache = new HashMap<>();
            }
            scanResultCallback.onScanResult(validCache);
        }
    }

    /**
     * Query mode passes false, so already-notified items stay eligible and ecpm ties go to the
     * newer cache entry; the callback is always invoked on the UI thread, with null when no item
     * of the requested type passed.
     */
    void queryValidCache(int adPositionType, IQueryCallback callback) {
        HashMap<Integer, AdLoaderCache> adLoaderCaches = adCacheRepository.queryHighEcpmCache(notifyValidChecker, false);
        AdLoaderCache adLoaderCache = adLoaderCaches.get(adPositionType);
        if (adLoaderCache == null) {
            LogUtils.logd(TAG, "没有找到类型为["+adPositionType+"]的可用缓存");
            ThreadUtils.runInUIThread(() -> callback.onQueryResult(null));
            return;
        }

        // The answer carries only the winner's position type, ecpm and remaining cache validity
        // time, not the loader itself.
        ThreadUtils.runInUIThread(() -> callback.onQueryResult(new ValidCacheInfo(adLoaderCache
                .adLoader.getPositionType(), adLoaderCache.adLoader.getEcpm(), adLoaderCache.getCacheValidTimeLeft())));
    }
    
    /**
     * Logs which pool each final winner came from, its type, scene id, position id and ecpm, or a
     * single line when no pool produced anything.
     */
    private static void printLog(HashMap<Integer, AdLoaderCache> adLoaderCaches) {
        if (adLoaderCaches.size() > 0) {
            Set<Integer> keys = adLoaderCaches.keySet();
            for (Integer type : keys) {
                AdLoaderCache loaderCache = adLoaderCaches.get(type);
                AdLoader adLoader = loaderCache != null ? loaderCache.adLoader : null;
                if (adLoader != null) {
                    LogUtils.logd(TAG, "最终【多池比价】得【" + (adLoader.isAdCodeSharePoolCache() ? "共享池" :
                            (adLoader.isHighEcpmPoolCache() ? "高价池":"未知缓存池")) +
                            "】广告，类型为" + type + ", sceneId:" + adLoader.getSceneAdId() + ", positionId:"
                            + adLoader.getPositionId() + ", ecpm:" + adLoader.getEcpm());
                }
            }
        } else {
            LogUtils.logd(TAG, "多个缓存池都未找到合适的空闲广告，本轮查询结束！");
        }
    }

    /**
     * 多缓存池比价
     */
    private static final class EcpmCompareRepository implements AdCacheRepository {
        private final List<AdCacheRepository> repositories;

        /**
         * Arrays.asList gives a fixed-size list over the passed repositories; their order sets the
         * merge order.
         */
        private EcpmCompareRepository(AdCacheRepository... repositorys) {
            repositories = Arrays.asList(repositorys);
        }

        @Override
        public HashMap<Integer, AdLoaderCache> queryHighEcpmCache(IConditional condition, boolean needJudgeNotyFiled) {
            // Holds the best item found so far for each position type across all pools.
            HashMap<Integer, AdLoaderCache> validMaxEcpmMap = new HashMap<>();
            for (AdCacheRepository repository : repositories) {
                HashMap<Integer, AdLoaderCache> validItems = repository.
                        queryHighEcpmCache(condition, needJudgeNotyFiled);
                
                if (validItems != null) {
                    for (Map.Entry<Integer, AdLoaderCache> cacheEntry : validItems.entrySet()) {
                        // Every pool's per-type pick is merged one at a time, so the result
                        // depends on comparison with whatever an earlier pool left for the same
                        // type.
                        recordHighestEcpmItem(validMaxEcpmMap, cacheEntry.getKey(), cacheEntry.getValue(), needJudgeNotyFiled);
                    }
                }
            }

            //清除已经通知过的广告
            if (needJudgeNotyFiled) {
                // Done after merging, so a notified item that won or tied in any pool removes its
                // whole type from this scan's result.
                removeNotifiedItem(validMaxEcpmMap);
            }

            //日志打印最终选中的广告
            printLog(validMaxEcpmMap);

            return validMaxEcpmMap;
        }

        /**
         * 记录Ecpm最大的广告或入池时间最新的广告
         * @param validMaxEcpmMap
         * @param key
         * @param rightItem
         */
        private void recordHighestEcpmItem(HashMap<Integer, AdLoaderCache> validMaxEcpmMap, Integer key, AdLoaderCache rightItem, boolean needJudgeNotyFiled) {
            if (!validMaxEcpmMap.containsKey(key)) {
                validMaxEcpmMap.put(key, rightItem);
                return;
            }

            AdLoaderCache memoryItem = validMaxEcpmMap.get(key);
            // A missing stored item or loader counts as ecpm 0, so any positive incoming ecpm
            // replaces it.
            double memoryItemEcpm = memoryItem != null && memoryItem.adLoader != null ? memoryItem.adLoader.getEcpm() : 0;
            int compareResult = Double.compare(rightItem.adLoader.getEcpm(), memoryItemEcpm);
            if (compareResult > 0) {
                validMaxEcpmMap.put(key, rightItem);
            } else if (compareResult == 0) {
                if (needJudgeNotyFiled) {
                    if (memoryItem.isHasNotify() || rightItem.isHasNotify()) {
                        // This marks the very AdLoaderCache object held in the cache pool, so the
                        // notified flag persists beyond this query.
                        memoryItem.setHasNotify(true);
                    }
                    return;
                }

                if (memoryItem.getCacheTime() < rightItem.getCacheTime()) {
                    validMaxEcpmMap.put(key, rightItem);
                }
            }
        }

        /**
         * 移除已经通知过的广告项
         * @param validItems
         */
        private void removeNotifiedItem(HashMap<Integer, AdLoaderCache> validItems) {
            if (validItems != null && validItems.size() > 0) {
                List<Integer> notifiedItem = new ArrayList<>();
                Set<Map.Entry<Integer, AdLoaderCache>> entries = validItems.entrySet();
                for(Map.Entry<Integer, AdLoaderCache> e :entries){
                    if (e.getValue().isHasNotify()) {
                        notifiedItem.add(e.getKey());
                    }
                }

                if (notifiedItem.size() > 0) {
                    for (Integer type : notifiedItem) {
                        AdLoaderCache loaderCache = validItems.remove(type);
                        if (loaderCache != null) {
                            AdLoader adLoader = loaderCache.adLoader;
                            LogUtils.logd(TAG, "最终【多池比价】，【" + (adLoader.isAdCodeSharePoolCache() ? "共享池" :
                                    (adLoader.isHighEcpmPoolCache() ? "高价池":"未知缓存池")) +
                                    "】广告，类型为" + type + ", sceneId:" + adLoader.getSceneAdId() + ", positionId:"
                                    + adLoader.getPositionId() + ", ecpm:" + adLoader.getEcpm() +
                                    ",已通知过，移出通知集合");
                        }
                    }
                }
            }
        }
    }

    /**
     * AdCode共享池查询
     */
    private static final class SharePoolRepository implements AdCacheRepository {
        @Override
        public HashMap<Integer, AdLoaderCache> queryHighEcpmCache(IConditional condition, boolean needJudgeNotyFiled) {
            // Each element is one sorted set of cached items; within a set, items are tried in
            // that set's order.
            Collection<? extends SortedSet<AdLoaderCache>> allAdLoaderCaches = AdCachePool.getAdCodeShareCachePool().getCacheSets();
            if (allAdLoaderCaches.size() == 0) {
                LogUtils.logd(TAG, "扫描出【共享池】为空");
            }
            HashMap<Integer, AdLoaderCache> validItems = new HashMap<>();
            for (Collection<AdLoaderCache> caches : allAdLoaderCaches) {
                for (AdLoaderCache adLoaderCache : caches) {
                    if (condition.checkCondition(adLoaderCache)) {
                        AdLoader adLoader = adLoaderCache.adLoader;
                        int positionType = adLoader.getPositionType();

                        // In scan mode a passing item that was already notified overwrites any
                        // earlier pick for its type and ends this set, so the merge step sees the
                        // type as notified and removes it.
                        if (needJudgeNotyFiled && adLoaderCache.isHasNotify()) {
                            LogUtils.logd(TAG, "查询到【共享池】广告，类型为" + adLoader.getPositionType() +
                                    ", positionId:" + adLoader.getPositionId() + ", ecpm:" + adLoader.getEcpm() +
                                            "【已通知过】");

                            validItems.put(positionType, adLoaderCache);
                            break;
                        }

                        // Only the first set that yields a passing item for a type decides it;
                        // later sets cannot replace an unnotified pick.
                        if (validItems.get(positionType) == null) {
                            LogUtils.logd(TAG, "查询到合适的空闲【共享池】广告，类型为" + adLoader.getPositionType() +
                                    ", positionId:" + adLoader.getPositionId() + ", ecpm:" + adLoader.getEcpm());

                            //找到第一个合适的广告，然后跳出该缓存池
                            validItems.put(positionType, adLoaderCache);
                        }
                        // After the first passing item the rest of this set is skipped, even when
                        // it is not stored.
                        break;

                    }
                }
            }
            // Logging only; the map returned is the same whether or not anything is logged.
            if (validItems.size() > 0) {
                Set<Integer> keys = validItems.keySet();
                for (Integer type : keys) {
                    AdLoaderCache loaderCache = validItems.get(type);
                    AdLoader adLoader = loaderCache != null ? loaderCache.adLoader : null;
                    if (adLoader != null) {
                        LogUtils.logd(TAG, "池内比价得空闲【共享池】广告，类型为" + type +
                                ", positionId:" + adLoader.getPositionId() + ", ecpm:" + adLoader.getEcpm());
                    }
                }
            } else {
                LogUtils.logd(TAG, "未找到合适的空闲【共享池】广告");
            }
            return validItems;
        }
    }

    /**
     * 高价池查询
     */
    private static final class HighEcpmPoolRepository implements AdCacheRepository {
        @Override
        public HashMap<Integer, AdLoaderCache> queryHighEcpmCache(IConditional condition, boolean needJudgeNotyFiled) {
            Collection<? extends SortedSet<AdLoaderCache>> allAdLoaderCaches = AdCachePool.getHighEcpmCachePool().getCacheSets();
            if (allAdLoaderCaches.size() == 0) {
                LogUtils.logd(TAG, "扫描出【高价池】为空");
            }
            HashMap<Integer, AdLoaderCache> validItems = new HashMap<>();
            for (Collection<AdLoaderCache> caches : allAdLoaderCaches) {
                for (AdLoaderCache adLoaderCache : caches) {
                    if (condition.checkCondition(adLoaderCache)) {
                        AdLoader adLoader = adLoaderCache.adLoader;
                        int positionType = adLoader.getPositionType();

                        if (needJudgeNotyFiled && adLoaderCache.isHasNotify()) {
                            LogUtils.logd(TAG, "查询到【高价池】广告，类型为" + adLoader.getPositionType() +
                                    ", positionId:" + adLoader.getPositionId() + ", ecpm:" + adLoader.getEcpm() +
                                    "【已通知过】");

                            validItems.put(positionType, adLoaderCache);
                            break;
                        }

                        if (validItems.get(positionType) == null) {
                            LogUtils.logd(TAG, "查询到合适的空闲【高价池】广告，类型为" + adLoader.getPositionType() +
                                    ", positionId:" + adLoader.getPositionId() + ", ecpm:" + adLoader.getEcpm());

                            //找到第一个合适的广告，然后跳出该缓存池
                            validItems.put(positionType, adLoaderCache);
                        }
                        break;
                    }
                }
            }
            if (validItems.size() > 0) {
                Set<Integer> keys = validItems.keySet();
                for (Integer type : keys) {
                    AdLoaderCache loaderCache = validItems.get(type);
                    AdLoader adLoader = loaderCache != null ? loaderCache.adLoader : null;
                    if (adLoader != null) {
                        LogUtils.logd(TAG, "比价得的空闲【高价池】广告，类型为" + type +
                                ", positionId:" + adLoader.getPositionId() + ", ecpm:" + adLoader.getEcpm());
                    }
                }
            } else {
                LogUtils.logd(TAG, "未找到合适的空闲【高价池】广告");
            }
            return validItems;
        }
    }

    /**
     * 已经展示过的广告过滤
     */
    private static final class HasShowCheck extends BaseConditionChecker {
        public HasShowCheck(IConditional conditional) {
            super(conditional);
        }

        @Override
        public boolean checkCondition(AdLoaderCache targetCache) {
            // A missing inner checker counts as passing.
            boolean preConditionResult = (conditional == null || conditional.checkCondition(targetCache));
            if (preConditionResult) {
                boolean hasTransferShow = targetCache.adLoader.isHasTransferShow();
                LogUtils.logd(TAG, "检查广告，类型：【" + targetCache.adLoader.getPositionType() + "】，代码位Id:【" +
                        targetCache.adLoader.getPositionId() + "】是否已被展示：【" +
                        targetCache.adLoader.isHasTransferShow() + "】," + (!hasTransferShow ? "【通过】" : "【不通过】"));
                // Passes only when the ad loader reports it has not been shown.
                return !hasTransferShow;
            }
            // Reached only when the inner checks failed, so this is always false.
            return preConditionResult;
        }
    }

    /**
     * Ecpm过滤
     */
    private static final class AdEcpmCheck extends BaseConditionChecker {
        public AdEcpmCheck(IConditional conditional) {
            super(conditional);
        }

        @Override
        public boolean checkCondition(AdLoaderCache targetCache) {
            boolean preConditionResult = (conditional == null || conditional.checkCondition(targetCache));
            if (preConditionResult) {
                //检查Ecpm
                AdLoader adLoader = targetCache.adLoader;
                int positionType = adLoader.getPositionType();
                double ecpm = adLoader.getEcpm();
                List<GlobalConfigBean.NotyLimitConfig> notyLimitConfigs = null;
                // The global frequency config may be absent; then no threshold list exists and the
                // item fails below.
                if (getGlobalConfig() != null) {
                    notyLimitConfigs = getGlobalConfig().notyConfigs;
                }

                boolean dealNotyConfigResult = false;
                if (notyLimitConfigs != null) {
                    for (GlobalConfigBean.NotyLimitConfig notyConfig : notyLimitConfigs) {
                        // The first config entry whose position type matches decides; the
                        // threshold is inclusive, so with a threshold of 30 an ecpm of 30 passes
                        // and 29.9 fails.
                        if (positionType == notyConfig.positionType) {
                            preConditionResult = ecpm >= notyConfig.ecpm;
                            LogUtils.logd(TAG, "检查广告，类型：【" + positionType + "】，代码位Id:【" + adLoader.getPositionId() +
                                    "】，Ecpm：【" + ecpm + "】," + " 服务器配置最底Ecpm阈值：【" + notyConfig.ecpm + "】" +
                                    (preConditionResult ? "【通过】" : "【不通过】"));
                            dealNotyConfigResult = true;
                            break;
                        }
                    }
                }

                // An item whose type has no configured threshold, or for which no config list
                // exists, always fails this check.
                if (!dealNotyConfigResult) {
                    LogUtils.logd(TAG, "检查广告，类型：【" + positionType + "】，代码位Id:【" + adLoader.getPositionId() +
                            "】，Ecpm：【" + ecpm + "】," + " 服务器【未配置】该广告类型对应的Ecpm阈值，【不通过】");
                    return false;
                }
            }

            // False either when an inner check failed or when the matched threshold was not met.
            return preConditionResult;
        }
    }

    /**
     * 一定时间入池才允许通知
     */
    private static final class InCacheTimeCheck extends BaseConditionChecker {
        public InCacheTimeCheck(IConditional conditional) {
            super(conditional);
        }

        @Override
        public boolean checkCondition(AdLoaderCache targetCache) {
            boolean preConditionResult = (conditional == null || conditional.checkCondition(targetCache));
            if (preConditionResult) {
                // The configured value replaces the default whenever a global frequency config
                // exists, whatever that value is.
                int minNotyCacheMinute = DEFAULT_MIN_CACHE_MINUTE;
                if (getGlobalConfig() != null) {
                    minNotyCacheMinute = getGlobalConfig().minNotyCacheMinute;
                }

                long cacheTime = targetCache.getCacheTime();
                // Elapsed time in the cache is SystemClock.elapsedRealtime() minus the item's
                // cache time, in milliseconds.
                long passedMs = SystemClock.elapsedRealtime() - cacheTime;

                int positionType = targetCache.adLoader.getPositionType();
                String positionId = targetCache.adLoader.getPositionId();

                // Expiry is checked before the minimum-time rule, so an expired item fails however
                // long it has been cached.
                if (targetCache.isExpired()) {
                    LogUtils.logd(TAG, "检查广告，类型：【" +positionType + "】，代码位Id:【" + positionId + "】，已入池：【" +
                            (passedMs / SECOND) + "】秒, 超过失效时间");
                    return false;
                }

                // The cast to long before multiplying keeps large minute values from overflowing
                // int; with 15 minutes the threshold is 900000 ms, so an item cached 600000 ms
                // fails and one cached 900000 ms passes.
                preConditionResult = passedMs >= minNotyCacheMinute * (long) MINUTE;
                LogUtils.logd(TAG, "检查广告，类型：【" +positionType + "】，代码位Id:【" + positionId + "】，已入池：【" +
                        (passedMs / SECOND) + "】秒, " + "服务器配置入池扫描时间为：【" +
                        minNotyCacheMinute + "】分钟，" + (preConditionResult ? "【通过】" : "【不通过】"));
            }
            return preConditionResult;
        }
    }

    /**
     * Base for the chained checkers: holds the inner checker, which may be null, and gives access
     * to the global frequency config.
     */
    private static abstract class BaseConditionChecker implements IConditional {
        protected IConditional conditional;

        public BaseConditionChecker(IConditional conditional) {
            this.conditional = conditional;
        }

        /**
         * Reads the global config each time it is called and returns its frequency section, or
         * null when no global config is loaded.
         */
        protected GlobalConfigBean.AdFrequencyConfig getGlobalConfig() {
            return AdConfigCache.getGlobalConfigBean() != null ?
                    AdConfigCache.getGlobalConfigBean().adFrequencyConfig : null;
        }
    }

    /**
     * 查询接口
     */
    private interface AdCacheRepository {
        /**
         * Returns a map from position type to the chosen cache item; the flag selects scan mode
         * (notified items handled and removed) versus query mode.
         */
        HashMap<Integer, AdLoaderCache> queryHighEcpmCache(IConditional condition, boolean needJudgeNotyFiled);
    }

    /**
     * 条件检查接口
     */
    private interface IConditional {
        /**
         * Returns true when the cached item may be selected; implementations here also log the
         * reason for each decision.
         */
        boolean checkCondition(AdLoaderCache targetCache);
    }
}
