/*
 * Binds a card with title ad_title, description des_tv, button btn, icon icon_img, image area
 * fl_ad_img, close control and ad tag. The image area is rendered through an AdvancedBannerRender
 * built from the container alone. Clicks are routed through the button only.
 */
package com.liu.guang.major.view.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.liu.guang.R;
import com.liu.guang.major.view.banner_render.AdvancedBannerRender;

public class NativeAdStyle6 extends BaseFeedRender {
    public NativeAdStyle6(Context context, ViewGroup dislikeContainer) {
        super(context, dislikeContainer);
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.lg_sdk_native_ad_style_6;
    }

    @Override
    public TextView getAdTitleTV() {
        return (TextView) mAdContainer.findViewById(R.id.ad_title);
    }

    @Override
    public TextView getDesTV() {
        return (TextView) mAdContainer.findViewById(R.id.des_tv);
    }

    @Override
    public TextView getBtnTV() {
        return (TextView) mAdContainer.findViewById(R.id.btn);
    }

    @Override
    public ImageView getIconIV() {
        return (ImageView) mAdContainer.findViewById(R.id.icon_img);
    }

    @Override
    public ImageView getBannerIV() {
        return null;
    }

    /**
     * getBannerContainer is resolved when this runs, so fl_ad_img must be in mAdContainer by then
     * or the render receives null.
     */
    @Override
    protected void initBannerRender() {
        setBannerRender(new AdvancedBannerRender(getBannerContainer()));
    }

    @Override
    public ViewGroup getBannerContainer() {
        return (ViewGroup) mAdContainer.findViewById(R.id.fl_ad_img);
    }

    @Override
    public View getCloseBtn() {
        return mAdContainer.findViewById(R.id.close_btn);
    }

    /**
     * Delegating to getBtnTV ties the click target to the button lookup: changing the button's id
     * in getBtnTV moves the click target with it.
     */
    @Override
    public View getClickView() {
        return getBtnTV();
    }

    @Override
    public ImageView getAdTagIV() {
        return (ImageView) mAdContainer.findViewById(R.id.ad_tag);
    }

}
