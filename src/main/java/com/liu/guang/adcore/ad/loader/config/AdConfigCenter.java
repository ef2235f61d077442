/*
 * Process-wide store for the SDK's ad configuration: product-id to position-id maps, values taken
 * from the global config (upload rate and miss list, bid price factors, bid cache limit,
 * share-pool exclusions), auto-strategy fetch timing, and blocked-keyword settings. Each remote
 * config follows one path: a controller fetch, a deal method that copies fields into this object,
 * a write to AdConfigCache, and an elapsedRealtime stamp; on failure the cached bean is applied
 * and the stamp set to 0. positionIsSourceRequestUpload also runs the expiry checks that start
 * reloads. initConfig must run before position lookups, and checkDelayLoadPosList starts a network
 * load that initConfig deferred.
 */
package com.liu.guang.adcore.ad.loader.config;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ResourceUtils;
import com.liu.guang.adcore.ad.controller.AutoStrategyController;
import com.liu.guang.adcore.ad.controller.GlobalConfigController;
import com.liu.guang.adcore.ad.controller.PositionConfigController;
import com.liu.guang.adcore.ad.data.AutoStrategyFileParser;
import com.liu.guang.adcore.ad.dynamic_ad_id.DynamicIdCache;
import com.liu.guang.adcore.ad.intercept.AdFrequencyControl;
import com.liu.guang.adcore.ad.loader.AdShowLimitManager;
import com.liu.guang.adcore.ad.loader.cache.AdConfigCache;
import com.liu.guang.adcore.ad.statistics.StatisticsHelp;
import com.liu.guang.adcore.ad.statistics.bean.StatisticsAdBean;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.adcore.core.SourceManager;
import com.liu.guang.adcore.core.event.GlobalConfig2ResponseEvent;
import com.liu.guang.base.net.ICommonRequestListener;
import com.liu.guang.base.utils.MMKVUtils;
import com.liu.guang.base.utils.device.Machine;
import com.liu.guang.base.utils.log.LogUtils;
import com.chad.library.b.CommonCachedExecutors;
import com.liu.guang.base.utils.thread.ThreadUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.greenrobot.eventbus.EventBus;

public class AdConfigCenter {
    /**
     * Guards the two product-id maps: the network and asset loaders take the write lock, and the
     * two lookup methods take the read lock.
     */
    private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    /**
     * Filled from the network position list and never cleared in this class, so a later fetch
     * merges into it. Once it is non-empty, lookups use it instead of the local map.
     */
    private final Map<String, String> netWorkProductIdToSceneAdId = new HashMap<>();
    /**
     * Seeded from AdConfigCache or from a bundled asset, and emptied as soon as the network map
     * holds any entry.
     */
    private final Map<String, String> localProductIdToSceneAdId = new HashMap<>();
    /**
     * Keyed by adType. A later config with the same adType replaces the entry, and entries from
     * earlier loads are never removed.
     */
    private final Map<Integer, GlobalConfigBean.ConfigsBean> adTypeGlobalConfig = new HashMap<>();

    /**
     * Set only by markUsingAutoStrategy and never reset, so once set it forces isAllBidAdPutCache
     * to true for the rest of the process.
     */
    private boolean isMarkAutoStrategyUsing;

    //广告放量配置
    public int sourceRequestRate = 100;
    //填充放量配置
    public List<String> sourceRequestUploadMissPosition;
    //未被使用共享池的广告位id列表
    private List<String> unusedSharePoolPositionList;
    //竞价价格因子
    private BigDecimal winPrice;
    private BigDecimal lossPrice;
    private String projectId;
    //竞价缓存数量上限
    public int bidCacheLimit = 3;
    // gdt bid_type
    private Integer gdtBidType;

    private static final long EXPIRED_HOUR_12 = 1000 * 60 * 60 * 12; //12小时的毫秒数
    private static final long EXPIRED_MINUTE_5 = 1000 * 60 * 5; //5分钟的毫秒数

    /**
     * Load stamps share one convention: -1 means never loaded and no expiry check fires, 0 means
     * the last fetch failed, and a positive value is the elapsedRealtime of the last success.
     */
    private long lastLoadConfigGlobalConfigTime = -1;
    private long lastLoadAutoStrategyConfigTime = -1;
    private long lastLoadConfigBlockedKeywordsConfigTime = -1;

