/*
 * Style-13 template with only a title (news_title) and an image area (news_single_img). Button,
 * description, tag, banner image and close button all return null, and the icon and shake slots
 * are left to the base class.
 */
package com.telnonia.unionad.k8.f.h;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovik.hkuj.R;
import com.telnonia.unionad.k8.f.AbstractAdViewRenderer;

public class AdViewTemplate13 extends AbstractAdViewRenderer {

    public AdViewTemplate13(Context context, ViewGroup container) {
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
     * With getBtnTV null, the image container itself serves as the click target; if
     * news_single_img is missing from the layout, this is null too.
     */
    @Override
    public View getClickView() {
        return getBannerContainer();
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.gm_cus_view_style_13;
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
