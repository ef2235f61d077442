/*
 * Interstitial ad style with an icon and a close button, no countdown and no discount view. Its
 * getters map this layout's ids to the base renderer, and the button text view doubles as the
 * click view. initBannerRender replaces the base banner setup entirely with an
 * AdvancedBannerRender whose corners are rounded by a dimension resource.
 */
package com.liu.guang.major.view.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.liu.guang.R;
import com.liu.guang.major.view.banner_render.AdvancedBannerRender;

/**
 * 有icon、带关闭按钮的插页样式
 */
public class InteractionStyle14 extends BaseInteractionRender {

    public InteractionStyle14(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public TextView getCountdownTV() {
        // This style has no countdown.
        return null;
    }

    @Override
    public View getCloseBtn() {
        return mAdContainer.findViewById(R.id.close_btn);
    }

    @Override
    public ViewGroup getBannerContainer() {
        return mAdContainer.findViewById(R.id.news_single_img);
    }

    @Override
    public TextView getAdTitleTV() {
        return mAdContainer.findViewById(R.id.news_title);
    }

    @Override
    public ImageView getBannerIV() {
        return null;
    }

    @Override
    public ImageView getAdTagIV() {
        return (ImageView) mAdContainer.findViewById(R.id.ad_tag);
    }

    @Override
    public TextView getBtnTV() {
        return mAdContainer.findViewById(R.id.default_btn);
    }

    @Override
    public TextView getDesTV() {
        return (TextView) mAdContainer.findViewById(R.id.news_info);
    }

    @Override
    public View getClickView() {
        // Clicks go to the same view that shows the button text.
        return getBtnTV();
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.lg_sdk_interction_style_14;
    }

    @Override
    public ImageView getIconIV() {
        return mAdContainer.findViewById(R.id.iv_ad_icon);
    }

    @Override
    protected TextView getAdDiscountTV() {
        // This layout has no discount view.
        return null;
    }

    @Override
    protected void initBannerRender() {
        // The corner radius in pixels comes from a dimension resource and is rounded to whole
        // pixels.
        int radius = mAdContainer.getResources().getDimensionPixelSize(R.dimen.lg_sdk_ad_style_15_corner);
        // The first two corner arguments get the radius and the last two get zero, so only two
        // corners are rounded.
        AdvancedBannerRender bannerRender = new AdvancedBannerRender(getBannerContainer(),
                radius, radius, 0, 0);
        // Image style is set here directly because this override does not call super.
        bannerRender.setImageStyle(1);
        setBannerRender(bannerRender);
    }
}
