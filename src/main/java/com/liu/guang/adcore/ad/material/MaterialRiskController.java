/*
 * Handles repeated ad material. It decides from the global frequency config whether repeat control
 * applies to a source type and ad position type, and it records and looks up material ids through
 * the MaterialInfoRepo singleton. It also drops cached ads whose placement request id equals a
 * given material id. checkRepeatAdInCachePool gates on isControlEnable, then scans the normal,
 * high-eCPM, code-share and bottom pools in that order and gathers matching loaders into one map,
 * then reloads each affected slot that no pool can still serve. A static AtomicBoolean makes
 * overlapping scans skip, and lastInitTimestamp lets each recording notice a day change and rerun
 * init.
 */
package com.liu.guang.adcore.ad.material;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.liu.guang.adcore.ad.loader.AdLoader;
import com.liu.guang.adcore.ad.loader.cache.AdCachePool;
import com.liu.guang.adcore.ad.loader.cache.AdConfigCache;
import com.liu.guang.adcore.ad.loader.cache.AdLoaderCache;
import com.liu.guang.adcore.ad.loader.config.GlobalConfigBean;
import com.liu.guang.adcore.ad.material.repo.MaterialInfoRepo;
import com.liu.guang.adcore.core.LGAdHolder;
import com.liu.guang.base.common.ad.LGAdRequest;
import com.liu.guang.base.utils.TimeCompat;
import com.liu.guang.base.utils.log.LogUtils;
import com.chad.library.b.CommonCachedExecutors;

import java.util.Collection;
import java.util.List;
import java.util.SortedSet;
import java.util.concurrent.atomic.AtomicBoolean;

public class MaterialRiskController {

    public static final String TAG = "lgsdk_WIND_CONTROL";


    /**
     * Lets a scan that arrives while another is running return at once instead of waiting for it.
     */
    private static final AtomicBoolean isChecking = new AtomicBoolean();
    /**
     * Read by checkInDiffDay on whatever thread records material, hence volatile. It is zero until
     * init first runs.
     */
    private static volatile long lastInitTimestamp = 0;
    public static String DEBUG_LOAD_REQUEST_ID = "";
    public static String DEBUG_SHOW_REQUEST_ID = "";


