/*
 * Builds ad loaders for one ad position from its config and links them into loader groups that are
 * handed to a callback. createLoaderStratifyGroup reads an AdLoaderFactoryParam and sends each bid
 * config item through makeAdLoader, placing the ECPM-capable loaders into a single bidding group.
 * It then sends ordinary config items through generateAdLoader and chains them into a linked list
 * of priority tiers. makeAdLoader looks up the platform's AdSource and uses createLoader, which
 * tries three factories in turn, and it returns null when only the empty fallback loader can be
 * made. Group timeouts come from the global config for the position type.
 */
package com.liu.guang.adcore.ad.loader;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.ad.loader.config.AdConfigCenter;
import com.liu.guang.adcore.ad.loader.config.GlobalConfigBean;
import com.liu.guang.adcore.ad.source.AdSource;
import com.liu.guang.adcore.ad.source.EmptyComponentAdSource;
import com.liu.guang.adcore.ad.statistics.StatisticsHelp;
import com.liu.guang.adcore.core.IAdListener;
import com.liu.guang.adcore.core.IAdListener2;
import com.liu.guang.adcore.core.LGAdHolder;
import com.liu.guang.adcore.core.LGAdHolderParams;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.adcore.core.SourceManager;
import com.liu.guang.adcore.core.ad.loader.AdLoaderCreateHandle;
import com.liu.guang.adcore.customad.CustomAdLoaderFacotry;
import com.liu.guang.base.common.ad.LGAdRequest;
import com.liu.guang.base.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AdLoaderFactory {

    /**
     * 创建 AdLoader，依次尝试各个工厂，都没有则返回空组件加载器
     */
    public static AdLoader createLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, LGAdHolderParams adWorkerParams, String positionId) {
        // The factories are tried in a fixed order and the first non-null loader wins. Because
        // EmptyComponentLoader is the last fallback, this method itself never returns null.
        // Callers such as makeAdLoader detect the fallback by its type.
        AdLoader loader = AdLoaderCreateHandle.createLoader(context, adSource, positionConfigItem, adListener, adWorkerParams, positionId);
        if (loader != null) {
            return loader;
        }
        loader = AdComponentLoaderFactory.createLoader(context, adSource, positionConfigItem, adListener, adWorkerParams, positionId);
        if (loader != null) {
            return loader;
        }

        loader = CustomAdLoaderFacotry.createLoader(context, adSource, positionConfigItem, adListener, adWorkerParams, positionId);
        if (loader != null) {
            return loader;
        }
        return new EmptyComponentLoader(context, adSource, positionConfigItem, adListener, adWorkerParams, positionId);

    }

    /**
     * Returns 15000 ms when any item in either the normal or the bid config has platform
     * "CSJMediation", and 0 otherwise; a null bean also gives 0. A return of 0 means the caller
     * keeps the global overTime. For example, bid items [X, CSJMediation] return 15000 even if
     * adConfig is null.
     */
    private static int getSpecialTimeout(PositionConfigBean configBean) {
        if (configBean == null) {
            return 0;
        }
        ArrayList<PositionConfigBean.PositionConfigItem> adConfig = configBean.getAdConfig();
        ArrayList<PositionConfigBean.PositionConfigItem> bidConfig = configBean.getBidConfigs();

        // Both lists are merged only so that one loop can scan them; either list may be null and
        // is then skipped.
        List<PositionConfigBean.PositionConfigItem> extractConfig = new ArrayList<>();

        if (adConfig != null) {
            extractConfig.addAll(adConfig);
        }

        if (bidConfig != null) {
            extractConfig.addAll(bidConfig);
        }
        for (PositionConfigBean.PositionConfigItem item : extractConfig) {
            if ("CSJMediation".equals(item.getAdPlatform())) {
                return 15 * 1000;
            }
        }
        return 0;
    }


    /**
     * 创建加载组
     */
    public static void createLoaderStratifyGroup(AdLoaderFactoryParam params, ICallback<AbstractAdLoaderStratifyGroup> loaderGroupCallBack) {
        // The params object and its lgAdHolder and positionConfigBean are dereferenced without
        // null checks, so all three must be set before the call.
        String sessionId = params.sessionId;
        boolean isPushCacheMode = params.isPushCacheMode;
        Context context = params.context;
        PositionConfigBean positionConfigBean = params.positionConfigBean;
        LGAdHolder lgAdHolder = params.lgAdHolder;
        String positionId = lgAdHolder.getPosition();
        String adProductId = params.adProductId;
        IAdListener2 adListener = lgAdHolder.getADListener();
        LGAdHolderParams adWorkerParams = lgAdHolder.getParams();
        LGAdRequest lgAdRequest = params.sceneAdRequest;
        long timeCost = params.timeCost;
        AdLoaderInterceptor interceptor = null;

        // 是否开启自动策略
        int autoStrategyType = positionConfigBean.getAutoStrategyType();
        boolean autoStrategy = positionConfigBean.isAutoStrategy();
        // 是否开启Bid Algorithm 计算法
        boolean bidStrategy = positionConfigBean.isBidStrategy();
        // The bid algorithm runs only when bid strategy is on, at least one bid item exists, and
        // the config was fetched live rather than read from cache. The log block below explains
        // which of these conditions failed when bid strategy is on but the algorithm is off.
        boolean useBidAlgorithm = bidStrategy && positionConfigBean.getBidConfigs() != null && positionConfigBean.getBidConfigs().size() > 0
                && !positionConfigBean.isConfigFromCache();

        if (LogUtils.isLogEnable()) {

            if (bidStrategy && !useBidAlgorithm) {
                if (positionConfigBean.isConfigFromCache()) {
                    LogUtils.logw("lgsdk_AD_LOAD", "广告位[" + positionId + "]开了Bid实时算法，但实时配置请求失败，使用缓存配置时，不走分段请求");
                } else {
                    LogUtils.logw("lgsdk_AD_LOAD", "广告位[" + positionId + "]开了Bid实时算法，但没下发Bid配置，走默认的请求流程");
                }
            }
        }

        String adStrategyId = positionConfigBean.getAutoStrategyId();
        // One corrector is shared across the whole call: it marks each normal loader in the
        // waterfall loop, and the bidding group is filled later, after every loader has been
        // created.
        CSJSerialFlagCorrector serialFlagCorrector = new CSJSerialFlagCorrector(positionId);

        int adPositionType = positionConfigBean.getAdPositionType();
        // 寻找当前广告位对应的超时配置
        GlobalConfigBean.ConfigsBean configsBean = AdConfigCenter.getInstance().getGlobalConfigByAdType(adPositionType);

        // 出现GroMore聚合时使用单独的超时时间
        int expireTime = configsBean.expireTime;
        // overTime is the per-tier wait. In the log below it is divided by 1000 to print seconds,
        // so the value is in milliseconds. Example: a global value of 5000 together with a
        // CSJMediation item becomes 15000.
        int outLimitTime = configsBean.overTime;
        int outLimitTimeSpecial = getSpecialTimeout(positionConfigBean);
        if (outLimitTimeSpecial > 0 && outLimitTimeSpecial != outLimitTime) {
            outLimitTime = outLimitTimeSpecial;
            LogUtils.logd(null, "Gromore 聚合，使用" + (outLimitTime / 1000) + "s层级超时");
        }

        ArrayList<PositionConfigBean.PositionConfigItem> bidConfigs = positionConfigBean.getBidConfigs();
        if (bidConfigs == null) {
            bidConfigs = new ArrayList<>();
        }
        ArrayList<PositionConfigBean.PositionConfigItem> adConfig = positionConfigBean.getAdConfig();
        // With the bid algorithm on, the configured waterfall is replaced by one empty placeholder
        // item. The loop below then creates exactly one tier group and adds no loader to it,
        // leaving the loading to that group type.
        if (useBidAlgorithm) {
            adConfig = new ArrayList<>();
            adConfig.add(new PositionConfigBean.PositionConfigItem());
        }

        if (LGSdk.isDebug()) {
            // The interceptor exists only in debug builds; any item it matches is skipped, and one
            // toast is shown at the end.
            interceptor = new DebugAdInterceptor();
        }
        boolean hasAnyAdIntercepted = false;

        // 建一个公共对象
        ParameterAdLoaderStratifyGroup.CommonParams mCommonParams = new ParameterAdLoaderStratifyGroup.CommonParams();
        mCommonParams.setSceneAdRequest(lgAdRequest);
        mCommonParams.setConfigTimeCost(timeCost);

        AdLoaderBiddingStratifyGroup bs = null;
        // bs is used in normal mode and biddingStratifyGroup in push-cache mode; at most one of
        // them becomes non-null in a given call.
        AbstractAdLoaderBiddingStratifyGroup biddingStratifyGroup = null;
        // 添加顶头的组
        for (PositionConfigBean.PositionConfigItem configItem : bidConfigs) {
            if (interceptor != null && interceptor.shouldIntercept(configItem)) {
                hasAnyAdIntercepted = true;
                continue;
            }
            AdLoader adLoader = makeAdLoader(sessionId, context, configItem, adListener, adWorkerParams, lgAdRequest, timeCost,
                    positionId, lgAdHolder, expireTime);

            // A null loader means the platform's source is missing or only the empty fallback
            // could be built; makeAdLoader has already recorded statistics, so the item is just
            // skipped.
            if (adLoader == null) {
                String adPlatform = configItem.getAdPlatform();
                LogUtils.loge(null, "getAdSource return null : " + adPlatform);
                LogUtils.loge(null, adPlatform + " 未依赖，或者未配置AppId");
                continue;
            } else {
                adLoader.setLimitConfig(positionConfigBean);
            }

            // 判断广告是否支持比价
            if (adLoader.isSupportCalculateECPM()) {

                // A params object is built for every qualifying item, but only the one from the
                // first qualifying item is passed to the lazily created group; the later ones are
                // discarded.
                ParameterAdLoaderStratifyGroup bls = new ParameterAdLoaderStratifyGroup();
                bls.setTargetWorker(lgAdHolder);
                bls.setPriorityS(0);
                bls.setAdPositionID(positionId);
                bls.setAdProductID(adProductId);
                bls.setListener(adListener);
                bls.setContext(context);
                bls.setAdWorkerParams(adWorkerParams);
                bls.setStgId(positionConfigBean.getStgId());
                bls.setAdPositionType(adPositionType);
                bls.setSessionId(sessionId);
                bls.setConfigFillCount(positionConfigBean.getFillAdTargetNum());
                bls.setCommonParams(mCommonParams);
                bls.setAutoStrategy(autoStrategy);
                bls.setAutoStrategyType(autoStrategyType);
                bls.setAutoStrategyId(adStrategyId);
                bls.setBidStrategy(bidStrategy);

                if (isPushCacheMode) {
                    // In push-cache mode, a loader that cannot preload is left out of the group
                    // and reported with status 508 and the message shown.
                    if (adLoader.isSupportPreLoad()) {
                        if (biddingStratifyGroup == null) {
                            biddingStratifyGroup = new AdLoaderBiddingStratifyGroupPushCache(bls);
                            biddingStratifyGroup.setBestWaiting(outLimitTime);
                            ILoadStrategy strategy = newBiddingGroupLoadStrategy(biddingStratifyGroup, autoStrategy, useBidAlgorithm);
                            biddingStratifyGroup.setLoadStrategy(strategy);
                        }
                        biddingStratifyGroup.addAdLoader(adLoader);
                        // The loader's statistics record the same wait that the group uses.
                        adLoader.getStatisticsAdBean().setStratifyBestWaiting(biddingStratifyGroup.getBestWaiting());
                    } else {
                        adLoader.fixBidAutoStatistics(false);
                        StatisticsHelp.adSourceRequestStatistic(adLoader.getStatisticsAdBean(), 508, "代码位不支持缓存");
                        String msg = "getAdSource don't support preLoad : " + configItem.getAdPlatform();
                        LogUtils.loge(null, msg);
                    }
                } else {
                    // The group is created on the first ECPM-capable loader, with priority 0, the
                    // tier timeout, and a strategy matching the current mode.
                    if (bs == null) {
                        bs = new AdLoaderBiddingStratifyGroup(bls);
                        bs.setBestWaiting(outLimitTime);
                        ILoadStrategy strategy = newBiddingGroupLoadStrategy(bs, autoStrategy, useBidAlgorithm);
                        bs.setLoadStrategy(strategy);
                    }
                    bs.addAdLoader(adLoader);
                    adLoader.getStatisticsAdBean().setStratifyBestWaiting(bs.getBestWaiting());
                }
            }
        }

        // 添加普通的广告分组
        AbstractAdLoaderStratifyGroup header = null;
        AbstractAdLoaderStratifyGroup tail = null;
        // Starts at -1 so that the first accepted item always opens a new group. A new group opens
        // whenever an item's priority differs from the previous accepted item's. Example:
        // priorities 1,1,2,1 give the groups [1,1] -> [2] -> [1].
        int preConfigItemPriority = -1;
        for (PositionConfigBean.PositionConfigItem configItem : adConfig) {
            int chooseWay = 0; // 0 普通选择方式，1 特殊选择方式

            // 开启自动策略或Bid算法时，使用特殊选择方式
            if (autoStrategy || useBidAlgorithm) {
                // In special mode no loader is created here and every item is forced to priority
                // 1. As a result, all items fall into one tier group, which receives no loaders
                // from this loop.
                chooseWay = 1;
            }
            AdLoader adloader = null;
            if (chooseWay == 0) {
                AdLoaderResult generateResult = generateAdLoader(params, configItem, configsBean, interceptor);
                // Interception is OR-ed in so that one intercepted item anywhere is enough to
                // trigger the toast.
                hasAnyAdIntercepted |= generateResult.hasAnyAdIntercepted;
                adloader = generateResult.adLoader;
                if (adloader == null) {
                    if (!TextUtils.isEmpty(generateResult.reasonStr)) {
                        LogUtils.logw(null, generateResult.reasonStr);
                    }
                    // A rejected item is skipped before the priority check, so a priority whose
                    // items are all rejected produces no group at all.
                    continue;
                }
                // 对穿山甲链路的标示符进行修正
                serialFlagCorrector.fillSerialMask(adloader);
            }

            // 普通分组
            int currentConfigItemPriority = configItem.getPriorityS();
            // 特殊放置方式 强制放置在第一优先级
            if (chooseWay != 0) {
                currentConfigItemPriority = 1;
            }

            if (preConfigItemPriority != currentConfigItemPriority) {
                // 说明开启了一个新的优先级层级,需要新建一个分层组
                ParameterAdLoaderStratifyGroup ls = new ParameterAdLoaderStratifyGroup();
                ls.setTargetWorker(lgAdHolder);
                ls.setPriorityS(currentConfigItemPriority);
                ls.setAdPositionID(positionId);
                ls.setAdProductID(adProductId);
                ls.setListener(adListener);
                ls.setContext(context);
                ls.setAdWorkerParams(adWorkerParams);
                ls.setStgId(positionConfigBean.getStgId());
                ls.setSessionId(sessionId);
                ls.setCommonParams(mCommonParams);
                ls.setAdPositionType(adPositionType);
                ls.setConfigFillCount(positionConfigBean.getFillAdTargetNum());
                ls.setCommonParams(mCommonParams);
                ls.setAutoStrategy(autoStrategy);
                ls.setAutoStrategyType(autoStrategyType);
                ls.setAutoStrategyId(adStrategyId);
                ls.setBidStrategy(bidStrategy);

                AbstractAdLoaderStratifyGroup stratifyGroup;
                // The group class is chosen by mode, with this precedence: auto strategy, then bid
                // algorithm, then plain. Each of the three has a push-cache variant.
                if (autoStrategy) {
                    if (isPushCacheMode) {
                        stratifyGroup = new AdLoaderAutoWtfGroupPushCache(ls, positionConfigBean);
                    } else {
                        stratifyGroup = new AdLoaderAutoWtfGroup(ls, positionConfigBean);
                    }
                } else if (useBidAlgorithm) {
                    if (isPushCacheMode) {
                        stratifyGroup = new AdLoaderBStgGroupPushCache(ls, positionConfigBean);
                    } else {
                        stratifyGroup = new AdLoaderBStgGroup(ls, positionConfigBean);
                    }
                } else if (isPushCacheMode) {
                    stratifyGroup = new AdLoaderStratifyGroupPushCache(ls);
                } else {
                    stratifyGroup = new AdLoaderStratifyGroup(ls);
                }


                // 添加上 BiddingLoaderStratifyGroup 作为比较对象
                if (isPushCacheMode) {
                    if (biddingStratifyGroup != null) {
                        stratifyGroup.addObserverForBiddingStratifyGroup(biddingStratifyGroup);
                    }
                } else {
                    if (bs != null) {
                        stratifyGroup.addObserverForBiddingStratifyGroup(bs);
                    }
                }
                stratifyGroup.setBestWaiting(outLimitTime);
                // header keeps the first tier, and tail is the last tier, which is where the next
                // group is linked and where loaders are added.
                if (header == null) {
                    header = stratifyGroup;
                } else {
                    tail.setNextLoaderGroup(stratifyGroup);
                }
                tail = stratifyGroup;
                preConfigItemPriority = currentConfigItemPriority;
            }

            // tail is never null here, because the first item to reach this point always opens a
            // group.
            if (chooseWay == 0 && adloader != null) {
                tail.addAdLoader(adloader);
            }


        }

        if (hasAnyAdIntercepted) {
            ToastUtils.showShort("注意！已过滤指定广告源");
        }

        AbstractAdLoaderBiddingStratifyGroup biddingGroup;
        if (isPushCacheMode) {
            biddingGroup = biddingStratifyGroup;
        } else {
            biddingGroup = bs;
        }

        // Under auto strategy, the bidding loaders are not given the CSJ flag.
        if (!autoStrategy) {
            serialFlagCorrector.fillCSJFlagInBiddingLoader(biddingGroup, positionId);
        }

        // When a bidding group exists, it is the entry point and the waterfall head becomes its
        // first comparison group. Otherwise the head itself is returned, which is null when no
        // tier was built.
        if (biddingGroup != null) {
            if (header != null){
                biddingGroup.setFirstCompareGroupAdLoader(header);
            }
            loaderGroupCallBack.onResult(biddingGroup);
        } else {
            loaderGroupCallBack.onResult(header);
        }
        return;
    }

    /**
     * Auto strategy takes precedence over the bid algorithm; when neither is active, the normal
     * bidding strategy is used.
     */
    private static ILoadStrategy newBiddingGroupLoadStrategy(AbstractAdLoaderBiddingStratifyGroup bw, boolean autoStrategy, boolean useBidAlgorithm) {
        if (autoStrategy) {
            return new BidAutoStrategy(bw);
        } else if (useBidAlgorithm) {
            return new BidAlgorithmStrategy(bw);
        } else {
            return new BidNormalStrategy(bw);
        }
    }

    /**
     * Runs the checks for one waterfall item in order: debug interception, high-ECPM cache
     * threshold, loader creation, push-cache preload support, and the show-count limit. It returns
     * a result whose adLoader is null and whose reasonStr says why when any check rejects the
     * item.
     */
    protected static AdLoaderResult generateAdLoader(AdLoaderFactoryParam params, PositionConfigBean.PositionConfigItem configItem, GlobalConfigBean.ConfigsBean configsBean, AdLoaderInterceptor interceptor) {
        AdLoaderResult result = new AdLoaderResult();

        String sessionId = params.sessionId;
        boolean isPushCacheMode = params.isPushCacheMode;
        Context context = params.context;
        PositionConfigBean positionConfigBean = params.positionConfigBean;
        LGAdHolder lgAdHolder = params.lgAdHolder;
        String positionId = lgAdHolder.getPosition();
        IAdListener2 adListener = lgAdHolder.getADListener();
        LGAdHolderParams adWorkerParams = lgAdHolder.getParams();
        LGAdRequest lgAdRequest = params.sceneAdRequest;
        long timeCost = params.timeCost;

        int expireTime = configsBean.expireTime;
        int outLimitTime = configsBean.overTime;
        int outLimitTimeSpecial = getSpecialTimeout(positionConfigBean);
        // Unlike the caller, this method overrides the timeout whenever the special value is
        // positive; when the two values are equal the outcome is the same.
        if (outLimitTimeSpecial > 0) {
            outLimitTime = outLimitTimeSpecial;
        }

        if (interceptor != null && interceptor.shouldIntercept(configItem)) {
            result.hasAnyAdIntercepted = true;
            result.reasonStr = "已过滤指定广告源";
            return result;
        }
        Double configItemECPM = configItem.getThirdEcpm();
        // In fill-high-ECPM mode, an item whose third-party ECPM does not exceed the holder's
        // lowest cached ECPM is dropped. Example: lowest 50 and item 50 means dropped; item 51
        // means kept. If either value is null, the check is skipped.
        if (lgAdHolder.isFillHighEcpmMode()
                && lgAdHolder.getLowestEcmp() != null
                && configItemECPM != null
                && lgAdHolder.getLowestEcmp() >= configItemECPM) {
            result.reasonStr = "缓存比价模式，代码位[" + configItem.getAdId() + "]，ecpm[" + configItemECPM + "]，低于缓存阈值：" + lgAdHolder.getLowestEcmp() + "，丢弃";
            return result;
        }
        AdLoader adloader = makeAdLoader(sessionId, context, configItem, adListener, adWorkerParams, lgAdRequest, timeCost,
                positionId, lgAdHolder, expireTime);
        if (adloader == null) {
            result.reasonStr = "getAdSource return null : " + configItem.getAdPlatform();
            LogUtils.loge(null, result.reasonStr);
            return result;
        } else {
            adloader.setLimitConfig(positionConfigBean);
        }
        // Same preload rule as in the bidding loop; the status is recorded before the item is
        // rejected.
        if (isPushCacheMode && !adloader.isSupportPreLoad()) {
            adloader.fixBidAutoStatistics(false);
            StatisticsHelp.adSourceRequestStatistic(adloader.getStatisticsAdBean(), 508, "代码位不支持缓存");
            String msg = "getAdSource don't support preLoad : " + configItem.getAdPlatform();
            LogUtils.loge(null, msg);
            result.reasonStr = msg;
            return result;
        }
        // The flag is reset first and set to true only when all of the following hold: a key
        // exists, a limit ECPM was sent, and the item's ECPM is at least that limit.
        adloader.setNeedRecordShowCount(false);
        LogUtils.logi("lgsdk_RECORD_AD_SHOW_COUNT", "开始执行代码位展示次数限制");
        String recordShowCountKey = configItem.getRecordShowCountKey();
        if (recordShowCountKey == null) {
            LogUtils.logi("lgsdk_RECORD_AD_SHOW_COUNT", "当前代码位未配置限制次数限制");
        } else {
            LogUtils.logi("lgsdk_RECORD_AD_SHOW_COUNT", "人群ID-物理位/虚拟位ID-代码位：" + recordShowCountKey);
            int limitEcpm = positionConfigBean.getEcpmLimit();
            LogUtils.logi("lgsdk_RECORD_AD_SHOW_COUNT", "当前代码位展示限制的价格ecpm：" + limitEcpm);
            // Integer.MAX_VALUE is treated as "limit not sent", which turns the show-count limit
            // off for this item.
            if (limitEcpm == Integer.MAX_VALUE) {
                LogUtils.logi("lgsdk_RECORD_AD_SHOW_COUNT", "当前代码位ecpm未下发");
            } else {
                LogUtils.logi("lgsdk_RECORD_AD_SHOW_COUNT", "开始过滤展示次数超过上限的代码位");
                LogUtils.logi("lgsdk_RECORD_AD_SHOW_COUNT", "当前代码位设置的ecpm：" + configItemECPM);

                if (configItemECPM != null) {
                    // Only items priced at or above the limit are counted. Example: limit 100 and
                    // item 120 with maxShowCount 3: a current count of 3 rejects the item, while 2
                    // allows it and marks the loader for counting.
                    if (configItemECPM >= limitEcpm) {
                        LogUtils.logi("lgsdk_RECORD_AD_SHOW_COUNT", "‘代码位设置的ecpm’ 大于或者等于 ‘当前代码位展示限制的价格ecpm’");

                        int showCount = configItem.getMaxShowCount();
                        LogUtils.logi("lgsdk_RECORD_AD_SHOW_COUNT", "当前代码位展示限制的次数：" + showCount);

                        int curShowCount = AdShowCountCenter.getInstance().recordShowCountKeyCurrentShowCount(recordShowCountKey);
                        LogUtils.logi("lgsdk_RECORD_AD_SHOW_COUNT", "当前代码位已经展示次数：" + curShowCount);
                        // The flag is set before the count check, but a rejected loader is
                        // discarded anyway through the null adLoader in the result.
                        adloader.setNeedRecordShowCount(true);
                        if (curShowCount >= showCount) {
                            // Records limit type 4 on the loader's statistics before rejecting the
                            // item.
                            StatisticsHelp.adLimit(adloader.getStatisticsAdBean(), 4);
                            LogUtils.logi("lgsdk_RECORD_AD_SHOW_COUNT", "当前代码位已经超过展示次数限制");
                            LogUtils.logi("lgsdk_RECORD_AD_SHOW_COUNT", "此代码位限制请求");
                            LogUtils.logi("lgsdk_RECORD_AD_SHOW_COUNT", "---瀑布流结束判断代码位是否要加载---");
                            LogUtils.logi("lgsdk_RECORD_AD_SHOW_COUNT", "---------------------------------");

                            result.reasonStr = "代码位展示限制";
                            return result;
                        }

                    } else {
                        LogUtils.logi("lgsdk_RECORD_AD_SHOW_COUNT", "‘代码位设置的ecpm’ 小于 ‘当前代码位展示限制的价格ecpm’");
                        LogUtils.logi("lgsdk_RECORD_AD_SHOW_COUNT", "此代码位不限制请求次数");
                    }
                } else {
                    // A null item ECPM is logged the same way as a lower price and is not limited.
                    LogUtils.logi("lgsdk_RECORD_AD_SHOW_COUNT", "‘代码位设置的ecpm’ 小于 ‘当前代码位展示限制的价格ecpm’");
                }
            }
        }

        LogUtils.logi("lgsdk_RECORD_AD_SHOW_COUNT", "结束执行代码位展示次数限制");
        LogUtils.logi("lgsdk_RECORD_AD_SHOW_COUNT", "---瀑布流结束判断代码位是否要加载---");
        LogUtils.logi("lgsdk_RECORD_AD_SHOW_COUNT", "---------------------------------");

        // This uses the same wait as createLoaderStratifyGroup, including the CSJMediation override.
        adloader.getStatisticsAdBean().setStratifyBestWaiting(outLimitTime);
        result.adLoader = adloader;
        return result;
    }

    /**
     * Carries the outcome of generateAdLoader. On success only adLoader is set; on rejection
     * adLoader is null and reasonStr holds a message that the caller logs when it is non-empty.
     */
    protected final static class AdLoaderResult {
        protected String reasonStr;
        protected AdLoader adLoader;
        protected boolean hasAnyAdIntercepted;
    }


    /**
     * 根据配置内容创建广告源加载器，广告源不可用时返回 null
     *
     * @param sessionId               会话ID
     * @param context                 上下文
     * @param configItem              配置内容
     * @param listener                广告回调
     * @param adWorkerParams          广告参数
     * @param lgAdRequest             分层请求的对象，外部传入
     * @param positionConfigRequestOT 请求代码位配置的耗时
     * @return 创建的加载器，或 null
     */
    public static AdLoader makeAdLoader(String sessionId, Context context, PositionConfigBean.PositionConfigItem configItem, IAdListener2 listener, LGAdHolderParams adWorkerParams, LGAdRequest lgAdRequest, long positionConfigRequestOT, String positionId, LGAdHolder lgAdHolder, int expireTime) {
        // Returns null in two cases, and each records a request statistic first. Status 501 is
        // recorded when no AdSource is registered for the platform, using a temporary empty loader
        // built only to hold the statistics. Status 502 is recorded when createLoader fell back to
        // EmptyComponentLoader.
        String adPlatform = configItem.getAdPlatform();
        AdSource adSource = SourceManager.getInstance().getAdSource(adPlatform);
        if (adSource == null) {
            LogUtils.loge(null, "getAdSource return null : " + adPlatform);

            EmptyComponentAdSource tempSource = new EmptyComponentAdSource(adPlatform);
            EmptyComponentLoader loader = new EmptyComponentLoader(context, tempSource, configItem, listener, adWorkerParams, positionId);
            StatisticsHelp.adSourceRequestStatistic(loader.getStatisticsAdBean(), 501, "未配置媒体ID等相关初始化配置");
            return null;
        }

        AdLoader adLoader = createLoader(context, adSource, configItem, listener, adWorkerParams, positionId);
        // All request, timing, holder, session and expiry data is set before afterInit, so that
        // the loader's initialization sees them.
        adLoader.setSceneAdRequest(lgAdRequest);
        adLoader.setRequestConfigTimeCost(positionConfigRequestOT);
        adLoader.setTargetWorker(lgAdHolder, sessionId);
        adLoader.setSessionId(sessionId);
        adLoader.setCacheExpireTime(expireTime);
        adLoader.getStatisticsAdBean().setSessionId(sessionId);
        adLoader.afterInit();
        if (adLoader instanceof EmptyComponentLoader) {
            StatisticsHelp.adSourceRequestStatistic(adLoader.getStatisticsAdBean(), 502, "未依赖广告源sdk");
            return null;
        }
        return adLoader;
    }

    /**
     * A plain mutable holder for the inputs of createLoaderStratifyGroup and generateAdLoader; the
     * caller fills its fields directly.
     */
    public static final class AdLoaderFactoryParam {

        public String sessionId;

        public boolean isPushCacheMode;

        public Context context;

        public PositionConfigBean positionConfigBean;

        public LGAdHolder lgAdHolder;

        public String adProductId;

        public LGAdRequest sceneAdRequest;

        /**
         * Time spent fetching the position config; it is copied into the common params and into
         * each loader.
         */
        public long timeCost;
    }
}
