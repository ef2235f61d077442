/*
 * Sends two POST requests to the attribution service's risk API: one fetches the package-name
 * list, the other uploads one package name with optional task nodes. Both build their URL through
 * getUrl, which joins the shared SDK host, the service name from getFunName and a path. Both send
 * through the shared JSON request builder, cast to the OkHttp request type, and pass results
 * straight to the caller's listeners. Nothing is cached or retried here.
 */
package com.liu.guang.deviceActivate.controller;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.liu.guang.base.net.BaseNetController;
import com.liu.guang.base.net.NetSeverUtils;
import com.liu.guang.base.net.UniversalJsonNetRequest;
import com.liu.guang.base.net.okhttp.OkHttpBaseNetRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :网络请求控制器
 */

public class BlackPkgNetController extends BaseNetController {

    public BlackPkgNetController(Context context) {
        super(context);
    }

    @Override
    protected String getUrl(String path) {
        return NetSeverUtils.getUrl(NetSeverUtils.getHostSdkYingzhong(), getFunName(), path);
    }

    @Override
    protected String getFunName() {
        return "commerce_attribution_service";
    }

    public void requestBlackPkg(Response.Listener<String> listener,
                                Response.ErrorListener errItem) {
        // The body is an empty JSON object, and the success payload reaches the listener as its
        // string form, so the caller does its own parsing.
        String url = getUrl("/api/risk/listPkgNames");
        ((OkHttpBaseNetRequest) UniversalJsonNetRequest.requestBuilder(mContext)
                .Url(url)
                .Json(new JSONObject())
                .Success(data -> listener.onResponse(data.toString()))
                .Fail(errItem)
                .Method(Request.Method.POST)
                .build()).request();
    }

    /**
     * 风控管理：风险名单上传上传
     *
     * @param pkgName  上报包名
     * @param tastNode 任务节点
     */
    public void uploadPkg(String pkgName, List<String> tastNode, Response.Listener<JSONObject> listener, Response.ErrorListener errItem) {
        String url = getUrl("/api/risk/uploadPkgName");
        JSONObject object = new JSONObject();
        try {
            object.put("pkgName", pkgName);
            // Task nodes go out under pkgNameTest only when the list is non-null and non-empty;
            // for example, an empty list yields a body holding just pkgName.
            if (tastNode != null && tastNode.size() > 0) {
                JSONArray taskNodeArr = new JSONArray(tastNode);
                object.put("pkgNameTest", taskNodeArr);
            }
        } catch (JSONException e) {
            // A JSON failure is only printed, and the request is still sent with whatever fields
            // were set before it.
            e.printStackTrace();
        }
        ((OkHttpBaseNetRequest) UniversalJsonNetRequest.requestBuilder(mContext)
                .Url(url)
                .Json(object)
                .Method(Request.Method.POST)
                .Success(listener)
                .Fail(errItem)
                .build()).request();
    }
}
