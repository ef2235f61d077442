package com.liu.guang.base.utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONUtils {

    /**
     * Indents a JSON object or array for the log; anything else is returned as given.
     */
    public static String formatJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            String trimmed = json.trim();
            if (trimmed.startsWith("{")) {
                return new JSONObject(trimmed).toString(4);
            }
            if (trimmed.startsWith("[")) {
                return new JSONArray(trimmed).toString(4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
