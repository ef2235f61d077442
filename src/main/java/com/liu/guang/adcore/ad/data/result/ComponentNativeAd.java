/*
 * Native ad base for component mode, whose single-view registration does nothing;
 * NativeAd.registerView still schedules the list-based doRegister, which subclasses may implement.
 */
package com.liu.guang.adcore.ad.data.result;

import android.view.View;
import android.view.ViewGroup;

import com.liu.guang.adcore.core.IAdListener;

/**
 * 组件模式，
 * 1、组件模式希望开发者自己写自渲染，所以可以看到doRegister不需要做任何事情
 *
 */
public abstract class ComponentNativeAd<T> extends NativeAd<T> {


    public ComponentNativeAd(T nativeAdObj, IAdListener adListener) {
        super(nativeAdObj, adListener);
    }

    @Override
    public void doRegister(ViewGroup container, View clickView) {
        //组件模式，开发者实现样式渲染，但是注册事件都由adCore实现
    }
}
