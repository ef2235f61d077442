/*
 * Drives a bidding layer under the real-time bid algorithm. Once every bid has a price or the
 * layer times out, it collects the best ECPM per ad source, asks PositionConfigController for a
 * waterfall config, and then loads the next layer with that config. serialLoadNext runs at most
 * once per instance, arms a 5000 ms timeout on the group's timeOutHandlerB and sends the request
 * with this object as listener. The success and fail callbacks cancel that timeout and ignore
 * answers that arrive after it fires. Both callbacks end in loadNext, which either loads the next
 * group or closes the layer by comparing ECPMs.
 */
package com.liu.guang.adcore.ad.loader;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.liu.guang.adcore.ad.controller.PositionConfigController;
import com.liu.guang.adcore.ad.controller.PositionConfigParams;
import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.ad.listener.IPositionConfigListener;
import com.liu.guang.adcore.ad.statistics.StatisticsHelp;
import com.liu.guang.adcore.ad.statistics.bean.StatisticsAdBean;
import com.liu.guang.adcore.core.LGAdHolder;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.utils.log.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * BID实时算法策略：拿到Bidding报价后请求瀑布流配置，再串行加载下一层
 */
class BidAlgorithmStrategy implements ILoadStrategy, IPositionConfigListener {

    /**
     * Delay in milliseconds for the config request timeout, passed to postDelayed in
     * serialLoadNext.
     */
    public static final int DEFAULT_TIMEOUT = 5000;
    private final AbstractAdLoaderBiddingStratifyGroup biddingStratifyGroup;
    private final String AD_LOG_TAG;
    private String AD_STRATIFY_TAG;

    // 计时器
    private long startRequestTimeMillis;
    private final LGAdHolder lgAdHolder;

    /**
     * Set only when a non-empty config was applied to an AbstractBStgStratifyGroup. loadNext loads
     * the next group only when this is true, so a failed or late request ends the layer instead.
     */
    private volatile boolean hasWtfConfigSuccess;
    /**
     * Guards serialLoadNext so that the timeout runnable and onAllAdLoaderParentHasProcess cannot
     * both start a config request.
     */
    private final AtomicBoolean hasCallSerialNext;


    /**
     * Set by requestTimeoutRunnable after its fail call. From then on both callbacks return early,
     * so a response that arrives after the limit does not run loadNext a second time.
     */
    private volatile boolean isRequestTimeout;
    // 瀑布流配置请求超时的Runnable
    private final Runnable requestTimeoutRunnable;

    public BidAlgorithmStrategy(AbstractAdLoaderBiddingStratifyGroup biddingStratifyGroup) {
        this.biddingStratifyGroup = biddingStratifyGroup;
        this.AD_LOG_TAG = biddingStratifyGroup.AD_LOG_TAG;
        this.lgAdHolder = biddingStratifyGroup.targetWorker;
        this.hasCallSerialNext = new AtomicBoolean(false);

        isRequestTimeout = false;
        // The fail call runs before the flag is set, so onGetConfigFail's own timeout check does
        // not stop it. The timeout therefore still records an error and moves on through loadNext.
        requestTimeoutRunnable = () -> {
            onGetConfigFail(500, "BID算法策略获取瀑布流超时");
            isRequestTimeout = true;
        };
    }


