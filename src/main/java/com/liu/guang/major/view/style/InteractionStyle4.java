/*
 * Interstitial ad style that maps this layout's ids to the base renderer's getters and adds a
 * second image view, banner_2, next to the banner container. setNativeDate runs the base filling
 * first, then draws the ad's image into banner_2 with a new DefaultBannerRender. One view,
 * R.id.btn, serves as both the button text view and the click view, and getImageStyle returns 1.
 */
package com.liu.guang.major.view.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.liu.guang.R;
import com.liu.guang.adcore.ad.data.result.NativeAd;
import com.liu.guang.major.view.banner_render.DefaultBannerRender;

public class InteractionStyle4 extends BaseInteractionRender {

    public InteractionStyle4(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public TextView getCountdownTV() {
        return (TextView) mAdContainer.findViewById(R.id.native_interction_countdown_text);
    }

    @Override
    public View getCloseBtn() {
        return mAdContainer.findViewById(R.id.naive_interction_ad_close_btn);
    }

    @Override
    public ViewGroup getBannerContainer() {
        return mAdContainer.findViewById(R.id.banner_container);
    }

    @Override
    public TextView getAdTitleTV() {
        return (TextView) mAdContainer.findViewById(R.id.title);
    }

    @Override
    public ImageView getBannerIV() {
        // Unlike the sibling styles, this one returns a real view; setNativeDate renders into it.
        return (ImageView) mAdContainer.findViewById(R.id.banner_2);
    }

    @Override
    public ImageView getAdTagIV() {
        return (ImageView) mAdContainer.findViewById(R.id.native_interction_ad_tag);
    }

    @Override
    public TextView getBtnTV() {
        return (TextView) mAdContainer.findViewById(R.id.btn);
    }

    @Override
    public TextView getDesTV() {
        return (TextView) mAdContainer.findViewById(R.id.des);
    }

    @Override
    public View getClickView() {
        return mAdContainer.findViewById(R.id.btn);
    }

    @Override
    public void setNativeDate(NativeAd<?> ad) {
        // The base class fills the shared views before the extra image is drawn.
        super.setNativeDate(ad);
        // Looked up again here; if the layout lacks banner_2, the extra image is skipped.
        ImageView rightImage = getBannerIV();
        if (rightImage != null) {
            // A new renderer is built on every call, and the ad is passed on even when it is null.
            DefaultBannerRender rightImageRender = new DefaultBannerRender(rightImage);
            rightImageRender.render(ad);
        }
    }

    @Override
    public ImageView getIconIV() {
        return mAdContainer.findViewById(R.id.little_icon);
    }

    @Override
    protected int getImageStyle() {
        return 1;
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.lg_sdk_interction_style_4;
    }
}
