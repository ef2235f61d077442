/*
 * Runs one tier of an ad waterfall whose loaders form a linked chain: it starts every loader that
 * beats any helper fill, then sorts each success or failure callback into reporting, caching or
 * moving to the next tier. A delayed task on the main looper fires after bestWaiting and falls
 * back to a same-session show cache, the cache, or (in the last tier) the highest-ecpm loader from
 * any tier's timeout list. When observers are registered on the bidding-group observable, ecpm
 * comparison and unit-request reporting are handed to them; otherwise the listener is called on
 * the UI thread. Tiers share groupCommonParam, which holds the priority that first called back and
 * the running fill count. That count is compared with configWtfFillCount to decide whether
 * loadNext carries on down the chain.
 */
package com.liu.guang.adcore.ad.loader;

import android.os.Handler;
import android.os.Looper;

import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.base.utils.thread.ThreadUtils;

import java.util.Observer;

public abstract class AbstractAdLoaderCompareBiddingStratifyGroup extends AbstractAdLoaderStratifyGroup {
    /**
     * Set once this group has reported a success. loadNext also sets it after the last tier
     * reports failure, so later results with no loaders left only go to cache in checkStatus.
     */
    protected boolean hasCallbackSuccess;
    /**
     * Best successful loader held back in this group, where a smaller weightL wins.
     * checkStatusInnerFail reports it once a later failure lets it pass preHasLoadNoSucceed.
     */
    protected AdLoader currentSuccessAdLoader;

    /**
     * Tracks which loader has a result and which loader is next to compare. Other tiers read it
     * through curAdLoaderHasLoadResultHighEcpm.
     */
    protected final CurrentGroupAdLoaderRecord currentGroupAdLoaderRecord = new CurrentGroupAdLoaderRecord();
    /**
     * Bound to the main looper, so the group timeout runs on the UI thread. Each path that settles
     * the group calls removeCallbacksAndMessages(null), which drops every pending timeout at once.
     */
    protected final Handler timeOutHandler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily by the first observer. While it is null or has no observers, hasBiddingGroup
     * is false and results go straight to the listener.
     */
    protected BiddingGroupObservable observableForBiddingGroup;
    /**
     * -1 means unset. load stores the ecpm of the last loader it walks, and loadNext forwards the
     * value only when it is 0 or more.
     */
    protected double groupLowestEcpm = -1;
    protected volatile boolean hasInitEcpmLevel = false;

    public AbstractAdLoaderCompareBiddingStratifyGroup(ParameterAdLoaderStratifyGroup globalStratifyGroupInfo) {
        super(globalStratifyGroupInfo);
    }

    @Override
    protected void addObserverForBiddingStratifyGroup(Observer observer) {
        if (observableForBiddingGroup == null) {
            observableForBiddingGroup = new BiddingGroupObservable();
        }
        observableForBiddingGroup.addObserver(observer);
    }

    @Override
    public AdLoader getSucceedLoader(boolean isAutoGetCache) {
        AdLoader succeedLoader = getCurrentGroupSucceedLoader(isAutoGetCache);
        if (succeedLoader != null) {
            return succeedLoader;
        }

        if (nextAdLoaderStratifyGroup != null) {
            return nextAdLoaderStratifyGroup.getSucceedLoader(isAutoGetCache);
        }

        return null;
    }

