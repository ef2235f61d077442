/*
 * Maps a layout with a title, a banner and a close button onto the feed renderer base. news_title
 * is the title, and the button and description getters return null. The click target is news_info,
 * a view that no text getter hands out. The banner renders inside news_single_img.
 */
package com.liu.guang.major.view.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.liu.guang.R;
import com.liu.guang.major.view.banner_render.AdvancedBannerRender;

public class NativeAdStyle14 extends BaseFeedRender {

    public NativeAdStyle14(Context context, ViewGroup feedAdContainer) {
        super(context, feedAdContainer);
    }

    @Override
    public TextView getAdTitleTV() {
        return mAdContainer.findViewById(R.id.news_title);
    }

    @Override
    public TextView getBtnTV() {
        // There is no button text view, and clicks go to news_info instead.
        return null;
    }

    @Override
    public TextView getDesTV() {
        return null;
    }

    @Override
    public View getClickView() {
        // The click target is looked up separately from the text getters, so the clickable region
        // is news_info rather than the title or the banner.
        return mAdContainer.findViewById(R.id.news_info);
    }

    @Override
    protected void initBannerRender() {
        setBannerRender(new AdvancedBannerRender(getBannerContainer()));
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.lg_sdk_native_ad_style_14;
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
        // close_btn is looked up on each call, and this style and style 20 share that id.
        return mAdContainer.findViewById(R.id.close_btn);
    }
}
