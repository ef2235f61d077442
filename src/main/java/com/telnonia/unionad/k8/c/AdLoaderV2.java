/*
 * Loads and shows one full-screen video ad through the TTAdSdk mediation API, and reports each
 * stage to a TTInterface callback and to StatisticsHelp. load() builds the slot from the base
 * class's getAdSlot(), creates both listeners and starts the request. The load listener stores the
 * returned ad in fullScreenVideoAd and records its best eCPM. show() then attaches the interaction
 * listener and displays the ad, retrying on the UI thread while the material is not ready. The
 * show listener records the eCPM actually shown, and onDestroy releases the ad so that a later
 * show() reports a failure.
 */
package com.telnonia.unionad.k8.c;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.chad.library.t.AdInfo;
import com.chad.library.t.TTInterface;
import com.chad.library.t.TTParms;
import com.telnonia.unionad.k8.d.x.SlotConfigBean;
import com.telnonia.unionad.k8.i.EcpmData;
import com.tech.cache.StatisticsHelp;
import com.blankj.utilcode.util.LogUtils;
import com.belrovex.ss.tools.ThreadUtils;

public class AdLoaderV2 extends BaseAdLoader {

    private AdSlot adSlot;
    private TTAdNative adNativeLoader;
    /**
     * Receives the load result; it is created in initListeners() and handed to
     * loadFullScreenVideoAd, so it must exist before the request starts.
     */
    private TTAdNative.FullScreenVideoAdListener fullScreenVideoAdListener;
    /**
     * Attached to the ad in show(), just before display, and receives show, click, close and
     * video-progress events.
     */
    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener fullScreenVideoAdInteractionListener;
    /**
     * Written by the load and cached callbacks and cleared by onDestroy(); show() treats null as
     * not loaded, and onAdShow reads its mediation manager for the shown price.
     */
    private TTFullScreenVideoAd fullScreenVideoAd;

    public AdLoaderV2(Context context, TTParms ttParams, SlotConfigBean positionConfigBean, TTInterface ttInterface) {
        super(context, ttParams, positionConfigBean, ttInterface);
    }

    @Override
    public void load() {
        super.load();
        LogUtils.d("TTSdk_Log", "开始加载 adPosId=" + getTtParams().getAdPosId() + " gmID=" + gromorePosId);
        // Orientation 1 and an unmuted mediation slot are added to the builder returned by
        // getAdSlot(), and build() fixes the slot used for this request.
        adSlot = getAdSlot()
                .setOrientation(1).setMediationAdSlot(new MediationAdSlot.Builder().setMuted(false).build())
                .build();
        adNativeLoader = TTAdSdk.getAdManager().createAdNative(getContext());
        // The listeners must be created before the next line hands the load listener to the SDK;
        // otherwise the request would receive a null listener.
        initListeners();
        adNativeLoader.loadFullScreenVideoAd(adSlot, fullScreenVideoAdListener);
    }

