/*
 * Sends three risk and attribution analytics events through the trackNormalEvent method of
 * StatisticsHelp's singleton: a media token fetch with its duration, a merged map of per-media
 * attribution flags and results, and an attribution timeout with an empty payload.
 */
package com.chad.library.b;

import com.tech.cache.StatisticsHelp;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RiskStatisticsHelp {
    public static void trackMedia(String media, String token, long duration) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("media",media);
            jsonObject.put("duration_media",duration);
            // The token is reported under the key boxId.
            jsonObject.put("boxId",token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StatisticsHelp.getInstance().trackNormalEvent("get_media_token", jsonObject);
    }


    public static void trackMediaAttribution(Map<String, Boolean> mediaMap, Map<String, String> resultMap) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (String key : mediaMap.keySet()) {
                boolean value = mediaMap.get(key);
                jsonObject.put("attribution_get_token_" + key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A separate try block, so a failure in the first loop does not skip this one. Keys shared
        // with mediaMap are overwritten here: for example, key "x" set to true in mediaMap and to
        // "ok" in resultMap sends attribution_get_token_x = "ok".
        try {
            for (String key : resultMap.keySet()) {
                String value = resultMap.get(key);
                jsonObject.put("attribution_get_token_" + key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StatisticsHelp.getInstance().trackNormalEvent("media_attribution", jsonObject);
    }

    public static void trackRiskTimeout(){
        JSONObject jsonObject = new JSONObject();
        StatisticsHelp.getInstance().trackNormalEvent("attribution_risk_timeout", jsonObject);
    }

}
