/*
 * Loads one feed ad for a configured slot and places it in the container given by the request
 * parameters, reporting load, show, click and close to the caller's TTInterface and to statistics.
 * load() sizes an AdSlot from the container, builds the three listeners and requests the ad. The
 * load callback keeps the first ad, wraps it in MediationAdData, reads its eCPM and signals
 * onLoaded. show() must follow a successful load: express ads render through the SDK and are
 * attached in onRenderSuccess, while other ads go through renderNativeView. The impression
 * callbacks record eCPM, the real source and the impression, and onDestroy releases the ad.
 */
package com.telnonia.unionad.k8.c;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.chad.library.t.AdInfo;
import com.chad.library.t.TTInterface;
import com.chad.library.t.TTParms;
import com.telnonia.unionad.k8.d.MediationAdData;
import com.telnonia.unionad.k8.d.x.SlotConfigBean;
import com.telnonia.unionad.k8.g.UiUtils;
import com.telnonia.unionad.k8.i.EcpmData;
import com.tech.cache.StatisticsHelp;
import com.blankj.utilcode.util.LogUtils;

import java.util.List;

public class AdLoaderV1 extends BaseAdLoader {

    /**
     * First ad from the last successful load; it stays null until onFeedAdLoad delivers a
     * non-empty list, and show() reports a failure while it is null.
     */
    private TTFeedAd mTTFeedAd;

    /**
     * The three listeners are rebuilt by initListeners on every load, just before loadFeedAd, so
     * they are set before any load callback can fire.
     */
    private TTAdNative.FeedAdListener mFeedAdListener;
    private MediationExpressRenderListener mExpressAdInteractionListener;
    /**
     * This listener is handed to MediationAdData at load time, so the instance that exists then is
     * the one it receives.
     */
    private TTNativeAd.AdInteractionListener mAdInteractionListener;


    public AdLoaderV1(Context context, TTParms parms, SlotConfigBean positionConfigBean, TTInterface ttInterface) {
        super(context, parms, positionConfigBean, ttInterface);
    }

    @Override
    public void load() {
        super.load();
        LogUtils.d("TTSdk_Log", "开始加载 adPosId=" + getTtParams().getAdPosId() + " gmID=" + gromorePosId);
        Runnable runnable = () -> {
            // Width and height fall back to 0 when there are no params or no container; a 1080x600
            // container gives setImageAcceptedSize(1080, 600).
            int width = getTtParams() != null && getTtParams().getContainer() != null ? getTtParams().getContainer().getWidth() : 0;
            int height = getTtParams() != null && getTtParams().getContainer() != null ? getTtParams().getContainer().getHeight() : 0;
            // step2:创建广告请求参数AdSlot
            AdSlot adSlot = getAdSlot()
                    .setImageAcceptedSize(width, height)
                    .setAdCount(1)
                    .build();
            // step3:创建信息流广告的AdNative
            TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(getContext());
            // step4:请求广告
            initListeners();
            ttAdNative.loadFeedAd(adSlot, mFeedAdListener);
        };
        // 容器尚未完成布局时，等布局后再请求，以便取得容器尺寸
        if (getTtParams() != null && getTtParams().getContainer() != null && getTtParams().getContainer().getWidth() == 0) {
            // The runnable is queued on the container's UI thread, so it runs after the pending
            // layout pass. If the width is still 0 by then, the request goes out with 0.
            getTtParams().getContainer().post(runnable);
        } else {
            // With no container, or a container that already has a width, the request is sent at
            // once on the calling thread.
            runnable.run();
        }

    }

