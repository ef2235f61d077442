/*
 * Static helpers for the statistics layer: turning a screen size into its natural orientation by
 * rotation, two ways of merging JSON objects, a normalized manufacturer name, and builders that
 * gather product id, channel, app name and version into JSON. Those builders hand their JSON to
 * the StatisticsDataApi singleton, either as user profile data or as super properties that are
 * later added to every track event. Errors inside the merges are swallowed, so a failing merge
 * leaves dest holding whatever keys were copied before the exception.
 */
package com.tech.cache;

import android.os.Build;
import android.text.TextUtils;

import cn.obsadex.internal.AppBase;
import cn.obsadex.internal.utils.AppUtils;
import cn.obsadex.internal.utils.ChannelUtils;

import com.belrovex.ss.tools.Utils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsDataAUtils {

    public static int getNaturalHeight(int rotation, int width, int height) {
        // Rotation 0 and 2 are the upright and upside-down display rotations, where the reported
        // width and height already match the natural orientation; for 1 and 3 they are swapped.
        // Example: a portrait screen held in landscape reports 2400x1080 with rotation 1, giving
        // natural height 2400.
        if (rotation == 0 || rotation == 2) {
            return height;
        } else {
            return width;
        }
    }

    public static int getNaturalWidth(int rotation, int width, int height) {
        if (rotation == 0 || rotation == 2) {
            return width;
        } else {
            return height;
        }
    }

    /**
     * Copies every key of source into dest, overwriting same-named keys by exact, case-sensitive
     * match; a null source leaves dest unchanged.
     */
    public static void mergeJSONObject(final JSONObject source, JSONObject dest) {
        if (source == null) {
            return;
        }

        try {
            Iterator<String> superPropertiesIterator = source.keys();
            while (superPropertiesIterator.hasNext()) {
                String key = superPropertiesIterator.next();
                dest.put(key, source.get(key));
            }
        } catch (Exception ex) {

        }
    }

    //合并超级属性，仅仅是将重复字段的删除
    public static void mergeSuperJSONObject(final JSONObject superProperties, JSONObject dest) {
        try {
            Iterator<String> superPropertiesIterator = superProperties.keys();
            while (superPropertiesIterator.hasNext()) {
                String key = superPropertiesIterator.next();

                Iterator<String> destIterator = dest.keys();
                while (destIterator.hasNext()) {
                    String destKey = destIterator.next();
                    // Removes at most one dest key that equals the super key ignoring case, then
                    // breaks before the iterator is advanced again. Example: dest holds
                    // "B_Channel":"x" and the super key is "b_channel":"y", so dest ends with only
                    // "b_channel":"y". An empty key skips removal but is still put.
                    if (!TextUtils.isEmpty(key) && key.toLowerCase().equals(destKey.toLowerCase())) {
                        dest.remove(destKey);
                        break;
                    }
                }

                dest.put(key, superProperties.get(key));
            }
        } catch (Exception ex) {

        }
    }


    public static String getManufacturer() {
        // Trims the reported name and gives HUAWEI, OPPO and vivo one fixed casing; for example "
        // Huawei " becomes "HUAWEI", while other names are returned trimmed as reported.
        String manufacturer = "UNKNOWN";
        if (Build.MANUFACTURER == null) {
            manufacturer = "UNKNOWN";
        } else {
            manufacturer = Build.MANUFACTURER.trim();
        }
        try {
            if (!TextUtils.isEmpty(manufacturer)) {
                if ("HUAWEI".equalsIgnoreCase(manufacturer)) {
                    return "HUAWEI";
                }
                if ("OPPO".equalsIgnoreCase(manufacturer)) {
                    return "OPPO";
                }
                if ("vivo".equalsIgnoreCase(manufacturer)) {
                    return "vivo";
                }
            }
        } catch (Exception ex) {

        }

        return manufacturer;
    }

    /**
     * Sent through the PROFILE_SET path of StatisticsDataApi, so it is queued instead of uploaded
     * while AppBase reports the Android ID as disabled.
     */
    public static void initUserProperties() {
        JSONObject properties = new JSONObject();
        try {
            String channel = ChannelUtils.getChannelFromApk(Utils.getApp());
            String ot = AppBase.getInstance().getPrdId();
            String appName = AppUtils.getAppName(Utils.getApp(), Utils.getApp().getPackageName());

            properties.put("b_channel", ot);
            properties.put("s_channel", channel);
            properties.put("b_channel_name", appName);

            //user 表推送
            StatisticsDataApi.getInstance().profileSet(properties);

        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Product id is stored under both b_channel and prd_id, and the APK channel under both
     * s_channel and cur_channel. Registration sits outside the try, so if a put throws, the keys
     * added before it are still registered.
     */
    public static void registerSuperProperties() {
        JSONObject superProperties = new JSONObject();
        try {
            String ot = AppBase.getInstance().getPrdId();
            String channel = ChannelUtils.getChannelFromApk(Utils.getApp());
            int versionCode = AppUtils.getAppVersionCode(Utils.getApp(), Utils.getApp().getPackageName());

            superProperties.put("b_channel", ot);
            superProperties.put("prd_id", ot);
            superProperties.put("s_channel", channel);
            superProperties.put("cur_channel", channel);
            superProperties.put("app_cversion", versionCode);
            superProperties.put("sdk_int", Build.VERSION.SDK_INT);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StatisticsDataApi.getInstance().registerSuperProperties(superProperties);
    }

    /**
     * Passes straight through; a null object is ignored by the API.
     */
    public static void registerSuperProperties(JSONObject superProperties) {
        StatisticsDataApi.getInstance().registerSuperProperties(superProperties);
    }

}