    @Override
    public boolean beforeLoad() {
        // Read here rather than in the constructor, so the tag is the group's value at load time.
        AD_STRATIFY_TAG = biddingStratifyGroup.AD_STRATIFY_TAG;
        // Without a next group there is nothing to compare against, so the compare side is marked
        // as failed and already loaded.
        if (biddingStratifyGroup.firstCompareAdLoaderStratifyGroup == null) {
            markCompareGroupFail();
        }

        LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "使用Bid实时算法策略，串行加载广告配置");
        // With no loaders no bid can produce a price. No config request is made, so loadNext finds
        // no config and closes the layer at once, and false is returned.
        if (biddingStratifyGroup.adLoadersIsEmpty()) {
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "当前Bid配置为空，尝试加载下一层");
            markCompareGroupFail();
            loadNext();
            return false;
        }
        return true;
    }

    private void markCompareGroupFail() {
        biddingStratifyGroup.compareAdLoaderFail = true;
        biddingStratifyGroup.compareGroupAdLoaderHasLoad = true;
    }

    @Override
    public Runnable getTimeoutRunnable() {
        return () -> {
            // Marks the group as timed out and then asks for the next layer. If serialLoadNext
            // already ran, its guard makes this call do nothing.
            biddingStratifyGroup.isTimeOut = true;
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "当前Bid层触发【超时】，尝试串行加载下一层");
            serialLoadNext();
        };
    }

    @Override
    public void loadNext() {
        // The next group is loaded only when it exists and a config is in hand. Otherwise this
        // layer is final and its result comes from an ECPM comparison, using the B variant when
        // every bid ad may be put in the cache.
        if (biddingStratifyGroup.firstCompareAdLoaderStratifyGroup != null && hasWtfConfig()) {
            LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "开始执行瀑布流填充逻辑");
            biddingStratifyGroup.firstCompareAdLoaderStratifyGroup.load();
        } else {
            if (!hasWtfConfig()) {
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "没有拿到有效的瀑布流配置");
            } else {
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "当前分层为最后分层，无下一分层");
            }

            biddingStratifyGroup.loadSucceed = false;
            markCompareGroupFail();

            if (biddingStratifyGroup.isAllBidAdPutCacheEnable) {
                biddingStratifyGroup.compareCompareGroupECPM_B();
            } else {
                biddingStratifyGroup.compareCompareGroupECPM();
            }
        }
    }

    private boolean hasWtfConfig() {
        return hasWtfConfigSuccess;
    }

    /**
     * 串行加载下一层：先请求瀑布流配置
     */
    @Override
    public void serialLoadNext() {
        if (!hasCallSerialNext.compareAndSet(false, true)) {
            // 已经有一层触发过串行加载，下次不再处理
            return;
        }

        // Prices are gathered before the request, so the map holds the bids as they stand when the
        // layer ends. This call also stores the layer's best price through updateUnitBean.
        final Map<String, Double> ecpmBySource = getEcpmBySource();
        new LGAdHolder.AdWorkerHelper(biddingStratifyGroup.targetWorker).onWtfGroupStart();

        // 启动超时倒计时
        biddingStratifyGroup.timeOutHandlerB.postDelayed(requestTimeoutRunnable, DEFAULT_TIMEOUT);
        // 开始发起请求
        startRequestWtfConfig(ecpmBySource, this);
    }

    /**
     * {@link #startRequestWtfConfig(Map, IPositionConfigListener)} 请求成功，
     * 已经拿到广告配置
     *
     * @param bean 广告配置Bean
     */
    @Override
    public void onGetConfigSuccess(PositionConfigBean bean) {
        LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "获取瀑布流配置，收到返回信息");
        // 取消倒计时
        biddingStratifyGroup.timeOutHandlerB.removeCallbacks(requestTimeoutRunnable);
        // A response that arrives after requestTimeoutRunnable ran is dropped, because the timeout
        // path has already called loadNext.
        if (isRequestTimeout) {
            LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "获取瀑布流配置成功，但已超时，跳过");
        } else if (bean != null && bean.getAdConfig() != null && bean.getAdConfig().size() != 0) {
            // 保证BidPrice模式走实时算法
            if (!(biddingStratifyGroup.firstCompareAdLoaderStratifyGroup instanceof AbstractBStgStratifyGroup)) {
                // Only an AbstractBStgStratifyGroup can take the config through updateStatistics
                // and updateConfig. For any other next group the response becomes a failure, which
                // leaves hasWtfConfigSuccess false so that loadNext closes the layer.
                LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "获取瀑布流配置成功，但构建异常，没有使用实时Bid算法策略组");
                // 强制Config请求失败
                onGetConfigFail(-500, "BID算法策略不能使用普通瀑布流组");
                return;
            }

            // 配置请求成功，则更新请求回来的配置，然后开始加载瀑布流
            LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "获取瀑布流配置，解析成功");
            // Must be set before loadNext, which checks it to decide whether to load the next
            // group.
            hasWtfConfigSuccess = true;

            long startTime = startRequestTimeMillis;
            long nowTime = SystemClock.uptimeMillis();
            // Time since startRequestWtfConfig sent the request, on the uptime clock. For example,
            // a request sent at 10000 and answered at 10350 gives 350.
            long totalTimeCost = nowTime - startTime;
            // 更新统计
            AbstractBStgStratifyGroup group = (AbstractBStgStratifyGroup) biddingStratifyGroup.firstCompareAdLoaderStratifyGroup;
            group.updateStatistics(totalTimeCost);
            // 更新配置
            group.updateConfig(bean);

            // 执行加载
            loadNext();
        } else {
            LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG
                    + "获取瀑布流配置成功，但没有返回瀑布流配置信息，当作失败来处理");
            onGetConfigFail(-500, "BID算法策略没有下发瀑布流配置");
        }
    }

    /**
     * {@link #startRequestWtfConfig(Map, IPositionConfigListener)} 请求结果失败
     *
     * @param code     错误码
     * @param errorMsg 错误信息
     */
    @Override
    public void onGetConfigFail(int code, String errorMsg) {
        LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "获取瀑布流配置，失败："
                + code + "-" + errorMsg);
        biddingStratifyGroup.timeOutHandlerB.removeCallbacks(requestTimeoutRunnable);
        // Returns when the request has timed out, or when the holder is null or destroyed. In
        // those cases loadNext is not called from here.
        if (isRequestTimeout || lgAdHolder == null || lgAdHolder.isDestroy()) return;
        // 收集统计异常结果
        long finishRequestTimeMillis = SystemClock.uptimeMillis();

        // Builds the error event for the failed config request, carrying the request window from
        // startRequestTimeMillis until now.
        StatisticsAdBean bean = new StatisticsAdBean();
        bean.setTargetAdWorkerHashCode(lgAdHolder.hashCode());
        bean.setSessionId(biddingStratifyGroup.sessionId);
        bean.setAdPosId(lgAdHolder.getPosition());
        bean.setStartRequestTime(startRequestTimeMillis);
        bean.setFinishRequestTime(finishRequestTimeMillis);

        bean.setStgType("1");
        // 错误返回
        bean.setConfigResultCode(code);
        bean.setConfigResultMessage(errorMsg);
        bean.setAdError("算法实时bid二次请求");
        bean.setLoadMode(lgAdHolder.getLoadMode());

        // 生成本次广告请求事件
        bean.setAutoStrategyType(4);
        StatisticsHelp.doAdErrorStatistic(bean);

        // 开始走下一层数据
        loadNext();
    }

    /**
     * 生成调用获取瀑布流配置时调用的ECPM_Map信息，将adLoader数据转化为该结构
     */
    private Map<String, Double> getEcpmBySource() {
        // Walks the loader chain once. Only bidding or multilevel loaders count, and each source
        // keeps its highest price.
        Map<String, Double> ecpmMap = new HashMap<>();
        AdLoader headLoader = biddingStratifyGroup.firstAdLoader;
        // Starts at 0, so the -1 of an unpriced loader never becomes the layer best. If no price
        // is above 0, the best stays 0 under the name EMPTY.
        double tempLatestEcpm = 0;
        String tempLatestEcpmSourceName = "EMPTY";
        while (headLoader != null) {
            if (headLoader.isBiddingMode() || headLoader.isMultilevelMode()) {
                String sourceName = headLoader.getSource().getSourceType();
                double ecpmCache;
                // A loader with neither a server-side price nor a successful load contributes -1,
                // meaning no price for its source.
                if (headLoader.isBiddingStatusS2sGetPriceSuccess() || headLoader.loadSucceed) {
                    // 报价成功或加载成功时取出ECPM结果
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

                // 整组保存最高的ecpm，做下一步统计和判断
                if (ecpmCache > tempLatestEcpm) {
                    tempLatestEcpm = ecpmCache;
                    tempLatestEcpmSourceName = sourceName;
                }
            }
            headLoader = headLoader.getNextLoader();
        }

        // 保存整组最高价格，用于统计
        updateUnitBean(tempLatestEcpm, tempLatestEcpmSourceName, biddingStratifyGroup.sessionId);
        return ecpmMap;
    }

    /**
     * 更新本次分层中的获取到的最高报价信息
     *
     * @param ecpm            最高报价
     * @param sourceName      最高报价的SourceName
     * @param currentOuterKey 会话ID
     */
    private void updateUnitBean(double ecpm, String sourceName, String currentOuterKey) {
        new LGAdHolder.AdWorkerHelper(lgAdHolder).updateUnitBean(ecpm, sourceName, currentOuterKey);
    }

    /**
     * 构建请求参数，使用PositionConfigController请求广告配置
     *
     * @param ecpms 各广告源的最高ecpm
     */
    protected void startRequestWtfConfig(Map<String, Double> ecpms,
                                         IPositionConfigListener listener) {
        // Copied so that removing the EMPTY key leaves the caller's map unchanged. An entry keyed
        // EMPTY is never sent.
        Map<String, Double> tempNewMap = new HashMap<>(ecpms);
        tempNewMap.remove("EMPTY");
        if (LGSdk.isDebug()) {
            LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "开始请求Bid实时算法 瀑布流配置，ecpm参数：" + printMapString(tempNewMap));
        }

        PositionConfigParams configParams = PositionConfigParams.newBuilder()
                .withAdProductID(biddingStratifyGroup.adProductId)
                .withAdPositionID(biddingStratifyGroup.adPositionID)
                .withSessionId(biddingStratifyGroup.sessionId)
                .withAdPositionType(biddingStratifyGroup.getAdPositionType())
                // 缓存价格
                .withCachePrice(biddingStratifyGroup.targetWorker.getLowestEcmp())
                // 加载广告的类型
                .withStgType(biddingStratifyGroup.targetWorker.getRequestStgType())
                // Bid实时算法策略
                .withBidStrategyType(1)
                // 参数Ecpm
                .withBidEcpmMap(tempNewMap)
                // 监听器
                .withConfigListener(listener)
                .build();
        // Taken just before the fetch. Both callbacks measure the request from this value.
        startRequestTimeMillis = SystemClock.uptimeMillis();
        // 开始调取广告配置请求
        PositionConfigController.getInstance(biddingStratifyGroup.context).fetchPositionConfig(configParams);
    }

    /**
     * 全部Bidding拿到价格后，串行请求下一层
     */
    @Override
    public void onAllAdLoaderParentHasProcess() {
        // The flag lives on the group, so a second notification for the same group returns here.
        if (biddingStratifyGroup.hasCompareWhenAllPriceDone) {
            return;
        }
        biddingStratifyGroup.hasCompareWhenAllPriceDone = true;
        LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "全部Bidding拿到价格，开始瀑布流的串行请求");
        // 串行请求下一层
        serialLoadNext();
    }


    private String printMapString(Map<?, ?> map) {
        // Returns an empty string when logging is off, which skips the JSON serialization.
        return (map == null || !LogUtils.isLogEnable()) ? "" : JSON.toJSONString(map);
    }

    @Override
    public void onAllAdLoaderLoadError() {
        // Runs when every loader failed. The layer succeeds only if findHighestEcpmAdLoaderB still
        // returns a loader; otherwise the loaders are cleared before the B comparison.
        AdLoader finalBestLoader = biddingStratifyGroup.findHighestEcpmAdLoaderB();
        biddingStratifyGroup.loadSucceed = (finalBestLoader != null);
        if (!biddingStratifyGroup.loadSucceed) {
            biddingStratifyGroup.clearAdLoader(true);
        }
        biddingStratifyGroup.compareCompareGroupECPM_B();
    }

}