    @Override
    public void show() {
        // The time is stamped before the null check, so a failed show attempt also sets
        // beforeShowTime.
        getStatisticsAdBean().beforeShowTime = SystemClock.uptimeMillis();
        if (mTTFeedAd == null) {
            LogUtils.d("TTSdk_Log", "请先加载广告或等待广告加载完毕后再调用show方法");
            String msg = "-500-展示失败，mCurrentAd 为空，可能已经被destroy过，不重复展示";
            // On this path the failure stat and onShowFailed are reported and nothing is rendered.
            showFailStat(msg);
            if (getTtInterface() != null) {
                getTtInterface().onShowFailed();
            }
            return;
        }
        mTTFeedAd.uploadDislikeEvent("mediation_dislike_event");
        MediationNativeManager manager = mTTFeedAd.getMediationManager();
        // If the ad has no mediation manager, nothing is shown and no callback reaches the caller.
        if (manager != null) {
            LogUtils.d("TTSdk_Log", "是否模版信息流：" + manager.isExpress());
            if (manager.isExpress()) {
                if (getTtParams() != null && getTtParams().getContainer() != null) {
                    // The old content is cleared before rendering; the new ad view is added only
                    // later, in onRenderSuccess.
                    getTtParams().getContainer().removeAllViews();
                }
                // The render listener is attached before render() so that the success or failure
                // callbacks go to it.
                mTTFeedAd.setExpressRenderListener(mExpressAdInteractionListener);
                mTTFeedAd.render();
                // 监听dislike回调，模版信息流广告的dislike可以在回调中获取选中的原因，自行处理
                if (getContext() instanceof Activity) {
                    mTTFeedAd.setDislikeCallback((Activity) getContext(), new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onSelected(int i, String s, boolean b) {
                            // Choosing a dislike reason closes the ad: the caller is notified, the
                            // container is emptied and a close stat is recorded. The cancel and
                            // show callbacks do nothing.
                            LogUtils.d("TTSdk_Log", "onAdClose adPosId=" + getTtParams().getAdPosId() + " gmID=" + gromorePosId);
                            if (getTtInterface() != null) {
                                getTtInterface().onClosed();
                            }
                            if (getTtParams() != null && getTtParams().getContainer() != null) {
                                getTtParams().getContainer().removeAllViews();
                            }
                            StatisticsHelp.adCloseStatistic(getStatisticsAdBean());
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onShow() {

                        }
                    });
                }
            } else {
                // Non-express ads are drawn by the base class's renderNativeView rather than by
                // the SDK render above.
                renderNativeView();
            }
        }
    }


