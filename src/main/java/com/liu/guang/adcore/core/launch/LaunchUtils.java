/*
 * Runs a launch described by JSON of the form {"type": ..., "param": {...}}, the shape makeLaunch
 * builds. launch first applies side settings from param. It then offers the whole string to up to
 * three launch routes in turn and stops at the first that returns true. The two optional routes
 * are looked up by reflection once, at class load. The inject helpers copy launch data into an
 * Intent.
 */
package com.liu.guang.adcore.core.launch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.framework.statistics.StatisticsManager;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchUtils {

    private static Method sLaunch2;
    private static Method sLaunchContent;

    static {
        // If the class or its launch(Context, String) method can't be found, the field stays null
        // and that route is skipped.
        try {
            sLaunch2 = Class.forName("com.liu.guang.adcore.core.launch.HandleDoLaunch2").getMethod("launch", Context.class, String.class);
        } catch (Exception e) {
        }
        try {
            sLaunchContent = Class.forName("com.liu.guang.adcore.core.launch.HandleDoLaunchContent").getMethod("launch", Context.class, String.class);
        } catch (Exception e) {
        }
    }

    public static void launch(Context context, String launchParam) {
        try {
            JSONObject launchParamObject = new JSONObject(launchParam);
            JSONObject launchParamInnerObject = launchParamObject.optJSONObject("param");

            if (launchParamInnerObject != null) {
                String startFromType = launchParamInnerObject.optString("start_from");
                if (!TextUtils.isEmpty(startFromType)) {
                    LGSdk.setStartFrom(startFromType);
                }
                StatisticsManager.recordPageEnterFrom(launchParamInnerObject.optString("sa_page_enter"));
                // 是否走启动主入口主页的流程
                boolean isLaunchMain = launchParamInnerObject.optBoolean("launchMain", false);
                // The main activity starts only when launchMain is true and a main activity class
                // is configured. FLAG_ACTIVITY_NEW_TASK lets it start from a context that isn't an
                // Activity. The request is still dispatched below.
                if (isLaunchMain && LGSdk.getParams() != null && LGSdk.getParams().getMainActivityClass() != null) {
                    Intent launchMainIntent = new Intent(context, LGSdk.getParams().getMainActivityClass());
                    launchMainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launchMainIntent);
                }
            }
        } catch (Exception e) {
        }

        // Invalid JSON or any other error in the block above is swallowed, so dispatch still runs
        // with the raw string. A route that throws counts as not handled, so the next one is
        // tried, and HandleDoLaunch is the final fallback.
        boolean launch = false;
        try {
            if (sLaunch2 != null) {
                launch = (boolean) sLaunch2.invoke(null, context, launchParam);
            }
        } catch (Exception e) {
        }
        if (!launch) {
            try {
                if (sLaunchContent != null) {
                    launch = (boolean) sLaunchContent.invoke(null, context, launchParam);
                }
            } catch (Exception e) {
            }
        }
        if (!launch) {
            HandleDoLaunch.launch(context, launchParam);
        }
    }

    public static void injectBackRouteIntoIntent(Intent intent, JSONObject launchParamInnerObject) {
        if (intent == null || launchParamInnerObject == null) {
            return;
        }
        intent.putExtra(ILaunchConsts.KEY_BACK_ROUTE,
                launchParamInnerObject.optString(ILaunchConsts.KEY_BACK_ROUTE));
    }

    public static void injectLaunchTypeToIntent(Intent intent, String launchType, String url) {
        if (intent == null || TextUtils.isEmpty(launchType)) {
            return;
        }
        intent.putExtra("type", launchType);
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("url", url);
        }
    }

    public static String makeLaunch(String type, String paramString) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            JSONObject param = new JSONObject(paramString);
            jsonObject.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
