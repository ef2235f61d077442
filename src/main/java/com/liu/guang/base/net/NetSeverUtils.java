/*
 * Supplies the shared pieces for building requests: the device and app header object, base hosts
 * chosen by the provider's net mode, URL assembly and the "data" body wrapper. getPheadJson reads
 * values from IModuleSceneAdProvider, IUserProvider, Build and the context, and it encrypts device
 * identifiers through getEncryptText. That method keeps each plain text's result in one of two
 * concurrent maps for later calls. The host getters read getNetMode on every call, so a mode
 * change takes effect on the next URL built.
 */
package com.liu.guang.base.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.liu.guang.base.beans.UserInfo;
import com.liu.guang.base.common.BaseConstants;
import com.liu.guang.base.services.IModuleSceneAdProvider;
import com.liu.guang.base.services.IUserProvider;
import com.liu.guang.base.services.ModuleProvider;
import cn.obsadex.internal.utils.AppUtils;
import com.liu.guang.base.utils.device.Machine;
import cn.obsadex.internal.enc.Transform;
import cn.obsadex.internal.enc.TransformA;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络相关
 */

public class NetSeverUtils {
    static final int SHANDLE = 0x00;
    @Deprecated
    static final int HANDLE = 0x00;

    /**
     * 保存加密串（加快速度）
     **/
    private static final Map<String, String> encryptMap = new ConcurrentHashMap<>();
    /**
     * Separate cache for the Transform.encryptAesWeb variant; both maps are keyed by the plain
     * text and only ever hold non-empty results.
     */
    private static final Map<String, String> encryptWebMap = new ConcurrentHashMap<>();

