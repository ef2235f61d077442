/*
 * Style-15 template: the title is news_title, the description is news_info, the button tv_btn
 * doubles as the click view, and the image area is news_single_img. It replaces the base banner
 * renderer with a BannerViewRenderer built on that image area with a corner size taken from
 * resources; tag, banner image and close return null.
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

public class AdViewTemplate15 extends AbstractAdViewRenderer {

    public AdViewTemplate15(Context context, ViewGroup container) {
        super(context, container);
    }

    @Override
    public TextView getAdTitleTV() {
        return mAdContainer.findViewById(R.id.news_title);
    }

    @Override
    public ImageView getAdTagIV() {
        return null;
    }

    @Override
    public TextView getBtnTV() {
        return mAdContainer.findViewById(R.id.tv_btn);
    }

    @Override
    public TextView getDesTV() {
        return mAdContainer.findViewById(R.id.news_info);
    }

    @Override
    public View getClickView() {
        return getBtnTV();
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.gm_cus_view_style_15;
    }

    @Override
    public ViewGroup getBannerContainer() {
        return mAdContainer.findViewById(R.id.news_single_img);
    }

    @Override
    protected void initBannerRender() {
        // getDimensionPixelSize converts lg_sdk_ad_style_15_corner into whole pixels for the
        // current display density, so the corner scales with the screen.
        setBannerRender(new BannerViewRenderer(getBannerContainer(), getContext().getResources().getDimensionPixelSize(R.dimen.lg_sdk_ad_style_15_corner)));
    }

    @Override
    public ImageView getBannerIV() {
        return null;
    }

    @Override
    public View getCloseBtn() {
        return null;
    }
}
