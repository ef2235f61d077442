/*
 * Builds the loader for rewarded video slots: each call returns a new AdLoaderV3 from the given
 * arguments, and the strategy factory maps slot types 6, 7 and 14 here.
 */
package com.telnonia.unionad.k8.e;

import android.content.Context;

import com.chad.library.t.TTInterface;
import com.chad.library.t.TTParms;
import com.telnonia.unionad.k8.c.AdLoaderV3;
import com.telnonia.unionad.k8.c.BaseAdLoader;
import com.telnonia.unionad.k8.d.x.SlotConfigBean;

/**
 * 激励视频加载策略
 */
public class RewardLoadStrategy implements MediationLoadStrategy {
    @Override
    public BaseAdLoader createLoad(Context context, TTParms parms, SlotConfigBean positionConfigBean, TTInterface listener) {
        // The strategy keeps no state, so one instance can serve any number of loads.
        return new AdLoaderV3(context, parms, positionConfigBean, listener);
    }
}
