/*
 * Binds a native ad into a layout without a banner, mapping the icon, title, tag, subtitle and
 * button views to the base slots, with the button as the click target. initBannerRender is emptied
 * so no banner renderer is installed. getBannerIV returns null, while getBannerContainer still
 * hands back the container. setNativeDate passes straight to the base class.
 */
package com.telnonia.unionad.k8.f.h;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovik.hkuj.R;
import com.telnonia.unionad.k8.d.AdDataModel;
import com.telnonia.unionad.k8.f.AbstractAdViewRenderer;

public class AdViewTemplateNoBanner extends AbstractAdViewRenderer {

    public AdViewTemplateNoBanner(Context context, ViewGroup adContainer) {
        super(context, adContainer);
    }

    // This template shows no banner, so no banner renderer is set up.
    @Override
    protected void initBannerRender() {
    }

    @Override
    public int getAdContainerLayout() {
        // The no-banner layout must define the icon, title, ad_tag, sub_title, btn and close_btn
        // ids used below.
        return R.layout.gm_cus_view_style_no_banner;
    }

    @Override
    public ImageView getIconIV() {
        return mAdContainer.findViewById(R.id.icon);
    }

    @Override
    public ImageView getBannerIV() {
        return null;
    }

    @Override
    public TextView getAdTitleTV() {
        return mAdContainer.findViewById(R.id.title);
    }

    @Override
    public ImageView getAdTagIV() {
        return mAdContainer.findViewById(R.id.ad_tag);
    }

    @Override
    public TextView getBtnTV() {
        return mAdContainer.findViewById(R.id.btn);
    }

    @Override
    public TextView getDesTV() {
        // The description slot reads sub_title rather than a separate description view.
        return mAdContainer.findViewById(R.id.sub_title);
    }

    @Override
    public View getClickView() {
        // Delegating to getBtnTV makes the button both the call-to-action text and the click
        // target.
        return getBtnTV();
    }

    @Override
    public ViewGroup getBannerContainer() {
        // Returns the container itself rather than null for the banner slot, even though no banner
        // renderer is created.
        return mAdContainer;
    }

    @Override
    public View getCloseBtn() {
        return mAdContainer.findViewById(R.id.close_btn);
    }

    @Override
    public void setNativeDate(AdDataModel<?> nativeDate) {
        // Adds nothing to the base binding; all data goes through super.setNativeDate.
        super.setNativeDate(nativeDate);
    }
}
