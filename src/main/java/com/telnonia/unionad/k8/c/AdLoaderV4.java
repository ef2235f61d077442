/*
 * Loads and shows a mediated CSJ splash ad into a container supplied by the caller, and reports
 * each stage to a TTInterface and to StatisticsHelp. load() builds a screen-sized AdSlot, creates
 * new listeners and requests the ad. The ad object is stored only when rendering succeeds; at that
 * point the best eCPM from the mediation manager sets the bidding price and the real source.
 * show() checks the stored ad, its view and the container, attaches the show listener, and puts
 * the splash view into the container. onDestroy releases the mediation manager and clears the
 * stored ad, so a later show() fails at its first check.
 */
package com.telnonia.unionad.k8.c;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.chad.library.t.AdInfo;
import com.chad.library.t.TTInterface;
import com.chad.library.t.TTParms;
import com.telnonia.unionad.k8.d.x.SlotConfigBean;
import com.telnonia.unionad.k8.g.UiUtils;
import com.telnonia.unionad.k8.i.EcpmData;
import com.tech.cache.StatisticsHelp;
import com.blankj.utilcode.util.LogUtils;

/**
 * @des 广告加载器
 */
public class AdLoaderV4 extends BaseAdLoader {

    /**
     * Holds the rendered splash ad. It is set only in onSplashRenderSuccess and cleared in
     * onDestroy, so show() treats null as not loaded.
     */
    private CSJSplashAd csjSplashAd;

    /**
     * Load-stage callbacks, rebuilt on every load() call before the request is made.
     */
    private TTAdNative.CSJSplashAdListener csjSplashAdListener;

    /**
     * Display-stage callbacks, also built in load(); show() attaches them to the ad just before
     * adding its view.
     */
    private CSJSplashAd.SplashAdListener splashAdListener;


    public AdLoaderV4(Context context, TTParms parms, SlotConfigBean positionConfigBean, TTInterface ttInterface) {
        super(context, parms, positionConfigBean, ttInterface);
    }

    /**
     * 开始加载广告
     */
    @Override
    public void load() {
        super.load();
        LogUtils.d("TTSdk_Log",  "开始加载 adPosId=" + getTtParams().getAdPosId() + "  gmID=" + gromorePosId);
        // The accepted image size is the screen width and height in pixels.
        AdSlot adSlot = getAdSlot().setImageAcceptedSize(UiUtils.getScreenWidthInPx(getContext()), UiUtils.getScreenHeightInPx(getContext())).build();
        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(getContext());
        // The listeners must exist before loadSplashAd receives csjSplashAdListener, and building
        // them here gives each load its own instances.
        initListeners();
        adNativeLoader.loadSplashAd(adSlot, csjSplashAdListener, 3500);//设置超时时间为3.5s
    }

    /**
     * 展示广告
     */
    @Override
    public void show() {
        // Recorded before any check, so the time is set on both the failure paths and the success
        // path.
        statisticsAdBean.beforeShowTime = SystemClock.uptimeMillis();
        // Each of the three guards reports code -500 to the impression statistic and calls
        // onShowFailed, then returns without touching the container.
        if (csjSplashAd == null) {
            LogUtils.d("TTSdk_Log", "广告对象为空");
            StatisticsHelp.adImpressionStatistic(statisticsAdBean, -500, "没有广告填充");
            ttInterface.onShowFailed();
            return;
        }
        if (csjSplashAd.getSplashView() == null) {
            LogUtils.d("TTSdk_Log", "广告View为空");
            StatisticsHelp.adImpressionStatistic(statisticsAdBean, -500, "聚合View，拿到为null");
            ttInterface.onShowFailed();
            return;
        }
        if (ttParams.getContainer() == null) {
            LogUtils.d("TTSdk_Log", "广告容器为空");
            StatisticsHelp.adImpressionStatistic(statisticsAdBean, -500, "CSJ 聚合开屏广告 展示需要设置一个广告容器");
            ttInterface.onShowFailed();
            return;
        }
        // The show listener is attached before the view enters the container, so display callbacks
        // reach splashAdListener. removeAllViews clears earlier content, so only this splash view
        // remains.
        csjSplashAd.setSplashAdListener(splashAdListener);
        ttParams.getContainer().removeAllViews();
        ttParams.getContainer().addView(csjSplashAd.getSplashView());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("TTSdk_Log", "onDestroy adPosId=" + getTtParams().getAdPosId() + " gmID=" + gromorePosId);
        // The mediation manager is destroyed first. Then the reference is dropped, so a later
        // show() takes the no-ad branch.
        if (csjSplashAd != null && csjSplashAd.getMediationManager() != null) {
            csjSplashAd.getMediationManager().destroy();
        }
        csjSplashAd = null;
    }

