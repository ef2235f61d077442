/*
 * Builds small JSON property sets for risk and media-attribution events and hands each one, under
 * a fixed event name, to StatisticsHelp.trackCommonEvent. JSON errors are only printed, so the
 * event is still sent with whatever properties were added before the failure.
 */
package com.liu.guang.riskManagement;

import com.liu.guang.adcore.ad.statistics.StatisticsHelp;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RiskStatisticsHelp {

    public static void trackMedia( String media, String boxId, long duration_media) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("media", media);
            jsonObject.put("duration_media", duration_media);
            jsonObject.put("boxId", boxId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StatisticsHelp.trackCommonEvent("get_media_token", jsonObject);
    }

    /**
     * Both maps must be non-null, and the Boolean values must be non-null because they are
     * unboxed; only JSONException is caught. Keys from both maps get the same prefix, so a key
     * present in both ends up with the string from the second map: {a=true} and {a="120"} give
     * attribution_get_token_a = "120".
     */
    public static void trackMediaAttribution(Map<String, Boolean> stringBooleanMap, Map<String, String> getMediaTokenSpend) {
        JSONObject properties = new JSONObject();

        try {

            for (Map.Entry<String, Boolean> entry : stringBooleanMap.entrySet()) {
                String key = entry.getKey();
                boolean value = entry.getValue();
                properties.put("attribution_get_token_" + key, value);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {

            for (Map.Entry<String, String> entry : getMediaTokenSpend.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                properties.put("attribution_get_token_" + key, value);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StatisticsHelp.trackCommonEvent("media_attribution", properties);
    }

    public static void trackRiskTimeout() {
        StatisticsHelp.trackCommonEvent("attribution_risk_timeout", new JSONObject());
    }
}
