/*
 * Builds POST requests to the account service and passes Volley-style success and failure
 * callbacks to the OkHttp-based request. Each URL joins the new commerce host, the service name
 * from getFunName and an endpoint path, all through getNewUrl. Each public method sends its
 * request at once and returns nothing; results arrive only through the callbacks.
 */
package com.liu.guang.user.controller;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.liu.guang.base.net.BaseNetController;
import com.liu.guang.base.net.NetSeverUtils;
import com.liu.guang.base.net.UniversalJsonNetRequest;
import com.liu.guang.base.net.okhttp.OkHttpBaseNetRequest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserBindNetController extends BaseNetController {

    private static final String UPDATE_FIELDS = "/api/account/updateFields";
    private static final String API_BIND = "/api/account/bindWeixin";
    private static final String API_QUERY_USER = "/api/account/getUserInfo";
    private static final String API_LOGIN2 = "/api/account/v1/login";
    private static final String API_LOGIN = "/api/account/login";

    /**
     * Protected, so only this package or subclasses can create it; UserBindManager does so.
     */
    protected UserBindNetController(Context context) {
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

    public void bindWx(String headImgUrl, String nickName, String openId, String unionId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A failed put is printed and the request is still sent with whatever fields were set.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("headImgUrl", headImgUrl);
            jsonObject.put("nickName", nickName);
            jsonObject.put("openId", openId);
            jsonObject.put("unionId", unionId);
        } catch (Exception e) { e.printStackTrace();
        }
        OkHttpBaseNetRequest mRequest = (OkHttpBaseNetRequest) requestBuilder()
                .Url(getNewUrl(API_BIND)).Json(jsonObject)
                .Success(listener).Fail(errorListener)
                .Method(Request.Method.POST)
                .build();
        mRequest.request();
    }

    public void queryUserInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Sends no body; the server identifies the user from the request itself.
        OkHttpBaseNetRequest mRequest = (OkHttpBaseNetRequest) requestBuilder().Url(getNewUrl(API_QUERY_USER)).Json(null).Success(listener).Fail(errorListener).Method(Request.Method.POST).build();
        mRequest.request();
    }

    public void login(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Uses UniversalJsonNetRequest's builder rather than the inherited requestBuilder, and
        // posts to the v1 login path.
        OkHttpBaseNetRequest mRequest = (OkHttpBaseNetRequest) UniversalJsonNetRequest.requestBuilder(mContext).
                Url(getNewUrl(API_LOGIN2)).Json(null)
                .Success(listener).Fail(errorListener)
                .Method(Request.Method.POST).build();
        mRequest.request();
    }

    public void updateUserFields(Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Each map entry becomes one {"key", "val"} object. Example: {"antiy_id": "x"} becomes
        // [{"key":"antiy_id","val":"x"}]. Element order follows the map's iteration order.
        JSONArray array = new JSONArray();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            JSONObject paramJsonItem = new JSONObject();
            try {
                paramJsonItem.put("key", entry.getKey());
                paramJsonItem.put("val", entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(paramJsonItem);
        }
        OkHttpBaseNetRequest request = (OkHttpBaseNetRequest) requestBuilder()
                .Url(getNewUrl(UPDATE_FIELDS)).JsonArray(array)
                .Success(listener).Fail(errorListener)
                .Method(Request.Method.POST)
                .build();
        request.request();
    }

}
