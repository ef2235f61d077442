/*
 * Supplies the shared OkHttp setup that the concrete clients build on. The constructor creates one
 * OkHttpClient with a logging interceptor, and every HTTP call made by this instance uses it.
 * Before enqueueing, subclasses call buildMethod and buildHeaders on an okhttp3 Request.Builder.
 * buildMethod turns the wrapper request's parameters into a JSON body wrapped under a "data" key.
 * buildHeaders merges the common header JSON from NetParams with the per-request headers and sends
 * the whole object as a single Authorization header.
 */
package com.android.volley.common.network.okhttp;

import com.android.volley.common.network.NetParams;
import com.android.volley.common.network.core.AbstractHttpClient;
import com.belrovex.ss.tools.Utils;

import java.util.HashMap;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求基类
 **/
public abstract class BaseOkhttpClient extends AbstractHttpClient {

    protected OkHttpClient client;

    public BaseOkhttpClient() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new CommonHttpLogger());
        // Redaction hides the Authorization value if the level is ever raised to one that prints
        // headers; BASIC logs only the request and response lines.
        httpLoggingInterceptor.redactHeader("Authorization");
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        builder.addNetworkInterceptor(httpLoggingInterceptor);
        client = builder.build();
    }

    // 1 = GET, 2 = POST, 3 = PUT, 4 = DELETE, 5 = PATCH
    protected void buildMethod(Request.Builder rb, com.android.volley.common.network.request.Request request) {
        // GET (1) gets no body. A code outside 2–5 builds the body but attaches nothing, so the
        // builder keeps its default GET.
        if (1 != request.getMethod()) {

            JSONObject jsonObject;
            // A JSON array parameter takes priority over the map. Either way the body is wrapped,
            // e.g. params {a:1} are sent as {"data":{"a":1}}.
            if (request.getParamsJsonArray() != null) {
                jsonObject = getJSONRequest(request.getParamsJsonArray());
            } else {
                jsonObject = getJSONRequest(request.getParams());
            }

            RequestBody requestBody = RequestBody.create(jsonObject.toString(), MediaType.parse("application/json"));
            if (2 == request.getMethod()) {
                rb.post(requestBody);
            } else if (3 == request.getMethod()) {
                rb.put(requestBody);
            } else if (4 == request.getMethod()) {
                rb.delete(requestBody);
            } else if (5 == request.getMethod()) {
                rb.patch(requestBody);
            }
        }
    }

    protected JSONObject getJSONRequest(JSONArray jsonArray) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("data", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Null params still produce {"data":{}}. A key whose put fails is printed and skipped, and the
     * rest are kept.
     */
    protected JSONObject getJSONRequest(HashMap<String, Object> params) {
        JSONObject jsonObject = new JSONObject();
        if (params != null) {
            for (String key : params.keySet()) {
                try {
                    jsonObject.put(key, params.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("data", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    protected void buildHeaders(Request.Builder rb, com.android.volley.common.network.request.Request request) {
        JSONObject jsonObject = NetParams.getRequestPheadJson(Utils.getApp());
        HashMap<String, String> hashMap = buildHeaders(request.getHeaders());
        if (hashMap != null) {
            for (String key : hashMap.keySet()) {
                try {
                    // Per-request headers are put after the common ones, so a key present in both
                    // takes the per-request value.
                    jsonObject.put(key, hashMap.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        String head = jsonObject.toString();
        Headers.Builder builder = new Headers.Builder();
        // addUnsafeNonAscii accepts non-ASCII characters in the JSON value that
        // Headers.Builder.add would reject.
        builder.addUnsafeNonAscii("Authorization", head);
        // rb.headers replaces any headers already set on the builder, so this must be the only
        // header source.
        rb.headers(builder.build());
    }
}
