/*
 * Waterfall group driven by automated strategy config. When the position has no bidding group,
 * this is the first priority layer and Ecpm levels are not yet built, it builds them with every
 * platform priced at 0. If neither a local strategy config nor any controller result exists yet,
 * it registers a callback with AutoStrategyController and defers. That callback builds the levels
 * and then calls load() again. While deferred, an EMPTY error result is kept and later pushed to
 * the target worker if the group ends with no loaders. The config counts as empty when no platform
 * has a non-null result.
 */
package com.liu.guang.adcore.ad.loader;

import com.liu.guang.adcore.ad.controller.AutoStrategyController;
import com.liu.guang.adcore.ad.data.AutoStrategyConfig;
import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.ad.loader.cache.AdConfigCache;
import com.liu.guang.adcore.ad.loader.manager.AutoStrategyMatcher;
import com.liu.guang.adcore.core.ISimpleHandler;
import com.liu.guang.adcore.core.listeners.CallOnceHandlerWrapper;
import com.liu.guang.adcore.core.listeners.TimeoutHandlerWrapper;
import com.liu.guang.base.utils.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 自动化策略相关的瀑布流父类
 */
public abstract class AbstractAutoWtfStratifyGroup extends AbstractChannelWtfStratifyGroup {

    /**
     * Field initializers run after the superclass constructor returns, so adPositionID is already
     * set here.
     */
    protected final String AUTO_TAG = "lgsdk_AUTO_STG_" + adPositionID;
    protected final PositionConfigBean positionConfigBean;

    /**
     * Assigned only when loading is deferred in onChannelPostLoad; otherwise it may still be null
     * when passed to the worker.
     */
    protected AutoStrategyMatcher.BidConfigResult errorAutoConfig;

    public AbstractAutoWtfStratifyGroup(ParameterAdLoaderStratifyGroup parameterBean, PositionConfigBean positionConfigBean) {
        super(parameterBean, positionConfigBean);
        preTag = "自动策略";
        this.positionConfigBean = positionConfigBean;
        channelStrategy.setPreTag(preTag);
        lazyAdLoaderInitializer = new AutoStrategyLazyInitializer(this, positionConfigBean, parameterBean, isPushCacheMode());
    }

    @Override
    protected String getPreTag() {
        return AUTO_TAG;
    }

    @Override
    public void load() {
        super.load();
    }

    @Override
    protected void onGroupAdLoaderEmptyFail() {
        if (getTargetWorker() != null) {
            getTargetWorker().updateUnitBeanByAutoConfig(sessionId, errorAutoConfig);
        }
    }

    @Override
    protected boolean onChannelPostLoad() {
        if (isAsyncInitEcpmLevel()) {
            // The deferred case returns true without running the superclass check; the levels and
            // a fresh load() come later from the controller callback.
            errorAutoConfig = AutoStrategyMatcher.BidConfigResult.newErrorResult(autoStrategyId, 0, 0, "EMPTY");
            return true;
        }
        return super.onChannelPostLoad();
    }

    @Override
    protected boolean isConfigEmpty() {
        boolean isAllNull;
        // A single non-null entry is enough to treat the config as present.
        if (autoConfigResultMap == null || autoConfigResultMap.size() == 0) {
            isAllNull = true;
        } else {
            boolean haveEcpm = false;
            for (AutoStrategyMatcher.BidConfigResult bidConfigResult : autoConfigResultMap.values()) {
                if (bidConfigResult != null) {
                    // 只要有一个平台获取到配置即可
                    haveEcpm = true;
                    break;
                }
            }
            isAllNull = !haveEcpm;
            if (!haveEcpm) {
                LogUtils.logw(AD_LOG_TAG, "自动化策略功能，获取Ecpm分段失败，所有瀑布流都不触发加载");
            }
        }
        return isAllNull;
    }

    /**
     * 为了做到填充前，使用Ecpm分段，根据是否有Bidding进行异步初始化
     */
    protected boolean isAsyncInitEcpmLevel() {
        // 检测是否需要异步初始化，使用Ecpm分段，且当前优先级为首位
        if (!hasBiddingGroup() && priorityS == 1 && !hasInitEcpmLevel) {
            LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "该广告位没有配置Bidding，需要在【瀑布流首层】执行前才生成Ecpm分段");
            // The incoming boolean is ignored; hasConfig is recomputed from AutoStrategyMatcher.
            // Setting hasInitEcpmLevel makes later calls skip this whole block.
            ISimpleHandler<Boolean> handler = result -> {
                boolean hasConfig = AutoStrategyMatcher.hasConfig(autoStratetyType, autoStrategyId, getAdPositionType());
                updateAutoStatistics(hasConfig);
                generateEcpmLevel(getEcpmBySource(), this);
                hasInitEcpmLevel = true;
            };
            AutoStrategyConfig autoStrategyConfigBean = AdConfigCache.getAutoStrategyConfigBean();
            boolean hasConfigResult = autoStrategyConfigBean != null;
            // 若本地没有自动化策略配置且尚未获取到任何结果
            if (!hasConfigResult && !AutoStrategyController.getInstance().hasAnyResult()) {
                ISimpleHandler<Boolean> handler1 = b -> {
                    handler.onResult(b);
                    load();
                };
                // 如果触发了自动化配置下载，则需要在下载配置之后才返回
                CallOnceHandlerWrapper callOnceHandlerWrapper = new CallOnceHandlerWrapper<>(handler1);
                // The timeout is 60, with the unit set by TimeoutHandlerWrapper. The listener
                // below unregisters the callback from the controller once that timeout passes.
                TimeoutHandlerWrapper callbcak = new TimeoutHandlerWrapper<>(callOnceHandlerWrapper, 60, false);

                callbcak.setAfterTimeoutListener(() -> AutoStrategyController.getInstance().removeCallback(callbcak));
                AutoStrategyController.getInstance().addCallbacks(callbcak);
                return true;
            }
            handler.onResult(hasConfigResult);
        }
        return false;
    }

    private void updateAutoStatistics(boolean hasConfig) {
        if (getTargetWorker() != null) {
            getTargetWorker().updateUnitHasAutoConfig(sessionId, hasConfig);
        }
    }

    private Map<String, Double> getEcpmBySource() {
        HashMap<String, Double> map = new HashMap<>();
        if (positionConfigBean != null && positionConfigBean.getAdConfig() != null) {
            for (PositionConfigBean.PositionConfigItem item : positionConfigBean.getAdConfig()) {
                // Each platform is seeded with 0; a platform listed twice keeps a single entry.
                map.put(item.getAdPlatform(), 0d);
            }
        }
        return map;
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
