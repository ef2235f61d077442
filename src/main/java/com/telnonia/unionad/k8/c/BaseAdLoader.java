/*
 * Builds a loader for one ad slot, using the first position config of that slot. The constructor
 * fills a StatisticsAdBean with slot, strategy and mediation fields, and it writes the mediation
 * ad ID and slot type back into TTParms. Subclasses call load(), which records the request start,
 * and getAdSlot() builds the mediation request. handleEcpm and the toEcpm helpers record price,
 * and the FailStat methods report failures. renderNativeView places nativeAdData into the TTParms
 * container through a renderer, or reports a show failure when it cannot.
 */
package com.telnonia.unionad.k8.c;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ViewGroup;

import cn.obsadex.internal.AppBase;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.chad.library.t.BaseMediationLoad;
import com.chad.library.t.TTInterface;
import com.chad.library.t.TTParms;
import com.telnonia.unionad.k8.d.AdDataModel;
import com.telnonia.unionad.k8.d.x.SlotConfigBean;
import com.telnonia.unionad.k8.f.AdViewRendererRegistry;
import com.telnonia.unionad.k8.f.IAdViewRenderer;
import com.telnonia.unionad.k8.g.AdViewLifecycle;
import com.telnonia.unionad.k8.g.EcpmConverter;
import com.telnonia.unionad.k8.g.ErrorCodeParser;
import com.telnonia.unionad.k8.g.PlatformParser;
import com.tech.cache.StatisticsAdBean;
import com.tech.cache.StatisticsHelp;
import com.blankj.utilcode.util.LogUtils;

public class BaseAdLoader extends BaseMediationLoad {

    /**
     * Holds all the reporting fields, and every StatisticsHelp call here receives this same
     * object. It is filled in the constructor, and the real source, placement and eCPM are added
     * later.
     */
    protected StatisticsAdBean statisticsAdBean;
    protected SlotConfigBean.PositionConfigItem positionConfigItem;
    protected String gromorePosId;
    protected String sessionId;
    /**
     * This is the native ad to render, and it must be set before renderNativeView runs. That
     * method hands it to the renderer and uses its unRegisterView as the view cleanup callback.
     */
    protected AdDataModel<?> nativeAdData;
    protected int currentRetryShowTimes = 0;

    public BaseAdLoader(
            Context context,
            TTParms ttParms,
            SlotConfigBean slotConfigBean,
            TTInterface ttInterface) {
        super(context, ttParms, ttInterface);
        sessionId = "";
        this.sessionId = slotConfigBean.sessionId;
        // Only the first config item is used. An empty config list makes get(0) throw
        // IndexOutOfBoundsException, so the slot must carry at least one item.
        positionConfigItem = slotConfigBean.getConfigs().get(0);
        gromorePosId = positionConfigItem.getAdId();
        statisticsAdBean = new StatisticsAdBean();
        statisticsAdBean.setAdType(positionConfigItem.getAdType());//广告类型
        statisticsAdBean.setAdPositionType(slotConfigBean.getAdPositionType());//广告位置Id
        statisticsAdBean.setAdPositionTypeName(slotConfigBean.getAdPositionTypeName());//广告位置名称
        statisticsAdBean.setSessionId(this.sessionId);//会话ID
        statisticsAdBean.setAdPosId(ttParms.getAdPosId());
        statisticsAdBean.setAdPosName(slotConfigBean.getAdPosName());//广告场景名称
        // Source and placement start as the mediation platform and its ID. initRealSourceType
        // overwrites them once the platform that served the ad is known.
        statisticsAdBean.setSourceId("CSJMediation");//广告源
        statisticsAdBean.setMediation("CSJMediation");//聚合平台
        statisticsAdBean.setMediationId(gromorePosId);//聚合平台广告位ID
        statisticsAdBean.setPlacementId(gromorePosId);//广告到第三方平台的广告位ID
        statisticsAdBean.setPriority("bid");//优选方式
        statisticsAdBean.setStgType("1");//策略类型
        statisticsAdBean.setStgId(positionConfigItem.getStgId());//策略ID
        statisticsAdBean.setStgName(positionConfigItem.getStgName());//策略名称
        statisticsAdBean.setCrowdId(positionConfigItem.getCrowdId());//人群id
        statisticsAdBean.setAdModule(slotConfigBean.getModuleId());//子场景ID
        statisticsAdBean.setAdModuleName(slotConfigBean.getModuleName());//子场景名称
        statisticsAdBean.setConfigResultCode(0);
        // Writes the resolved mediation ID and slot type back into the shared TTParms, so later
        // code that reads these params sees them.
        ttParms.setGromorePosId(gromorePosId);
        ttParms.setType(slotConfigBean.getAdPositionType());
    }

