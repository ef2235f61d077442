/*
 * Binds a layout with a description line, an image area, a close control and an ad tag, and clicks
 * go to the whole container. The image area news_single_img gets an AdvancedBannerRender with a
 * size read from resources. Unlike most of these styles, the close control is the view iv_btn, not
 * close_btn.
 */
package com.liu.guang.major.view.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.liu.guang.R;
import com.liu.guang.major.view.banner_render.AdvancedBannerRender;

public class NativeAdStyle25 extends BaseFeedRender {
    public NativeAdStyle25(Context context, ViewGroup dislikeContainer) {
        super(context, dislikeContainer);
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.lg_sdk_native_ad_style_25;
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
        return mAdContainer.findViewById(R.id.iv_btn);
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
     * getDimensionPixelSize turns the lg_sdk_ad_style_15_corner dimension into whole pixels for
     * the current display, so denser screens get a larger integer. It is read through
     * mAdContainer's resources, so the container must already exist.
     */
    @Override
    protected void initBannerRender() {
        setBannerRender(new AdvancedBannerRender(getBannerContainer(), mAdContainer.getResources().getDimensionPixelSize(R.dimen.lg_sdk_ad_style_15_corner)));
    }

    @Override
    public ImageView getAdTagIV() {
        return (ImageView)mAdContainer.findViewById(R.id.ad_tag);
    }

}
