/*
 * Loads and shows a rewarded video ad through TTAdSdk's mediation layer, and reports load, show,
 * click, close and reward events to a TTInterface callback and to StatisticsHelp. load() builds a
 * portrait AdSlot, creates both listeners and starts the request. The load listener stores the
 * returned TTRewardVideoAd in a field, which show() later reads before attaching the interaction
 * listener, so show() needs a finished load. ECPM data from the mediation manager is read twice,
 * the best bid at load and the winning one at show, and it feeds the base class's bidding price,
 * source type and statistics bean. onDestroy releases the mediation manager.
 */
package com.telnonia.unionad.k8.c;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.chad.library.t.AdInfo;
import com.chad.library.t.TTInterface;
import com.chad.library.t.TTParms;
import com.telnonia.unionad.k8.d.x.SlotConfigBean;
import com.telnonia.unionad.k8.i.EcpmData;
import com.tech.cache.StatisticsHelp;
import com.blankj.utilcode.util.LogUtils;
import com.belrovex.ss.tools.ThreadUtils;

public class AdLoaderV3 extends BaseAdLoader {

    /**
     * Stays null until onRewardVideoAdLoad or onRewardVideoCached sets it; show() treats null as
     * "not loaded yet".
     */
    private TTRewardVideoAd mTTRewardVideoAd;

    /**
     * Both listeners are rebuilt by initListeners on every load(), so each load replaces the
     * previous instances.
     */
    private TTAdNative.RewardVideoAdListener mRewardVideoListener;

    private TTRewardVideoAd.RewardAdInteractionListener mRewardVideoAdInteractionListener;

    public AdLoaderV3(Context context, TTParms ttParams, SlotConfigBean positionConfigBean, TTInterface ttInterface) {
        super(context, ttParams, positionConfigBean, ttInterface);
    }


    @Override
    public void load() {
        super.load();
        // Only a loadType of 1 may run with a non-Activity context, because show() casts the
        // context to Activity. For example, an application context with loadType 2 stops here
        // without any callback.
        if (!(getContext() instanceof Activity) && getTtParams() != null && getTtParams().getLoadType() != 1) {
            LogUtils.d("TTSdk_Log", "Context 必须为Activity级别的");
            return;
        }

        LogUtils.d("TTSdk_Log", "开始加载 adPosId=" + getTtParams().getAdPosId() + " gmID=" + gromorePosId);
        // 创建广告请求参数AdSlot（竖屏）
        AdSlot adSlot = getAdSlot().setOrientation(1).build();
        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(getContext());
        // Must run before loadRewardVideoAd, which receives mRewardVideoListener and would
        // otherwise get null or a listener from an earlier load.
        initListeners();
        adNativeLoader.loadRewardVideoAd(adSlot, mRewardVideoListener);
    }

    private void initListeners() {
        mRewardVideoListener = new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Reports the failure to the caller first, then records it for statistics as
                // "code-message", e.g. code 5 with message "x" gives "5-x".
                LogUtils.d("TTSdk_Log", "onError adPosId=" + getTtParams().getAdPosId() + " gmID=" + gromorePosId + " errCode: " + code + ", errMsg: " + message);
                if (getTtInterface() != null) {
                    getTtInterface().onLoadFailed("加载失败  errCode: " + code + ", errMsg: " + message);
                }
                loadFailStat(code + "-" + message);
            }