    //region -------------------------------内部实现------------------------------------------

    private void initListeners() {
        //广告加载监听
        csjSplashAdListener = new TTAdNative.CSJSplashAdListener() {
            // Nothing is stored here. The ad is kept only after rendering succeeds, so an ad that
            // loaded but never rendered is never shown.
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                //加载结果在onSplashRenderSuccess中处理
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                //广告加载失败
                LogUtils.d("TTSdk_Log", "onSplashLoadFail adPosId=" + getTtParams().getAdPosId() + " gmID=" + gromorePosId + " errCode: " + csjAdError.getCode() + ", errMsg: " + csjAdError.getMsg());
                // The failure text combines the SDK code and message. The request end time is
                // stamped after the caller has been notified.
                ttInterface.onLoadFailed("加载失败 errCode: " + csjAdError.getCode() + ", errMsg: " + csjAdError.getMsg());
                // 记录请求结束时间
                statisticsAdBean.setFinishRequestTime(SystemClock.uptimeMillis());
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                //广告渲染成功
                LogUtils.d("TTSdk_Log", "onSplashRenderSuccess adPosId=" + getTtParams().getAdPosId() + " gmID=" + gromorePosId);
                csjSplashAd = ad;
                // The caller is notified before the eCPM is read, so the bidding price and the
                // real source below are stored after onLoaded returns.
                ttInterface.onLoaded();

                MediationAdEcpmInfo  bestEcpm = null;
                if(csjSplashAd != null && csjSplashAd.getMediationManager() != null){
                   bestEcpm = csjSplashAd.getMediationManager().getBestEcpm();
                }
                EcpmData ecpmBean = null;
                // A record whose eCPM string is empty is treated like no record: no EcpmData is
                // built and the real source is not set.
                if (bestEcpm != null && !TextUtils.isEmpty(bestEcpm.getEcpm())) {
                    ecpmBean = new EcpmData();
                    ecpmBean.mAdNetWorkName = bestEcpm.getSdkName();
                    ecpmBean.mAdNetworkSlotId = bestEcpm.getSlotId();
                    ecpmBean.mEcpm = toEcpmFen(bestEcpm.getEcpm());
                    LogUtils.d("TTSdk_Log", "CsjMediationLoader1 ecpmBean " + ecpmBean);
                } else {
                    LogUtils.d("TTSdk_Log", "CsjMediationLoader1 bestEcpm is null ecpm, skip ecpmBean build");
                }
                // bestEcpm 与 ecpmBean 均可能为 null
                if (ecpmBean != null && !TextUtils.isEmpty(ecpmBean.mAdNetWorkName)) {
                    initRealSourceType(ecpmBean.mAdNetWorkName, ecpmBean.mAdNetworkSlotId);
                }
                // mEcpm holds the toEcpmFen result, which toEcpmYuan converts back for the bidding
                // price. With no EcpmData the price passed is toEcpmYuan(0).
                double mEcpm = ecpmBean != null ? ecpmBean.mEcpm : 0.d;
                if (isBiddingMode()) {
                    setCurADSourceEcpmPrice(toEcpmYuan(mEcpm));
                }
                // 记录请求结束时间
                statisticsAdBean.setFinishRequestTime(SystemClock.uptimeMillis());
                // Code 200 marks a successful source request, and it is recorded only after
                // rendering succeeds.
                StatisticsHelp.adSourceRequestStatistic(statisticsAdBean, 200, "");
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError csjAdError) {
                //渲染失败
                LogUtils.d("TTSdk_Log", "onError adPosId=" + getTtParams().getAdPosId() + " gmID=" + gromorePosId + " code = " + csjAdError.getCode() + " msg = " + csjAdError.getMsg());
                // 记录请求结束时间
                statisticsAdBean.setFinishRequestTime(SystemClock.uptimeMillis());
                // A render failure is reported to the caller as a load failure, and csjSplashAd
                // stays unset.
                ttInterface.onLoadFailed("渲染失败 errCode: " + csjAdError.getCode() + ", errMsg: " + csjAdError.getMsg());
                // A null SDK message becomes an empty string, so loadFailStat does not receive
                // null.
                loadFailStat(csjAdError.getMsg() != null ? csjAdError.getMsg() : "");
            }
        };

