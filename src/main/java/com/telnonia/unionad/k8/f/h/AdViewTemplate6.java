/*
 * Binds a native ad into a layout with an icon, title, tag, description and button. The banner
 * goes to a frame container rather than an image view, and the button is the click target.
 */
package com.telnonia.unionad.k8.f.h;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovik.hkuj.R;
import com.telnonia.unionad.k8.f.AbstractAdViewRenderer;

public class AdViewTemplate6 extends AbstractAdViewRenderer {
    public AdViewTemplate6(Context context, ViewGroup adContainer) {
        super(context, adContainer);
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.gm_cus_view_style_6;
    }

    @Override
    public ImageView getIconIV() {
        return mAdContainer.findViewById(R.id.icon_img);
    }

    @Override
    public ImageView getBannerIV() {
        return null;
    }

    @Override
    public TextView getAdTitleTV() {
        return mAdContainer.findViewById(R.id.ad_title);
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
        return mAdContainer.findViewById(R.id.des_tv);
    }

    @Override
    public View getClickView() {
        // Delegating to getBtnTV ties the click target to the button's id, so changing that id
        // moves both slots at once.
        return getBtnTV();
    }

    @Override
    public ViewGroup getBannerContainer() {
        // The banner slot is the fl_ad_img frame, while getBannerIV returns null, so this template
        // offers only a container for banner content.
        return mAdContainer.findViewById(R.id.fl_ad_img);
    }

    @Override
    public View getCloseBtn() {
        return mAdContainer.findViewById(R.id.close_btn);
    }
}
