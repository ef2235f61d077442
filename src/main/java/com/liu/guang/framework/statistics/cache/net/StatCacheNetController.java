/*
 * Concrete stat upload controller that posts events to the sensor event path, on the host returned
 * by getHostXmsensors.
 */
package com.liu.guang.framework.statistics.cache.net;

import android.content.Context;

public final class StatCacheNetController extends BaseStatNetController {

    private static final String URL_LIST = "/api/sensor/event";

    public StatCacheNetController(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return getHostXmsensors(URL_LIST);
    }
}
