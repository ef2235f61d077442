/*
 * Sends the two phone-login requests, one asking for a verification code and one logging in with
 * it, as JSON POSTs built through UniversalJsonNetRequest. Each method passes its endpoint path to
 * the base class's getUrl, fills a body, attaches both listeners and calls request(), so results
 * arrive later through the listeners. getFunName and getHost are the BaseNetController overrides
 * that name the service and host.
 */
package com.liu.guang.sms.verify;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.net.BaseNetController;
import com.liu.guang.base.net.NetSeverUtils;
import com.liu.guang.base.net.UniversalJsonNetRequest;
import com.liu.guang.base.net.okhttp.OkHttpBaseNetRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsVerifyController extends BaseNetController {

    /**
     * Protected, so it is created from within this package, as SmsVerifyManager does for each
     * call.
     */
    protected SmsVerifyController(Context context) {
        super(context);
    }

    @Override
    protected String getFunName() {
        return "commerce_account_service";
    }

    @Override
    protected String getHost() {
        return NetSeverUtils.getHostCommerceNew();
    }

    /**
     * 获取验证码
     *
     */
    public void getSmsCode(String phone , Response.Listener<JSONObject> listener , Response.ErrorListener errorListener){
        String url = getUrl("/api/phoneAccount/sendCode");
        JSONObject json = new JSONObject();
        // The request uses a Volley DefaultRetryPolicy with a 15 s initial timeout, one retry and
        // backoff multiplier 1.
        try {
            // The phone number goes into mobileNum exactly as given; no format check happens here.
            json.put("mobileNum",phone);
            ((OkHttpBaseNetRequest) UniversalJsonNetRequest.requestBuilder(LGSdk.getApplication())
                    .Url(url)
                    .Json(json)
                    .Success(listener)
                    .Fail(errorListener)
                    .Method(Request.Method.POST)
                    .retryPolicy(new DefaultRetryPolicy(15000, 1, 1F))
                    .build())
                    .request();
        } catch (JSONException jsonException) {
            // A JSONException while filling the body is wrapped in a VolleyError so failures reach
            // the same listener; with no listener it is dropped.
            if(errorListener != null) {
                errorListener.onErrorResponse(new VolleyError(jsonException));
            }
        }

    }

    /**
     * 使用短信验证码登录
     *
     */
    public void loginWithSmsCode(String phone, String smsCode ,Response.Listener<JSONObject> listener,Response.ErrorListener errorListener){
        // Same POST shape and retry policy as getSmsCode, adding the entered code under the key
        // code.
        String url = getUrl("/api/phoneAccount/register");
        JSONObject json = new JSONObject();
        try {
            json.put("mobileNum",phone);
            json.put("code",smsCode);
            ((OkHttpBaseNetRequest) UniversalJsonNetRequest.requestBuilder(LGSdk.getApplication())
                    .Url(url)
                    .Json(json)
                    .Success(listener)
                    .Fail(errorListener)
                    .Method(Request.Method.POST)
                    .retryPolicy(new DefaultRetryPolicy(15000, 1, 1F))
                    .build())
                    .request();
        } catch (JSONException jsonException) {
            if(errorListener != null) {
                errorListener.onErrorResponse(new VolleyError(jsonException));
            }
        }
    }


}
