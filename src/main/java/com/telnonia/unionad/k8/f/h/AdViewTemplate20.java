/*
 * Configures layout gm_cus_view_style_20, which shows only an icon, a banner area and a close
 * button, with no title, tag, button or description. The whole container is the click target, and
 * the banner area gets a BannerViewRenderer built with a corner size.
 */
package com.telnonia.unionad.k8.f.h;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovik.hkuj.R;
import com.telnonia.unionad.k8.f.AbstractAdViewRenderer;
import com.telnonia.unionad.k8.f.i.BannerViewRenderer;

public class AdViewTemplate20 extends AbstractAdViewRenderer {
    public AdViewTemplate20(Context context, ViewGroup adContainer) {
        super(context, adContainer);
    }

    @Override
    protected void initBannerRender() {
        // The corner value is read from dimension lg_sdk_ad_style_15_corner and converted to whole
        // pixels by getDimensionPixelSize. getBannerContainer is resolved at this call, so it
        // yields null if news_single_img is not in mAdContainer.
        setBannerRender(new BannerViewRenderer(getBannerContainer(), getContext().getResources().getDimensionPixelSize(R.dimen.lg_sdk_ad_style_15_corner)));
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.gm_cus_view_style_20;
    }

    @Override
    public TextView getAdTitleTV() {
        return null;
    }

    @Override
    public ImageView getAdTagIV() {
        return null;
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

    @Override
    public TextView getDesTV() {
        return null;
    }

    @Override
    public View getClickView() {
        return mAdContainer;
    }

    @Override
    public ViewGroup getBannerContainer() {
        return (ViewGroup) mAdContainer.findViewById(R.id.news_single_img);
    }

    @Override
    public View getCloseBtn() {
        return mAdContainer.findViewById(R.id.close_btn);
    }
}
