/*
 * Base for one-shot network requests assembled through a fluent builder. A subclass builder
 * collects the URL, body, listeners, queue and options, and its build() passes itself to the
 * constructor, which copies every field. request() then works on a background thread: it makes a
 * signed header JSON and a wrapped body, hands both to the subclass's createRequest, and adds the
 * result to the Volley queue. The self-typed T lets build() return the concrete subclass, and U is
 * the response type given to the success listener.
 */
package com.liu.guang.base.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.liu.guang.base.utils.TimeCompat;
import com.chad.library.b.CommonCachedExecutors;
import cn.obsadex.internal.enc.Transform;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractNetRequest<T extends AbstractNetRequest<T, U>, U> {
    protected static final String TAG = "lgsdk_NET_REQUEST";
    protected JSONObject mRequestData;
    protected JSONArray mRequestArray;
    protected String mRequestUrl;
    protected Response.Listener<U> mListener;
    protected Response.ErrorListener mErrorListener;
    protected Context mContext;
    protected RequestQueue mRequestQueue;
    protected DefaultRetryPolicy mDefaultRetryPolicy;
    protected int mMethod;
    protected int mSuccessCode;
    /**
     * Starts as true through the builder constructor; it is copied here for subclasses, since this
     * base class never reads it.
     */
    protected boolean needDecryptResponse;

    protected AbstractNetRequest(AbstractNetRequestBuilder<T, U> netBuilder) {
        mRequestData = netBuilder.mRequestData;
        mRequestArray = netBuilder.mRequestArray;
        mRequestUrl = netBuilder.mRequestUrl;
        mListener = netBuilder.mListener;
        mErrorListener = netBuilder.mErrorListener;
        mContext = netBuilder.mContext;
        mDefaultRetryPolicy = netBuilder.mDefaultRetryPolicy;
        mRequestQueue = netBuilder.mRequestQueue;
        mMethod = netBuilder.mMethod;
        mSuccessCode = netBuilder.mSuccessCode;
        needDecryptResponse = netBuilder.needDecryptResponse;
    }

    /**
     * Puts the current time under "timestamp" before signing, so the sign is generated from a
     * header that already holds it. The flag chooses the open or the normal sign, then
     * SecureVerifier processes the finished header before it is serialised; request() always
     * passes false.
     */
    protected String transformHearer(boolean isOpen) throws JSONException {
        JSONObject phead = NetSeverUtils.getPheadJson(mContext);
        long start = TimeCompat.currentTimeMillis();
        phead.put("timestamp", start);
        phead.put("signature", isOpen ? Transform.generateOpenSign(phead) : Transform.generateSign(phead));
        SecureVerifier.SecureVerifyAdHead(phead);
        return phead.toString();
    }

    /**
     * A non-empty array wins, so if both an array and an object were set, the object is ignored; a
     * null or empty array falls back to the object, which may itself be null.
     */
    protected JSONObject transformJson() {
        if (mRequestArray != null && mRequestArray.length() > 0) {
            return NetSeverUtils.getParamJsonArray(mRequestArray);
        }
        return NetSeverUtils.getParamJsonObject(mRequestData);
    }

    /**
     * Returns at once, and header building, body wrapping and queueing run on a pooled thread. A
     * JSONException from the header is only printed, so neither listener is called for that
     * request.
     */
    public void request() {
        CommonCachedExecutors.runInThread(() -> {
            try {
                Request<?> mHttpRequest = createRequest(transformHearer(false), transformJson());
                mRequestQueue.add(mHttpRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * Subclasses turn the serialised header and the wrapped body into a Volley request;
     * GETNetRequest ignores the body.
     */
    protected abstract Request<?> createRequest(String hearerStr, JSONObject request);

    public static abstract class AbstractNetRequestBuilder<T extends AbstractNetRequest<T, U>, U> {
        protected JSONObject mRequestData;
        protected JSONArray mRequestArray;
        protected String mRequestUrl;
        protected Response.Listener<U> mListener;
        protected Response.ErrorListener mErrorListener;
        protected Context mContext;
        protected RequestQueue mRequestQueue;
        protected DefaultRetryPolicy mDefaultRetryPolicy;
        protected int mMethod = Request.Method.POST;
        protected int mSuccessCode;
        protected boolean needDecryptResponse;

        /**
         * needDecryptResponse starts as true and the method starts as POST until the setters
         * change them.
         */
        protected AbstractNetRequestBuilder(Context context, RequestQueue requestQueue) {
            mContext = context;
            mRequestQueue = requestQueue;
            needDecryptResponse = true;
        }

        public AbstractNetRequestBuilder<T, U> Url(String url) {
            mRequestUrl = url;
            return this;
        }

        public AbstractNetRequestBuilder<T, U> NeedDecryptResponse(boolean needDecryptResponse) {
            this.needDecryptResponse = needDecryptResponse;
            return this;
        }

        public AbstractNetRequestBuilder<T, U> Json(JSONObject data) {
            mRequestData = data;
            return this;
        }

        public AbstractNetRequestBuilder<T, U> JsonArray(JSONArray array) {
            mRequestArray = array;
            return this;
        }

        public AbstractNetRequestBuilder<T, U> Success(Response.Listener<U> listener) {
            mListener = listener;
            return this;
        }

        public AbstractNetRequestBuilder<T, U> Fail(Response.ErrorListener errorListener) {
            mErrorListener = errorListener;
            return this;
        }

        public AbstractNetRequestBuilder<T, U> retryPolicy(DefaultRetryPolicy retryPolicy) {
            mDefaultRetryPolicy = retryPolicy;
            return this;
        }

        public AbstractNetRequestBuilder<T, U> Method(int method) {
            mMethod = method;
            return this;
        }

        public AbstractNetRequestBuilder<T, U> SuccessCode(int successCode) {
            mSuccessCode = successCode;
            return this;
        }

        /**
         * Implementations check the collected fields and construct the request; GETNetBuilder, for
         * example, rejects a null URL.
         */
        public abstract T build();

    }
}
