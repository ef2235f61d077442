/*
 * Builds the loader for full-screen video slots: each call returns a new AdLoaderV5 from the given
 * arguments, and the strategy factory maps slot type 4 here.
 */
package com.telnonia.unionad.k8.e;

import android.content.Context;

import com.chad.library.t.TTInterface;
import com.chad.library.t.TTParms;
import com.telnonia.unionad.k8.c.AdLoaderV5;
import com.telnonia.unionad.k8.c.BaseAdLoader;
import com.telnonia.unionad.k8.d.x.SlotConfigBean;

/**
 * 全屏视频加载策略
 */
public class FullVideoLoadStrategy implements MediationLoadStrategy {

    @Override
    public BaseAdLoader createLoad(Context context, TTParms parms, SlotConfigBean positionConfigBean, TTInterface listener) {
        // The strategy keeps no state, so one instance can serve any number of loads.
        return new AdLoaderV5(context, parms, positionConfigBean, listener);
    }
}
