/*
 * Volley request for stat cache uploads that records the JSON body it sends. On success it passes
 * that body to a stat cache listener, then passes the server response to the caller's success
 * listener. StatCacheRequestBuilder wraps a NetRequest builder: it forwards the URL, body, method,
 * failure listener, retry policy and success code, and keeps both success listeners itself. The
 * constructor merges the two listeners into mListener, transformJson stores the body, and
 * createRequest builds the gzip JSON request. That request's callbacks log and then call mListener
 * or mErrorListener.
 */
package com.liu.guang.framework.statistics.cache.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.liu.guang.base.net.LGJsonObjectGzipRequest;
import com.liu.guang.base.net.NetRequest;
import com.liu.guang.base.utils.log.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述:    统计缓存使用的Request
 */
public final class StatCacheRequest extends NetRequest {

	/**
	 * The caller's own success listener, set through Success; it always runs after the cache
	 * listener.
	 */
	private final Response.Listener<JSONObject>  mNativeListener;
    private final Response.Listener<JSONObject>  mStatCacheListener;
    /**
     * Written by transformJson and read when a response arrives. If transformJson has not run, the
     * cache listener receives null.
     */
    private JSONObject                  mCurrentRequestJson;

	protected StatCacheRequest(StatCacheRequestBuilder pBuilder) {
		super(pBuilder.mBuilder);
		mNativeListener = pBuilder.mListener;
        mStatCacheListener = pBuilder.mStatCacheListener;
        // Replaces the inherited mListener, so each success first reports the sent body (not the
        // response) to the cache listener and then gives the response to the caller. A null
        // listener is skipped.
        mListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if(mStatCacheListener != null){
                    mStatCacheListener.onResponse(mCurrentRequestJson);
                }
                if(mNativeListener != null){
                    mNativeListener.onResponse(response);
                }
            }
        };
	}

    @Override
    protected JSONObject transformJson() {
        // Keeps the transformed body so the success wrapper can report exactly what was sent.
        mCurrentRequestJson = super.transformJson();
        return mCurrentRequestJson;
    }

    @Override
    protected Request<?> createRequest(String hearerStr, JSONObject paramsJson) {
        // Both callbacks log details only when logging is enabled, then defer to mListener or
        // mErrorListener. As a result, the cache and caller listeners are reached only through the
        // wrapper built in the constructor.
        LGJsonObjectGzipRequest jsonObjectGzipRequest = new LGJsonObjectGzipRequest
            (
                mMethod ,
                mRequestUrl ,
                paramsJson ,
                hearerStr ,
                (response) -> {

                    if (LogUtils.isLogEnable()) {
                        LogUtils.logv("lgsdk_NET_REQUEST", "============================");
                        LogUtils.logv("lgsdk_NET_REQUEST", "拿到结果");
                        LogUtils.logv("lgsdk_NET_REQUEST", "Method:" + mMethod);
                        LogUtils.logv("lgsdk_NET_REQUEST", "RequestUrl:" + mRequestUrl);
                        LogUtils.logv("lgsdk_NET_REQUEST", "RequestData:" +  (mRequestData != null ? mRequestData.toString() : ""));
                        LogUtils.logv("lgsdk_NET_REQUEST", "hearerStr:" + hearerStr);
                        LogUtils.logv("lgsdk_NET_REQUEST", "Response:" + (response != null ? response.toString() : ""));
                        LogUtils.logv("lgsdk_NET_REQUEST", "============================");
                    }
                    if (mListener != null) {
                        mListener.onResponse(response);
                    }
                },
                (error) -> {

                    if (LogUtils.isLogEnable()) {
                        LogUtils.logv("lgsdk_NET_REQUEST", "============================");
                        LogUtils.logv("lgsdk_NET_REQUEST", "拿到结果");
                        LogUtils.logv("lgsdk_NET_REQUEST", "Method:" + mMethod);
                        LogUtils.logv("lgsdk_NET_REQUEST", "RequestUrl:" + mRequestUrl);
                        LogUtils.logv("lgsdk_NET_REQUEST", "RequestData:" +  (mRequestData != null ? mRequestData.toString() : ""));
                        LogUtils.logv("lgsdk_NET_REQUEST", "hearerStr:" + hearerStr);
                        LogUtils.logv("lgsdk_NET_REQUEST", "Response:" + (error != null ? error.getMessage() : ""));
                        LogUtils.logv("lgsdk_NET_REQUEST", "============================");
                    }

                    if (mErrorListener != null) {
                        mErrorListener.onErrorResponse(error);
                    }
                },

                mSuccessCode
            );

        // A retry policy from the builder takes precedence. With the default of 0 retries, the 1.0
        // backoff multiplier never applies, and a timeout goes straight to the error listener.
        if (mDefaultRetryPolicy != null) {
            jsonObjectGzipRequest.setRetryPolicy(mDefaultRetryPolicy);
        } else {
            // 网络超时默认30s，不重试
            jsonObjectGzipRequest
                    .setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        }

        // These request logs are not gated by isLogEnable, unlike the response logs in the
        // callbacks.
        LogUtils.logv("lgsdk_NET_REQUEST", "============================");
        LogUtils.logv("lgsdk_NET_REQUEST", "发起请求");
        LogUtils.logv("lgsdk_NET_REQUEST", "Method:" + mMethod);
        LogUtils.logv("lgsdk_NET_REQUEST", "RequestUrl:" + mRequestUrl);
        // When an array body is set, the log shows it instead of the object body.
        if(mRequestArray != null){
            LogUtils.logv("lgsdk_NET_REQUEST", "RequestArray:" + mRequestArray.toString());
        }else{
            LogUtils.logv("lgsdk_NET_REQUEST", "RequestData:" +  (mRequestData != null ? mRequestData.toString() : ""));
        }
        LogUtils.logv("lgsdk_NET_REQUEST", "hearerStr:" + hearerStr);

        LogUtils.logv("lgsdk_NET_REQUEST", "============================");

        return jsonObjectGzipRequest;
	}

	/**
	 * Keeps the caller's and the cache's success listeners apart from the wrapped NetRequest
	 * builder, which is never given a success listener.
	 */
	public static class StatCacheRequestBuilder {

		private final NetRequest.NetRequestBuilder		mBuilder;
		private       Response.Listener<JSONObject>		mListener;
        private       Response.Listener<JSONObject>     mStatCacheListener;

		public StatCacheRequestBuilder(Context pContext) {
			mBuilder = NetRequest.requestBuilder(pContext);
		}

		public StatCacheRequestBuilder Url(String pUrl) {
			mBuilder.Url(pUrl);
			return this;
		}

		public StatCacheRequestBuilder Json(JSONObject pRequestData) {
			mBuilder.Json(pRequestData);
			return this;
		}

		public StatCacheRequestBuilder JsonArray(JSONArray pRequestDataArray) {
			mBuilder.JsonArray(pRequestDataArray);
			return this;
		}

		/**
		 * Stored here rather than passed to mBuilder, so it runs only through the wrapper, after
		 * the cache listener.
		 */
		public StatCacheRequestBuilder Success(Response.Listener<JSONObject> pListener) {
			mListener = pListener;
			return this;
		}

		public StatCacheRequestBuilder Fail(Response.ErrorListener pErrorListener) {
			mBuilder.Fail(pErrorListener);
			return this;
		}

		public StatCacheRequestBuilder retryPolicy(DefaultRetryPolicy pDefaultRetryPolicy) {
			mBuilder.retryPolicy(pDefaultRetryPolicy);
			return this;
		}

		public StatCacheRequestBuilder Method(int pMethod) {
			mBuilder.Method(pMethod);
			return this;
		}

		public StatCacheRequestBuilder SuccessCode(int pCode) {
			mBuilder.SuccessCode(pCode);
			return this;
		}

        /**
         * Package-private, so only classes in this package can attach the cache listener.
         */
        StatCacheRequestBuilder statCacheListener(Response.Listener<JSONObject> pStatCacheListener) {
            mStatCacheListener = pStatCacheListener;
            return this;
        }

		public StatCacheRequest build() {
			return new StatCacheRequest(this);
		}
	}
}
