/*
 * Style-16 template where the whole mAdContainer is the click target and there is no title or
 * button. The description comes from news_title, the tag from ad_tag and the close button from
 * iv_btn. Its banner renderer is a BannerViewRenderer on news_single_img that reuses the style-15
 * corner dimension.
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

public class AdViewTemplate16 extends AbstractAdViewRenderer {

    public AdViewTemplate16(Context context, ViewGroup container) {
        super(context, container);
    }

    @Override
    public TextView getAdTitleTV() {
        return null;
    }

    @Override
    public ImageView getAdTagIV() {
        return mAdContainer.findViewById(R.id.ad_tag);
    }

    @Override
    public TextView getBtnTV() {
        return null;
    }

    @Override
    public TextView getDesTV() {
        return mAdContainer.findViewById(R.id.news_title);
    }

    @Override
    public View getClickView() {
        // The container itself, not a child, is handed out as the click view.
        return mAdContainer;
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.gm_cus_view_style_16;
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
    protected void initBannerRender() {
        // Reads the corner size through mAdContainer's resources, converted to whole pixels by
        // getDimensionPixelSize.
        setBannerRender(new BannerViewRenderer(getBannerContainer(), mAdContainer.getResources().getDimensionPixelSize(R.dimen.lg_sdk_ad_style_15_corner)));
    }

    @Override
    public View getCloseBtn() {
        return mAdContainer.findViewById(R.id.iv_btn);
    }
}
