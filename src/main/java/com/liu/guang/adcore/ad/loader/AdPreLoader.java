/*
 * Preloads ads for the SDK. It fetches a preload config once, then loads the listed positions
 * through a bounded queue in which each finished request, loaded or failed, starts the next. When
 * preloading is asked to chain and no preload request is in flight, it starts the high-eCPM pool
 * fill. It also refills a position's cache after display (loadPushCache) and starts cache price
 * comparison (loadFillHighEcpm). One lock-guarded key set allows one cache request per cache key
 * at a time across both paths, and atomic flags gate each startup step.
 */
package com.liu.guang.adcore.ad.loader;

import android.text.TextUtils;

import com.liu.guang.adcore.ad.controller.PositionConfigController;
import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.ad.data.PreLoadBean;
import com.liu.guang.adcore.ad.listener.SimpleAdListener;
import com.liu.guang.adcore.ad.loader.cache.AdCachePool;
import com.liu.guang.adcore.ad.loader.cache.AdConfigCache;
import com.liu.guang.adcore.ad.loader.cache.IADCodeSharePoolOperate;
import com.liu.guang.adcore.core.LGAdHolder;
import com.liu.guang.adcore.core.LGAdHolderParams;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.adcore.core.bean.FillHighEcpmCacheAdLoader;
import com.liu.guang.base.common.ad.LGAdRequest;
import com.liu.guang.base.net.ICommonRequestListener;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.debug.LogMts;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * One shared instance; its fields are touched from ad holder callbacks, so the in-flight list is
 * copy-on-write and the key set is only used under its lock.
 */
public class AdPreLoader {

    private static final String AD_LOG_TAG = "lgsdk_AD_LOAD_PRE_LOAD";

    /**
     * 正在请求缓存的广告组 key
     */
    private final Set<String> requestCacheSceneAdId = new HashSet<>();
    /**
     * 预加载请求已经创建、请求未结束的列表
     */
    private final List<PreLoadBean.AdConfigBean> preLoadRequestCacheSceneAdId = new CopyOnWriteArrayList<>();
    /**
     * requestCacheSceneAdId 的读写锁
     */
    private final ReadWriteLock loadingCacheSceneAdIdRWL = new ReentrantReadWriteLock();

    /**
     * 防止重复启动高价值广告池填充
     */
    private final AtomicBoolean hasStartLoadHighEcpmAdPool = new AtomicBoolean(false);
    /**
     * 防止重复初始化预加载
     */
    private final AtomicBoolean hasPreLoadAd = new AtomicBoolean(false);

    /**
     * 防止重复启动兜底广告池填充
     */
    private final AtomicBoolean hasStartBottomAd = new AtomicBoolean(false);

    /**
     * 获取到的预加载配置，供查询虚拟广告位
     */
    private PreLoadBean preLoadBean;

    /**
     * 同时请求数量
     */
    private int adLoadQueueSize = 3;

    /**
     * The holder class is initialized by the JVM once, on first call, so the instance is created
     * lazily without explicit locking.
     */
    public static AdPreLoader getInstance() {
        return InnerAdPreLoader.AD_PRE_LOADER;
    }

    /**
     * 启动预加载广告
     */
    public void preLoadAd() {
        // Passing true means the high-eCPM pool fill starts by itself once the last preload
        // request finishes.
        preLoadAd(true);
    }

    /**
     * 启动预加载广告
     *
     * @param withCacheHighEcpm 预加载是否会衔接高价值广告值
     */
    public void preLoadAd(final boolean withCacheHighEcpm) {
        // Only the first caller passes this gate. The flag is reset when fetching the config fails
        // or the SDK is not yet initialized, so a later call can retry then but not after success.
        if (hasPreLoadAd.compareAndSet(false, true)) {
            LogMts.adPreLoadStart();
            // The config is fetched asynchronously, so this method returns before any ad request
            // starts; all loading happens from the success callback.
            PositionConfigController.getInstance(LGSdk.getApplication())
                    .fetchConfigPreLoadList(new ICommonRequestListener<PreLoadBean>() {
                        @Override
                        public void onSuccess(PreLoadBean preLoadBean) {
                            // Stored before dispatch so searchVPosId can answer as soon as the
                            // config arrives, even while requests are still running.
                            AdPreLoader.this.preLoadBean = preLoadBean;
                            preLoadAd(preLoadBean, withCacheHighEcpm);
                        }

                        @Override
                        public void onFail(String errorMsg) {
                            // Clearing the gate lets a later preLoadAd call fetch the config
                            // again.
                            hasPreLoadAd.set(false);
                        }
                    });
        } else {
            // A repeated call is ignored entirely, including a different withCacheHighEcpm value
            // than the first call passed.
            LogUtils.logw(AD_LOG_TAG, "已启动过预加载，请不要重复调用");
        }
    }