    private void initListeners() {
        fullScreenVideoAdListener = new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.d("TTSdk_Log", "onError adPosId=" + getTtParams().getAdPosId() + " gmID=" + gromorePosId + " errCode: " + code + ", errMsg: " + message);
                if (getTtInterface() != null) {
                    getTtInterface().onLoadFailed("加载失败 errCode: " + code + ", errMsg: " + message);
                }
                // The failure detail joins code and message with a dash, so code 20 with message
                // "timeout" is recorded as "20-timeout".
                loadFailStat(code + "-" + message);
            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {

                LogUtils.d("TTSdk_Log", "onFullScreenVideoAdLoad adPosId=" + getTtParams().getAdPosId() + " gmID=" + gromorePosId);

                fullScreenVideoAd = ad;
                // A null ad is recorded as a load failure and reported to the caller as such.
                if (fullScreenVideoAd == null) {
                    if (getTtInterface() != null) {
                        getTtInterface().onLoadFailed("广告成功返回但为空");
                    }
                    loadFailStat("广告成功返回但为空");
                    return;
                } else if (fullScreenVideoAd.getMediationManager() != null) {
                    // ecpmBean stays null when there is no best eCPM or its string is empty; in
                    // that case no real source type is set.
                    EcpmData ecpmBean = null;
                    MediationAdEcpmInfo bestEcpm = fullScreenVideoAd.getMediationManager().getBestEcpm();
                    if (bestEcpm != null) {
                        String ecpm = bestEcpm.getEcpm();
                        if (!TextUtils.isEmpty(ecpm)) {
                            ecpmBean = new EcpmData();
                            ecpmBean.mAdNetWorkName = bestEcpm.getSdkName();
                            ecpmBean.mAdNetworkSlotId = bestEcpm.getSlotId();
                            ecpmBean.mEcpm = toEcpmFen(ecpm);
                            LogUtils.d("TTSdk_Log", "CsjMediationLoader9 ecpmBean " + ecpmBean);
                        } else {
                            LogUtils.d("TTSdk_Log", "CsjMediationLoader9 bestEcpm is null ecpm, skip ecpmBean build");
                        }
                    }
                    // For example, an empty eCPM string leaves ecpmBean null, so mediationEcpm is
                    // 0 and, in bidding mode, toEcpmYuan(0) becomes the current source price.
                    double mediationEcpm = (ecpmBean != null) ? ecpmBean.mEcpm : 0;
                    if (isBiddingMode()) {
                        setCurADSourceEcpmPrice(toEcpmYuan(mediationEcpm));
                    }
                    if (ecpmBean != null && !TextUtils.isEmpty(ecpmBean.mAdNetWorkName)) {
                        initRealSourceType(ecpmBean.mAdNetWorkName, ecpmBean.mAdNetworkSlotId);
                    }
                }

                // onLoaded is reported for any non-null ad, whether or not a mediation manager or
                // eCPM was present; the request statistic then records code 200 with the finish
                // time.
                if (getTtInterface() != null) {
                    getTtInterface().onLoaded();
                }
                getStatisticsAdBean().setFinishRequestTime(SystemClock.uptimeMillis());
                StatisticsHelp.adSourceRequestStatistic(getStatisticsAdBean(), 200, "");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // The cached ad replaces the stored reference, so show() uses the latest instance
                // the SDK handed over.
                fullScreenVideoAd = ttFullScreenVideoAd;
            }

        };

        fullScreenVideoAdInteractionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                LogUtils.d("TTSdk_Log", "onAdShow adPosId=" + getTtParams().getAdPosId() + " gmID=" + gromorePosId);

                // handleEcpm receives the mediation manager before the shown price is read below.
                if (fullScreenVideoAd != null && fullScreenVideoAd.getMediationManager() != null) {
                    handleEcpm(fullScreenVideoAd.getMediationManager());
                }
                // showHandInfo stays null unless the shown eCPM string is non-empty, so onShowed
                // may receive null.
                MediationAdEcpmInfo showEcpm = null;
                if (fullScreenVideoAd != null && fullScreenVideoAd.getMediationManager() != null) {
                    showEcpm = fullScreenVideoAd.getMediationManager().getShowEcpm();
                }
                AdInfo showHandInfo = null;
                if (showEcpm != null) {
                    String ecpm = showEcpm.getEcpm();
                    LogUtils.d("AD_LOG_TAG", "CsjMediationLoader9 showEcpm : " + ecpm);

                    if (!TextUtils.isEmpty(ecpm)) {
                        // 业务响应逻辑
                        double showedPriceYuan = toEcpmYuan(ecpm);

                        if (isBiddingMode()) {
                            setCurADSourceEcpmPrice(showedPriceYuan);
                        }

                        initRealSourceType(showEcpm.getSdkName(), showEcpm.getSlotId());
                        setShowedRequestId(showEcpm);
                        showHandInfo = new AdInfo(toEcpmFen(ecpm), showEcpm.getSlotId(), showEcpm.getSdkName());
                    } else {
                        LogUtils.d("AD_LOG_TAG", "CsjMediationLoader9 showEcpm is null, skip ecpm related logic");

                        // With an empty eCPM, the source type and request id are still recorded
                        // from showEcpm, but the statistics eCPM is set to -1 instead of a price.
                        initRealSourceType(showEcpm.getSdkName(), showEcpm.getSlotId());
                        setShowedRequestId(showEcpm);

                        getStatisticsAdBean().setAdEcpm(-1d);
                    }
                } else {
                    // -1 is also stored when there is no show eCPM at all.
                    getStatisticsAdBean().setAdEcpm(-1d);
                }

