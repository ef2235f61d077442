/*
 * Style-12 template: the title comes from news_info and the description from news_title, the
 * button tv_btn is also the click view, and the image area is news_single_img. It returns null for
 * the tag, banner image and close button, and leaves getIconIV and getShakeContainer to the base
 * class.
 */
package com.telnonia.unionad.k8.f.h;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovik.hkuj.R;
import com.telnonia.unionad.k8.f.AbstractAdViewRenderer;

public class AdViewTemplate12 extends AbstractAdViewRenderer {

    public AdViewTemplate12(Context context, ViewGroup container) {
        super(context, container);
    }

    @Override
    public TextView getAdTitleTV() {
        return mAdContainer.findViewById(R.id.news_info);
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
        return mAdContainer.findViewById(R.id.news_title);
    }

    /**
     * Delegates to getBtnTV, so both always resolve the same view.
     */
    @Override
    public View getClickView() {
        return getBtnTV();
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.gm_cus_view_style_12;
    }

    @Override
    public ViewGroup getBannerContainer() {
        return mAdContainer.findViewById(R.id.news_single_img);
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