    /**
     * 是否客户端竞价
     */
    @Deprecated
    private boolean isBidClient;

    /**
     * Holder idiom: the JVM initialises this nested class, and so builds the singleton, on the
     * first getInstance call, with thread-safe class initialisation.
     */
    private static class InnerAdProductIDBoard {
        private static final AdConfigCenter AD_PRODUCT_ID_BOARD = new AdConfigCenter();
    }

    private AdConfigCenter() {
    }

    public static AdConfigCenter getInstance() {
        return InnerAdProductIDBoard.AD_PRODUCT_ID_BOARD;
    }

    /**
     * Dynamic ids and the local map load first so that lookups work at once. The network list is
     * fetched only when product ids are enabled. After a full init, or in privacy pure mode, the
     * fetch waits for checkDelayLoadPosList; in pre-init only mode it is posted to the UI thread
     * 3000 ms later.
     */
    public void initConfig() {
        DynamicIdCache.init();
        loadPosListFromLocal();   //加载本地的广告id
        if (LGSdk.getParams().isEnableProductId()) {
            if (!LGSdk.isOnlyPreInit() || LGSdk.getParams().isPrivacyPureMode()) {
                mIsDelayPosListNet = true;
            } else {
                ThreadUtils.runInUIThreadDelayed(this::loadPosListFromNetWork, 3000);
            }
        }
    }

    /**
     * True only after initConfig deferred the network list fetch.
     */
    private boolean mIsDelayPosListNet = false;