                if (getTtInterface() != null) {
                    getTtInterface().onShowed(showHandInfo);
                }

                onLoadShowed();

                // startShowTime is taken after the callbacks and before the impression statistic,
                // so it is later than the beforeShowTime set in show().
                getStatisticsAdBean().startShowTime = SystemClock.uptimeMillis();

                StatisticsHelp.adImpressionStatistic(getStatisticsAdBean(), 200, "");
            }

            @Override
            public void onAdVideoBarClick() {
                LogUtils.d("TTSdk_Log", "onAdVideoBarClick adPosId=" + getTtParams().getAdPosId() + " gmID=" + gromorePosId);
                if (getTtInterface() != null) {
                    getTtInterface().onClicked();
                }

                // The isSameClick flag limits the click statistic to the first bar click on this
                // statistics bean, while onClicked fires on every click.
                if (!getStatisticsAdBean().isSameClick) {
                    StatisticsHelp.adClickStatistic(getStatisticsAdBean());
                    getStatisticsAdBean().isSameClick = true;
                }
            }

            @Override
            public void onAdClose() {
                LogUtils.d("TTSdk_Log", "onAdClose adPosId=" + getTtParams().getAdPosId() + " gmID=" + gromorePosId);
                if (getTtInterface() != null) {
                    getTtInterface().onClosed();
                }
                // The close statistic is sent after the caller's onClosed callback.
                StatisticsHelp.adCloseStatistic(getStatisticsAdBean());
            }

            @Override
            public void onVideoComplete() {
                LogUtils.d("TTSdk_Log", "onVideoComplete adPosId=" + getTtParams().getAdPosId() + " gmID=" + gromorePosId);
                Log.e("TTSdk_Log", "onVideoComplete");
            }

            @Override
            public void onSkippedVideo() {
                LogUtils.d("TTSdk_Log", "onSkippedVideo adPosId=" + getTtParams().getAdPosId() + " gmID=" + gromorePosId);
            }

        };
    }

    @Override
    public void show() {
        // beforeShowTime is overwritten on every attempt, including delayed retries, so it holds
        // the time of the latest call.
        getStatisticsAdBean().beforeShowTime = SystemClock.uptimeMillis();
        if (fullScreenVideoAd == null) {
            showFailStat("-500-请先加载广告或等待广告加载完毕后再调用show方法");
            Log.i("TTSdk_Log", "请先加载广告或等待广告加载完毕后再调用show方法");
            if (getTtInterface() != null) {
                getTtInterface().onShowFailed();
            }
            return;
        }
        // isReady gates display. The interaction listener is attached on each ready call just
        // before showFullScreenVideoAd, and that call needs getContext() to be an Activity for the
        // cast to succeed.
        if (fullScreenVideoAd.getMediationManager().isReady()) {
            fullScreenVideoAd.setFullScreenVideoAdInteractionListener(fullScreenVideoAdInteractionListener);
            fullScreenVideoAd.showFullScreenVideoAd((Activity) getContext());
        } else {
            // With the counter at 0, this allows three retries 500 ms apart; the fourth not-ready
            // call reports onShowFailed and a show-failure statistic. The counter is not reset in
            // this method.
            if (currentRetryShowTimes < 3) {
                LogUtils.d("TTSdk_Log", " 视频素材未准备好，延时 500ms 再重试 ");

                currentRetryShowTimes++;
                // The retry calls show() again on the UI thread, so both the null check and the
                // readiness check run again.
                ThreadUtils.runInUiThreadDelay(this::show, 500L);
                return;
            } else {
                Log.i("TTSdk_Log", "video is not ready");
                if (getTtInterface() != null) {
                    getTtInterface().onShowFailed();
                }
                showFailStat("-500-请先加载广告或等待广告加载完毕后再调用show方法");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("TTSdk_Log", "onDestroy adPosId=" + getTtParams().getAdPosId() + " gmID=" + gromorePosId);
        // The mediation manager is destroyed before the reference is dropped; with
        // fullScreenVideoAd null afterwards, show() takes the not-loaded failure path.
        if (fullScreenVideoAd != null && fullScreenVideoAd.getMediationManager() != null) {
            fullScreenVideoAd.getMediationManager().destroy();
        }
        fullScreenVideoAd = null;
        adSlot = null;
    }
}
