/*
 * Wraps one already loaded AdLoader as a stratify group, so a cached ad can be reported as loaded
 * and shown without this class making any request. newForCache builds the group and installs the
 * loader as both first and last entry, detaching it from any parent that is not a cache group.
 * load posts onAdLoaded to the UI thread; onAdLoaded passes to checkStatus, which sets loadSucceed
 * and notifies the listener. isReady and show then reject a held loader that was already shown or
 * has expired, and swap in another one from autoGetCache. show may also trade the held ad for a
 * higher-ecpm one from the cache pool before showing an entity copy of it.
 */
package com.liu.guang.adcore.ad.loader;

import android.app.Activity;

import com.liu.guang.adcore.ad.loader.cache.AdLoaderCache;
import com.liu.guang.adcore.ad.material.MaterialRiskController;
import com.liu.guang.adcore.ad.statistics.StatisticsHelp;
import com.liu.guang.adcore.core.bean.ErrorInfo;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.base.utils.thread.ThreadUtils;

/**
 * 分层加载组，实际持有一个缓存的广告 AdLoader ，不会发起广告请求
 */
public class AdLoaderCacheStratifyGroup extends AbstractAdLoaderStratifyGroup {

    public AdLoaderCacheStratifyGroup(ParameterAdLoaderStratifyGroup param) {
        super(param);
        // The label depends only on whether the target worker is in shared virtual position
        // request mode; it ends up in every log line of this group.
        String methodTag = targetWorker.isVAdPosIdRequestMode() ? "[共享虚拟位加载模式]" : "[纯缓存加载模式]";
        AD_STRATIFY_TAG = "广告组[" + adPositionID + "]"
                + "，策略ID[" + param.getStgId() + "]"
                + ",分层[" + priorityS + "]，"
                + methodTag + "：";
    }

    /**
     * The constructor alone leaves firstAdLoader unset, so load would return at once; this factory
     * installs the given loader so the group holds exactly that one ad.
     */
    public static AdLoaderCacheStratifyGroup newForCache(ParameterAdLoaderStratifyGroup param, AdLoader adLoader) {
        AdLoaderCacheStratifyGroup cacheGroup = new AdLoaderCacheStratifyGroup(param);
        cacheGroup.addCacheAdLoader(adLoader);
        return cacheGroup;
    }

    private void addCacheAdLoader(AdLoader adLoader) {
        firstAdLoader = adLoader;
        lastAdLoader = adLoader;
        // A loader whose parent is null or not a cache group is first removed through
        // deleteAdLoader(adLoader, false). A loader already owned by another cache group keeps
        // that parent.
        if (adLoader.getParentAdLoaderStratifyGroup() == null
                || !(adLoader.getParentAdLoaderStratifyGroup() instanceof AdLoaderCacheStratifyGroup)) {
            // The trace string records which call path removed the loader.
            stackErrorTrackBuilder.append("call deleteAdLoader in CacheGroup.addCacheAdLoader(); ");
            deleteAdLoader(adLoader, false);
            // deleteAdLoader may have cleared first and last, so both are set again after the
            // removal.
            firstAdLoader = adLoader;
            lastAdLoader = adLoader;
            adLoader.setParentAdLoaderStratifyGroup(this);
        }
    }

    /**
     * Left empty because this group sends no ad unit request, so there is no request event to
     * upload.
     */
    @Override
    protected void uploadAdUnitRequestEvent() {
    }

