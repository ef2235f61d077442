/*
 * Sets up layout gm_cus_view_style_23 as a picture with a headline: news_title fills the
 * description slot, news_single_img hosts the banner and close_btn is the close control. The
 * title, tag and button slots return null. The icon slot is inherited from the parent, and the
 * whole container counts as the click view.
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

public class AdViewTemplate23 extends AbstractAdViewRenderer {
    public AdViewTemplate23(Context context, ViewGroup adContainer) {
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
        return (TextView) mAdContainer.findViewById(R.id.news_title);
    }

    @Override
    public View getClickView() {
        return mAdContainer;
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.gm_cus_view_style_23;
    }

    @Override
    protected void initBannerRender() {
        // The renderer gets the banner container plus a true flag; of the templates shown, this is
        // the only one that passes a boolean to BannerViewRenderer.
        setBannerRender(new BannerViewRenderer(getBannerContainer(), true));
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
