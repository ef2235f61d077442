/*
 * Binds a native ad into an icon-and-button layout. It maps the icon, icon name, tag, button and
 * title views to the base renderer's slots, and it points the banner and shake slots at frame
 * containers. getBannerIV returns null while getBannerContainer returns the fl_ad_img frame, and
 * the button view doubles as the click target.
 */
package com.telnonia.unionad.k8.f.h;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovik.hkuj.R;
import com.telnonia.unionad.k8.f.AbstractAdViewRenderer;

public class AdViewTemplate5 extends AbstractAdViewRenderer {

    public AdViewTemplate5(Context context, ViewGroup adContainer) {
        super(context, adContainer);
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.gm_cus_view_style_5;
    }

    @Override
    public ImageView getIconIV() {
        return mAdContainer.findViewById(R.id.iv_ad_icon);
    }

    @Override
    public TextView getAdTitleTV() {
        // The title slot reads the name text beside the icon, while the description slot reads
        // tv_ad_title.
        return mAdContainer.findViewById(R.id.tv_ad_icon_name);
    }

    @Override
    public ImageView getAdTagIV() {
        return mAdContainer.findViewById(R.id.iv_tag);
    }

    @Override
    public TextView getBtnTV() {
        return mAdContainer.findViewById(R.id.tv_ad_btn);
    }

    @Override
    public TextView getDesTV() {
        return mAdContainer.findViewById(R.id.tv_ad_title);
    }

    @Override
    public View getClickView() {
        // Looks up the same id as getBtnTV, so the click target is the button itself rather than
        // the whole card.
        return mAdContainer.findViewById(R.id.tv_ad_btn);
    }

    @Override
    public ImageView getBannerIV() {
        return null;
    }

    @Override
    public ViewGroup getBannerContainer() {
        return mAdContainer.findViewById(R.id.fl_ad_img);
    }

    @Override
    public View getCloseBtn() {
        return mAdContainer.findViewById(R.id.close_btn);
    }

    @Override
    public ViewGroup getShakeContainer() {
        // Only templates 5, 7 and 8 in this package override the shake container; the others keep
        // the base implementation.
        return mAdContainer.findViewById(R.id.fl_shake_group);
    }
}
