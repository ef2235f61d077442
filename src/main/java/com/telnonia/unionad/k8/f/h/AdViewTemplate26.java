/*
 * Configures layout gm_cus_view_style_26 as a banner-only ad: news_single_img is the banner area
 * and the container is the click target. The title, tag, button, description and close slots all
 * return null. The icon slot is not overridden, so the parent's lookup applies.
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

public class AdViewTemplate26 extends AbstractAdViewRenderer {
    public AdViewTemplate26(Context context, ViewGroup adContainer) {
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
    protected void initBannerRender() {
        // The corner size is read in pixels from lg_sdk_ad_style_15_corner through mAdContainer's
        // resources and handed to the renderer along with the banner container.
        setBannerRender(new BannerViewRenderer(getBannerContainer(), mAdContainer.getResources().getDimensionPixelSize(R.dimen.lg_sdk_ad_style_15_corner)));
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.gm_cus_view_style_26;
    }

    @Override
    public ViewGroup getBannerContainer() {
        return (ViewGroup) mAdContainer.findViewById(R.id.news_single_img);
    }

    @Override
    public View getCloseBtn() {
        return null;
    }
}
