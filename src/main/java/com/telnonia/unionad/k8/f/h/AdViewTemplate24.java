/*
 * Maps layout gm_cus_view_style_24 to a single icon view found by iv_ad_icon, with the whole
 * container as the click target. Every other slot returns null, including the banner container and
 * the close button. initBannerRender does nothing, so no banner renderer is set.
 */
package com.telnonia.unionad.k8.f.h;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovik.hkuj.R;
import com.telnonia.unionad.k8.f.AbstractAdViewRenderer;

public class AdViewTemplate24 extends AbstractAdViewRenderer {
    public AdViewTemplate24(Context context, ViewGroup adContainer) {
        super(context, adContainer);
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
    public int getAdContainerLayout() {
        return R.layout.gm_cus_view_style_24;
    }

    @Override
    public ViewGroup getBannerContainer() {
        // This stays null together with the empty initBannerRender below, so no renderer is handed
        // a null container.
        return null;
    }

    @Override
    protected void initBannerRender() {
    }

    @Override
    public View getCloseBtn() {
        return null;
    }
}
