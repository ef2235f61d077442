/*
 * Binds an image-only layout: every text, button, close and tag getter returns null, and the whole
 * container is the click target. The single image area news_single_img is filled through an
 * AdvancedBannerRender given a pixel size from resources.
 */
package com.liu.guang.major.view.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.liu.guang.R;
import com.liu.guang.major.view.banner_render.AdvancedBannerRender;

public class NativeAdStyle26 extends BaseFeedRender {
    public NativeAdStyle26(Context context, ViewGroup dislikeContainer) {
        super(context, dislikeContainer);
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.lg_sdk_native_ad_style_26;
    }

    @Override
    public TextView getAdTitleTV() {
        return null;
    }

    @Override
    public TextView getDesTV() {
        return null;
    }

    @Override
    public TextView getBtnTV() {
        return null;
    }

    @Override
    public ImageView getBannerIV() {
        return null;
    }

    @Override
    public View getCloseBtn() {
        return null;
    }

    @Override
    public View getClickView() {
        return mAdContainer;
    }

    @Override
    public ViewGroup getBannerContainer() {
        return (ViewGroup) mAdContainer.findViewById(R.id.news_single_img);
    }

    /**
     * Reads the same lg_sdk_ad_style_15_corner dimension as NativeAdStyle25, so changing that
     * resource affects both styles. getBannerContainer is resolved at call time, so
     * news_single_img must be present in mAdContainer by then.
     */
    @Override
    protected void initBannerRender() {
        setBannerRender(new AdvancedBannerRender(getBannerContainer() , mAdContainer.getResources().getDimensionPixelSize(R.dimen.lg_sdk_ad_style_15_corner)));
    }

    @Override
    public ImageView getAdTagIV() {
        return null;
    }

}
