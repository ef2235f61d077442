/*
 * Builds Volley requests whose JSON body is passed through Transform.encryptAesBody and whose
 * header string is sent as the Authorization header. The response goes through optional decryption
 * and envelope unwrapping before the caller's listener sees it. createRequest wraps the caller's
 * listeners in logging listeners and hands them to SecurityJsonObjectRequest, which works on
 * strings. parseNetworkResponse decrypts on a Volley worker thread. deliverResponse checks the
 * envelope's "code" on a background executor. The unwrapped "data" text is then parsed into a
 * JSONObject on another background task, and the listener runs on the UI thread. SecurityBuilder
 * supplies an empty body when none was set and rejects a missing URL.
 */
package com.liu.guang.base.net;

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
import com.android.volley.toolbox.JsonRequest;
import com.liu.guang.base.utils.log.LogUtils;
import com.chad.library.b.CommonCachedExecutors;
import com.liu.guang.base.utils.thread.ThreadUtils;
import cn.obsadex.internal.enc.Transform;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SecurityNetRequest extends AbstractNetRequest<SecurityNetRequest, JSONObject> {

    protected SecurityNetRequest(AbstractNetRequestBuilder<SecurityNetRequest, JSONObject> builder) {
        super(builder);
        // Passed into every SecurityJsonObjectRequest built by createRequest, where it is compared
        // with the envelope's code field.
        this.mSuccessCode = 0; //成功状态为0
    }

    /**
     * The builder is bound to the request queue NetWorker provides for this context.
     */
    public static AbstractNetRequestBuilder<SecurityNetRequest, JSONObject> requestBuilder(Context context) {
        return new SecurityBuilder(context, NetWorker.getRequestQueue(context));
    }

    @Override
    protected Request<?> createRequest(String headerStr, JSONObject pram) {
        // Only logs and forwards; the response it receives is the already unwrapped "data" object,
        // not the full envelope.
        Response.Listener<JSONObject> paraListener = response -> {
            if (LogUtils.isLogEnable()) {
                LogUtils.logv("lgsdk_NET_REQUEST", "============================");
                LogUtils.logv("lgsdk_NET_REQUEST", "拿到结果");
                LogUtils.logv("lgsdk_NET_REQUEST", "Method:" + mMethod);
                LogUtils.logv("lgsdk_NET_REQUEST", "RequestUrl:" + mRequestUrl);
                LogUtils.logv("lgsdk_NET_REQUEST", "RequestData:" + (mRequestData != null ? mRequestData.toString() : ""));
                LogUtils.logv("lgsdk_NET_REQUEST", "hearerStr:" + headerStr);
                LogUtils.logv("lgsdk_NET_REQUEST", "Response:" + (response != null ? response.toString() : ""));
                LogUtils.logv("lgsdk_NET_REQUEST", "============================");
            }
            if (mListener != null) {
                mListener.onResponse(response);
            }
        };
        Response.ErrorListener paraErrorListener = error -> {
            if (LogUtils.isLogEnable()) {
                LogUtils.logv("lgsdk_NET_REQUEST", "============================");
                LogUtils.logv("lgsdk_NET_REQUEST", "拿到结果");
                LogUtils.logv("lgsdk_NET_REQUEST", "Method:" + mMethod);
                LogUtils.logv("lgsdk_NET_REQUEST", "RequestUrl:" + mRequestUrl);
                LogUtils.logv("lgsdk_NET_REQUEST", "RequestData:" + (mRequestData != null ? mRequestData.toString() : ""));
                LogUtils.logv("lgsdk_NET_REQUEST", "hearerStr:" + headerStr);
                LogUtils.logv("lgsdk_NET_REQUEST", "Response:" + (error != null ? error.getMessage() : ""));
                LogUtils.logv("lgsdk_NET_REQUEST", "============================");
            }
            if (mErrorListener != null) {
                mErrorListener.onErrorResponse(error);
            }
        };

        SecurityJsonObjectRequest securityJsonObjectRequest = new SecurityJsonObjectRequest(
                mMethod, mRequestUrl, pram, headerStr, needDecryptResponse, paraListener, paraErrorListener, mSuccessCode);
        // Without a caller-supplied policy, the request uses a 10000 ms initial timeout, one retry
        // and a backoff multiplier of 1.0.
        if (mDefaultRetryPolicy != null) {
            securityJsonObjectRequest.setRetryPolicy(mDefaultRetryPolicy);
        } else {
            securityJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0F));
        }

        if (LogUtils.isLogEnable()) {
            LogUtils.logv("lgsdk_NET_REQUEST", "============================");
            LogUtils.logv("lgsdk_NET_REQUEST", "发起请求");
            LogUtils.logv("lgsdk_NET_REQUEST", "Method:" + mMethod);
            LogUtils.logv("lgsdk_NET_REQUEST", "RequestUrl:" + mRequestUrl);
            // The array is only logged here; the request itself is built from pram.
            if (mRequestArray != null) {
                LogUtils.logv("lgsdk_NET_REQUEST", "RequestArray:" + mRequestArray.toString());
            } else {
                LogUtils.logv("lgsdk_NET_REQUEST", "RequestData:" + (mRequestData != null ? mRequestData.toString() : ""));
            }
            LogUtils.logv("lgsdk_NET_REQUEST", "hearerStr:" + headerStr);
            LogUtils.logv("lgsdk_NET_REQUEST", "============================");
        }
        return securityJsonObjectRequest;
    }

    /**
     * Typed on String so decryption, envelope checking and JSON parsing can each run at a
     * different stage, while the public listener still receives a JSONObject.
     */
    private static class SecurityJsonObjectRequest extends JsonRequest<String> {

        public static final int STATUS_SUCCESS = 0;
        private String mHeaderStr;
        private boolean needDecryptResponse;
        private int mSuccessCode = STATUS_SUCCESS;

        public SecurityJsonObjectRequest(int method, String url, JSONObject requestParam, String mHeaderStr,
                                         boolean needDecryptResponse,
                                         Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,
                                         int mSuccessCode) {
            // The lambda given to Volley as the listener receives the unwrapped "data" text from
            // deliverResponse and parses it off the UI thread. A JSONException goes to
            // errorListener; otherwise the parsed object goes to listener, both on the UI thread.
            super(method, url, Transform.encryptAesBody(requestParam.toString()), body -> {
                        CommonCachedExecutors.runInThread(() -> {
                            JSONObject jb = null;
                            JSONException jsonException = null;
                            try {
                                jb = new JSONObject(body);
                            } catch (JSONException e) {
                                jsonException = e;
                            }
                            JSONException finalJsonException = jsonException;
                            JSONObject finalJb = jb;
                            ThreadUtils.runInUIThread(() -> {
                                if (finalJsonException != null && errorListener != null) {
                                    errorListener.onErrorResponse(new VolleyError(finalJsonException));
                                } else if (listener != null && finalJb != null) {
                                    listener.onResponse(finalJb);
                                }
                            });
                        });
                    },
                    errorListener);
            this.needDecryptResponse = needDecryptResponse;
            if (LogUtils.isLogEnable()) {
                // encryptAesBody is called again on the same text here only to log the ciphertext.
                LogUtils.logv("lgsdk_NET_REQUEST", "requestBody:" + Transform.encryptAesBody(requestParam.toString()));
            }
            this.mSuccessCode = mSuccessCode;
            this.mHeaderStr = mHeaderStr;
            //header 中带 signatureD 时去掉 deviceId
            try {
                JSONObject obj = new JSONObject(mHeaderStr);
                if (obj.has("signatureD")) {
                    obj.remove("deviceId");
                    this.mHeaderStr = obj.toString();
                }
            } catch (JSONException ignored) {
            }
        }

        @Override
        public String getBodyContentType() {
            return "application/json;charset=UTF-8";
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            try {
                String jsonString;
                // A null result for a non-empty body falls back to the raw bytes, so unencrypted
                // responses still parse; the bytes are decoded with the platform default charset.
                if (needDecryptResponse) {
                    jsonString =
                            Transform.decryptAesBody(new String(response.data));
                    if (response.data.length > 0 && (jsonString == null)) {
                        //解密失败，回退到非加密状态
                        jsonString = new String(response.data);
                    }
                } else {
                    jsonString = new String(response.data);
                }
                // Any exception from decryption or decoding becomes a ParseError, which Volley
                // routes to the error listener.
                return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
            } catch (Exception e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {

            // When a header string exists, the returned map holds only Authorization; otherwise
            // the superclass headers are used.
            if (!TextUtils.isEmpty(mHeaderStr)) {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", mHeaderStr);
                return headers;
            }

            return super.getHeaders();
        }

        /**
         * A null string skips envelope checks and delivers "{}". Otherwise
         * {"code":0,"data":{"a":1}} with success code 0 delivers the text {"a":1}, while
         * {"code":5,"msg":"x"} delivers an LGServerError with code 5 and message "x". A missing
         * code reads as 0 through optInt.
         */
        @Override
        protected void deliverResponse(String response) {
            LogUtils.logi("lgsdk_NET_REQUEST", "NetResponse : " + response + ", url : "
                    + getUrl());
            if (response == null) {
                super.deliverResponse("{}");
                return;
            }

            CommonCachedExecutors.runInThread(() -> {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if (code == mSuccessCode) {
                        String data = jsonObject.optString("data");
                        ThreadUtils.runInUIThread(() -> {
                            // optString yields "" for a missing field and "null" for a JSON null;
                            // both, like an empty string, become "{}" so the listener always gets
                            // an object.
                            if (data == null
                                    || "null".equals(data)
                                    || "".equals(data)) {
                                // 预先处理null值
                                SecurityJsonObjectRequest.super
                                        .deliverResponse("{}");
                            } else {
                                SecurityJsonObjectRequest.super
                                        .deliverResponse(data);
                            }
                        });
                    } else {
                        String message = jsonObject.optString("msg");
                        LGServerError error = new LGServerError();
                        error.setErrorCode(code);
                        error.setMessage(message);
                        ThreadUtils.runInUIThread(() -> deliverError(error));
                    }
                } catch (Exception e) {
                    if (LogUtils.isLogEnable()) {
                        e.printStackTrace();
                    }
                    ThreadUtils.runInUIThread(() -> {
                        VolleyError error = new ParseError(e);
                        error.setStackTrace(e.getStackTrace());
                        deliverError(error);
                    });
                }
            });
        }
    }

    private static class SecurityBuilder extends AbstractNetRequestBuilder<SecurityNetRequest, JSONObject> {

        protected SecurityBuilder(Context context, RequestQueue queue) {
            super(context, queue);
        }

        @Override
        public SecurityNetRequest build() {
            // An empty object gives createRequest something to serialize and encrypt when the
            // caller set no body.
            if (mRequestData == null) {
                mRequestData = new JSONObject();
            }
            if (mRequestUrl == null) {
                throw new IllegalArgumentException("Net request argument is null");
            }

            SecurityNetRequest request = new SecurityNetRequest(this);
            return request;
        }

    }
}
