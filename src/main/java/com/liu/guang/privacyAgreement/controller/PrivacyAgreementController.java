/*
 * Fetches the privacy-agreement change notice for the current product and channel, and posts
 * privacy-popup statistics events. Both calls go to the commerce common service. getUrl builds
 * every address from the commerce host, the service name from getFunName and a request path. The
 * notice request unwraps the response's "data" object for the caller's listener and sends every
 * other outcome to the error listener. A holder class creates the single shared instance on first
 * use.
 */
package com.liu.guang.privacyAgreement.controller;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.net.BaseNetController;
import com.liu.guang.base.net.NetSeverUtils;
import com.liu.guang.base.net.UniversalGetNetRequest;
import com.liu.guang.base.net.okhttp.OkHttpBaseNetRequest;
import com.liu.guang.base.utils.log.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyAgreementController extends BaseNetController {
    public static PrivacyAgreementController getInstance() {
        return PrivacyAgreementController.InnerPrivacyAgreementController.PRIVACY_AGREEMENT_CONTROLLER;
    }

    protected PrivacyAgreementController() {
        super(LGSdk.getApplication());
    }

    @Override
    protected String getFunName() {
        return "commerce_common_service";
    }

    @Override
    protected String getUrl(String path) {
        return NetSeverUtils.getUrl(NetSeverUtils.getHostCommerceNew(), getFunName(), path);
    }

    public void getAgreementChange(String versionId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A non-empty activity channel takes priority; otherwise the current channel is sent.
        String channel = TextUtils.isEmpty(LGSdk.getActivityChannel()) ? LGSdk.getCurChannel() : LGSdk.getActivityChannel();
        String path = "/common/protocol/getProtocolNotice?prdId=" + LGSdk.getParams().getPrdid() + "&channel=" + channel;

        // A null or empty versionId leaves the version parameter out; for example "v2" appends
        // "&version=v2".
        if (!TextUtils.isEmpty(versionId)) {
            path += ("&version=" + versionId);
        }

        ((OkHttpBaseNetRequest) UniversalGetNetRequest.requestBuilder(LGSdk.getApplication())
                .Url(getUrl(path))
                .Success(data -> {
                    try {
                        // A body that is not JSON, or that has no "data" object, falls through to
                        // the generic error below. Each response therefore reaches exactly one of
                        // the two listeners.
                        JSONObject object = new JSONObject(data).optJSONObject("data");
                        if (object != null) {
                            listener.onResponse(object);
                            return;
                        }
                    } catch (JSONException e) {
                    }
                    errorListener.onErrorResponse(new VolleyError("网络异常"));
                }).Fail(error -> {
                    errorListener.onErrorResponse(error);
                }).build()).request();

    }

    public void uploadStatistics(String eventName, String type, String virtualId) {

        // In privacy pure mode no statistics request is built or sent at all.
        if (LGSdk.getParams().isPrivacyPureMode()) {
            return;
        }

        String statisticUrl = getUrl("/log/event/save");
        try {
            JSONObject insertData = new JSONObject();
            insertData.put("eventName", eventName);
            // An empty type is left out of the payload; eventName and virtualId are always put.
            if (!TextUtils.isEmpty(type)) {
                insertData.put("type", type);
            }
            insertData.put("virtualId", virtualId);

            ((OkHttpBaseNetRequest) requestBuilder().Url(statisticUrl).Json(insertData)
                    .Success(data -> LogUtils.logd("lgsdk_privacy", "隐私弹窗统计调用成功", 2))
                    .Fail(error -> LogUtils.logd("lgsdk_privacy", "隐私弹窗统计调用失败" + error.getMessage(), 2))
                    .Method(Request.Method.POST)
                    .build()).request();
        } catch (Exception e) {
            // Any failure while building the payload or the request is only printed, so callers
            // never see statistics errors.
            e.printStackTrace();
        }
    }

    /**
     * JVM class initialization runs once, on the first getInstance call, which creates the
     * instance lazily without explicit locking.
     */
    private static class InnerPrivacyAgreementController {
        private final static PrivacyAgreementController PRIVACY_AGREEMENT_CONTROLLER = new PrivacyAgreementController();
    }
}
