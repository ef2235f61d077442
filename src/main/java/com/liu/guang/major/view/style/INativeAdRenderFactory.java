/*
 * Builds the render for a given IAdStyle code, using the context and parent to inflate it, for the
 * ad it will show.
 */
package com.liu.guang.major.view.style;

import android.content.Context;
import android.view.ViewGroup;

import com.liu.guang.adcore.ad.data.result.NativeAd;

public interface INativeAdRenderFactory {

    INativeAdRender getNativeAdRender(int adStyle, Context context, ViewGroup parentContainer,
                                      NativeAd<?> nativeAdItem);
}