    @Override
    public void load() {
        // With no loader held, nothing is reported, so the listener gets neither success nor
        // failure.
        if (adLoadersIsEmpty()) {
            return;
        }
        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "从缓存获取成功，" + firstAdLoader.getPositionId());
        // Success is posted to the UI thread rather than reported inside load.
        ThreadUtils.runInUIThread(() -> AdLoaderCacheStratifyGroup.this.onAdLoaded(firstAdLoader), false);
    }

    @Override
    public AdLoader getSucceedLoader(boolean should2Cache) {
        // Returns null until checkStatus has set loadSucceed, whatever loaders are held.
        if (loadSucceed) {
            if (firstAdLoader != null) {
                return firstAdLoader.getSucceedLoader();
            } else if (should2Cache) {
                AdLoader cacheLoader = autoGetCache(false);
                if (cacheLoader != null) {
                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "重新从缓存获取成功，" + cacheLoader.getPositionId(), isWriteLog);
                    insertFirstAdLoader(cacheLoader);
                    // Re-resolves through getSucceedLoader() once the fetched loader has been
                    // inserted first.
                    return getSucceedLoader();
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public boolean isReady() {
        AdLoader readyLoader = getSucceedLoader();
        if (readyLoader != null) {
            // Only cache-sourced loaders (cache, virtual position request or high-ecpm pool cache)
            // are checked further; any other succeeded loader counts as ready.
            boolean isCacheLoader = readyLoader.isCache()
                    || readyLoader.isVADPosIdRequest()
                    || readyLoader.isHighEcpmPoolCache();
            // A cache-sourced ad is stale once it has been handed to show or its cache entry has
            // expired.
            boolean adInvalid = isCacheLoader && (readyLoader.isHasTransferShow()
                    || AdLoaderCache.checkIsExpired(readyLoader));
            if (isCacheLoader && adInvalid) {
                // The replacement comes from the same kind of pool, chosen by the high-ecpm flag.
                // The stale loader is deleted and the new one inserted first. The recursive
                // isReady then checks the new one too, so stale entries are skipped in turn until
                // a fresh one is found or the cache returns null.
                AdLoader cacheLoader = autoGetCache(readyLoader.isHighEcpmPoolCache());
                if (cacheLoader != null) {
                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "重新从缓存获取成功，" + cacheLoader.getPositionId(), isWriteLog);
                    stackErrorTrackBuilder.append("call deleteAdLoader in CacheGroup.isReady(); ");
                    deleteAdLoader(readyLoader);
                    insertFirstAdLoader(cacheLoader);
                    return isReady();
                } else {
                    return false;
                }
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public void show(Activity activity, int carouselMode) {
        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "调用show", isWriteLog);
        // Not loaded yet, or reset by a failed show: fails with -500.
        if (!loadSucceed) {
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "加载失败", isWriteLog);
            onAdShowFailed(new ErrorInfo(-500, "加载失败"));
        } else {
            AdLoader adLoader = getSucceedLoader();
            if (adLoader == null) {
                // In virtual position mode, a missing loader means the shared ad is still loading,
                // so the listener gets 506 directly instead of going through onAdShowFailed.
                if (getTargetWorker() != null && getTargetWorker().isVAdPosIdRequestMode() && listener != null) {
                    listener.onAdShowFailed(new ErrorInfo(506, "该虚拟位广告正在加载中"));
                } else {
                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "加载失败，回调", isWriteLog);
                    onAdShowFailed(new ErrorInfo(509, "没有广告填充"));
                }
            } else {
                // The loader may have come from another group; it is attached to this one before
                // any checks run.
                adLoader.setParentAdLoaderStratifyGroup(this);
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "加载成功，调用AdLoader.show", isWriteLog);
                boolean alreadyShown = adLoader.isHasTransferShow();
                boolean expired = AdLoaderCache.checkIsExpired(adLoader);
                // Material risk control is checked only for an ad that is neither shown nor
                // expired. The last argument tells whether its priority is 0. If control is on and
                // checkAdShowRepeat reports a repeat, the ad is treated as already shown.
                boolean isAdControl = !alreadyShown && !expired && MaterialRiskController.isControlEnable(
                        adLoader.getSource().getSourceType(), adLoader.getPositionType(), adLoader.getPriorityS() == 0);
                if (isAdControl && checkAdShowRepeat(adLoader)) {
                    alreadyShown = true;
                }
                boolean isInvalid = alreadyShown || expired;

                if (isInvalid) {
                    ErrorInfo invalidInfo = generateErrorInfo(adLoader, alreadyShown, expired);
                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + invalidInfo.getMessage() + "，" + adLoader.getPositionId(), isWriteLog);
                    // The invalid loader is deleted before the cache is asked, so autoGetCache
                    // works without it in this group.
                    deleteAdLoader(adLoader);
                    AdLoader autoCacheLoader = autoGetCache(adLoader.isHighEcpmPoolCache(), true);
                    // Guard against the cache handing back the same invalid loader; otherwise the
                    // recursive show below would retry it with no end.
                    if (autoCacheLoader == adLoader) {
                        autoCacheLoader = null;
                    }
                    if (autoCacheLoader != null) {
                        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "重新从缓存获取成功，" + autoCacheLoader.getPositionId(), isWriteLog);
                        stackErrorTrackBuilder.append("call deleteAdLoader in CacheGroup.show(); 1 ");
                        deleteAdLoader(adLoader, false);
                        insertFirstAdLoader(autoCacheLoader);
                        // The recursive show runs every check again on the replacement.
                        show(activity, carouselMode);
                    } else {
                        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "获取不到缓存的AdLoader返回展示失败", isWriteLog);
                        String errorStr = invalidInfo.getCode() + "-" + invalidInfo.getMessage();
                        // With no replacement, the failure is recorded on the loader using the
                        // "code-message" string, then reported with the same ErrorInfo.
                        adLoader.showFailStatMaybeMultiple(getTargetWorker(), errorStr);
                        onAdShowFailed(invalidInfo);
                    }
                } else {
                    LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "展示本次[纯缓存]的广告，尝试从缓存池拿更高ecpm的广告 " + adLoader.getPositionId());
                    boolean hasLimitConfig = AdShowLimitManager.hasLimitConfig(adLoader);
                    // Both branches pick the ad in the same way. This one also fetches the
                    // second-highest pool ad so that the bidding result can be uploaded.
                    if (isAllBidAdPutCacheEnable) {
                        AdLoader[] cacheHighEcpmArr = getTopTwoEcpmAdInCachePool(adLoader, hasLimitConfig);
                        AdLoader cacheHighEcpm = cacheHighEcpmArr[0];
                        AdLoader cacheHighEcpm2 = cacheHighEcpmArr[1];
                        AdLoader finalPreAd;
                        if (cacheHighEcpm != null) {
                            // The current loader is being replaced; if it came from the cache, its
                            // reference count is reduced by one.
                            if (adLoader.isCache()) {
                                adLoader.subCacheQuoteCount();
                            }
                            stackErrorTrackBuilder.append("call deleteAdLoader in CacheGroup.show(); 3 ");
                            deleteAdLoader(adLoader);
                            insertFirstAdLoader(cacheHighEcpm);
                            finalPreAd = cacheHighEcpm;
                            // A live, non-cache loader is not dropped. It is put into the cache
                            // under cacheKey and the pool is refreshed, so it can be shown later.
                            if (!adLoader.isCache()) {
                                autoPutCache(cacheKey, adLoader);
                                getTargetWorker().refreshCacheToAdCachePool(cacheKey);
                            }
                            // The show-limit statistic is still recorded for the displaced ad when
                            // it was under a show limit.
                            if (AdShowLimitManager.isInShowLimit(adLoader)) {
                                StatisticsHelp.adShowDurationLimit(adLoader.getStatisticsAdBean(), 1);
                            }
                            LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "检测到缓存池的广告，ecpm: " + cacheHighEcpm.getEcpm() + " 比当前广告ecpm: " + adLoader.getEcpm() + " 高，优先展示缓存的广告");
                        } else {
                            // No better pool ad, and the current one is under a show limit. The
                            // count is corrected and loadSucceed is reset, so a later show fails
                            // with -500 at the first check. The listener gets -500 directly.
                            if (AdShowLimitManager.isInShowLimit(adLoader)) {
                                LogUtils.logw(AD_LOG_TAG, AD_STRATIFY_TAG + "纯缓存触发展示限制行为，又没找到可用的缓存，回调为失败 ");
                                if (adLoader.isCache()) {
                                    LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "修正引用计数，减一");
                                    adLoader.subCacheQuoteCount();
                                }
                                StatisticsHelp.adShowDurationLimit(adLoader.getStatisticsAdBean(), 1);
                                loadSucceed = false;
                                if (listener != null) {
                                    listener.onAdShowFailed(new ErrorInfo(-500,
                                            "纯缓存触发展示限制行为，又没找到可用的缓存，回调为失败 "));
                                }
                                return;
                            } else {
                                LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "继续展示本次实时请求的广告，缓存池没有更高ecpm的广告");
                                finalPreAd = adLoader;
                            }
                        }
                        // A bidding win is uploaded only when the chosen ad is not bid-ecpm
                        // limited. The shown ad, the original one and the runner-up are passed in.
                        if (targetWorker != null && !targetWorker.isBidEcpmLimit(null, finalPreAd)) {
                            BiddingResultUpload.currentBiddingECPMWin(finalPreAd, adLoader, cacheHighEcpm2);
                        }
                        // With no target worker, or a bid-ecpm limit on the chosen ad,
                        // callbackWhenBidEcpmLimit replaces the show.
                        if (targetWorker == null || targetWorker.isBidEcpmLimit(null, finalPreAd)) {
                            callbackWhenBidEcpmLimit(finalPreAd);
                        } else {
                            // The show goes through an entity built from the chosen ad with this
                            // call's context, worker, params, session and listener. The entity is
                            // attached to this group.
                            AdLoader adLoader2 = finalPreAd.toEntity(context, getTargetWorker(), params, sessionId, listener);
                            adLoader2.setParentAdLoaderStratifyGroup(this);
                            adLoader2.show(activity, carouselMode);
                        }
                    } else {
                        // Same selection as above, without the runner-up ad or the bidding upload.
                        AdLoader cacheHighEcpm = getHigherEcpmAdInCachePool(adLoader, hasLimitConfig);
                        AdLoader finalPreAd;
                        if (cacheHighEcpm != null) {
                            if (adLoader.isCache()) {
                                adLoader.subCacheQuoteCount();
                            }
                            stackErrorTrackBuilder.append("call deleteAdLoader in CacheGroup.show(); 2 ");
                            deleteAdLoader(adLoader);
                            insertFirstAdLoader(cacheHighEcpm);
                            finalPreAd = cacheHighEcpm;
                            if (!adLoader.isCache()) {
                                autoPutCache(cacheKey, adLoader);
                                getTargetWorker().refreshCacheToAdCachePool(cacheKey);
                            }
                            LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "检测到缓存池的广告，ecpm: " + cacheHighEcpm.getEcpm() + " 比当前广告ecpm: " + adLoader.getEcpm() + " 高，优先展示缓存的广告");
                        } else {
                            if (AdShowLimitManager.isInShowLimit(adLoader)) {
                                LogUtils.logw(AD_LOG_TAG, AD_STRATIFY_TAG + "纯缓存触发展示限制行为，又没找到可用的缓存，回调为失败 ");
                                if (adLoader.isCache()) {
                                    LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "修正引用计数，减一");
                                    adLoader.subCacheQuoteCount();
                                }
                                StatisticsHelp.adShowDurationLimit(adLoader.getStatisticsAdBean(), 1);
                                loadSucceed = false;
                                if (listener != null) {
                                    listener.onAdShowFailed(new ErrorInfo(-500,
                                            "纯缓存触发展示限制行为，又没找到可用的缓存，回调为失败 "));
                                    return;
                                }
                                return;
                            } else {
                                LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "继续展示本次实时请求的广告，缓存池没有更高ecpm的广告");
                                finalPreAd = adLoader;
                            }
                        }
                        if (targetWorker == null || targetWorker.isBidEcpmLimit(null, finalPreAd)) {
                            callbackWhenBidEcpmLimit(finalPreAd);
                        } else {
                            AdLoader adLoader2 = finalPreAd.toEntity(context, getTargetWorker(), params, sessionId, listener);
                            adLoader2.setParentAdLoaderStratifyGroup(this);
                            adLoader2.show(activity, carouselMode);
                        }
                    }
                }
            }
        }
    }

    /**
     * Left empty: the group holds a single loader, so there is nothing next to load.
     */
    @Override
    protected void loadNext() {
    }

    @Override
    protected void onAdLoaded(AdLoader adLoader) {
        // A null loader is ignored; checkStatus needs one to read loadSucceed.
        if (adLoader == null) {
            return;
        }
        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "子位置[" + adLoader.getIndex()
                + "]，" + adLoader.getPositionId() + " 加载成功", isWriteLog);
        checkStatus(adLoader);
    }

    @Override
    protected void onAdFailed(AdLoader adLoader) {
        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "子位置[" + adLoader.getIndex()
                + "]，" + adLoader.getPositionId() + " 加载失败", isWriteLog);
        checkStatus(adLoader);
    }

    /**
     * Copies the child loader's loadSucceed into the group and posts the matching listener
     * callback to the UI thread. An empty group changes nothing.
     */
    private void checkStatus(AdLoader adLoader) {
        if (adLoadersIsEmpty()) {
            return;
        }
        if (adLoader.loadSucceed) {
            loadSucceed = true;
            String diffInfo = "";
            // loadSucceed has just been set, so getSucceedLoader can resolve here; its result is
            // used only for the log text.
            AdLoader succeedLoader = getSucceedLoader();
            if (succeedLoader != null) {
                diffInfo = "广告[" + succeedLoader.getSceneAdId()
                        + ", " + succeedLoader.getPositionId()
                        + ", " + succeedLoader.getEcpmByProperty() + "]";
            }
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "子位置[" + adLoader.getIndex()
                    + "]，" + adLoader.getPositionId() + " 回调加载成功，id是： " + adLoader.getPositionId(), isWriteLog);
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "回调有填充, " + diffInfo, isWriteLog);
            ThreadUtils.runInUIThread(() -> {
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "回调有填充，触发监听", isWriteLog);
                if (listener != null) {
                    listener.onAdLoaded();
                }
            });
        } else {
            // A failed child also clears the group flag, so later isReady and show see the group
            // as not loaded.
            loadSucceed = false;
            ThreadUtils.runInUIThread(() -> {
                if (listener != null) {
                    listener.onAdFailed("无广告");
                }
            });
        }
    }
}
