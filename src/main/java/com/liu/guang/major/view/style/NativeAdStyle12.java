/*
 * Maps a news-style ad layout onto the feed renderer base. news_info is used as the title,
 * news_title as the description, and tv_btn as the button text. The click target delegates to
 * getBtnTV. The banner render is built over news_single_img with an extra true argument. The tag,
 * close button and banner image getters return null because the layout has none.
 */
package com.liu.guang.major.view.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.liu.guang.R;
import com.liu.guang.major.view.banner_render.AdvancedBannerRender;

public class NativeAdStyle12 extends BaseFeedRender {

    public NativeAdStyle12(Context context, ViewGroup feedAdContainer) {
        super(context, feedAdContainer);
    }

    @Override
    public TextView getAdTitleTV() {
        return mAdContainer.findViewById(R.id.news_info);
    }


    @Override
    public TextView getBtnTV() {
        return mAdContainer.findViewById(R.id.tv_btn);
    }

    @Override
    public TextView getDesTV() {
        return mAdContainer.findViewById(R.id.news_title);
    }

    @Override
    public View getClickView() {
        // Delegating means the clickable area is exactly the button, and a change to getBtnTV
        // moves the click target with it.
        return getBtnTV();
    }

    @Override
    protected void initBannerRender() {
        // The two-argument AdvancedBannerRender constructor is used here with true, while the
        // sibling news styles pass only the container.
        setBannerRender(new AdvancedBannerRender(getBannerContainer(), true));
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.lg_sdk_native_ad_style_12;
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
    public ImageView getAdTagIV() {
        return null;
    }

    @Override
    public View getCloseBtn() {
        // Returns null because this layout offers no close button.
        return null;
    }
}
