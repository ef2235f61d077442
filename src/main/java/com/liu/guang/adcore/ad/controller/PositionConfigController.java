/*
 * Singleton that resolves ad position configurations and fetches related lists: position mappings,
 * preload lists and high-eCPM pools. fetchPositionConfig first offers a preset local config when
 * the first-splash check allows it; otherwise it asks PositionConfigNetController. On success it
 * may swap in the previously cached rule, then passes the result through dealResponse.
 * dealResponse fills in the IP and copies position-level fields onto every ad and bid item. The
 * result is then cached to disk or only to memory, as shouldCacheConfig decides. On failure it
 * falls back to the cached rule or a local preset, except when there is no connection or during
 * bid phase two. The list fetches parse JSON with fastjson, and the preload and pool results are
 * delivered on the UI thread.
 */
package com.liu.guang.adcore.ad.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.liu.guang.adcore.ad.controller.local.LocalAdConfigController;
import com.liu.guang.adcore.ad.controller.local.LocalAdConfigState;
import com.liu.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.ad.data.PreLoadBean;
import com.liu.guang.adcore.ad.listener.IPositionConfigListener;
import com.liu.guang.adcore.ad.loader.DebugConfigFetcher;
import com.liu.guang.adcore.ad.loader.cache.AdConfigCache;
import com.liu.guang.adcore.ad.loader.config.AdConfigCenter;
import com.liu.guang.adcore.ad.loader.config.AdProdID2PosAdIDBean;
import com.liu.guang.adcore.ad.loader.user.UserManagement;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.net.ICommonRequestListener;
import com.liu.guang.base.net.LGServerError;
import com.liu.guang.base.utils.log.LogUtils;
import com.chad.library.b.CommonCachedExecutors;
import com.liu.guang.base.utils.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 广告Controller
 */
public class PositionConfigController {

    private static final String TAG = "AdController";
    /**
     * volatile is required for the double-checked locking in getInstance, so that no other thread
     * can see a partly constructed instance.
     */
    private static volatile PositionConfigController sIns = null;
    private final Context mContext;
    private final PositionConfigNetController mAdNetController;
    private final DebugConfigFetcher debugConfigFetcher;

    private PositionConfigController(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold on to
        // the caller's context.
        mContext = context.getApplicationContext();
        mAdNetController = new PositionConfigNetController(mContext);
        debugConfigFetcher = new DebugConfigFetcher();
    }

    /**
     * Only the context passed on the first call is used; the contexts of later calls are ignored.
     */
    public static PositionConfigController getInstance(Context context) {
        if (sIns == null) {
            synchronized (PositionConfigController.class) {
                if (sIns == null) {
                    sIns = new PositionConfigController(context);
                }
            }
        }
        return sIns;
    }

    /**
     * 处理广告配置结果（网络、本地预置、缓存），为了保证流程一致性：
     * 每次请求出结果后都会进入此函数，处理结果再回调给业务方。
     */
    private void dealResponse(final PositionConfigParams params,
                              final IPositionConfigListener listener, PositionConfigBean configBean) {
        // 如果返回了算法策略，需要上报预测数据
        if (configBean != null && configBean.isAlgStrategy()) {
            // The prediction upload runs before the listener and empty checks, so it happens even
            // when there is no listener or the config is empty.
            UserManagement.getInstance().uploadPredict();
        }

        if (listener == null) {
            return;
        }

        // A null or empty config is reported with code -1, and the merge steps below are skipped.
        if (configBean == null || configBean.isEmpty()) {
            //没有广告规则配置
            listener.onGetConfigFail(-1, "没有广告规则配置");
            return;
        }

        // An empty IP is filled from AdConfigCenter before merging, so every item below inherits
        // it through setIp.
        if (TextUtils.isEmpty(configBean.getIp())) {
            configBean.setIp(AdConfigCenter.getInstance().getIp());
        }

        // 竟价组的配置，拿出来单独设置
        if (configBean.hasHelperBiddingGroup()) {
            // Each bidding-group child is merged with its own position ID and a null product ID,
            // not with the request's IDs.
            for (PositionConfigBean childConfig : configBean.getMultiBidPositionConfigList()) {
                //竟价组标签参数计算
                mergeCommonValue(null, childConfig.getAdPosId(), childConfig, childConfig.getAdConfig());
                mergeCommonValue(null, childConfig.getAdPosId(), childConfig, childConfig.getBidConfigs());
            }
        }

        //广告位标签参数计算
        mergeCommonValue(params.getAdProductID(), params.getAdPositionID(), configBean, configBean.getAdConfig());
        mergeCommonValue(params.getAdProductID(), params.getAdPositionID(), configBean, configBean.getBidConfigs());
        listener.onGetConfigSuccess(configBean);
    }

