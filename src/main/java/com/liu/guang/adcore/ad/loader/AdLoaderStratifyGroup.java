/*
 * Picks and shows one ad for a tiered ad group, and reports whether the group has an ad ready to
 * show. show starts with the group's first loaded ad and falls back to the best ad in the shared
 * cache pool. It swaps in a higher-eCPM cached ad when one exists, and replaces ads that were
 * already shown, expired or repeated. It then shows an entity copy, retries itself with a
 * replacement, or hands control to nextAdLoaderStratifyGroup. isReady walks the same chain,
 * replacing stale cached loaders first. Both work on shared group state: the ordered loader list
 * edited by deleteAdLoader and insertFirstAdLoader, timeoutList, loadSucceed and cache reference
 * counts.
 */
package com.liu.guang.adcore.ad.loader;

import android.app.Activity;

import com.liu.guang.adcore.ad.loader.cache.AdLoaderCache;
import com.liu.guang.adcore.ad.material.MaterialRiskController;
import com.liu.guang.adcore.ad.statistics.StatisticsHelp;
import com.liu.guang.adcore.core.bean.ErrorInfo;
import com.liu.guang.base.utils.log.LogUtils;

import java.util.List;

public class AdLoaderStratifyGroup extends AbstractAdLoaderCompareBiddingStratifyGroup {

    public AdLoaderStratifyGroup(ParameterAdLoaderStratifyGroup parameterAdLoaderStratifyGroup) {
        super(parameterAdLoaderStratifyGroup);
        // Built after super() returns, using adPositionID and priorityS as they stand then; every
        // log line of this group is prefixed with it.
        AD_STRATIFY_TAG = "广告组[" + adPositionID + "]，策略ID[" + parameterAdLoaderStratifyGroup.getStgId() + "],分层[" +priorityS + "]：";
    }

    @Override
    public void show(Activity activity, int sceneType) {
        // Delegates to the static form, which takes the group as a parameter so other subclasses
        // of the same base can run this display logic on themselves.
        show(this,activity,sceneType);
    }