    /**
     * Answers only while loadSucceed is set. If the chain is empty and isAutoGetCache is true, it
     * dequeues a cached loader, puts it at the head and recurses, so the inserted loader is
     * returned through the same path.
     */
    public AdLoader getCurrentGroupSucceedLoader(boolean isAutoGetCache) {
        if (loadSucceed) {
            if (firstAdLoader != null) {
                return firstAdLoader.getSucceedLoader();
            } else if (isAutoGetCache) {
                AdLoader dequeue = autoGetCache(false);
                if (dequeue != null) {
                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "重新从缓存获取成功，" + dequeue.getPositionId());
                    this.loadSucceed = true;
                    insertFirstAdLoader(dequeue);
                    return getCurrentGroupSucceedLoader(isAutoGetCache);
                }
            }
        }
        return null;
    }

    @Override
    public void load() {
        // Drops timed-out entries from an earlier run, so the timeout fallback only sees loaders
        // from this load.
        timeoutList.clear();

        // An empty tier requests nothing and passes control straight to the next tier without
        // arming a timeout.
        if (adLoadersIsEmpty()) {
            this.loadNext();
            return;
        }

        if (LGSdk.getParams().isEnablePerformanceMode()) {
            // In performance mode loaders are started one per posted main-thread message instead
            // of in one loop. The code below then runs before any filtering has happened, which is
            // why callNextSingleAdLoader clears the timeout itself.
            mainHandler.post(() -> callNextSingleAdLoader(firstAdLoader));
        } else {
            AdLoader adLoader = firstAdLoader;
            while (adLoader != null) {
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "子位置[" + adLoader.getIndex() + "]，" + adLoader.getPositionId() + "，" + adLoader.getSource().getSourceType() + " 开始加载", isWriteLog);
                stackErrorTrackBuilder.append("第[").append(getPriorityS()).append("]层开始执行; ");
                String needFillLoadId = adLoader.getPositionId();

                // 过滤比当前广告源填充还低的ecpm广告源，不发起请求
                double adLoaderEcpm = adLoader.getEcpm();
                // A loader is requested only when there is no helper fill or its ecpm is strictly
                // higher; an equal ecpm is dropped. Example: with a helper fill of 10.0 and
                // loaders of 12, 10 and 8, only the 12 loads, and the other two are deleted from
                // the chain.
                if (helperAdFill == null || helperAdFill.getEcpm() < adLoaderEcpm) {
                    adLoader.load();
                    this.getTargetWorker().addUnitRequestNum(sessionId);
                    adLoader = adLoader.getNextLoader();
                } else {
                    LogUtils.logd("lgsdk_AD_LOAD_MessageCenter", AD_STRATIFY_TAG + "多广告类型竟价，当前代码位[" + needFillLoadId + "]的Ecpm:" + adLoaderEcpm + "小于已填充的Ecpm:" + helperAdFill.getEcpm() + "，不发起请求");
                    // The successor is read before deleteAdLoader so the walk continues past the
                    // removed node.
                    AdLoader nextAdLoader = adLoader.getNextLoader();
                    deleteAdLoader(adLoader);
                    adLoader = nextAdLoader;
                }
                // When the walk ends, this holds the ecpm of the last loader visited, whether it
                // loaded or was filtered. In the example above that is 8.
                if (adLoader == null) {
                    groupLowestEcpm = adLoaderEcpm;
                }
            }
        }

        // 如果该竞价组内所有广告源全部过滤掉了，则执行loadNext
        if (adLoadersIsEmpty()) {
            // Reached when every loader was filtered out, so no timeout is posted and the next
            // tier starts at once.
            LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "过滤后，可能整组过滤掉了,触发loadNext");
            this.loadNext();
            return;
        }

        // 开启超时判断逻辑
        if (!hasGroupCallSuccess()) {
            // The timeout is armed only when no tier with a priority number at or below this one
            // has already called back. Example: if priority 2 succeeded, tier 3 arms none, while
            // tier 1 still does.
            postGroupTimeoutCallback();
        }

        // 当前分层的ecpm记录
        currentGroupAdLoaderRecord.lastNoHasLoadHighAdLoader = firstAdLoader;
    }

    /**
     * Applies the same ecpm filter as the loop in load, but to one loader per call. It re-posts
     * itself for the successor until the chain ends or the group is destroyed.
     */
    private void callNextSingleAdLoader(AdLoader adLoader) {
        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "子位置[" + adLoader.getIndex() + "]，" + adLoader.getPositionId() + "，" + adLoader.getSource().getSourceType() + " 开始加载", isWriteLog);
        stackErrorTrackBuilder.append("第[").append(getPriorityS()).append("]层开始执行; ");
        String needFillLoadId = adLoader.getPositionId();

        // 过滤比当前广告源填充还低的ecpm广告源，不发起请求
        double adLoaderEcpm = adLoader.getEcpm();
        if (helperAdFill == null || helperAdFill.getEcpm() < adLoaderEcpm) {
            adLoader.load();
            this.getTargetWorker().addUnitRequestNum(sessionId);
            adLoader = adLoader.getNextLoader();
        } else {
            LogUtils.logd("lgsdk_AD_LOAD_MessageCenter", AD_STRATIFY_TAG + "多广告类型竟价，当前代码位[" + needFillLoadId + "]的Ecpm:" + adLoaderEcpm + "小于已填充的Ecpm:" + helperAdFill.getEcpm() + "，不发起请求");
            AdLoader nextAdLoader = adLoader.getNextLoader();
            deleteAdLoader(adLoader);
            adLoader = nextAdLoader;
        }

        if (adLoader == null || isDestroy) {
            if (adLoader == null) {
                // groupLowestEcpm is written only when the chain is exhausted, not when the walk
                // stops because of isDestroy.
                groupLowestEcpm = adLoaderEcpm;
            }
        } else {
            AdLoader adLoaderThis = adLoader;
            mainHandler.post(() -> callNextSingleAdLoader(adLoaderThis));
        }

        // 如果该竞价组内所有广告源全部过滤掉了，则执行loadNext
        if (adLoadersIsEmpty()) {
            LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "过滤后，可能整组过滤掉了,触发loadNext");
            // The timeout was posted by load before this filtering ran, so it is cancelled here
            // before moving on, to avoid a second loadNext from the timeout task.
            timeOutHandler.removeCallbacksAndMessages(null);
            this.loadNext();
        }
    }

    private boolean hasGroupCallSuccess() {
        // True when some tier has called back with a priority number greater than 0 and no larger
        // than this tier's.
        return (groupCommonParam.getWtfCallSuccessPriority() > 0) && (groupCommonParam.getWtfCallSuccessPriority() <= this.priorityS);
    }

    protected void postGroupTimeoutCallback() {
        // After bestWaiting milliseconds the tier is marked timed out and not succeeded before a
        // fallback is chosen. Results that arrive later are parked by checkIsLoadTimeout.
        timeOutHandler.postDelayed(() -> {
            AdLoader groupAdLoader = null;
            isTimeOut = true;
            this.loadSucceed = false;

            // 从缓存中取一个，同一session的showCache优先
            AdLoader successAdLoader = getCache(cacheKey, 0);
            // The show cache takes precedence, but only when its sessionId matches this session;
            // otherwise the cache entry fetched above is used, if there is one.
            AdLoader showCacheAdLoader = this.targetWorker.getShowCacheAdLoader();
            if (showCacheAdLoader != null && showCacheAdLoader.getSessionId().equals(sessionId)) {
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "showCache已使用实时加载的广告", isWriteLog);
                groupAdLoader = showCacheAdLoader;
            } else if (successAdLoader != null) {
                groupAdLoader = successAdLoader;
            }

            if (groupAdLoader != null) {
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "从缓存获取成功，" + groupAdLoader.getPositionId(), isWriteLog);
                insertFirstAdLoader(groupAdLoader);
                this.loadSucceed = true;
                onAdLoadedCompare(groupAdLoader);
                LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "瀑布流超时，保底调用一次Unit上报");
                // A success from cache still needs a unit-request report, because the real-time
                // requests never completed.
                uploadAdUnitRequestEvent();
            } else {
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "加载失败，失败原因：超时 & 从缓存获取失败", isWriteLog);

                if (nextAdLoaderStratifyGroup == null) {
                    // Only the last tier searches timeout lists. It starts from the worker's first
                    // tier and walks down, taking the best loader from the first list that yields
                    // one, then stops.
                    AbstractAdLoaderStratifyGroup adLoaderStratifyGroup = getTargetWorker().getAdLoaderStratifyGroup();
                    boolean isBreak = false;
                    while (adLoaderStratifyGroup != null) {
                        if (adLoaderStratifyGroup.timeoutList.size() > 0) {
                            // 从各分层的超时列表中挑出ecpm最高的
                            AdLoader highestEcpmAdLoader = findHighestEcpmLoader(adLoaderStratifyGroup.timeoutList);
                            if (highestEcpmAdLoader != null) {
                                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "从超时列表获取成功，" + highestEcpmAdLoader.getPositionId(), isWriteLog);
                                insertFirstAdLoader(highestEcpmAdLoader);
                                this.loadSucceed = true;
                                isBreak = true;
                                // Clears this tier's own list, which may differ from the list the
                                // loader came from.
                                timeoutList.clear();
                                onAdLoadedCompare(highestEcpmAdLoader);
                            }
                        }

                        if (isBreak) {
                            break;
                        } else {
                            adLoaderStratifyGroup = adLoaderStratifyGroup.getNextAdLoaderStratifyGroup();
                        }
                    }

                    LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "最后一层瀑布流超时，保底调用一次Unit上报");
                    // The last tier reports the unit request whether or not a timed-out loader was
                    // recovered.
                    uploadAdUnitRequestEvent();
                }
            }

            // 加载失败或填充个数小于瀑布流配置时，继续加载下一层
            if (!this.loadSucceed || groupCommonParam.getWtfFillCount() < configWtfFillCount) {
                // The chain continues even after a fallback success when fills fall short.
                // Example: with configWtfFillCount 3 and a fill count of 1, loadNext still runs.
                loadNext();
            }
        }, bestWaiting);
    }

    @Override
    protected void onAdLoaded(AdLoader adLoader) {
        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "子位置[" + adLoader.getIndex() + "]，" + adLoader.getPositionId() + " 加载成功，ecpm：" + adLoader.getEcpm(), 2);
        stackErrorTrackBuilder.append("第[").append(adLoader.getPriorityS()).append("]层.").append("onAdLoaded([").append(adLoader.getPositionId()).append(", ").append(adLoader.getWeightL()).append("]); ");
        // checkStatus runs first, so the checks below see the updated loader list and timeout
        // state.
        checkStatus(adLoader);

        if (!isTimeOut) {
            if (this.firstAdLoader == null) {
                // If checkStatus emptied the chain, the bidding group is asked to compare;
                // otherwise the unit request may be uploaded. Nothing happens after a timeout.
                if (hasBiddingGroup()) {
                    ObserverMessage message = new ObserverMessage("COMPARE_GROUP_COMPARE_ECPM");
                    observableForBiddingGroup.notifyObservers(message);
                }
            } else {
                uploadAdUnitRequestEvent();
            }
        }
    }

    /**
     * Handles every loader result. Depending on group state, a success is parked in cache,
     * reported as the fill-more path, reported as the first callback, or held as a candidate; a
     * failure may release a held candidate.
     */
    protected void checkStatus(AdLoader adLoader) {
        // 本组已回调过且没有剩余广告源时，成功的加载结果直接放入缓存
        if (adLoadersIsEmpty() && hasCallbackSuccess) {
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "adLoadersIsEmpty");
            if (adLoader.loadSucceed && !adLoader.isCache()) {
                deleteAdLoader(adLoader);
                autoPutCache(cacheKey, adLoader);

                if (hasUploadUnit()) {
                    targetWorker.refreshCacheToAdCachePool(cacheKey);
                }
            }
            return;
        }

        recordCurrentGroupAdLoader();

        stackErrorTrackBuilder.append("on checkStatus: [").append(adLoader.getPositionId()).append(", ").append(adLoader.getWeightL()).append("]; ");
        if (adLoader.loadSucceed) {
            addAdLoadedSuccessCount(adLoader);

            // Counts every success, including those after a timeout, in the count that all tiers
            // share.
            groupCommonParam.increaseWtfFillCount();
            // 超时回调则保存到缓存
            if (isTimeOut) {
                // After the timeout only parking happens; no callback and no fill check.
                checkIsLoadTimeout(adLoader);
                return;
            }

            // 填充逻辑
            if (isInFillMorePath()) {  // 已有其它分层回调成功，本次填充直接放入缓存
                if (configWtfFillCount > 1) {
                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "配置了多个填充[" + configWtfFillCount + "]，后续有填充直接放缓存池，当前已填充个数：" + groupCommonParam.getWtfFillCount());
                }

                timeOutHandler.removeCallbacksAndMessages(null);
                this.loadSucceed = true;

                // 将创建的loader缓存，改为自动缓存
                deleteAdLoader(adLoader);
                autoPutCache(cacheKey, adLoader);
                insertFirstAdLoader(adLoader);

                currentSuccessAdLoader = adLoader;

                if (hasUploadUnit()) {
                    targetWorker.refreshCacheToAdCachePool(cacheKey);
                }
            } else if (!hasCallbackSuccess && preHasLoadNoSucceed(adLoader)) {  // 前面的广告源均未加载成功，回调加载成功
                timeOutHandler.removeCallbacksAndMessages(null);

                this.loadSucceed = true;
                stackErrorTrackBuilder.append("call deleteAdLoader in checkStatus() 1; ");
                deleteAdLoader(adLoader);
                autoPutCache(cacheKey, adLoader);
                insertFirstAdLoader(adLoader);
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "子位置[" + adLoader.getIndex() + "]，" + adLoader.getPositionId() + " 回调加载成功，id是： " + adLoader.getPositionId());
                currentSuccessAdLoader = adLoader;
                onAdLoadedCompare(adLoader);
                hasCallbackSuccess = true;
                groupCommonParam.setWtfCallSuccessPriority(this.priorityS);
            } else {
                // 记录优先级更高的成功广告源
                if (currentSuccessAdLoader == null || isPriorityHigher(currentSuccessAdLoader, adLoader)) {
                    currentSuccessAdLoader = adLoader;
                }

                // 加入到缓存池中
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "子位置[" + adLoader.getIndex() + "]，" + adLoader.getPositionId() + " 放缓存池，id是： " + adLoader.getPositionId());
                stackErrorTrackBuilder.append("call deleteAdLoader in checkStatus() 2; ");
                deleteAdLoader(adLoader);
                autoPutCache(cacheKey, adLoader);
            }
            // 检查填充个数是否需要继续加载下一层
            checkFillCountAndLoadNext(adLoader);
        } else {
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "子位置[" + adLoader.getIndex() + "]，" + adLoader.getPositionId() + " 广告加载失败，id是： " + adLoader.getPositionId());

            if (configWtfFillCount > 1) {
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "配置了多个填充[" + configWtfFillCount + "]，代码位[" + adLoader.getPositionId() + "]加载失败，当前已填充个数：" + groupCommonParam.getWtfFillCount());
            }

            // A failure after the timeout changes nothing, because the timeout task has already
            // chosen the outcome.
            if (isTimeOut) {
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "分层超时，不处理");
            } else {
                checkStatusInnerFail(adLoader);
            }
        }
    }

    // 已有其它分层回调成功时，为填充更多的路径
    protected boolean isInFillMorePath() {
        // Unlike hasGroupCallSuccess, any other priority counts here, whether its number is lower
        // or higher than this tier's.
        return (groupCommonParam.getWtfCallSuccessPriority() > 0) && (groupCommonParam.getWtfCallSuccessPriority() != this.priorityS);
    }

    /**
     * A failure can unblock a held success: if preHasLoadNoSucceed now passes for it, that loader
     * is reported. Otherwise, when every loader failed and none is held, the tier fails, clears
     * its loaders and moves on unless it has timed out.
     */
    protected void checkStatusInnerFail(AdLoader adLoader) {
        if (currentSuccessAdLoader != null && !hasCallbackSuccess && preHasLoadNoSucceed(currentSuccessAdLoader)) {  // 前面的广告源均未加载成功，回调已记录的成功广告源
            timeOutHandler.removeCallbacksAndMessages(null);

            this.loadSucceed = true;
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "子位置[" + currentSuccessAdLoader.getIndex() + "]，" + currentSuccessAdLoader.getPositionId() + " 回调加载成功，id是： " + currentSuccessAdLoader.getPositionId());
            insertFirstAdLoader(currentSuccessAdLoader);

            onAdLoadedCompare(currentSuccessAdLoader);
            hasCallbackSuccess = true;
            groupCommonParam.setWtfCallSuccessPriority(this.priorityS);
            checkFillCountAndLoadNext(adLoader);
        } else {  // currentSuccessAdLoader可能为null
            if (allAdLoaderLoadError() && currentSuccessAdLoader == null) {
                timeOutHandler.removeCallbacksAndMessages(null);

                this.loadSucceed = false;
                onAllAdLoadFail();

                clearAdLoader(true);

                if (!isTimeOut) {
                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "当前分层已完成加载，准备加载下一分层广告");
                    this.loadNext();
                }
            }
        }

        // 加载失败时也检查是否需要上报
        checkAndUploadUnitWhenFail();
    }

    // 填充个数不满足配置且本层已处理完毕时，继续加载下一层
    protected void checkFillCountAndLoadNext(AdLoader adLoader) {
        // Acts only when every loader in the tier has been processed. A fill count below the
        // configured number starts the next tier. Example: config 2 and count 1 calls loadNext.
        // The other branches change no state.
        if (groupCommonParam.getWtfFillCount() < configWtfFillCount && allAdLoaderParentHasProcess()) {
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "当前填充个数为：" + groupCommonParam.getWtfFillCount() + "，不满足服务器配置的填充个数：" + configWtfFillCount + "，继续下一层填充");
            loadNext();
        } else if (allAdLoaderParentHasProcess() && configWtfFillCount > 1 && groupCommonParam.getWtfFillCount() >= configWtfFillCount) {
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "当前填充个数为：" + groupCommonParam.getWtfFillCount() + "，已满足服务器配置的填充个数：" + configWtfFillCount + "，【填充完成】");
        } else if (allAdLoaderParentHasProcess()) {
            int fillCount = configWtfFillCount;
        }
    }

    protected boolean isPriorityHigher(AdLoader copyCurrentSuccessAdLoader, AdLoader nowLoader) {
        // True when the held loader's weightL is larger, meaning a smaller weightL ranks higher.
        return copyCurrentSuccessAdLoader.getWeightL() > nowLoader.getWeightL();
    }

    /**
     * Parks a late success: it is moved into the cache, added back to the chain, flagged through
     * hasWaterfallTimeoutFill and listed in timeoutList, so the last tier's timeout can still pick
     * it.
     */
    protected void checkIsLoadTimeout(AdLoader adLoader) {
        if (adLoader != null) {
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "子位置[" + adLoader.getIndex() + "]，" + adLoader.getPositionId() + " 分层已超时，放缓存池，id是： " + adLoader.getPositionId(), isWriteLog);
            stackErrorTrackBuilder.append("call deleteAdLoader in checkIsLoadTimeout(); ");
            deleteAdLoader(adLoader);
            autoPutCache(cacheKey, adLoader);
            stackErrorTrackBuilder.append("call addAdLoader in checkIsLoadTimeout(); ");
            addAdLoader(adLoader);
            hasWaterfallTimeoutFill = true;
            timeoutList.add(adLoader);
            // 回调超时 补发Unit事件
            if (hasUploadUnit()) {
                targetWorker.refreshCacheToAdCachePool(cacheKey);
            }
        } else {
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "分层超时，不处理", isWriteLog);
        }
        // 是否需要进行上报
        checkAndUploadUnitWhenFail();
    }

    protected void recordCurrentGroupAdLoader() {
        // 遍历当前层前面已有加载结果的广告源
        AdLoader tempAdLoader = firstAdLoader;
        // Walks only the leading run of loaders that have a result. The record starts at the first
        // one and moves forward while the recorded loader has failed, skipping channel-timed-out
        // loaders. It stays put once the recorded loader succeeded, and it is kept across calls.
        while (tempAdLoader != null && tempAdLoader.mHasLoadResult) {
            if (currentGroupAdLoaderRecord.hasLoadHighAdLoader != null) {
                if (!currentGroupAdLoaderRecord.hasLoadHighAdLoader.loadSucceed && !tempAdLoader.isChannelTimeout()) {
                    currentGroupAdLoaderRecord.hasLoadHighAdLoader = tempAdLoader;
                }
            } else {
                currentGroupAdLoaderRecord.hasLoadHighAdLoader = tempAdLoader;
            }
            tempAdLoader = tempAdLoader.getNextLoader();
        }
        // 记录下一个待比较的广告源
        if (currentGroupAdLoaderRecord.hasLoadHighAdLoader != null) {
            if (currentSuccessAdLoader != null) {
                currentGroupAdLoaderRecord.lastNoHasLoadHighAdLoader = currentSuccessAdLoader;
            } else {
                AdLoader nextAdLoader = currentGroupAdLoaderRecord.hasLoadHighAdLoader.getNextLoader();
                if (nextAdLoader != null) {
                    currentGroupAdLoaderRecord.lastNoHasLoadHighAdLoader = nextAdLoader;
                } else {
                    if (nextAdLoaderStratifyGroup != null) {
                        AdLoader adLoader = nextAdLoaderStratifyGroup.firstAdLoader;
                        if (adLoader != null) {
                            currentGroupAdLoaderRecord.lastNoHasLoadHighAdLoader = adLoader;
                        }
                    }
                }
            }
        }
    }

    /**
     * With a bidding group it sends this group to the observers for ecpm comparison. Without one
     * it marks the result highest, checks the share pool, reports to the listener on the UI thread
     * and refreshes the worker's cache pool. onGroupCompare runs in both cases.
     */
    protected void onAdLoadedCompare(AdLoader adLoader) {
        if (hasBiddingGroup()) {
            if (configWtfFillCount > 1) {
                LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "服务器配置填充个数：" + configWtfFillCount + ", 当前瀑布流填充个数为：" + groupCommonParam.getWtfFillCount());
            }

            // 回调给最近的竞价组执行ecpm比较
            ObserverMessage message = new ObserverMessage("COMPARE_BIDDING_GROUP_ECPM_TYPE");
            message.abstractAdLoaderCompareBiddingStratifyGroup = this;
            observableForBiddingGroup.notifyObservers(message);
        } else {
            AdLoader copyCurrentSuccessAdLoader = getSucceedLoader();
            if (copyCurrentSuccessAdLoader != null) {
                // 标识本条广告加载结果为已最高
                copyCurrentSuccessAdLoader.markPriceHighest();
            }

            checkFromShareAdPool(copyCurrentSuccessAdLoader);

            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "回调有填充 CB_NoBid");
            // getSucceedLoader is read again when the task runs, so the debug lines and the
            // listener reflect the state at that moment.
            ThreadUtils.runInUIThread(() -> {
                if (targetWorker != null) {
                    AdLoader debugLoader = getSucceedLoader();
                    if (debugLoader != null) {
                        targetWorker.appendDebugMessage("广告源：" + debugLoader.getSource().getSourceType());
                        targetWorker.appendDebugMessage("策略中的优先级：" + priorityS);
                        targetWorker.appendDebugMessage("优先级中的权重：" + debugLoader.getWeightL());
                        targetWorker.appendDebugMessage("是否从缓存获取：" + targetWorker.isCacheMode());
                        targetWorker.appendDebugMessage("广告源ID：" + debugLoader.getPositionId());
                    }
                }
                AdLoader adLoaderFinal = getSucceedLoader();
                String positionId = adLoaderFinal != null ? adLoaderFinal.getPositionId() : "";
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "回调有填充[" + positionId + "]，触发监听");
                addRealTimeRequestCacheQuoteCount(adLoaderFinal);

                if (listener != null) {
                    listener.onAdLoaded();
                }
            });

            if (targetWorker != null) {
                // 刷新缓存到广告缓存池
                targetWorker.refreshCacheToAdCachePool(cacheKey);
            }
        }
        onGroupCompare();
    }

    /**
     * Failure counterpart of onAdLoadedCompare. Without a bidding group, a share-pool or cached ad
     * can still turn the failure into a success flagged with isFillFailAndGetFromCachePool; only
     * if none exists is onAdFailed sent.
     */
    protected void onAdFailedCompare() {
        if (hasBiddingGroup()) {
            // 回调给最近的竞价组执行ecpm比较
            ObserverMessage message = new ObserverMessage("COMPARE_BIDDING_GROUP_ECPM_TYPE");
            observableForBiddingGroup.notifyObservers(message);
        } else {
            if (checkFromShareAdPool(null)) {
                // loadSucceed is set before getSucceedLoader is read below, so an ad placed by the
                // share-pool check can be found.
                this.loadSucceed = true;
            }
            AdLoader adLoader = getSucceedLoader();
            if (adLoader != null) {
                isFillFailAndGetFromCachePool = true;
                this.loadSucceed = true;
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "实时加载无广告返回，从共享池/兜底池补充了一个");
                ThreadUtils.runInUIThread(() -> {
                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "回调有填充[" + adLoader.getPositionId() + "]，触发监听");

                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                });

            } else {
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "所有分层加载失败，回调无填充");
                ThreadUtils.runInUIThread(() -> {
                    if (targetWorker != null) {
                        targetWorker.appendDebugMessage("所有广告源加载失败");
                    }

                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "回调无填充，触发监听");

                    if (listener != null) {
                        listener.onAdFailed("所有广告源加载失败");
                    }
                });
            }

            if (targetWorker != null) {
                // 刷新缓存到广告缓存池
                targetWorker.refreshCacheToAdCachePool(cacheKey);
            }
        }
        onGroupCompare();
    }

    @Override
    protected void onAdFailed(AdLoader adLoader) {
        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "子位置[" + adLoader.getIndex() + "]，" + adLoader.getPositionId() + " 加载失败", 2);
        stackErrorTrackBuilder.append("第[").append(adLoader.getPriorityS()).append("]层.").append("onAdFailed([").append(adLoader.getPositionId()).append(", ").append(adLoader.getWeightL()).append("]); ");
        // Mirrors onAdLoaded: the result is classified first, then either an ecpm comparison or a
        // unit upload follows.
        checkStatus(adLoader);

        if (!isTimeOut) {
            if (this.firstAdLoader == null) {
                if (hasBiddingGroup()) {
                    ObserverMessage message = new ObserverMessage("COMPARE_GROUP_COMPARE_ECPM");
                    observableForBiddingGroup.notifyObservers(message);
                }
            } else {
                uploadAdUnitRequestEvent();
            }
        }
    }

    /**
     * 加载下一分层广告
     */
    @Override
    protected void loadNext() {
        // Tells the bidding group this tier's lowest ecpm before moving on; this is skipped while
        // the value is still -1.
        if (this.hasBiddingGroup() && groupLowestEcpm >= 0) {
            ObserverMessage message = new ObserverMessage("COMPARE_GROUP_LOAD_NEXT");
            message.waterfallLevelLowestEcpm = groupLowestEcpm;
            observableForBiddingGroup.notifyObservers(message);
        }

        if (nextAdLoaderStratifyGroup != null) {
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "开始下一分层加载");
            // The trace is reset so each tier records only its own steps.
            stackErrorTrackBuilder.setLength(0);
            nextAdLoaderStratifyGroup.load();
        } else {
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "当前分层为最后分层，无下一分层");
            // At the end of the chain the final result is settled by onAdFailedCompare. Setting
            // hasCallbackSuccess afterwards makes any later result go only to cache.
            this.onAdFailedCompare();
            hasCallbackSuccess = true;
        }
    }

    StringBuffer getStackTrackBuffer() {
        return stackErrorTrackBuilder;
    }

    /**
     * 上报广告单元请求事件，有竞价组时交给竞价组处理
     */
    @Override
    protected void uploadAdUnitRequestEvent() {
        // Without a bidding group, the upload happens at the last tier when all loaders errored or
        // all finished without success. After a timeout it happens if any success exists or at the
        // last tier; otherwise it happens once every loader has been processed.
        if (hasBiddingGroup()) {
            ObserverMessage message = new ObserverMessage("UPLOAD_AD_UNIT_REQUEST_EVENT_TYPE");
            observableForBiddingGroup.notifyObservers(message);
        } else if (allAdLoaderLoadError()) {
            // 最后一层才上报
            if (nextAdLoaderStratifyGroup == null) {
                getTargetWorker().uploadAdUnitRequestEvent(sessionId);
            }
        } else if (allAdLoaderParentHasProcess() && !loadSucceed) {
            // 最后一层才上报
            if (nextAdLoaderStratifyGroup == null) {
                getTargetWorker().uploadAdUnitRequestEvent(sessionId);
            }
        } else {
            if (isTimeOut) {
                // 超时后已有成功的广告
                if (getSucceedLoader() != null) {
                    getTargetWorker().uploadAdUnitRequestEvent(sessionId);
                    return;
                } else if (nextAdLoaderStratifyGroup == null) {
                    // 最后一层超时
                    getTargetWorker().uploadAdUnitRequestEvent(sessionId);
                    return;
                }
            }

            if (allAdLoaderParentHasProcess()) {
                getTargetWorker().uploadAdUnitRequestEvent(sessionId);
            }
        }
    }

    /**
     * 是否有竞价组在监听
     */
    protected boolean hasBiddingGroup() {
        return observableForBiddingGroup != null && observableForBiddingGroup.countObservers() > 0;
    }

    /**
     * 优先返回后续分层中已有加载结果的记录，否则返回当前分层的记录
     */
    protected CurrentGroupAdLoaderRecord curAdLoaderHasLoadResultHighEcpm() {
        // Recurses down consecutive compare groups and returns the record of the deepest one whose
        // hasLoadHighAdLoader is set. It falls back to this tier's record, and the recursion stops
        // at the first tier of another type.
        if (nextAdLoaderStratifyGroup != null) {
            if (nextAdLoaderStratifyGroup instanceof AbstractAdLoaderCompareBiddingStratifyGroup) {
                AbstractAdLoaderCompareBiddingStratifyGroup adLoaderCompareBiddingStratifyGroup = (AbstractAdLoaderCompareBiddingStratifyGroup) nextAdLoaderStratifyGroup;
                CurrentGroupAdLoaderRecord currentGroupAdLoaderRecord = adLoaderCompareBiddingStratifyGroup.curAdLoaderHasLoadResultHighEcpm();
                if (currentGroupAdLoaderRecord.hasLoadHighAdLoader != null) {
                    return currentGroupAdLoaderRecord;
                }
            }
        }

        return currentGroupAdLoaderRecord;
    }

    @Override
    public void destroy() {
        // Pending timeouts are cancelled and observers removed, so hasBiddingGroup turns false
        // before the parent's teardown.
        timeOutHandler.removeCallbacksAndMessages(null);

        if (observableForBiddingGroup != null) {
            observableForBiddingGroup.deleteObservers();
        }

        super.destroy();
    }

    @Override
    protected CurrentGroupAdLoaderRecord findHasResultAdLoaderEcpm() {
        return curAdLoaderHasLoadResultHighEcpm();
    }

    /**
     * Hook called when every loader in the tier failed and none was held; empty here.
     */
    protected void onAllAdLoadFail() {
    }

    /**
     * Hook called after each loaded or failed comparison, with or without a bidding group; empty
     * here.
     */
    protected void onGroupCompare() {
    }
}
