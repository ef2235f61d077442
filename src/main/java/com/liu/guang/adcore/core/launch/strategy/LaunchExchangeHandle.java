/*
 * Claims launch strings whose JSON type is "exchange" and returns true without starting anything,
 * which stops the chain; other types or unparsable JSON return false and pass on.
 */
package com.liu.guang.adcore.core.launch.strategy;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class LaunchExchangeHandle extends BaseLaunchHandle {
    @Override
    public boolean doLaunchSelf(Context context, String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            String type = jsonObject.optString("type");
            if (!TextUtils.isEmpty(type) && type.equals("exchange")) {
                return true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }
}