    protected boolean isBiddingMode() {
        return true;
    }

    @Override
    public void load() {
        super.load();
        // The start time is taken after super.load() and is stored even when the context is null.
        // The request event is sent only when a context exists.
        statisticsAdBean.setStartRequestTime(SystemClock.uptimeMillis());
        if (getContext() == null) return;
        StatisticsHelp.doAdRequestStatistic(statisticsAdBean);
    }

    public AdSlot.Builder getAdSlot() {
        return new AdSlot.Builder().setCodeId(gromorePosId).setAdLoadType(TTAdLoadType.LOAD);
    }

    public void handleEcpm(MediationBaseManager mediationBaseManager) {
        MediationAdEcpmInfo showEcpm = mediationBaseManager.getShowEcpm();
        // Either the info object or its eCPM may be missing, and both cases store an empty string
        // instead of a price.
        if (showEcpm != null && showEcpm.getEcpm() != null) {
            // 单位分转元后设置
            setEcpm(String.valueOf(EcpmConverter.fenToYuan(showEcpm.getEcpm())));
        } else {
            setEcpm("");
        }
    }

    protected void loadFailStat(String msg) {
        // ErrorCodeParser turns the failure text into a code and a message. The rendering failures
        // below pass texts that start with -500-.
        Pair<Integer, String> r = ErrorCodeParser.parse(msg);
        StatisticsHelp.adSourceRequestStatistic(statisticsAdBean, r.first, r.second);
    }

    protected void showFailStat(String msg) {
        Pair<Integer, String> r = ErrorCodeParser.parse(msg);
        StatisticsHelp.adImpressionStatistic(statisticsAdBean, r.first, r.second);
    }

    /**
     * Replaces the default mediation source with the platform type parsed from sourceStr and the
     * real placement ID, so later events name the network that served the ad.
     */
    protected void initRealSourceType(String sourceStr, String placementId) {
        String sourceType = PlatformParser.parseType(sourceStr);
        if (statisticsAdBean != null) {
            statisticsAdBean.setSourceId(sourceType);
            statisticsAdBean.setPlacementId(placementId);
        }
    }

    protected void setCurADSourceEcpmPrice(double price) {
        statisticsAdBean.setAdEcpm(price);
    }

    protected double toEcpmFen(String ecpmStr) {
        return EcpmConverter.parseFen(ecpmStr);
    }

    protected double toEcpmYuan(double ecpmFen) {
        return EcpmConverter.fenToYuan(ecpmFen);
    }

    protected double toEcpmYuan(String fenStr) {
        return EcpmConverter.fenToYuan(fenStr);
    }

    protected void setShowedRequestId(MediationAdEcpmInfo mediationAdEcpmInfo) {
        if (mediationAdEcpmInfo != null) {
            TextUtils.isEmpty(mediationAdEcpmInfo.getRequestId());
        }
    }

