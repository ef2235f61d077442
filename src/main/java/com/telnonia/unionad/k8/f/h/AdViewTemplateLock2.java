/*
 * Binds a native ad into the locker2 layout, mapping the icon, title, tag, description and button
 * views, with the button as the click target. Its banner renderer is a BannerViewRenderer wrapped
 * around banner_container and installed through initBannerRender, while getBannerIV returns null.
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

public class AdViewTemplateLock2 extends AbstractAdViewRenderer {

    public AdViewTemplateLock2(Context context, ViewGroup adContainer) {
        super(context, adContainer);
    }

    @Override
    public TextView getAdTitleTV() {
        return mAdContainer.findViewById(R.id.title);
    }

    @Override
    public ImageView getAdTagIV() {
        return mAdContainer.findViewById(R.id.ad_tag);
    }

    @Override
    public TextView getBtnTV() {
        return mAdContainer.findViewById(R.id.btn);
    }

    @Override
    public TextView getDesTV() {
        return mAdContainer.findViewById(R.id.des);
    }

    @Override
    public View getClickView() {
        // Delegating to getBtnTV keeps the click target on the button's id.
        return getBtnTV();
    }

    @Override
    public ImageView getIconIV() {
        return mAdContainer.findViewById(R.id.icon);
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.gm_cus_view_style_locker2;
    }

    @Override
    public ImageView getBannerIV() {
        return null;
    }

    @Override
    public ViewGroup getBannerContainer() {
        return mAdContainer.findViewById(R.id.banner_container);
    }

    @Override
    public View getCloseBtn() {
        return mAdContainer.findViewById(R.id.close_btn);
    }

    @Override
    protected void initBannerRender() {
        // getBannerContainer looks up banner_container through mAdContainer, so this must run once
        // mAdContainer holds the layout. If that id is missing, findViewById returns null and the
        // renderer receives null.
        setBannerRender(new BannerViewRenderer(getBannerContainer()));
    }
}
