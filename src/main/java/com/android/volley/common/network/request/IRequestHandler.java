package com.android.volley.common.network.request;

import com.android.volley.common.network.response.IResponse;

/**
 * 执行网络请求
 */
public interface IRequestHandler {

    <T> IRequestHandler execute(Request request, IResponse<T> iResponse);

    void cancel(String tag);

    void cancelAll();
}
