// Stand-in for the ByteDance/Pangle ad SDK (com.bytedance.sdk.openadsdk; not served here, not rebuilt).
// A self-rendered feed ad: its title is the slot's code id, it has no images or icon of its own,
// and its view is the slot-sized block. It reports a show when the registered container is first
// attached to a window, and clicks on the registered views.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

import java.util.ArrayList;
import java.util.List;

public class TTFeedAd implements TTNativeAd {

    private final AdSlot adSlot;
    private final View adView;
    private final MediationNativeManager mediationManager;
    private MediationExpressRenderListener expressRenderListener;

    TTFeedAd(AdSlot adSlot, View adView, MediationAdEcpmInfo ecpmInfo) {
        this.adSlot = adSlot;
        this.adView = adView;
        this.mediationManager = new MediationNativeManager(ecpmInfo, false);
    }

    public MediationNativeManager getMediationManager() {
        return mediationManager;
    }

    public void uploadDislikeEvent(String event) {
    }

    public void setExpressRenderListener(MediationExpressRenderListener listener) {
        expressRenderListener = listener;
    }

    public void render() {
        if (expressRenderListener == null) {
            return;
        }
        MediationExpressRenderListener listener = expressRenderListener;
        listener.onRenderSuccess(adView, adSlot.getImgAcceptedWidth(), adSlot.getImgAcceptedHeight(), true);
        TTAdNative.onFirstAttach(adView, listener::onAdShow);
        adView.setOnClickListener(v -> listener.onAdClick());
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void destroy() {
        mediationManager.destroy();
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> imageViews, List<View> clickViews,
                                           List<View> creativeViews, View dislikeView, AdInteractionListener listener) {
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> listener.onAdClicked(v, this));
            }
        }
        if (creativeViews != null) {
            for (View view : creativeViews) {
                view.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
            }
        }
        TTAdNative.onFirstAttach(container, () -> listener.onAdShow(this));
    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    @Override
    public String getTitle() {
        return adSlot.getCodeId();
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public TTImage getIcon() {
        return new TTImage(null);
    }

    @Override
    public List<TTImage> getImageList() {
        return new ArrayList<>();
    }

    @Override
    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    @Override
    public String getButtonText() {
        return "";
    }

    @Override
    public String getSource() {
        return "";
    }

    @Override
    public View getAdView() {
        return adView;
    }
}