    private void applyBannerWidth(int targetWidth, ViewGroup adContainer, ViewGroup bannerContainer) {
        // Does nothing when the width is not yet known or when there is no banner view. For
        // example, a width of 0 before layout skips it, while a width of 720 lays out both views
        // from x=0 to x=720 and keeps their own top and bottom.
        if (targetWidth <= 0) return;
        if (bannerContainer != null) {
            adContainer.layout(0, adContainer.getTop(), targetWidth, adContainer.getBottom());
            bannerContainer.layout(0, bannerContainer.getTop(), targetWidth, bannerContainer.getBottom());
        }
    }

    protected void renderNativeView() {
        TTParms ttParms = getTtParams();
        if (ttParms == null) return;
        ViewGroup adContainer = ttParms.getContainer();
        // A missing container counts as a show failure. It is reported with the -500 text, and the
        // listener, if there is one, gets onShowFailed.
        if (adContainer == null) {
            LogUtils.d("TTSdk_Log", "布局容器为空");
            showFailStat("-500-展示失败,布局容器为空");
            TTInterface ttInterface = getTtInterface();
            if (ttInterface != null) {
                ttInterface.onShowFailed();
            }
            return;
        }
        IAdViewRenderer adViewRenderer = null;
        // A renderer from the caller-supplied factory takes priority. The registry is used when
        // there is no factory or the factory returns null for this ad style.
        if (ttParms.getCusStyleRenderFactory() != null) {
            adViewRenderer = ttParms.getCusStyleRenderFactory().getNativeAdRender(
                    positionConfigItem.getAdStyle(),
                    getContext(),
                    adContainer,
                    nativeAdData
            );
        }
        if (adViewRenderer == null) {
            adViewRenderer = AdViewRendererRegistry.getNativeAdRender(
                    positionConfigItem.getAdStyle(),
                    getContext(),
                    adContainer,
                    nativeAdData
            );
        }
        if (adViewRenderer != null) {
            ViewGroup targetView = adViewRenderer.getAdContainer();
            applyBannerWidth(adContainer.getWidth(), targetView, adViewRenderer.getBannerContainer());
            // A view that is already attached elsewhere must be detached first, because
            // ViewGroup.addView throws IllegalStateException for a child that already has a
            // parent.
            if (targetView.getParent() != null && targetView.getParent() instanceof ViewGroup) {
                ((ViewGroup) targetView.getParent()).removeView(targetView);
            }
            adContainer.addView(targetView);
            adViewRenderer.setNativeDate(nativeAdData);
            targetView.setClickable(true);
            // The cleanup callback releases the native ad's click binding. It checks nativeAdData
            // again because the field is not final and can change before the callback runs.
            AdViewLifecycle.regAdView(adContainer, targetView, () -> {
                if (nativeAdData != null) {
                    nativeAdData.unRegisterView();
                }
            });
        } else {
            LogUtils.d(
                    "TTSdk_Log",
                    "onShowFailed adPosId=" + ttParms.getAdPosId() + " gmID=" + gromorePosId
                            + " 配置了自渲染样式，但没有实现自渲染"
            );
            showFailStat("-500-展示失败,配置了自渲染样式，但没有实现自渲染");
            TTInterface ttInterface = getTtInterface();
            if (ttInterface != null) {
                ttInterface.onShowFailed();
            }
        }
    }

    public void showStatisticsInterceptor() {
        // Marks this session as intercepted, both in the app-wide config and on the bean, so that
        // both are already set when show() runs.
        AppBase.getInstance().getInterceptStatisticsConfigs().addInterceptSessionId(statisticsAdBean.getSessionId());
        statisticsAdBean.setShowStatisticsInterceptor(true);
        show();
    }

    public String getSessionId() {
        return sessionId;
    }

    public StatisticsAdBean getStatisticsAdBean() {
        return statisticsAdBean;
    }

    public SlotConfigBean.PositionConfigItem getPositionConfigItem() {
        return positionConfigItem;
    }

    public String getGromorePosId() {
        return gromorePosId;
    }
}
