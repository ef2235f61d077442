/*
 * Sample feed style that maps the INativeAdRender getters to ids in one layout; its constructor
 * throws IllegalStateException every time after the base setup, so it can serve only as a model
 * for real styles.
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
 * This demo is just for style reference, don't use it for any real products.
 * It is not adaptable to all kinds of your own styles
 */
public class DemoNativeAdStyle extends BaseFeedRender {
    public DemoNativeAdStyle(Context context, ViewGroup parentContainer) {
        // By the time the exception is thrown, the base constructor has already inflated the
        // layout and built the AdvancedBannerRender.
        super(context, parentContainer);
        // demo
        throw new IllegalStateException("DemoNativeAdStyle 只提供参考，不能直接使用");
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.lg_sdk_native_ad_style_2;
    }

    @Override
    public ViewGroup getBannerContainer() {
        return mAdContainer.findViewById(R.id.advanced_view_container);
    }

    @Override
    public TextView getAdTitleTV() {
        return mAdContainer.findViewById(R.id.sceneadsdk_default_ad_title);
    }

    @Override
    public TextView getDesTV() {
        return null;
    }

    @Override
    public ImageView getAdTagIV() {
        return mAdContainer.findViewById(R.id.ad_tag);
    }

    @Override
    public TextView getBtnTV() {
        return mAdContainer.findViewById(R.id.default_btn);
    }

    @Override
    public ImageView getIconIV() {
        return null;
    }

    @Override
    public ImageView getBannerIV() {
        return null;
    }

    @Override
    public View getClickView() {
        // The button doubles as the extra click view, so getClickViews lists it twice.
        return getBtnTV();
    }

    @Override
    public View getCloseBtn() {
        return mAdContainer.findViewById(R.id.close_btn);
    }

    @Override
    protected void initBannerRender() {
        setBannerRender(new AdvancedBannerRender(getBannerContainer()));
    }
}
