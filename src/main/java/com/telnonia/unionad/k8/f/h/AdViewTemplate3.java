/*
 * Maps layout gm_cus_view_style_3: news_info fills the title slot, news_title the description,
 * ad_tag the tag and news_single_img the banner area, with close_btn as the close control. There
 * is no button, and both the icon lookup and the banner setup are inherited from the parent.
 */
package com.telnonia.unionad.k8.f.h;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovik.hkuj.R;
import com.telnonia.unionad.k8.f.AbstractAdViewRenderer;

public class AdViewTemplate3 extends AbstractAdViewRenderer {
    public AdViewTemplate3(Context context, ViewGroup adContainer) {
        super(context, adContainer);
    }

    @Override
    public TextView getAdTitleTV() {
        return (TextView) mAdContainer.findViewById(R.id.news_info);
    }

    @Override
    public ImageView getAdTagIV() {
        return (ImageView) mAdContainer.findViewById(R.id.ad_tag);
    }

    @Override
    public TextView getBtnTV() {
        return null;
    }

    @Override
    public ImageView getBannerIV() {
        return null;
    }

    @Override
    public TextView getDesTV() {
        return (TextView) mAdContainer.findViewById(R.id.news_title);
    }

    @Override
    public View getClickView() {
        // With no button in this layout, the title view serves as the click view; it is null when
        // news_info is missing.
        return getAdTitleTV();
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.gm_cus_view_style_3;
    }

    @Override
    public ViewGroup getBannerContainer() {
        return (ViewGroup) mAdContainer.findViewById(R.id.news_single_img);
    }

    @Override
    public View getCloseBtn() {
        return mAdContainer.findViewById(R.id.close_btn);
    }
}
