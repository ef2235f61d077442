/*
 * Runs a set of bidding ad loaders at the same time and weighs the best bidding result against a
 * separate waterfall group, then reports a single outcome to the listener. load() starts every
 * child loader and arms a group timeout. Each child callback goes to checkStatus, or to
 * checkStatusB when every bidding ad is to be filled and cached. Those methods move the current
 * leader to the head of the chain and, once enough results are in, call compareCompareGroupECPM or
 * compareCompareGroupECPM_B. The waterfall reports through update() as an Observer, which fills
 * the compare fields and the early-win floor. hasCallbackSuccess, loadSucceed and the two
 * main-thread handlers are shared by all these paths, and setLoadStrategy must run before load().
 */
package com.liu.guang.adcore.ad.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.liu.guang.adcore.ad.statistics.StatisticsHelp;
import com.liu.guang.adcore.core.LGAdHolder;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.base.utils.thread.ThreadUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Holds the chain of child loaders (firstAdLoader linked by getNextLoader) inherited from the
 * parent class. The comparison methods reorder or rebuild this chain so that the chosen winner
 * sits at its head, where getSucceedLoader and getSucceedLoaderConsiderS2S start their lookup.
 */
public abstract class AbstractAdLoaderBiddingStratifyGroup extends AbstractAdLoaderStratifyGroup implements Observer {

