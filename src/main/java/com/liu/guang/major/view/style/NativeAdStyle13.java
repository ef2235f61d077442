/*
 * Maps a layout that has just a title and a banner onto the feed renderer base. news_title is the
 * only text view, and the button and description getters return null. The banner container
 * news_single_img both hosts the AdvancedBannerRender and serves as the click target.
 */
package com.liu.guang.major.view.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.liu.guang.R;
import com.liu.guang.major.view.banner_render.AdvancedBannerRender;

public class NativeAdStyle13 extends BaseFeedRender {

    public NativeAdStyle13(Context context, ViewGroup feedAdContainer) {
        super(context, feedAdContainer);
    }

    @Override
    public TextView getAdTitleTV() {
        return mAdContainer.findViewById(R.id.news_title);
    }

    @Override
    public TextView getBtnTV() {

        // Returns null because the layout has no button, so the click binding falls to the banner
        // container instead.
        return null;
    }

    @Override
    public TextView getDesTV() {

        return null;
    }

    @Override
    public View getClickView() {
        // Clicks land on news_single_img, the same container that holds the banner render, so the
        // image itself is the only click target.
        return getBannerContainer();
    }

    @Override
    protected void initBannerRender() {
        setBannerRender(new AdvancedBannerRender(getBannerContainer()));
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.lg_sdk_native_ad_style_13;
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
    public ImageView getAdTagIV() {
        return null;
    }

    @Override
    public View getCloseBtn() {
        // There is no close control in this layout, so null is returned.
        return null;
    }
}
