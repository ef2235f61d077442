/*
 * Runs one ad session. load() records a start event and fetches the slot's config rule list for
 * the ad position. On success it picks a mediation strategy by position type, which creates and
 * starts a type-specific loader that show() and showStatisticsInterceptor() then delegate to.
 * Statistics sent here carry one random session id, which is also stamped onto the fetched config.
 * Config failures and unsupported types are reported through ttInterface.onLoadFailed. destroy()
 * sets a volatile flag so a later config callback creates no loader, and releases any existing
 * loader.
 */
package com.telnonia.unionad.k8;

import android.content.Context;

import com.chad.library.b.BlackHelp;
import com.chad.library.t.TTInterface;
import com.chad.library.t.TTParms;
import com.telnonia.unionad.k8.a.SdkBootstrap;
import com.telnonia.unionad.k8.c.BaseAdLoader;
import com.telnonia.unionad.k8.d.ConfigFetchResult;
import com.telnonia.unionad.k8.d.SlotConfigFetcher;
import com.telnonia.unionad.k8.d.x.SlotConfigBean;
import com.telnonia.unionad.k8.e.MediationLoadStrategy;
import com.telnonia.unionad.k8.e.MediationLoadStrategyFactory;
import com.tech.cache.StatisticsAdBean;
import com.tech.cache.StatisticsHelp;
import com.blankj.utilcode.util.LogUtils;

/**
 * 单次广告会话（新建一次广告 -> load -> show/销毁）
 */
public class AdSessionController {

    private final Context context;
    public final TTParms parms;
    public TTInterface ttInterface;

    /**
     * 会话ID：同一个广告实例（一次show/load流程）内所有打点复用
     */
    private final String sessionId;

    /**
     * 对应广告类型的统一加载器
     */
    private BaseAdLoader loader;

    private volatile boolean destroyed;

    public AdSessionController(Context context, TTParms parms, TTInterface ttInterface) {
        this.context = context;
        this.parms = parms;
        this.ttInterface = ttInterface;
        // Generated once per controller, so calling load() again after destroy() reuses the same
        // id.
        this.sessionId = StatisticsHelp.randomSessionId();
        this.loader = null;
    }

    /**
     * Null until a config result succeeds with a supported type, and again after destroy().
     */
    public BaseAdLoader getLoader() {
        return loader;
    }

    public void load() {
        // Clearing the flag lets a destroyed controller be loaded again.
        destroyed = false;
        recordLoadStart();

        SlotConfigFetcher.getInstance().fetchConfigRuleListProto(parms.getAdPosId(), sessionId, result -> {
            if (result instanceof ConfigFetchResult.Success) {
                SlotConfigBean config = ((ConfigFetchResult.Success) result).getConfig();
                // A null or empty rule list is treated as failure code 500 instead of being handed
                // to a strategy.
                if (config.getConfigs() == null || config.getConfigs().isEmpty()) {
                    handleConfigFailure(500, "配置列表为空");
                } else {
                    handleConfigSuccess(config);
                }
            } else if (result instanceof ConfigFetchResult.Failure) {
                ConfigFetchResult.Failure failure = (ConfigFetchResult.Failure) result;
                handleConfigFailure(failure.getCode(), failure.getMessage());
            }
        });
    }

    private void recordLoadStart() {
        StatisticsAdBean bean = new StatisticsAdBean();
        bean.adPosId = parms.getAdPosId();
        bean.sessionId = sessionId;
        StatisticsHelp.mustangAdStart(bean);
    }

    private void handleConfigFailure(int code, String message) {
        // The listener always receives this fixed message; the fetcher's real code and message
        // reach only the request statistic below.
        LogUtils.d(SdkBootstrap.TAG, parms.getAdPosId() + " 广告配置获取为空");
        if (ttInterface != null) {
            ttInterface.onLoadFailed("广告配置获取为空");
        }

        StatisticsAdBean bean = new StatisticsAdBean();
        bean.adPosId = parms.getAdPosId();
        bean.sessionId = sessionId;
        bean.setStgType("1");
        bean.setConfigResultCode(code);
        bean.setConfigResultMessage(message);
        StatisticsHelp.doAdRequestStatistic(bean);
    }

    private void handleConfigSuccess(SlotConfigBean config) {
        // The session id travels with the config into the loader created from it.
        config.sessionId = sessionId;

        MediationLoadStrategy strategy = MediationLoadStrategyFactory.getInstance()
                .getStrategy(config.getAdPositionType());
        // For an unsupported type, this logs and notifies the listener; the loader stays null.
        if (strategy == null) {
            LogUtils.d(SdkBootstrap.TAG, "不支持的广告类型 adPositionType=" + config.getAdPositionType()
                    + ", name=" + config.getAdPositionTypeName());
            if (ttInterface != null) {
                ttInterface.onLoadFailed("不支持的广告类型");
            }
            return;
        }
        // A config result arriving after destroy is dropped without creating a loader.
        if (destroyed) {
            return;
        }
        // If the strategy returns null, nothing loads and no failure is reported to the listener.
        loader = strategy.createLoad(context, parms, config, ttInterface);
        if (loader != null) {
            loader.load();
        }
    }

    public void show() {
        // The block check runs before the loader check, so a forbidden ad reports onClosed even
        // when no loader exists yet.
        if (shouldBlockAd()) return;
        if (loader != null) {
            loader.show();
        }
    }

    public void showStatisticsInterceptor() {
        if (shouldBlockAd()) return;
        if (loader != null) {
            loader.showStatisticsInterceptor();
        }
    }

    public void destroy() {
        // The flag is set before the loader is released, so a config result still pending is
        // dropped in handleConfigSuccess.
        destroyed = true;
        if (loader != null) {
            loader.onDestroy();
            // Clearing the reference makes later show calls do nothing.
            loader = null;
        }
    }

    /**
     * Only the show paths consult BlackHelp; load() fetches and loads regardless. When it forbids
     * ads, the listener gets onClosed as if the ad were dismissed, the block is logged and
     * tracked, and true tells the caller to skip showing.
     */
    private boolean shouldBlockAd() {
        if (!BlackHelp.getInstance().forbid()) {
            return false;
        }
        if (ttInterface != null) {
            ttInterface.onClosed();
        }
        LogUtils.d("applog-ad 自动关闭广告", "不展示广告");
        BlackHelp.getInstance().trackBlackEvent("不加载展示广告");
        return true;
    }
}
