/*
 * Builds the loader for splash slots: each call returns a new AdLoaderV4 from the given arguments,
 * and the strategy factory maps slot type 5 only here.
 */
package com.telnonia.unionad.k8.e;

import android.content.Context;

import com.chad.library.t.TTInterface;
import com.chad.library.t.TTParms;
import com.telnonia.unionad.k8.c.AdLoaderV4;
import com.telnonia.unionad.k8.c.BaseAdLoader;
import com.telnonia.unionad.k8.d.x.SlotConfigBean;

/**
 * 开屏广告加载策略
 */
public class SplashLoadStrategy implements MediationLoadStrategy {
    @Override
    public BaseAdLoader createLoad(Context context, TTParms parms, SlotConfigBean positionConfigBean, TTInterface listener) {
        // The strategy keeps no state, so one instance can serve any number of loads.
        return new AdLoaderV4(context, parms, positionConfigBean, listener);
    }
}
