/*
 * Builds and queues one signed JSON request on a Volley RequestQueue. Callers get a
 * NetRequestBuilder from requestBuilder, set the URL, body, listeners and options, then call build
 * and either request or requestOpen. Both entry points assemble a header string from
 * NetSeverUtils.getPheadJson plus a timestamp and signature. They wrap the body under a "data" key
 * and hand both to an LGJsonObjectRequest, whose callbacks log the exchange before forwarding to
 * the caller's listeners.
 */
package com.liu.guang.base.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.liu.guang.base.utils.log.LogUtils;
import cn.obsadex.internal.enc.Transform;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求类
 */

public class NetRequest {
    protected static final String TAG = "lgsdk_NET_REQUEST";
    protected JSONObject mRequestData;
    protected JSONArray mRequestArray;
    protected String mRequestUrl;
    protected Response.Listener<JSONObject> mListener;
    protected Response.ErrorListener mErrorListener;
    protected DefaultRetryPolicy mDefaultRetryPolicy;
    protected RequestQueue mRequestQueue;
    protected Context mContext;
    protected int mMethod;
    protected int mSuccessCode;

    /**
     * Copies every builder field; the constructor is only reached through build, which has already
     * checked the URL and replaced a missing body with an empty object.
     */
    protected NetRequest(NetRequestBuilder netRequestBuilder) {
        this.mRequestData = netRequestBuilder.mRequestData;
        this.mRequestArray = netRequestBuilder.mRequestArray;
        this.mRequestUrl = netRequestBuilder.mRequestUrl;
        this.mListener = netRequestBuilder.mListener;
        this.mErrorListener = netRequestBuilder.mErrorListener;
        this.mContext = netRequestBuilder.mContext;
        this.mDefaultRetryPolicy = netRequestBuilder.mDefaultRetryPolicy;
        this.mRequestQueue = netRequestBuilder.mRequestQueue;
        this.mMethod = netRequestBuilder.mMethod;
        this.mSuccessCode = netRequestBuilder.mSuccessCode;
    }