    /**
     * Each item's fields are overwritten from localConfig, including with null values. For
     * example, an item's maxShowCount becomes localConfig's showLimit. A null list is skipped.
     */
    private void mergeCommonValue(String adProductId, String adPositionId, PositionConfigBean localConfig, ArrayList<PositionConfigBean.PositionConfigItem> configs) {
        if (configs != null) {
            for (PositionConfigBean.PositionConfigItem config : configs) {
                config.setVAdPosId(localConfig.getVAdPosId());
                config.setVadPosName(localConfig.getVadPosName());
                config.setAdProductID(adProductId);
                config.setAdPositionID(adPositionId);

                config.setStgId(localConfig.getStgId());
                config.setStgName(localConfig.getStgName());
                config.setCrowdId(localConfig.getCrowdId());
                config.setModuleId(localConfig.getModuleId());
                config.setModuleName(localConfig.getModuleName());
                config.setCpAdPosId(localConfig.getCpAdPosId());
                config.setAdPosName(localConfig.getAdPosName());
                config.setAdPositionType(localConfig.getAdPositionType());
                config.setAdPositionTypeName(localConfig.getAdPositionTypeName());
                config.setMaxShowCount(localConfig.getShowLimit());
                config.setEcpmLimit(localConfig.getEcpmLimit());
                config.setMuted(localConfig.getMuted());
                config.setIp(localConfig.getIp());
                config.setAutoStrategyId(localConfig.getAutoStrategyId());
                config.setAutoStrategyType(localConfig.getAutoStrategyType());
                config.setBidStrategyType(localConfig.getBidStrategyType());
                config.setUsePresetCache(localConfig.isUsePresetCache());
                config.setUseLocalStgReason(localConfig.getUseLocalStgReason());
            }
        }
    }

