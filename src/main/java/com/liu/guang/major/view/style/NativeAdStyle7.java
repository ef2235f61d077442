/*
 * Binds a feed-style native ad to views in its own layout: each overridden getter looks its view
 * up by id inside the inherited mAdContainer, and an AdvancedBannerRender draws the image into the
 * fl_ad_img frame. The button view doubles as the click view, no standalone banner ImageView is
 * supplied, and a shake container is exposed as well.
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
 * <pre>
 *     desc   : 原生广告样式（信息流效果）
 * </pre>
 */

public class NativeAdStyle7 extends BaseFeedRender {

    public NativeAdStyle7(Context context, ViewGroup container) {
        super(context, container);
    }

    @Override
    protected void initBannerRender() {
        // getBannerContainer searches mAdContainer, so mAdContainer must already be set when this
        // runs or the render gets a null container.
        setBannerRender(new AdvancedBannerRender(getBannerContainer()));
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.lg_sdk_native_ad_style_7;
    }

    @Override
    public ImageView getIconIV() {
        return mAdContainer.findViewById(R.id.iv_ad_icon);
    }

    @Override
    public TextView getAdTitleTV() {
        // The title getter maps to the view with id tv_ad_icon_name, and getDesTV below maps to
        // tv_ad_title, so the ids do not follow the getter names.
        return mAdContainer.findViewById(R.id.tv_ad_icon_name);
    }

    @Override
    public ImageView getAdTagIV() {
        return mAdContainer.findViewById(R.id.iv_tag);
    }

    @Override
    public TextView getBtnTV() {
        return mAdContainer.findViewById(R.id.tv_ad_btn);
    }

    @Override
    public TextView getDesTV() {
        return mAdContainer.findViewById(R.id.tv_ad_title);
    }

    @Override
    public ImageView getBannerIV() {
        // Returns null because the image is drawn by the banner render into a container, not into
        // a single ImageView.
        return null;
    }

    @Override
    public View getClickView() {
        // Same lookup as getBtnTV, so the button view itself is the click target.
        return mAdContainer.findViewById(R.id.tv_ad_btn);
    }

    @Override
    public ViewGroup getBannerContainer() {
        return mAdContainer.findViewById(R.id.fl_ad_img);
    }

    @Override
    public View getCloseBtn() {
        return mAdContainer.findViewById(R.id.close_btn);
    }

    @Override
    public ViewGroup getShakeContainer() {
        return  mAdContainer.findViewById(R.id.fl_shake_group);
    }
}
