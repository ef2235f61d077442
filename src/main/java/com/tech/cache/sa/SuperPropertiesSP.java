/*
 * Persists a JSON object as a string under one fixed key and parses it back on read.
 */
package com.tech.cache.sa;

import android.text.TextUtils;

import cn.obsadex.internal.utils.KeyValueUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperPropertiesSP {

    public JSONObject get() {
        String superPropertiesString = KeyValueUtils.getString("ISPConstants.SensorsDataConst.KEY.SUPER_PROPERTIES");
        // Missing or empty storage gives a new empty object. Stored text that fails to parse gives
        // null, so callers must handle null.
        if (TextUtils.isEmpty(superPropertiesString)) {
            return new JSONObject();
        }

        try {
            return new JSONObject(superPropertiesString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * superProperties must not be null; the whole object replaces what was stored before.
     */
    public void commit(JSONObject superProperties) {
        KeyValueUtils.setString("ISPConstants.SensorsDataConst.KEY.SUPER_PROPERTIES", superProperties.toString());
    }
}
