/*
 * Shows the first image URL of a native ad in a given ImageView through the shared image loader,
 * with no retry or resizing. The ratio from setRatio is stored by the base class but not read
 * here, and a null ImageView or an empty URL list leaves the view untouched.
 */
package com.liu.guang.major.view.banner_render;

import android.widget.ImageView;

import com.liu.guang.adcore.ad.data.result.NativeAd;
import com.liu.guang.base.net.imageLoader.ImageOptionUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DefaultBannerRender extends BaseBannerRender {
    private ImageView bannerIV;

    public DefaultBannerRender(ImageView bannerIV) {
        this.bannerIV = bannerIV;
    }

    @Override
    public void render(NativeAd<?> ad) {
        if(bannerIV == null) {
            return;
        }
        List<String> imgUrlList = ad.getImageUrlList();
        if(imgUrlList == null || imgUrlList.isEmpty()) {
            return;
        }
        ImageLoader.getInstance().displayImage(imgUrlList.get(0), bannerIV, ImageOptionUtils.getDefaultOption());
    }
}
