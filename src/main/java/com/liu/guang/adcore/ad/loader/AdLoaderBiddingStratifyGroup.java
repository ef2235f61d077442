/*
 * Chooses which ad this bidding group shows and decides when the group counts as ready. `show`
 * starts from the group's succeeded loader, or from the top-eCPM ad it borrows from the shared
 * cache pool. It may swap that ad for a higher-eCPM cached one before calling `toEntity` and
 * `show` on it. Whenever an ad is displaced, a freshly loaded one is returned to the cache with
 * `autoPutCache`, while a cache-sourced one gets `subCacheQuoteCount`, which keeps the pool's
 * reference counts balanced. An ad that was already shown or has expired is replaced from the
 * timeout list or the cache, and `show` then runs again. `isReady` applies the same replacement
 * rule to cached, virtual-position and high-eCPM-pool loaders.
 */
package com.liu.guang.adcore.ad.loader;

import android.app.Activity;

import com.liu.guang.adcore.ad.loader.cache.AdLoaderCache;
import com.liu.guang.adcore.ad.material.MaterialRiskController;
import com.liu.guang.adcore.ad.statistics.StatisticsHelp;
import com.liu.guang.adcore.core.bean.ErrorInfo;
import com.liu.guang.base.utils.log.LogUtils;

import java.util.Iterator;

public class AdLoaderBiddingStratifyGroup extends AbstractAdLoaderBiddingStratifyGroup {
    public AdLoaderBiddingStratifyGroup(ParameterAdLoaderStratifyGroup parameterAdLoaderStratifyGroup) {
        super(parameterAdLoaderStratifyGroup);
        // The tag is built after `super` because it reads `adPositionID` and `priorityS`, which
        // the superclass constructor has already filled in.
        AD_STRATIFY_TAG = "广告组[" + adPositionID + "]，策略ID[" + parameterAdLoaderStratifyGroup.getStgId() + "],分层[" + priorityS + "]，[竞价ECPM]：";
    }

    /**
     * Settles an eCPM comparison. `result` is removed from whichever group owns it and is cached
     * if it was freshly loaded. `compareTo` is moved to the front of this group and cached, unless
     * it came from the cache.
     */
    @Override
    protected void biddingEcpmMoreThanTheCompare(AdLoader compareTo, AdLoader result) {
        if (result != null) {
            // `result` may belong to another group, so it is deleted through its own parent rather
            // than through this group.
            if (result.getParentAdLoaderStratifyGroup() != null) {
                stackErrorTrackBuilder.append("call deleteAdLoader in BiddingGroup.biddingEcpmMoreThanTheCompare() 1; ");
                result.getParentAdLoaderStratifyGroup().deleteAdLoader(result);
            }
            if (!result.isCache()) {
                autoPutCache(cacheKey, result);
            }
        }
        // A `compareTo` taken from the cache is left where it is. A fresh one is deleted and then
        // reinserted, so it ends up first in the group and also sits in the cache.
        if (!compareTo.isCache()) {
            stackErrorTrackBuilder.append("call deleteAdLoader in BiddingGroup.biddingEcpmMoreThanTheCompare() 2; ");
            deleteAdLoader(compareTo);
            autoPutCache(cacheKey, compareTo);
            insertFirstAdLoader(compareTo);
        }
    }

    @Override
    public void show(Activity activity, int source) {
        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "调用show", isWriteLog);
        boolean isInShowLimit = false;
        AdLoader cache = null;
        AdLoader succeedLoader = getSucceedLoader();