    /**
     * 获取是否开启配置
     */
    public static boolean isControlEnable(String sdkType, int adPositionType, boolean tagBid) {
        // An empty source type or a non-positive position type turns control off before any config
        // is read.
        if (TextUtils.isEmpty(sdkType) || adPositionType <= 0) {
            return false;
        }
        GlobalConfigBean globalConfigBean = AdConfigCache.getGlobalConfigBean();
        if (globalConfigBean == null) {
            return false;
        }
        List<GlobalConfigBean.AdRepeatLimit> adRepeatLimits = null;
        if (globalConfigBean.adFrequencyConfig != null) {
            adRepeatLimits = globalConfigBean.adFrequencyConfig.adRepeatLimits;
        }
        if (adRepeatLimits == null || adRepeatLimits.size() <= 0) {
            return false;
        }

        // The first entry whose sourceId equals sdkType and whose position list contains
        // adPositionType decides the result. Entries with the right source but no matching
        // position fall through to later ones. Example: with one entry {sourceId "X", types [1,2],
        // limitBid false}, the call ("X", 2, true) returns false, ("X", 2, false) returns true,
        // and ("X", 3, false) returns false.
        for (GlobalConfigBean.AdRepeatLimit adRepeatLimit : adRepeatLimits) {
            if (!sdkType.equals(adRepeatLimit.sourceId)) {
                continue;
            }
            if (adRepeatLimit.adPositionTypeList != null
                    && adRepeatLimit.adPositionTypeList.contains(adPositionType)) {
                // For bidding ads the entry's limitBid flag decides. Waterfall ads are controlled
                // as soon as an entry matches.
                if (tagBid) {
                    return adRepeatLimit.limitBid;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 记录素材
     */
    public static void recordAdMaterial(String sourceType, String materialId, String adCode) {
        MaterialInfoRepo.getInstance().addRecord(sourceType, materialId, adCode);
        // Runs on every recording, so a day rollover is detected without a timer.
        checkInDiffDay();
    }

    /**
     * 测试素材是否存在
     */
    public static boolean checkIsMaterialRepeat(String sourceType, String materialId) {
        return MaterialInfoRepo.getInstance().hasRecord(sourceType, materialId);
    }


    /**
     * 初始化
     */
    public static void init() {
        // Set before cleanup and loading are scheduled so that records made meanwhile do not
        // start another init for the same day.
        lastInitTimestamp = TimeCompat.currentTimeMillis();
        // Deletion and loading run in one background task in that order, so they never overlap.
        // init returns before either finishes.
        CommonCachedExecutors.runInThread(() -> {
            deleteOldData();
            MaterialInfoRepo.getInstance().loadFromDatabase();
        });
    }

    /**
     * 删除过期数据
     */
    private static void deleteOldData() {
        MaterialInfoRepo.getInstance().clearOldData();
    }

    /**
     * 检测是否跨天了，跨天了，说明淘汰素材的controller应该重新初始化
     */
    private static void checkInDiffDay() {

        // With lastInitTimestamp still 0, any current time falls on a different day, so the first
        // recording before any init triggers init.
        if (!TimeCompat.isSameDay(lastInitTimestamp, TimeCompat.currentTimeMillis())) {
            LogUtils.logd(TAG, "检测到跨天行为，再次触发风控-素材的数据初始化");
            init();
        }
    }


    /**
     * 填充广告位前检测缓存池是否有符合的素材
     */

    public static void checkRepeatAdInCachePool(Context context, String sdkType,
                                                String materialId,
                                                String reqPosId,
                                                int adPositionType,
                                                boolean tagBid) {

        //最后保险上一步骤是否有效
        if (!isControlEnable(sdkType, adPositionType, tagBid) || TextUtils.isEmpty(materialId)) {
            // Reached either because control is off or because the material id is empty. Only the
            // first case is logged, and an empty id returns silently.
            if (!TextUtils.isEmpty(materialId)) {
                LogUtils.logd(TAG, "服务端未开启[" + sdkType + "]该类型["
                        + adPositionType + "]的" + (tagBid ? "Bid" : "瀑布流") + "素材重复控制");
            }
            return;
        }

        LogUtils.logd(TAG, "开始检测缓存池是否有相同的素材，代码位["
                + reqPosId + "], requestId：" + materialId);
        // The flag is claimed before the try so that a skipped call never reaches the finally and
        // cannot clear the flag held by the running scan.
        if (!isChecking.compareAndSet(false, true)) {
            LogUtils.logd(TAG, "上一轮检查正在进行中，本次跳过");
            return;
        }
        try {
        // Shared by all four pool scans and keyed by scene or position id. A later match with the
        // same key replaces the earlier loader, so each key is reloaded at most once.
        ArrayMap<String, AdLoader> deleteCacheList = new ArrayMap<>();
        //普通池
        LogUtils.logd(TAG, "开始检测普通池");
        checkCachePool(AdCachePool.getCachePool().getCacheSets(),
                sdkType, materialId, reqPosId, deleteCacheList, "普通池-");

        //高价池
        LogUtils.logd(TAG, "开始检测高价池");
        checkCachePool(AdCachePool.getHighEcpmCachePool().getCacheSets(),
                sdkType, materialId, reqPosId, deleteCacheList, "高价池-");

        //共享池
        LogUtils.logd(TAG, "开始检测共享池");
        checkCachePool(AdCachePool.getAdCodeShareCachePool().getCacheSets(),
                sdkType, materialId, reqPosId, deleteCacheList, "共享池-");

        //兜底池
        LogUtils.logd(TAG, "开始检测兜底池");
        checkCachePool(AdCachePool.getBottomCachePool().getCacheSets(),
                sdkType, materialId, reqPosId, deleteCacheList, "兜底池-");

        //重新填充
        loadIfNeed(context, deleteCacheList);
        } finally {
            // Released in finally so that an exception from a scan or a refill does not block
            // every later scan.
            isChecking.set(false);
        }
        LogUtils.logd(TAG, "缓存池检测重复素材[结束]");
    }

    /**
     * A cached loader matches when its source type equals sdkType, its position id equals reqPosId
     * and its placement request id equals materialId. Matches are flagged and marked with delete
     * status 8 here but are not removed from the set.
     */
    private static void checkCachePool(Collection<? extends SortedSet<AdLoaderCache>> hehe,
                                       String sdkType, String materialId, String reqPosId,
                                       ArrayMap<String, AdLoader> deleteCacheList,
                                       String sdkCachePoolPrefixStr) {

        if (hehe == null || hehe.isEmpty()) {
            LogUtils.logi(TAG, "素材重复检测：" + sdkCachePoolPrefixStr + "无缓存广告");
            return;
        }
        boolean hasRepeat = false;
        //1.从缓存池中找到重复的素材
        for (SortedSet<AdLoaderCache> cacheDeque : hehe) {
            if (cacheDeque == null) {
                continue;
            }
            for (AdLoaderCache adLoaderCache : cacheDeque) {
                if (adLoaderCache == null || adLoaderCache.adLoader == null) {
                    continue;
                }
                AdLoader adLoader = adLoaderCache.adLoader;
                //通过代码位、SDK类型
                boolean samePosId = reqPosId.equals(adLoader.getPositionId());
                String requestId = adLoader.getStatisticsAdBean().getPlacementRequestId();
                if (sdkType.equals(adLoader.getSource().getSourceType())
                        && samePosId) {
                    if (materialId.equals(requestId)) {
                        // The map key prefers the loader's ad position id and falls back to its
                        // scene ad id when that is empty.
                        String scenAdId = "";
                        if (TextUtils.isEmpty(adLoader.getAdPosId())) {
                            scenAdId = adLoader.getSceneAdId();
                        } else {
                            scenAdId = adLoader.getAdPosId();
                        }
                        hasRepeat = true;
                        LogUtils.logw(TAG, "素材重复检测："
                                + sdkCachePoolPrefixStr + "剔除素材重复的缓存" + scenAdId + "："
                                + adLoader.getPositionId() + "，素材Id:" + requestId);
                        adLoader.setHasTransferShow(true);
                        adLoader.markDeleteStatus(8);
                        deleteCacheList.put(scenAdId, adLoader);
                    }
                }
            }
        }

        if (!hasRepeat) {
            LogUtils.logd(TAG, "素材重复检测："
                    + sdkCachePoolPrefixStr + "有缓存，但无重复素材Id[" + materialId + "]的缓存，正常");
        }
    }

    private static void loadIfNeed(Context context, ArrayMap<String, AdLoader> deleteCacheList) {
        if (deleteCacheList == null || deleteCacheList.isEmpty()) {
            return;
        }
        boolean isLoad = false;
        for (String scenAId : deleteCacheList.keySet()) {

            AdLoader adLoader = deleteCacheList.get(scenAId);
            // A slot is refilled only if isNeedLoad approves it. isLoad only tracks whether any
            // slot was refilled, for the closing log.
            if (adLoader != null && isNeedLoad(adLoader)) {
                load(context, adLoader);
                isLoad = true;
            }
        }

        if (!isLoad) {
            LogUtils.logd(TAG, "不需要重新填充广告位的素材");
        }
    }

    /**
     * 判断是否继续加载
     */
    private static boolean isNeedLoad(AdLoader adLoader) {

        // Returns false at the first reason not to refill, in this order: the holder is filling
        // the high-eCPM pool, filling the bottom pool or preloading at startup, or some pool still
        // holds an unshown ad under the holder's key. A loader without a target worker is never
        // refilled.
        if (adLoader == null || adLoader.getTargetWorker() == null) {
            return false;
        }

        LGAdHolder adHolder = adLoader.getTargetWorker();
        if (adHolder.isFillHighEcpmPoolMode()) {
            LogUtils.logi(TAG, "素材重复检测："
                    + "广告[物理位" + adLoader.getSceneAdId() + "代码位" + adLoader.getPositionId()
                    + "]无需加载-来源于高价池");
            return false;
        }
        if (adHolder.isFillBottomAdPoolMode()) {
            LogUtils.logi(TAG, "素材重复检测："
                    + "广告[物理位" + adLoader.getSceneAdId() + "代码位" + adLoader.getPositionId()
                    + "]无需加载-来源于兜底池");
            return false;
        }
        if (adHolder.isStartPreLoadMode()) {
            LogUtils.logi(TAG, "素材重复检测："
                    + "广告[物理位" + adLoader.getSceneAdId() + "代码位" + adLoader.getPositionId()
                    + "]无需加载-来源于启动预加载");
            return false;
        }
        if (AdCachePool.getCachePool().getNormalCacheJustReadNoShow(
                adHolder.getNormalCacheKey(), null, true, true) != null) {
            LogUtils.logi(TAG, "素材重复检测："
                    + "广告[物理位" + adLoader.getSceneAdId() + "代码位" + adLoader.getPositionId()
                    + "]无需加载-普通池有缓存");
            return false;
        }
        // When the holder's params ask to pass the high pool, a hit in the high-eCPM pool does not
        // block the reload.
        boolean highPriority = adHolder.getParams() != null
                && adHolder.getParams().isLoadPassHighPool();
        if (!highPriority && AdCachePool.getHighEcpmCachePool().getHighCacheJustReadNoShow(
                adHolder.getHighEcpmPoolCacheKey(), null, true, true) != null) {
            LogUtils.logi(TAG, "素材重复检测："
                    + "广告[物理位" + adLoader.getSceneAdId() + "代码位" + adLoader.getPositionId()
                    + "]无需加载-高价池有缓存");
            return false;
        }
        // The code-share lookup also takes the holder's position and virtual ad position id,
        // unlike the other pool lookups.
        if (AdCachePool.getAdCodeShareCachePool().getADCodeSharePoolJustReadNoShow(
                adHolder.getAdCodeSharePoolCacheKey(), adHolder.getPosition(), adHolder.getVAdPosId(), true) != null) {
            LogUtils.logi(TAG, "素材重复检测："
                    + "广告[物理位" + adLoader.getSceneAdId() + "代码位" + adLoader.getPositionId()
                    + "]无需加载-共享池有缓存");
            return false;
        }
        if (AdCachePool.getBottomCachePool().getADCacheJustReadNoShow(
                adHolder.getBottomAdPoolCacheKey(), null, true, true) != null) {
            LogUtils.logi(TAG, "素材重复检测："
                    + "广告[物理位" + adLoader.getSceneAdId() + "代码位" + adLoader.getPositionId()
                    + "]无需加载-兜底池有缓存");
            return false;
        }

        return true;
    }

    /**
     * 开始加载
     */
    private static void load(Context context, AdLoader adLoader) {
        // A null context or loader makes the reload a no-op.
        if (context == null || adLoader == null) {
            return;
        }
        LogUtils.logi(TAG, "素材重复检测："
                + "广告[物理位" + adLoader.getSceneAdId() + "]开始重新加载");
        // The new request is built only from the scene ad id, even when the map key was the ad
        // position id. A fresh holder is used, and the load is started without waiting for its
        // result.
        LGAdRequest adRequest = new LGAdRequest(adLoader.getSceneAdId());
        LGAdHolder adHolder = new LGAdHolder(context, adRequest);
        adHolder.loadPushCacheForAbnormalCheck();
    }
}
