/*
 * Lazily creates one shared instance that uploads a user property and forwards statistics to
 * UploadShenceNetController. updateUserActivityChannel posts an UploadShenceEvent with code 1
 * through EventBus before sending. It then posts code 2 from the success listener or code 3 from
 * the error listener.
 */
package com.liu.guang.adcore.ad.controller;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.liu.guang.adcore.core.event.UploadShenceEvent;
import com.liu.guang.base.utils.log.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadShenceController {
    private static volatile UploadShenceController sIns = null;
    private Context mContext;
    private UploadShenceNetController mUploadShenceNetController;

    /**
     * Only the application context is kept, but the net controller receives the context that was
     * passed in. Because only the first getInstance call constructs the instance, contexts from
     * later calls are ignored.
     */
    private UploadShenceController(Context pContext) {
        mContext = pContext.getApplicationContext();
        mUploadShenceNetController = new UploadShenceNetController(pContext);
    }

    public static UploadShenceController getInstance(Context pContext) {
        if (sIns == null) {
            synchronized (UploadShenceController.class) {
                if (sIns == null) {
                    sIns = new UploadShenceController(pContext);
                }
            }
        }
        return sIns;
    }

    public void updateUserActivityChannel(String activityChannel) {
        EventBus.getDefault().post(new UploadShenceEvent(1));
        JSONObject tParams;
        try {
            tParams = new JSONObject();
            tParams.put("activity_channel", activityChannel);
            mUploadShenceNetController.sendPropData(tParams,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            EventBus.getDefault().post(new UploadShenceEvent(2));
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            EventBus.getDefault().post(new UploadShenceEvent(3));
                        }
                    });
        } catch (JSONException e) {
            // A JSONException while building the body is only logged and printed; code 1 has
            // already been posted, and neither code 2 nor code 3 follows.
            LogUtils.loge(TAG, e);
            e.printStackTrace();
        }
    }

    /**
     * Delegates unchanged to the net controller, which hands the key and object to
     * StatCacheManager.
     */
    public void doStatistics(String key, JSONObject jsonObject) {
        mUploadShenceNetController.doStatistics(key, jsonObject);
    }

    public static final String TAG = "UploadShenceController";
}
