/*
 * Maps a layout with a named title, an ad tag and a banner in fl_ad_img onto the feed renderer
 * base. The whole container takes clicks. tv_ad_icon_name is the title. The button getter
 * delegates to getDesTV, so tv_ad_title serves as both the button text and the description.
 */
package com.liu.guang.major.view.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.liu.guang.R;
import com.liu.guang.major.view.banner_render.AdvancedBannerRender;

public class NativeAdStyle18 extends BaseFeedRender {

    public NativeAdStyle18(Context context, ViewGroup feedAdContainer) {
        super(context, feedAdContainer);
    }

    @Override
    protected void initBannerRender() {
        setBannerRender(new AdvancedBannerRender(getBannerContainer()));

    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.lg_sdk_native_ad_style_18;
    }

    @Override
    public TextView getAdTitleTV() {
        return mAdContainer.findViewById(R.id.tv_ad_icon_name);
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
        // Button and description resolve to one TextView. If the base sets text on both, whichever
        // call comes later decides what is shown.
        return getDesTV();
    }

    @Override
    public TextView getDesTV() {
        return mAdContainer.findViewById(R.id.tv_ad_title);
    }

    @Override
    public View getClickView() {
        // The whole ad is clickable because there is no dedicated button view.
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
        // Returns null because this layout has no close button.
        return null;
    }

}
