/*
 * Base class for multi-channel waterfall groups. It hands loading order, priority comparison,
 * earlier-success checks and extra filling to a CommonChannelStrategy built around this group.
 * load() runs the channel preload first, then a subclass hook that can stop the load, then an
 * empty-config check that moves on to the next layer. If those pass, the lazy initializer builds
 * the list of usable loaders, and its callback starts loading through the strategy. Each loader
 * success or failure is shown to the strategy both before and after the base class handles it, and
 * lazyAdLoaderInitializer must be set before load() runs.
 */
package com.liu.guang.adcore.ad.loader;

import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.base.utils.log.LogUtils;

import java.util.List;

/**
 * 多通道填充组基类
 */
public abstract class AbstractChannelWtfStratifyGroup extends AbstractAdLoaderCompareBiddingStratifyGroup {

    protected static final String TAG_CHANNEL = "多通道";

    /**
     * 预初始化后得到的可用广告加载器队列，同时交给{@link IChannelStrategy}使用
     */
    protected List<DataItem> availableAdLoadList;

    /**
     * 预加载初始化器
     */
    protected ILazyAdLoaderInitializer lazyAdLoaderInitializer;

    /**
     * 多通道的前置通道标记
     */
    protected String preTag;

    /**
     * 多通道填充策略
     */
    protected final IChannelStrategy channelStrategy;

    public AbstractChannelWtfStratifyGroup(ParameterAdLoaderStratifyGroup parameter, PositionConfigBean positionConfig) {
        super(parameter);
        isMultiChannelMode = true;
        // The strategy gets this group so it can call back into it; the field is final and is only
        // released in destroy().
        channelStrategy = new CommonChannelStrategy(this);
    }

    protected String getPreTag() {
        return TAG_CHANNEL;
    }

    /**
     * 广告组当前的广告加载器是否为空，可用加载器队列为空也视为空
     */
    @Override
    public boolean adLoadersIsEmpty() {
        // The list is null until the preInitData callback stores it, so the group also counts as
        // empty before pre-initialization has finished.
        return super.adLoadersIsEmpty()
                || availableAdLoadList == null
                || availableAdLoadList.size() == 0;
    }

    @Override
    protected void onAllAdLoadFail() {
        channelStrategy.onAllAdLoadFail();
    }

    /**
     * 广告组监听到广告items加载成功
     * @param currentLoader item
     */
    @Override
    protected void onAdLoaded(AdLoader currentLoader) {
        // The order pre, super, post lets the strategy record the result before the base
        // bookkeeping runs and react once it is done; the same order is used for failures.
        channelStrategy.preAdResult(currentLoader, true);
        super.onAdLoaded(currentLoader);
        channelStrategy.postAdResult(currentLoader, true);
    }

    /**
     * 广告组监听到广告items加载失败
     * @param currentLoader item
     */
    @Override
    protected void onAdFailed(AdLoader currentLoader) {
        channelStrategy.preAdResult(currentLoader, false);
        super.onAdFailed(currentLoader);
        channelStrategy.postAdResult(currentLoader, false);
    }

    /**
     * 由通道策略检查前级是否已有加载成功的item
     */
    @Override
    protected boolean preHasLoadNoSucceed(AdLoader item) {
        return channelStrategy.checkHasPreSuccess(item);
    }

    @Override
    protected boolean isPriorityHigher(AdLoader currentLoader, AdLoader priorityLoader) {
        return channelStrategy.isPriorityHigher(currentLoader, priorityLoader);
    }

    /**
     * 是否输出Unit状态日志，以日志开关为准
     * @return 开关
     */
    protected boolean showAutoLog() {
        return LogUtils.isLogEnable();
    }

    @Override
    protected boolean isAdLoaderParentHasProcess(AdLoader currentParent) {
        // A parent whose channel timed out counts as processed even when the base rule says it is
        // not, so it no longer holds up the fill checks that wait for every parent.
        return super.isAdLoaderParentHasProcess(currentParent)
                || currentParent.isChannelTimeout();
    }

    @Override
    protected void uploadAdUnitRequestEvent() {
        // Loaders are walked through the linked chain from firstAdLoader via getNextLoader, and
        // only when logging is on; the base upload below runs either way.
        if (showAutoLog()) {
            LogUtils.logd(getPreTag(), AD_STRATIFY_TAG + "开始检查当前Unit状态");
            AdLoader adLoader = firstAdLoader;
            while (adLoader != null) {
                String adStatus = channelStrategy.getAdLoaderState(adLoader);
                LogUtils.logd(getPreTag(), AD_STRATIFY_TAG + "代码位["
                        + adLoader.getPositionId() + "],"
                        + "下标["
                        + adLoader.ecpmIndex
                        + "]，"
                        + adStatus);
                adLoader = adLoader.getNextLoader();
            }
            if (currentSuccessAdLoader != null) {
                LogUtils.logi(getPreTag(), AD_STRATIFY_TAG + "当前加载成功的最高Ecpm代码位["
                        + currentSuccessAdLoader.getPositionId() + "],"
                        + "下标["
                        + currentSuccessAdLoader.ecpmIndex
                        + "],"
                        + "ecpm["
                        + currentSuccessAdLoader.getEcpm()
                        + "]");
            }
            LogUtils.logd(getPreTag(), AD_STRATIFY_TAG + "检查当前Unit状态结束");
        }
        super.uploadAdUnitRequestEvent();
    }

