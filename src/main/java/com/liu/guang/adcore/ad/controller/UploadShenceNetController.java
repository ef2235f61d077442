/*
 * Network access for the scenead_shence_service function. sendPropData wraps the given properties
 * under a params key and posts them to the user-property upload path, passing the caller's
 * listeners through. doStatistics hands a key and object to StatCacheManager using the inherited
 * mContext.
 */
package com.liu.guang.adcore.ad.controller;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.liu.guang.base.net.BaseNetController;
import com.liu.guang.base.net.okhttp.OkHttpBaseNetRequest;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.framework.statistics.cache.StatCacheManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 神策数据的网络请求
 */
public class UploadShenceNetController extends BaseNetController {

    private final String TAG = "UploadShenceNetController";

    protected UploadShenceNetController(Context context) {
        super(context);
    }

    @Override
    protected String getFunName() {
        return "scenead_shence_service";
    }

    protected void sendPropData(JSONObject jsonObject, Response.Listener<JSONObject> pListener,
                                Response.ErrorListener pErrorListener) {

        String url = getHostXmsensors("/api/common/uploadShenceUserProperty");

        try {
            JSONObject request = new JSONObject();
            request.put("params", jsonObject);

            // No retry policy is set on this request, so it uses whatever the builder applies by
            // default.
            OkHttpBaseNetRequest okHttpPost = (OkHttpBaseNetRequest) requestBuilder()
                    .Url(url)
                    .Json(request)
                    .Success(pListener)
                    .Fail(pErrorListener)
                    .Method(Request.Method.POST)
                    .build();
            okHttpPost.request();
        } catch (JSONException e) {
            // A JSONException is only logged, so neither listener is told about it.
            LogUtils.loge(TAG, e);
            e.printStackTrace();
        }
    }

    public void doStatistics(String key, JSONObject jsonObject) {
        StatCacheManager.getInstance(mContext).doStatistics(key, jsonObject);
    }
}