    private void initListeners() {
        // step5:请在加载的回调中获取到广告对象
        mFeedAdListener = new TTAdNative.FeedAdListener() {
            // 加载出错时候的回调
            @Override
            public void onError(int errCode, String errMsg) {
                // The caller is notified first, then the finish time is stamped and the failure
                // stat is recorded as code and message joined by a dash; code 20001 with message X
                // gives "20001-X".
                LogUtils.d("TTSdk_Log", "onError adPosId=" + getTtParams().getAdPosId() + " gmID=" + gromorePosId + " errCode: " + errCode + ", errMsg: " + errMsg);
                if (getTtInterface() != null) {
                    getTtInterface().onLoadFailed("加载失败 errCode: " + errCode + ", errMsg: " + errMsg);
                }
                getStatisticsAdBean().setFinishRequestTime(SystemClock.uptimeMillis());
                loadFailStat(errCode + "-" + errMsg);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                LogUtils.d("TTSdk_Log", "onFeedAdLoad adPosId=" + getTtParams().getAdPosId() + " gmID=" + gromorePosId);
                // An empty or null list only notifies the caller with an empty message; no finish
                // time or request stat is recorded, and mTTFeedAd keeps its previous value.
                if (list == null || list.isEmpty()) {
                    if (getTtInterface() != null) {
                        getTtInterface().onLoadFailed("");
                    }
                    LogUtils.d("TTSdk_Log", "feed load success, but list is null");
                    return;
                } else {
                    LogUtils.d("TTSdk_Log", "feed load success");
                    // The slot asks for one ad, so only index 0 is used.
                    mTTFeedAd = list.get(0);
                    //初始化 MediationAdData
                    nativeAdData = new MediationAdData(mTTFeedAd, new TTInterface() {
                        @Override
                        public void onLoaded() {

                        }

                        @Override
                        public void onLoadFailed(String msg) {

                        }

                        @Override
                        public void onStimulateSuccess() {

                        }

                        @Override
                        public void onShowed(AdInfo info) {

                        }

                        @Override
                        public void onShowFailed() {

                        }

                        @Override
                        public void onClicked() {

                        }

                        @Override
                        public void onClosed() {
                            if (getTtParams() != null && getTtParams().getContainer() != null) {
                                getTtParams().getContainer().removeAllViews();
                            }
                            StatisticsHelp.adCloseStatistic(getStatisticsAdBean());
                            LogUtils.d("TTSdk_Log", "onAdClose adPosId=" + getTtParams().getAdPosId() + " gmID=" + gromorePosId);
                            if (getTtInterface() != null) {
                                getTtInterface().onClosed();
                            }
                        }
                    }, mAdInteractionListener);
                }

                // The price stays 0.0 when no eCPM info is available.
                double ecpm = 0.0;
                MediationAdEcpmInfo mediationAdEcpmInfo = null;
                //优先获取 BestEcpm
                if (mTTFeedAd != null && mTTFeedAd.getMediationManager() != null) {
                    mediationAdEcpmInfo = mTTFeedAd.getMediationManager().getBestEcpm();
                    if (mediationAdEcpmInfo == null) {
                        //获取不到 BestEcpm 尝试获取 ShowEcpm
                        mediationAdEcpmInfo = mTTFeedAd.getMediationManager().getShowEcpm();
                    }
                }

                EcpmData ecpmData = null;
                // EcpmData is built only when there is an info object with a non-null eCPM string.
                // Its value is stored after conversion by toEcpmFen.
                if (mediationAdEcpmInfo != null && mediationAdEcpmInfo.getEcpm() != null) {
                    ecpmData = new EcpmData();
                    ecpmData.mAdNetWorkName = mediationAdEcpmInfo.getSdkName();
                    ecpmData.mAdNetworkSlotId = mediationAdEcpmInfo.getSlotId();
                    //获取详细的 ecpm
                    ecpmData.mEcpm = toEcpmFen(mediationAdEcpmInfo.getEcpm());
                    LogUtils.d("TTSdk_Log", AdLoaderV1.this.getClass().getSimpleName() + " ecpmBean " + ecpmData);
                } else {
                    LogUtils.d("TTSdk_Log", AdLoaderV1.this.getClass().getSimpleName() + " best/show Ecpm is null, skip ecpmBean build");
                }
                if (ecpmData != null) {
                    ecpm = ecpmData.mEcpm;
                }

                // In bidding mode the source price is set from the converted value; with no eCPM
                // info that value is 0.0.
                if (isBiddingMode()) {
                    setCurADSourceEcpmPrice(toEcpmYuan(ecpm));
                }

                // The real source is recorded only when the network name is non-empty.
                if (ecpmData != null && !TextUtils.isEmpty(ecpmData.mAdNetWorkName)) {
                    initRealSourceType(ecpmData.mAdNetWorkName, ecpmData.mAdNetworkSlotId);
                }

                // onLoaded fires after the price and source are set, so the caller can read them.
                // The finish time and the success stat (code 200) follow.
                if (getTtInterface() != null) {
                    getTtInterface().onLoaded();
                }
                getStatisticsAdBean().setFinishRequestTime(SystemClock.uptimeMillis());
                StatisticsHelp.adSourceRequestStatistic(getStatisticsAdBean(), 200, "");
            }
        };

        mExpressAdInteractionListener = new MediationExpressRenderListener() {
            @Override
            public void onRenderFail(View view, String msg, int errCode) {
                // This also handles the two failures raised by onRenderSuccess: -500 for a missing
                // view and 601 for a missing container.
                LogUtils.d("TTSdk_Log", "onRenderFail adPosId=" + getTtParams().getAdPosId() + " gmID=" + gromorePosId + " errCode: " + errCode + ", errMsg: " + msg);
                String errorMsg = errCode + "-" + msg;
                showFailStat(errorMsg);

                if (getTtInterface() != null) {
                    getTtInterface().onShowFailed();
                }
            }

            @Override
            public void onAdClick() {
                LogUtils.d("TTSdk_Log", "onAdClick adPosId=" + getTtParams().getAdPosId() + " gmID=" + gromorePosId);
                if (getTtInterface() != null) {
                    // The caller is told of every click, but the click stat is sent only once: the
                    // isSameClick flag is set and never cleared in this code.
                    getTtInterface().onClicked();
                }
                if (!getStatisticsAdBean().isSameClick) {
                    StatisticsHelp.adClickStatistic(getStatisticsAdBean());
                    getStatisticsAdBean().isSameClick = true;
                }
                LogUtils.d("TTSdk_Log", "feed onAdClick");
            }

            @Override
            public void onAdShow() {
                LogUtils.d("TTSdk_Log", "onAdShow adPosId=" + getTtParams().getAdPosId() + " gmID=" + gromorePosId);
                // handleEcpm runs first, and then the shown eCPM is read again here to build the
                // impression data.
                if (mTTFeedAd != null && mTTFeedAd.getMediationManager() != null) {
                    handleEcpm(mTTFeedAd.getMediationManager());
                }
                LogUtils.d("TTSdk_Log", "feed onAdShow");

                MediationAdEcpmInfo mediationAdEcpmInfo = null;
                if (mTTFeedAd != null && mTTFeedAd.getMediationManager() != null) {
                    mediationAdEcpmInfo = mTTFeedAd.getMediationManager().getShowEcpm();
                }

                AdInfo adInfo = null;
                // There are three cases. A non-empty eCPM sets the bidding price, the source, the
                // request id and an AdInfo. An empty eCPM sets the source and request id but marks
                // the ad eCPM as -1.0. No info at all marks only -1.0. In the last two cases
                // onShowed gets a null AdInfo.
                if (mediationAdEcpmInfo != null) {
                    String ecpm = mediationAdEcpmInfo.getEcpm();
                    LogUtils.d("AD_LOG_TAG", AdLoaderV1.this.getClass().getSimpleName() + " showEcpm : " + ecpm);
                    if (!TextUtils.isEmpty(ecpm)) {
                        double ecpmValue = toEcpmYuan(ecpm);
                        if (isBiddingMode()) {
                            setCurADSourceEcpmPrice(ecpmValue);
                        }
                        initRealSourceType(mediationAdEcpmInfo.getSdkName(), mediationAdEcpmInfo.getSlotId());
                        setShowedRequestId(mediationAdEcpmInfo);
                        adInfo = new AdInfo(toEcpmFen(ecpm), mediationAdEcpmInfo.getSlotId(), mediationAdEcpmInfo.getSdkName());
                    } else {
                        LogUtils.d("AD_LOG_TAG", AdLoaderV1.this.getClass().getSimpleName() + " showEcpm is null, skip ecpm related logic");
                        initRealSourceType(mediationAdEcpmInfo.getSdkName(), mediationAdEcpmInfo.getSlotId());
                        setShowedRequestId(mediationAdEcpmInfo);
                        getStatisticsAdBean().setAdEcpm(-1.0);
                    }
                } else {
                    getStatisticsAdBean().setAdEcpm(-1.0);
                }
                // startShowTime is stamped before the caller's onShowed, the base class's
                // onLoadShowed and the impression stat, in that order.
                getStatisticsAdBean().startShowTime = SystemClock.uptimeMillis();
                if (getTtInterface() != null) {
                    getTtInterface().onShowed(adInfo);
                }
                onLoadShowed();
                StatisticsHelp.adImpressionStatistic(getStatisticsAdBean(), 200, "");
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1, boolean b) {
                LogUtils.d("TTSdk_Log", "onRenderSuccess adPosId=" + getTtParams().getAdPosId() + " gmID=" + gromorePosId);
                // If the ad has been cleared, the method returns without any failure callback.
                if (mTTFeedAd == null) {
                    return;
                }
                View adView = mTTFeedAd.getAdView();
                ViewGroup container = getTtParams() != null ? getTtParams().getContainer() : null;

                if (adView == null) {
                    onRenderFail(null, "view is null", -500);
                    return;
                }

                if (container == null) {
                    onRenderFail(null, "广告容器为空", 601);
                    return;
                }

                // A View can have only one parent, so it is detached from any old parent first;
                // adding a view that still has a parent throws IllegalStateException.
                UiUtils.removeFromParent(adView);
                container.removeAllViews();
                container.addView(adView);
            }
        };

        // Native-ad interaction uses the same click and impression logic as the express listener,
        // including the once-only click stat and the three eCPM cases; creative clicks are
        // ignored.
        mAdInteractionListener = new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                LogUtils.d("TTSdk_Log", "onAdClick adPosId=" + getTtParams().getAdPosId() + " gmID=" + gromorePosId);
                if (getTtInterface() != null) {
                    getTtInterface().onClicked();
                }
                if (!getStatisticsAdBean().isSameClick) {
                    StatisticsHelp.adClickStatistic(getStatisticsAdBean());
                    getStatisticsAdBean().isSameClick = true;
                }
                LogUtils.d("TTSdk_Log", "feed onAdClick");
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                LogUtils.d("TTSdk_Log", "onAdShow adPosId=" + getTtParams().getAdPosId() + " gmID=" + gromorePosId);
                // Same order as the express onAdShow: handleEcpm first, then the shown eCPM for
                // AdInfo and the statistics.
                if (mTTFeedAd != null && mTTFeedAd.getMediationManager() != null) {
                    handleEcpm(mTTFeedAd.getMediationManager());
                }
                LogUtils.d("TTSdk_Log", "feed onAdShow");

                MediationAdEcpmInfo mediationAdEcpmInfo = null;
                if (mTTFeedAd != null && mTTFeedAd.getMediationManager() != null) {
                    mediationAdEcpmInfo = mTTFeedAd.getMediationManager().getShowEcpm();
                }

                AdInfo adInfo = null;
                if (mediationAdEcpmInfo != null) {
                    String ecpm = mediationAdEcpmInfo.getEcpm();
                    LogUtils.d("AD_LOG_TAG", AdLoaderV1.this.getClass().getSimpleName() + " showEcpm : " + ecpm);
                    if (!TextUtils.isEmpty(ecpm)) {
                        double ecpmValue = toEcpmYuan(ecpm);
                        if (isBiddingMode()) {
                            setCurADSourceEcpmPrice(ecpmValue);
                        }
                        initRealSourceType(mediationAdEcpmInfo.getSdkName(), mediationAdEcpmInfo.getSlotId());
                        setShowedRequestId(mediationAdEcpmInfo);
                        adInfo = new AdInfo(toEcpmFen(ecpm), mediationAdEcpmInfo.getSlotId(), mediationAdEcpmInfo.getSdkName());
                    } else {
                        LogUtils.d("AD_LOG_TAG", AdLoaderV1.this.getClass().getSimpleName() + " showEcpm is null, skip ecpm related logic");
                        initRealSourceType(mediationAdEcpmInfo.getSdkName(), mediationAdEcpmInfo.getSlotId());
                        setShowedRequestId(mediationAdEcpmInfo);
                        getStatisticsAdBean().setAdEcpm(-1.0);
                    }
                } else {
                    // With no eCPM info the ad eCPM is set to -1.0 and the caller's onShowed
                    // receives null.
                    getStatisticsAdBean().setAdEcpm(-1.0);
                }
                getStatisticsAdBean().startShowTime = SystemClock.uptimeMillis();
                if (getTtInterface() != null) {
                    getTtInterface().onShowed(adInfo);
                }
                onLoadShowed();
                StatisticsHelp.adImpressionStatistic(getStatisticsAdBean(), 200, "");

            }
        };
    }

    @Override
    public void onDestroy() {
        // The base class is torn down first, and then the SDK ad object is destroyed if one was
        // loaded.
        super.onDestroy();
        LogUtils.d("TTSdk_Log", "onDestroy adPosId=" + getTtParams().getAdPosId() + " gmID=" + gromorePosId);
        if (mTTFeedAd != null) {
            mTTFeedAd.destroy();
        }
    }
}
