/*
 * Maps the most complete layout onto the feed renderer base. It supplies a title, a subtitle as
 * description, a button, an icon, an ad tag, a close button, a shake container and a discount tag.
 * Every getter except getBannerIV returns a view found by id in mAdContainer. Clicks are bound to
 * the button only, through getClickView delegating to getBtnTV. The banner renders inside
 * advanced_view_container.
 */
package com.liu.guang.major.view.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.liu.guang.R;
import com.liu.guang.major.view.banner_render.AdvancedBannerRender;

public class NativeAdStyle2 extends BaseFeedRender {

    public NativeAdStyle2(Context context, ViewGroup feedAdContainer) {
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
        return mAdContainer.findViewById(R.id.default_btn);
    }

    @Override
    public TextView getDesTV() {
        return mAdContainer.findViewById(R.id.ad_subtitle);
    }

    @Override
    public View getClickView() {
        // Delegating keeps the click target identical to default_btn, so taps elsewhere on the ad
        // are not bound here.
        return getBtnTV();
    }

    @Override
    public ImageView getIconIV() {
        return mAdContainer.findViewById(R.id.ad_icon);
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
    public ImageView getBannerIV() {
        // Returns null because the banner is drawn through the render in advanced_view_container,
        // not through a single ImageView.
        return null;
    }


    @Override
    public View getCloseBtn() {
        return mAdContainer.findViewById(R.id.close_btn);
    }

    @Override
    protected void initBannerRender() {
        setBannerRender(new AdvancedBannerRender(getBannerContainer()));
    }

    @Override
    public ViewGroup getShakeContainer() {
        return mAdContainer.findViewById(R.id.fl_shake_group);
    }

    @Override
    protected TextView getAdDiscountTV() {
        // This is the only style here that overrides getAdDiscountTV, supplying the discount_tag
        // view.
        return mAdContainer.findViewById(R.id.discount_tag);
    }

}
