/*
 * Supplies view lookups for a layout that shows only an ad icon (iv_ad_icon) and a close control
 * (close_btn), with the whole container as the click target. The title, description, button,
 * banner image and ad tag getters return null.
 */
package com.liu.guang.major.view.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.liu.guang.R;

public class NativeAdStyle22 extends BaseFeedRender {
    public NativeAdStyle22(Context context, ViewGroup dislikeContainer) {
        super(context, dislikeContainer);
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.lg_sdk_native_ad_style_22;
    }

    @Override
    public TextView getDesTV() {
        return null;
    }

    @Override
    public View getClickView() {
        return mAdContainer;
    }

    @Override
    public TextView getBtnTV() {
        return null;
    }

    @Override
    public ImageView getIconIV() {
        return (ImageView) mAdContainer.findViewById(R.id.iv_ad_icon);
    }

    @Override
    public ImageView getBannerIV() {
        return null;
    }

    /**
     * No banner render is set here, even though getBannerContainer returns the whole container. So
     * this class puts no banner content into it.
     */
    @Override
    protected void initBannerRender() {

    }

    @Override
    public ViewGroup getBannerContainer() {
        return mAdContainer;
    }

    @Override
    public View getCloseBtn() {
        return mAdContainer.findViewById(R.id.close_btn);
    }

    @Override
    public TextView getAdTitleTV() {
        return null;
    }

    @Override
    public ImageView getAdTagIV() {
        return null;
    }

}
