/*
 * Drives a bidding layer with dynamic waterfall trimming. When every bid has a price or the layer
 * times out, it takes the best ECPM per ad source and waits for the auto-strategy config. It then
 * builds the next group's ECPM levels from those prices and loads that group. serialLoadNext
 * starts this at most once per instance; the work runs on a global worker thread and the final
 * loadNext on the UI thread. No per-layer config request is made, so loadNext loads the next group
 * whenever one exists.
 */
package com.liu.guang.adcore.ad.loader;

import com.liu.guang.adcore.ad.controller.AutoStrategyController;
import com.liu.guang.adcore.ad.loader.cache.AdConfigCache;
import com.liu.guang.adcore.ad.loader.manager.AutoStrategyMatcher;
import com.liu.guang.adcore.core.ISimpleHandler;
import com.liu.guang.adcore.core.LGAdHolder;
import com.liu.guang.adcore.core.listeners.CallOnceHandlerWrapper;
import com.liu.guang.adcore.core.listeners.TimeoutHandlerWrapper;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.base.utils.thread.ThreadUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

class BidAutoStrategy implements ILoadStrategy {

    private final AbstractAdLoaderBiddingStratifyGroup biddingStratifyGroup;
    /**
     * Lets only the first caller among the timeout runnable, onAllAdLoaderParentHasProcess and an
     * empty beforeLoad start the next layer.
     */
    private final AtomicBoolean hasSerialLoadNext;
    private final String AD_LOG_TAG;
    private final String AD_STRATIFY_TAG;

    public BidAutoStrategy(AbstractAdLoaderBiddingStratifyGroup biddingStratifyGroup) {
        this.biddingStratifyGroup = biddingStratifyGroup;
        this.hasSerialLoadNext = new AtomicBoolean(false);
        this.AD_LOG_TAG = biddingStratifyGroup.AD_LOG_TAG;
        this.AD_STRATIFY_TAG = biddingStratifyGroup.AD_STRATIFY_TAG;
    }

    @Override
    public boolean beforeLoad() {
        // Without a next group the compare side is marked as failed and already loaded.
        if (biddingStratifyGroup.firstCompareAdLoaderStratifyGroup == null) {
            biddingStratifyGroup.compareAdLoaderFail = true;
            biddingStratifyGroup.compareGroupAdLoaderHasLoad = true;
        } else {
            LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "使用动态裁减瀑布流功能，串行加载广告配置");
        }