    /**
     * 获取广告策略
     */
    public void fetchPositionConfig(final PositionConfigParams params) {

        //网络请求结果
        final Response.Listener<PositionConfigBean> responseListener = (PositionConfigBean netConfig) -> {
            // 请求到对应的广告物理位返回, 记录
            AdConfigCache.recordAdRequest(params.getAdPositionID());
            // A type load is recorded only for a positive position type; a null result or a type
            // of 0 records only the request itself.
            if (netConfig != null && netConfig.getAdPositionType() > 0) {
                RecordController.recordTypeLoad(netConfig.getAdPositionType());
            }

            PositionConfigBean bean = null;
            if (netConfig != null) {
                // A network result is marked as not a local cache, unlike the fallback path in
                // errorListener.
                netConfig.setLocalCacheConfig(false);
                // When the server marks the strategy as unchanged, the previously cached rule is
                // used. If nothing is cached, bean stays null and the network result itself goes
                // to dealResponse.
                if (netConfig.isUsePreStg()) {
                    LogUtils.logd("lgsdk_AD_LOAD", "使用上一次广告缓存配置 " + params.getAdPositionID(), 2);
                    bean = AdConfigCache.getAdRule(params.getAdPositionID());
                    if (bean != null) {
                        if (LGSdk.isDebug()) {
                            LogUtils.logd("lgsdk_AD_LOAD", "上一次广告缓存配置 " + JSON.toJSONString(bean), 2);
                        }
                        bean.setUseLocalStgReason("stg策略相同，服务端不重复下发");
                        // multiBidPositionConfigList Bid级联功能，bid参数都从网络返回上获取
                        bean.setMultiBidPositionConfigList(netConfig.getMultiBidPositionConfigList());
                    }
                }
            }
            dealResponse(params, new IPositionConfigListener() {
                @Override
                public void onGetConfigSuccess(PositionConfigBean config) {
                    if (config != null) {
                        // This decides between the persistent and the memory-only cache; see
                        // shouldCacheConfig.
                        final boolean cacheConfig = shouldCacheConfig(params, config);
                        if (cacheConfig) {
                            LogUtils.logd("lgsdk_AD_LOAD", "缓存广告位[" + params.getAdPositionID() + "]配置", 2);
                            AdConfigCache.putAdRule(params.getAdPositionID(), config);
                        } else {
                            AdConfigCache.putAdRuleOnlyMemory(params.getAdPositionID(), config);
                        }
                    }

                    if (params.getConfigListener() != null) {
                        params.getConfigListener().onGetConfigSuccess(config);
                    }
                }

                @Override
                public void onGetConfigFail(int code, String msg) {
                    if (params.getConfigListener() != null) {
                        params.getConfigListener().onGetConfigFail(code, msg);
                    }
                }
            }, bean == null ? netConfig : bean);
        };


        //网络请求错误
        Response.ErrorListener errorListener = error -> {
            // A no-connection error skips both the cache and preset fallbacks, so the caller gets
            // code -500 with the "无网络" message.
            boolean noConnectionError = error instanceof NoConnectionError;
            PositionConfigBean cacheConfig = null;
            if (!noConnectionError) {
                // In bid phase two no cached or preset config is used, so the caller always
                // receives the error.
                if (!params.isBidStrategyTypePhaseTwo()) {
                    cacheConfig = AdConfigCache.getAdRule(params.getAdPositionID());
                    if (cacheConfig != null) {
                        LogUtils.logd("lgsdk_NET_REQUEST", "网络请求失败，使用缓存策略");
                    } else {
                        // 没有找到物理位缓存, 使用本地策略
                        LogUtils.logd("lgsdk_NET_REQUEST", "网络请求失败，尝试使用本地预置策略 " + error.getClass().getSimpleName());
                        LocalAdConfigState localConfig = LocalAdConfigController.getInstance().getLocalConfig(params.getAdPositionID(), 0);
                        // toAdConfigBean may return null, in which case the request falls through
                        // to the error callback.
                        cacheConfig = localConfig.toAdConfigBean();
                        if (cacheConfig == null) {
                            LogUtils.logd("lgsdk_NET_REQUEST", "没有找到适合[" + params.getAdPositionID() + "]的本地预置策略");
                        }
                    }
                } else {
                    LogUtils.logw("lgsdk_AD_LOAD", "广告接口请求失败，Bid实时算法第二段，不使用缓存配置, error:" + error);
                }
            }

            //获取错误明细
            Pair<Integer, String> errorDetail = getErrorDetail(error);

            //优先获取缓存配置
            if (cacheConfig != null) {
                cacheConfig.setLocalCacheConfig(true);
                // The reason string is the mapped error code and message; a timeout gives
                // "500-接口请求超时".
                cacheConfig.setUseLocalStgReason(errorDetail.first + "-" + errorDetail.second);
                // The caller's listener is passed directly, bypassing the success wrapper that
                // would write the persistent cache. The fallback is stored only in memory, after
                // the callback has run.
                dealResponse(params, params.getConfigListener(), cacheConfig);
                AdConfigCache.putAdRuleOnlyMemory(params.getAdPositionID(), cacheConfig);
            } else {
                //错误回调
                if (params.getConfigListener() != null) {
                    params.getConfigListener().onGetConfigFail(errorDetail.first, errorDetail.second);
                }
            }
        };

        boolean isUseLocalConfigFirst = params.isUseLocalConfigFirst();
        //检查是否首次开屏，需要使用本地策略
        LocalAdConfigState localAdConfigState = LocalAdConfigController.getInstance().checkUseLocalConfigFirst(params.getAdPositionID(), isUseLocalConfigFirst);
        if (localAdConfigState.isUseLocalConfigs) {
            PositionConfigBean localCacheConfig = localAdConfigState.toAdConfigBean();
            if (localCacheConfig != null) {
                LogUtils.logd("lgsdk_AD_LOAD", "物理位：" + params.getAdPositionID() + " 首次开屏,优先使用预置策略");
                localCacheConfig.setUseLocalStgReason("业务指定用预置策略");
                localCacheConfig.setUsePresetCache(true);
                // The preset goes through responseListener, so it follows the same recording,
                // merge and caching path. Because usePresetCache is set, it is cached only in
                // memory unless it has a helper bidding group.
                responseListener.onResponse(localCacheConfig);
                return;
            }
        }

        // The network request is used when no preset applies.
        mAdNetController.fetchConfigRuleListProto(params, responseListener, errorListener);
    }

