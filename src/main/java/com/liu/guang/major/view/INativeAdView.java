package com.liu.guang.major.view;

import com.liu.guang.adcore.ad.data.result.NativeAd;

/**
 * 原生广告视图：绑定一条原生广告的数据
 */
public interface INativeAdView {
    void setNativeDate(NativeAd<?> nativeAdItem);
}
