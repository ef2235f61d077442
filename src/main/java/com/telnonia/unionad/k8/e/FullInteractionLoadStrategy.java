/*
 * Builds the loader for interstitial slots: each call returns a new AdLoaderV2 from the given
 * arguments, and the strategy factory maps slot types 3 and 10 here.
 */
package com.telnonia.unionad.k8.e;

import android.content.Context;

import com.chad.library.t.TTInterface;
import com.chad.library.t.TTParms;
import com.telnonia.unionad.k8.c.AdLoaderV2;
import com.telnonia.unionad.k8.c.BaseAdLoader;
import com.telnonia.unionad.k8.d.x.SlotConfigBean;

/**
 * 插屏广告加载策略
 */
public class FullInteractionLoadStrategy implements MediationLoadStrategy {
    @Override
    public BaseAdLoader createLoad(Context context, TTParms parms, SlotConfigBean positionConfigBean, TTInterface listener) {
        // The strategy keeps no state, so one instance can serve any number of loads.
        return new AdLoaderV2(context, parms, positionConfigBean, listener);
    }
}
