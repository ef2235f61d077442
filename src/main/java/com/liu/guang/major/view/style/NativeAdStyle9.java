/*
 * Binds a native ad into the video home list item layout, which shows only a title and an image.
 * The icon, tag, button, description and banner ImageView getters all return null. The whole
 * mAdContainer is returned as the click view, and an AdvancedBannerRender draws into
 * image_container.
 */
package com.liu.guang.major.view.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.liu.guang.R;
import com.liu.guang.major.view.banner_render.AdvancedBannerRender;

/**
 * <pre>
 *     desc   : 原生广告样式（信息流效果）
 * </pre>
 */

public class NativeAdStyle9 extends BaseFeedRender {

    public NativeAdStyle9(Context context, ViewGroup container) {
        super(context, container);
    }

    @Override
    protected void initBannerRender() {
        setBannerRender(new AdvancedBannerRender(getBannerContainer()));
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.lg_sdk_video_home_list_ad_item;
    }

    @Override
    public ImageView getIconIV() {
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
    public ImageView getBannerIV() {
        return null;
    }

    @Override
    public View getClickView() {
        // Returns the root container rather than a child view, so the entire item is the click
        // target.
        return mAdContainer;
    }

    @Override
    public ViewGroup getBannerContainer() {
        return mAdContainer.findViewById(R.id.image_container);
    }

    @Override
    public View getCloseBtn() {
        return mAdContainer.findViewById(R.id.close_btn);
    }
}