    protected static final int EMPTY_ECPM = -1;
    /**
     * Message code for a per-loader S2S fill timeout. The message's obj is the AdLoader itself,
     * which lets checkStatusB cancel exactly that loader's pending timeout with
     * removeMessages(what, loader) and leave the other loaders' timeouts running.
     */
    protected static final int WHAT_S2S_FILL_TIME_OUT = 1;
    /**
     * Upper bound on how many chain nodes isAllAdHasResult, findHighestEcpmAdLoaderB and
     * allAdLoaderLoadErrorConsiderS2SB examine. Nodes after the 25th are ignored; for example,
     * isAllAdHasResult returns true once 25 nodes have results, even if a 26th node is still
     * loading.
     */
    private static final int MAX_LOOP_LEVEL = 25;
    /**
     * Carries the strategy's group timeout runnable and the S2S fill timeout runnables posted by
     * the compare paths. Several paths call removeCallbacksAndMessages(null) on it, which cancels
     * all of these tasks together. Any new delayed task added here is dropped by those calls as
     * well.
     */
    protected final Handler timeOutHandler = new Handler(Looper.getMainLooper());
    /**
     * 瀑布流是否加载失败
     */
    protected boolean compareAdLoaderFail;
    /**
     * 瀑布流加载成功的广告位
     */
    protected AdLoader compareGroupAdLoader;
    /**
     * 瀑布流创建的分层，是否加载完成
     */
    protected boolean compareGroupAdLoaderHasLoad;
    /**
     * 瀑布流分层
     */
    protected AbstractAdLoaderCompareBiddingStratifyGroup compareAdLoaderStratifyGroup;
    /**
     * 首个对比（瀑布流）分层
     */
    protected AbstractAdLoaderStratifyGroup firstCompareAdLoaderStratifyGroup;
    /**
     * Read by nearly every decision in this class but never assigned here. Once it is true, late
     * prices are only logged, late fills in fill-all mode go to the cache, and compares stop
     * waiting for the missing children.
     */
    protected boolean isTimeOut;
    /**
     * Raised once the listener call has been handed off, or once an S2S winner's fill has been
     * requested. The compare methods return early while it is set.
     * biddingAdLoaderS2SSuccessNoADForceCompare clears it so that one more comparison can deliver
     * a result.
     */
    protected boolean hasCallbackSuccess;
    /**
     * Set by the delayed runnables that are posted after an S2S fill request. It lets
     * compareCompareGroupECPM go ahead even when not every parent is processed, and it makes
     * checkStatus park a late fill in timeoutList instead of delivering it.
     */
    protected boolean s2sLoadADIsTimeOut;
    /**
     * 加载策略
     */
    private ILoadStrategy loadStrategy;
    /**
     * 标识当前优胜广告位在竞胜后，是否已经回调竞败媒体
     */
    private boolean hasCallCurrentBiddingECPMLoss = false;
    /**
     * Main-thread handler used only for per-loader S2S fill timeouts posted by
     * postS2sLoadingTimeoutRunnable. Because it is separate from timeOutHandler, the calls that
     * clear timeOutHandler leave these messages alone, and each message can be removed for a
     * single loader.
     */
    protected final Handler timeOutHandlerB = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_S2S_FILL_TIME_OUT) {
                AdLoader adLoader = (AdLoader) msg.obj;
                // Setting the entry to true makes isAllAdHasResult count this S2S loader as
                // finished, even though its fill never reported a result.
                s2sLoadingAdLoaders.put(adLoader, true);
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "S2S竞胜" + adLoader.getSource().getSourceType() + "广告位 " + adLoader.getPositionId() + "，获取广告源加载失败，失败原因：超时", isWriteLog);
                // The group timeout is cancelled and the fill-all comparison runs only when this
                // expired fill was the last missing result. loadSucceed is raised only if some
                // loader in the chain actually filled.
                if (isAllAdHasResult()) {
                    timeOutHandler.removeCallbacksAndMessages(null);
                    if (findHighestEcpmAdLoaderB() != null) {
                        loadSucceed = true;
                    }
                    compareCompareGroupECPM_B();
                }
            }
        }
    };
    /**
     * True when the chosen winner is an S2S bid whose material may still need fetching. It gates
     * the fill request in compareCompareGroupECPM, and it holds back unit reporting in
     * uploadAdUnitRequestEvent until that fill is resolved.
     */
    private boolean biddingAdLoaderS2SSuccess;
    /**
     * Set after an S2S winner failed or timed out on its fill. compareCompareGroupECPM then forces
     * the bidding leader to null, so only the waterfall or the failure path can decide.
     * uploadAdUnitRequestEvent also stops waiting for that fill.
     */
    private boolean biddingAdLoaderS2SSuccessNoADForceCompare;
    /**
     * An S2S bid that lost to the waterfall in high-eCPM pool mode but met the threshold, and was
     * told to fill anyway. checkStatus sends its fill to the cache and clears this field only when
     * the fill succeeds.
     */
    private AdLoader failForceLoadAdConsiderS2S;
    /**
     * The S2S winner whose material was requested. checkStatus recognises that winner's fill
     * callback by comparing identity against this field, and the fill timeout passes it to
     * biddingAdLoaderS2SSuccessNoADForceCompare.
     */
    private AdLoader finalSucceedLoaderConsiderS2S;
    /**
     * S2S拉填充中的广告位
     * false表示填充中
     * true表示拉填充已超时
     */
    private final Map<AdLoader, Boolean> s2sLoadingAdLoaders = new HashMap<>();
    /**
     * 瀑布流某一层加载完成最低Ecpm
     * 初始化 -1，表示空
     */
    private double waterfallLevelFailLowestEcpm = -1;
    protected boolean hasCompareWhenAllPriceDone = false;

    public AbstractAdLoaderBiddingStratifyGroup(ParameterAdLoaderStratifyGroup parameterAdLoaderStratifyGroup) {
        super(parameterAdLoaderStratifyGroup);
    }

    /**
     * Must be called before load(), which uses loadStrategy without a null check. Multi-channel
     * mode is switched on only when the strategy is a BidAutoStrategy or a BidAlgorithmStrategy,
     * and switched off for any other strategy.
     */
    public void setLoadStrategy(ILoadStrategy loadStrategy) {
        this.loadStrategy = loadStrategy;

        this.isMultiChannelMode = loadStrategy instanceof BidAutoStrategy
                || loadStrategy instanceof BidAlgorithmStrategy;
    }

    /**
     * Hook for subclasses, called when a bidding or multi-level loader ends up as the winner. The
     * second argument is the waterfall's loader, which is null when the waterfall failed or has
     * not reported yet.
     */
    protected abstract void biddingEcpmMoreThanTheCompare(AdLoader adLoader, AdLoader compareGroupAdLoader);

    /**
     * 并发加载所有子位置
     */
    @Override
    public void load() {
        // timeoutList collects S2S fills that arrived after their fill timeout. It is emptied at
        // the start of each load so that it holds only entries from the current round.
        timeoutList.clear();
        // When the strategy answers false, the round stops before any child is started and before
        // the timeout is posted, so no callback from this round is expected.
        if (!loadStrategy.beforeLoad()) {
            return;
        }

        AdLoader adLoader = this.firstAdLoader;

        LogUtils.logi(AD_LOG_TAG, "" + AD_STRATIFY_TAG + "所有竟价组广告，全部拉填充功能 " + (isAllBidAdPutCacheEnable ? "[开启]" : "[未启用]"));
        // Starts every child in chain order without waiting for any result, and counts one unit
        // request per child against the session. Results come back later through onAdLoaded,
        // onAdFailed and biddingS2SGetPriceSuccess.
        while (adLoader != null) {
            // This label is used only in the log. Multi-level is checked first, so a loader that
            // is both multi-level and S2S is logged as multi-level.
            String bidType = adLoader.isMultilevelMode() ? "多阶" : adLoader.isBiddingModeS2s() ? "S2S" : adLoader.isBiddingMode() ? "C2S" : "未知";
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "子位置[" + adLoader.getIndex() + "]，" + adLoader.getPositionId() + "，" + adLoader.getSource().getSourceType() + "，竟价类型：【" + bidType + "】 开始加载");
            adLoader.load();
            getTargetWorker().addUnitRequestNum(sessionId);
            adLoader = adLoader.getNextLoader();
        }

        // The group timeout is armed only after every child has been started, and it runs
        // bestWaiting from this point. checkStatus and checkStatusB remove it when all results
        // arrive sooner.
        timeOutHandler.postDelayed(loadStrategy.getTimeoutRunnable(), bestWaiting);

        LGAdHolder.AdWorkerHelper helper = new LGAdHolder.AdWorkerHelper(targetWorker);
        helper.onBiddingGroupStart();
    }

    @Override
    protected void loadNext() {
        // What happens next is decided entirely by the strategy. checkStatus calls this after
        // every child has failed and the chain has been cleared.
        loadStrategy.loadNext();
    }

    /**
     * Passes true to the loader's bid-auto statistics correction. It runs after each load success
     * and after each S2S price result, but not after a failure.
     */
    private void fixBidAutoStatistics(AdLoader adLoader) {
        adLoader.fixBidAutoStatistics(true);
    }

    /**
     * 全部竞价广告拉填充模式下，竞价广告组与瀑布流的ecpm对比
     */
    public void compareCompareGroupECPM_B() {
        // Fill-all-mode comparison, run on the UI thread through ThreadUtils. It can be entered
        // from a child callback, a fill timeout, a waterfall message or a forced recompare, so
        // each entry checks the shared flags again before deciding.
        ThreadUtils.runInUIThread(() -> {
            AdLoader priceHighestAdLoader;
            // After a result has been delivered, anything arriving now, such as late fills already
            // put into the cache, only needs the worker's cache pool refreshed.
            if (hasCallbackSuccess) {
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "之前已回调出去过了，这里直接返回并刷新临时池");
                if (getTargetWorker() != null) {
                    getTargetWorker().refreshCacheToAdCachePool(cacheKey);
                }
                return;
            }

            // Unless the group has timed out, this compares only once every child's parent has
            // been processed. Until then it returns, and a later callback enters again.
            if (!isTimeOut && !allAdLoaderParentHasProcess()) {
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "竞价广告组所有源还未全部拿到价格，等待竟价组继续执行");
                return;
            }

            // 所有已出结果的子位置中，价格最高的那个 子位置
            AdLoader highestAdLoader = findHighestEcpmAdLoader();
            // 找出所有的竞价广告组子位置中，已填充成功且价格最高的那个 子位置
            priceHighestAdLoader = findHighestEcpmAdLoaderB();

            // highestAdLoader may be an S2S loader that has a price but no material yet, while
            // priceHighestAdLoader must already be filled. The waterfall must beat the former to
            // win early, and only the latter can be handed out as the bidding winner.
            if (priceHighestAdLoader == null) {
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "当前分层ecpm最高代码位为 null");
            } else {
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "当前分层ecpm最高的代码位 " + priceHighestAdLoader.getPositionId() + "，ecpm " + priceHighestAdLoader.getEcpmByProperty());
            }

            boolean compareGroupSucceed = false;
            boolean highCompareSucceed = false;

            // 该处单纯标识瀑布流已加载完出结果
            if (!compareGroupAdLoaderHasLoad) {
                LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "瀑布流还没有结果，开始检查Bidding组是否可以提前竟胜");
                // 瀑布流尚未完成加载，马上查看Bidding组是否可以提前竞胜出
                // 提前竞胜的条件：
                // 1、瀑布流某一层加载完成，有最低Ecpm
                // 2、Bidding组已填充的所有广告中那最高Ecpm 大于或等于 瀑布流最低Ecpm

                boolean canBiddingHighestCompete = false;
                // waterfallLevelFailLowestEcpm stays at -1 until the waterfall reports a finished
                // level, so this early win needs both that report and a filled bid. For example, a
                // floor of 3.0 against a best filled bid of 3.5 wins now, while a bid of 2.9
                // returns and waits.
                if (waterfallLevelFailLowestEcpm >= 0 && priceHighestAdLoader != null) {
                    double biddingHighestEcpm = priceHighestAdLoader.getEcpmByProperty();
                    if (biddingHighestEcpm >= waterfallLevelFailLowestEcpm) {
                        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "Bidding广告Ecpm[" + biddingHighestEcpm + "] 大于上一层瀑布流的最低Ecpm[" + waterfallLevelFailLowestEcpm + "]，Bidding提前竟胜");
                        canBiddingHighestCompete = true;
                    }
                }
                if (!canBiddingHighestCompete) {
                    LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + " 瀑布流还没有结果，Bidding组也不能提前竟胜，那么需要继续等待瀑布流出结果");
                    return;
                }
                highCompareSucceed = true;
            } else {
                // Once the waterfall has reported success, it wins outright only when its eCPM is
                // strictly above the highest bidding price. A tie goes on to the full comparison
                // below, where bidding wins ties.
                if (highestAdLoader != null && !compareAdLoaderFail) {
                    compareGroupSucceed = compareGroupAdLoader.getEcpm() > highestAdLoader.getEcpmByProperty();
                    if (compareGroupSucceed) {
                        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "瀑布流价格[" + compareGroupAdLoader.getEcpm() + "]大于Bidding整组的价格[" + highestAdLoader.getEcpmByProperty() + "]，直接提前竟胜");
                    }
                } else if (highestAdLoader == null) {
                    LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + " Bidding组还没有拿完价格，瀑布流不能提前竟胜，需要继续等待Bidding组出结果");
                }
            }

            if (compareGroupSucceed) {
                // 瀑布流比赢了
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "瀑布流价格[" + compareGroupAdLoader.getEcpm()
                        + "]大于Bidding整组的价格[" + highestAdLoader.getEcpmByProperty() + "]，直接提前竟胜");
                loadSucceed = true;
                // The waterfall loader is removed from its own group before it is inserted at the
                // head of this chain, so it is never linked into two chains at once.
                AbstractAdLoaderStratifyGroup parent = compareGroupAdLoader.getParentAdLoaderStratifyGroup();
                if (parent != null) {
                    stackErrorTrackBuilder.append("call deleteAdLoader in compareCompareGroupECPM_B() 1; ");
                    parent.deleteAdLoader(compareGroupAdLoader, false);
                }

                insertFirstAdLoader(compareGroupAdLoader);

            } else {
                if (highCompareSucceed) {
                    // An S2S winner is flagged so that the block after the comparison records it
                    // as the final S2S loader.
                    if (priceHighestAdLoader.isBiddingMode() && priceHighestAdLoader.isBiddingModeS2s()) {
                        biddingAdLoaderS2SSuccess = true;
                    }
                    insertFirstAdLoader(priceHighestAdLoader);
                } else {
                    // Without an early decision, the result must wait until every examined child
                    // has a result or an expired fill, unless the group has timed out.
                    if (!isAllAdHasResult() && !isTimeOut) {
                        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "竞价广告组所有源还未全部拿到价格，等待竟价组继续执行");
                        return;
                    }
                    if (priceHighestAdLoader != null) {
                        // 竞价广告组比赢了
                        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "竞价广告组加载成功");

                        AdLoader flowAdLoader = compareGroupAdLoader;
                        // The waterfall reported and failed, so the best filled bid wins without
                        // any price comparison.
                        if (compareGroupAdLoaderHasLoad && compareAdLoaderFail) {
                            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "对比广告组加载失败");

                            if (priceHighestAdLoader.isBiddingMode() && priceHighestAdLoader.isBiddingModeS2s()) {
                                biddingAdLoaderS2SSuccess = true;
                            }
                            insertFirstAdLoader(priceHighestAdLoader);
                        } else {
                            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "开始对比ECPM -> 竞价组广告源ECPM：" + priceHighestAdLoader.getEcpmByProperty() + ",瀑布流广告源ECPM：" + flowAdLoader.getEcpmByProperty());
                            // Ties go to bidding: with 5.0 on both sides the bidding loader is
                            // inserted. Only a strictly higher waterfall price, such as 5.2, hands
                            // the slot to the waterfall loader.
                            if (priceHighestAdLoader.getEcpmByProperty() >= flowAdLoader.getEcpmByProperty()) {
                                // 竞价组比赢了
                                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "竞价组广告源ECPM价值大于或等于瀑布流广告源");

                                if (priceHighestAdLoader.isBiddingMode() && priceHighestAdLoader.isBiddingModeS2s()) {
                                    biddingAdLoaderS2SSuccess = true;
                                }
                                insertFirstAdLoader(priceHighestAdLoader);

                            } else {
                                // 竞价组比输了
                                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "竞价组广告源ECPM价值小于瀑布流广告源");

                                // The waterfall wins: loadSucceed is raised, and its loader is
                                // detached from its parent and moved to the head of this chain.
                                loadSucceed = true;
                                if (flowAdLoader != null) {
                                    AbstractAdLoaderStratifyGroup parent = flowAdLoader.getParentAdLoaderStratifyGroup();
                                    if (parent != null) {
                                        stackErrorTrackBuilder.append("call deleteAdLoader in compareCompareGroupECPM_B() 2; ");
                                        parent.deleteAdLoader(flowAdLoader, false);
                                    }
                                }
                                insertFirstAdLoader(flowAdLoader);
                            }
                        }
                    } else {
                        // No filled bid exists. If the waterfall also failed, the failure callback
                        // has been issued and the method returns. Otherwise the waterfall loader
                        // has been adopted and the success path continues.
                        if (checkCompareIsFail()) {
                            return;
                        }
                    }
                }
            }

            // In this mode an S2S winner is already filled, so loadSucceed is reset to whether any
            // filled bid exists. The winner is remembered for checkStatus, and no further fill is
            // requested.
            if (biddingAdLoaderS2SSuccess) {
                boolean biddingLoadSuccess = findHighestEcpmAdLoaderB() != null;
                loadSucceed = biddingLoadSuccess;

                AdLoader succeedLoaderConsiderS2S = getSucceedLoaderConsiderS2S();
                if (succeedLoaderConsiderS2S instanceof ABIDAdLoader) {
                    ABIDAdLoader s2sSucceedLoader = (ABIDAdLoader) succeedLoaderConsiderS2S;
                    if (s2sSucceedLoader.isBiddingMode() && s2sSucceedLoader.isBiddingModeS2s()) {
                        this.finalSucceedLoaderConsiderS2S = s2sSucceedLoader;
                    }
                }
            }

            // Reaching this line means a winner was inserted at the head of the chain and
            // loadSucceed was decided above.
            onFinalAdSuccess();

        }, false);
    }

    /**
     * Fallback for when the bidding side has nothing. It returns true after issuing the failure
     * callback if the waterfall also failed. Otherwise it moves the waterfall loader to the head
     * of this chain, sets loadSucceed and returns false, so the caller continues to the success
     * callback.
     */
    private boolean checkCompareIsFail() {
        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "竞价组所有广告组加载失败");
        if (compareAdLoaderFail) {
            // 竞价广告组和瀑布流广告组都没有结果，填充失败
            onAdFailCompare();
            return true;
        } else {
            // 使用瀑布流中的源填充
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "使用瀑布流源 PositionID:" + adPositionID);
            loadSucceed = true;

            if (compareGroupAdLoader != null) {
                AbstractAdLoaderStratifyGroup parent = compareGroupAdLoader.getParentAdLoaderStratifyGroup();
                if (parent != null) {
                    stackErrorTrackBuilder.append("call deleteAdLoader in compareCompareGroupECPM_B() 3; ");
                    parent.deleteAdLoader(compareGroupAdLoader, false);
                }
            }
            insertFirstAdLoader(compareGroupAdLoader);
            return false;
        }
    }

    /**
     * 竞价组和瀑布流都没有结果
     */
    protected void onAdFailCompare() {
        uploadAdUnitRequestEvent();
        checkFromShareAdPool(null);
        AdLoader succeedLoader = getSucceedLoader();
        if (succeedLoader != null) {
            isFillFailAndGetFromCachePool = true;
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "实时加载无广告返回，从共享池/兜底池补充了一个");
            ThreadUtils.runInUIThread(() -> {
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "回调有填充[" + succeedLoader.getPositionId() + "]，触发监听");
                if (listener != null) {
                    listener.onAdLoaded();
                }
            });
        } else {
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "瀑布流所有广告组加载失败 PositionID:" + adPositionID);
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "所有分层加载失败，回调无填充");
            ThreadUtils.runInUIThread(() -> {
                if (targetWorker != null) {
                    targetWorker.appendDebugMessage("瀑布流所有广告组加载失败");
                }
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "回调无填充，触发监听");
                if (listener != null) {
                    listener.onAdFailed("瀑布流所有广告组加载失败");
                }
            });
        }
        // Set straight after the listener call is handed to runInUIThread, so any compare entered
        // afterwards treats the result as delivered and returns early.
        hasCallbackSuccess = true;
        if (targetWorker != null) {
            targetWorker.refreshCacheToAdCachePool(cacheKey);
        }
    }

    /**
     * Shared success tail. It runs the subclass hook and markPriceHighest on the winner, then lets
     * checkFromShareAdPool consider a higher-priced cached ad. That is why the winner is read
     * again afterwards, and once more inside the UI task before the listener is told.
     */
    private void onFinalAdSuccess() {
        AdLoader succeedLoader = getSucceedLoader();
        if (succeedLoader != null) {
            if (succeedLoader.isBiddingMode() || succeedLoader.isMultilevelMode()) {
                biddingEcpmMoreThanTheCompare(succeedLoader, compareGroupAdLoader);
            }
            succeedLoader.markPriceHighest();
        }

        String adWinInfo = succeedLoader != null ? "广告[" + succeedLoader.getSceneAdId() + ", " + succeedLoader.getPositionId() + ", " + succeedLoader.getEcpmByProperty() + "]" : "";
        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "实时请求竟胜" + adWinInfo);
        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "开始检查缓存池是否有更高价的缓存");
        uploadAdUnitRequestEvent();

        checkFromShareAdPool(succeedLoader);

        AdLoader succeedLoader1 = getSucceedLoader();
        String adWinInfo1 = succeedLoader1 != null ? "广告[" + succeedLoader1.getSceneAdId() + ", " + succeedLoader1.getPositionId() + ", " + succeedLoader1.getEcpmByProperty() + "]" : "";
        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "回调有填充, " + adWinInfo1);

        ThreadUtils.runInUIThread(() -> {
            AdLoader succeedLoader2 = getSucceedLoader();
            if (targetWorker != null && succeedLoader2 != null) {
                targetWorker.appendDebugMessage("广告源：" + succeedLoader2.getSource().getSourceType());
                targetWorker.appendDebugMessage("策略中的优先级：" + succeedLoader2.getPriorityS());
                targetWorker.appendDebugMessage("优先级中的权重：" + succeedLoader2.getWeightL());
                targetWorker.appendDebugMessage("是否从缓存获取：" + targetWorker.isCacheMode());
                targetWorker.appendDebugMessage("广告源ID：" + succeedLoader2.getPositionId());
            }

            String adPosition = succeedLoader2 != null ? succeedLoader2.getPositionId(): "";
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "回调有填充[" + adPosition + "]，触发监听");
            addRealTimeRequestCacheQuoteCount(succeedLoader2);
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
        hasCallbackSuccess = true;
        if (targetWorker != null) {
            targetWorker.refreshCacheToAdCachePool(cacheKey);
        }
    }

    /**
     * 用来检测竞价广告组和瀑布流 谁赢了
     */
    public void compareCompareGroupECPM() {
        // Non-fill-all comparison. Besides choosing the winner, it requests material for an
        // unfilled S2S winner and returns early. It then relies on checkStatus to deliver when the
        // fill arrives, or on biddingAdLoaderS2SSuccessNoADForceCompare to run it again on
        // failure.
        ThreadUtils.runInUIThread(() -> {
            AdLoader priceHighestAdLoader;
            // After a result has been delivered, a waterfall success that did not win is put into
            // the cache through its own group and the pool is refreshed, so that ad can still be
            // used later.
            if (hasCallbackSuccess) {
                // 竞价或瀑布流，有一个就成功了
                if (compareGroupAdLoader != null) {
                    AdLoader succeedLoader = getSucceedLoader();
                    if (succeedLoader == null || succeedLoader != compareGroupAdLoader) {
                        // 数据已经回调走了
                        // 余下的瀑布流源放入缓存池
                        if (compareGroupAdLoader.getParentAdLoaderStratifyGroup() != null) {
                            compareGroupAdLoader.getParentAdLoaderStratifyGroup().autoPutCache(cacheKey, compareGroupAdLoader);

                            if (compareGroupAdLoader.getTargetWorker() != null) {
                                compareGroupAdLoader.getTargetWorker().refreshCacheToAdCachePool(cacheKey);
                            }
                        }
                    }
                }
                return;
            }

            // Goes ahead on group timeout, on an S2S fill timeout, or once every child's parent
            // has been processed; otherwise the next callback enters again.
            if (!isTimeOut && !s2sLoadADIsTimeOut && !allAdLoaderParentHasProcess()) {
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "竞价广告组所有源还未全部加载");
                return;
            }

            // 找出所有的竞价广告组子位置中，价格最高的那个 子位置
            priceHighestAdLoader = !biddingAdLoaderS2SSuccessNoADForceCompare ? findHighestEcpmAdLoader() : null;

            if (priceHighestAdLoader == null) {
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "当前分层ecpm最高代码位为 null");
            } else {
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "当前分层ecpm最高的代码位 " + priceHighestAdLoader.getPositionId() + "，ecpm " + priceHighestAdLoader.getEcpmByProperty());
            }

            boolean highCompareSucceed = false;
            AdLoader highCompareAdLoader = null;

            // While the waterfall is still running, findHasResultAdLoaderEcpm returns two
            // reference loaders. Bidding wins early if its price is at least the first loader's.
            // If the first loader failed, bidding also wins early when there is no second loader
            // or its price is at least the second's. For example, with a failed first loader at
            // 8.0, a second at 6.0 and a bid of 7.0, bidding wins and the second loader is kept as
            // the reference.
            if (!compareGroupAdLoaderHasLoad) {
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "瀑布流还未有所有代码位填充完回调");

                if (priceHighestAdLoader != null && firstCompareAdLoaderStratifyGroup != null) {
                    CurrentGroupAdLoaderRecord currentGroupAdLoaderRecord = firstCompareAdLoaderStratifyGroup.findHasResultAdLoaderEcpm();

                    AdLoader hasResultAdLoader = currentGroupAdLoaderRecord.hasLoadHighAdLoader;

                    AdLoader lastAdLoader = currentGroupAdLoaderRecord.lastNoHasLoadHighAdLoader;

                    // This block compares getEcpm on both sides, while the later comparisons use
                    // getEcpmByProperty.
                    double compareGroupHighestEcpm = priceHighestAdLoader.getEcpm();

                    if (null != hasResultAdLoader) {
                        double hidHighestEcpm = hasResultAdLoader.getEcpm();
                        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "当前瀑布流已完成加载最高源 " + hasResultAdLoader.getPositionId() + "，ecpm " + hidHighestEcpm);

                        if (compareGroupHighestEcpm >= hidHighestEcpm) {
                            highCompareSucceed = true;
                            highCompareAdLoader = hasResultAdLoader;

                            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + " 竞价组广告源ECPM价值 大于或等于 瀑布流已完成加载最高源ecpm");
                        } else {
                            if (!hasResultAdLoader.loadSucceed) {
                                if (null == lastAdLoader) {
                                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + " 瀑布流已完成加载最高源ecpm无下个源ecpm");
                                    highCompareSucceed = true;
                                } else {
                                    double lastEcpm = lastAdLoader.getEcpm();
                                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "瀑布流已完成加载最高源ecpm下个源ecpm " + lastAdLoader.getPositionId() + "，ecpm " + lastEcpm, 2);

                                    if (compareGroupHighestEcpm >= lastEcpm) {
                                        highCompareSucceed = true;
                                        highCompareAdLoader = lastAdLoader;
                                        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "竞价组广告源ECPM价值 大于或等于 瀑布流已加载最高源ecpm下个源ecpm");
                                    }
                                }
                            }
                        }
                    } else {
                        // When the record has no first loader, the second loader is the only
                        // reference. A bid of 4.0 against 3.5 wins early, while against 4.5 it
                        // waits.
                        if (null != lastAdLoader) {
                            double hidFirstEcpm = lastAdLoader.getEcpm();
                            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "瀑布流首个源ecpm " + lastAdLoader.getPositionId() + "，ecpm " + hidFirstEcpm);

                            if (compareGroupHighestEcpm >= hidFirstEcpm) {
                                highCompareSucceed = true;
                                highCompareAdLoader = lastAdLoader;
                                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "竞价组广告源ECPM价值 大于或等于 瀑布流首个源ecpm");
                            }
                        }
                    }
                }

                // There was no early win, so the method returns and waits for the waterfall to
                // report through update().
                if (!highCompareSucceed) {
                    return;
                }
            }

            if (priceHighestAdLoader != null) {
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "竞价广告组加载成功");

                // judgeGroupEcpm decides whether the bidding leader goes on to the price
                // comparison. In normal mode it does, unless another ad type's fill (helperAdFill)
                // is priced at or above it. In high-eCPM pool mode it does only when no threshold
                // is sent or the leader meets the threshold.
                boolean judgeGroupEcpm = !targetWorker.isFillHighEcpmPoolMode();
                // 如果是高价池添充模式
                if(targetWorker.isFillHighEcpmPoolMode()){
                    Double limitEcpm = targetWorker.getBidLimitEcpmWhenFillHighEcpmPoolMode();
                    // A bid below the threshold is handled as lost. For example, a threshold of
                    // 10.0 with a bid of 9.5 sends loss notices, empties the chain and adopts the
                    // waterfall loader. checkCompareIsFail then either reports failure or
                    // continues with that loader.
                    if(null != limitEcpm && priceHighestAdLoader.getEcpmByProperty() < limitEcpm){
                        // 低于阈值，当作失败，不参与了
                        LogUtils.logw(AD_LOG_TAG, AD_STRATIFY_TAG + "竞价广告组-高价池bidding " + priceHighestAdLoader.positionId + " ecpm 比阈值 "+ targetWorker.getBidLimitEcpmWhenFillHighEcpmPoolMode() + " 低，当作失败并丢弃");
                        dealBiddingAdAsFail(priceHighestAdLoader, priceHighestAdLoader, false);

                        if (checkCompareIsFail()) {
                            return;
                        }
                    }else{
                        // 没有下发门槛值，或不低于阈值，那么判断竞价
                        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "竞价广告组-高价池bidding ECPM价值大于阈值：" + targetWorker.getBidLimitEcpmWhenFillHighEcpmPoolMode(),  isWriteLog);
                        judgeGroupEcpm = true;
                    }
                } else if (helperAdFill != null && helperAdFill.getEcpm() >= priceHighestAdLoader.getEcpmByProperty()) {
                    // 不高于其它广告类型已填充的ecpm，当竞败处理
                    LogUtils.logi("lgsdk_AD_LOAD_MessageCenter", AD_STRATIFY_TAG + "竟价组广告[" + priceHighestAdLoader.getPositionId() + "],ecpm：" + priceHighestAdLoader.getEcpmByProperty() + "小于其它广告类型的已填充ecpm:" + helperAdFill.getEcpm() + "，当竟败处理");
                    // Every bidding loader from the head onward loses to helperAdFill, and
                    // loadSucceed stays true because tryMost is true. The waterfall loader, if
                    // there is one, is placed at the head.
                    dealBiddingAdAsFail(firstAdLoader, helperAdFill, true);
                    judgeGroupEcpm = false;
                }

                if (judgeGroupEcpm) {
                    // Because of the earlier return, reaching this point without an early win
                    // means the waterfall has reported, so this branch runs only when the
                    // waterfall succeeded. An early win or a failed waterfall goes to the else
                    // branch.
                    if (!highCompareSucceed && (!compareGroupAdLoaderHasLoad || !compareAdLoaderFail)) {
                        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "开始对比ECPM -> 竞价组广告源ECPM：" + priceHighestAdLoader.getEcpmByProperty() + ",瀑布流广告源ECPM：" + compareGroupAdLoader.getEcpmByProperty(), isWriteLog);
                        if (priceHighestAdLoader.getEcpmByProperty() >= compareGroupAdLoader.getEcpmByProperty()) {
                            // 竞价组比赢了
                            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "竞价组广告源ECPM价值大于或等于瀑布流广告源", isWriteLog);

                            // 通知竞胜，传入次高价的竞品
                            AdLoader nextMaxEcpmBidAdLoader = findHighestEcpmAdLoader(priceHighestAdLoader);
                            AdLoader comLoader = compareGroupAdLoader;
                            if (nextMaxEcpmBidAdLoader != null && nextMaxEcpmBidAdLoader.getEcpmByProperty() > compareGroupAdLoader.getEcpmByProperty()) {
                                comLoader = nextMaxEcpmBidAdLoader;
                            }
                            priceHighestAdLoader.biddingECPMWin(comLoader);
                            if (priceHighestAdLoader.isBiddingMode() && priceHighestAdLoader.isBiddingModeS2s()) {
                                biddingAdLoaderS2SSuccess = true;
                            }
                            insertFirstAdLoader(priceHighestAdLoader);

                        } else {
                            // 竞价组比输了
                            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "竞价组广告源ECPM价值小于瀑布流广告源");

                            loadSucceed = true;

                            // Even after losing, a bid that meets the high-pool threshold is kept
                            // for the cache. It is removed from the chain and told it won with no
                            // competitor. An S2S bid is then asked for material and tracked by
                            // failForceLoadAdConsiderS2S, while a filled C2S bid goes straight
                            // into the cache.
                            if (targetWorker.isFillHighEcpmPoolMode() && targetWorker.getBidLimitEcpmWhenFillHighEcpmPoolMode() != null) {
                                if (priceHighestAdLoader.getEcpm() >= targetWorker.getBidLimitEcpmWhenFillHighEcpmPoolMode()) {
                                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "竞价组广告源ECPM价值大于阈值：" + targetWorker.getBidLimitEcpmWhenFillHighEcpmPoolMode(), isWriteLog);
                                    stackErrorTrackBuilder.append("call deleteAdLoader in compareCompareGroupECPM() 2; ");
                                    AdLoader bidAdLoader = priceHighestAdLoader;
                                    deleteAdLoader(bidAdLoader, false);

                                    bidAdLoader.biddingECPMWin(null);

                                    if (bidAdLoader.isBiddingModeS2s()) {
                                        if (!bidAdLoader.loadSucceed) {
                                            // 虽然竞败了，但让竞价素材再拉一下，成功后放到缓存池
                                            hasCallbackSuccess = true;
                                            failForceLoadAdConsiderS2S = bidAdLoader;

                                            final AdLoader requestAdLoader = bidAdLoader;
                                            // If no fill arrives within bestWaiting, the timeout is
                                            // only logged; the waterfall result below has already
                                            // been handed out, so no comparison runs again.
                                            timeOutHandler.postDelayed(() -> {
                                                s2sLoadADIsTimeOut = true;
                                                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "S2S竞胜广告位，获取广告源加载失败，失败原因：超时");
                                                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "高价池Bidding 强制拉填充超时，" + requestAdLoader.getPositionId() + "，不再比价", isWriteLog);
                                            }, bestWaiting);

                                            ((ABIDAdLoader) bidAdLoader).loadADWhenS2SSuccess();
                                        }
                                    } else {

                                        // C2S已填充成功的，直接放入缓存池
                                        if (bidAdLoader.loadSucceed) {
                                            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "C2S竞胜广告位，直接添加到缓存池");
                                            autoPutCache(cacheKey, bidAdLoader);
                                            addAdLoadedSuccessCount(bidAdLoader);
                                        }
                                    }
                                }
                            }

                            // The waterfall wins. Its loader is detached from its parent and moved
                            // to the head of this chain before the success tail runs.
                            AdLoader flowAdLoader = compareGroupAdLoader;
                            if (flowAdLoader != null) {
                                AbstractAdLoaderStratifyGroup parent = flowAdLoader.getParentAdLoaderStratifyGroup();
                                if (parent != null) {
                                    stackErrorTrackBuilder.append("call deleteAdLoader in compareCompareGroupECPM() 3; ");
                                    parent.deleteAdLoader(flowAdLoader, false);
                                }
                            }

                            insertFirstAdLoader(flowAdLoader);
                        }
                    } else {
                        // Reached on an early win or when the waterfall failed. The runner-up for
                        // the win notice is the next bidding loader, unless the reference loader
                        // from the early check has a successful result and a higher price than
                        // that loader.
                        if (highCompareSucceed) {
                            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "竞价广告组比价成功", isWriteLog);
                        }

                        if (compareGroupAdLoaderHasLoad && compareAdLoaderFail) {
                            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "对比广告组加载失败", isWriteLog);
                        }

                        // 通知竞胜，传入次高价的竞品
                        AdLoader nextMaxEcpmBidAdLoader = findHighestEcpmAdLoader(priceHighestAdLoader);
                        AdLoader comLoader = nextMaxEcpmBidAdLoader;
                        if (highCompareAdLoader != null && highCompareAdLoader.mHasLoadResult && highCompareAdLoader.loadSucceed
                                && (nextMaxEcpmBidAdLoader == null || highCompareAdLoader.getEcpmByProperty() > nextMaxEcpmBidAdLoader.getEcpmByProperty())) {
                            comLoader = highCompareAdLoader;
                        }

                        priceHighestAdLoader.biddingECPMWin(comLoader);
                        if (priceHighestAdLoader.isBiddingMode() && priceHighestAdLoader.isBiddingModeS2s()) {
                            biddingAdLoaderS2SSuccess = true;
                        }
                        insertFirstAdLoader(priceHighestAdLoader);
                    }
                }
            } else {
                if (checkCompareIsFail()) {
                    return;
                }
            }

            // Sends loss notices to the other bidding loaders and cuts the chain down to the
            // winner. It runs once per group, and only after a winner exists.
            currentBiddingECPMLoss();

            // An S2S winner with no material yet is asked to fill here, and the method returns
            // without calling the listener. checkStatus delivers the result when the fill callback
            // arrives.
            if (biddingAdLoaderS2SSuccess) {
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "S2S竞胜广告位，开始检查拉填充");
                AdLoader succeedLoaderConsiderS2S = getSucceedLoaderConsiderS2S();

                if (succeedLoaderConsiderS2S == null) {
                    if (!loadSucceed) {
                        LogUtils.logw(AD_LOG_TAG, AD_STRATIFY_TAG + "S2S竞胜广告位，超时不去请求填充");
                    }
                } else {
                    // markPriceHighest is applied to the S2S winner only when no other ad type's
                    // fill is priced at or above it.
                    if (helperAdFill == null || helperAdFill.getEcpm() < succeedLoaderConsiderS2S.getEcpmByProperty()) {
                        succeedLoaderConsiderS2S.markPriceHighest();
                    }
                }

                // 防止重复加载
                if (succeedLoaderConsiderS2S instanceof ABIDAdLoader) {
                    ABIDAdLoader s2sSucceedLoader = (ABIDAdLoader) succeedLoaderConsiderS2S;
                    // Only an S2S winner that has not filled yet triggers a fill request. A winner
                    // that is already filled goes on to the normal success tail below.
                    if (s2sSucceedLoader.isBiddingMode() && s2sSucceedLoader.isBiddingModeS2s() && !s2sSucceedLoader.loadSucceed) {

                        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "S2S竞胜广告位，开始真正拉填充", 2);
                        this.finalSucceedLoaderConsiderS2S = s2sSucceedLoader;
                        // Blocks further compares until the fill callback or its timeout arrives.
                        // If nothing comes within bestWaiting, s2sLoadADIsTimeOut is set and the
                        // comparison runs again without the bidding side.
                        hasCallbackSuccess = true;

                        timeOutHandler.postDelayed(() -> {
                            s2sLoadADIsTimeOut = true;
                            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "S2S竞胜广告位，获取广告源加载失败，失败原因：超时");
                            biddingAdLoaderS2SSuccessNoADForceCompare(this.finalSucceedLoaderConsiderS2S);
                        }, bestWaiting);

                        s2sSucceedLoader.loadADWhenS2SSuccess();
                        s2sSucceedLoader.mStatisticsAdBean.setS2sStartRequestMaterialTime(SystemClock.uptimeMillis());
                        return;
                    }
                }
            }

            // Mirrors onFinalAdSuccess, except that this UI task does not call
            // addRealTimeRequestCacheQuoteCount.
            AdLoader succeedLoader = getSucceedLoader();
            if (succeedLoader != null) {
                if (succeedLoader.isBiddingMode() || succeedLoader.isMultilevelMode()) {
                    biddingEcpmMoreThanTheCompare(succeedLoader, compareGroupAdLoader);
                }
                succeedLoader.markPriceHighest();
            }
            uploadAdUnitRequestEvent();

            String adWinInfo = succeedLoader != null ? "广告[" + succeedLoader.getSceneAdId() + ", " + succeedLoader.getPositionId() + ", " + succeedLoader.getEcpmByProperty() + "]" : "";
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "实时请求竟胜" + adWinInfo);
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "开始检查缓存池是否有更高价的缓存", isWriteLog);

            checkFromShareAdPool(succeedLoader);
            AdLoader succeedLoader1 = getSucceedLoader();
            String adWinInfo1 = succeedLoader1 != null ? "广告[" + succeedLoader1.getSceneAdId() + ", " + succeedLoader1.getPositionId() + ", " + succeedLoader1.getEcpmByProperty() + "]" : "";
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "回调有填充, " + adWinInfo1);

            ThreadUtils.runInUIThread(() -> {
                AdLoader succeedLoader2 = getSucceedLoader();
                if (targetWorker != null && succeedLoader2 != null) {
                    targetWorker.appendDebugMessage("广告源：" + succeedLoader2.getSource().getSourceType());
                    targetWorker.appendDebugMessage("策略中的优先级：" + succeedLoader2.getPriorityS());
                    targetWorker.appendDebugMessage("优先级中的权重：" + succeedLoader2.getWeightL());
                    targetWorker.appendDebugMessage("是否从缓存获取：" + targetWorker.isCacheMode());
                    targetWorker.appendDebugMessage("广告源ID：" + succeedLoader2.getPositionId());
                }
                String adPosition = succeedLoader2 != null ? succeedLoader2.getPositionId() : "";
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "回调有填充[" + adPosition + "]，触发监听");
                if (listener != null) {
                    listener.onAdLoaded();
                }
            });
            hasCallbackSuccess = true;
            if (targetWorker != null) {
                targetWorker.refreshCacheToAdCachePool(cacheKey);
            }
        }, false);
    }

    /**
     * 将竞价广告当作竞败处理，改用瀑布流的源
     * @param target 被处理的adloader
     * @param winner 竞胜者
     * @param tryMost 处理后分层是否仍标记为加载成功
     */
    private void dealBiddingAdAsFail(AdLoader target, AdLoader winner, boolean tryMost) {
        // Walks from target to the end of the chain and sends loss notices. S2S loaders always get
        // one, since their price may still be pending, while other bidding loaders get one only
        // with a successful result. The chain is then cleared, loadSucceed is set to tryMost, the
        // S2S flag is dropped and the waterfall loader, if present, is moved to the head.
        AdLoader bidAdLoader = target;
        while (bidAdLoader != null) {
            if (bidAdLoader.isBiddingMode()) {
                // S2S可能还在拉取价格或者填充中，可以进行Bidding竞败
                // 非S2S，那么一定要处于已经返回结果状态，才能进行Bidding竞败
                if(bidAdLoader.isBiddingModeS2s()){
                    bidAdLoader.biddingECPMLoss(winner);
                }else if (bidAdLoader.mHasLoadResult) {
                    if(bidAdLoader.loadSucceed){
                        bidAdLoader.biddingECPMLoss(winner);
                    }
                }
            }
            bidAdLoader = bidAdLoader.getNextLoader();
        }

        clearAdLoader(false);

        loadSucceed = tryMost;
        biddingAdLoaderS2SSuccess = false;

        AdLoader flowAdLoader = compareGroupAdLoader;
        if (flowAdLoader != null) {
            AbstractAdLoaderStratifyGroup parent = flowAdLoader.getParentAdLoaderStratifyGroup();
            if (parent != null) {
                stackErrorTrackBuilder.append("call deleteAdLoader in compareCompareGroupECPM() 1; ");
                parent.deleteAdLoader(flowAdLoader, false);
            }
            insertFirstAdLoader(flowAdLoader);
        }
    }

    /**
     * 单独一个广告位加载成功之后的回调
     *
     * @param currentAdLoader 当前广告位
     */
    @Override
    protected void onAdLoaded(AdLoader currentAdLoader) {
        // The log text is built only when logging is enabled, which skips the String.format call
        // otherwise.
        if (LogUtils.isLogEnable()) {
            String logContent = String.format("%s子位置[%d]，ecpm：%s，id：%s，type：%s 加载成功", AD_STRATIFY_TAG, currentAdLoader.getIndex(), currentAdLoader.curADSourceEcpmPrice, currentAdLoader.getPositionId(), currentAdLoader.getSource().getSourceType());
            LogUtils.logi(AD_LOG_TAG, logContent);
        }
        // stackErrorTrackBuilder is a running trace of callbacks and chain edits, appended to for
        // the whole life of the group. mergeCompareGroupStackString adds the waterfall's trace to
        // it.
        stackErrorTrackBuilder.append("Bidding.onAdLoaded([").append(currentAdLoader.getPositionId()).append(", ").append(currentAdLoader.getWeightL()).append("]); ");
        if (isAllBidAdPutCacheEnable) {
            checkStatusB(currentAdLoader);
        } else {
            checkStatus(currentAdLoader);
        }
        // Unit reporting is attempted unless the group has timed out while the waterfall has not
        // reported. uploadAdUnitRequestEvent applies its own checks after that.
        if (!isTimeOut || compareGroupAdLoaderHasLoad) {
            uploadAdUnitRequestEvent();
        }
        fixBidAutoStatistics(currentAdLoader);
    }

    @Override
    public AdLoader getSucceedLoader(boolean fromCache) {
        if (loadSucceed) {
            if (firstAdLoader != null) {
                return firstAdLoader.getSucceedLoader();
            } else {
                if (fromCache) {
                    AdLoader retryCache = autoGetCache(false);
                    if (retryCache != null) {
                        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "重新从缓存获取成功，" + retryCache.getPositionId(), isWriteLog);
                        insertFirstAdLoader(retryCache);

                        return getSucceedLoader();
                    }
                }
            }
        }
        return null;
    }

    /**
     * @return 考虑S2S的竞胜广告位
     */
    public AdLoader getSucceedLoaderConsiderS2S() {
        if (loadSucceed) {
            if (firstAdLoader != null) {
                return firstAdLoader.getSucceedLoaderConsiderS2S();
            }
        }
        return null;
    }

    /**
     * Entry point for an S2S price result. After the group timeout, the price is forced to 0
     * before the status checks so the late bid cannot lead. Load mode 2 is removed only after
     * those checks have run.
     */
    protected void biddingS2SGetPriceSuccess(AdLoader currentAdLoader) {

        if (isTimeOut) {
            currentAdLoader.setCurADSourceEcpmPrice((double) 0);
        }

        // 价格拿回来，也表示，与这个广告位所在的父位置无关了
        currentAdLoader.markParentHasProcess();

        fixBidAutoStatistics(currentAdLoader);
        if (isAllBidAdPutCacheEnable) {
            checkStatusB(currentAdLoader);
        } else {
            checkStatus(currentAdLoader);
        }
        if (isTimeOut) {
            currentAdLoader.removeLoadMode(2);
        }
    }

    /**
     * @return S2S已拿到价格且未回调填充结果，或已加载成功
     */
    protected boolean biddingAdLoaderLoadSucceed(AdLoader currentAdLoader) {
        boolean isS2S = currentAdLoader.isBiddingMode() && currentAdLoader.isBiddingModeS2s();
        if (isS2S && currentAdLoader.isBiddingStatusS2sGetPriceSuccess() && !currentAdLoader.hasCallBackADLoadORADFailed) {
            return true;
        }
        return currentAdLoader.mHasLoadResult && currentAdLoader.loadSucceed;
    }

    /**
     * True when each examined loader has a result, or is an S2S loader whose fill timed out (map
     * value true). A loader still waiting for its fill (map value false) counts as pending. An
     * empty chain gives true.
     */
    protected boolean isAllAdHasResult() {
        AdLoader adLoader = this.firstAdLoader;

        int loopLevel = MAX_LOOP_LEVEL;
        while (adLoader != null && loopLevel > 0) {
            Boolean hasContinueLoadHighestADLoader = s2sLoadingAdLoaders.get(adLoader);
            boolean continueFlag = adLoader.isBiddingModeS2s() && Boolean.TRUE.equals(hasContinueLoadHighestADLoader);
            if (!adLoader.mHasLoadResult && !continueFlag) {
                return false;
            } else {
                loopLevel--;
            }
            adLoader = adLoader.getNextLoader();
        }
        return true;
    }

    /**
     * @param currentAdLoader 当前广告位 (可能是C2S、S2S、无价格竞价，无法区分)
     */
    protected void checkStatus(AdLoader currentAdLoader) {
        if (adLoadersIsEmpty()) {
            return;
        }

        // 给竞胜广告位拉填充的结果
        if (finalSucceedLoaderConsiderS2S != null && currentAdLoader == finalSucceedLoaderConsiderS2S) {
            // 如果是拉填充超时
            if (s2sLoadADIsTimeOut) {
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "分层S2S拉取填充超时，临时保存一下，不放缓存池", isWriteLog);
                // A winner's fill that arrives after its timeout is kept only in timeoutList and
                // is not delivered or cached here.
                if (currentAdLoader.isBiddingMode() && currentAdLoader.isBiddingModeS2s() && currentAdLoader.loadSucceed) {
                    timeoutList.add(currentAdLoader);
                }
                return;
            }

            if (currentAdLoader.isBiddingMode() && currentAdLoader.isBiddingModeS2s()) {
                // Cancels the fill timeout, together with everything else on this handler, before
                // the winner is delivered.
                timeOutHandler.removeCallbacksAndMessages(null);
                if (currentAdLoader.loadSucceed) {
                    addAdLoadedSuccessCount(currentAdLoader);

                    biddingEcpmMoreThanTheCompare(currentAdLoader, compareGroupAdLoader);

                    AdLoader succeedLoader = getSucceedLoader();
                    String adWinInfo = succeedLoader != null ? "广告[" + succeedLoader.getSceneAdId() + ", " + succeedLoader.getPositionId() + ", " + succeedLoader.getEcpmByProperty() + "]" : "";
                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "实时请求竟胜" + adWinInfo);
                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "开始检查缓存池是否有更高价的缓存", isWriteLog);

                    checkFromShareAdPool(succeedLoader);
                    AdLoader succeedLoader1 = getSucceedLoader();
                    String adWinInfo1 = succeedLoader1 != null ? "广告[" + succeedLoader1.getSceneAdId() + ", " + succeedLoader1.getPositionId() + ", " + succeedLoader1.getEcpmByProperty() + "]" : "";
                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "回调有填充 " + adWinInfo1);

                    ThreadUtils.runInUIThread(() -> {
                        if (targetWorker != null) {
                            AdLoader succeedLoader2 = getSucceedLoader();
                            if (succeedLoader2 != null) {
                                targetWorker.appendDebugMessage("广告源：" + succeedLoader2.getSource().getSourceType());
                                targetWorker.appendDebugMessage("策略中的优先级：" + succeedLoader2.getPriorityS());
                                targetWorker.appendDebugMessage("优先级中的权重：" + succeedLoader2.getWeightL());
                                targetWorker.appendDebugMessage("是否从缓存获取：" + targetWorker.isCacheMode());
                                targetWorker.appendDebugMessage("广告源ID：" + succeedLoader2.getPositionId());
                            }

                        }
                        if (listener != null) {
                            AdLoader adLoader = getSucceedLoader();
                            String adPosition = adLoader != null ? adLoader.getPositionId() : "";
                            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "回调有填充[" + adPosition + "]，触发监听");
                            listener.onAdLoaded();
                        }
                    });
                    hasCallbackSuccess = true;
                    if (targetWorker != null) {
                        targetWorker.refreshCacheToAdCachePool(cacheKey);
                    }
                    return;

                } else {
                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "S2S竞胜广告位，获取广告源加载失败，positionId：" + finalSucceedLoaderConsiderS2S.getPositionId());
                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "positionId：" + finalSucceedLoaderConsiderS2S.getPositionId(), isWriteLog);
                    // The winner's fill failed, so the winner is dropped and the comparison runs
                    // again without bidding. Execution then continues into the checks below.
                    biddingAdLoaderS2SSuccessNoADForceCompare(finalSucceedLoaderConsiderS2S);
                }
            }
        }

        //处置高于阈值但竞败后强制拉填充的竞价广告
        if (failForceLoadAdConsiderS2S != null && currentAdLoader == failForceLoadAdConsiderS2S) {
            // The forced fill is handled only here and never reaches the comparison. On success
            // the timeOutHandler tasks are cancelled and the ad is cached. On failure
            // failForceLoadAdConsiderS2S stays set.
            if (currentAdLoader.loadSucceed) {
                timeOutHandler.removeCallbacksAndMessages(null);

                autoPutCache(cacheKey, currentAdLoader);

                failForceLoadAdConsiderS2S = null;
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "高价池Bidding 竟价失败，但高于阈值，强制拉填充成功", isWriteLog);
            } else {
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "高价池Bidding 竟价失败，但高于阈值，强制拉填充【失败】", isWriteLog);
            }
            return;
        }

        // Nothing is compared after the timeout. A late S2S price is only recorded as a finished
        // request with code 500.
        if (isTimeOut) {
            boolean isS2S = currentAdLoader.isBiddingModeS2s();
            if (isS2S && currentAdLoader.isBiddingStatusS2sGetPriceSuccess() && !currentAdLoader.mHasLoadResult) {

                long finishTime = SystemClock.uptimeMillis();
                currentAdLoader.getStatisticsAdBean().setFinishRequestTime(finishTime);
                if (currentAdLoader.isBiddingModeS2s()) {
                    currentAdLoader.getStatisticsAdBean().setS2sRequestPriceTime(finishTime);
                }
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "S2S获取价格成功但超时，不处理");
                StatisticsHelp.adSourceRequestStatistic(currentAdLoader.getStatisticsAdBean(), 500, "S2S获取价格超时");
            } else {
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "分层超时，不处理");
            }

            // Once the waterfall has reported, checkAndUploadUnitWhenFail gets a chance to report
            // for the timed-out group.
            if (compareGroupAdLoaderHasLoad) {
                checkAndUploadUnitWhenFail();
            }

        } else {
            // 只有当父位置所有广告都拿到结果的时候，才去比价
            if (biddingAdLoaderLoadSucceed(currentAdLoader)) {
                if (currentAdLoader.loadSucceed) {
                    addAdLoadedSuccessCount(currentAdLoader);
                }


                // 把当前ecpm最高的竞价广告插到第一位
                AdLoader currentMaxEcpmAdLoader = findHighestEcpmAdLoader();
                if (currentMaxEcpmAdLoader != null) {
                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "当前已加载完的 代码位 中挑选出ecpm最高的 代码位" + currentMaxEcpmAdLoader.getPositionId() + ", ecpm : " + currentMaxEcpmAdLoader.getEcpmByProperty(), 2);
                    stackErrorTrackBuilder.append("call deleteAdLoader in checkStatus(); ");
                    deleteAdLoader(currentMaxEcpmAdLoader, false);
                    insertFirstAdLoader(currentMaxEcpmAdLoader);
                }

                // The comparison runs only when every parent has been processed. loadSucceed is
                // raised only if a leader exists; if not, compareCompareGroupECPM may still fall
                // back to the waterfall.
                if (allAdLoaderParentHasProcess()) {
                    timeOutHandler.removeCallbacksAndMessages(null);

                    if (currentMaxEcpmAdLoader != null) {
                        loadSucceed = true;
                    }
                    compareCompareGroupECPM();
                } else {
                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "分层当中所有价值ecpm广告还未加载成功");
                }
            } else {
                // The current loader is not a candidate, but if every parent is processed and
                // another loader succeeded, the comparison starts now.
                if (allAdLoaderParentHasProcess() && firstAdLoaderHasLoadSuccess()) {
                    // 所有广告位都处理完，且已有加载成功的广告，开始比价
                    timeOutHandler.removeCallbacksAndMessages(null);

                    loadSucceed = true;
                    compareCompareGroupECPM();
                    return;
                }

                // Every loader finished without success and no priced S2S loader is waiting. The
                // chain is cleared and the strategy decides the next step.
                if (allAdLoaderLoadErrorConsiderS2S()) {
                    timeOutHandler.removeCallbacksAndMessages(null);
                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "全部加载失败");
                    clearAdLoader(true);
                    loadNext();
                }
            }
        }
    }

    /**
     * 被关键词屏蔽的广告，通知竞败
     * @param currentAdLoader 当前广告位
     */
    private void checkFailByMaskKeywords(AdLoader currentAdLoader) {
        if (currentAdLoader.isSkipByMaskKeywords()) {
            AdLoader highestCompeteAdLoader = getSucceedLoaderConsiderS2S();
            if (highestCompeteAdLoader != null && highestCompeteAdLoader.getEcpmByProperty() >= currentAdLoader.getEcpmByProperty()) {
                currentAdLoader.biddingECPMLoss(highestCompeteAdLoader);
            } else {
                currentAdLoader.biddingECPMLoss(currentAdLoader);
            }
        }
    }

    /**
     * 全部竞价广告拉填充模式下的状态检查
     *
     * @param currentAdLoader 当前广告位 (可能是C2S、S2S、无价格竞价，无法区分)
     */
    protected void checkStatusB(AdLoader currentAdLoader) {

        if (adLoadersIsEmpty()) {
            return;
        }

        // null means the loader is not tracked, false means its fill is pending, and true means
        // its fill timed out.
        Boolean hasContinueLoadHighestADLoader = s2sLoadingAdLoaders.get(currentAdLoader);

        // 填充超时后才回来的成功源，直接放缓存池
        if (currentAdLoader.loadSucceed) {
            boolean needOperation = false;
            // A fill that arrives after its S2S fill timeout, or a C2S or multi-level success
            // after the group timeout, is removed from the chain and cached. The pool is refreshed
            // only if a result was already delivered.
            if (currentAdLoader.isBiddingModeS2s() && Boolean.TRUE.equals(hasContinueLoadHighestADLoader)) {
                // S2S拉填充已超时
                s2sLoadingAdLoaders.remove(currentAdLoader);
                needOperation = true;
            } else if (currentAdLoader.isBiddingMode() || currentAdLoader.isMultilevelMode()) {
                // C2S 或者 多阶，且分层已超时
                if (isTimeOut) {
                    needOperation = true;
                }
            }

            if (needOperation) {
                LogUtils.logw(AD_LOG_TAG, AD_LOG_TAG + "，单个广告加载超时：" + currentAdLoader.getPositionId());
                stackErrorTrackBuilder.append("call deleteAdLoader in checkStatusB() 1; ");
                deleteAdLoader(currentAdLoader);
                autoPutCache(cacheKey, currentAdLoader);
                if (hasCallbackSuccess && targetWorker != null) {
                    targetWorker.refreshCacheToAdCachePool(cacheKey);
                }
                return;
            }
        }

        if (isTimeOut) {
            // S2S拿到了价格，但分层已超时
            boolean onlyS2sTimeout = currentAdLoader.isBiddingModeS2s() && currentAdLoader.isBiddingStatusS2sGetPriceSuccess() && !s2sLoadingAdLoaders.containsKey(currentAdLoader);
            if (onlyS2sTimeout) {
                long finishTime = SystemClock.uptimeMillis();
                currentAdLoader.getStatisticsAdBean().setFinishRequestTime(finishTime);
                if (currentAdLoader.isBiddingModeS2s()) {
                    currentAdLoader.getStatisticsAdBean().setS2sRequestPriceTime(finishTime);
                }
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "S2S获取价格成功但超时，不处理");
                StatisticsHelp.adSourceRequestStatistic(currentAdLoader.getStatisticsAdBean(), 500, "S2S获取价格超时");
            } else {
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "分层超时，不处理");
            }

            checkAndUploadUnitWhenFail();
            return;
        }

        if(targetWorker.isFillHighEcpmPoolMode()){

            // 如果该层的广告源是竞价模式
            if(currentAdLoader.isBiddingMode()){

                // 低于高价池阈值的，当作失败，不请求填充
                Double thresholdEcpm = targetWorker.getBidLimitEcpmWhenFillHighEcpmPoolMode();
                double ecpm = currentAdLoader.getEcpmByProperty();
                // Marks the bid as a finished failure, which skips the S2S fill request below
                // because that request needs hasCallBackADLoadORADFailed to be false. It also
                // keeps the bid out of the candidates. The loss is reported with code 515 only
                // when a price was obtained; for example, a threshold of 10.0 drops a 9.5 bid.
                if(thresholdEcpm != null && ecpm < thresholdEcpm){
                    currentAdLoader.mHasLoadResult = true; //标识有结果
                    currentAdLoader.loadSucceed = false; // 当作填充失败
                    currentAdLoader.hasCallBackADLoadORADFailed = true; // 标识填充出结果

                    LogUtils.logw(AD_LOG_TAG, "高价池[" + getAdPositionID()+"]Bidding代码位["+currentAdLoader.getPositionId()+"],ecpm：" + ecpm +", 小于服务器阈值："+ thresholdEcpm+", 直接丢弃，不请求填充");

                    // 手动调用，上报失败
                    if (currentAdLoader.isBiddingStatusS2sGetPriceSuccess()) {
                        currentAdLoader.loadFailStat(515, "bid竟胜但低于门槛值");
                    }
                }
            }
        }

        // The strategy is notified each time a callback finds every parent processed, which can
        // happen more than once per round.
        if (allAdLoaderParentHasProcess()) {
            timeOutHandler.removeCallbacksAndMessages(null);
            loadStrategy.onAllAdLoaderParentHasProcess();
        }

        // First price callback of an unfilled S2S bid. The bid is registered as loading (false),
        // its own timeout is posted on timeOutHandlerB and material is requested. The loader's
        // next callback takes the else branch.
        if (!s2sLoadingAdLoaders.containsKey(currentAdLoader) &&
                (currentAdLoader instanceof ABIDAdLoader && currentAdLoader.isBiddingMode() && currentAdLoader.isBiddingModeS2s()
                        && !currentAdLoader.loadSucceed && !currentAdLoader.hasCallBackADLoadORADFailed)) {

            s2sLoadingAdLoaders.put(currentAdLoader, false);
            postS2sLoadingTimeoutRunnable(currentAdLoader);
            LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + " 竟价组广告：" + currentAdLoader.getSceneAdId() + ", 代码位：" + currentAdLoader.getPositionId() + "开始拉填充");
            ((ABIDAdLoader) currentAdLoader).loadADWhenS2SSuccess();
            currentAdLoader.mStatisticsAdBean.setS2sStartRequestMaterialTime(SystemClock.uptimeMillis());
        } else {
            LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + " 竟价组广告：" + currentAdLoader.getSceneAdId() + ", 代码位：" + currentAdLoader.getPositionId() + " 填充有结果(成功、失败或超时)");
            // Cancels only this loader's fill timeout, because the message object has to match the
            // loader.
            timeOutHandlerB.removeMessages(WHAT_S2S_FILL_TIME_OUT, currentAdLoader);
            // 能走到这就表示，广告位拿价格和拿广告已经结束了
            s2sLoadingAdLoaders.remove(currentAdLoader);

            // A filled ad is removed, cached and added back, so it stays in the chain as a
            // candidate while its cache entry exists.
            if (biddingAdLoaderLoadSucceed(currentAdLoader)) {
                if (currentAdLoader.loadSucceed) {

                    addAdLoadedSuccessCount(currentAdLoader);

                    stackErrorTrackBuilder.append("call deleteAdLoader in checkStatusB() 2; ");
                    deleteAdLoader(currentAdLoader, false);
                    autoPutCache(cacheKey, currentAdLoader);
                    stackErrorTrackBuilder.append("call addAdLoader in checkStatusB() 1; ");
                    addAdLoader(currentAdLoader);
                }

                // 把当前ecpm最高的竞价广告插到第一位
                AdLoader currentMaxEcpmAdLoader = findHighestEcpmAdLoaderB();
                if (currentMaxEcpmAdLoader != null) {
                    currentMaxEcpmAdLoader.setParentAdLoaderStratifyGroup(this);
                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "当前已加载完的 代码位 中挑选出ecpm最高的 代码位 " + currentMaxEcpmAdLoader.getPositionId() + ", ecpm : " + currentMaxEcpmAdLoader.getEcpmByProperty());
                    // Once a result has been delivered, the chain order is left untouched so that
                    // the delivered head is not replaced.
                    if (!hasCallbackSuccess) {
                        stackErrorTrackBuilder.append("call deleteAdLoader in checkStatusB() 3; ");
                        deleteAdLoader(currentMaxEcpmAdLoader, false);
                        insertFirstAdLoader(currentMaxEcpmAdLoader);
                    }
                }

                // The comparison runs only when every examined loader has a result or an expired
                // fill. loadSucceed is raised only when a filled leader exists.
                if (isAllAdHasResult()) {
                    timeOutHandler.removeCallbacksAndMessages(null);

                    if (currentMaxEcpmAdLoader != null) {
                        loadSucceed = true;
                        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + currentMaxEcpmAdLoader.getPositionId() + "，" + currentMaxEcpmAdLoader.getSource().getSourceType() + " 竟价组内部胜利，开始比价");
                    }
                    compareCompareGroupECPM_B();
                } else {
                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "分层当中所有价值ecpm广告还未加载成功");
                }
            } else {
                // The current loader is not a candidate. The comparison still runs if all results
                // are in and some other loader filled.
                if (isAllAdHasResult()) {
                    AdLoader firstGetMaxEcpmAdLoader = findHighestEcpmAdLoaderB();
                    if (firstGetMaxEcpmAdLoader != null) {
                        timeOutHandler.removeCallbacksAndMessages(null);

                        loadSucceed = true;
                        compareCompareGroupECPM_B();
                        return;
                    }
                }
                // Every examined loader finished without success, so the strategy's all-failed
                // handling runs.
                if (allAdLoaderLoadErrorConsiderS2SB()) {
                    timeOutHandler.removeCallbacksAndMessages(null);
                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "全部加载失败");
                    loadStrategy.onAllAdLoaderLoadError();
                }
            }
        }
    }

    /**
     * S2S拉填充超时检测
     */
    private void postS2sLoadingTimeoutRunnable(AdLoader adLoader) {
        // The message carries the loader as obj so it can be cancelled for that loader alone. It
        // fires after bestWaiting.
        Message timeOutMessa = Message.obtain(timeOutHandlerB, WHAT_S2S_FILL_TIME_OUT, adLoader);
        long delayMillis = bestWaiting;
        timeOutHandlerB.sendMessageDelayed(timeOutMessa, delayMillis);
    }

    /**
     * Drops the loader whose fill failed or timed out, reopens delivery by clearing
     * hasCallbackSuccess and loadSucceed, and runs the current mode's comparison again. In
     * compareCompareGroupECPM the raised flag keeps the bidding side out.
     */
    private void biddingAdLoaderS2SSuccessNoADForceCompare(AdLoader loadAdLoader) {
        if (loadAdLoader != null) {
            stackErrorTrackBuilder.append("call deleteAdLoader in biddingAdLoaderS2SSuccessNoADForceCompare(); ");
            deleteAdLoader(loadAdLoader);
        }

        hasCallbackSuccess = false;
        loadSucceed = false;
        biddingAdLoaderS2SSuccessNoADForceCompare = true;

        if (isAllBidAdPutCacheEnable) {
            compareCompareGroupECPM_B();
        } else {
            compareCompareGroupECPM();
        }
    }

    /**
     * True when at least one loader counts as a candidate under biddingAdLoaderLoadSucceed,
     * including a priced S2S loader whose fill is still pending.
     */
    protected boolean firstAdLoaderHasLoadSuccess() {
        AdLoader firstGetMaxEcpmAdLoader = findHighestEcpmAdLoader();
        return firstGetMaxEcpmAdLoader != null;
    }

    /**
     * Any priced S2S loader counts as unfinished, because its fill may still come. Otherwise the
     * result is true only when every loader has a result and none succeeded. An empty chain gives
     * true.
     */
    private boolean allAdLoaderLoadErrorConsiderS2S() {
        AdLoader adLoader = this.firstAdLoader;
        while (adLoader != null) {
            if (adLoader.isBiddingMode() && adLoader.isBiddingModeS2s() && adLoader.isBiddingStatusS2sGetPriceSuccess()) {// S2S竞价时，只要价格成功了，就认为没结束
                return false;
            }
            if (!adLoader.mHasLoadResult) {
                // 只要有广告位没加载完，那么就认为竞价组还是在拿数据
                return false;
            }
            if (adLoader.loadSucceed) {
                // 只要有广告位加载成功了，就不是全部失败
                return false;
            }
            adLoader = adLoader.getNextLoader();
        }

        return true;
    }

    /**
     * Unlike allAdLoaderLoadErrorConsiderS2S, a priced S2S loader does not block the answer on its
     * own; only the result flags count, for at most 25 nodes. An empty chain gives true.
     */
    private boolean allAdLoaderLoadErrorConsiderS2SB() {
        AdLoader adLoader = this.firstAdLoader;
        int loopLevel = MAX_LOOP_LEVEL;

        while (adLoader != null && loopLevel > 0) {

            if (!adLoader.mHasLoadResult) {
                // 只要有广告位没加载完，那么就认为竞价组还是在拿数据
                return false;
            }
            if (adLoader.loadSucceed) {
                // 只要有广告位加载成功了，就不是全部失败
                return false;
            }

            loopLevel--;
            adLoader = adLoader.getNextLoader();
        }

        return true;
    }

    /**
     * 找到当前竞价广告组中 最优的 子广告位
     */
    private AdLoader findHighestEcpmAdLoader() {
        AdLoader highestAdLoader = null;

        if (firstAdLoader == null) {
            return null;
        }

        AdLoader adLoader = this.firstAdLoader;
        while (adLoader != null) {
            // 只比较S2S已拿到价格或已加载成功的广告位
            if (biddingAdLoaderLoadSucceed(adLoader)) {
                if ((highestAdLoader == null && adLoader.curADSourceEcpmPrice != null)
                        || ((adLoader.curADSourceEcpmPrice != null) && (adLoader.curADSourceEcpmPrice > highestAdLoader.curADSourceEcpmPrice))) {
                    highestAdLoader = adLoader;
                }
            }
            adLoader = adLoader.getNextLoader();
        }
        return highestAdLoader;
    }

    /**
     * 要求该位置加载成功
     */
    protected AdLoader findHighestEcpmAdLoaderB() {
        AdLoader highestAdLoader = null;

        if (firstAdLoader == null) {
            return null;
        }

        AdLoader adLoader = this.firstAdLoader;
        int loopLevel = MAX_LOOP_LEVEL;
        while (adLoader != null && loopLevel > 0) {
            if (biddingAdLoaderLoadSucceed(adLoader) && adLoader.mHasLoadResult && adLoader.loadSucceed) {
                if ((highestAdLoader == null && adLoader.curADSourceEcpmPrice != null)
                        || ((adLoader.curADSourceEcpmPrice != null) && (adLoader.curADSourceEcpmPrice > highestAdLoader.curADSourceEcpmPrice))) {
                    highestAdLoader = adLoader;
                }
            }

            loopLevel--;
            adLoader = adLoader.getNextLoader();
        }
        return highestAdLoader;
    }

    /**
     * 找到除入参的其他广告元素中最优的（ecpm最大的）
     */
    private AdLoader findHighestEcpmAdLoader(AdLoader priceHighestAdLoader) {
        AdLoader highestAdLoader = null;

        if (firstAdLoader == null) {
            return null;
        }

        AdLoader adLoader = this.firstAdLoader;

        while (adLoader != null) {
            if (adLoader == priceHighestAdLoader) {
                // 跳过入参本身
            } else if (adLoader.isBiddingMode() && adLoader.isBiddingModeS2s()) {
                if ((highestAdLoader == null && adLoader.curADSourceEcpmPrice != null)
                        || ((adLoader.curADSourceEcpmPrice != null) && (adLoader.curADSourceEcpmPrice > highestAdLoader.curADSourceEcpmPrice))) {
                    highestAdLoader = adLoader;
                }
            } else {
                if (adLoader.mHasLoadResult && adLoader.loadSucceed) {
                    if ((highestAdLoader == null && adLoader.curADSourceEcpmPrice != null)
                            || ((adLoader.curADSourceEcpmPrice != null) && (adLoader.curADSourceEcpmPrice > highestAdLoader.curADSourceEcpmPrice))) {
                        highestAdLoader = adLoader;
                    }
                }
            }

            adLoader = adLoader.getNextLoader();
        }
        return highestAdLoader;
    }

    /**
     * 竞胜之后，回调竟品竞败
     * 竟胜的判定包含S2S和C2S
     */
    private void currentBiddingECPMLoss() {
        if (!hasCallCurrentBiddingECPMLoss) {
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "分层开始通知源执行回调媒体", 2);
            if (firstAdLoader != null) {
                AdLoader succeedLoader = getSucceedLoaderConsiderS2S();
                if (succeedLoader != null) {
                    AdLoader currentAdLoader = this.firstAdLoader;

                    while (currentAdLoader != null) {
                        if (currentAdLoader != succeedLoader) {
                            if (currentAdLoader.isBiddingMode()) {
                                if (currentAdLoader.isBiddingModeS2s()) {
                                    currentAdLoader.biddingECPMLoss(succeedLoader);
                                } else if (currentAdLoader.mHasLoadResult && currentAdLoader.loadSucceed) {
                                    currentAdLoader.biddingECPMLoss(succeedLoader);
                                }
                            }
                        }
                        currentAdLoader = currentAdLoader.getNextLoader();
                    }

                    clearAdLoader(false);
                    insertFirstAdLoader(succeedLoader);

                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "分层通知源执行回调媒体结束");
                    hasCallCurrentBiddingECPMLoss = true;
                }
            }
        }
    }

    /**
     * 单独一个广告位加载失败之后的回调
     *
     * @param currentAdLoader 当前广告位
     */
    @Override
    protected void onAdFailed(AdLoader currentAdLoader) {
        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "子位置[" + currentAdLoader.getIndex() + "]，" + currentAdLoader.getPositionId() + " 加载失败");
        stackErrorTrackBuilder.append("Bidding.onAdFailed([").append(currentAdLoader.getPositionId()).append(", ").append(currentAdLoader.getWeightL()).append("]); ");
        if (isAllBidAdPutCacheEnable) {
            checkStatusB(currentAdLoader);
            // 被关键词屏蔽的广告做竞败处理
            checkFailByMaskKeywords(currentAdLoader);
        } else {
            checkStatus(currentAdLoader);
        }

        if (!isTimeOut || compareGroupAdLoaderHasLoad) {
            uploadAdUnitRequestEvent();
        }
    }

    @Override
    protected void uploadAdUnitRequestEvent() {
        if (isAllBidAdPutCacheEnable) {
            uploadAdUnitRequestEventB();
            return;
        }

        if (compareAdLoaderStratifyGroup == null) {
            if (!isTimeOut && !compareGroupAdLoaderHasLoad) {
                LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "对比组为空且还没加载完，不上报Unit", 2);
                return;
            }
        } else {
            if (!compareGroupAdLoaderHasLoad) {
                LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "对比广告组还未有结果，先不上报Unit", 2);
                return;
            }

            if (!compareAdLoaderStratifyGroup.isTimeOut && !compareAdLoaderStratifyGroup.allAdLoaderParentHasProcess()) {
                LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "对比广告组还未全部加载完，先不上报Unit", 2);
                return;
            }
        }

        // With an S2S winner, the report goes out after delivery as soon as a winner exists.
        // Otherwise it waits, unless a forced recompare has already excluded bidding.
        if (biddingAdLoaderS2SSuccess) {
            if (hasCallbackSuccess && getSucceedLoader() != null) {
                LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "回调出去后，上报Unit", 2);
                getTargetWorker().uploadAdUnitRequestEvent(this.sessionId);
                return;
            } else if (!biddingAdLoaderS2SSuccessNoADForceCompare) {
                LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "s2s竞价成功，还在获取填充中，不上报Unit", 2);
                return;
            }
        }

        if (isTimeOut || allAdLoaderParentHasProcess()) {
            LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "保底逻辑，上报Unit");
            getTargetWorker().uploadAdUnitRequestEvent(this.sessionId);
        } else {
            LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "Bidding 还有价格正在获取中，不上报Unit", 2);
        }
    }

    /**
     * Fill-all reporting happens once both sides are finished: bidding by timeout or complete
     * results, and the waterfall by the three conditions below.
     */
    private void uploadAdUnitRequestEventB() {
        boolean biddingGroupHasResult = isTimeOut || isAllAdHasResult();
        boolean compareGroupHasResult;

        // The waterfall counts as finished when none was set, when it reported without a group, or
        // when its group processed every parent or timed out.
        boolean notSetCompareGroup = firstCompareAdLoaderStratifyGroup == null;
        boolean emptyCompareGroup = compareGroupAdLoaderHasLoad && compareAdLoaderStratifyGroup == null;
        boolean compareGroupComplete = compareAdLoaderStratifyGroup != null &&
                (compareAdLoaderStratifyGroup.allAdLoaderParentHasProcess() ||
                        compareAdLoaderStratifyGroup.isTimeOut);

        compareGroupHasResult = notSetCompareGroup || emptyCompareGroup || compareGroupComplete;

        LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "检查是否可以上报Unit，Bidding组是否已完成：" + biddingGroupHasResult + ", 瀑布流是否已完成：" + compareGroupHasResult, 2);

        if (biddingGroupHasResult && compareGroupHasResult) {
            getTargetWorker().uploadAdUnitRequestEvent(this.sessionId);
        }
    }

    /**
     * @param abstractAdLoaderStratifyGroup 瀑布流
     */
    public void setFirstCompareGroupAdLoader(AbstractAdLoaderStratifyGroup abstractAdLoaderStratifyGroup) {
        this.firstCompareAdLoaderStratifyGroup = abstractAdLoaderStratifyGroup;
    }

    public AbstractAdLoaderStratifyGroup getFirstCompareAdLoaderStratifyGroup() {
        return firstCompareAdLoaderStratifyGroup;
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof ObserverMessage) {
            ObserverMessage observerMessage = (ObserverMessage) arg;
            String noticeType = observerMessage.type;
            if ("UPLOAD_AD_UNIT_REQUEST_EVENT_TYPE".equals(noticeType)) {
                if (isAllBidAdPutCacheEnable) {
                    compareCompareGroupECPM_B();
                } else {
                    compareCompareGroupECPM();
                }
                uploadAdUnitRequestEvent();

            } else if ("COMPARE_BIDDING_GROUP_ECPM_TYPE".equals(noticeType)) {
                mergeCompareGroupStackString(observerMessage.abstractAdLoaderCompareBiddingStratifyGroup);
                compareBiddingGroupECPM(observerMessage.abstractAdLoaderCompareBiddingStratifyGroup);
            } else if ("COMPARE_GROUP_LOAD_NEXT".equals(noticeType)) {
                LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "收到瀑布流开始加载下一层的事件，当前最低Ecpm为：" + observerMessage.waterfallLevelLowestEcpm);
                ThreadUtils.runInUIThread(() -> {
                    onCompareGroupLoadNext(observerMessage.waterfallLevelLowestEcpm);
                });
            } else if ("COMPARE_GROUP_COMPARE_ECPM".equals(noticeType)) {
                LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "收到瀑布流发过来的比价请求");

                if (isAllBidAdPutCacheEnable) {
                    compareCompareGroupECPM_B();
                } else {
                    compareCompareGroupECPM();
                }
            }
        }
    }

    /**
     * Records the waterfall outcome, where a null group or a group without a winner counts as
     * failed. The comparison runs at once only if bidding has finished or timed out; otherwise a
     * later bidding callback triggers it.
     */
    private void compareBiddingGroupECPM(AbstractAdLoaderCompareBiddingStratifyGroup abstractAdLoaderCompareBiddingStratifyGroup) {
        compareAdLoaderStratifyGroup = abstractAdLoaderCompareBiddingStratifyGroup;
        compareGroupAdLoaderHasLoad = true;
        if (compareAdLoaderStratifyGroup == null) {
            compareAdLoaderFail = true;
        } else {
            compareGroupAdLoader = compareAdLoaderStratifyGroup.getSucceedLoader();
            compareAdLoaderFail = compareGroupAdLoader == null;
        }

        if (allAdLoaderParentHasProcess() || isTimeOut) {
            if (isAllBidAdPutCacheEnable) {
                compareCompareGroupECPM_B();
            } else {
                compareCompareGroupECPM();
            }
        } else {
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "竞价广告组所有源还未全部拿到价格");
        }
    }

    /**
     * 瀑布流上一层加载完成
     * 判断下Bidding组是否可以提前竞胜了
     *
     * @param waterfallLevelLowestEcpm 瀑布流某一层加载完成最低Ecpm
     */
    private void onCompareGroupLoadNext(double waterfallLevelLowestEcpm) {
        this.waterfallLevelFailLowestEcpm = waterfallLevelLowestEcpm;
        if (hasCallbackSuccess) {
            // 已经回调出去了
            LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "瀑布流上一层加载完，最低Ecpm[" + waterfallLevelLowestEcpm + "]，之前已回调出去了，不需要再关心竟价");
            return;
        }

        if (isTimeOut) {
            // Bidding组已超时
            LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "瀑布流上一层加载完，最低Ecpm[" + waterfallLevelLowestEcpm + "]，但Bidding组已超时，继续等待瀑布流出结果");
            return;
        }

        if (!isAllAdHasResult()) {
            // 竞价组填充还没完成
            LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "瀑布流上一层加载完，最低Ecpm[" + waterfallLevelLowestEcpm + "]，但Bidding组还没填充完，继续等待Bidding组出结果");
            return;
        }

        // 至少有一个Bidding广告填充成功了
        AdLoader priceHighestAdLoader = findHighestEcpmAdLoaderB();
        if (priceHighestAdLoader == null) {
            LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "瀑布流上一层加载完，最低Ecpm[" + waterfallLevelLowestEcpm + "]，Bidding组[无]已填充的广告，Bidding组[无法]提前竟胜，继续等待瀑布流");
            return;
        }
        double biddingHighestEcpm = priceHighestAdLoader.getEcpmByProperty();
        if (biddingHighestEcpm >= waterfallLevelLowestEcpm && waterfallLevelLowestEcpm >= 0) {
            LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "瀑布流上一层加载完，最低Ecpm[" + waterfallLevelLowestEcpm + "]，Bidding组已填充的最高Ecpm[" + biddingHighestEcpm + "]，Bidding组提前竟胜");
            insertFirstAdLoader(priceHighestAdLoader);
            onFinalAdSuccess();
        } else {
            LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "瀑布流上一层加载完，最低Ecpm[" + waterfallLevelLowestEcpm + "]，Bidding组已填充的最高Ecpm[" + biddingHighestEcpm + "]，Bidding组[无法]提前竟胜，继续等待瀑布流");
        }
    }

    /**
     * 合并瀑布流调用栈
     *
     * @param abstractAdLoaderCompareBiddingStratifyGroup 瀑布流分层
     */
    private void mergeCompareGroupStackString(AbstractAdLoaderCompareBiddingStratifyGroup abstractAdLoaderCompareBiddingStratifyGroup) {
        StringBuffer compareGroupStringBuffer = null;
        if (abstractAdLoaderCompareBiddingStratifyGroup != null) {
            compareGroupStringBuffer = abstractAdLoaderCompareBiddingStratifyGroup.getStackTrackBuffer();
        }
        if (compareGroupStringBuffer != null) {
            stackErrorTrackBuilder.append("=====合并瀑布流调用栈=======");
            stackErrorTrackBuilder.append(compareGroupStringBuffer);
            stackErrorTrackBuilder.append("=====合并瀑布流调用栈===完成====");
        }
    }

    /**
     * 销毁
     */
    @Override
    public void destroy() {
        super.destroy();
        if (firstCompareAdLoaderStratifyGroup != null) {
            firstCompareAdLoaderStratifyGroup.destroy();
        }
        timeOutHandler.removeCallbacksAndMessages(null);
        timeOutHandlerB.removeCallbacksAndMessages(null);
    }
}
