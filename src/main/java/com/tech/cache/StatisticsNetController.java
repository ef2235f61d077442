/*
 * Routes statistics events to the SM store of the application from Utils.getApp(), either on the
 * calling thread or on ThreadUtils' work pool; the constructor ignores its Context argument.
 */
package com.tech.cache;

import android.content.Context;

import com.tech.cache.store.SM;
import com.belrovex.ss.tools.ThreadUtils;
import com.belrovex.ss.tools.Utils;

import org.json.JSONObject;

public class StatisticsNetController {

    protected StatisticsNetController(Context context) {

    }

    public void doStatistics(final String eventName, JSONObject properties) {
        SM.getInstance(Utils.getApp()).doStatistics(eventName, properties);
    }

    public void doStatisticsAsync(final String eventName, JSONObject properties) {
        ThreadUtils.runInWorkPool(() -> doStatistics(eventName, properties));
    }

    public void uploadAdShowStatisticsToKuaiShou(String url) {

    }
}
