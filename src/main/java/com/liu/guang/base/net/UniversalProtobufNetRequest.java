/*
 * Sends a protobuf request body over OkHttp and hands a parsed protobuf message of type T to
 * Volley-style listeners. A caller gets a ProtobufBuilder from requestBuilder, passing a prototype
 * response message, sets options, and build() produces the request. request() moves work off the
 * main thread into requestInThread. requestInThread wraps the caller's mListener and
 * mErrorListener in logging listeners from getCallbackListener, adds the Authorization header and
 * timeout and retry tags, then enqueues the call. A reply is parsed either directly as T or from
 * the data of a NetProtobuf.Response envelope whose code must be 0; createRequest builds an
 * equivalent Volley request from the same fields.
 */
package com.liu.guang.base.net;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.blankj.utilcode.util.ReflectUtils;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.googlecode.protobuf.format.JsonFormat;
import com.liu.guang.base.net.okhttp.OkhttpUtils;
import com.liu.guang.base.net.proto.ProtobufNetRequest;
import com.liu.guang.base.net.proto.bean.NetProtobuf;
import com.liu.guang.base.utils.log.LogUtils;
import com.chad.library.b.CommonCachedExecutors;
import com.liu.guang.base.utils.thread.ThreadUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class UniversalProtobufNetRequest<T extends Message> extends AbstractNetRequest<UniversalProtobufNetRequest<T>, T> {

    /** 扩展的请求Protobuf */
    private final Message mRequestProtobuf;
    /** 扩展的解析返回Protobuf定义类 */
    private final T mT;
    /** 扩展的是自定义返回的Protobuf */
    private final boolean isCustomResponse;
    /** 忽略请求头 */
    private final boolean isIgnoreHeader;
    /** 创建请求构建器 */
    public static <T extends Message> ProtobufBuilder<T> requestBuilder(Context context, T message) {
        // The message is only a prototype: parseResponse calls its newBuilderForType to parse
        // every reply, so any instance of T will do. The request queue is passed as null.
        return new ProtobufBuilder<T>(context, null).ResponseClass(message);
    }
    /**
     * Copies the builder's protobuf-specific settings into final fields, so they cannot change
     * after build().
     */
    protected UniversalProtobufNetRequest(ProtobufBuilder<T> builder) {
        super(builder);
        mRequestProtobuf = builder.mRequestProtobuf;
        mT = builder.mT;
        isCustomResponse = builder.isCustomResponse;
        isIgnoreHeader = builder.isIgnoreHeader;
    }
    @Override
    public void request() {
        // Only the main thread is redirected to the cached executor; any other thread, with or
        // without a Looper, runs the request inline.
        if(Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {//主线程中切到子线程执行
            CommonCachedExecutors.runInThread(this::requestInThread);
        } else  {
            requestInThread();
        }
    }
    /** 通过okhttp发起请求 */
    protected void requestInThread() {
        try {
            String hearerStr = transformHearer(false);
            // Passing null as the JSON argument is fine here because the wrappers log only the
            // protobuf body or mRequestArray, then forward to mListener and mErrorListener.
            Pair<Response.Listener<T>, Response.ErrorListener> listenerPair = getCallbackListener(hearerStr, null);
            Response.Listener<T> listener = listenerPair.first;
            Response.ErrorListener errorListener = listenerPair.second;
            // If no request protobuf was set, toByteArray throws here and the outer catch reports
            // it to mErrorListener.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-protobuf;charset=UTF-8"), mRequestProtobuf.toByteArray());
            Request.Builder builder = new Request.Builder().url(mRequestUrl).method(OkhttpUtils.getMethod(mMethod), requestBody);
            if (!isIgnoreHeader) {
                // addUnsafeNonAscii lets the header value hold non-ASCII characters, which
                // Headers.Builder.add would reject.
                builder.headers(new Headers.Builder().addUnsafeNonAscii("Authorization", hearerStr).build());
            }
           if(mDefaultRetryPolicy != null) {
               // The timeout tag is added only for a positive timeout; otherwise whatever default
               // OkhttpUtils applies is used.
               if(mDefaultRetryPolicy.getCurrentTimeout() > 0) {
                   builder.tag(OkhttpUtils.TagTimeout.class,new OkhttpUtils.TagTimeout(mDefaultRetryPolicy.getCurrentTimeout()));
               }
               // Reads the retry count from the policy's private mMaxNumRetries field by
               // reflection and keeps 1 if that read fails. For example, a policy with 2 retries
               // and multiplier 1.5 gives TagRetry(2, 1.5), while a count of 0 adds no retry tag.
               Integer maxNumRetries = 1;
               try {
                maxNumRetries = (Integer) ReflectUtils.reflect(mDefaultRetryPolicy).field("mMaxNumRetries").get();
               } catch (Throwable ignore) { }
               if(maxNumRetries != null && maxNumRetries > 0) {
                   builder.tag(OkhttpUtils.TagRetry.class, new OkhttpUtils.TagRetry(maxNumRetries, mDefaultRetryPolicy.getBackoffMultiplier()));
               }
           }
            OkhttpUtils.okHttpClient().newCall(builder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    OkhttpUtils.dealCallbackWhenException(errorListener, e);
                }
                @Override
                public void onResponse(Call call, okhttp3.Response response) throws IOException {
                    if(response.body() == null) {
                        // A missing body is reported as error code -1, without attempting to
                        // parse.
                        OkhttpUtils.dealCallbackWhenError(errorListener, -1, "response.body()为空");
                        return;
                    }
                    try {
                        if (isCustomResponse) {
                            // With customResponse the whole body is parsed as T, with no envelope
                            // and no code check.
                            parseResponse(listener, ByteString.copyFrom(response.body().bytes()));
                        } else {
                            NetProtobuf.Response rsp = NetProtobuf.Response.parseFrom(response.body().bytes());
                            if (LogUtils.isLogEnable()) {
                               // The data size is counted in whole units of 1000 bytes by integer
                               // division. For example, 7999 bytes gives 7 and is printed as JSON,
                               // while 8000 bytes gives 8 and only the size is logged.
                               int len = rsp.getData().size() / 1000;
                                if(len <= 7) {
                                    LogUtils.logi("lgsdk_NET_REQUEST", "NetResponse : " + JsonFormat.printToString(rsp) + ", url : " + mRequestUrl);
                                } else {
                                    //数据过长时不打印内容
                                    LogUtils.logi("lgsdk_NET_REQUEST", "NetResponse : 数据长度为：" + len + "KB，过长不打印");
                                }
                            }
                            // Code 0 means success, and only then is the envelope's data parsed as
                            // T. Any other code is passed with the envelope's message to the error
                            // listener.
                            if (rsp.getCode() == 0) {
                                parseResponse(listener, rsp.getData());
                            } else {
                                LogUtils.logi("lgsdk_NET_REQUEST", "NetResponse : 错误");
                                OkhttpUtils.dealCallbackWhenError(errorListener, rsp.getCode(), rsp.getMsg());
                            }
                        }
                    } catch (Throwable e) {
                        // Parse failures in either branch end up here. The listener itself runs
                        // later on the UI thread, so exceptions it throws are not caught here.
                        OkhttpUtils.dealCallbackWhenException(errorListener, e);
                    }
                }
            });
        } catch (Throwable e){
            // Failures before the call is enqueued go straight to mErrorListener, bypassing the
            // logging wrapper built earlier.
            OkhttpUtils.dealCallbackWhenException(mErrorListener, e);
        }
    }

    /**
     * With a null listener the reply is not parsed at all. The cast to T holds because the builder
     * comes from mT's own type.
     */
    private void parseResponse(Response.Listener<T> listener,ByteString replyData) throws InvalidProtocolBufferException {
        if(listener != null) {
            final Message m = mT.newBuilderForType().mergeFrom(replyData).build();
            ThreadUtils.runInUIThread(() -> listener.onResponse((T) m));
        }
    }

    @Override
    protected com.android.volley.Request<?> createRequest(String hearerStr, JSONObject v) {
        // The Volley path receives the raw mListener and mErrorListener, without the logging
        // wrappers from getCallbackListener.
        return new ProtobufNetRequest.ProtobufRequest<>(mMethod, mRequestUrl, hearerStr, mRequestProtobuf, mT, isCustomResponse, mListener, mErrorListener);
    }

    /** 封装的添加日志打印的监听器 */
    protected Pair<Response.Listener<T>, Response.ErrorListener> getCallbackListener(String hearerStr, JSONObject v) {
        // Captured when the wrappers are built, before the body is serialized and the call
        // enqueued, so the logged elapsed time includes that setup.
        final long startTime = SystemClock.elapsedRealtime();
        Response.Listener<T> listener = message -> {
            if (LogUtils.isLogEnable()) {
                LogUtils.logv("lgsdk_NET_REQUEST", "============================");
                LogUtils.logv("lgsdk_NET_REQUEST", "拿到结果，耗时 " + (SystemClock.elapsedRealtime() - startTime), 2);
                LogUtils.logv("lgsdk_NET_REQUEST", "Method:" + mMethod);
                LogUtils.logv("lgsdk_NET_REQUEST", "RequestUrl:" + mRequestUrl);
                LogUtils.logv("lgsdk_NET_REQUEST", "RequestData:" + (mRequestProtobuf != null ? JsonFormat.printToString(mRequestProtobuf) : ""));
                // Only whether a header exists is logged; its value is masked as "***".
                LogUtils.logv("lgsdk_NET_REQUEST", "hearerStr:" + (TextUtils.isEmpty(hearerStr) ? "" : "***"));
                // Matching is by simple class name, so any message class with one of these two
                // names is left unprinted.
                if(message != null && !message.getClass().getSimpleName().equals("AdAutoStrategyResponse")
                        && !message.getClass().getSimpleName().equals("AdAutoStrategyFileResponse")) { //防止自动策略Response过长导致打印卡死，默认忽略输出Log
                    LogUtils.logv("lgsdk_NET_REQUEST", "Response:" + JsonFormat.printToString(message));
                } else {
                    LogUtils.logv("lgsdk_NET_REQUEST", "Response: 防止自动策略Response过长导致打印卡死，默认忽略输出Log");
                }
                LogUtils.logv("lgsdk_NET_REQUEST", "============================");
            }
            if (mListener != null) {
                mListener.onResponse(message);
            }
        };
        Response.ErrorListener errorListener = error -> {
            if (LogUtils.isLogEnable()) {
                LogUtils.logv("lgsdk_NET_REQUEST", "============================");
                LogUtils.logv("lgsdk_NET_REQUEST", "拿到结果E，耗时 " + (SystemClock.elapsedRealtime() - startTime));
                LogUtils.logv("lgsdk_NET_REQUEST", "Method:" + mMethod);
                LogUtils.logv("lgsdk_NET_REQUEST", "RequestUrl:" + mRequestUrl);
                LogUtils.logv("lgsdk_NET_REQUEST", "RequestData:" + (mRequestProtobuf != null ? JsonFormat.printToString(mRequestProtobuf) : ""));
                LogUtils.logv("lgsdk_NET_REQUEST", "hearerStr:" + (TextUtils.isEmpty(hearerStr) ? "" : "***"));
                LogUtils.logv("lgsdk_NET_REQUEST", "Response:" + (error != null ? error.getMessage() : ""));
                LogUtils.logv("lgsdk_NET_REQUEST", "============================");
            }
            if (mErrorListener != null)
                mErrorListener.onErrorResponse(error);
        };
        if (LogUtils.isLogEnable()) {
            LogUtils.logv("lgsdk_NET_REQUEST", "============================",2);
            LogUtils.logv("lgsdk_NET_REQUEST", "发起请求okhttp",2);
            LogUtils.logv("lgsdk_NET_REQUEST", "Method:" + mMethod,2);
            LogUtils.logv("lgsdk_NET_REQUEST", "RequestUrl:" + mRequestUrl,2);
            // mRequestArray comes from the base class; when it is set, it is logged in place of
            // the protobuf body.
            if(mRequestArray != null) { //JsonArray 专门输出
                LogUtils.logv("lgsdk_NET_REQUEST", "RequestArray:" + mRequestArray.toString(),2);
            } else {
                LogUtils.logv("lgsdk_NET_REQUEST", "RequestData:" + (mRequestProtobuf != null ? JsonFormat.printToString(mRequestProtobuf) : ""),2);
            }
            LogUtils.logv("lgsdk_NET_REQUEST", "hearerStr:" + (TextUtils.isEmpty(hearerStr) ? "" : "***"),2);
            LogUtils.logv("lgsdk_NET_REQUEST", "============================",2);
        }
        return new Pair<>(listener,errorListener);
    }
    /**
     * The constructor is private, so instances come only from requestBuilder, which always sets
     * the response prototype mT.
     */
    public static class ProtobufBuilder<T extends Message> extends AbstractNetRequestBuilder<UniversalProtobufNetRequest<T>, T>{
        /** 扩展的网络请求Protobuf */
        private Message mRequestProtobuf;
        /** 扩展返回对象 */
        private T mT;
        /** 扩展的是自定义返回的Protobuf */
        private boolean isCustomResponse = false;
        /** 忽略鉴权头 */
        private boolean isIgnoreHeader;
        private ProtobufBuilder(Context context, RequestQueue requestQueue) {
            super(context, requestQueue);
        }

        /**
         * Accepts any Message type, since the request body is not tied to the response type T.
         */
        public <M extends Message> ProtobufBuilder<T> RequestProtobuf(M r) {
            mRequestProtobuf = r;
            return this;
        }

        /**
         * Marks the response body as a bare T rather than a NetProtobuf.Response envelope.
         */
        public ProtobufBuilder<T> customResponse() {
            isCustomResponse = true;
            return this;
        }

        private ProtobufBuilder<T> ResponseClass(T t) {
            mT = t;
            return this;
        }

        /** 本次请求忽略鉴权头 */
        public ProtobufBuilder<T> ignoreHeader() {
            isIgnoreHeader = true;
            return this;
        }

        @Override
        public UniversalProtobufNetRequest<T> build() {
            // An empty JSONObject stands in for missing JSON data. Only the URL is required, and
            // the request protobuf is not checked here.
            if (mRequestData == null) {
                mRequestData = new JSONObject();
            }
            if (mRequestUrl == null) {
                throw new IllegalArgumentException("Net request argument is null");
            }
            return new UniversalProtobufNetRequest<>(this);
        }
    }
}
