package com.android.volley.common.network.okhttp;

import com.belrovex.ss.tools.LogUtils;

import okhttp3.logging.HttpLoggingInterceptor;

public class CommonHttpLogger implements HttpLoggingInterceptor.Logger {

    @Override
    public void log(String message) {
        LogUtils.d("toolnetwork", message);
    }
}