            @Override
            public void onRewardVideoCached() {}

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                mTTRewardVideoAd = ad;
                LogUtils.d("TTSdk_Log", "onRewardVideoAdLoad adPosId=" + getTtParams().getAdPosId() + " gmID=" + gromorePosId);
                LogUtils.d("TTSdk_Log", "onRewardVideoAdLoad");
                // Takes the best bid at load time; the show path later uses getShowEcpm for the
                // actual winner instead.
                MediationAdEcpmInfo mediationAdEcpmInfo = null;
                if (mTTRewardVideoAd != null && mTTRewardVideoAd.getMediationManager() != null) {
                    // 加载完成后取竞价成功的最佳ecpm
                    mediationAdEcpmInfo = mTTRewardVideoAd.getMediationManager().getBestEcpm();
                }
                EcpmData ecpmData = null;
                if (mediationAdEcpmInfo != null) {
                    double ecpmFen = 0;
                    String mediationAdEcpmInfoStr = mediationAdEcpmInfo.getEcpm();
                    // With an empty ecpm string, ecpmData stays null, so the price below falls
                    // back to 0 and the source type is not initialised.
                    if (!TextUtils.isEmpty(mediationAdEcpmInfoStr)) {
                        ecpmData = new EcpmData();
                        ecpmData.mAdNetWorkName = mediationAdEcpmInfo.getSdkName();
                        ecpmData.mAdNetworkSlotId = mediationAdEcpmInfo.getSlotId();
                        ecpmFen = toEcpmFen(mediationAdEcpmInfoStr);
                        ecpmData.mEcpm = ecpmFen;
                        LogUtils.d("AD_LOG_TAG", "CsjMediationLoader2 ecpmBean " + ecpmData);
                    } else {
                        LogUtils.d("TTSdk_Log", "AdLoaderV3 bestEcpm.ecpm is null, skip ecpmBean build");
                    }
                }
                // Shared fallback for both missing cases: no ecpm info at all, or an empty ecpm
                // string.
                double ecpmFen = ecpmData != null ? ecpmData.mEcpm : 0;
                if (isBiddingMode()) {
                    setCurADSourceEcpmPrice(toEcpmYuan(ecpmFen));
                }
                // Source type is set only when a network name is known; otherwise the base class
                // keeps its previous value.
                if (ecpmData != null && !TextUtils.isEmpty(ecpmData.mAdNetWorkName)) {
                    // 初始化tye/sourceType
                    initRealSourceType(ecpmData.mAdNetWorkName, ecpmData.mAdNetworkSlotId);
                }
                // onLoaded fires whether or not ecpm data was found, so callers can't use this
                // callback to tell if a price exists.
                if (getTtInterface() != null) {
                    getTtInterface().onLoaded();
                }
                // The finish time is set before the request statistic is sent, so that statistic
                // can include it; 200 marks success.
                getStatisticsAdBean().setFinishRequestTime(SystemClock.uptimeMillis());
                StatisticsHelp.adSourceRequestStatistic(getStatisticsAdBean(), 200, "");
            }


            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                // Overwrites the same field as onRewardVideoAdLoad, so show() uses whichever ad
                // object arrived last.
                mTTRewardVideoAd = ad;
            }


        };

        // Attached only in show(), so these callbacks fire only for ads that reached
        // showRewardVideoAd.
        mRewardVideoAdInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {
                LogUtils.d("TTSdk_Log", "onAdShow adPosId=" + getTtParams().getAdPosId() + " gmID=" + gromorePosId);
                // handleEcpm runs before onLoadShowed and before the winning ecpm is read below.
                if (mTTRewardVideoAd != null && mTTRewardVideoAd.getMediationManager() != null) {
                    handleEcpm(mTTRewardVideoAd.getMediationManager());
                }

                onLoadShowed();
                MediationAdEcpmInfo mediationAdEcpmInfo = null;
                if (mTTRewardVideoAd != null && mTTRewardVideoAd.getMediationManager() != null) {
                    // 展示时取获胜方的ecpm
                    mediationAdEcpmInfo = mTTRewardVideoAd.getMediationManager().getShowEcpm();
                }
                AdInfo adInfo = null;
                if (mediationAdEcpmInfo != null) {
                    String mediationAdEcpmInfoStr = mediationAdEcpmInfo.getEcpm();
                    LogUtils.d("AD_LOG_TAG", "CsjMediationLoader2 showEcpm : " + mediationAdEcpmInfoStr);
                    // With an ecpm string, price, source type, request id and an AdInfo are all
                    // set. With an empty string, only the source type and request id are set, and
                    // the statistics ecpm becomes -1.
                    if (!TextUtils.isEmpty(mediationAdEcpmInfoStr)) {
                        //设置ecpm和竞价模式
                        double ecpmYuan = toEcpmYuan(mediationAdEcpmInfoStr);
                        if (isBiddingMode()) {
                            setCurADSourceEcpmPrice(ecpmYuan);
                        }
                        // 初始化获胜的源类型
                        initRealSourceType(mediationAdEcpmInfo.getSdkName(), mediationAdEcpmInfo.getSlotId());
                        setShowedRequestId(mediationAdEcpmInfo);
                        adInfo = new AdInfo(toEcpmFen(mediationAdEcpmInfoStr), mediationAdEcpmInfo.getSlotId(), mediationAdEcpmInfo.getSdkName());
                    } else {
                        LogUtils.d("AD_LOG_TAG", "CsjMediationLoader2 showEcpm is null, skip ecpm related logic");
                        // 初始化获胜的源类型
                        initRealSourceType(mediationAdEcpmInfo.getSdkName(), mediationAdEcpmInfo.getSlotId());
                        setShowedRequestId(mediationAdEcpmInfo);
                        getStatisticsAdBean().setAdEcpm(-1);
                    }
                } else {
                    // No show ecpm info at all: the source type and request id keep their earlier
                    // values and adInfo stays null.
                    getStatisticsAdBean().setAdEcpm(-1);
                }
                if (getTtInterface() != null) {
                    // adInfo is null whenever the winning ecpm is missing or empty, so onShowed
                    // must accept null.
                    getTtInterface().onShowed(adInfo);
                }
                LogUtils.d("TTSdk_Log", "reward show");
                // Recorded after the caller's onShowed, just before the impression statistic that
                // uses it.
                getStatisticsAdBean().startShowTime = SystemClock.uptimeMillis();
                StatisticsHelp.adImpressionStatistic(getStatisticsAdBean(), 200, "");

            }
        

            @Override
            public void onAdVideoBarClick() {
                LogUtils.d("TTSdk_Log", "onAdVideoBarClick adPosId=" + getTtParams().getAdPosId() + " gmID=" + gromorePosId);
                // isSameClick lets only the first bar click per statistics bean be reported; later
                // clicks only log.
                if (!getStatisticsAdBean().isSameClick) {
                    StatisticsHelp.adClickStatistic(getStatisticsAdBean());
                    getStatisticsAdBean().isSameClick = true;
                }
            }

            @Override
            public void onAdClose() {
                if (getTtInterface() != null) {
                    getTtInterface().onClosed();
                }
                LogUtils.d("TTSdk_Log", "onAdClose adPosId=" + getTtParams().getAdPosId() + " gmID=" + gromorePosId);
                StatisticsHelp.adCloseStatistic(getStatisticsAdBean());
            }

            @Override
            public void onVideoComplete() {
                LogUtils.d("TTSdk_Log", "onVideoComplete adPosId=" + getTtParams().getAdPosId() + " gmID=" + gromorePosId);
            }

            @Override
            public void onVideoError() {
                LogUtils.d("TTSdk_Log", "onVideoError adPosId=" + getTtParams().getAdPosId() + " gmID=" + gromorePosId);
                // A playback error is passed on as a show failure; no failure statistic is sent
                // here, unlike in show().
                if (getTtInterface() != null) {
                    getTtInterface().onShowFailed();
                }
            }

            @Override
            public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {
                // Only logs; the reward itself is handled in onRewardArrived.
                LogUtils.d("TTSdk_Log", "onRewardVerify adPosId=" + getTtParams().getAdPosId() + " gmID=" + gromorePosId);
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                LogUtils.d("TTSdk_Log", "onRewardArrived adPosId=" + getTtParams().getAdPosId() + " gmID=" + gromorePosId);
                // Invalid rewards reach no callback, only the log line above.
                if (isRewardValid && getTtInterface() != null) {
                    getTtInterface().onStimulateSuccess();
                }
            }

            //跳过视频时的回调
            @Override
            public void onSkippedVideo() {
                LogUtils.d("TTSdk_Log", "onSkippedVideo adPosId=" + getTtParams().getAdPosId() + " gmID=" + gromorePosId);
            }
        };
    }

    @Override
    public void show() {
        // Set before the null check, so it is recorded even when the show fails right away.
        getStatisticsAdBean().beforeShowTime = SystemClock.uptimeMillis();
        if (mTTRewardVideoAd == null) {
            showFailStat("-500-请先加载广告或等待广告加载完毕后再调用show方法");
            if (getTtInterface() != null) {
                getTtInterface().onShowFailed();
            }
            LogUtils.d("TTSdk_Log", "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        if (mTTRewardVideoAd.getMediationManager().isReady()) {
            // 设置RewardAd的交互回调监听
            mTTRewardVideoAd.setRewardAdInteractionListener(mRewardVideoAdInteractionListener);
            // 展示广告
            mTTRewardVideoAd.showRewardVideoAd((Activity) getContext());
        } else {
            // The counter is inherited, and this class only ever increments it. Starting from 0,
            // three not-ready checks are retried, about 1500 ms in total, and the fourth not-ready
            // check fails the show.
            if (currentRetryShowTimes < 3) {
                LogUtils.d("TTSdk_Log", " 视频素材未准备好，延时 500ms 再重试 ");
                currentRetryShowTimes++;
                // Runs show() again on the UI thread, which repeats the null and readiness checks
                // and sets beforeShowTime again.
                ThreadUtils.runInUiThreadDelay(this::show, 500L);
                return;
            }
            Log.i("TTSdk_Log", "video is not ready");
            if (getTtInterface() != null) {
                getTtInterface().onShowFailed();
            }
            // Same failure message as the not-loaded case, so statistics can't tell "never loaded"
            // from "not ready after retries".
            showFailStat("-500-请先加载广告或等待广告加载完毕后再调用show方法");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("TTSdk_Log", "onDestroy adPosId=" + getTtParams().getAdPosId() + " gmID=" + gromorePosId);
        // Runs after the base cleanup and releases only the mediation manager; the ad field and
        // listeners are left as they are.
        if (mTTRewardVideoAd != null && mTTRewardVideoAd.getMediationManager() != null) {
            mTTRewardVideoAd.getMediationManager().destroy();
        }
    }
}
