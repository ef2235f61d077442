/*
 * Handles JSON launch strings of type "launch_main" by starting the host activity class configured
 * in LGSdk params, in a new task.
 */
package com.liu.guang.adcore.core.launch.strategy;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.liu.guang.adcore.core.LGSdk;

import org.json.JSONObject;

public class LaunchMainHandle extends BaseLaunchHandle {

    @Override
    public boolean doLaunchSelf(Context context, String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            String type = jsonObject.optString("type");
            if (!TextUtils.isEmpty(type) && type.equals("launch_main")) {
               //启动宿主app
                if(LGSdk.getParams()!=null && LGSdk.getParams().getMainActivityClass()!=null){
                    Intent intent = new Intent(context, LGSdk.getParams().getMainActivityClass());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                return true;
            }
        } catch (Exception exception) {
        }
        return false;
    }
}
