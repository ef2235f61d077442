/*
 * Sends the POST requests that fetch global SDK configuration and blocked-keyword configuration.
 * Every endpoint path goes through getNewUrl, which joins it with the third host and the function
 * name from getFunName. The JSON variant sends group-package support and the user's operation
 * count, and merges in the global group parameters when any exist. The protobuf variant builds the
 * same fields on a shared executor thread and converts the response into a GlobalConfigBean before
 * the listener sees it. All three requests use a 10-second initial timeout with one retry.
 */
package com.liu.guang.adcore.ad.controller;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.liu.guang.adcore.ad.data.pb.GlobalConfigBeanPb;
import com.liu.guang.adcore.ad.loader.config.GlobalConfigBean;
import com.liu.guang.adcore.ad.loader.user.UserManagement;
import com.liu.guang.adcore.core.LGAdHolder;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.net.BaseNetController;
import com.liu.guang.base.net.NetSeverUtils;
import com.liu.guang.base.net.UniversalJsonNetRequest;
import com.liu.guang.base.net.UniversalProtobufNetRequest;
import com.chad.library.b.CommonCachedExecutors;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalConfigNetController extends BaseNetController {

    private static final String TAG = "AdNetController";

    public GlobalConfigNetController(Context app) {
        super(app);
    }

    @Override
    protected String getFunName() {
        // The function name is placed between the host and the endpoint path by getNewUrl, so all
        // three endpoints of this controller share it.
        return "commerce_adp_assist_service";
    }

    @Override
    protected String getNewUrl(String aPath) {
        return NetSeverUtils.getUrl(NetSeverUtils.getHost3(), getFunName(), aPath);
    }

    /**
     * 拉取全局配置参数
     */
    public void fetchConfigGlobalConfig(Response.Listener<JSONObject> listener, Response.ErrorListener error) {

        String url = getNewUrl("/api/ad/config/v2/combineGlobalConfig");

        JSONObject object = null;
        // If any put throws, the JSONException is swallowed and the request still goes out with
        // only the fields added before the failure.
        try {
            object = new JSONObject();
            object.put("supportGroupPackages", LGSdk.getParams().isSupportGroupPackages());
            object.put("operationCount", UserManagement.getInstance().currentOperationCount());
            // Custom group parameters are merged into the body only when global parameters have
            // been set, so the body otherwise carries just the two fields above.
            if (LGAdHolder.AdWorkerHelper.hasGlobalParams()) {
                LGAdHolder.AdWorkerHelper.mergeInPBRequest(object);
            }
        } catch (JSONException e) {
        }

        // Under Volley's DefaultRetryPolicy, a backoff multiplier of 1 doubles the timeout on the
        // single retry: 10,000 ms first, then 20,000 ms.
        UniversalJsonNetRequest.requestBuilder(LGSdk.getApplication())
                .Url(url).Json(object)
                .Success(listener)
                .Fail(error).Method(Request.Method.POST)
                .retryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1))
                .build().request();
    }

    /**
     * 拉取全局配置参数 - 使用protobuf数据结构
     */
    public void fetchConfigGlobalConfigPb(Response.Listener<GlobalConfigBean> listener, Response.ErrorListener error) {
        // 使用通用公用线程池来处理
        CommonCachedExecutors.runInThread(() -> {
            String url = getNewUrl("/api/pb/globalConfig");

            // The cast to int keeps only the low 32 bits of the operation count, because the
            // protobuf field takes an int.
            GlobalConfigBeanPb.Req.Builder reqBuild = GlobalConfigBeanPb.Req.newBuilder()
                    .setOperationCount((int) UserManagement.getInstance().currentOperationCount())
                    .setSupportGroupPackages(LGSdk.getParams().isSupportGroupPackages());

            if (LGAdHolder.AdWorkerHelper.hasGlobalParams()) {
                // This is the protobuf counterpart of the JSON merge above: the global group
                // parameters become entries in the request's custom tag map.
                reqBuild.putAllCustomTagMap(LGAdHolder.AdWorkerHelper.getGlobalGroupParams());
            }

            UniversalProtobufNetRequest.requestBuilder(LGSdk.getApplication(), GlobalConfigBeanPb.Resp.getDefaultInstance())
                    .RequestProtobuf(reqBuild.build())
                    .Url(url)
                    .Method(Request.Method.POST)
                    .Success(response -> {
                        // The protobuf response is converted to a GlobalConfigBean only when a
                        // listener is present, so a null listener skips the conversion.
                        if (listener != null) {
                            listener.onResponse(DataTransHelper.getGlobalConfigBean(response));
                        }
                    })
                    .Fail(error)
                    .retryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1))
                    .build().request();
        });

    }

    /**
     * 拉取屏蔽关键词配置
     */
    public void fetchConfigBlockedKeywordsConfig(Response.Listener<JSONObject> listener, Response.ErrorListener error) {
        String url = getNewUrl("/api/ad/config/blockedWordConfig");

        // No JSON body is set here, so this POST carries only what the shared request builder adds
        // by default.
        UniversalJsonNetRequest.requestBuilder(LGSdk.getApplication())
                .Url(url)
                .Success(listener)
                .Fail(error)
                .Method(Request.Method.POST)
                .retryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1))
                .build().request();
    }
}
