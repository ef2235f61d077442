/*
 * Gives a renderer for an ad style; AdViewRendererRegistry offers the same signature as a static
 * method.
 */
package com.telnonia.unionad.k8.f;

import android.content.Context;
import android.view.ViewGroup;

import com.telnonia.unionad.k8.d.AdDataModel;

/**
 * 信息流广告工厂，根据广告style返回对应的广告渲染器。
 */
public interface IAdViewRendererFactory {
    IAdViewRenderer getNativeAdRender(int style, Context context, ViewGroup rootView, AdDataModel<?> nativeData);
}
