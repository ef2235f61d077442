/*
 * Persists a JSON object of properties as its string form under SUPER_PROPERTIES in the
 * SENSORS_DATA_CONST preferences and parses it back on read.
 */
package com.liu.guang.sensorsdata.sp;

import android.text.TextUtils;

import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.utils.sp.SharePrefenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 神策属性保存类
 */
public class SuperPropertiesSP {

    private final SharePrefenceUtils sharePrefenceUtils = new SharePrefenceUtils(LGSdk.getApplication(), "SENSORS_DATA_CONST");

    public JSONObject get(){
        String superProperties = sharePrefenceUtils.getString("SUPER_PROPERTIES");
        // An empty or absent string yields a new empty object that callers can add keys to at
        // once.
        if(TextUtils.isEmpty(superProperties)){
            return new JSONObject();
        }else{
            try {
                return new JSONObject(superProperties);
            } catch (JSONException e) {
                e.printStackTrace();
                // Stored text that fails to parse returns null rather than an empty object.
                return null;
            }
        }
    }

    public void commit(JSONObject superProperties) {
        // Replaces the whole stored string, so any key missing from superProperties is lost; a
        // null argument throws.
        sharePrefenceUtils.putString("SUPER_PROPERTIES",superProperties.toString());
    }

}
