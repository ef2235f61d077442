/*
 * Binds a layout built around a description line and a single image area. Text goes to news_title,
 * and the image area news_single_img gets an AdvancedBannerRender. The title, button, banner image
 * and ad tag getters return null, and the whole container takes clicks.
 */
package com.liu.guang.major.view.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.liu.guang.R;
import com.liu.guang.major.view.banner_render.AdvancedBannerRender;

public class NativeAdStyle23 extends BaseFeedRender {
    public NativeAdStyle23(Context context, ViewGroup dislikeContainer) {
        super(context, dislikeContainer);
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.lg_sdk_native_ad_style_23;
    }

    @Override
    public TextView getAdTitleTV() {
        return null;
    }

    @Override
    public TextView getDesTV() {
        return (TextView) mAdContainer.findViewById(R.id.news_title);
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
        return mAdContainer.findViewById(R.id.close_btn);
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
     * getBannerContainer looks news_single_img up inside mAdContainer, so the container must exist
     * before this runs. The second argument, true, is passed to AdvancedBannerRender as it stands.
     */
    @Override
    protected void initBannerRender() {
        setBannerRender(new AdvancedBannerRender(getBannerContainer(), true));
    }

    @Override
    public ImageView getAdTagIV() {
        return null;
    }

}
