/*
 * Contract for banner renderers: draw a native ad and accept a width-to-height ratio.
 */
package com.liu.guang.major.view.banner_render;

import com.liu.guang.adcore.ad.data.result.NativeAd;

public interface IBannerRender {
    void render(NativeAd<?> ad);

    void setRatio(float ratio);
}
