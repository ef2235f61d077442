/*
 * Style-19 template: the title is tv_ad_title, the tag is iv_tag, the image area is fl_ad_img, and
 * the whole mAdContainer is the click view. Button, description, close, banner image and icon
 * return null. Like template 15, it swaps in a BannerViewRenderer on the image area using the
 * style-15 corner dimension.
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

public class AdViewTemplate19 extends AbstractAdViewRenderer {

    public AdViewTemplate19(Context context, ViewGroup container) {
        super(context, container);
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.gm_cus_view_style_19;
    }

    @Override
    public TextView getAdTitleTV() {
        return mAdContainer.findViewById(R.id.tv_ad_title);
    }

    @Override
    public ImageView getAdTagIV() {
        return mAdContainer.findViewById(R.id.iv_tag);
    }

    @Override
    public TextView getBtnTV() {
        return null;
    }

    @Override
    public TextView getDesTV() {
        return null;
    }

    /**
     * With no button here, the whole container is returned as the click view.
     */
    @Override
    public View getClickView() {
        return mAdContainer;
    }

    @Override
    public View getCloseBtn() {
        return null;
    }

    @Override
    public ViewGroup getBannerContainer() {
        return mAdContainer.findViewById(R.id.fl_ad_img);
    }

    @Override
    public ImageView getBannerIV() {
        return null;
    }

    @Override
    public ImageView getIconIV() {
        return null;
    }

    @Override
    protected void initBannerRender() {
        // getDimensionPixelSize turns the lg_sdk_ad_style_15_corner dimension into whole pixels
        // for the display density before it reaches BannerViewRenderer.
        setBannerRender(new BannerViewRenderer(getBannerContainer(), getContext().getResources().getDimensionPixelSize(R.dimen.lg_sdk_ad_style_15_corner)));
    }
}