    /**
     * 是否缓存广告配置
     */
    private boolean shouldCacheConfig(PositionConfigParams params, PositionConfigBean config) {
        boolean cacheConfig = true;
        boolean hasHelperBiddingGroup = config.hasHelperBiddingGroup();
        // The first bid phase is a bid strategy whose request carries no bid eCPM values yet,
        // meaning a null or empty map.
        boolean isBidFirstPhase = config.isBidStrategy() && (params.getBidEcpmMap() == null || params.getBidEcpmMap().size() == 0);
        boolean isUsePreStg = config.isUsePreStg();
        boolean usePresetCache = config.isUsePresetCache();
        // A helper bidding group always forces persistent caching. Otherwise, a config is kept
        // only in memory if it is a reuse, a first-phase bid or a preset. For example, a bid
        // strategy with an empty eCPM map and no helper group returns false.
        if (!hasHelperBiddingGroup && (isUsePreStg || isBidFirstPhase || usePresetCache)) {
            // 有辅助竟价组的情况下，还是需要缓存配置
            // 不需要缓存配置的情况: 1.配置使用一次 2.BID第一段
            cacheConfig = false;
        }

        // This block only logs and does not change the decision.
        if (LogUtils.isLogEnable()) {
            if (!cacheConfig) {
                if (isUsePreStg) {
                    LogUtils.logd("lgsdk_AD_LOAD", "广告位[" + params.getAdPositionID() + "]返回isUsePreStg:true，使用上一次的缓存配置");
                } else if (isBidFirstPhase) {
                    LogUtils.logd("lgsdk_AD_LOAD", "广告位[" + params.getAdPositionID() + "]实时Bid算法策略，第一段返回的Bid配置不需要缓存");
                }
            } else if (hasHelperBiddingGroup) {
                LogUtils.logd("lgsdk_AD_LOAD", "广告位[" + params.getAdPositionID() + "]返回isUsePreStg:true，使用上一次的缓存配置，并更新辅助竟价位的配置");
            }
        }
        return cacheConfig;
    }

    private Pair<Integer, String> getErrorDetail(final VolleyError error) {
        int errorCode = -1;
        // An error type not matched below keeps code -1 and a message of the form class name,
        // colon, message.
        StringBuilder errorMsg = new StringBuilder(error.getClass().getSimpleName() + ":" + error.getMessage());
        // 服务器异常，error抛出字串
        if (error instanceof LGServerError) {
            errorMsg = new StringBuilder("服务器异常:" + errorMsg);
            // A server error contributes its own error code and a prefixed message.
            errorCode = ((LGServerError) error).getErrorCode();
        }
        // json解析错误，error抛出对象
        else if (error instanceof ParseError) {
            StringBuilder parserErrorSb = new StringBuilder("解析失败：");

            // For a parse error, every stack frame is appended to the message, each preceded by
            // ";", and the code becomes -500.
            StackTraceElement[] stackTrace = error.getStackTrace();
            for (StackTraceElement traceElement : stackTrace) {
                parserErrorSb.append(";").append(traceElement.toString());
            }
            errorMsg.append(parserErrorSb.toString());
            errorCode = -500;
            // 请求超时
        } else if (error instanceof TimeoutError) {
            // A timeout maps to code 500 and a no-connection error to -500; both replace the
            // original message entirely.
            errorCode = 500;
            errorMsg = new StringBuilder("接口请求超时");
        }
        // 网络错误
        else if (error instanceof NoConnectionError) {
            errorMsg = new StringBuilder("无网络");
            errorCode = -500;
        }

        return new Pair<>(errorCode, errorMsg.toString());
    }

