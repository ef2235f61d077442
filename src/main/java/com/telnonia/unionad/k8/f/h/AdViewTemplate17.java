/*
 * Style-17 template that shares template 1's ids for the title (mtv_title), tag (ad_tag),
 * description (ad_subtitle), image area (advanced_view_container) and shake group
 * (fl_shake_group), but has no button or close button. The whole mAdContainer is returned as the
 * click view, and the icon and banner image return null.
 */
package com.telnonia.unionad.k8.f.h;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovik.hkuj.R;
import com.telnonia.unionad.k8.f.AbstractAdViewRenderer;

public class AdViewTemplate17 extends AbstractAdViewRenderer {

    public AdViewTemplate17(Context context, ViewGroup container) {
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

    /**
     * Null here, and getClickView returns mAdContainer instead of a button.
     */
    @Override
    public TextView getBtnTV() {
        return null;
    }

    @Override
    public TextView getDesTV() {
        return mAdContainer.findViewById(R.id.ad_subtitle);
    }

    @Override
    public View getClickView() {
        return mAdContainer;
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.gm_cus_view_style_17;
    }

    @Override
    public ViewGroup getBannerContainer() {
        return mAdContainer.findViewById(R.id.advanced_view_container);
    }

    @Override
    public ImageView getIconIV() {
        return null;
    }

    @Override
    public View getCloseBtn() {
        return null;
    }

    @Override
    public ImageView getBannerIV() {
        return null;
    }

    @Override
    public ViewGroup getShakeContainer() {
        return mAdContainer.findViewById(R.id.fl_shake_group);
    }
}
