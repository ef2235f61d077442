/*
 * Sends the prejudgement attribution request and two kinds of behavior callbacks to the
 * attribution service. prejudgeByOaid collects device and environment signals, skipping SIM and
 * package data when the pre-dialog privacy checks forbid them, and posts them with the caller's
 * listeners. requestCommonBehavior and requestBehavior post a code, plus a value for the common
 * one, and keep their own listeners, which only log. The common-behavior outcome is also passed to
 * LogMts as a success flag. All URLs share the host and service name used by the other attribution
 * controllers.
 */
package com.liu.guang.deviceActivate.controller;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.liu.guang.base.net.BaseNetController;
import com.liu.guang.base.net.NetSeverUtils;
import com.liu.guang.base.net.UniversalJsonNetRequest;
import com.liu.guang.base.net.okhttp.OkHttpBaseNetRequest;
import com.liu.guang.base.utils.device.Machine;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.base.utils.net.NetUtil;
import com.liu.guang.debug.LogMts;
import com.chad.library.a.BlackPkgManager;
import com.liu.guang.privacyAgreement.PrivacyUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description :预判断网络请求
 */

public class DevicePrejudgeNetController extends BaseNetController {

    public DevicePrejudgeNetController(Context context) {
        super(context);
    }

    /**
     * 预判断归因
     */
    public void prejudgeByOaid(Response.Listener<JSONObject> listener,
                               Response.ErrorListener errItem) {

        // Unlike the app-start request, this one has no location, market packages or id wait; it
        // posts as soon as the body is built.
        String url = getUrl("/api/sdk/predictAttributionNew");
        try {
            final JSONObject object = new JSONObject();
            final String uaWeb = Machine.getUserAgentWeb();
            final String uaHttp = Machine.getUserAgentHttp();
            if (!TextUtils.isEmpty(uaWeb)) {
                object.put("uaWeb", java.net.URLEncoder.encode(uaWeb));
            }
            if (!TextUtils.isEmpty(uaHttp)) {
                object.put("uaHttp", java.net.URLEncoder.encode(uaHttp));
            }
            object.put("installTime", Machine.getInstallTime(mContext));
            object.put("isDevelopmentSettings", Machine.isOpenDevelopmentSettings(mContext));
            object.put("isUsbDebug", Machine.isOpenUsbDebug(mContext));
            object.put("isVpn", NetUtil.isVPN());
            // When the privacy check forbids it, SIM readiness is left out entirely rather than
            // sent as false.
            if (!PrivacyUtils.BeforeDialog.isForbiddenGetSim()) {
                object.put("isSimCardReady", Machine.isSimCardReady());
            }
            // Package data is left out the same way when forbidden; when allowed, at most one
            // blacklisted package name goes out in a one-element array.
            if (!PrivacyUtils.BeforeDialog.isForbiddenGetPackageInfo()) {
                //黑名单
                String installPkg = BlackPkgManager.getInstance().getInstallPkg();
                if (!TextUtils.isEmpty(installPkg)) {
                    JSONArray pkgs = new JSONArray();
                    pkgs.put(installPkg);
                    object.put("packageNameList", pkgs);
                }
            }
            object.put("isHwShare", Machine.isOpenHwShare(mContext));

            if (LogUtils.isLogEnable()) {
                LogUtils.logd("lgsdk_USER", "predictAttribution传参 " + object.toString(), 2);
            }
            ((OkHttpBaseNetRequest) UniversalJsonNetRequest.requestBuilder(mContext)
                    .Url(url)
                    .Json(object)
                    .Success(listener)
                    .Fail(errItem)
                    .Method(Request.Method.POST)
                    .build())
                    .request();
        } catch (Exception e) {
            // Exceptions are only printed, and the listeners then get no call.
            e.printStackTrace();
        }
    }

    /**
     * The caller learns nothing of the outcome. Both branches log, and they pass true on success
     * or false on failure as the last argument to LogMts.commonBehavior, with false as the third
     * argument each time.
     */
    public void requestCommonBehavior(int code, String value) {
        String url = getUrl("/api/callback/commonBehavior");
        try {
            final JSONObject object = new JSONObject();
            object.put("code", code);
            object.put("value", value);

            ((OkHttpBaseNetRequest) requestBuilder()
                    .Url(url)
                    .Json(object)
                    .Success(data -> {
                        LogUtils.logd("lgsdk_BEHAVIOR", "code：" + code + "，value：" + value + "，通用行为回传调用成功");
                        LogMts.commonBehavior(code, value, false, true);
                    })
                    .Fail(error -> {
                        LogUtils.logd("lgsdk_BEHAVIOR", "通用行为回传失败" + error.getMessage());
                        LogMts.commonBehavior(code, value, false, false);
                    })
                    .Method(Request.Method.POST)
                    .build()).request();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the code as userBehavior to a different path from requestCommonBehavior, and its
     * outcomes are only logged.
     */
    public void requestBehavior(int code) {
        String url = getUrl("/api/callback/common");
        try {
            final JSONObject object = new JSONObject();
            object.put("userBehavior", code);

            ((OkHttpBaseNetRequest) requestBuilder()
                    .Url(url)
                    .Json(object)
                    .Success(data -> {
                        LogUtils.logd("lgsdk_BEHAVIOR", "自定义归因回传调用成功");
                    })
                    .Fail(data -> {
                        LogUtils.logd("lgsdk_BEHAVIOR", "自定义归因回传失败" + data.getMessage());
                    })
                    .Method(Request.Method.POST)
                    .build()).request();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected String getUrl(String path) {
        // Same host, service name and path scheme as the other attribution controllers.
        return NetSeverUtils.getUrl(NetSeverUtils.getHostSdkYingzhong(), getFunName(), path);
    }

    @Override
    protected String getFunName() {
        return "commerce_attribution_service";
    }
}
