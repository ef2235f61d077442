/*
 * Style-18 template: the title is tv_ad_icon_name, the tag is iv_tag, the image area is fl_ad_img,
 * and the whole mAdContainer is the click view. Close, icon and banner image return null.
 */
package com.telnonia.unionad.k8.f.h;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovik.hkuj.R;
import com.telnonia.unionad.k8.f.AbstractAdViewRenderer;

public class AdViewTemplate18 extends AbstractAdViewRenderer {

    public AdViewTemplate18(Context context, ViewGroup container) {
        super(context, container);
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.gm_cus_view_style_18;
    }

    @Override
    public TextView getAdTitleTV() {
        return mAdContainer.findViewById(R.id.tv_ad_icon_name);
    }

    @Override
    public ViewGroup getBannerContainer() {
        return mAdContainer.findViewById(R.id.fl_ad_img);
    }

    @Override
    public ImageView getBannerIV() {
        return null;
    }

    /**
     * Delegates to getDesTV, so the button and description slots both resolve to the same
     * tv_ad_title TextView; text put into one appears in the other.
     */
    @Override
    public TextView getBtnTV() {
        return getDesTV();
    }

    /**
     * The container itself, not a child, is returned as the click view.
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
    public TextView getDesTV() {
        return mAdContainer.findViewById(R.id.tv_ad_title);
    }

    @Override
    public ImageView getIconIV() {
        return null;
    }

    @Override
    public ImageView getAdTagIV() {
        return mAdContainer.findViewById(R.id.iv_tag);
    }
}