    /**
     * Builds a new header object on each call; nothing here is cached except the encrypted
     * strings.
     */
    public static JSONObject getPheadJson(Context context) {
        JSONObject o = new JSONObject();
        IModuleSceneAdProvider mSceneAdProvider = ModuleProvider.getProvider(IModuleSceneAdProvider.class);
        IUserProvider userProvider = ModuleProvider.getProvider(IUserProvider.class);
        // With a null context the object is returned empty.
        if (context != null) {
            try {
                String imei = null;
                String oaId = null;
                String did;

                // When the provider disables the Android ID a fixed string is used; otherwise the
                // provider's device id is preferred, and Machine.getAndroidId is the fallback when
                // it is empty.
                if (mSceneAdProvider.isDisableAndroidId()) {
                    did = "88888888";
                } else {
                    did = mSceneAdProvider.getMidInfoDeviceId();
                    if (TextUtils.isEmpty(did)) {
                        did = Machine.getAndroidId(context);
                    }
                }
                // Each encrypted identifier sits in its own try, so a failure here drops only that
                // field and the rest of the header is still filled.
                try {
                    o.put("signatureD", getEncryptText(did));
                    o.put("signatureWebD", getEncryptText(did, true));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    imei = Machine.getIMEI(context);
                    o.put("signatureI", getEncryptText(imei));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                o.put("platform", "android");
                o.put("prdId", mSceneAdProvider.getPrdId());
                o.put("activityChannel", mSceneAdProvider.getActivityChannel());
                o.put("currentChannel", mSceneAdProvider.getCurChannel());
                o.put("version", mSceneAdProvider.getSDKVersionName());
                o.put("versionCode", mSceneAdProvider.getSDKVersionCode());
                o.put("appVersion", AppUtils.getAppVersionName(context, context.getPackageName()));
                o.put("appVersionCode", mSceneAdProvider.getAppVersionCode());
                o.put("pversion", mSceneAdProvider.getAppPversionCode());
                // signatureO is left out entirely when the provider has no oaId, instead of being
                // sent as an empty string.
                try {
                    oaId = mSceneAdProvider.getOaId();
                    if (!TextUtils.isEmpty(oaId)) {
                        o.put("signatureO", getEncryptText(oaId));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String startFrom = mSceneAdProvider.getStartFrom();
                // An empty start source is sent as an empty string; otherwise it is URL-encoded as
                // UTF-8, so "a b" becomes "a+b".
                startFrom = TextUtils.isEmpty(startFrom) ? "" : URLEncoder.encode(startFrom, "UTF-8");
                o.put("startFrom", startFrom);
                o.put("phone", Build.BRAND);
                o.put("manufacturer", Build.MANUFACTURER);
                o.put("model", Build.MODEL);
                o.put("sysVersion", Build.VERSION.RELEASE);
                o.put("pkgName", context.getPackageName());
                if (!TextUtils.isEmpty(mSceneAdProvider.getCdId())) {
                    o.put("digitalUnionId", mSceneAdProvider.getCdId());
                }
                // userId is only added when both the user provider and its user info exist.
                if(userProvider != null){
                    UserInfo userInfo = userProvider.getUserInfo();
                    if(userInfo != null){
                        o.put("userId", userInfo.getUserId());
                    }
                }
                // 数美设备id
                o.put("obsadexDeviceId", mSceneAdProvider.getObsadexDeviceId());
            } catch (JSONException e) {
                // Any exception, including a NullPointerException from a null
                // IModuleSceneAdProvider, stops the filling early, and the fields put so far are
                // still returned.
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return o;
    }

    private static String getEncryptText(String text) throws Exception {
        return getEncryptText(text, false);
    }

    /**
     * Empty or null text returns "" without calling a transform; otherwise a cached result is
     * returned, or the transform runs and its result is stored only if non-empty, so an empty
     * result is recomputed next time.
     */
    private static String getEncryptText(String text, boolean encode) throws Exception {
        if (TextUtils.isEmpty(text)) return "";
        if (encode) {
            if (encryptWebMap.containsKey(text)) {
                return encryptWebMap.get(text);
            }
            String t = Transform.encryptAesWeb(text);
            if (!TextUtils.isEmpty(t)) {
                encryptWebMap.put(text, t);
            }
            return t;
        } else {
            if (encryptMap.containsKey(text)) {
                return encryptMap.get(text);
            }
            String t = TransformA.encrypt(text);
            if (!TextUtils.isEmpty(t)) {
                encryptMap.put(text, t);
            }
            return t;
        }
    }

    private static IModuleSceneAdProvider getService() {
        return ModuleProvider.getProvider(IModuleSceneAdProvider.class);
    }

    /**
     * host
     */
    public static String getBaseHost() {
        // Mode 0 and mode 3 each map to their own fixed host; mode 2 and every other value give
        // the same fixed host.
        IModuleSceneAdProvider service = getService();
        return service.getNetMode() == 0
                ? "https://commerce-test.example/"
                : (service.getNetMode() == 2 ? "https://main.example/"
                : (service.getNetMode() == 3 ? "http://commerce-dev.example/" : "https://main.example/"));
    }

    /**
     * Same mode pattern as getBaseHost, but mode 2 and unknown modes both take the host from
     * BaseConstants.NetImpl; the getters below repeat this with their own NetImpl method.
     */
    public static String getHost2() {
        IModuleSceneAdProvider service = getService();
        return service.getNetMode() == 0
                ? "https://test.main.example/"
                : (service.getNetMode() == 2 ? BaseConstants.NetImpl.getHostCommerce()
                : (service.getNetMode() == 3 ? "http://commerce-dev.example/" : BaseConstants.NetImpl.getHostCommerce()));
    }

    public static String getHostCommerceNew() {
        IModuleSceneAdProvider service = getService();
        return service.getNetMode() == 0
                ? "https://commerce-test.example/"
                : (service.getNetMode() == 2 ? BaseConstants.NetImpl.getHostCommerceNew()
                : (service.getNetMode() == 3 ? "http://commerce-dev.example/" : BaseConstants.NetImpl.getHostCommerceNew()));
    }
    public static String getHostXmsensors() {
        IModuleSceneAdProvider service = getService();
        return service.getNetMode() == 0
                ? "https://commerce-test.example/"
                : (service.getNetMode() == 2 ? BaseConstants.NetImpl.getHostXmsensors()
                : (service.getNetMode() == 3 ? "http://commerce-dev.example/" : BaseConstants.NetImpl.getHostXmsensors()));
    }
    public static String getHostSdkYingzhong() {
        IModuleSceneAdProvider service = getService();
        return service.getNetMode() == 0
                ? "https://commerce-test.example/"
                : (service.getNetMode() == 2 ? BaseConstants.NetImpl.getHostSdkYingzhongshare()
                : (service.getNetMode() == 3 ? "http://commerce-dev.example/" : BaseConstants.NetImpl.getHostSdkYingzhongshare()));
    }
    public static String getHost3() {
        IModuleSceneAdProvider service = getService();
        return service.getNetMode() == 0
                ? "https://commerce-test.example/"
                : (service.getNetMode() == 2 ? BaseConstants.NetImpl.getHostCommerceNewAd()
                : (service.getNetMode() == 3 ? "http://commerce-dev.example/" : BaseConstants.NetImpl.getHostCommerceNewAd()));
    }
    /**
     * Unlike the other getters, mode 2 here returns a different fixed host from the one used for
     * unknown modes.
     */
    public static String getWebHost() {
        IModuleSceneAdProvider service = getService();

        return service.getNetMode() == 0
                ? "https://commerce-test.example/"
                : (service.getNetMode() == 2 ? "http://pre.main.example/"
                : (service.getNetMode() == 3 ? "http://commerce-dev.example/" : "https://main.example/"));
    }

    /**
     * 拼接url
     */
    public static String getUrl(String host, String method, String param) {
        // The rd timestamp is always appended, joined with ? or & depending on whether the
        // assembled string already has a query; for example host "h/", method "m" and param "?a=1"
        // give "h/m?a=1&rd=<millis>".
        StringBuilder sb = new StringBuilder();
        sb.append(host).append(method)
                .append(param);
        if (sb.indexOf("?") == -1) {
            sb.append("?");
        } else {
            sb.append("&");
        }
        return sb.append("rd=").append(System.currentTimeMillis()).toString();
    }

    /**
     * Wraps the body as {"data": jsonObject}; if the put fails, the original object is returned
     * unwrapped.
     */
    public static JSONObject getParamJsonObject(JSONObject jsonObject) {
        JSONObject reJson = new JSONObject();
        try {
            reJson.put("data", jsonObject);
            return reJson;
        } catch (Exception e) {
        }
        return jsonObject;
    }

    /**
     * Reverses getParamJsonObject; returns null for a null input or when "data" is missing or is
     * not an object.
     */
    public static JSONObject parseParamJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        return jsonObject.optJSONObject("data");
    }

    /**
     * Unlike the object variant, a failed put returns the empty wrapper rather than the argument.
     */
    public static JSONObject getParamJsonArray(JSONArray jsonArray) {
        JSONObject reJson = new JSONObject();
        try {
            reJson.put("data", jsonArray);
            return reJson;
        } catch (Exception e) {
        }
        return reJson;
    }


    /**
     * 获取请求体
     */
    static JSONObject getRequsetJson(JSONObject json, Context context) {
        // Adds the header object to the caller's json itself under "phead", then wraps it, so here
        // the header travels inside the body rather than through the separate header string
        // NetRequest builds.
        try {
            json.put("phead", NetSeverUtils.getPheadJson(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getParamJsonObject(json);
    }

    /**
     * Uses the same preference as getPheadJson, the provider's id first and then
     * Machine.getAndroidId, but does not check isDisableAndroidId.
     */
    public static String getAndroidId(Context context) {
        IModuleSceneAdProvider mSceneAdProvider = ModuleProvider.getProvider(IModuleSceneAdProvider.class);
        // 先取设备id，没有的话自己获取androidId
        String did = mSceneAdProvider.getMidInfoDeviceId();
        if(TextUtils.isEmpty(did)){
            did = Machine.getAndroidId(context);
        }
        return did;
    }
}
