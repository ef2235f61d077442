/*
 * Maps a layout with a title, a description and a button onto the feed renderer base, with a
 * rounded banner. news_title is the title, news_info the description, and tv_btn both the button
 * text and the click target. The banner render is given a corner size read from the
 * lg_sdk_ad_style_15_corner dimension resource.
 */
package com.liu.guang.major.view.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.liu.guang.R;
import com.liu.guang.major.view.banner_render.AdvancedBannerRender;

public class NativeAdStyle15 extends BaseFeedRender {

    public NativeAdStyle15(Context context, ViewGroup feedAdContainer) {
        super(context, feedAdContainer);
    }

    @Override
    public TextView getAdTitleTV() {
        return mAdContainer.findViewById(R.id.news_title);
    }

    @Override
    public TextView getBtnTV() {
        return mAdContainer.findViewById(R.id.tv_btn);
    }

    @Override
    public TextView getDesTV() {
        return mAdContainer.findViewById(R.id.news_info);
    }

    @Override
    public View getClickView() {
        // Delegating to getBtnTV keeps the click target and the button text on the same tv_btn
        // view.
        return getBtnTV();
    }

    @Override
    protected void initBannerRender() {
        // getDimensionPixelSize converts the dimension to whole pixels. For example, 8dp on a
        // density of 2.0 gives 16 px, which is the value passed to the render.
        setBannerRender(new AdvancedBannerRender(getBannerContainer(), getContext().getResources().getDimensionPixelSize(R.dimen.lg_sdk_ad_style_15_corner)));
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.lg_sdk_native_ad_style_15;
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
        // Returns null because this layout has no close button.
        return null;
    }
}
