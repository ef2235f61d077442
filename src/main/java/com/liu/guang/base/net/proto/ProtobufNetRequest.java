/*
 * Sends protobuf messages through Volley and hands back parsed protobuf results. requestBuilder
 * takes the shared queue and a prototype of the expected response type, and the builder collects
 * the request message and the customResponse flag. The createRequest override wraps everything in
 * a ProtobufRequest whose body is the serialized request message. On delivery it either parses the
 * whole body as the response type or unwraps a NetProtobuf.Response envelope, where code 0 means
 * success and data holds the payload. Results and errors pass through logging listeners before
 * reaching mListener and mErrorListener.
 */
package com.liu.guang.base.net.proto;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageLite;
import com.googlecode.protobuf.format.JsonFormat;
import com.liu.guang.base.net.AbstractNetRequest;
import com.liu.guang.base.net.LGServerError;
import com.liu.guang.base.net.NetWorker;
import com.liu.guang.base.net.proto.bean.NetProtobuf;
import com.liu.guang.base.utils.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProtobufNetRequest<T extends Message> extends AbstractNetRequest<ProtobufNetRequest<T>, T> {

    /**
     * This prototype is used only through newBuilderForType for parsing; its own field values
     * never reach the result.
     */
    private final T mT;
    /**
     * Serialized as the HTTP body; when it is null, the request is sent with no body.
     */
    private final Message mRequestProtobuf;

    /**
     * 是否直接解析响应体（不经过 NetProtobuf.Response 包装）
     */
    private boolean isCustomResponse;

    /**
     * Protobuf 结构请求 Builder
     */
    public static <T extends Message> ProtobufBuilder<T> requestBuilder(Context context, T t) {
        // The queue comes from NetWorker for this context, and the request is built against it.
        RequestQueue queue = NetWorker.getRequestQueue(context);
        // ResponseClass is private, so this factory is the only way outside code can set the
        // response prototype.
        return new ProtobufBuilder<T>(context, queue).ResponseClass(t);
    }


    protected ProtobufNetRequest(ProtobufBuilder<T> builder) {
        super(builder);
        this.mRequestProtobuf = builder.mRequestProtobuf;
        this.mT = builder.mT;
        this.isCustomResponse = builder.isCustomResponse;
        // Uses the same constant that ProtobufRequest compares against the envelope code.
        mSuccessCode = ProtobufRequest.STATUS_SUCCESS;
    }

    @Override
    protected Request<?> createRequest(final String headerStr, final JSONObject requestData) {
        Response.Listener<T> okListener = new Response.Listener<T>() {
            public void onResponse(T response) {
                if (LogUtils.isLogEnable()) {
                    LogUtils.logv("lgsdk_NET_REQUEST", "============================");
                    LogUtils.logv("lgsdk_NET_REQUEST", "拿到结果");
                    LogUtils.logv("lgsdk_NET_REQUEST", "Method:" + mMethod);
                    LogUtils.logv("lgsdk_NET_REQUEST", "RequestUrl:" + mRequestUrl);
                    LogUtils.logv("lgsdk_NET_REQUEST", "RequestData:" + (mRequestProtobuf != null
                            ? JsonFormat.printToString(mRequestProtobuf)
                            : ""));
                    LogUtils.logv("lgsdk_NET_REQUEST", "hearerStr:" + headerStr);
                    // Both a null response and the two named strategy response classes skip JSON
                    // printing; only the simple class name is compared.
                    if (response == null || (response.getClass().getSimpleName().equals("AdAutoStrategyResponse") || response.getClass().getSimpleName().equals("AdAutoStrategyFileResponse"))) { //防止过长的自动策略Response打印卡死
                        LogUtils.logv("lgsdk_NET_REQUEST", "Response: 防止自动策略Response过长导致打印卡死，默认忽略输出Log");
                    } else {
                        LogUtils.logv("lgsdk_NET_REQUEST", "Response:" + (response != null ? JsonFormat.printToString(response) : ""));
                    }
                    LogUtils.logv("lgsdk_NET_REQUEST", "============================");
                }
                // When no listener is set, the response is logged and then dropped.
                if (mListener != null) {
                    mListener.onResponse(response);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (LogUtils.isLogEnable()) {
                    LogUtils.logv("lgsdk_NET_REQUEST", "============================");
                    LogUtils.logv("lgsdk_NET_REQUEST", "拿到结果E");
                    LogUtils.logv("lgsdk_NET_REQUEST", "Method:" + mMethod);
                    LogUtils.logv("lgsdk_NET_REQUEST", "RequestUrl:" + mRequestUrl);
                    LogUtils.logv("lgsdk_NET_REQUEST", "RequestData:" + (mRequestProtobuf != null ? JsonFormat.printToString(mRequestProtobuf) : ""));
                    LogUtils.logv("lgsdk_NET_REQUEST", "hearerStr:" + headerStr);
                    LogUtils.logv("lgsdk_NET_REQUEST", "Response:" + (error != null ? error.getMessage() : ""));
                    LogUtils.logv("lgsdk_NET_REQUEST", "============================");
                }
                if (mErrorListener != null) {
                    mErrorListener.onErrorResponse(error);
                }
            }
        };

        // 构建请求
        ProtobufRequest volleyRequest = new ProtobufRequest<>(mMethod, mRequestUrl, headerStr, mRequestProtobuf, mT, isCustomResponse, okListener, errorListener);
        // A policy supplied through the builder replaces the default of a 10 s timeout and one
        // retry.
        if (mDefaultRetryPolicy != null) {
            volleyRequest.setRetryPolicy(mDefaultRetryPolicy);
        } else {
            volleyRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10 * 1000,//默认超时时间10秒  Default socket timeout in milliseconds
                    1,//默认重试次数 Default number of retries
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));//默认重试乘数 Default backoff multiplier
        }
        if (LogUtils.isLogEnable()) {
            LogUtils.logv("lgsdk_NET_REQUEST", "============================");
            LogUtils.logv("lgsdk_NET_REQUEST", "发起请求");
            LogUtils.logv("lgsdk_NET_REQUEST", "Method:" + mMethod);
            LogUtils.logv("lgsdk_NET_REQUEST", "RequestUrl:" + mRequestUrl);
            // When mRequestArray is set, it is logged in place of the protobuf request data.
            if (mRequestArray != null) {
                LogUtils.logv("lgsdk_NET_REQUEST", "RequestArray:" + mRequestArray.toString());
            } else {
                LogUtils.logv("lgsdk_NET_REQUEST", "RequestData:" + (mRequestProtobuf != null ? JsonFormat.printToString(mRequestProtobuf) : ""));
            }
            LogUtils.logv("lgsdk_NET_REQUEST", "hearerStr:" + headerStr);
            LogUtils.logv("lgsdk_NET_REQUEST", "============================");
        }
        return volleyRequest;
    }

    /**
     * Volley gets the raw bytes from parseNetworkResponse, and all protobuf parsing is deferred to
     * deliverResponse, so envelope and payload errors surface there as deliverError calls.
     */
    public static class ProtobufRequest<T extends Message> extends Request<byte[]> {

        /**
         * Envelope code that counts as success; any other code is reported as an LGServerError.
         */
        public static final int STATUS_SUCCESS = 0;
        private final MessageLite mRequestProtobuf;
        private final Response.Listener<T> mSuccessListener;
        private final String mHeaderStr;
        private final Object mLock = new Object();

        private final T mT;

        private final boolean isCustomResponse;

        public ProtobufRequest(int method, String url, String headerStr, MessageLite requestProtobuf, T t, boolean isCustomResponse, Response.Listener<T> listener, Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            mHeaderStr = headerStr;
            mRequestProtobuf = requestProtobuf;
            mSuccessListener = listener;
            mT = t;
            this.isCustomResponse = isCustomResponse;
        }

        @Override
        public String getBodyContentType() {
            return "application/x-protobuf;charset=UTF-8";
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // The Authorization header is sent only when headerStr is non-empty; otherwise
            // Volley's default headers are used.
            if (!TextUtils.isEmpty(mHeaderStr)) {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", mHeaderStr);
                return headers;
            }
            return super.getHeaders();
        }

        @Override
        public byte[] getBody() {
            if (mRequestProtobuf != null) {
                return mRequestProtobuf.toByteArray();
            }
            return null;
        }

        /**
         * 返回原始 byte[] 数据，在 deliverResponse 中再解析为具体类型
         *
         * @param response response数据
         * @return 成功返回包含原始数据的 Response<byte[]>，失败返回带 ParseError 的 Response
         */
        @Override
        protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
            try {
                // The bytes pass through unchanged, and only the cache headers are parsed at this
                // stage.
                return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
            } catch (Exception e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(byte[] buffer) {
            try {
                // In custom mode the whole body is parsed directly as T, with no envelope.
                if (isCustomResponse) {
                    parseResponse(ByteString.copyFrom(buffer));
                } else {
                    NetProtobuf.Response response = NetProtobuf.Response.parseFrom(buffer);
                    if (LogUtils.isLogEnable()) {
                        // Integer division by 1000: a 7999-byte payload gives 7 and is printed,
                        // while 8000 bytes gives 8 and is skipped.
                        int length = response.getData().size() / 1000;
                        if (length <= 7) {
                            LogUtils.logi("lgsdk_NET_REQUEST", "NetResponse : " + JsonFormat.printToString(response) + ", url : " + getUrl());
                        } else {
                            LogUtils.logi("lgsdk_NET_REQUEST", "NetResponse : " + "数据长度为：" + length + "KB，过长不打印");
                        }
                    }
                    // A non-zero envelope code goes to the error listener along with the server's
                    // message.
                    if (response.getCode() == STATUS_SUCCESS) {
                        parseResponse(response.getData());
                    } else {
                        LGServerError error = new LGServerError();
                        error.setErrorCode(response.getCode());
                        error.setMessage(response.getMsg());
                        deliverError(error);
                    }
                }
            } catch (Throwable e) {
                if (LogUtils.isLogEnable()) {
                    e.printStackTrace();
                }
                VolleyError error = new ParseError(e);
                error.setStackTrace(e.getStackTrace());
                deliverError(error);
            }
        }

        /**
         * Builds a fresh message of the prototype's type from the bytes. A malformed payload
         * throws, and the catch in deliverResponse turns that into a ParseError.
         */
        private void parseResponse(ByteString byteString) throws InvalidProtocolBufferException {
            if (mSuccessListener != null) {
                Response.Listener<T> temp;
                synchronized (mLock) {
                    temp = mSuccessListener;
                }
                temp.onResponse((T) mT.newBuilderForType().mergeFrom(byteString).build());
            }
        }

    }

    public static class ProtobufBuilder<T extends Message> extends AbstractNetRequest.AbstractNetRequestBuilder<ProtobufNetRequest<T>, T> {

        private Message mRequestProtobuf;

        private T mT;

        private boolean isCustomResponse = false;

        private ProtobufBuilder(Context context, RequestQueue queue) {
            super(context, queue);
        }

        /**
         * Stores the message that getBody later serializes; any Message type is accepted,
         * independent of T.
         */
        public <M extends Message> ProtobufBuilder<T> RequestProtobuf(M requestProtobuf) {
            this.mRequestProtobuf = requestProtobuf;
            return this;
        }

        /**
         * Switches parsing to the raw-body path, skipping the NetProtobuf.Response envelope.
         */
        public ProtobufBuilder<T> customResponse() {
            isCustomResponse = true;
            return this;
        }

        private ProtobufBuilder<T> ResponseClass(T t) {
            this.mT = t;
            return this;
        }

        @Override
        public ProtobufNetRequest<T> build() {
            // An empty JSON object is filled in so that mRequestData is never null after build,
            // even though the body itself is protobuf.
            if (mRequestData == null) {
                mRequestData = new JSONObject();
            }
            // A URL is required; without one, build throws IllegalArgumentException and no request
            // is created.
            if (mRequestUrl == null) {
                throw new IllegalArgumentException("Net request argument is null");
            }
            return new ProtobufNetRequest<>(this);
        }

    }

}