    /**
     * Every path ends in exactly one outcome: an entity show, a bid-limit callback, a recursive
     * show on this or the next group, or onAdShowFailed when a listener is set.
     */
    protected static void show(AbstractAdLoaderCompareBiddingStratifyGroup currentGroup , Activity activity, int sceneType){
        LogUtils.logi(currentGroup.AD_LOG_TAG, currentGroup.AD_STRATIFY_TAG + "调用show");
        AdLoader targetAdLoader =   currentGroup.getSucceedLoader(true);
        // Picked before any list changes, but used only later, as the first replacement when the
        // target ad turns out shown or expired.
        AdLoader bidTimeoutAdLoader = getHighEcpmAdLoader(currentGroup.timeoutList);
        if (currentGroup.timeoutList.size() > 0) {
            //竞价组合刷新广告缓存
            currentGroup.getTargetWorker().refreshCacheToAdCachePool(currentGroup.cacheKey);
        }
        // Nothing loaded in real time, so index 0 of the pool query is taken as the pick; an empty
        // array leaves targetAdLoader null and leads to the next-group or failure branch.
        if (targetAdLoader == null) {
            // 实时请求没加载到，从缓存池中拿出最高的
            AdLoader[] tempAdLoader =  ExpoolManager.getTopTwoEcpmAdInCachePool(currentGroup.adPositionID, currentGroup.targetWorker, null, true,false);
            if(tempAdLoader.length > 0){
                targetAdLoader = tempAdLoader[0];
            }
            if (targetAdLoader != null) {
                // The pooled ad counts as this group's success and goes to the head of the list,
                // where later lookups of the succeeded loader will find it.
                currentGroup.loadSucceed = true;
                currentGroup.insertFirstAdLoader(targetAdLoader);
            } else {
                LogUtils.logi(currentGroup.AD_LOG_TAG, currentGroup.AD_STRATIFY_TAG + "缓存池无可用广告");
            }
        }
        if (targetAdLoader != null) {
            // Linked to this group before branching, so the link holds on the show, replacement
            // and failure paths alike.
            targetAdLoader.setParentAdLoaderStratifyGroup(currentGroup);
            LogUtils.logi(currentGroup.AD_LOG_TAG, currentGroup.AD_STRATIFY_TAG + "加载成功，调用AdLoader.show");
            // The repeat check runs only for an ad that is neither shown nor expired, and only
            // when MaterialRiskController enables control for its source type, its position type
            // and whether its tier is 0. A repeated material is then treated exactly like an
            // already shown one and goes to the replacement branch.
            boolean hasTransferShow = targetAdLoader.isHasTransferShow();
            boolean isExpired = AdLoaderCache.checkIsExpired(targetAdLoader);
            //检查素材是否重复展示，重复则按已展示处理
            boolean canCheckRepeat = !hasTransferShow && !isExpired &&
                    MaterialRiskController.isControlEnable(targetAdLoader.getSource().getSourceType(),
                            targetAdLoader.getPositionType(),
                            targetAdLoader.getPriorityS() == 0);
            if (canCheckRepeat){
                if (currentGroup.checkAdShowRepeat(targetAdLoader)){
                    hasTransferShow = true;
                }
            }
            if (!hasTransferShow && !isExpired) {
                LogUtils.logd(currentGroup.AD_LOG_TAG, currentGroup.AD_STRATIFY_TAG + "展示本次实时请求的广告，尝试从缓存池拿更高ecpm的广告 " + targetAdLoader.getPositionId());
                // hasLimit is passed to the pool queries below so that they account for the
                // show-limit config.
                boolean hasLimit = AdShowLimitManager.hasLimitConfig(targetAdLoader);
                // With the all-bids-cached mode off, only a single higher pooled ad is looked up;
                // otherwise the top two are fetched so the runner-up can be reported.
                if (!currentGroup.isAllBidAdPutCacheEnable) {
                    AdLoader higherEcpmAd = currentGroup.getHigherEcpmAdInCachePool(targetAdLoader , hasLimit);
                    if (higherEcpmAd != null) {
                        //如果缓存池有更高ecpm的广告，删除当前的广告
                        currentGroup.stackErrorTrackBuilder.append("call deleteAdLoader in CompareGroup.show(); 2 ");
                        // A cached loader carries a reference count; it is decremented before
                        // removal so the count no longer includes this group's use.
                        if (targetAdLoader.isCache()) {
                            targetAdLoader.subCacheQuoteCount();
                        }
                        currentGroup.deleteAdLoader(targetAdLoader);
                        //从缓存池中获取更高ecpm的广告放在队首
                        currentGroup.insertFirstAdLoader(higherEcpmAd);
                        //把刚加载的广告缓存
                        if (!targetAdLoader.isCache()) {
                            currentGroup.autoPutCache(currentGroup.cacheKey, targetAdLoader);
                            //竞价组合刷新广告缓存
                            currentGroup.getTargetWorker().refreshCacheToAdCachePool(currentGroup.cacheKey);
                        }
                        LogUtils.logd(currentGroup.AD_LOG_TAG, currentGroup.AD_STRATIFY_TAG + "检测到缓存池的广告，ecpm: " + higherEcpmAd.getEcpm() + " 比当前广告ecpm: " + targetAdLoader.getEcpm() + " 高，优先展示缓存的广告");
                        // The log above still reads the old targetAdLoader, so it prints both
                        // eCPMs; from here on the pooled ad is the one shown.
                        targetAdLoader = higherEcpmAd;
                    } else {
                        //缓存池没有更高的，检测实时请求的广告屏蔽
                        if (AdShowLimitManager.isInShowLimit(targetAdLoader)) {
                            LogUtils.logw(currentGroup.AD_LOG_TAG, currentGroup.AD_STRATIFY_TAG + "实时请求，触发展示限制行为，又没找到可用的缓存，回调为失败");
                            //展示屏蔽上报
                            StatisticsHelp.adShowDurationLimit(targetAdLoader.getStatisticsAdBean() , 1);
                            // A fresh ad is removed from the group but kept in the cache. A cached
                            // one only has its reference count corrected, because it stays in the
                            // pool.
                            if (!targetAdLoader.isCache()) {
                                //不是缓存的，删了
                                currentGroup.stackErrorTrackBuilder.append("call deleteAdLoader in CompareGroup.show(); 3 ");
                                currentGroup.deleteAdLoader(targetAdLoader);
                                //把刚失败的广告缓存
                                currentGroup.autoPutCache(currentGroup.cacheKey, targetAdLoader);
                                //竞价组合刷新广告缓存
                                currentGroup.getTargetWorker().refreshCacheToAdCachePool(currentGroup.cacheKey);
                            } else {
                                LogUtils.logd(currentGroup.AD_LOG_TAG, currentGroup.AD_STRATIFY_TAG + "修正引用计数，减一");
                                targetAdLoader.subCacheQuoteCount();
                            }
                            // Both returns end show here, so nothing below, including the
                            // bid-limit check, runs on this path.
                            currentGroup.loadSucceed = false;
                            if (currentGroup.listener != null) {
                                currentGroup.listener.onAdShowFailed(new ErrorInfo(-500, "实时请求，触发展示限制行为，又没找到可用的缓存，回调为失败"));
                                return;
                            }
                            return;
                        } else {
                            LogUtils.logd(currentGroup.AD_LOG_TAG, currentGroup.AD_STRATIFY_TAG + "继续展示本次实时请求的广告，缓存池没有更高ecpm的广告");
                        }
                    }
                } else {
                    //所有的广告默认都缓存
                    AdLoader realTimeAdLoader = targetAdLoader;
                    // The code treats a null bestAdLoader as meaning no pooled ad beats the
                    // real-time one; secondAdLoader is only passed on to the upload.
                    AdLoader[] topTwo = currentGroup.getTopTwoEcpmAdInCachePool(targetAdLoader , hasLimit);
                    AdLoader bestAdLoader = topTwo[0];
                    AdLoader secondAdLoader = topTwo[1];

                    if (bestAdLoader != null) {
                        //当前广告是缓存的，引用计数减一
                        if (targetAdLoader.isCache()) {
                            targetAdLoader.subCacheQuoteCount();
                        }
                        currentGroup.stackErrorTrackBuilder.append("call deleteAdLoader in CompareGroup.show(); 4 ");
                        currentGroup.deleteAdLoader(targetAdLoader);
                        currentGroup.insertFirstAdLoader(bestAdLoader);
                        if (!targetAdLoader.isCache()) {
                            currentGroup.autoPutCache(currentGroup.cacheKey, targetAdLoader);
                            //竞价组合刷新广告缓存
                            currentGroup.getTargetWorker().refreshCacheToAdCachePool(currentGroup.cacheKey);
                        }
                        // Unlike the other branch, the show-limit statistic is still reported for
                        // the replaced real-time ad, even though a cached ad is shown instead.
                        if (AdShowLimitManager.isInShowLimit(targetAdLoader)) {
                            StatisticsHelp.adShowDurationLimit(targetAdLoader.getStatisticsAdBean() , 1);
                        }
                        LogUtils.logd(currentGroup.AD_LOG_TAG, currentGroup.AD_STRATIFY_TAG + "检测到缓存池的广告，ecpm: " + bestAdLoader.getEcpm() + " 比当前广告ecpm: " + targetAdLoader.getEcpm() + " 高，优先展示缓存的广告");
                        targetAdLoader = bestAdLoader;
                    } else {
                        //缓存池没有更高的，检测实时请求的广告屏蔽
                        if (AdShowLimitManager.isInShowLimit(targetAdLoader)) {
                            LogUtils.logw(currentGroup.AD_LOG_TAG, currentGroup.AD_STRATIFY_TAG + "实时请求，触发展示限制行为，又没找到可用的缓存，回调为失败");
                            //展示屏蔽上报
                            StatisticsHelp.adShowDurationLimit(targetAdLoader.getStatisticsAdBean() , 1);

                            if (!targetAdLoader.isCache()) {
                                //不是缓存的，删了
                                currentGroup.stackErrorTrackBuilder.append("call deleteAdLoader in CompareGroup.show(); 5 ");
                                currentGroup.deleteAdLoader(targetAdLoader);
                                //把刚加载的广告缓存
                                currentGroup.autoPutCache(currentGroup.cacheKey, targetAdLoader);
                                //竞价组合刷新广告缓存
                                currentGroup.getTargetWorker().refreshCacheToAdCachePool(currentGroup.cacheKey);
                            } else {
                                LogUtils.logd(currentGroup.AD_LOG_TAG, currentGroup.AD_STRATIFY_TAG + "修正引用计数，减一");
                                targetAdLoader.subCacheQuoteCount();
                            }
                            currentGroup.loadSucceed = false;
                            if (currentGroup.listener != null) {
                                currentGroup.listener.onAdShowFailed(new ErrorInfo(-500, "实时请求，触发展示限制行为，又没找到可用的缓存，回调为失败"));
                                return;
                            }
                            return;
                        } else {
                            LogUtils.logd(currentGroup.AD_LOG_TAG, currentGroup.AD_STRATIFY_TAG + "继续展示本次实时请求的广告，缓存池没有更高ecpm的广告");
                        }
                    }

                    //竞价日志上报
                    if (currentGroup.getTargetWorker() != null && !currentGroup.getTargetWorker().isBidEcpmLimit(null, targetAdLoader)) {
                        // Reports the winner, the real-time ad and the runner-up; this is skipped
                        // when the worker is null or its bid eCPM limit applies.
                        BiddingResultUpload.currentBiddingECPMWin(targetAdLoader, realTimeAdLoader, secondAdLoader );
                    }
                }

                // A null worker or an applying bid eCPM limit means no show, and
                // callbackWhenBidEcpmLimit handles it. Otherwise toEntity builds a loader bound to
                // this group's context, worker, params, session and listener, and that copy is
                // shown.
                if (currentGroup.getTargetWorker() != null && !currentGroup.getTargetWorker().isBidEcpmLimit(null, targetAdLoader)) {
                    AdLoader finalTargetAdLoader = targetAdLoader.toEntity(currentGroup.context, currentGroup.getTargetWorker(), currentGroup.params, currentGroup.sessionId, currentGroup.listener);
                    finalTargetAdLoader.setParentAdLoaderStratifyGroup(currentGroup);
                    finalTargetAdLoader.show(activity, sceneType);
                } else {
                    currentGroup.callbackWhenBidEcpmLimit(targetAdLoader);
                }
            } else {
                // 广告已展示过或已过期，尝试换一个广告
                ErrorInfo errorInfo = currentGroup.generateErrorInfo(targetAdLoader, hasTransferShow, isExpired);
                LogUtils.logi(currentGroup.AD_LOG_TAG, currentGroup.AD_STRATIFY_TAG + errorInfo.getMessage() + "，" + targetAdLoader.getPositionId());
                // The replacement is looked for in order: first the best ad from the timeout list,
                // which is removed so it cannot be picked again; otherwise the rejected ad is
                // dropped and the cache is asked again.
                if(bidTimeoutAdLoader != null){
                    //从超时列表取出最高广告
                    currentGroup.timeoutList.remove(bidTimeoutAdLoader);
                    LogUtils.logi(currentGroup.AD_LOG_TAG, currentGroup.AD_STRATIFY_TAG + "从超时列表获取Bidding广告成功，" + bidTimeoutAdLoader.getPositionId()  , currentGroup.isWriteLog);
                }else{
                    currentGroup.deleteAdLoader(targetAdLoader);
                    //从缓存池重新获取
                    bidTimeoutAdLoader = currentGroup.autoGetCache(targetAdLoader.isHighEcpmPoolCache(), true);
                    // A cache answer that is the rejected loader itself is no replacement, so it
                    // is discarded.
                    if (bidTimeoutAdLoader == targetAdLoader) {
                        bidTimeoutAdLoader = null;
                    }
                    if (bidTimeoutAdLoader != null) {
                        LogUtils.logi(currentGroup.AD_LOG_TAG, currentGroup.AD_STRATIFY_TAG + "重新从缓存获取成功，" + bidTimeoutAdLoader.getPositionId(), currentGroup.isWriteLog);
                    }
                }
                if (bidTimeoutAdLoader != null) {
                    LogUtils.logi(currentGroup.AD_LOG_TAG, currentGroup.AD_STRATIFY_TAG + "重新从缓存获取成功，" + bidTimeoutAdLoader.getPositionId());
                    currentGroup.stackErrorTrackBuilder.append("call deleteAdLoader in CompareGroup.show(); 1 ");
                    currentGroup.deleteAdLoader(targetAdLoader , false);
                    currentGroup.insertFirstAdLoader(bidTimeoutAdLoader);
                    // Recursion: the replacement now heads the list, so show runs again and puts
                    // it through every check above, after the rejected loader has been removed
                    // first.
                    currentGroup.show(activity, sceneType);
                } else {
                    LogUtils.logi(currentGroup.AD_LOG_TAG, currentGroup.AD_STRATIFY_TAG + "获取不到缓存的AdLoader返回展示失败");
                    // Formatted as code, a hyphen, then the message, for the failure statistic.
                    String showFailReason = errorInfo.getCode() + "-" + errorInfo.getMessage();
                    targetAdLoader.showFailStatMaybeMultiple(currentGroup.getTargetWorker(), showFailReason);
                    if (currentGroup.listener != null) {
                        currentGroup.listener.onAdShowFailed(errorInfo);
                    }
                }
            }
        } else {
            if (currentGroup.nextAdLoaderStratifyGroup != null) {
                //前面的广告加载失败
                LogUtils.logi(currentGroup.AD_LOG_TAG,  currentGroup.AD_STRATIFY_TAG + "加载失败，调用下一个AdLoaderStratifyGroup.show");
                // Control passes down the tier chain; that group runs the same logic and owns the
                // outcome.
                currentGroup.nextAdLoaderStratifyGroup.show(activity, sceneType);
            } else {
                LogUtils.logi(currentGroup.AD_LOG_TAG, currentGroup.AD_STRATIFY_TAG + "加载失败，回调");
                currentGroup.loadSucceed = false;
                int errorCode;
                String errorMsg;
                // If this session has an upload unit, the failure is reported as 509 with a
                // no-fill message; otherwise it is 500 with a load-timeout message.
                if (currentGroup.getTargetWorker().hasUploadUnit(currentGroup.sessionId)) {
                    errorCode = 509;
                    errorMsg = "没有广告填充";
                } else {
                    errorCode = 500;
                    errorMsg = "广告源加载超时";
                }
                if (currentGroup.listener != null) {
                    currentGroup.listener.onAdShowFailed(new ErrorInfo(errorCode, errorMsg));
                }
            }
        }
    }

