package com.android.volley.common.network;

import com.android.volley.common.network.okhttp.OkhttpClient;
import com.android.volley.common.network.request.Request;

/**
 * 网络请求入口
 */
public class Net {

    public static Request get(String url) {
        return new Request(1, url, new OkhttpClient());
    }

    public static Request post(String url) {
        return new Request(2, url, new OkhttpClient());
    }
}
