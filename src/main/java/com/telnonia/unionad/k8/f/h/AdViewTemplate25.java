/*
 * Binds layout gm_cus_view_style_25 to an ad tag, news_title as the description, news_single_img
 * as the banner area and iv_btn as the close control, with the title and button slots empty. The
 * whole container receives clicks, and the banner renderer is given a corner size in pixels.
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

public class AdViewTemplate25 extends AbstractAdViewRenderer {
    public AdViewTemplate25(Context context, ViewGroup adContainer) {
        super(context, adContainer);
    }

    @Override
    public TextView getAdTitleTV() {
        return null;
    }

    @Override
    public ImageView getAdTagIV() {
        return (ImageView) mAdContainer.findViewById(R.id.ad_tag);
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
        return (TextView) mAdContainer.findViewById(R.id.news_title);
    }

    @Override
    public View getClickView() {
        return mAdContainer;
    }

    @Override
    protected void initBannerRender() {
        // Resources come from mAdContainer rather than getContext(). The pixel size is read from
        // lg_sdk_ad_style_15_corner, the same dimension that templates 20 and 26 use.
        setBannerRender(new BannerViewRenderer(getBannerContainer(), mAdContainer.getResources().getDimensionPixelSize(R.dimen.lg_sdk_ad_style_15_corner)));
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.gm_cus_view_style_25;
    }

    @Override
    public ViewGroup getBannerContainer() {
        return (ViewGroup) mAdContainer.findViewById(R.id.news_single_img);
    }

    @Override
    public View getCloseBtn() {
        // The close control uses id iv_btn here, not close_btn as in most of these templates.
        return mAdContainer.findViewById(R.id.iv_btn);
    }
}
