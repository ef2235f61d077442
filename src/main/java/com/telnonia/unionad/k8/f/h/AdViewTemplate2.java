/*
 * Binds the generic ad renderer's slots to views in layout gm_cus_view_style_2. These slots are a
 * title, an ad tag, an action button, a description, an icon, a close button, a shake group, a
 * discount tag and an advanced-view container that acts as the banner area. Each getter searches
 * mAdContainer with findViewById on every call, so it returns null when the inflated layout lacks
 * that id. initBannerRender is not overridden, so the parent's banner setup applies.
 */
package com.telnonia.unionad.k8.f.h;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovik.hkuj.R;
import com.telnonia.unionad.k8.f.AbstractAdViewRenderer;

public class AdViewTemplate2 extends AbstractAdViewRenderer {
    public AdViewTemplate2(Context context, ViewGroup adContainer) {
        super(context, adContainer);
    }

    @Override
    public TextView getAdTitleTV() {
        return (TextView) mAdContainer.findViewById(R.id.mtv_title);
    }

    @Override
    public ImageView getAdTagIV() {
        return (ImageView) mAdContainer.findViewById(R.id.ad_tag);
    }

    @Override
    public TextView getBtnTV() {
        return (TextView) mAdContainer.findViewById(R.id.default_btn);
    }

    @Override
    public ImageView getBannerIV() {
        // No standalone banner image view exists here; banner content is reached through
        // getBannerContainer instead.
        return null;
    }

    @Override
    public TextView getDesTV() {
        return (TextView) mAdContainer.findViewById(R.id.ad_subtitle);
    }

    @Override
    public View getClickView() {
        // Only the action button is reported as the click view, so this is null whenever
        // default_btn is absent from the layout.
        return getBtnTV();
    }

    @Override
    public ImageView getIconIV() {
        return (ImageView) mAdContainer.findViewById(R.id.ad_icon);
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.gm_cus_view_style_2;
    }

    @Override
    public ViewGroup getBannerContainer() {
        return (ViewGroup) mAdContainer.findViewById(R.id.advanced_view_container);
    }

    @Override
    public View getCloseBtn() {
        return mAdContainer.findViewById(R.id.close_btn);
    }

    @Override
    public ViewGroup getShakeContainer() {
        return (ViewGroup) mAdContainer.findViewById(R.id.fl_shake_group);
    }

    @Override
    protected TextView getAdDiscountTV() {
        return (TextView) mAdContainer.findViewById(R.id.discount_tag);
    }
}