    // 查找ECPM价格最高的AdLoader，价格相同时比较分层，再比较权重
    private static AdLoader getHighEcpmAdLoader(List<AdLoader> adLoadersGroup) {
        // A higher eCPM wins. On equal eCPM the larger priorityS wins, then the larger weightL:
        // e.g. two loaders at eCPM 10 with priorityS 1 and 2 give the priorityS 2 one. Full ties
        // keep the earlier loader because every comparison is strict, and an empty list returns
        // null.
        AdLoader highEcpmLoader = null;
        for (AdLoader loader : adLoadersGroup) {
            //比较价格
            if (highEcpmLoader == null || (highEcpmLoader.getEcpm() == loader.getEcpm()
                    ? highEcpmLoader.getPriorityS() == loader.getPriorityS()
                    ? highEcpmLoader.getWeightL() < loader.getWeightL()
                    : highEcpmLoader.getPriorityS() < loader.getPriorityS()
                    : highEcpmLoader.getEcpm() < loader.getEcpm())) {
                highEcpmLoader = loader;
            }
        }
        return highEcpmLoader;
    }

    @Override
    public boolean isReady() {
        // A cached, virtual-position or high-eCPM-pool loader that was shown elsewhere or has
        // expired is swapped for a fresh cache entry. Any other succeeded loader counts as ready
        // at once.
        AdLoader targetAdLoader = getCurrentGroupSucceedLoader(true);
        if (targetAdLoader != null) {
            //有加载成功的广告
            if ((targetAdLoader.isCache() || targetAdLoader.isVADPosIdRequest() ||
                    targetAdLoader.isHighEcpmPoolCache()) && (targetAdLoader.isHasTransferShow() ||
                    AdLoaderCache.checkIsExpired(targetAdLoader))) {
                //被转手展示过了或者已经过期了，需要从缓存重新获取
                AdLoader newAdLoader = autoGetCache(targetAdLoader.isHighEcpmPoolCache());
                if (newAdLoader != null) {
                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "重新从缓存获取成功，" + newAdLoader.getPositionId(), isWriteLog);
                } else {
                    // No replacement makes the whole answer false, without consulting
                    // nextAdLoaderStratifyGroup.
                    return false;
                }
                stackErrorTrackBuilder.append("call deleteAdLoader in CompareGroup.isReady(); ");
                deleteAdLoader(targetAdLoader);
                //重新插入排在最前
                insertFirstAdLoader(newAdLoader);
                // Re-checks with the new head, which may itself be stale and trigger another swap.
                return isReady();
            } else {
                return true;
            }
        }
        if (nextAdLoaderStratifyGroup != null) {
            // Nothing succeeded in this tier, so readiness comes from the next tier down the
            // chain.
            return nextAdLoaderStratifyGroup.isReady();
        }
        return false;
    }

}
