package com.android.volley.common.network.request;

import com.android.volley.common.network.response.IResponse;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * 一次网络请求：方法、地址、参数，由 IRequestHandler 执行
 */
public class Request {

    // 1 = GET, 2 = POST, 3 = PUT, 4 = DELETE, 5 = PATCH
    private final int method;
    private final String url;
    private final IRequestHandler handler;
    private final HashMap<String, Object> params = new HashMap<>();
    private final HashMap<String, String> headers = new HashMap<>();
    private JSONArray paramsJsonArray;

    public Request(int method, String url, IRequestHandler handler) {
        this.method = method;
        this.url = url;
        this.handler = handler;
    }

    public Request addParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public <T> IRequestHandler execute(IResponse<T> iResponse) {
        return handler.execute(this, iResponse);
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public JSONArray getParamsJsonArray() {
        return paramsJsonArray;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }
}
