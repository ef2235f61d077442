/*
 * Maps the style-1 ad layout onto the view slots of AbstractAdViewRenderer: it names the layout
 * resource and returns, per slot, a child found by id inside mAdContainer. Each getter repeats
 * findViewById on every call instead of caching the view, and yields null when the id is absent
 * from the container.
 */
package com.telnonia.unionad.k8.f.h;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovik.hkuj.R;
import com.telnonia.unionad.k8.f.AbstractAdViewRenderer;

public class AdViewTemplate1 extends AbstractAdViewRenderer {

    public AdViewTemplate1(Context context, ViewGroup container) {
        super(context, container);
    }

    @Override
    public TextView getAdTitleTV() {
        return mAdContainer.findViewById(R.id.mtv_title);
    }

    @Override
    public ImageView getAdTagIV() {
        return mAdContainer.findViewById(R.id.ad_tag);
    }

    @Override
    public TextView getBtnTV() {
        return mAdContainer.findViewById(R.id.default_btn);
    }

    @Override
    public TextView getDesTV() {
        return mAdContainer.findViewById(R.id.ad_subtitle);
    }

    /**
     * The click target is the same view getBtnTV returns, so only the button, not the whole card,
     * is handed out as clickable.
     */
    @Override
    public View getClickView() {
        return getBtnTV();
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.gm_cus_view_style_1;
    }

    @Override
    public ViewGroup getBannerContainer() {
        return mAdContainer.findViewById(R.id.advanced_view_container);
    }

    @Override
    protected TextView getAdDiscountTV() {
        return mAdContainer.findViewById(R.id.discount_tag);
    }

    @Override
    public View getCloseBtn() {
        return mAdContainer.findViewById(R.id.close_btn);
    }

    @Override
    public ImageView getIconIV() {
        return mAdContainer.findViewById(R.id.ad_icon);
    }

    /**
     * Null: this template gives no banner ImageView and exposes its banner area only through
     * getBannerContainer.
     */
    @Override
    public ImageView getBannerIV() {
        return null;
    }

    @Override
    public ViewGroup getShakeContainer() {
        return mAdContainer.findViewById(R.id.fl_shake_group);
    }
}