    /**
     * 加载前的通道预处理，设置策略与初始化器的日志标记
     */
    protected void onChannelPreload() {
        // The strategy is prepared before its log tags are set, and the initializer call needs
        // lazyAdLoaderInitializer to be non-null.
        channelStrategy.preLoad();
        channelStrategy.setLogTags(AD_LOG_TAG, AD_STRATIFY_TAG, getPreTag());
        lazyAdLoaderInitializer.setTAG(getPreTag(), AD_STRATIFY_TAG);
    }

    @Override
    public void load() {
        LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "使用" + preTag + "功能，串行加载广告配置");

        onChannelPreload();
        // A subclass returns true to end the load here, before the config check and before
        // pre-initialization; the default returns false.
        if (onChannelPostLoad()) {
            return;
        }

        // With no config, the subclass hook runs and then loadNext() hands the request to the next
        // layer, so the initializer is never called.
        if (isConfigEmpty()) {
            LogUtils.logw(AD_LOG_TAG, preTag + "功能，整一层的代码位为空，所有瀑布流都不触发加载");
            onGroupAdLoaderEmptyFail();
            loadNext();
            return;
        }

        //预初始化数据后按策略加载
        lazyAdLoaderInitializer.preInitData(copyAvailableAdLoadList -> {
            // The group and the strategy keep the same list reference, so adLoadersIsEmpty() and
            // the strategy see the same usable loaders.
            availableAdLoadList = copyAvailableAdLoadList;
            channelStrategy.setAvailableAdLoadList(availableAdLoadList);
            loadByStrategy();
        });

    }

    /**
     * 预处理后的自定义处理，返回true则不再继续加载
     */
    protected boolean onChannelPostLoad() {
        return false;
    }

    protected abstract boolean isConfigEmpty();

    protected abstract boolean isPushCacheMode();

    /**
     * 当瀑布流组为空的异常处理
     * @see #load()
     */
    protected void onGroupAdLoaderEmptyFail() {

    }

    protected void loadByStrategy() {
        // A group destroyed before the initializer callback arrives starts no loading.
        if (isDestroy) {
            return;
        }
        // Each strategy run starts with an empty timeoutList.
        timeoutList.clear();

        // True when pre-initialization produced no usable loaders, and then the next layer is
        // requested at once.
        if (adLoadersIsEmpty()) {
            LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "整一层的代码位为空，直接开始下一层的请求");
            loadNext();
            return;
        }

        stackErrorTrackBuilder.append(preTag).append("瀑布流").append("-第[1]层开始执行; ");
        channelStrategy.loadByStrategy();
        // firstAdLoader is recorded as lastNoHasLoadHighAdLoader after the strategy has started
        // loading.
        currentGroupAdLoaderRecord.lastNoHasLoadHighAdLoader = firstAdLoader;
    }

    /**
     * 填充个数不足且所有加载器均已处理时继续下探填充
     */
    @Override
    protected void checkFillCountAndLoadNext(AdLoader adLoader) {
        // Example: with 3 configured and 1 filled, once all parents are processed,
        // fillMoreAd(adLoader, 1) is called. With 3 and 3 filled it only logs completion, and with
        // 1 configured it logs that multi-fill is off. Nothing happens while any parent is
        // unprocessed.
        if (groupCommonParam.getWtfFillCount() < configWtfFillCount
                && allAdLoaderParentHasProcess()) {
            LogUtils.logiArea(AD_LOG_TAG, AD_STRATIFY_TAG + "当前填充个数为：" + groupCommonParam.getWtfFillCount() + "，不满足服务器配置的填充个数：" + configWtfFillCount + "，继续下探");
            channelStrategy.fillMoreAd(adLoader, groupCommonParam.getWtfFillCount());
        } else if (allAdLoaderParentHasProcess()
                && configWtfFillCount > 1
                && groupCommonParam.getWtfFillCount() >= configWtfFillCount) {
            LogUtils.logiArea(AD_LOG_TAG, AD_STRATIFY_TAG + "当前填充个数为：" + groupCommonParam.getWtfFillCount() + "，已满足服务器配置的填充个数：" + configWtfFillCount + "，【填充完成】");
        } else if (allAdLoaderParentHasProcess()
                && configWtfFillCount <= 1) {
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "当前广告位没有配置瀑布流填充多个缓存");
        }
    }

    @Override
    protected boolean isInFillMorePath() {
        // True only when the strategy has seen an earlier success and more than one fill is
        // configured; for example, a configured count of 1 always gives false.
        return channelStrategy.hasPreSuccessBefore() && configWtfFillCount > 1;
    }

    /**
     * 释放数据
     */
    @Override
    public void destroy() {
        // The base cleanup runs first, then the strategy is released, and the list is cleared
        // last.
        super.destroy();
        channelStrategy.destroy();
        availableAdLoadList = null;
    }

    /**
     * 多通道环境下不主动清除加载器
     */
    @Override
    public void clearAdLoader(boolean pushCacheResult) {

    }

    @Override
    protected void postGroupTimeoutCallback() {

    }
}
