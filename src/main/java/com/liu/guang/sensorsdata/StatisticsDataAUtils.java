/*
 * Static helpers for the analytics code. They cover JSON merging under two precedence rules,
 * manufacturer normalization, and the initial user and super properties pushed into
 * StatisticsDataApi. They also convert screen size to natural orientation.
 */
package com.liu.guang.sensorsdata;

import android.os.Build;
import android.text.TextUtils;

import com.liu.guang.adcore.core.LGSdk;
import cn.obsadex.internal.utils.AppUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsDataAUtils {

    /**
     * 根据键值合并两个jsonobject，如果jobj1有相同的key，则以jobj1的value为主
     */
    public static void mergeJSONObject(final JSONObject jObj1, JSONObject jObj2) {
        // Copies every key of jObj1 into jObj2 in place, overwriting keys with the same name. A
        // null jObj1 leaves jObj2 unchanged, and an exception silently stops copying, leaving a
        // partial merge.
        if (null != jObj1) {
            try {
                Iterator<String> it = jObj1.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    jObj2.put(key, jObj1.get(key));
                }
            } catch (Exception e) {

            }
        }

    }

    /**
     * superProperties 为注册的全局属性
     * beMergeProperties 为被合并属性
     * 将 superProperties 的 key 作为公共有效key 全局属性
     * beMergeProperties 中与之同名（不区分大小写）的 key 会被移除，并使用 superProperties 的值
     */
    public static void mergeSuperJSONObject(
            final JSONObject superProperties, JSONObject beMergeProperties) {

        // Example: merging super {"Channel":"a"} into {"channel":"b","x":1} removes "channel" and
        // adds "Channel", giving {"x":1,"Channel":"a"}. Only the first case-insensitive match per
        // super key is removed, and the break stops iterating right after the removal.
        try {
            Iterator<String> superIterator = superProperties.keys();
            while (superIterator.hasNext()) {
                String key_super = superIterator.next();
                Iterator<String> mergeIt = beMergeProperties.keys();
                while (mergeIt.hasNext()) {
                    String key_merge = mergeIt.next();
                    if (!TextUtils.isEmpty(key_super) && key_super.toLowerCase()
                            .equals(key_merge.toLowerCase())) {
                        beMergeProperties.remove(key_merge);
                        break;
                    }
                }
                beMergeProperties.put(key_super, superProperties.get(key_super));
            }
        } catch (Exception e) {

        }

    }

    public static String getManufacturer() {

        String vendor;
        // A null manufacturer becomes "UNKNOWN". HUAWEI, OPPO and vivo in any letter case are
        // returned in one fixed spelling. Any other value comes back trimmed but otherwise
        // unchanged, including an empty string.
        if (android.os.Build.MANUFACTURER == null) {
            vendor = "UNKNOWN";
        } else {
            vendor = android.os.Build.MANUFACTURER.trim();
        }

        try {
            if (!TextUtils.isEmpty(vendor)) {
                if ("HUAWEI".equalsIgnoreCase(vendor)) {
                    return "HUAWEI";
                }
                if ("OPPO".equalsIgnoreCase(vendor)) {
                    return "OPPO";
                }
                if ("vivo".equalsIgnoreCase(vendor)) {
                    return "vivo";
                }
            }
        } catch (Exception e) {
        }

        return vendor;
    }

    /**
     * Sends the channel and app name as a user-property upload through profileSet; a JSON error
     * skips the upload entirely.
     */
    public static void initUserProperties() {
        try {
            JSONObject userProperties = new JSONObject();

            userProperties.put("b_channel", LGSdk.getPrdid());
            userProperties.put("s_channel", LGSdk.getCurChannel());

            userProperties.put("b_channel_name", AppUtils.getAppNameSafe(LGSdk.getApplication()));

            StatisticsDataApi.getInstance().profileSet(userProperties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each channel value is stored under two names. Registration merges these into the persisted
     * super properties, so they join every later TRACK event.
     */
    public static void registerSuperProperties() {
        JSONObject superProperties = new JSONObject();
        try {
            superProperties.put("b_channel", LGSdk.getPrdid());
            superProperties.put("prd_id", LGSdk.getPrdid());
            superProperties.put("s_channel", LGSdk.getCurChannel());
            superProperties.put("cur_channel", LGSdk.getCurChannel());
            superProperties.put("app_cversion", com.blankj.utilcode.util.AppUtils.getAppVersionCode());
            superProperties.put("sdk_int", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StatisticsDataApi.getInstance().registerSuperProperties(superProperties);
    }


    public static void registerSuperProperties(JSONObject superProperties) {
        StatisticsDataApi.getInstance().registerSuperProperties(superProperties);
    }

    /**
     * Rotation values 0 and 2 are the upright and upside-down states from Display.getRotation; for
     * 1 or 3 the sides swap. For example, rotation 1 with 2400x1080 gives a natural width of 1080
     * and a height of 2400.
     */
    public static int getNaturalHeight(int rotation, int width, int height) {
        return (rotation == 0 || rotation == 2) ? height : width;
    }

    public static int getNaturalWidth(int rotation, int width, int height) {
        return (rotation == 0 || rotation == 2) ? width : height;
    }
}
