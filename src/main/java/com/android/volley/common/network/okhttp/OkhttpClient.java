/*
 * Sends a JSON request and decodes the JSON envelope reply into the caller's type. execute builds
 * the request with the base helpers and enqueues it, and onResponse calls parseResponse.
 * parseResponse checks the "success" flag and passes successful envelopes to handleResponse.
 * handleResponse extracts "data", running it through Transform.aDe1 first when "ciphertext" is
 * true, then parses it with fastjson into the list or raw type taken from the IResponse. Callbacks
 * reach the IResponse on the UI thread, and subclasses override handleResponse or buildMethod to
 * change decoding or the request body.
 */
package com.android.volley.common.network.okhttp;

import cn.obsadex.internal.enc.Transform;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.android.volley.common.network.core.ResponseBean;
import com.android.volley.common.network.request.IRequestHandler;
import com.android.volley.common.network.request.Request;
import com.android.volley.common.network.response.IResponse;
import com.belrovex.ss.tools.ThreadUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 标准网络请求功能封装
 **/
public class OkhttpClient extends BaseOkhttpClient {

    @Override
    public <T> IRequestHandler execute(Request request, IResponse<T> iResponse) {

        final String url = buildUrl(request.getUrl());
        okhttp3.Request.Builder rb = new okhttp3.Request.Builder().url(url);
        buildMethod(rb, request);
        buildHeaders(rb, request);

        client.newCall(rb.build())
            .enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    responseFailure(iResponse, -1, e.getMessage());
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) throws IOException {
                    try {
                        parseResponse(iResponse, response);
                    } catch (JSONException | org.json.JSONException e) {
                        e.printStackTrace();
                        responseFailure(iResponse, -1, "解析回调内容错误");
                    }
                }
            });

        return this;
    }

    protected <T> void responseSuccess(IResponse<T> iResponse, ResponseBean<T> responseBean) {
        ThreadUtils.runInUiThread(() -> {
            if (iResponse != null) {
                iResponse.onSuccess(responseBean.data);
            }
        });
    }

    protected <T> void responseFailure(IResponse<T> iResponse, int errorCode, String errorMsg) {
        ThreadUtils.runInUiThread(() -> {
            if (iResponse != null) {
                iResponse.onFailure(String.valueOf(errorCode), errorMsg);
            }
        });
    }

    /**
     * 解析返回内容并回调
     */
    protected <T> void parseResponse(IResponse<T> iResponse, okhttp3.Response response) throws IOException, org.json.JSONException {
        // The body is read fully into a string, so a non-JSON reply throws org.json.JSONException
        // and lands in the catch in execute.
        JSONObject responseJson = new JSONObject(response.body().string());
        // A missing or non-boolean "success" counts as false. The failure callback then gets
        // errorCode 0 and msg "" if those keys are absent too.
        boolean success = responseJson.optBoolean("success");

        if (success) {
            handleResponse(iResponse, responseJson);
        } else {
            responseFailure(iResponse, responseJson.optInt("errorCode"), responseJson.optString("msg"));
        }
    }

    /**
     * 处理返回内容并回调 {code, msg, data}
     */
    protected <T> void handleResponse(IResponse<T> iResponse, JSONObject responseJson) throws org.json.JSONException {
        ResponseBean<T> result = new ResponseBean<T>();
        result.code = responseJson.optInt("code");
        result.msg = responseJson.optString("msg");

        String temJsonStr = null;
        boolean isList = false;
        // For the decrypted text a list is recognised only by a leading "[" and trailing "]". For
        // plain data the JSONArray type decides.
        if (responseJson.optBoolean("ciphertext", false)) {
            if (responseJson.has("data")) {
                // 已加密
                String data = responseJson.optString("data");
                temJsonStr = Transform.aDe1(data);
                isList = (temJsonStr != null) ? (temJsonStr.startsWith("[") && temJsonStr.endsWith("]")) : false;
            }

        } else {
            // 未加密
            Object temData = responseJson.opt("data"); // 不存在时不取默认值
            // An absent key gives null, and a JSON null prints as "null". Both leave data null,
            // yet success is still reported, with null data.
            if (temData != null && !"null".equals(temData.toString())) {
                temJsonStr = temData.toString();
                isList = (temData instanceof JSONArray);
            }
        }

        Object jsonObj = null;
        if (temJsonStr != null) {
            try {
                jsonObj = JSON.parseObject(temJsonStr, (isList ? getListType(iResponse) : getRawType(iResponse)));
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure reports -1 and returns, so responseSuccess is not called for
                // this reply.
                responseFailure(iResponse, -1, "解析回调内容错误");
                return;
            }
        }

        result.data = (T) jsonObj;
        responseSuccess(iResponse, result);
    }

    @Override
    public void cancel(String tag) {

    }

    @Override
    public void cancelAll() {

    }
}
