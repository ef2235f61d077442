/*
 * Maps a layout with a description, an ad tag, a rounded banner and a close control onto the feed
 * renderer base. The whole container is the click target. The title and button getters return
 * null, so news_title is used only as the description. The corner size comes from the same
 * dimension resource that styles 15, 19 and 20 use.
 */
package com.liu.guang.major.view.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.liu.guang.R;
import com.liu.guang.major.view.banner_render.AdvancedBannerRender;

public class NativeAdStyle16 extends BaseFeedRender {

    public NativeAdStyle16(Context context, ViewGroup feedAdContainer) {
        super(context, feedAdContainer);
    }

    @Override
    public ImageView getAdTagIV() {
        return mAdContainer.findViewById(R.id.ad_tag);
    }

    @Override
    public TextView getAdTitleTV() {
        return null;
    }

    @Override
    public TextView getBtnTV() {
        return null;
    }

    @Override
    public TextView getDesTV() {
        return mAdContainer.findViewById(R.id.news_title);
    }

    @Override
    public View getClickView() {
        // Returning mAdContainer makes the entire ad clickable rather than a single child view.
        return mAdContainer;
    }

    @Override
    protected void initBannerRender() {
        // The resources come from mAdContainer instead of getContext(), but the same dimension is
        // converted to pixels.
        setBannerRender(new AdvancedBannerRender(getBannerContainer(), mAdContainer.getResources().getDimensionPixelSize(R.dimen.lg_sdk_ad_style_15_corner)));
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.lg_sdk_native_ad_style_16;
    }

    @Override
    public ViewGroup getBannerContainer() {
        return mAdContainer.findViewById(R.id.news_single_img);
    }

    @Override
    public ImageView getBannerIV() {
        return null;
    }

    @Override
    public View getCloseBtn() {
        // The close control here is iv_btn, not the close_btn id that other styles use.
        return mAdContainer.findViewById(R.id.iv_btn);
    }
}
