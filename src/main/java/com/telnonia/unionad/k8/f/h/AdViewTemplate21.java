/*
 * Maps layout gm_cus_view_style_21 to a reduced set of slots: an action button, one text view and
 * a banner area, with no icon, tag, title or close button. The view with id mtv_title is exposed
 * as the description rather than as the title, and the title slot returns null.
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

public class AdViewTemplate21 extends AbstractAdViewRenderer {
    public AdViewTemplate21(Context context, ViewGroup adContainer) {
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
        return (TextView) mAdContainer.findViewById(R.id.default_btn);
    }

    @Override
    public ImageView getIconIV() {
        return null;
    }

    @Override
    public ImageView getBannerIV() {
        return null;
    }

    @Override
    public TextView getDesTV() {
        return (TextView) mAdContainer.findViewById(R.id.mtv_title);
    }

    @Override
    public View getClickView() {
        // Clicks are bound to the button alone, so the click view is null when default_btn is
        // missing.
        return getBtnTV();
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.gm_cus_view_style_21;
    }

    @Override
    public ViewGroup getBannerContainer() {
        return (ViewGroup) mAdContainer.findViewById(R.id.news_single_img);
    }

    @Override
    protected void initBannerRender() {
        // The renderer is built from the container only, unlike the variants that also pass a
        // corner size or a flag.
        setBannerRender(new BannerViewRenderer(getBannerContainer()));
    }

    @Override
    public View getCloseBtn() {
        return null;
    }
}
