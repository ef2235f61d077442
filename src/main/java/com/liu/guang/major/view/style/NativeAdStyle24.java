/*
 * Binds the smallest of these layouts: only the icon view iv_ad_icon is supplied, and the whole
 * container is the click target. Every other view getter returns null, including the close control
 * and the banner container, and initBannerRender sets no render.
 */
package com.liu.guang.major.view.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.liu.guang.R;

public class NativeAdStyle24 extends BaseFeedRender {
    public NativeAdStyle24(Context context, ViewGroup dislikeContainer) {
        super(context, dislikeContainer);
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.lg_sdk_native_ad_style_24;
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

    /**
     * The icon is looked up on every call rather than cached. Each caller gets whatever iv_ad_icon
     * is in the current container.
     */
    @Override
    public ImageView getIconIV() {
        return (ImageView)mAdContainer.findViewById(R.id.iv_ad_icon);
    }

    @Override
    public ImageView getBannerIV() {
        return null;
    }

    @Override
    protected void initBannerRender() {

    }

    @Override
    public ViewGroup getBannerContainer() {
        return null;
    }

    @Override
    public View getCloseBtn() {
        return null;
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