        // An empty layer goes straight to serialLoadNext, which still waits for the auto-strategy
        // config before loadNext. False is then returned.
        if (biddingStratifyGroup.adLoadersIsEmpty()) {
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "当前Bid配置为空，尝试加载下一层");
            serialLoadNext();
            return false;
        }
        return true;
    }

    @Override
    public Runnable getTimeoutRunnable() {
        return () -> {
            biddingStratifyGroup.isTimeOut = true;
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "当前Bid层触发【超时】，尝试串行加载下一层");
            serialLoadNext();
        };
    }

    @Override
    public void loadNext() {
        // With no next group the layer is final and ends in an ECPM comparison, using the B
        // variant when every bid ad may be put in the cache.
        if (biddingStratifyGroup.firstCompareAdLoaderStratifyGroup != null) {
            biddingStratifyGroup.firstCompareAdLoaderStratifyGroup.load();
        } else {
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "当前分层为最后分层，无下一分层");

            biddingStratifyGroup.loadSucceed = false;

            if (biddingStratifyGroup.isAllBidAdPutCacheEnable) {
                biddingStratifyGroup.compareCompareGroupECPM_B();
            } else {
                biddingStratifyGroup.compareCompareGroupECPM();
            }
        }
    }

    @Override
    public void serialLoadNext() {
        // Computed before the guard, so it runs on every call, but only the first call's map is
        // used.
        final Map<String, Double> ecpmBySource = getEcpmBySource();
        if (!hasSerialLoadNext.compareAndSet(false, true)) {
            // 已经有一层触发过串行加载，下次不再处理
            return;
        }

        // The result value is ignored. However the handler is invoked, the next layer is built and
        // loaded.
        ISimpleHandler<Boolean> handler = result -> {
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "开始串行请求下一层");
            ThreadUtils.runInGlobalWorkThread(() -> {
                // Whether an auto-strategy config matches this group is only recorded for
                // statistics. The ECPM levels are generated either way.
                boolean hasConfig = AutoStrategyMatcher.hasConfig(biddingStratifyGroup.autoStratetyType,
                        biddingStratifyGroup.autoStrategyId, biddingStratifyGroup.getAdPositionType());
                updateAutoStatistics(hasConfig);

                // 按各广告源报价生成瀑布流的ecpm分层
                biddingStratifyGroup.generateEcpmLevel(
                        ecpmBySource, biddingStratifyGroup.firstCompareAdLoaderStratifyGroup);

                // 执行外部通知
                new LGAdHolder.AdWorkerHelper(biddingStratifyGroup.targetWorker).onWtfGroupStart();

                // Level generation and the group-start notice run on the worker thread, and
                // loading switches back to the UI thread.
                ThreadUtils.runInUIThread(this::loadNext);
            });
        };

        // Wrapped so that the handler body runs at most once, even if both the controller callback
        // and the timeout wrapper deliver a result.
        CallOnceHandlerWrapper<Boolean> onceHandler = new CallOnceHandlerWrapper<>(handler);

        TimeoutHandlerWrapper<Boolean> handler2 = new TimeoutHandlerWrapper<>(onceHandler, 60, false);
        // If the auto-strategy config is already cached, the handler runs at once. Otherwise it is
        // registered with AutoStrategyController and removed from it after the timeout.
        if (AdConfigCache.hasAutoStrategyConfigBean()) {
            handler2.onResult(true);
        } else {
            handler2.setAfterTimeoutListener(() -> {
                AutoStrategyController.getInstance().removeCallback(handler2);
            });
            AutoStrategyController.getInstance().addCallbacks(handler2);
        }
    }

    private void updateAutoStatistics(boolean hasConfig) {
        if (biddingStratifyGroup.getTargetWorker() != null) {
            biddingStratifyGroup.getTargetWorker().updateUnitHasAutoConfig(biddingStratifyGroup.sessionId, hasConfig);
        }
    }

    @Override
    public void onAllAdLoaderParentHasProcess() {
        // The flag lives on the group, so a second notification for the same group does nothing.
        if (biddingStratifyGroup.hasCompareWhenAllPriceDone) {
            return;
        }
        biddingStratifyGroup.hasCompareWhenAllPriceDone = true;
        LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "全部Bidding拿到价格，开始瀑布流的串行请求");
        // 串行请求下一层
        serialLoadNext();
    }

    @Override
    public void onAllAdLoaderLoadError() {
        // The layer succeeds only if findHighestEcpmAdLoaderB still finds a loader; otherwise the
        // loaders are cleared before the B comparison.
        AdLoader finalBestLoader = biddingStratifyGroup.findHighestEcpmAdLoaderB();
        biddingStratifyGroup.loadSucceed = (finalBestLoader != null);
        if (!biddingStratifyGroup.loadSucceed) {
            biddingStratifyGroup.clearAdLoader(true);
        }
        biddingStratifyGroup.compareCompareGroupECPM_B();
    }

    private Map<String, Double> getEcpmBySource() {
        // Keeps the highest price per source among bidding or multilevel loaders, with unpriced
        // loaders counted as -1. For example, source x at 5.0 and an unpriced x give x=5.0, and a
        // source with only unpriced loaders maps to -1.
        Map<String, Double> ecpmMap = new HashMap<>();
        AdLoader headLoader = biddingStratifyGroup.firstAdLoader;
        while (headLoader != null) {
            if (headLoader.isBiddingMode() || headLoader.isMultilevelMode()) {
                String sourceName = headLoader.getSource().getSourceType();
                double ecpmCache;
                if (headLoader.isBiddingStatusS2sGetPriceSuccess() || headLoader.loadSucceed) {
                    ecpmCache = headLoader.getEcpmByProperty();
                } else {
                    ecpmCache = -1;
                }

                // 比较同一个sourceName最高价
                if (!ecpmMap.containsKey(sourceName)) {
                    ecpmMap.put(sourceName, ecpmCache);
                } else {
                    Double ecpm = ecpmMap.get(sourceName);
                    if (ecpm == null) {
                        ecpm = -1.0;
                    }

                    if (ecpmCache > ecpm) {
                        ecpmMap.put(sourceName, ecpmCache);
                    }
                }

            }
            headLoader = headLoader.getNextLoader();
        }
        return ecpmMap;
    }

}
