/*
 * Handles launch strings shaped as a JSON object whose type is "webview". It copies the nested
 * param object's fields into Intent extras, adds back-route and launch-type data through
 * LaunchUtils, and opens LGSdkWebActivity in a new task. Any other type, a missing param object or
 * any thrown exception yields false, so the chain moves on.
 */
package com.liu.guang.adcore.core.launch.strategy;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.liu.guang.adcore.core.launch.LaunchUtils;
import com.liu.guang.major.activity.LGSdkWebActivity;

import org.json.JSONObject;

public class LaunchCommonWebViewHandle extends BaseLaunchHandle {
    @Override
    public boolean doLaunchSelf(Context context, String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            String type = jsonObject.optString("type");
            JSONObject jsonParam = jsonObject.optJSONObject("param");
            // Requires the type to be exactly "webview" and a param object to be present; a
            // "webview" type without a param object returns false and passes on.
            if (!TextUtils.isEmpty(type) && type.equals("webview") && jsonParam != null) {
                // Missing keys fall back to org.json defaults: optInt gives 0, optString gives an
                // empty string, and optBoolean gives the default written beside it, or false where
                // none is given.
                int style = jsonParam.optInt("style");
                Intent intent = new Intent();
                intent.putExtra("style", style);
                intent.putExtra("title", jsonParam.optString("title"));
                String htmlUrl = jsonParam.optString("htmlUrl");
                intent.putExtra("htmlUrl", htmlUrl);
                intent.putExtra("withHead", jsonParam.optBoolean("withHead", true));
                intent.putExtra("usePost", jsonParam.optBoolean("usePost", false));
                intent.putExtra("showToolbar", jsonParam.optBoolean("showToolbar", false));
                intent.putExtra("backLaunchParams", jsonParam.optString("backLaunchParams"));
                intent.putExtra("takeOverBackPressed", jsonParam.optBoolean("takeOverBackPressed", false));
                intent.putExtra("callbackWhenResumAndPause", jsonParam.optBoolean("callbackWhenResumAndPause", false));
                intent.putExtra("isFullScreen", jsonParam.optBoolean("isFullScreen", false));
                intent.putExtra("showTitle", jsonParam.optBoolean("showTitle", true));
                intent.putExtra("postData", jsonParam.optString("postData"));
                intent.putExtra("controlPageBack", jsonParam.optBoolean("controlPageBack", false));
                intent.putExtra("shareAction", jsonParam.optString("shareAction"));

                //页面注入js需要的数据
                intent.putExtra("injectJS", jsonParam.optString("injectJS"));
                intent.putExtra("injectJavascriptInterface", jsonParam.optString("injectJavascriptInterface"));
                //唤起登录后需要刷新一次页面的逻辑
                intent.putExtra("whenLoginReloadPage", jsonParam.optString("whenLoginReloadPage"));
                //actionbar, title 文字颜色，是否需要黑色状态栏
                intent.putExtra("actionbarColor", jsonParam.optString("actionbarColor"));
                intent.putExtra("actionbarTitleColor", jsonParam.optString("actionbarTitleColor"));
                intent.putExtra("backIconLight", jsonParam.optBoolean("backIconLight", true));
                intent.putExtra("statusBarLight", jsonParam.optBoolean("statusBarLight", true));

                String activityEntrance = jsonParam.optString("activityEntrance");
                String activityId = jsonParam.optString("activityId");
                intent.putExtra("activityEntrance", activityEntrance);
                intent.putExtra("activityId", activityId);
                intent.putExtra("htmlUrl", htmlUrl);
                // NEW_TASK lets startActivity work when the context is not an Activity, such as an
                // application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("showProgressBar", jsonParam.optBoolean("showProgressBar"));
                //设置点关闭按钮后跳转的路由
                LaunchUtils.injectBackRouteIntoIntent(intent, jsonParam);
                LaunchUtils.injectLaunchTypeToIntent(intent, "webview", htmlUrl);
                // The target class is set last, after all extras, and the handler reports success
                // once startActivity returns without throwing.
                intent.setClass(context, LGSdkWebActivity.class);
                context.startActivity(intent);
                return true;
            }
        } catch (Exception exception) {
            // Bad JSON or a failing start ends up here: the stack trace is printed and false is
            // returned, letting the next handler try the same string.
            exception.printStackTrace();
        }
        return false;
    }
}
