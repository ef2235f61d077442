/*
 * Binds a native ad into a video list-item layout that fills only a title, an image container and
 * a close button. The icon, tag, button, description and banner image slots return null. The whole
 * container is the click target.
 */
package com.telnonia.unionad.k8.f.h;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovik.hkuj.R;
import com.telnonia.unionad.k8.f.AbstractAdViewRenderer;

public class AdViewTemplate9 extends AbstractAdViewRenderer {
    public AdViewTemplate9(Context context, ViewGroup adContainer) {
        super(context, adContainer);
    }

    @Override
    public int getAdContainerLayout() {
        // Unlike the other templates, this one returns the list-item layout rather than a numbered
        // style.
        return R.layout.gm_video_home_listitem;
    }

    @Override
    public ImageView getIconIV() {
        return null;
    }

    @Override
    public ImageView getBannerIV() {
        return null;
    }

    @Override
    public TextView getAdTitleTV() {
        return mAdContainer.findViewById(R.id.title);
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

    @Override
    public View getClickView() {
        // Returning the container itself makes the whole list item clickable, since there is no
        // button view.
        return mAdContainer;
    }

    @Override
    public ViewGroup getBannerContainer() {
        // Banner content goes into image_container, because getBannerIV returns null.
        return mAdContainer.findViewById(R.id.image_container);
    }

    @Override
    public View getCloseBtn() {
        return mAdContainer.findViewById(R.id.close_btn);
    }
}
