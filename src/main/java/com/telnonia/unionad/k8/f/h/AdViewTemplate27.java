/*
 * Binds layout gm_cus_view_style_27 to an ad tag, a news_title description and a news_single_img
 * banner area, with the whole container clickable. No close control, title or button is exposed,
 * and the icon slot falls back to the parent.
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

public class AdViewTemplate27 extends AbstractAdViewRenderer {
    public AdViewTemplate27(Context context, ViewGroup adContainer) {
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
        // Unlike template 25, which maps the same tag, description and banner ids, this passes no
        // corner size, and getCloseBtn below returns no close view.
        setBannerRender(new BannerViewRenderer(getBannerContainer()));
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.gm_cus_view_style_27;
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