        // With no succeeded loader, the group borrows the pool's best ad. Only index 0 of the
        // top-two array is used, and an empty array leaves `cache` null.
        if (succeedLoader == null) {
            //取缓存池中ecpm最高的广告
            AdLoader[] adLoaders = ExpoolManager.getTopTwoEcpmAdInCachePool(adPositionID, targetWorker, null, true, false);
            if (adLoaders.length > 0) {
                cache = adLoaders[0];
            }
            if (cache != null) {
                succeedLoader = cache;
                loadSucceed = true;
                //如果需要展示缓存广告，临时插入广告组第一位
                insertFirstAdLoader(cache);
            } else {
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "缓存池无可用广告");
            }
        }

        // The pool ad found above now lives in `succeedLoader`, so `cache` is reused to hold the
        // first valid timeout-list entry, or null if there is none.
        cache = getValidTimeoutCache();

        if (succeedLoader != null) {
            // Re-parents the chosen loader to this group, including a cache loader that was
            // borrowed from elsewhere.
            succeedLoader.setParentAdLoaderStratifyGroup(this);
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "加载成功，调用AdLoader.show", isWriteLog);
            boolean hasTransferShow = succeedLoader.isHasTransferShow();
            boolean isExpired = AdLoaderCache.checkIsExpired(succeedLoader);
            // A fresh, unexpired ad is still treated as already shown when material risk control
            // is enabled for its source and position type and `checkAdShowRepeat` flags it. That
            // sends it into the fallback branch below.
            if (!hasTransferShow && !isExpired) {
                hasTransferShow = MaterialRiskController.isControlEnable(succeedLoader.getSource().getSourceType(),
                        succeedLoader.getPositionType(),
                        succeedLoader.getPriorityS() == 0)
                        && checkAdShowRepeat(succeedLoader);
            }

            if (!hasTransferShow && !isExpired) {

                AdLoader finalResult = null;
                AdLoader match = null, contentId = null;

                LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "展示本次[Bidding组]的广告，" +
                        "尝试从缓存池拿更高ecpm的广告 " + succeedLoader.getPositionId());

                boolean shouldLimitOperation = AdShowLimitManager.hasLimitConfig(succeedLoader);

                // There are two selection strategies. One compares against the pool's top two ads.
                // The other first lets the timeout-list ad compete by priority and then looks for
                // a higher-eCPM cached ad.
                if (isAllBidAdPutCacheEnable) {
                    AdLoader[] bidAndPriorityCompete = getTopTwoEcpmAdInCachePool(succeedLoader, shouldLimitOperation);
                    // Index 0 is a cached ad that should replace `succeedLoader`, or null. Index 1
                    // only feeds the bidding-win upload through `contentId`.
                    match = bidAndPriorityCompete[0];
                    contentId = bidAndPriorityCompete[1];
                    finalResult = match;
                    if (finalResult != null) {
                        // When the ad is displaced, a cache-sourced loader gives back its
                        // reference. A fresh loader is cached and the pool is refreshed, so the
                        // losing ad stays available for later use.
                        if (succeedLoader.isCache()) {
                            succeedLoader.subCacheQuoteCount();
                        }
                        stackErrorTrackBuilder.append("call deleteAdLoader in CacheGroup.show() 4; ");
                        deleteAdLoader(succeedLoader);
                        insertFirstAdLoader(finalResult);
                        if (!succeedLoader.isCache()) {
                            autoPutCache(cacheKey, succeedLoader);
                            getTargetWorker().refreshCacheToAdCachePool(cacheKey);
                        }
                        // The show-limit check applies to the displaced loader. If it is limited,
                        // a duration-limit statistic is recorded even though the cached ad is
                        // shown.
                        isInShowLimit = AdShowLimitManager.isInShowLimit(succeedLoader);
                        if (isInShowLimit) {
                            StatisticsHelp.adShowDurationLimit(succeedLoader.getStatisticsAdBean(), 1);
                        }

                        LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "检测到缓存池的广告，ecpm: " + match.getEcpm() + " 比当前广告ecpm: " + succeedLoader.getEcpm() + " 高，优先展示缓存的广告");
                    } else {
                        // No better cached ad was found. The own ad is shown unless it is
                        // show-limited. If it is limited, the group marks itself not loaded,
                        // returns the ad to the cache or drops its reference, and fails with code
                        // -500.
                        if (!AdShowLimitManager.isInShowLimit(succeedLoader)) {
                            LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "继续展示本次实时请求的广告，缓存池没有更高ecpm的广告");
                            finalResult = succeedLoader;
                        } else {
                            LogUtils.logw(AD_LOG_TAG, AD_STRATIFY_TAG + "竟价组 触发展示限制行为，又没找到可用的缓存，回调为失败");
                            loadSucceed = false;
                            StatisticsHelp.adShowDurationLimit(succeedLoader.getStatisticsAdBean(), 1);
                            if (!succeedLoader.isCache()) {
                                autoPutCache(cacheKey, succeedLoader);
                                getTargetWorker().refreshCacheToAdCachePool(cacheKey);
                            } else {
                                LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "修正引用计数，减一");
                                succeedLoader.subCacheQuoteCount();
                            }
                            if (listener != null) {
                                listener.onAdShowFailed(new ErrorInfo(-500, "竟价组 触发展示限制行为，又没找到可用的缓存，回调为失败"));
                            }
                            return;
                        }
                    }
                    // The win is reported only when the worker exists and the chosen ad is not
                    // bid-eCPM-limited. This is the same condition used to decide whether to show
                    // it below.
                    if (targetWorker != null && !targetWorker.isBidEcpmLimit(null, finalResult)) {
                        BiddingResultUpload.currentBiddingECPMWin(finalResult, succeedLoader, contentId);
                    }

                } else {
                    // A negative comparison means the timeout-list ad outranks the current one, so
                    // it takes the first slot and becomes the baseline for the eCPM lookup.
                    if (compareWithPriority(succeedLoader, cache) < 0) {
                        stackErrorTrackBuilder.append("call deleteAdLoader in CacheGroup.show() 2; ");
                        deleteAdLoader(cache);
                        insertFirstAdLoader(cache);
                        succeedLoader = cache;
                    }

                    // Returns a cached ad with a higher eCPM than the baseline, or null. The
                    // handling below mirrors the all-bid branch, but without the win upload or the
                    // limit statistic on swap.
                    finalResult = getHigherEcpmAdInCachePool(succeedLoader, shouldLimitOperation);
                    if (finalResult != null) {
                        if (succeedLoader.isCache()) {
                            succeedLoader.subCacheQuoteCount();
                        }
                        stackErrorTrackBuilder.append("call deleteAdLoader in CacheGroup.show() 3; ");
                        deleteAdLoader(succeedLoader);
                        insertFirstAdLoader(finalResult);
                        if (!succeedLoader.isCache()) {
                            autoPutCache(cacheKey, succeedLoader);
                            getTargetWorker().refreshCacheToAdCachePool(cacheKey);
                        }
                        LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "检测到缓存池的广告，ecpm: " + finalResult.getEcpm() + " 比当前广告ecpm: " + succeedLoader.getEcpm() + " 高，优先展示缓存的广告");
                    } else {
                        if (!AdShowLimitManager.isInShowLimit(succeedLoader)) {
                            LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "继续展示本次实时请求的广告，缓存池没有更高ecpm的广告");
                            finalResult = succeedLoader;
                        } else {
                            LogUtils.logw(AD_LOG_TAG, AD_STRATIFY_TAG + "竟价组 触发展示限制行为，又没找到可用的缓存，回调为失败");
                            loadSucceed = false;
                            StatisticsHelp.adShowDurationLimit(succeedLoader.getStatisticsAdBean(), 1);
                            if (!succeedLoader.isCache()) {
                                autoPutCache(cacheKey, succeedLoader);
                                getTargetWorker().refreshCacheToAdCachePool(cacheKey);
                            } else {
                                LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "修正引用计数，减一");
                                succeedLoader.subCacheQuoteCount();
                            }
                            if (listener != null) {
                                listener.onAdShowFailed(new ErrorInfo(-500, "竟价组 触发展示限制行为，又没找到可用的缓存，回调为失败"));
                            }
                            return;
                        }
                    }

                }
                // The ad is shown only when the worker exists and the ad is not bid-eCPM-limited.
                // Otherwise, including when `targetWorker` is null, control falls to
                // `callbackWhenBidEcpmLimit`.
                if (targetWorker != null && !targetWorker.isBidEcpmLimit(null, finalResult)) {
                    AdLoader adLoader = finalResult.toEntity(context, getTargetWorker(), params, sessionId, listener);
                    adLoader.setParentAdLoaderStratifyGroup(this);

                    adLoader.show(activity, source);
                    return;
                }
                callbackWhenBidEcpmLimit(finalResult);

            } else {
                // This branch handles an ad that is already shown, expired or flagged as a repeat.
                // The error info describes which case applies, and it is reused in the failure
                // message.
                ErrorInfo resultInfo = generateErrorInfo(succeedLoader, hasTransferShow, isExpired);

                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + resultInfo.getMessage() + "，" + succeedLoader.getPositionId(), isWriteLog);
                AdLoader finalResult = null;
                // A valid timeout-list ad is preferred over a fresh lookup in the cache.
                if (cache != null) {
                    finalResult = cache;
                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG+"从超时列表获取Bidding广告成功，" + finalResult.getPositionId(), isWriteLog);
                } else {
                    deleteAdLoader(succeedLoader);
                    finalResult = autoGetCache(succeedLoader.isHighEcpmPoolCache(), true);
                    // If the cache hands back the same loader, it is discarded so the recursive
                    // `show` does not retry the ad that was just rejected.
                    if (finalResult == succeedLoader) {
                        finalResult = null;
                    }
                    if (finalResult != null) {
                        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "重新从缓存获取成功，" + finalResult.getPositionId(), isWriteLog);
                    }
                }

                if (finalResult != null) {
                    stackErrorTrackBuilder.append("call deleteAdLoader in CacheGroup.show() 1; ");
                    deleteAdLoader(succeedLoader, false);
                    insertFirstAdLoader(finalResult);
                    // Reruns the whole selection with the replacement inserted first, so the
                    // replacement goes through every check again.
                    show(activity, source);
                } else {
                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "获取不到缓存的AdLoader返回展示失败", isWriteLog);
                    // The failure statistic combines the error code and message as "code-message".
                    // The listener is then notified with code 503.
                    String errorMsg = resultInfo.getCode() + "-" + resultInfo.getMessage();
                    succeedLoader.showFailStatMaybeMultiple(getTargetWorker(), errorMsg);
                    onAdShowFailed(new ErrorInfo(503, resultInfo.getMessage()));
                }
            }
        } else {
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "加载失败，回调", isWriteLog);
            loadSucceed = false;
            String message;
            int code;
            // Code 509 (no fill) is reported when the worker recorded an upload unit for this
            // session; otherwise code 500 (load timeout) is reported.
            if (getTargetWorker().hasUploadUnit(sessionId)) {
                code = 509;
                message = "没有广告填充";
            } else {
                code = 500;
                message = "广告源加载超时";
            }
            onAdShowFailed(new ErrorInfo(code, message));
        }

    }

    /**
     * Returns the first timeout-list ad that was not shown and has not expired. Invalid entries
     * scanned before it are removed, and entries after it are left untouched. Any exception during
     * iteration ends the scan with null.
     */
    private AdLoader getValidTimeoutCache() {
        if (timeoutList == null || timeoutList.size() == 0) {
            return null;
        }
        Iterator<AdLoader> iterator = timeoutList.iterator();
        try {
            while (iterator.hasNext()) {
                AdLoader next = iterator.next();
                if (!next.isHasTransferShow() && !AdLoaderCache.checkIsExpired(next)) {
                    return next;
                }
                iterator.remove();
            }
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Ready means a succeeded loader exists. Only cached, virtual-position or high-eCPM-pool
     * loaders are checked for being shown or expired. Such a loader is swapped for a new cache ad
     * and rechecked recursively, and the method returns false when the cache has nothing to offer.
     */
    @Override
    public boolean isReady() {
        boolean readyState = false;
        AdLoader result = getSucceedLoader();
        if (result != null) {
            if (null != result && (result.isCache()
                    || result.isVADPosIdRequest()
                    || result.isHighEcpmPoolCache())) {//无限池或共享缓存池剔除过期广告逻辑
                if (result.isHasTransferShow() || AdLoaderCache.checkIsExpired(result)) {
                    AdLoader newCache = autoGetCache(result.isHighEcpmPoolCache());
                    if (newCache != null) {
                        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG+"重新从缓存获取成功，" + newCache.getPositionId(), isWriteLog);
                        stackErrorTrackBuilder.append("call deleteAdLoader in BiddingGroup.isReady(); ");
                        deleteAdLoader(result);
                        insertFirstAdLoader(newCache);
                        return isReady();
                    }
                    return false;
                }
            }
            readyState = true;
        }
        return readyState;
    }
}
