package com.android.volley.common.network;

import android.content.Context;
import android.os.Build;

import cn.obsadex.internal.AppBase;
import cn.obsadex.internal.enc.Transform;
import cn.obsadex.internal.enc.TransformA;
import cn.obsadex.internal.utils.ActivityChannelUtil;
import cn.obsadex.internal.utils.AppUtils;
import cn.obsadex.internal.utils.ChannelUtils;
import cn.obsadex.internal.utils.DeviceIdUtils;
import cn.obsadex.internal.utils.TestUtils;

import org.json.JSONObject;

/**
 * 接口域名与公共请求头
 */
public class NetParams {

    // 测试服域名
    private static final String TEST_HOST = "https://test-api.example/";
    private static final String TEST_COMMERCE_HOST = "https://commerce-test.example/";

    /**
     * Debug builds (TestUtils) talk to the test servers.
     */
    public static boolean isTestHost() {
        return TestUtils.isDebug();
    }

    /**
     * 业务接口地址，正式服为 AppBase 的 releaseApiHost
     */
    public static String getUrl(String path) {
        return (isTestHost() ? TEST_HOST : AppBase.getInstance().getReleaseApiHost()) + path;
    }

    /**
     * 商业化接口地址，正式服为 AppBase 的 releaseCommerceHost
     */
    public static String getCommerceUrl(String path) {
        return (isTestHost() ? TEST_COMMERCE_HOST : AppBase.getInstance().getReleaseCommerceHost()) + path;
    }

    /**
     * Device and app fields common to every request header, signed over prdId, device id and
     * timestamp. Callers add the OAID, brand, model and user fields themselves. Never null: a
     * failing step leaves the fields put before it.
     */
    public static JSONObject getRequestPheadJson(Context context) {
        JSONObject o = new JSONObject();
        try {
            o.put("signatureD", TransformA.encrypt(DeviceIdUtils.getAndroidId(context)));
            o.put("platform", "android");
            o.put("prdId", AppBase.getInstance().getPrdId());
            o.put("activityChannel", ActivityChannelUtil.getActivityChannel());
            o.put("currentChannel", ChannelUtils.getChannelFromApk(context));
            o.put("appVersion", AppUtils.getAppVersionName());
            o.put("appVersionCode", AppUtils.getAppVersionCode());
            o.put("pversion", ChannelUtils.getPVersionCodeFromApk(context));
            o.put("sysVersion", Build.VERSION.RELEASE);
            o.put("timestamp", System.currentTimeMillis());
            o.put("signature", Transform.generateSign(o));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
}
