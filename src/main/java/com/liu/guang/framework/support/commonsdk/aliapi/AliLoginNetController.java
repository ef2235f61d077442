package com.liu.guang.framework.support.commonsdk.aliapi;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.liu.guang.base.net.BaseNetController;
import com.liu.guang.base.net.NetSeverUtils;
import com.liu.guang.base.net.okhttp.OkHttpBaseNetRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Alipay account endpoints of AliSdkProvider, on the commerce host like the other account calls.
 */
public class AliLoginNetController extends BaseNetController {

    private static final String API_LOGIN_SIGN = "/api/alipay/getLoginSign";
    private static final String API_AUTH_INFO = "/api/alipay/getAuthInfo";
    private static final String API_BIND_ALI = "/api/account/bindAlipay";
    private static final String API_PAY_RESULT = "/api/alipay/uploadPayResult";

    public AliLoginNetController(Context context) {
        super(context);
    }

    @Override
    protected String getNewUrl(String path) {
        return NetSeverUtils.getUrl(NetSeverUtils.getHostCommerceNew(), getFunName(), path);
    }

    @Override
    protected String getFunName() {
        return "commerce_account_service";
    }

    public void getAiLoginSign(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post(API_LOGIN_SIGN, null, listener, errorListener);
    }

    public void getAuthInfo(String appId, String authCode, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", appId);
            jsonObject.put("authCode", authCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(API_AUTH_INFO, jsonObject, listener, errorListener);
    }

    public void bindAli(String openId, String aliUserId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("openId", openId);
            jsonObject.put("userId", aliUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(API_BIND_ALI, jsonObject, listener, errorListener);
    }

    public void uploadAlipayResult(String payResult, String orderId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("payResult", payResult);
            jsonObject.put("orderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(API_PAY_RESULT, jsonObject, null, null);
    }

    private void post(String path, JSONObject json, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        OkHttpBaseNetRequest request = (OkHttpBaseNetRequest) requestBuilder()
                .Url(getNewUrl(path)).Json(json)
                .Success(listener).Fail(errorListener)
                .Method(Request.Method.POST)
                .build();
        request.request();
    }
}