    /**
     * 支持外部预加载中查询虚拟广告id
     *
     * @param adPosId 物理广告id
     * @return 虚拟广告id
     */
    public String searchVPosId(String adPosId) {
        // Returns null when no config has been fetched yet, when adPosId is empty, or when nothing
        // matches. The preload queue works on a copy of this list, so every configured position
        // can still be found after it has been dispatched.
        if (preLoadBean != null
                && preLoadBean.positionList != null
                && !preLoadBean.positionList.isEmpty()
                && !TextUtils.isEmpty(adPosId)) {

            // Linear scan where the first match wins, so if two entries share an adPosId, the
            // earlier entry's virtual id is returned.
            for (PreLoadBean.AdConfigBean bean : preLoadBean.positionList) {
                if (adPosId.equals(bean.adPosId)) {
                    return bean.vAdPosId;
                }
            }
        }
        return null;
    }

    /**
     * True from the first preLoadAd call on, unless the config fetch failed or the SDK was not
     * initialized, which both reset it.
     */
    public boolean hasPreLoadAd() {
        return hasPreLoadAd.get();
    }

    /**
     * 启动高价值广告池填充
     */
    public void preLoadHighEcpmPoolAd() {
        // Starts the pool directly, skipping the check for pending preload requests; the once-only
        // flag still applies.
        startLoadHighEcpmAdPool();
    }

    public boolean hadStartHighEcpmPoolLoad() {
        return hasStartLoadHighEcpmAdPool.get();
    }

    private void preLoadAd(final PreLoadBean preLoadBean,
                           final boolean withCacheHighEcpm) {
        // Checked only after the config arrives; on failure the gate is reopened so preloading can
        // be started again after init.
        if (!LGSdk.hasSdkInit()) {
            LogUtils.logw(null, "请先初始化再调用 AdPreLoader.preLoadAd");
            hasPreLoadAd.set(false);
            return;
        }
        // 请求队列同时上限
        int currentQueueSize = preLoadBean.adLoadQueueSize;
        // Overwrites the default of 3; the stored value is also what the high-eCPM pool loader
        // later receives as its concurrency.
        adLoadQueueSize = currentQueueSize;
        LogUtils.logi(AD_LOG_TAG, "下发的预加载广告允许同时请求数量，"
                + adLoadQueueSize, 2);
        // The queue is a copy so removing dispatched items does not shrink preBean's positionList,
        // which searchVPosId still reads.
        List<PreLoadBean.AdConfigBean> positionList = preLoadBean.positionList == null
                ? null : new CopyOnWriteArrayList<PreLoadBean.AdConfigBean>(preLoadBean.positionList);
        if (LogUtils.isLogEnable()) {
            LogUtils.logi(AD_LOG_TAG, "预加载下发的物理广告位 " + positionList);
        }

        if (positionList == null || positionList.isEmpty()) {
            LogUtils.logi(AD_LOG_TAG, "预加载下发的物理广告位为空");
            // 初始化预加载无需要预加载的广告组，直接判定缓存高价值广告启动后续组件流程
            startLoadHighEcpmAdPoolByCheck(withCacheHighEcpm);
        } else {
            // 预加载计算队列数量
            if (positionList.size() < adLoadQueueSize) {
                // Caps the slot count at the list length: with a queue size of 3 and 2 positions,
                // the loop runs twice.
                currentQueueSize = positionList.size();
            }

            // Each pass takes the head; preAdItem removes it. For example, with 5 positions and
            // size 3, three are dispatched and two wait for completion callbacks to pull them. A
            // queue size of 0 or less runs no passes, so nothing is dispatched here.
            for (int i = 0; i < currentQueueSize; i++) {
                // A skipped item pulls the next one in the same call, so the list can empty before
                // the loop's count is used up.
                if (positionList.isEmpty()) {
                    break;
                }
                PreLoadBean.AdConfigBean adConfigBean = positionList.get(0);
                preAdItem(positionList, adConfigBean, withCacheHighEcpm);
            }
        }
    }

