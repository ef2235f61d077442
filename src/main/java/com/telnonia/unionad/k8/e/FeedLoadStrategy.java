/*
 * Builds the loader for feed slots: each call returns a new AdLoaderV1 from the given arguments,
 * and the strategy factory maps slot types 1 and 8 here and falls back to it.
 */
package com.telnonia.unionad.k8.e;

import android.content.Context;

import com.chad.library.t.TTInterface;
import com.chad.library.t.TTParms;
import com.telnonia.unionad.k8.c.AdLoaderV1;
import com.telnonia.unionad.k8.c.BaseAdLoader;
import com.telnonia.unionad.k8.d.x.SlotConfigBean;

/**
 * 信息流加载策略
 */
public class FeedLoadStrategy implements MediationLoadStrategy {
    @Override
    public BaseAdLoader createLoad(Context context, TTParms parms, SlotConfigBean positionConfigBean, TTInterface listener) {
        // The strategy keeps no state, so one instance can serve any number of loads.
        return new AdLoaderV1(context, parms, positionConfigBean, listener);
    }
}
