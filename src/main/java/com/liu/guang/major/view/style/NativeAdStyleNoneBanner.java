/*
 * A native ad style with no image area. initBannerRender sets no render, and the layout supplies
 * only icon, title, tag, button, sub-title and close views. getBannerContainer returns the whole
 * mAdContainer, getClickView reuses the button, and setNativeDate adds nothing to the base
 * behaviour.
 */
package com.liu.guang.major.view.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.liu.guang.R;
import com.liu.guang.adcore.ad.data.result.NativeAd;

/**
 * <pre>
 *     desc   : 原生广告样式（信息流效果）
 * </pre>
 */

public class NativeAdStyleNoneBanner extends BaseFeedRender {

    public NativeAdStyleNoneBanner(Context context, ViewGroup container) {
        super(context, container);
    }

    /**
     * Installs no banner render, so nothing in this style draws an ad image.
     */
    @Override
    protected void initBannerRender() {
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.lg_sdk_native_ad_style_no_banner;
    }

    @Override
    public ImageView getIconIV() {
        return mAdContainer.findViewById(R.id.icon);
    }

    @Override
    public TextView getAdTitleTV() {
        return mAdContainer.findViewById(R.id.title);
    }

    @Override
    public ImageView getAdTagIV() {
        return mAdContainer.findViewById(R.id.ad_tag);
    }

    @Override
    public TextView getBtnTV() {
        return mAdContainer.findViewById(R.id.btn);
    }

    @Override
    public TextView getDesTV() {
        // The description maps to the sub_title view.
        return mAdContainer.findViewById(R.id.sub_title);
    }

    @Override
    public ImageView getBannerIV() {
        return null;
    }


    @Override
    public View getClickView() {
        return getBtnTV();
    }


    @Override
    public ViewGroup getBannerContainer() {
        // Returns the root container itself rather than a dedicated image frame.
        return mAdContainer;
    }

    @Override
    public View getCloseBtn() {
        return  mAdContainer.findViewById(R.id.close_btn);
    }

    @Override
    public void setNativeDate(NativeAd<?> nativeAd) {
        // Only forwards to the base implementation.
        super.setNativeDate(nativeAd);
    }
}
