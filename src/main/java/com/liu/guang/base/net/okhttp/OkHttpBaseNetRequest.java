/*
 * Builds and sends one JSON request through OkHttp from settings collected by a builder. request()
 * makes sure the work runs off the main thread. requestInThread then builds the body (raw,
 * encrypted, and/or gzipped depending on flags), the headers, and the timeout and retry tags, and
 * enqueues the call. A response body goes to dealResponse, which subclasses fill in. Failures go
 * through OkhttpUtils helpers to the listener pair from getCallbackListenerProxy, which logs and
 * then forwards to mListener or mErrorListener. Builder flags are copied into final fields, so
 * they are fixed for the life of the request.
 */
package com.liu.guang.base.net.okhttp;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.blankj.utilcode.util.ReflectUtils;
import com.liu.guang.base.net.AbstractNetRequest;
import com.liu.guang.base.utils.FileUtil;
import com.liu.guang.base.utils.log.LogUtils;
import com.chad.library.b.CommonCachedExecutors;
import cn.obsadex.internal.enc.Transform;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class OkHttpBaseNetRequest<T> extends AbstractNetRequest<OkHttpBaseNetRequest<T>, T> {

    /**
     * Each flag changes how the body or headers are built in requestInThread. See the branches
     * there.
     */
    protected final boolean isIgnoreSecurity;
    protected final boolean isIgnoreHeader;
    protected final boolean isUseCustomGzip;
    protected final boolean isIgnoreDataSwapper;
    protected final Response.Listener<T> statCacheListener;

    protected OkHttpBaseNetRequest(BaseBuilder<T, ?> builder) {
        super(builder);
        this.isIgnoreSecurity = builder.isIgnoreSecurity;
        this.isIgnoreHeader = builder.isIgnoreHeader;
        this.isIgnoreDataSwapper = builder.isIgnoreDataSwapper;
        this.isUseCustomGzip = builder.isUseCustomGzip;
        statCacheListener = builder.statCacheListener;
    }


    @Override
    public void request() {
        // myLooper() is null on threads with no looper. Any non-main thread runs synchronously on
        // the caller's thread. The main thread hands off to a cached executor, so encryption and
        // gzip never run on the UI thread.
        if (Looper.myLooper() == null || Looper.myLooper() != Looper.getMainLooper()) {
            requestInThread();//非主线程无论什么请求都在当前线程执行
        } else {
            CommonCachedExecutors.runInThread(this::requestInThread);
        }
    }

    protected void requestInThread() {
        try {
            // Built first because it becomes the Authorization value and is also captured by the
            // logging listeners.
            String hearerStr = transformHearer(false);

            // Maps the Volley method constant to the method name string that
            // Request.Builder.method expects.
            String openMethod = OkhttpUtils.getMethod(mMethod);
            Pair<Response.Listener<T>, Response.ErrorListener> listenerPair = getCallbackListenerProxy(hearerStr, openMethod);
            Response.Listener<T> successListener = listenerPair.first;
            Response.ErrorListener errorListener = listenerPair.second;
            JSONObject paramJson;
            // With isIgnoreDataSwapper the raw mRequestData is sent and both encryption and gzip
            // are skipped, even if useCustomGzip was set.
            if (isIgnoreDataSwapper) {
                paramJson = mRequestData;
            } else {
                paramJson = transformJson();
            }
            Request.Builder builder = new Request.Builder().url(mRequestUrl);
            // Only POST, PUT and PATCH carry a body. Other methods get a null body, because OkHttp
            // rejects a body on GET or HEAD.
            if (mMethod == com.android.volley.Request.Method.POST
                    || mMethod == com.android.volley.Request.Method.PUT
                    || mMethod == com.android.volley.Request.Method.PATCH) {
                MediaType json = MediaType.parse("application/json;charset=UTF-8");
                if (isIgnoreDataSwapper) {
                    builder.method(openMethod, RequestBody.create(json, paramJson.toString()));
                } else {
                    String encryptAesBodyStr;
                    if (isIgnoreSecurity) {
                        encryptAesBodyStr = paramJson.toString();
                    } else {
                        // Encryption comes before gzip, so the receiving side has to unzip first
                        // and decrypt second.
                        encryptAesBodyStr = Transform.encryptAesBody(paramJson.toString());
                    }
                    if (isUseCustomGzip) {
                        // Compresses the UTF-8 bytes of the string, which is encrypted unless
                        // ignoreSecurity was set.
                        RequestBody postBody = RequestBody.create(json, FileUtil.getGZIPBytes(encryptAesBodyStr.getBytes(StandardCharsets.UTF_8)));
                        builder.method(openMethod, postBody);
                    } else {
                        RequestBody postBody = RequestBody.create(json, encryptAesBodyStr);
                        builder.method(openMethod, postBody);
                    }
                }
            } else {
                builder.method(openMethod, null);//无需请求体
            }
            // "timeout" and "retry" are always sent with these fixed values.
            Headers.Builder hearderBuilder = new Headers.Builder()
                    .add("timeout", "3000")
                    .add("retry", "4");
            if (!isIgnoreHeader) {
                // addUnsafeNonAscii is used because Headers.Builder.add throws on non-ASCII
                // values, which the header string may contain.
                hearderBuilder.addUnsafeNonAscii("Authorization", hearerStr);
            }
            if (isUseCustomGzip) {
                hearderBuilder.add("Content-Encoding", "xmzip");
            }


            // Carries the Volley retry policy over as typed request tags keyed by class. The
            // timeout tag is only added when the timeout is positive.
            if (mDefaultRetryPolicy != null) {
                if (mDefaultRetryPolicy.getCurrentTimeout() > 0) {
                    builder.tag(OkhttpUtils.TagTimeout.class, new OkhttpUtils.TagTimeout(mDefaultRetryPolicy.getCurrentTimeout()));
                }
                // Starts at 1 and keeps that value if reflecting the private field fails. A null
                // or non-positive count means no retry tag is attached.
                Integer mMaxNumRetries = 1;
                try {
                    mMaxNumRetries = (Integer) ReflectUtils.reflect(mDefaultRetryPolicy).field("mMaxNumRetries").get();
                } catch (Throwable e) {
                    //ignore
                }
                if (mMaxNumRetries != null && mMaxNumRetries > 0) {
                    builder.tag(OkhttpUtils.TagRetry.class, new OkhttpUtils.TagRetry(mMaxNumRetries, mDefaultRetryPolicy.getBackoffMultiplier()));
                }
            }

            // headers() replaces every header on the builder, so the header set has to be complete
            // at this point.
            builder.headers(hearderBuilder.build());

            Call call = OkhttpUtils.okHttpClient().newCall(builder.build());
            // Copied into a final local so the anonymous callback can capture it.
            JSONObject finalParamJson = paramJson;
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    OkhttpUtils.dealCallbackWhenException(errorListener, e);
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) throws IOException {
                    if (response.body() == null) {
                        OkhttpUtils.dealCallbackWhenError(errorListener, -1, "response.body()为空");
                        return;
                    }
                    try {
                        // dealResponse is empty here, and subclasses parse the body and call the
                        // listeners. Anything they throw is turned into an error callback instead
                        // of escaping OkHttp's callback thread.
                        dealResponse(response.body(), finalParamJson, successListener, errorListener);
                    } catch (Throwable e) {
                        OkhttpUtils.dealCallbackWhenException(mErrorListener, e);
                    }
                }
            });
        } catch (Throwable e) {
            // Anything thrown while building the request, such as by encryption or gzip, becomes
            // an error callback rather than reaching the executor or caller.
            OkhttpUtils.dealCallbackWhenException(mErrorListener, e);
        }
    }

    protected void dealResponse(ResponseBody body, JSONObject paramJson, Response.Listener<T> successListener, Response.ErrorListener errorListener) throws Throwable {

    }

    @Override
    protected com.android.volley.Request<?> createRequest(String hearerStr, JSONObject paramJson) {
        return new JsonObjectRequest(mMethod, mRequestUrl, transformJson(), null, mErrorListener);
    }

    protected Pair<Response.Listener<T>, Response.ErrorListener> getCallbackListenerProxy(String hearerStr, String openMethod) {
        // Captured when the listeners are created, just before the request is built. The logged
        // elapsed time therefore covers building, queueing, the network and dealResponse up to the
        // callback.
        long mStartTime = SystemClock.elapsedRealtime();
        Response.Listener<T> successListener = (t) -> {
            if (LogUtils.isLogEnable()) {
                LogUtils.logv("lgsdk_NET_REQUEST", "============================");
                LogUtils.logv("lgsdk_NET_REQUEST", "拿到结果，耗时 " + (SystemClock.elapsedRealtime() - mStartTime), 2);
                LogUtils.logv("lgsdk_NET_REQUEST", "Method:" + mMethod + " --> " + openMethod);
                LogUtils.logv("lgsdk_NET_REQUEST", "RequestUrl:" + mRequestUrl);
                LogUtils.logv("lgsdk_NET_REQUEST", "RequestData:" + ((mRequestData != null) ? mRequestData.toString() : ""));
                LogUtils.logv("lgsdk_NET_REQUEST", "hearerStr:" + hearerStr);
                LogUtils.logv("lgsdk_NET_REQUEST", "Response:" + ((t != null) ? (t.toString()) : ""));
                LogUtils.logv("lgsdk_NET_REQUEST", "============================");
            }
            // Null-checked so a request can be sent with no success listener set.
            if (mListener != null)
                mListener.onResponse(t);
        };
        Response.ErrorListener errorListener = (error) -> {
            if (LogUtils.isLogEnable()) {
                LogUtils.logv("lgsdk_NET_REQUEST", "============================");
                LogUtils.logv("lgsdk_NET_REQUEST", "拿到结果，耗时 " + (SystemClock.elapsedRealtime() - mStartTime), 2);
                LogUtils.logv("lgsdk_NET_REQUEST", "Method:" + mMethod + " --> " + openMethod);
                LogUtils.logv("lgsdk_NET_REQUEST", "RequestUrl:" + mRequestUrl);
                LogUtils.logv("lgsdk_NET_REQUEST", "RequestData:" + ((mRequestData != null) ? mRequestData.toString() : ""));
                LogUtils.logv("lgsdk_NET_REQUEST", "hearerStr:" + hearerStr);
                LogUtils.logv("lgsdk_NET_REQUEST", "Response:" + ((error != null) ? error.getMessage() : ""));
                LogUtils.logv("lgsdk_NET_REQUEST", "============================");
            }
            if (mErrorListener != null)
                mErrorListener.onErrorResponse(error);
        };
        // Logs the outgoing request once before it is enqueued. When mRequestArray is set it is
        // logged in place of mRequestData.
        if (LogUtils.isLogEnable()) {
            LogUtils.logv("lgsdk_NET_REQUEST", "============================", 2);
            LogUtils.logv("lgsdk_NET_REQUEST", "发起请求okhttp", 2);
            LogUtils.logv("lgsdk_NET_REQUEST", "Method:" + mMethod + " --> " + openMethod, 2);
            LogUtils.logv("lgsdk_NET_REQUEST", "RequestUrl:" + mRequestUrl, 2);
            if (mRequestArray != null) {
                LogUtils.logv("lgsdk_NET_REQUEST", "RequestArray:" + mRequestArray.toString(), 2);
            } else {
                LogUtils.logv("lgsdk_NET_REQUEST", "RequestData:" + ((mRequestData != null) ? mRequestData.toString() : ""), 2);
            }
            LogUtils.logv("lgsdk_NET_REQUEST", "hearerStr:" + hearerStr, 2);
            LogUtils.logv("lgsdk_NET_REQUEST", "============================", 2);
        }
        return new Pair<>(successListener, errorListener);
    }

    /**
     * Self-typed generic so chained setters return the concrete builder subtype. The unchecked
     * casts rely on each subclass passing itself as InstBuilder.
     */
    public abstract static class BaseBuilder<T, InstBuilder extends BaseBuilder<T, InstBuilder>> extends AbstractNetRequest.AbstractNetRequestBuilder<OkHttpBaseNetRequest<T>, T> {

        protected BaseBuilder(Context context, RequestQueue requestQueue) {
            super(context, requestQueue);
        }

        public InstBuilder ignoreSecurity() {
            this.isIgnoreSecurity = true;
            return (InstBuilder) this;
        }

        public InstBuilder ignoreHeader() {
            this.isIgnoreHeader = true;
            return (InstBuilder) this;
        }

        public InstBuilder ignoreDataSwapper() {
            this.isIgnoreDataSwapper = true;
            return (InstBuilder) this;
        }

        public InstBuilder useCustomGzip() {
            this.isUseCustomGzip = true;
            return (InstBuilder) this;
        }

        public InstBuilder statCacheListener(Response.Listener<T> statCacheListener) {
            this.statCacheListener = statCacheListener;
            return (InstBuilder) this;
        }

        private boolean isIgnoreSecurity = false;
        private boolean isIgnoreHeader = false;
        private boolean isUseCustomGzip = false;
        private boolean isIgnoreDataSwapper = false;

        private Response.Listener<T> statCacheListener;


        /**
         * A missing body becomes an empty JSON object, so later toString calls have data to work
         * on. A missing URL fails at once with IllegalArgumentException.
         */
        protected void checkParams() {
            if (mRequestData == null)
                mRequestData = new JSONObject();
            if (mRequestUrl == null)
                throw new IllegalArgumentException("Net request argument is null");
        }
    }
}