    /**
     * 拉取广告位配置列表
     */
    public void fetchPositionListConfig(final ICommonRequestListener<List<AdProdID2PosAdIDBean>> listener) {
        mAdNetController.fetchConfigPosList(responseObject -> {
            JSONArray configs = responseObject.optJSONArray("configs");
            // A response without a "configs" array is reported as a failure with a null message.
            // The listener must be non-null here.
            if (configs == null) {
                listener.onFail(null);
            } else {
                List<AdProdID2PosAdIDBean> posAdIDList = JSON.parseArray(configs.toString(), AdProdID2PosAdIDBean.class);
                listener.onSuccess(posAdIDList);
            }
        }, error -> listener.onFail(null));
    }

    /**
     * 拉取广告预加载列表
     */
    public void fetchConfigPreLoadList(final ICommonRequestListener<PreLoadBean> listener) {
        mAdNetController.fetchConfigPreLoadList(responseObject ->
                        CommonCachedExecutors.runInThread(() -> {
                            // Parsing runs on the shared executor, and the result or failure is
                            // posted back to the UI thread.
                            PreLoadBean preLoadBean = JSON.parseObject(responseObject.toString(), PreLoadBean.class);
                            ThreadUtils.runInUIThread(() -> {
                                if (preLoadBean != null) {
                                    listener.onSuccess(preLoadBean);
                                } else {
                                    // A null parse result is reported with the same message a
                                    // network error would get.
                                    listener.onFail("网络异常");
                                }
                            });
                        })
                , error -> listener.onFail(error.getMessage()));
    }

    /**
     * 请求高ecpm池配置
     */
    public void fetchHighEcpmAdPool(final ICommonRequestListener<HighEcpmPositionConfigBean> listener) {
        mAdNetController.fetchHighEcpmAdPool(responseObject ->
                        CommonCachedExecutors.runInThread(() -> {
                            HighEcpmPositionConfigBean configBean = JSON.parseObject(responseObject.toString(), HighEcpmPositionConfigBean.class);
                            if (configBean != null) {
                                // 合并公共参数
                                mergeCommonValues(configBean.poolConfigs);
                                mergeCommonValues(configBean.errorPoolConfigs);
                                mergeCommonValues(configBean.bottomAdPoolConfigs);
                                mergeCommonValues(configBean.errorBottomAdPoolConfigs);
                            }
                            // onSuccess is called even when parsing yields null, so the listener
                            // must handle a null bean.
                            ThreadUtils.runInUIThread(() -> listener.onSuccess(configBean));
                        })
                , error -> listener.onFail(error.getMessage()));
    }

    /**
     * Pool fields are first copied into the position fields. The merge then gives every item the
     * pool ID as its position ID and a null product ID.
     */
    private void mergeCommonValues(List<? extends PositionConfigBean> list) {
        if (list != null) {
            for (PositionConfigBean configItem : list) {
                // 先把广告池的配置映射到广告位字段中
                configItem.setCpAdPosId(configItem.getAdPoolId());
                configItem.setVAdPosId(configItem.getAdPoolId());
                configItem.setAdPosName(configItem.getAdPoolName());
                // 再把统一参数合并进去
                mergeCommonValue(null, configItem.getAdPoolId(), configItem, configItem.getAdConfig());
                mergeCommonValue(null, configItem.getAdPoolId(), configItem, configItem.getBidConfigs());
            }
        }
    }
}
