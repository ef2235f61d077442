/*
 * Forwards each OkHttp logging-interceptor line to LogUtils at debug level under the "toolnetwork"
 * tag.
 */
package com.android.volley.common.network.okhttp;

import com.blankj.utilcode.util.LogUtils;

import okhttp3.logging.HttpLoggingInterceptor;

public class CommonHttpLogger implements HttpLoggingInterceptor.Logger {

    @Override
    public void log(String message) {
        LogUtils.d("toolnetwork", message);
    }
}
