/*
 * Supplies the upload endpoint for BaseStatNetController. It uses a fixed test host when
 * NetParams.isTestHost() is true and the release host from AppBase otherwise, followed by the
 * service path and the event path.
 */
package com.tech.cache.store.net;

import android.content.Context;

import cn.obsadex.internal.AppBase;

import com.android.volley.common.network.NetParams;

public final class StatCacheNetController extends BaseStatNetController {

    public StatCacheNetController(Context context) {
        super(context);
    }

    private static final String URL_LIST = "/api/sensor/event";

    @Override
    protected String getUrl() {
        // The path is appended with no separator, so the release host must end in "/" just as the
        // test host does.
        String http = NetParams.isTestHost() ? "https://commerce-test.example/":   AppBase.getInstance().getReleaseSensorHost();
        return http + ("scenead_shence_service" + URL_LIST);
    }
}
