/*
 * Maps a layout with an icon, a rounded banner and a close button onto the feed renderer base. The
 * whole container takes clicks. The title, description, button, tag and banner image getters
 * return null, so this style shows no ad text views. The corner size passed to the render is the
 * lg_sdk_ad_style_15_corner dimension in pixels.
 */
package com.liu.guang.major.view.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.liu.guang.R;
import com.liu.guang.major.view.banner_render.AdvancedBannerRender;

public class NativeAdStyle20 extends BaseFeedRender {

    public NativeAdStyle20(Context context, ViewGroup feedAdContainer) {
        super(context, feedAdContainer);
    }

    @Override
    protected void initBannerRender() {
        // The corner value is read through getContext(), and getDimensionPixelSize rounds it to
        // whole pixels.
        setBannerRender(new AdvancedBannerRender(getBannerContainer(), getContext().getResources().getDimensionPixelSize(R.dimen.lg_sdk_ad_style_15_corner)));
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.lg_sdk_native_ad_style_20;
    }

    @Override
    public ImageView getIconIV() {
        // iv_ad_icon is the only image view this style supplies.
        return mAdContainer.findViewById(R.id.iv_ad_icon);
    }

    @Override
    public View getClickView() {
        // With no button view, the whole container is the click target.
        return mAdContainer;
    }

    @Override
    public ViewGroup getBannerContainer() {
        return mAdContainer.findViewById(R.id.news_single_img);
    }

    @Override
    public View getCloseBtn() {
        return mAdContainer.findViewById(R.id.close_btn);
    }

    @Override
    public ImageView getAdTagIV() {
        return null;
    }

    @Override
    public TextView getAdTitleTV() {
        // Returns null because this layout shows no title text.
        return null;
    }

    @Override
    public ImageView getBannerIV() {
        return null;
    }

    @Override
    public TextView getBtnTV() {
        return null;
    }

    @Override
    public TextView getDesTV() {
        return null;
    }
}