    private void preAdItem(final List<PreLoadBean.AdConfigBean> positionList,
                           final PreLoadBean.AdConfigBean adConfigBean,
                           final boolean withCacheHighEcpm) {
        final String adPositionID = adConfigBean.adPosId;
        final String vAdPosId = adConfigBean.vAdPosId;
        // The cache key prefers the virtual id, so several entries sharing one virtual id collapse
        // onto one key.
        final String cacheKey = TextUtils.isEmpty(vAdPosId) ? adPositionID : vAdPosId;
        // 查看缓存池
        if (AdCachePool.getCachePool().hasNormalCache(cacheKey)) {
            LogUtils.logi(AD_LOG_TAG,
                    "当前广告组在缓存池已有，忽略重复调用，"
                            + "物理广告位：" + adPositionID
                            + "，虚拟广告位：" + vAdPosId);
            positionList.remove(adConfigBean);
            // 处理后续队列数据
            checkPreAdLoadItem(positionList, withCacheHighEcpm);
            startLoadHighEcpmAdPoolByCheck(withCacheHighEcpm);
            return;
        }
        // Key busy, for example from a post-display refill: the entry is dropped and the next is
        // pulled, but this branch does not try the high-eCPM start.
        if (!setRequestCacheIng(cacheKey)) {
            LogUtils.logi(AD_LOG_TAG,
                    "当前广告组正在预加载缓存中，忽略重复调用，"
                            + "物理广告位：" + adPositionID
                            + "，虚拟广告位：" + vAdPosId);
            positionList.remove(adConfigBean);
            // 处理后续队列数据
            checkPreAdLoadItem(positionList, withCacheHighEcpm);
            return;
        }
        LGAdRequest adRequest = new LGAdRequest(adPositionID);
        // The listener is attached at construction, before the request is sent, so either outcome
        // runs the bookkeeping below.
        LGAdHolder preLoadPushCache = new LGAdHolder(LGSdk.getApplication(),
                adRequest, new LGAdHolderParams(), new SimpleAdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Frees the key so a later refill or preload for the same position can start.
                removeCacheIng(cacheKey);
                // Removed before the high-eCPM check below, so the last completing request sees an
                // empty in-flight list and triggers the pool.
                preLoadRequestCacheSceneAdId.remove(adConfigBean);
                LogUtils.logi(AD_LOG_TAG, "预加载结束，物理广告位："
                        + adPositionID
                        + "，虚拟广告位：" + vAdPosId);

                LogUtils.logi(AD_LOG_TAG, "正在加载的广告位，数量："
                        + preLoadRequestCacheSceneAdId.size()
                        + "，列表" + preLoadRequestCacheSceneAdId.toString());

                // 开始下一队列加载
                checkPreAdLoadItem(positionList, withCacheHighEcpm);
                // 启动高价值缓存池广告预加载
                startLoadHighEcpmAdPoolByCheck(withCacheHighEcpm);
            }

            @Override
            public void onAdFailed(String errorMsg) {
                super.onAdFailed(errorMsg);
                // A failure is handled exactly like a success, so one failing position does not
                // stall the queue or block the high-eCPM start.
                removeCacheIng(cacheKey);
                preLoadRequestCacheSceneAdId.remove(adConfigBean);
                LogUtils.logi(AD_LOG_TAG, "预加载结束，物理广告位："
                        + adPositionID
                        + "，虚拟广告位：" + vAdPosId);

                LogUtils.logi(AD_LOG_TAG, "正在加载的广告位，数量："
                        + preLoadRequestCacheSceneAdId.size()
                        + "，列表" + preLoadRequestCacheSceneAdId.toString());

                // 开始下一队列加载
                checkPreAdLoadItem(positionList, withCacheHighEcpm);
                // 启动高价值缓存池广告预加载
                startLoadHighEcpmAdPoolByCheck(withCacheHighEcpm);
            }
        });
        // 开始预加载广告处理，加入预加载队列
        // 预加载广告发起请求前从队列移除，避免同一份配置同时发起预加载请求
        positionList.remove(adConfigBean);
        // Registered as in-flight before the load call, so the high-eCPM check counts it as
        // pending and the completion callback has an entry to remove.
        preLoadRequestCacheSceneAdId.add(adConfigBean);

        // A virtual position id selects the virtual-id fill request; otherwise the physical
        // position is loaded into the cache.
        if (!TextUtils.isEmpty(vAdPosId)) {
            preLoadPushCache.loadFillVADPosIdCacheForStartPreLoad();
        } else {
            preLoadPushCache.loadPushCacheForStartPreLoad();
        }

        LogUtils.logi(AD_LOG_TAG, "开始预加载，物理广告位："
                + adPositionID
                + "，虚拟广告位：" + vAdPosId);

        LogUtils.logi(AD_LOG_TAG, "正在加载的广告位，数量："
                + preLoadRequestCacheSceneAdId.size()
                + "，列表" + preLoadRequestCacheSceneAdId.toString());
    }

    /**
     * Dispatches at most one item per call; each finished or skipped item calls this once to
     * refill its own slot.
     */
    private void checkPreAdLoadItem(List<PreLoadBean.AdConfigBean> positionList,
                                    boolean withCacheHighEcpm) {
        // 开始下一队列加载
        if (!positionList.isEmpty()) {
            PreLoadBean.AdConfigBean adConfigBean = positionList.get(0);
            preAdItem(positionList, adConfigBean, withCacheHighEcpm);
        }
    }

    private void startLoadHighEcpmAdPoolByCheck(boolean withCacheHighEcpm) {
        // Both conditions are needed: with withCacheHighEcpm false the pool is left for a manual
        // preLoadHighEcpmPoolAd call, and otherwise it waits until the in-flight list is empty.
        if (withCacheHighEcpm && preLoadRequestCacheSceneAdId.isEmpty()) {
            startLoadHighEcpmAdPool();
        } else {
            if (!withCacheHighEcpm) {
                LogUtils.logd(AD_LOG_TAG, "分离预加载广告和高价池广告的调用时机，请之后手动调用高价池广告预加载");
            } else {
                LogUtils.logd(AD_LOG_TAG, "等待预加载广告还没处理完，再开始高价池广告");
            }
        }
    }

    /**
     * 启动高价值广告池广告填充
     */
    private void startLoadHighEcpmAdPool() {
        // Runs at most once per process because the flag is never reset; the concurrency passed is
        // the last config value, or 3 if no config was applied.
        if (hasStartLoadHighEcpmAdPool.compareAndSet(false, true)) {
            LogUtils.logi(AD_LOG_TAG, "开始填充高价值广告池");
            AdHighEcpmPoolLoader.getInstance().startLoadHighEcpmAdPool(adLoadQueueSize);
        }
    }

    /**
     * 启动兜底广告池广告填充
     */
    void startLoadBottomAdPool() {
        // Same once-only gate as the high-eCPM pool, with its own flag.
        if (hasStartBottomAd.compareAndSet(false, true)) {
            LogUtils.logi(AD_LOG_TAG, "开始自动填充兜底广告池");
            BottomAdPoolLoader.getInstance().checkAndStart();
        }
    }


    // ---------------------------------------------缓存比价---------------------------------------------

    /**
     * 高价值广告预缓存后，自动比价
     *
     * @param fillHigherEcpmLGAdHolder 高价值广告工作类
     */
    void loadFillHighEcpm(final LGAdHolder fillHigherEcpmLGAdHolder) {
        // A null holder or a position without config returns silently with no comparison started.
        if (fillHigherEcpmLGAdHolder == null) {
            return;
        }
        final String currentPositionId = fillHigherEcpmLGAdHolder.getPosition();
        PositionConfigBean adConfigStatus = AdConfigCache.getAdConfigStatus(currentPositionId);
        // 拉取缓存比价配置，配置存在状态下才启动缓存填充
        if (adConfigStatus != null) {
            // 判定缓存比价是否打开
            if (adConfigStatus.isCacheNotEmptyAutoBidding()) {
                // 优先共享池缓存
                IADCodeSharePoolOperate adCodeShareCachePool = AdCachePool.getAdCodeShareCachePool();
                // The share pool is read first; the normal cache pool is read only when the share
                // pool returns nothing.
                AdLoader cacheAdLoader = adCodeShareCachePool
                        .getAdAndHelperCodeSharePoolJustReadNoShow(adConfigStatus, null, false, false);
                if (cacheAdLoader == null) {
                    // 共享池无缓存，从普通缓存池获取
                    cacheAdLoader = AdCachePool.getCachePool()
                            .getNormalCacheJustReadNoShow(adConfigStatus, null, false, false);
                }
                // With neither pool holding an ad there is nothing to compare against, so no
                // worker is created.
                if (cacheAdLoader == null) {
                    LogUtils.logd(AD_LOG_TAG, "无缓存代码位，不启动缓存比价");
                    return;
                }

                String cacheType = cacheAdLoader.isAdCodeSharePoolCache() ? "共享池缓存" : "普通池缓存";

                LogUtils.logi(AD_LOG_TAG + "_" + currentPositionId, "缓存比价开始："
                        + "当前" + cacheType + "，"
                        + "adSource=" + cacheAdLoader.getSource().getSourceType() + "，"
                        + "positionId=" + cacheAdLoader.getPositionId() + "，"
                        + "ecpm=" + cacheAdLoader.getEcpm()
                );

                // A new worker derived from the incoming holder does the comparison; the cached
                // ad's placement, source, eCPM, priority and cache time are passed as the
                // baseline.
                LGAdHolder cacheLoader = LGAdHolder.newCacheAdWorker(fillHigherEcpmLGAdHolder);

                FillHighEcpmCacheAdLoader fillHighEcpmCacheAdLoader
                        = new FillHighEcpmCacheAdLoader();
                fillHighEcpmCacheAdLoader.setCachePlacementId(cacheAdLoader.getPositionId());
                fillHighEcpmCacheAdLoader.setCacheSourceId(cacheAdLoader.getSource().getSourceType());
                fillHighEcpmCacheAdLoader.setCachePlacementEcpm(cacheAdLoader.getEcpm());
                fillHighEcpmCacheAdLoader.setCachePlacementPriority(cacheAdLoader.getStatisticsAdBean().getPriority());
                fillHighEcpmCacheAdLoader.setCacheTime(cacheAdLoader.getCacheTime());
                cacheLoader.loadFillHighEcpm(fillHighEcpmCacheAdLoader);
            } else {
                LogUtils.logd(AD_LOG_TAG, "广告位[" + currentPositionId + "]没有开启缓存比价");
            }
        }
    }


    // ---------------------------------------------预加载推广位---------------------------------------------

    /**
     * 推广类型广告缓存，校验缓存限制
     *
     * @param adLoaderStratifyGroup 分层工作组
     */
    void loadPushCache(final AbstractAdLoaderStratifyGroup adLoaderStratifyGroup) {
        // The default path respects the position's auto-push config and the previous-round check.
        loadPushCache(adLoaderStratifyGroup, true);
    }

    /**
     * 推广类型广告缓存，当前广告未正在缓存请求才允许重新缓存
     *
     * @param adLoaderStratifyGroup 分层工作组
     * @param isCheckCacheLimit     是否校验缓存限制，false 代表忽略缓存限制直接触发缓存请求
     */
    void loadPushCache(final AbstractAdLoaderStratifyGroup adLoaderStratifyGroup,
                       final boolean isCheckCacheLimit) {
        // Without a stratify group there is no position, key or target worker, so the refill is
        // skipped.
        if (adLoaderStratifyGroup == null) {
            LogUtils.logw(AD_LOG_TAG, "adLoaderStratifyGroup 参数为空，后续重新预加载逻辑自动跳过");
            return;
        }
        final String adId = adLoaderStratifyGroup.getAdPositionID();
        final String cacheKey = adLoaderStratifyGroup.cacheKey;
        if (isCheckCacheLimit) {
            LogUtils.logi(AD_LOG_TAG + "_" + cacheKey,
                    adLoaderStratifyGroup.AD_STRATIFY_TAG + "检查是否启用展示后预加载", 2);
            // With config: auto-push off stops here, and auto-push on proceeds only when every
            // loader of the previous round has finished. Without config only a log is written and
            // the refill still goes ahead.
            PositionConfigBean adConfigStatus = AdConfigCache.getAdConfigStatus(adId);
            if (adConfigStatus != null) {
                if (adConfigStatus.isCacheEmptyAutoPush()) {
                    if (!adLoaderStratifyGroup.allAdLoaderParentHasProcess()) {
                        LogUtils.logi(AD_LOG_TAG + "_" + cacheKey,
                                adLoaderStratifyGroup.AD_STRATIFY_TAG + "本次不执行自动填充缓存池，上一轮请求可能还没结束");
                        return;
                    }
                } else {
                    LogUtils.logi(AD_LOG_TAG + "_" + cacheKey,
                            adLoaderStratifyGroup.AD_STRATIFY_TAG + "配置为：[不]启用展示后预加载");
                    return;
                }
            } else {
                LogUtils.logi(AD_LOG_TAG + "_" + cacheKey,
                        adLoaderStratifyGroup.AD_STRATIFY_TAG + "无广告配置，不预加载");
            }
        } else {
            LogUtils.logi(AD_LOG_TAG + "_" + cacheKey,
                    adLoaderStratifyGroup.AD_STRATIFY_TAG + "忽略缓存限制，开始预加载");
        }

        // Shares the key set with the preload queue, so a position being preloaded is not refilled
        // at the same time, and the reverse.
        if (!setRequestCacheIng(cacheKey)) {
            LogUtils.logi(AD_LOG_TAG + "_" + cacheKey,
                    adLoaderStratifyGroup.AD_STRATIFY_TAG
                            + "当前广告组正在缓存中，忽略重复调用");
            return;
        }
        LogUtils.logi(AD_LOG_TAG + "_" + cacheKey,
                "预加载开始:" + adLoaderStratifyGroup.AD_STRATIFY_TAG + "开始展示后预加载");

        LGAdHolder targetLoaderAdHolder = adLoaderStratifyGroup.getTargetWorker();

        // The refill uses a new cache worker derived from the group's target worker rather than
        // that worker itself.
        LGAdHolder cacheAdHolder = LGAdHolder.newCacheAdWorker(targetLoaderAdHolder);

        // Either outcome frees the key, allowing the next refill for this position.
        cacheAdHolder.setAdListener(new SimpleAdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                removeCacheIng(cacheKey);
            }

            @Override
            public void onAdFailed(String errorMsg) {
                super.onAdFailed(errorMsg);
                removeCacheIng(cacheKey);
            }
        });

        // 虚拟广告位推送预加载
        if (targetLoaderAdHolder.isVAdPosIdRequestMode()) {
            if (isCheckCacheLimit) {
                cacheAdHolder.loadFillVADPosIdCacheEmptyAutoPush();
            } else {
                cacheAdHolder.loadFillVADPosIdCache();
            }
        } else {
            if (isCheckCacheLimit) {
                cacheAdHolder.loadPushCacheCheckCacheEmptyAutoPush();
            } else {
                cacheAdHolder.loadPushCache();
            }
        }
    }


    // ---------------------------------------------工具类---------------------------------------------

    /**
     * Marks the key as loading; false when it was already marked, so the check and the mark are
     * one step under the write lock.
     */
    private boolean setRequestCacheIng(String adTagId) {
        // The write lock makes the presence check and insert one step, so two callers racing on
        // the same key cannot both get true.
        loadingCacheSceneAdIdRWL.writeLock().lock();
        try {
            // Set.add returns false when the key is already present, which callers treat as
            // "already loading".
            return requestCacheSceneAdId.add(adTagId);
        } finally {
            loadingCacheSceneAdIdRWL.writeLock().unlock();
        }
    }

    /**
     * Removing a key that is not present changes nothing, so a double completion callback does no
     * harm.
     */
    private void removeCacheIng(String adTagId) {
        loadingCacheSceneAdIdRWL.writeLock().lock();
        try {
            requestCacheSceneAdId.remove(adTagId);
        } finally {
            loadingCacheSceneAdIdRWL.writeLock().unlock();
        }
    }

    /**
     * 懒汉式单例
     */
    private static class InnerAdPreLoader {
        /**
         * Created on the first getInstance call, when this holder class is first initialized.
         */
        private static final AdPreLoader AD_PRE_LOADER = new AdPreLoader();
    }
}
