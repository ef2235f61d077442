/*
 * Sends an exchange request by POSTing the caller's JSON to the exchange-ideas endpoint and
 * passing the outcome to the given Volley-style listeners. The connectivity check and the
 * null-body check run first. When either fails, an LGServerError is reported synchronously on the
 * caller's thread and nothing is sent. After that, success and failure come from the request
 * callbacks. The host is chosen on each call from the SDK test flag, and either listener may be
 * null, in which case that outcome is dropped.
 */
package com.liu.guang.adcore.ad.exchange;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.net.LGServerError;
import com.liu.guang.base.net.NetSeverUtils;
import com.liu.guang.base.net.UniversalJsonNetRequest;
import com.liu.guang.base.net.okhttp.OkHttpBaseNetRequest;
import com.liu.guang.base.utils.net.NetUtil;

import org.json.JSONObject;

public class ExchangeNetHelper {

    public static void loadExchange(Context context, JSONObject json,
                                    Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Connectivity is checked before the body, so with no network a null json still yields
        // code 2000 rather than 2001.
        if (!NetUtil.isNetworkConnected(context)) {
            if (errorListener != null) {
                errorListener.onErrorResponse(getStarError(2000, "网络错误"));
            }
            return;
        }

        if (null == json) {
            if (errorListener != null) {
                errorListener.onErrorResponse(getStarError(2001, "参数不全"));
            }
            return;
        }

        String url = getUrl();
        // The retry policy is built with a 30000 ms initial timeout, 3 retries and a backoff
        // multiplier of 1.
        OkHttpBaseNetRequest request = (OkHttpBaseNetRequest) UniversalJsonNetRequest.requestBuilder(context)
                .Url(url)
                .Json(json)
                .Method(Request.Method.POST)
                .Success(response -> {
                    // A success callback with a null body is turned into error 2101, so the
                    // success listener only ever receives non-null data.
                    if (null != response) {
                        if (listener != null) {
                            listener.onResponse(response);
                        }
                    } else {
                        if (errorListener != null) {
                            errorListener.onErrorResponse(getStarError(2101, "加载数据异常"));
                        }
                    }
                })
                .Fail(error -> {
                    if (errorListener != null) {
                        errorListener.onErrorResponse(error);
                    }
                })
                .retryPolicy(new DefaultRetryPolicy(30000, 3, 1))
                .build();
        request.request();
    }

    private static String getUrl() {
        // The URL is built by NetSeverUtils from the chosen host, the service name and the
        // exchange-ideas path.
        return NetSeverUtils.getUrl(getMeteorHost(), "meteor_ssp_service", "/api/getChangeIdeas");
    }

    private static String getMeteorHost() {
        if (LGSdk.isTest()) {
            return NetSeverUtils.getHost3();
        }
        return NetSeverUtils.getHostCommerceNew();
    }

    private static LGServerError getStarError(int code, String msg) {
        LGServerError starError = new LGServerError();
        starError.setErrorCode(code);
        starError.setMessage(msg);
        return starError;
    }
}
