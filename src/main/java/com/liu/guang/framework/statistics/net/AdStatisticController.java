/*
 * Turns ad lifecycle callbacks (show, click, close, install, video, download, pre-download) into a
 * JSON payload for the third-party statistics implementation that ThirdPartyFactory picks. Each ad
 * event method passes a numeric operation code to the eight-argument sendData. sendData builds the
 * record and adds the user's city and the show and click counters. uploadAdEventToYingzhong then
 * maps the code to an event name, moves the extraParam fields to the top level and uploads. Error
 * statistics take a separate path through AdStatisticNetController. The class is a process-wide
 * singleton that holds only the application context.
 */
package com.liu.guang.framework.statistics.net;

import android.content.Context;
import android.text.TextUtils;

import com.liu.guang.base.beans.UserInfo;
import com.liu.guang.base.common.ad.LGAdRequest;
import com.liu.guang.base.services.ISdkConfigProvider;
import com.liu.guang.base.services.IUserProvider;
import com.liu.guang.base.services.ModuleProvider;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.framework.statistics.third_party.ThirdPartyFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AdStatisticController {

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private volatile static AdStatisticController sIns;

    private Context mContext;
    private AdStatisticNetController mAdStatisticNetController;

    private AdStatisticController(Context context) {
        // Only the application context is kept, so the singleton does not hold on to an activity.
        mContext = context.getApplicationContext();
        mAdStatisticNetController = new AdStatisticNetController(context.getApplicationContext());
    }

    /**
     * The context given on the first call creates the instance; later calls ignore their argument
     * and return the same object.
     */
    public static AdStatisticController getInstance(Context context) {
        if (sIns == null) {
            synchronized (AdStatisticController.class) {
                if (sIns == null)
                    sIns = new AdStatisticController(context);
            }
        }
        return sIns;
    }

    /**
     * Shows use operation 0, with the placement taken from the request's getSceneAdIdInt.
     */
    public void adShowed(LGAdRequest adRequest, String adSource, String adSourceId, int adStyle, Map<String, Object> params) {
        sendData(adRequest.getSceneAdIdInt(), adSource, adSourceId, adStyle, 0, adRequest, params);
    }

    public void adShowed(LGAdRequest adRequest, String adSource, String adSourceId, int adStyle, Map<String, Object> params, Map<String, Object> extraParam) {
        sendData(adRequest.getSceneAdIdInt(), adSource, adSourceId, adStyle, 0, adRequest, params, extraParam);
    }

    public void adClicked(LGAdRequest adRequest, String adSource, String adSourceId, int adStyle, Map<String, Object> params) {
        sendData(adRequest.getSceneAdIdInt(), adSource, adSourceId, adStyle, 1, adRequest, params);
    }

    public void adClicked(LGAdRequest adRequest, String adSource, String adSourceId, int adStyle, Map<String, Object> params, Map<String, Object> extraParam) {
        sendData(adRequest.getSceneAdIdInt(), adSource, adSourceId, adStyle, 1, adRequest, params, extraParam);
    }

    public void adClosed(LGAdRequest adRequest, String adSource, String adSourceId, int adStyle, Map<String, Object> params, Map<String, Object> extraParam) {
        sendData(adRequest.getSceneAdIdInt(), adSource, adSourceId, adStyle, 6, adRequest, params, extraParam);
    }

    /**
     * Operation 2 has no event name in uploadAdEventToYingzhong, so these calls build a payload
     * and then end without an upload.
     */
    public void adInstall(String adPlacement, String adSource, String adSourceId, int adStyle, Map<String, Object> params) {
        sendData(adPlacement, adSource, adSourceId, adStyle, 2, null, params);
    }

    public void adVideo(String adPlacement, String adSource, String adSourceId, int adStyle, Map<String, Object> params) {
        sendData(adPlacement, adSource, adSourceId, adStyle, 3, null, params);
    }

    public void adDownload(String adPlacement, String adSource, String adSourceId, int adStyle, Map<String, Object> params) {
        sendData(adPlacement, adSource, adSourceId, adStyle, 4, null, params);
    }

    /**
     * Pre-download always reports the source as Mustang, with operation 5.
     */
    public void adPreDownload(String adPlacement, String adSourceId, int adStyle, Map<String, Object> params) {
        sendData(adPlacement, "Mustang", adSourceId, adStyle, 5, null, params);
    }

    private void sendData(String adPlacement, String adSource, String adSourceId, int adStyle, int operation, LGAdRequest adRequest, Map<String, Object> params) {
        sendData(adPlacement, adSource, adSourceId, adStyle, operation, adRequest, params, null);
    }

    private void sendData(String adPlacement, String adSource, String adSourceId, int adStyle, int operation, LGAdRequest adRequest, Map<String, Object> params, Map<String, Object> extraParam) {

        JSONObject jsonObject = new JSONObject();
        // A placement that is not an integer string falls back to -1; for example "1024" gives
        // 1024, while "12a", an empty string or null gives -1.
        int platform = -1;
        try {
            platform = Integer.parseInt(adPlacement);
        } catch (Exception ignored) {

        }
        try {
            jsonObject.put("adPlacement", platform);
            jsonObject.put("adSource", adSource);
            jsonObject.put("operation", operation);
            jsonObject.put("ad_source_id", adSourceId);
            // A style that is not positive becomes an empty string; for example 0 gives "" and 3
            // gives "3".
            jsonObject.put("ad_style", adStyle > 0 ? String.valueOf(adStyle) : "");
            // adMode is 通用广告 only for the source commonad, and SDK广告 for any other source.
            jsonObject.put("adMode", TextUtils.equals(adSource, "commonad") ? "通用广告" : "SDK广告");
            // Caller params are copied in after the fixed fields, so a param with the same key,
            // such as operation, replaces the built-in value.
            if (params != null) {
                Set<Map.Entry<String, Object>> entrySet = params.entrySet();
                for (Map.Entry entry : entrySet) {
                    Object value = entry.getValue();
                    String key = (String) entry.getKey();
                    jsonObject.put(key, value);
                }
            }


            // A non-null map passed in by the caller is written to below, so it gains an
            // ad_location entry.
            if (extraParam == null) {
                extraParam = new HashMap<>();
            }

            IUserProvider userProvider = ModuleProvider.getProvider(IUserProvider.class);
            UserInfo userInfo = userProvider != null ? userProvider.getUserInfo() : null;
            // The city is null when no user provider or no user info is available.
            extraParam.put("ad_location", userInfo != null ? userInfo.getCurrentCity() : null);
            jsonObject.put("extraParam", new JSONObject(extraParam));

            ISdkConfigProvider service = ModuleProvider.getProvider(ISdkConfigProvider.class);
            int adShowTimes = service.getAdShowTimes(mContext);
            // Show and click counters are added only when positive, so a count of 0 leaves the key
            // out.
            if (adShowTimes > 0) {
                jsonObject.put("adShowTimes", adShowTimes);
            }
            int adClickTimes = service.getAdClickTimes(mContext);
            if (adClickTimes > 0) {
                jsonObject.put("adClickTimes", adClickTimes);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Also reached after a JSONException, so a partly built payload is still uploaded.
        uploadAdEventToYingzhong(jsonObject, operation);
    }

    /**
     * Maps the operation code to an event name and returns early for codes with no name. Otherwise
     * it moves the extraParam fields to the top level of the object and passes the result to the
     * third-party statistics implementation.
     */
    private void uploadAdEventToYingzhong(JSONObject jsonObject, int action) {
        String event = "";
        switch (action) {
            case 0:
                event = "ad_show";
                break;
            case 1:
                event = "ad_click";
                break;
            case 2:
                break;
            case 3:
                event = "ad_video_show";
                break;
            case 4:
                event = "self_custom_app_download";
                break;
            case 5:
                event = "self_custom_ad_pre_donwload";
                break;
            case 6:
                event = "ad_close";
                break;
        }
        // Operation 2 and any code outside 0 to 6 leave the name empty and stop here.
        if (TextUtils.isEmpty(event)) {
            return;
        }

        // 将 extraParam 中的字段平铺到上报数据中
        JSONObject extraParamObj = jsonObject.optJSONObject("extraParam");

        if (extraParamObj != null) {
            // The keys are copied up after the wrapper is removed, so an extra key equal to a
            // top-level key, such as adSource, overwrites it.
            jsonObject.remove("extraParam");
            try {
                for (Iterator<String> keys = extraParamObj.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    jsonObject.put(key, extraParamObj.opt(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 回调第三方实现
        ThirdPartyFactory.getStatistics().execUpload(mContext, event, jsonObject);
    }


    ///////////////  错误统计相关 ///////////

    public void adErrorStat(int errorCode, String adSource, String adSourcePlatform, String adSourceId, String errorMsg) {
        // The response and any failure are only logged; nothing is returned to the caller.
        mAdStatisticNetController.postAdErrorStat(errorCode, adSource, adSourcePlatform, adSourceId,
                errorMsg,
                response -> LogUtils.logd(null, "错误统计请求返回正常"),
                error -> LogUtils.loge(null, "错误统计请求返回异常 " + error.getMessage()));
    }


}
