/*
 * Style-14 template: the title is news_title, the image area is news_single_img and the close
 * button is close_btn. Button, description, tag and banner image return null, and the icon and
 * shake slots stay with the base class.
 */
package com.telnonia.unionad.k8.f.h;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovik.hkuj.R;
import com.telnonia.unionad.k8.f.AbstractAdViewRenderer;

public class AdViewTemplate14 extends AbstractAdViewRenderer {

    public AdViewTemplate14(Context context, ViewGroup container) {
        super(context, container);
    }

    @Override
    public TextView getAdTitleTV() {
        return mAdContainer.findViewById(R.id.news_title);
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
    public TextView getDesTV() {
        return null;
    }

    /**
     * The click target is news_info, a view that no other getter here returns, so clicking is tied
     * to a view separate from the title and the image.
     */
    @Override
    public View getClickView() {
        return mAdContainer.findViewById(R.id.news_info);
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.gm_cus_view_style_14;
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
        return mAdContainer.findViewById(R.id.close_btn);
    }
}
