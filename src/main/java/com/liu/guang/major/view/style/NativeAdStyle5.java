/*
 * Binds a card with icon, title, description, button, image area, close control, ad tag and shake
 * area. The ad title goes to tv_ad_icon_name and the description to tv_ad_title, so go by these
 * mappings, not the id names, when editing the layout. The image area fl_ad_img is rendered
 * through an AdvancedBannerRender, and only the button is the click view.
 */
package com.liu.guang.major.view.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.liu.guang.R;
import com.liu.guang.major.view.banner_render.AdvancedBannerRender;

public class NativeAdStyle5 extends BaseFeedRender {
    public NativeAdStyle5(Context context, ViewGroup dislikeContainer) {
        super(context, dislikeContainer);
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.lg_sdk_native_ad_style_5;
    }

    @Override
    public TextView getAdTitleTV() {
        return (TextView) mAdContainer.findViewById(R.id.tv_ad_icon_name);
    }

    @Override
    public TextView getDesTV() {
        return (TextView) mAdContainer.findViewById(R.id.tv_ad_title);
    }

    @Override
    public TextView getBtnTV() {
        return (TextView) mAdContainer.findViewById(R.id.tv_ad_btn);
    }

    @Override
    public ImageView getIconIV() {
        return (ImageView) mAdContainer.findViewById(R.id.iv_ad_icon);
    }

    @Override
    public ImageView getBannerIV() {
        return null;
    }

    @Override
    protected void initBannerRender() {
        // getBannerContainer is resolved when this runs, so fl_ad_img must already be in
        // mAdContainer or the render receives null.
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
     * Looks up tv_ad_btn directly, the same view getBtnTV returns, so clicks land on the button
     * only.
     */
    @Override
    public View getClickView() {
        return mAdContainer.findViewById(R.id.tv_ad_btn);
    }

    @Override
    public ImageView getAdTagIV() {
        return (ImageView) mAdContainer.findViewById(R.id.iv_tag);
    }

    /**
     * Hands the base class fl_shake_group as its shake container.
     */
    @Override
    public ViewGroup getShakeContainer() {
        return (ViewGroup) mAdContainer.findViewById(R.id.fl_shake_group);
    }
}
