/*
 * A lock-screen native ad style. Its getters look up the icon, title, tag, button, description,
 * banner container and close button by id in mAdContainer, and an AdvancedBannerRender puts the
 * image into banner_container. No standalone banner ImageView is supplied, and the button also
 * serves as the click view.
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
 *     desc   : 原生广告锁屏的样式
 * </pre>
 */

public class NativeAdStyleLock2 extends BaseFeedRender {
    public NativeAdStyleLock2(Context context, ViewGroup container) {
        super(context, container);
    }

    @Override
    protected void initBannerRender() {
        // Needs mAdContainer to be set, since getBannerContainer finds banner_container inside it.
        setBannerRender(new AdvancedBannerRender(getBannerContainer()));
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.lg_sdk_native_ad_style_locker2;
    }

    @Override
    public ImageView getIconIV() {
        return  mAdContainer.findViewById(R.id.icon);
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
    public ImageView getBannerIV() {
        return null;
    }


    @Override
    public View getClickView() {
        // Delegates to getBtnTV, so a change to the button lookup also changes the click view.
        return getBtnTV();
    }


    @Override
    public ViewGroup getBannerContainer() {
        return mAdContainer.findViewById(R.id.banner_container);
    }

    @Override
    public View getCloseBtn() {
        return mAdContainer.findViewById(R.id.close_btn);
    }
}
