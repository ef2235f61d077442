/*
 * Contract a render fulfils so shared code can bind ad data: a layout id to inflate and getters
 * for each child view, where null means the layout lacks that view, plus display flags.
 */
package com.liu.guang.major.view.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.liu.guang.major.view.INativeAdView;

public interface INativeAdRender extends INativeAdView {

    int getAdContainerLayout();


    TextView getAdTitleTV();

    TextView getDesTV();

    ImageView getAdTagIV();

    ViewGroup getBannerContainer();

    TextView getBtnTV();

    ImageView getIconIV();

    ImageView getBannerIV();

    View getClickView();

    View getCloseBtn();

    void setWrapHeight(boolean isNeedWrapHeight);

    <T extends ViewGroup> T getAdContainer();

    Context getContext();

    void setDisplayMarquee(boolean displayMarquee);

    /**
     * BaseInteractionRender implements this as a no-op.
     */
    @Deprecated
    void setEnableDownloadGuide(boolean enabled);
}
