/*
 * Maps a layout with a title, a subtitle, an ad tag and a shake area onto the feed renderer base.
 * sceneadsdk_default_ad_title is the title and ad_subtitle the description. There is no button
 * view, so the whole mAdContainer takes clicks. The banner renders in advanced_view_container, and
 * the button, banner image, icon and close getters return null.
 */
package com.liu.guang.major.view.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.liu.guang.R;
import com.liu.guang.major.view.banner_render.AdvancedBannerRender;

public class NativeAdStyle17 extends BaseFeedRender {

    public NativeAdStyle17(Context context, ViewGroup feedAdContainer) {
        super(context, feedAdContainer);
    }

    @Override
    public TextView getAdTitleTV() {
        return mAdContainer.findViewById(R.id.sceneadsdk_default_ad_title);
    }

    @Override
    public ImageView getAdTagIV() {
        return mAdContainer.findViewById(R.id.ad_tag);
    }

    @Override
    public TextView getBtnTV() {
        // There is no button text in this layout, which is why clicks are bound to the whole
        // container.
        return null;
    }

    @Override
    public TextView getDesTV() {
        return mAdContainer.findViewById(R.id.ad_subtitle);
    }

    @Override
    public View getClickView() {
        // The entire ad container is the click target.
        return mAdContainer;
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.lg_sdk_native_ad_style_17;
    }

    @Override
    public ViewGroup getBannerContainer() {
        return mAdContainer.findViewById(R.id.advanced_view_container);
    }

    @Override
    protected void initBannerRender() {
        setBannerRender(new AdvancedBannerRender(getBannerContainer()));
    }

    @Override
    public ViewGroup getShakeContainer() {
        // The shake container is looked up by fl_shake_group, the same id that styles 2, 10 and 11
        // use.
        return mAdContainer.findViewById(R.id.fl_shake_group);
    }

    @Override
    public ImageView getBannerIV() {
        return null;
    }

    @Override
    public ImageView getIconIV() {
        return null;
    }

    @Override
    public View getCloseBtn() {
        // Returns null because this layout has no close control.
        return null;
    }
}
