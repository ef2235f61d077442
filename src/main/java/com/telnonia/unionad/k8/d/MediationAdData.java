/*
 * Adapts a mediation feed ad (TTFeedAd) to AdDataModel by reading the text, icon, images and logo
 * straight from the ad. Click views are registered together with the feed ad's interaction
 * listener. Only the list form of click registration does anything here, so the single-view path
 * takes effect only when AdDataModel's delayed fallback calls the list form.
 */
package com.telnonia.unionad.k8.d;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.chad.library.t.TTInterface;

import java.util.ArrayList;
import java.util.List;

public class MediationAdData extends AdDataModel<TTFeedAd> {

    /**
     * Interaction listener that is handed to the feed ad on every registration.
     */
    private final TTNativeAd.AdInteractionListener mmAdInteractionListener;

    public MediationAdData(TTFeedAd nativeAdObj, TTInterface adListener, TTNativeAd.AdInteractionListener feedListener) {
        super(nativeAdObj, adListener);
        mmAdInteractionListener = feedListener;
    }

    @Override
    protected void doRegister(ViewGroup container, List<View> clickViews) {
        if (mNativeAdObj != null) {
            // Every click view is bound as a normal click area, and the first one also becomes the
            // creative click area. An empty list registers no creative area.
            List<View> normalViewList = new ArrayList<>(clickViews);
            // 第一个点击view作为创意点击区域
            List<View> cusViewList = new ArrayList<>();
            if (!clickViews.isEmpty()) {
                cusViewList.add(clickViews.get(0));
            }
            mNativeAdObj.registerViewForInteraction(container, null, normalViewList, cusViewList, null, mmAdInteractionListener);
        }
    }


    @Override
    public Bitmap getAdTagBitmap() {
        return mNativeAdObj.getAdLogo();
    }

    @Override
    public int getAdTag() {
        return 0;
    }

    @Override
    public String getTitle() {
        return mNativeAdObj.getTitle();
    }

    @Override
    public String getDescription() {
        return mNativeAdObj.getDescription();
    }

    @Override
    public String getIconUrl() {
        TTImage icon = mNativeAdObj.getIcon();
        return icon != null ? icon.getImageUrl() : null;
    }

    @Override
    public List<String> getImageUrlList() {
        // Built once from the ad's image list and then cached. A null or empty image list caches
        // an empty result, and later calls return that same list.
        if (mImageUrlList == null) {
            mImageUrlList = new ArrayList<>();
            List<TTImage> tempTTImageList = mNativeAdObj.getImageList();
            if (null != tempTTImageList && tempTTImageList.size() > 0) {
                for (int i = 0; i < tempTTImageList.size(); i++) {
                    mImageUrlList.add(tempTTImageList.get(i).getImageUrl());
                }
            }
        }
        return mImageUrlList;
    }

    @Override
    public String getBtnText() {
        // Download ads fall back to 立即下载 when the ad's text is empty. Dial ads always show 立即拨打
        // and ignore the ad's text. Any other type falls back to DEFAULT_BTN_TEXT when the ad's
        // text is empty.
        int interactionType = mNativeAdObj.getInteractionType();
        if (interactionType == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            if (TextUtils.isEmpty(mNativeAdObj.getButtonText())) {
                return "立即下载";
            } else {
                return mNativeAdObj.getButtonText();
            }
        } else if (interactionType == TTAdConstant.INTERACTION_TYPE_DIAL) {
            return "立即拨打";
        } else {
            if (TextUtils.isEmpty(mNativeAdObj.getButtonText())) {
                return DEFAULT_BTN_TEXT;
            } else {
                return mNativeAdObj.getButtonText();
            }
        }
    }

    @Override
    public boolean isIsApp() {
        return mNativeAdObj.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD;
    }

    @Override
    public String getSource() {
        return mNativeAdObj.getSource();
    }

    @Override
    public String getSourceType() {
        // Fixed value that matches the default source ID BaseAdLoader writes into statistics.
        return "CSJMediation";
    }

    @Override
    public View getAdvancedView() {
        return mNativeAdObj.getAdView();
    }

    @Override
    protected void doRegister(ViewGroup container, View clickView) {
    }

    /**
     * Empty, so the cleanup callback that BaseAdLoader registers for a rendered view does nothing
     * for this ad type.
     */
    @Override
    public void unRegisterView() {
    }
}