    public void checkDelayLoadPosList() {
        // The flag is cleared before the fetch is posted, so a second call on the same thread does
        // not start another fetch.
        if (mIsDelayPosListNet) {
            mIsDelayPosListNet = false;
            ThreadUtils.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    loadPosListFromNetWork();
                }
            });
        }
    }

    /**
     * compareAndSet on this flag lets one auto-strategy request run at a time, and
     * tryRefreshAutoConfigByAdId reads it to skip while a request is running.
     */
    private final AtomicBoolean isAutoStrategyConfigLoading = new AtomicBoolean(false);
    private final AtomicBoolean isGlobalConfigLoading = new AtomicBoolean(false);
    private final AtomicBoolean isBlockedKeywordsConfigLoading = new AtomicBoolean(false);

    /**
     * 获取全局配置加载配置
     */
    public void loadConfigGlobalConfig() {
        // On success the bean is applied, persisted and stamped. The frequency limits go to
        // AdFrequencyControl only here, not on the failure path.
        GlobalConfigController.getInstance(LGSdk.getApplication()).fetchConfigGlobalConfigPb(new ICommonRequestListener<GlobalConfigBean>() {
            @Override
            public void onSuccess(GlobalConfigBean globalConfigBean) {
                dealGlobalConfigBean(globalConfigBean);
                AdConfigCache.putGlobalConfigBean(globalConfigBean);
                lastLoadConfigGlobalConfigTime = SystemClock.elapsedRealtime();
                if (globalConfigBean.adFrequencyConfig != null) {
                    AdFrequencyControl.setCsjConfig(globalConfigBean.adFrequencyConfig.freqTime,
                            globalConfigBean.adFrequencyConfig.freqAdIdCeil, globalConfigBean.adFrequencyConfig.fillSkipRate,
                            globalConfigBean.adFrequencyConfig.fillAudience);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // Falls back to the persisted bean, which may be null; dealGlobalConfigBean then
                // resets the rate to 100 and the miss list to empty. The 0 stamp marks the failure
                // for the expiry check.
                GlobalConfigBean globalConfigBean = AdConfigCache.getGlobalConfigBean();
                dealGlobalConfigBean(globalConfigBean);
                lastLoadConfigGlobalConfigTime = 0;
            }
        });
    }

    /**
     * Copies fields from the bean into this object. A null bean only resets the upload rate and
     * miss list, so the other fields keep their earlier values.
     */
    private void dealGlobalConfigBean(GlobalConfigBean globalConfigBean) {
        if (globalConfigBean != null) {
            sourceRequestUploadMissPosition = globalConfigBean.sourceRequestUploadMissPosition;
            // A missing rate means upload always, matching the 100 default.
            sourceRequestRate = globalConfigBean.sourceRequestRate != null ? globalConfigBean.sourceRequestRate : 100;
            if (globalConfigBean.adFrequencyConfig != null) {
                unusedSharePoolPositionList = globalConfigBean.adFrequencyConfig.unusedSharePoolPositionList;
                isBidClient = globalConfigBean.adFrequencyConfig.clientBid;
            }
            // The two prices parse in order, so if lossPrice fails after winPrice2 succeeds, only
            // winPrice changes. Any field that fails keeps its old value, and the getters fall
            // back to 1 while it is null.
            try {
                winPrice = new BigDecimal(globalConfigBean.winPrice2);
                lossPrice = new BigDecimal(globalConfigBean.lossPrice);
            } catch (Exception e) {
            }

            String appSourceConfig = globalConfigBean.appSourceConfig;
            projectId = globalConfigBean.projectId;
            // The new source JSON is stored and DynamicIdCache reloaded before the dynamic-id
            // check and bid-mode refresh, so both read the new ids. An exception there is
            // swallowed so the rest of the bean is still applied.
            if (!TextUtils.isEmpty(appSourceConfig)) {
                AdConfigCache.setAppSourceConfigJson(appSourceConfig);
                DynamicIdCache.reload();
                try {
                    SourceManager.getInstance().checkDynamicIds();
                    refreshGDTBiddingMode();
                } catch (Exception e) {
                }
            }

            if (globalConfigBean.configs != null && !globalConfigBean.configs.isEmpty()) {
                for (GlobalConfigBean.ConfigsBean adConfig : globalConfigBean.configs) {
                    adTypeGlobalConfig.put(adConfig.adType, adConfig);
                }
            }

            // Hands the whole bean to AdShowLimitManager; the null branch below does not call it,
            // so its limits stay as they were.
            AdShowLimitManager.initConfigs(globalConfigBean);
            bidCacheLimit = globalConfigBean.bidCacheLimit;

        } else {
            sourceRequestUploadMissPosition = new ArrayList<>();
            sourceRequestRate = 100;
        }

        // Posted for a null bean too, so subscribers hear about every apply, including failed
        // loads with no cache.
        EventBus.getDefault().post(new GlobalConfig2ResponseEvent(globalConfigBean));
    }

    /**
     * Before deciding, re-triggers stale loads. Global config reloads when its stamp is 0 or more
     * and older than 12 hours; after a failure the stamp is 0, so a retry fires only once device
     * uptime passes 12 hours. Blocked keywords use 5 minutes in debug builds. Then a position on
     * the miss list always uploads, and any other position is sampled at sourceRequestRate
     * percent.
     */
    public boolean positionIsSourceRequestUpload(String position) {
        if (lastLoadConfigGlobalConfigTime >= 0
                && (SystemClock.elapsedRealtime() - lastLoadConfigGlobalConfigTime > EXPIRED_HOUR_12)) {
            loadConfigGlobalConfig();
        }

        if (lastLoadConfigBlockedKeywordsConfigTime >= 0
                && (SystemClock.elapsedRealtime() - lastLoadConfigBlockedKeywordsConfigTime > (LGSdk.isDebug() ? EXPIRED_MINUTE_5 : EXPIRED_HOUR_12))) {
            loadConfigBlockedKeywordsConfig();
        }
        checkAutoStrategyConfigExpired();
        //放量1
        if (sourceRequestUploadMissPosition != null && sourceRequestUploadMissPosition.contains(position)) {
            LogUtils.logd(StatisticsHelp.AD_LOG_TAG, position + "：广告配置100%上传");
            return true;
        }

        // nextInt(100) yields 0 to 99, so a sourceRequestRate of 100 or more always uploads and 0 or
        // less never does; e.g. rate 30 passes for draws 0 to 29, 30 of 100 values.
        int randomRate = new Random().nextInt(100);
        System.out.println(randomRate);

        //放量2
        if (sourceRequestRate != 100) {
            LogUtils.logd(StatisticsHelp.AD_LOG_TAG, position + "，广告命中上传几率：" + sourceRequestRate);
        }
        if (randomRate < sourceRequestRate) {
            if (sourceRequestRate != 100) {
                LogUtils.logd(StatisticsHelp.AD_LOG_TAG, position + "，广告命中上传几率");
            }
            return true;
        }

        if (sourceRequestRate != 100) {
            LogUtils.logd(StatisticsHelp.AD_LOG_TAG, position + "，广告未命中上传几率");
        }
        return false;
    }

    public String getProjectId() {
        return projectId;
    }

    /**
     * Lazily set to 1 and stored, so until the next successful parse every caller gets the same 1.
     */
    public BigDecimal getWinPrice() {
        if (winPrice == null) {
            winPrice = BigDecimal.valueOf(1);
        }
        return winPrice;
    }

    public BigDecimal getLossPrice() {
        if (lossPrice == null) {
            lossPrice = BigDecimal.valueOf(1);
        }
        return lossPrice;
    }

    /**
     * Reads the bid type from the dynamic-id entry for that platform key. If the entry is missing,
     * the earlier bid type is kept rather than cleared.
     */
    private void refreshGDTBiddingMode() {
        AdSourceIDConfig gdtConfig = DynamicIdCache.getInstance().getDynamicIdMap("GDT");
        // 多加一层变量缓存，避免反复查询
        if (gdtConfig != null) {
            gdtBidType = gdtConfig.bidType;
        }
    }

    public int getGDTBiddingMode() {
        // While no entry exists, every call retries the lookup; a null result yields the default
        // of 1.
        if (gdtBidType == null) {
            refreshGDTBiddingMode();
        }
        return gdtBidType == null ? 1 : gdtBidType;
    }

    public GlobalConfigBean.ConfigsBean getGlobalConfigByAdType(int adType) {
        // Unknown ad types get a new default bean on every call, and it is not stored in the map.
        if (adTypeGlobalConfig.containsKey(adType)) {
            return adTypeGlobalConfig.get(adType);
        }
        return GlobalConfigBean.ConfigsBean.newDefault();
    }

    /**
     * 网络获取广告位对应关系
     */
    private void loadPosListFromNetWork() {
        // Request timing uses uptimeMillis for both ends, so the reported duration excludes deep
        // sleep.
        StatisticsAdBean bean = new StatisticsAdBean();
        bean.setStartRequestTime(SystemClock.uptimeMillis());
        PositionConfigController.getInstance(LGSdk.getApplication()).fetchPositionListConfig(new ICommonRequestListener<List<AdProdID2PosAdIDBean>>() {
            @Override
            public void onSuccess(List<AdProdID2PosAdIDBean> adProdID2PosAdIDBeanList) {
                // An empty list returns before the statistics are reported, so that case is never
                // recorded as a success or a failure.
                if (adProdID2PosAdIDBeanList.isEmpty()) {
                    return;
                }
                bean.setFinishRequestTime(SystemClock.uptimeMillis());
                bean.setConfigResultCode(0);
                StatisticsHelp.doPositionRequest(bean);
                try {
                    readWriteLock.writeLock().lock();
                    for (int i = 0; i < adProdID2PosAdIDBeanList.size(); i++) {
                        AdProdID2PosAdIDBean adProdID2PosAdIDBean = adProdID2PosAdIDBeanList.get(i);
                        // For duplicate productIDs in one response, the last entry wins.
                        netWorkProductIdToSceneAdId.put(adProdID2PosAdIDBean.productID, adProdID2PosAdIDBean.positionId);
                    }
                    // After the first non-empty network result, the local fallback is dropped and
                    // the full network map is persisted; the next initConfig copies it into the
                    // local map.
                    if (!netWorkProductIdToSceneAdId.isEmpty()) {
                        //清理本地的对应关系
                        localProductIdToSceneAdId.clear();
                        //更新posList 缓存
                        AdConfigCache.putPositionListConfig(netWorkProductIdToSceneAdId);
                    }
                } finally {
                    readWriteLock.writeLock().unlock();
                }

            }

            @Override
            public void onFail(String errorMsg) {
                // A failed fetch reports code -1 and leaves both maps untouched, so lookups keep
                // using whatever they already had.
                bean.setConfigResultCode(-1);
                bean.setFinishRequestTime(SystemClock.uptimeMillis());
                StatisticsHelp.doPositionRequest(bean);
            }
        });
    }

    /**
     * 加载本地的广告位对应关系: productid: sence ad id
     */
    private void loadPosListFromLocal() {
        // A cached map is copied on the caller's thread. Otherwise the asset is parsed on a
        // background thread under the write lock, so lookups made just after initConfig may miss
        // until parsing ends. A parse error leaves the local map empty.
        Map<String, String> localConfigList = AdConfigCache.getPositionListConfig();
        if (localConfigList != null && !localConfigList.isEmpty()) {
            localProductIdToSceneAdId.putAll(localConfigList);
        } else {
            CommonCachedExecutors.runInThread(() -> {
                String adIdJson = ResourceUtils.readAssets2String("xmiles_productid_to_sceneadid");
                if (adIdJson != null) {
                    List<AdProdID2PosAdIDBean> adProdID2PosAdIDBeans = null;
                    try {
                        adProdID2PosAdIDBeans = JSON.parseArray(adIdJson, AdProdID2PosAdIDBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (adProdID2PosAdIDBeans != null) {
                        try {
                            readWriteLock.writeLock().lock();
                            for (int i = 0; i < adProdID2PosAdIDBeans.size(); i++) {
                                AdProdID2PosAdIDBean adProdID2PosAdIDBean = adProdID2PosAdIDBeans.get(i);
                                localProductIdToSceneAdId.put(adProdID2PosAdIDBean.productID, adProdID2PosAdIDBean.positionId);
                            }
                        } finally {
                            readWriteLock.writeLock().unlock();
                        }
                    }
                }
            });
        }
    }

    public boolean hasConfigProductADId(String productID) {
        try {
            readWriteLock.readLock().lock();
            // Prefers the network map once it has entries and falls back to the local map; the
            // same rule is used in adProductIdToAdPositionId.
            Map<String, String> mapUsed = localProductIdToSceneAdId;
            if (netWorkProductIdToSceneAdId != null && !netWorkProductIdToSceneAdId.isEmpty()) {
                mapUsed = netWorkProductIdToSceneAdId;
            }
            if (mapUsed == null) {
                return false;
            }
            return mapUsed.containsKey(productID);
        } finally {
            readWriteLock.readLock().unlock();
        }
    }

    /**
     * Returns the input id when there is no mapping or the mapped value is empty. For example,
     * "p1" mapped to "" returns "p1", and "p1" mapped to "s9" returns "s9".
     */
    public String adProductIdToAdPositionId(String adProductId) {
        String value;
        try {
            readWriteLock.readLock().lock();
            Map<String, String> mapUsed = localProductIdToSceneAdId;
            if (netWorkProductIdToSceneAdId != null && !netWorkProductIdToSceneAdId.isEmpty()) {
                mapUsed = netWorkProductIdToSceneAdId;
            }
            if (mapUsed == null || !mapUsed.containsKey(adProductId)) {
                return adProductId;
            }
            value = mapUsed.get(adProductId);
            if (TextUtils.isEmpty(value)) {
                return adProductId;
            }
        } finally {
            readWriteLock.readLock().unlock();
        }
        return value;
    }

    /**
     * Reads the persisted bean on each call rather than fields set by dealGlobalConfigBean, so it
     * reflects the cache even before any apply.
     */
    public static boolean isOpenADCodeSharePool() {
        GlobalConfigBean globalConfigBean = AdConfigCache.getGlobalConfigBean();
        if (globalConfigBean != null && globalConfigBean.adFrequencyConfig != null) {
            return globalConfigBean.adFrequencyConfig.adCodesharePoolStatus;
        }
        return false;
    }

    public static Double getADCodeSharePoolLimitEcpm() {
        GlobalConfigBean globalConfigBean = AdConfigCache.getGlobalConfigBean();
        if (globalConfigBean != null && globalConfigBean.adFrequencyConfig != null) {
            return globalConfigBean.adFrequencyConfig.adCodesharePoolLimitEcpm;
        }
        return null;
    }

    public boolean isEnableCSJExtraParams() {
        GlobalConfigBean globalConfigBean = AdConfigCache.getGlobalConfigBean();
        if (globalConfigBean != null && globalConfigBean.adFrequencyConfig != null) {
            return globalConfigBean.adFrequencyConfig.enableCSJExtraParams;
        }
        return false;
    }

    /**
     * The auto-strategy mark overrides the config: once markUsingAutoStrategy runs, this returns
     * true whatever bidCacheStatus says.
     */
    public boolean isAllBidAdPutCache() {
        if (isMarkAutoStrategyUsing) {
            LogUtils.logi(StatisticsHelp.AD_LOG_TAG, "应用中有广告位在使用 自动策略/实时Bid算法，强制全局开启Bidding填充放缓存");
            return true;
        }

        GlobalConfigBean globalConfigBean = AdConfigCache.getGlobalConfigBean();
        if (globalConfigBean != null && globalConfigBean.adFrequencyConfig != null) {
            return globalConfigBean.adFrequencyConfig.bidCacheStatus;
        }
        return false;
    }

    /**
     * 判断广告位是否不使用共享池
     */
    public boolean isNotUseSharePoolCache(String position2) {
        if (TextUtils.isEmpty(position2)) {
            //位置id为空时一律使用共享池
            return false;
        }

        if (unusedSharePoolPositionList == null || unusedSharePoolPositionList.size() <= 0) {
            //空集合时使用共享池
            return false;
        }

        boolean result = unusedSharePoolPositionList.contains(position2);
        LogUtils.logd("lgsdk_AD_LOAD", "物理位[" + position2 + "]是否不使用共享池 = " + (result ? "不使用" : "使用") + "共享池");
        return result;
    }

    public void markUsingAutoStrategy() {
        isMarkAutoStrategyUsing = true;
    }

    /**
     * Reports the clientBid value from the last applied global bean's frequency config, false if
     * none was applied.
     */
    public boolean isBidByClient() {
        return isBidClient;
    }

    /**
     * A platform list in the persisted bean replaces the global flag. A match is case-insensitive,
     * and an empty list gives false for every platform. Only a null list, or no bean, falls back
     * to isBidClient.
     */
    public boolean isBidByClient(String platformStr) {
        GlobalConfigBean globalConfigBean = AdConfigCache.getGlobalConfigBean();
        List<String> clientBidPlatforms = null;
        if (globalConfigBean != null && globalConfigBean.adFrequencyConfig != null) {
            clientBidPlatforms = globalConfigBean.adFrequencyConfig.clientBidPlatforms;
        }
        if (clientBidPlatforms == null) {
            return isBidClient;
        } else {
            for (String string : clientBidPlatforms) {
                if (string.equalsIgnoreCase(platformStr)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getIp() {
        GlobalConfigBean globalConfigBean = AdConfigCache.getGlobalConfigBean();
        // Returns "" only when no bean is cached; a cached bean without an ip yields its null
        // field.
        if (globalConfigBean != null) {
            return globalConfigBean.ip;
        } else {
            return "";
        }
    }

    /**
     * Same rule as getIp: "" only when no bean is cached.
     */
    public String getKsMediaId() {
        GlobalConfigBean globalConfigBean = AdConfigCache.getGlobalConfigBean();
        if (globalConfigBean != null) {
            return globalConfigBean.ksMediaId;
        } else {
            return "";
        }
    }

    /**
     * For example, a configured 0 or -2 gives 3, and 5 gives 5.
     */
    public int getBidCacheLimit() {
        return bidCacheLimit < 1 ? 3 : bidCacheLimit;
    }

    public GlobalConfigBean.RiskShow getRiskShow() {
        GlobalConfigBean globalConfigBean = AdConfigCache.getGlobalConfigBean();
        if (globalConfigBean != null) {
            return globalConfigBean.riskShowEcpm;
        } else {
            return null;
        }
    }

    /**
     * In non-debug builds, a cached bean saved less than 30 minutes ago by the wall clock is
     * applied and stamped without a network call. Debug builds, a missing bean or an older save
     * always fetch.
     */
    public void loadConfigGlobalConfigFormInit() {
        isGlobalConfigLoading.set(true);
        GlobalConfigBean globalConfigBean = AdConfigCache.getGlobalConfigBean();
        if (globalConfigBean != null) {
            boolean needDelay = !LGSdk.isDebug();
            if (needDelay) {
                long saveTime = AdConfigCache.getGlobalConfigBeanCacheTime();
                if (saveTime > 0) {
                    long cacheTime = 1000 * 60 * 30;
                    if (System.currentTimeMillis() - saveTime < cacheTime) {
                        isGlobalConfigLoading.set(false);
                        dealGlobalConfigBean(globalConfigBean);
                        lastLoadConfigGlobalConfigTime = SystemClock.elapsedRealtime();
                        LogUtils.logd(null, "全局配置防抖，使用缓存");
                        return;
                    }
                }
            }
        }
        isGlobalConfigLoading.set(false);
        loadConfigGlobalConfig();
    }

    public void loadAutoStrategyConfig(){
        return;
    }

    /**
     * A call made while a request is running is dropped, not queued. Success persists the bean and
     * stamps the time. Failure stamps 0, which checkAutoStrategyConfigExpired treats as expired,
     * so the next upload check retries.
     */
    public void loadAutoStrategyConfigNew() {
        if (isAutoStrategyConfigLoading.compareAndSet(false, true)) {
            AutoStrategyController.getInstance().fetchAutoStrategyConfigPB(autoStrategyConfigBean -> {
                if (LogUtils.isLogEnable()) {
                    LogUtils.logd("lgsdk_AD_LOAD", "请求自动策略-Ecpm分段[成功]："
                            + AutoStrategyFileParser.formatIds(autoStrategyConfigBean), 2);
                }
                isAutoStrategyConfigLoading.set(false);
                AdConfigCache.putAutoStrategyConfigBean(autoStrategyConfigBean);
                lastLoadAutoStrategyConfigTime = SystemClock.elapsedRealtime();
            }, e -> {
                LogUtils.logw("lgsdk_AD_LOAD", "请求自动策略-Ecpm分段[失败]：" + e.getMessage(), 2);
                isAutoStrategyConfigLoading.set(false);
                lastLoadAutoStrategyConfigTime = 0;
            });
        }
    }

    public void loadAutoStrategyConfigFormInit() {
        // The cache shortcut needs both a cached bean and a non-debug build. It is taken from
        // 00:00 to 00:10 local time when Machine's device check matches, or when the save time
        // read from MMKV is under 120 minutes old; otherwise a fetch starts.
        if (AdConfigCache.hasAutoStrategyConfigBean()) {
            boolean needDelay = !LGSdk.isDebug();
            if (needDelay) {
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                if (Machine.isVivoPhone() && hour == 0 && minute >= 0 && minute <= 10) {
                    LogUtils.logd(null, "全局二维表防抖，使用缓存");
                    lastLoadAutoStrategyConfigTime = SystemClock.elapsedRealtime();
                    return;
                }

                long saveTime = MMKVUtils.mmkvWithID("CONFIG_AUTO_STRATEGY_CONFIG")
                        .decodeLong("CONFIG_AUTO_STRATEGY_CONFIG_LOCAL_TIME");
                if (saveTime > 0) {
                    long cacheTime = 1000 * 60 * 120;
                    if (System.currentTimeMillis() - saveTime < cacheTime) {
                        LogUtils.logd(null, "全局二维表防抖，使用缓存");
                        lastLoadAutoStrategyConfigTime = SystemClock.elapsedRealtime();
                        return;
                    }
                }
            }
        }
        loadAutoStrategyConfigNew();
    }

    /**存储已经刷新过的AdId*/
    private static final Set<String> hasRefreshAutoConfigSet = new HashSet<>();

    /**
     * 如果匹配不到指定的代码位的自动策略配置，则刷新一次配置拉取接口
     */
    public synchronized void tryRefreshAutoConfigByAdId(String adId) {
        // The "EMPTY" id never triggers a refresh.
        if ("EMPTY".equals(adId)) {
            return;
        }

        if (hasRefreshAutoConfigSet.contains(adId)) {
            return;
        }

        if (isAutoStrategyConfigLoading.get()) {
            return;
        }

        // Ids skipped here, or skipped because a load is running, are not recorded, so they can
        // trigger a refresh on a later call.
        if (!Machine.isNetworkOK(LGSdk.getApplication())) {
            LogUtils.logd("lgsdk_AD_LOAD", "无网络，且代码位[" + adId + "]匹配不到自动策略配置,不刷新配置");
            return;
        }

        LogUtils.logw("lgsdk_AD_LOAD", "代码位[" + adId + "]匹配不到自动策略配置，尝试刷新自动策略接口");
        hasRefreshAutoConfigSet.add(adId);
        loadAutoStrategyConfigNew();
    }

    /**
     * A failed load (stamp 0) counts as expired at once, unlike the global config check; -1, never
     * loaded, never fires. A success expires after 12 hours.
     */
    private void checkAutoStrategyConfigExpired() {
        if (lastLoadAutoStrategyConfigTime == 0
                || (lastLoadAutoStrategyConfigTime > 0
                && SystemClock.elapsedRealtime() - lastLoadAutoStrategyConfigTime > EXPIRED_HOUR_12)) {
            LogUtils.logi("lgsdk_AD_LOAD", "自动化策略缓存过期，重新发起请求");
            loadAutoStrategyConfigNew();
        }
    }

    public boolean isReplaceToMeteor() {
        GlobalConfigBean globalConfigBean = AdConfigCache.getGlobalConfigBean();
        if (globalConfigBean != null && globalConfigBean.adFrequencyConfig != null) {
            return globalConfigBean.adFrequencyConfig.replaceToMeteor;
        }
        return false;
    }

    public void loadConfigBlockedKeywordsConfigFormInit() {
        // Unlike the global config, the cache shortcut also applies in debug builds, with a 1
        // minute window instead of 30 minutes.
        isBlockedKeywordsConfigLoading.set(true);
        BlockedKeywordsConfigBean blockedKeywordsConfigBean = AdConfigCache.getBlockedKeywordsConfigBean();
        if (blockedKeywordsConfigBean != null) {
            long saveTime = AdConfigCache.getBlockedKeywordsConfigBeanCacheTime();
            long cacheTime = LGSdk.isDebug() ? (1000 * 60 * 1) : (1000 * 60 * 30);
            if (saveTime > 0 && System.currentTimeMillis() - saveTime < cacheTime) {
                isBlockedKeywordsConfigLoading.set(false);
                dealBlockedKeywordsConfigBean(blockedKeywordsConfigBean);
                lastLoadConfigBlockedKeywordsConfigTime = SystemClock.elapsedRealtime();
                LogUtils.logd(null, "初始化请求广告屏蔽关键词配置，全局配置防抖，使用缓存");
                return;
            }
        }
        isBlockedKeywordsConfigLoading.set(false);
        loadConfigBlockedKeywordsConfig();
    }

    public void loadConfigBlockedKeywordsConfig() {
        // Success applies, persists and stamps. Failure applies the persisted bean, which may be
        // null and clears the keywords, then stamps 0.
        GlobalConfigController.getInstance(LGSdk.getApplication()).fetchConfigBlockedKeywordsConfig(new ICommonRequestListener<BlockedKeywordsConfigBean>() {
            @Override
            public void onSuccess(BlockedKeywordsConfigBean configBean) {
                dealBlockedKeywordsConfigBean(configBean);
                AdConfigCache.updateBlockedKeywordsConfigBean(configBean);
                lastLoadConfigBlockedKeywordsConfigTime = SystemClock.elapsedRealtime();
            }

            @Override
            public void onFail(String errorMsg) {
                LogUtils.loge(null, "获取[后台]广告屏蔽关键词配置失败, Message: " + errorMsg + ", 尝试使用本地配置");
                BlockedKeywordsConfigBean blockedKeywordsConfigBean = AdConfigCache.getBlockedKeywordsConfigBean();
                dealBlockedKeywordsConfigBean(blockedKeywordsConfigBean);
                lastLoadConfigBlockedKeywordsConfigTime = 0;
            }
        });
    }

    /**
     * Null and scope -1 when blocked keywords are disabled or no bean is available.
     */
    private List<String> maskKeywords;
    private int materialBlockedScope;

    /**
     * Only an enabled bean is copied. Scopes 0, 1 and 2 get log labels; any other value is still
     * stored but logs a null label.
     */
    private void dealBlockedKeywordsConfigBean(BlockedKeywordsConfigBean configBean) {
        if (configBean != null && configBean.isEnable()) {
            maskKeywords = configBean.blockedKeywordsList;
            materialBlockedScope = configBean.materialBlockedScope;
            String logMarkString = configBean.materialBlockedScope == 0 ? "所有素材"
                    : configBean.materialBlockedScope == 1 ? "有包名素材"
                    : configBean.materialBlockedScope == 2 ? "无包名素材" : null;
            LogUtils.logd(null, "全局屏蔽关键词配置：关键词" + maskKeywords.toString() + ", 屏蔽范围: [" + logMarkString + "]");
        } else {
            maskKeywords = null;
            materialBlockedScope = -1;
            LogUtils.logd(null, "全局屏蔽关键词配置：未配置");
        }
    }

    public List<String> getMaskKeywords() {
        return maskKeywords;
    }

    public int getMaterialBlockedScope() {
        return materialBlockedScope;
    }
    
}