    /**
     * 请求
     */
    public final void request() {
        // Signs the header with Transform.generateSign; if the header cannot be built, the
        // JSONException is only printed, nothing is queued and neither listener is ever called.
        try {
            Request<?> request = createRequest(transformHearer(false), transformJson());
            mRequestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开放请求
     */
    public final void requestOpen() {
        // Same flow as request, except that the header signature comes from
        // Transform.generateOpenSign.
        try {
            Request<?> request = createRequest(transformHearer(true), transformJson());
            mRequestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected String transformHearer(boolean uses) throws JSONException {
        JSONObject hearerObj = NetSeverUtils.getPheadJson(this.mContext);
        // 添加一个当前时间戳
        hearerObj.put("timestamp", System.currentTimeMillis());
        // The timestamp is put before signing so it is part of the object given to the signer, and
        // the signature is added afterwards so it is not an input to itself.
        String sign = uses ? Transform.generateOpenSign(hearerObj) : Transform.generateSign(hearerObj);
        hearerObj.put("signature", sign);
        // Runs on the signed object before it is serialised, so whatever it leaves in the object
        // is what goes into the header string.
        SecureVerifier.SecureVerifyAdHead(hearerObj);
        String hearerStr = hearerObj.toString();
        return hearerStr;

    }

    protected JSONObject transformJson() {
        // A non-empty array takes precedence over the object; an empty array falls back, so
        // JsonArray([]) together with Json({"a":1}) sends {"data":{"a":1}}.
        if (mRequestArray != null && mRequestArray.length() > 0) {
            return NetSeverUtils.getParamJsonArray(mRequestArray);
        }
        return NetSeverUtils.getParamJsonObject(mRequestData);
    }

    protected Request<?> createRequest(final String hearerStr, JSONObject json) {
        // The header string and mSuccessCode go to LGJsonObjectRequest along with the wrapped
        // body; both anonymous listeners log the request and its result, then forward to the
        // caller's listener only if one was set.
        Request<?> request = new LGJsonObjectRequest(mMethod, mRequestUrl, json, hearerStr, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.logv(TAG, "============================");
                LogUtils.logv(TAG, "拿到结果");
                LogUtils.logv(TAG, "Method:" + mMethod);
                LogUtils.logv(TAG, "RequestUrl:" + mRequestUrl);
                LogUtils.logv(TAG, "RequestData:" + (mRequestData != null ? mRequestData.toString() : ""));
                LogUtils.logv(TAG, "hearerStr:" + hearerStr);
                LogUtils.logv(TAG, "Response:" + (response != null ? response.toString() : ""));
                LogUtils.logv(TAG, "============================");
                if (mListener != null) {
                    mListener.onResponse(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.logv(TAG, "============================");
                LogUtils.logv(TAG, "拿到结果");
                LogUtils.logv(TAG, "Method:" + mMethod);
                LogUtils.logv(TAG, "RequestUrl:" + mRequestUrl);
                LogUtils.logv(TAG, "RequestData:" + (mRequestData != null ? mRequestData.toString() : ""));
                LogUtils.logv(TAG, "hearerStr:" + hearerStr);
                LogUtils.logv(TAG, "Response:" + (error != null ? error.getMessage() : ""));
                LogUtils.logv(TAG, "============================");
                if (mErrorListener != null) {
                    mErrorListener.onErrorResponse(error);
                }
            }
        }, mSuccessCode);
        // A caller-supplied policy wins; otherwise the request gets a 10 000 ms initial timeout,
        // one retry and a backoff multiplier of 1.0.
        if (mDefaultRetryPolicy != null) {
            request.setRetryPolicy(mDefaultRetryPolicy);
        } else {
            request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
        }
        LogUtils.logv(TAG, "============================");
        LogUtils.logv(TAG, "发起请求");
        LogUtils.logv(TAG, "Method:" + mMethod);
        LogUtils.logv(TAG, "RequestUrl:" + mRequestUrl);
        if (mRequestArray != null) {
            LogUtils.logv(TAG, "RequestArray:" + mRequestArray.toString());
        } else {
            LogUtils.logv(TAG, "RequestData:" + (mRequestData != null ? mRequestData.toString() : ""));
        }
        LogUtils.logv(TAG, "hearerStr:" + hearerStr);
        LogUtils.logv(TAG, "============================");
        return request;
    }

    /**
     * The queue is taken from NetWorker.getRequestQueue when the builder is created and no setter
     * can change it.
     */
    public static NetRequestBuilder requestBuilder(Context context) {
        return NetRequestBuilder.createBuilder(context, NetWorker.getRequestQueue(context));
    }

    /**
     * Collects request options through chainable setters that each return the builder; unset
     * values default to POST and a success code of 0.
     */
    public static class NetRequestBuilder {
        private JSONObject mRequestData;
        private JSONArray mRequestArray;
        private String mRequestUrl;
        private Response.Listener<JSONObject> mListener;
        private Response.ErrorListener mErrorListener;
        private DefaultRetryPolicy mDefaultRetryPolicy;
        private RequestQueue mRequestQueue;
        private Context mContext;
        private int mMethod = Request.Method.POST;
        private int mSuccessCode = 0;

        private NetRequestBuilder(Context context) {
            this.mContext = context;
        }

        static NetRequestBuilder createBuilder(Context context, RequestQueue requestQueue) {
            NetRequestBuilder builder = new NetRequestBuilder(context);
            builder.mRequestQueue = requestQueue;
            return builder;
        }

        public NetRequestBuilder Url(String url) {
            this.mRequestUrl = url;
            return this;
        }

        public NetRequestBuilder Json(JSONObject json) {
            this.mRequestData = json;
            return this;
        }

        public NetRequestBuilder JsonArray(JSONArray jsonArray) {
            this.mRequestArray = jsonArray;
            return this;
        }

        public NetRequestBuilder Success(Response.Listener<JSONObject> listener) {
            this.mListener = listener;
            return this;
        }

        public NetRequestBuilder Fail(Response.ErrorListener listener) {
            this.mErrorListener = listener;
            return this;
        }

        public NetRequestBuilder retryPolicy(DefaultRetryPolicy defaultRetryPolicy) {
            this.mDefaultRetryPolicy = defaultRetryPolicy;
            return this;
        }

        public NetRequestBuilder Method(int method) {
            this.mMethod = method;
            return this;
        }

        public NetRequestBuilder SuccessCode(int code) {
            this.mSuccessCode = code;
            return this;
        }

        public NetRequest build() {
            // Only the URL is required: a missing body becomes an empty object so transformJson
            // always has something to wrap, while listeners and retry policy may stay null and are
            // handled later.
            if (mRequestData == null) {
                mRequestData = new JSONObject();
            }
            if (mRequestUrl == null) {
                throw new IllegalArgumentException("Net request argument is null");
            }
            return new NetRequest(this);
        }
    }
}
