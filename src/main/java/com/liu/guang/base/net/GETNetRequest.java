/*
 * Volley GET request whose raw string response goes to the success listener. createRequest wraps
 * both listeners with verbose logging of the method, URL, request data, header and response, then
 * forwards to the builder's listeners when they are set. The StringRequest carries only the URL:
 * the header string appears only in logs and the wrapped body is unused, so any query must already
 * be in the URL.
 */
package com.liu.guang.base.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.liu.guang.base.utils.log.LogUtils;

import org.json.JSONObject;

public final class GETNetRequest extends AbstractNetRequest<GETNetRequest, String> {
    protected GETNetRequest(final AbstractNetRequestBuilder<GETNetRequest, String> netBuilder) {
        super(netBuilder);
    }

    public static AbstractNetRequestBuilder<GETNetRequest, String> requestBuilder(Context context) {
        return new GETNetBuilder(context, NetWorker.getRequestQueue(context));
    }

    @Override
    protected Request<?> createRequest(final String hearerStr, JSONObject request) {
        // Logging is gated by LogUtils.isLogEnable, so none of these strings are built when
        // logging is off.
        Response.Listener<String> listener = response -> {
            if (LogUtils.isLogEnable()) {
                LogUtils.logv(TAG, "============================");
                LogUtils.logv(TAG, "拿到结果");
                LogUtils.logv(TAG, "Method:" + mMethod);
                LogUtils.logv(TAG, "RequestUrl:" + mRequestUrl);
                LogUtils.logv(TAG, "RequestData:" + (mRequestData != null ? mRequestData.toString() : ""));
                LogUtils.logv(TAG, "hearerStr:" + hearerStr);
                LogUtils.logv(TAG, "Response:" + (response != null ? response.toString() : ""));
                LogUtils.logv(TAG, "============================");
            }

            if (mListener != null) {
                mListener.onResponse(response);
            }
        };

        // Mirrors the success path: a null error is logged as an empty string and still forwarded.
        Response.ErrorListener errorListener = error -> {
            if (LogUtils.isLogEnable()) {
                LogUtils.logv(TAG, "============================");
                LogUtils.logv(TAG, "拿到结果");
                LogUtils.logv(TAG, "Method:" + mMethod);
                LogUtils.logv(TAG, "RequestUrl:" + mRequestUrl);
                LogUtils.logv(TAG, "RequestData:" + (mRequestData != null ? mRequestData.toString() : ""));
                LogUtils.logv(TAG, "hearerStr:" + hearerStr);
                LogUtils.logv(TAG, "Response:" + (error != null ? error.getMessage() : ""));
                LogUtils.logv(TAG, "============================");
            }

            if (mErrorListener != null) {
                mErrorListener.onErrorResponse(error);
            }
        };
        // Passes Request.Method.GET directly, so the builder's Method setting does not change the
        // verb, even though mMethod is logged.
        return new StringRequest(Request.Method.GET, mRequestUrl, listener, errorListener);
    }

    private static class GETNetBuilder extends AbstractNetRequestBuilder<GETNetRequest, String> {
        protected GETNetBuilder(Context context, RequestQueue requestQueue) {
            super(context, requestQueue);
        }

        /**
         * Only the URL is required; either listener may be null, and then the result is only
         * logged.
         */
        @Override
        public GETNetRequest build() {
            if (mRequestUrl == null) {
                throw new IllegalArgumentException("Net request argument is null");
            }
            return new GETNetRequest(this);
        }
    }
}
