/*
 * Turns ad lifecycle callbacks into analytics property objects. Each public method fixes an
 * operation code and hands off to the eight-argument sendData. The codes are 0 show, 1 click, 2
 * install, 3 video, 4 download, 5 pre-download and 6 close. sendData builds a JSONObject from the
 * placement, source class, real ad id, style and the caller's maps. uploadAdEventToYingzhong then
 * maps the code to an event name and lifts the nested "extraParam" object into the top level. The
 * controller is a lazily created process-wide singleton.
 */
package com.tech.cache.net;

import android.content.Context;
import android.text.TextUtils;

import com.belrovex.ss.tools.ad.GMAdRequest;
import com.belrovex.ss.tools.user.UserBindManager;
import com.belrovex.ss.tools.user.UserInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des 广告统计上传
 */
public class AdStatisticController {
    /**
     * Double-checked locking; volatile makes sure other threads see only a fully constructed
     * instance.
     */
    private static volatile AdStatisticController sInstance;

    private Context mContext;

    /**
     * Keeps the application context so the singleton does not hold on to the Activity or Service
     * that first asked for it.
     */
    private AdStatisticController(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; context arguments in later calls are ignored.
     */
    public static AdStatisticController getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AdStatisticController.class) {
                if (sInstance == null) {
                    sInstance = new AdStatisticController(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * request must not be null, since its scene ad id is read before anything else; operation 0
     * maps to "ad_show".
     */
    public void adShowed(GMAdRequest request, String clsName, String realID, int adStyle, Map<String, Object> extraParam) {
        sendData(request.getSceneAdIdInt(), clsName, realID, adStyle, 0, request, extraParam);
    }

    public void adShowed(GMAdRequest request, String clsName, String realID, int adStyle, Map<String, Object> extraParam, Map<String, Object> dataParam){
        sendData(request.getSceneAdIdInt(), clsName, realID, adStyle, 0, request, extraParam, dataParam);
    }

    public void adClicked(GMAdRequest request, String clsName, String realID, int adStyle, Map<String, Object> extraParam) {
        sendData(request.getSceneAdIdInt(), clsName, realID, adStyle, 1, request, extraParam);
    }

    public void adClicked(GMAdRequest request, String clsName, String realID, int adStyle, Map<String, Object> extraParam, Map<String, Object> dataParam) {
        sendData(request.getSceneAdIdInt(), clsName, realID, adStyle, 1, request, extraParam, dataParam);
    }

    /**
     * The only close overload; operation 6 maps to "ad_close".
     */
    public void adClosed(GMAdRequest request, String clsName, String realID, int adStyle, Map<String, Object> extraParam, Map<String, Object> dataParam) {
        sendData(request.getSceneAdIdInt(), clsName, realID, adStyle, 6, request, extraParam, dataParam);
    }

    /**
     * Operation 2 has no event name in uploadAdEventToYingzhong, so install properties keep their
     * nested extraParam object.
     */
    public void adInstall(String adPlacementId, String clsName, String realID, int adStyle, Map<String, Object> extraParam) {
        sendData(adPlacementId, clsName, realID, adStyle, 2, null, extraParam);
    }

    public void adVideo(String adPlacementId, String clsName, String realID, int adStyle, Map<String, Object> extraParam) {
        sendData(adPlacementId, clsName, realID, adStyle, 3, null, extraParam);
    }

    public void adDownload(String adPlacementId, String clsName, String realID, int adStyle, Map<String, Object> extraParam) {
        sendData(adPlacementId, clsName, realID, adStyle, 4, null, extraParam);
    }

    /**
     * The source class is fixed to "Mustang" for every pre-download event.
     */
    public void adPreDownload(String adPlacementId, String realID, int adStyle, Map<String, Object> extraParam) {
        sendData(adPlacementId, "Mustang", realID, adStyle, 5, null, extraParam);
    }

    public void adErrorStat(int type, String sceneAdId, String sourceType, String platformId, String message) {
    }

    private void sendData(String adPlacementId, String clsName, String realID, int adStyle, int operation, GMAdRequest request, Map<String, Object> extraParam) {
        sendData(adPlacementId, clsName, realID, adStyle, operation, request, extraParam, null);
    }

    /**
     * When dataParam is given, it is changed in place: ad_location is written into the caller's
     * own map.
     */
    private void sendData(String adPlacementId, String clsName, String realID, int adStyle, int operation, GMAdRequest request, Map<String, Object> extraParam, Map<String, Object> dataParam) {
        JSONObject properties = new JSONObject();
        int adPlacementIntId = -1;
        try {
            // Ids that are non-numeric, empty, null or out of int range leave -1. For example,
            // "1024" gives 1024, while "abc" and "3000000000" both give -1.
            adPlacementIntId = Integer.parseInt(adPlacementId);
        } catch (Exception e) {

        }
        try {
            properties.put("adPlacement", adPlacementIntId);
            properties.put("adSource", clsName);
            properties.put("operation", operation);
            properties.put("ad_source_id", realID);
            // For example, adStyle 3 gives "3", and 0 or a negative style gives "".
            properties.put("ad_style", adStyle > 0 ? String.valueOf(adStyle) : "");
            properties.put("adMode", TextUtils.equals(clsName, "commonad") ? "通用广告" : "SDK广告");

            // Caller entries are written after the fixed keys, so a caller key such as "operation"
            // replaces the value set above.
            if (extraParam != null) {
                for (Map.Entry<String, Object> subEntry : extraParam.entrySet()) {
                    properties.put(subEntry.getKey(), subEntry.getValue());
                }
            }

            if(dataParam == null){
                dataParam = new HashMap<>();
            }

            UserInfo userInfo = UserBindManager.getUserInfo();
            dataParam.put("ad_location", userInfo != null ? userInfo.currentCity : null);
            properties.put("extraParam", new JSONObject(dataParam));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even if a put failed, with whatever properties were set before the exception.
        uploadAdEventToYingzhong(properties, operation);
    }

    private void uploadAdEventToYingzhong(JSONObject originProperties, int operation) {
        String eventName = "";
        // Operation 2 has no case, so eventName stays empty and the properties are left as they
        // are.
        switch (operation) {
            case 1:
                eventName = "ad_click";
                break;
            case 3:
                eventName = "ad_video_show";
                break;
            case 0:
                eventName = "ad_show";
                break;
            case 4:
                eventName = "self_custom_app_download";
                break;
            case 5:
                eventName = "self_custom_ad_pre_donwload";
                break;
            case 6:
                eventName = "ad_close";
                break;
        }
        if (!TextUtils.isEmpty(eventName)) {
            // 将extraParam中的字段展开到顶层属性
            JSONObject extraParam = originProperties.optJSONObject("extraParam");
            if (extraParam != null) {
                // The nested object is removed before its keys are copied up, so it is not carried
                // along. Nested keys overwrite top-level keys of the same name.
                originProperties.remove("extraParam");
                try {
                    Iterator<String> kIt = extraParam.keys();
                    while (kIt.hasNext()) {
                        String key = kIt.next();
                        originProperties.put(key, extraParam.opt(key));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
