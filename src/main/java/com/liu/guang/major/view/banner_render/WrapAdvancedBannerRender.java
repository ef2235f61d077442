/*
 * Advanced banner renderer for a RatioLayout container. Before each render it passes a positive
 * ratio from setRatio on to the layout, then renders as its parent does.
 */
package com.liu.guang.major.view.banner_render;

import com.liu.guang.adcore.ad.data.result.NativeAd;
import com.liu.guang.major.view.RatioLayout;

public class WrapAdvancedBannerRender extends AdvancedBannerRender {
    public WrapAdvancedBannerRender(RatioLayout container) {
        super(container);
    }

    @Override
    public void render(NativeAd<?> ad) {
        if(ratio > 0 && (bannerContainer instanceof RatioLayout)) {
            ((RatioLayout) bannerContainer).setRatio(ratio);
        }
        super.render(ad);
    }
}
