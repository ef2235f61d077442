/*
 * Maps a layout with a title, an ad tag and a rounded banner onto the feed renderer base.
 * tv_ad_title is the title, and the button and description getters return null. The whole
 * container takes clicks. The banner render in fl_ad_img gets a corner size in pixels from the
 * lg_sdk_ad_style_15_corner dimension.
 */
package com.liu.guang.major.view.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.liu.guang.R;
import com.liu.guang.major.view.banner_render.AdvancedBannerRender;

public class NativeAdStyle19 extends BaseFeedRender {

    public NativeAdStyle19(Context context, ViewGroup feedAdContainer) {
        super(context, feedAdContainer);
    }

    @Override
    protected void initBannerRender() {
        // Reuses the rounding dimension from style 15, which getDimensionPixelSize turns into
        // whole pixels for the render.
        setBannerRender(new AdvancedBannerRender(getBannerContainer(), getContext().getResources().getDimensionPixelSize(R.dimen.lg_sdk_ad_style_15_corner)));
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.lg_sdk_native_ad_style_19;
    }


    @Override
    public TextView getAdTitleTV() {
        return mAdContainer.findViewById(R.id.tv_ad_title);
    }

    @Override
    public ImageView getBannerIV() {
        return null;
    }

    @Override
    public ImageView getAdTagIV() {
        return mAdContainer.findViewById(R.id.iv_tag);
    }

    @Override
    public TextView getBtnTV() {
        return null;
    }

    @Override
    public TextView getDesTV() {
        // Returns null because there is no description view, so the ad carries only the title
        // text.
        return null;
    }

    @Override
    public View getClickView() {
        // Clicks anywhere on the container count, since there is no button.
        return mAdContainer;
    }

    @Override
    public ImageView getIconIV() {
        return null;
    }

    @Override
    public ViewGroup getBannerContainer() {
        return mAdContainer.findViewById(R.id.fl_ad_img);
    }

    @Override
    public View getCloseBtn() {
        return null;
    }

}