        //广告展示监听
        splashAdListener = new CSJSplashAd.SplashAdListener() {

            @Override
            public void onSplashAdShow(CSJSplashAd ad) {
                LogUtils.d("TTSdk_Log", "onSplashAdShow adPosId=" + getTtParams().getAdPosId() + " gmID=" + gromorePosId);
                //获取Ecpm信息
                AdInfo evt = null;
                // If the ad or its mediation manager is null, the whole eCPM block is skipped: evt
                // stays null and no -1 eCPM is recorded.
                if (csjSplashAd != null && csjSplashAd.getMediationManager() != null) {
                    handleEcpm(csjSplashAd.getMediationManager());
                    MediationAdEcpmInfo ecpmInfo = csjSplashAd.getMediationManager().getShowEcpm();
                    if (ecpmInfo != null) {
                        String ecpm = ecpmInfo.getEcpm();
                        LogUtils.d("AD_LOG_TAG", "CsjMediationLoader1 showEcpm : " + ecpm);
                        // With a non-empty eCPM, the statistic eCPM is set only in bidding mode,
                        // and onShowed receives an AdInfo with the toEcpmFen value, slot id and
                        // network name. With an empty eCPM, the source and request id are still
                        // recorded, but the eCPM is -1 and evt stays null.
                        if (!TextUtils.isEmpty(ecpm)) {
                            double mEcpm = toEcpmYuan(ecpm);
                            if (isBiddingMode()) {
                                statisticsAdBean.setAdEcpm(mEcpm);
                            }
                            initRealSourceType(ecpmInfo.getSdkName(), ecpmInfo.getSlotId());
                            setShowedRequestId(ecpmInfo);
                            evt = new AdInfo(toEcpmFen(ecpm), ecpmInfo.getSlotId(), ecpmInfo.getSdkName());
                        } else {
                            LogUtils.d("AD_LOG_TAG", "CsjMediationLoader1 showEcpm is null, skip ecpm related logic");
                            initRealSourceType(ecpmInfo.getSdkName(), ecpmInfo.getSlotId());
                            setShowedRequestId(ecpmInfo);
                            statisticsAdBean.setAdEcpm(-1);
                        }
                    } else {
                        statisticsAdBean.setAdEcpm(-1);
                    }
                }
                // The start-show time is stamped before the caller and onLoadShowed run, and the
                // impression is then recorded with code 200.
                statisticsAdBean.startShowTime = SystemClock.uptimeMillis();
                ttInterface.onShowed(evt);
                onLoadShowed();
                StatisticsHelp.adImpressionStatistic(statisticsAdBean, 200, "");
            }

            @Override
            public void onSplashAdClick(CSJSplashAd ad) {
                LogUtils.d("TTSdk_Log", "onSplashAdClick adPosId=" + getTtParams().getAdPosId() + " gmID=" + gromorePosId);
                // The click statistic is sent only while isSameClick is false, so repeated taps on
                // the same bean count once.
                if (!statisticsAdBean.isSameClick) {
                    StatisticsHelp.adClickStatistic(statisticsAdBean);
                    statisticsAdBean.isSameClick = true;
                }

            }

            @Override
            public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                LogUtils.d("TTSdk_Log", "onSplashAdClose adPosId=" + getTtParams().getAdPosId() + " gmID=" + gromorePosId);
                // Close types 1 (skip), 2 (countdown over) and 3 (click-through) clear the container
                // and notify the caller; every close type still records the close statistic.
                if (closeType == 1 || closeType == 2 || closeType == 3) {
                    ttParams.getContainer().removeAllViews();
                    ttInterface.onClosed();
                }
                StatisticsHelp.adCloseStatistic(statisticsAdBean);
            }
        };
    }
    //endregion

}
