/*
 * Builds and sends JSON POST requests for analytics uploads to two endpoints under
 * getHostCommerceNew, one for named events and one for user properties. Every request uses the
 * same retry policy and reports through the Volley listeners it is given. The request itself comes
 * from the builder inherited from BaseNetController.
 */
package com.liu.guang.sensorsdata;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.net.BaseNetController;
import com.liu.guang.base.net.okhttp.OkHttpBaseNetRequest;
import com.liu.guang.base.utils.JSONUtils;
import com.liu.guang.base.utils.log.LogUtils;
import cn.obsadex.internal.enc.TransformA;

import org.json.JSONException;
import org.json.JSONObject;

class SensorsDataUploadNetController extends BaseNetController {

    private static final String TAG = "lgsdk_INNER_SENSORS_DATA";

    public SensorsDataUploadNetController(Context context) {
        super(context);
    }

    /**
     * Service name this controller supplies to its base class.
     */
    @Override
    protected String getFunName() {
        return "commerce_shence_service";
    }

    /**
     * With properties, the body is {eventName, body: TransformA.encrypt(properties), flag: true}.
     * If that step throws, the plain object is sent under "params" instead. With null properties,
     * only eventName is sent.
     */
    public void trackEvent(String eventName, JSONObject properties, Response.Listener<JSONObject> success, Response.ErrorListener fail) {
        String url = getHostCommerceNew("/api/common/uploadShenceData");
        JSONObject params = new JSONObject();

        try {
            params.put("eventName", eventName);
            if (properties != null) {
                params.put("body", TransformA.encrypt(properties.toString()));
                params.put("flag", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                params.put("params", properties);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        // Debug builds log the readable event and properties before encryption; logging errors are
        // swallowed so they never stop the upload.
        if (LGSdk.isDebug()) {
            if (properties != null) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("eventName", eventName);
                    jsonObject.put("properties", properties);
                    LogUtils.logd(TAG, JSONUtils.formatJson(jsonObject.toString()));
                } catch (Exception e) {
                }
            }
        }

        // Volley DefaultRetryPolicy arguments: a 15000 ms initial timeout, at most 1 retry, and a
        // backoff multiplier of 1.0.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(15000, 1, 1.0f);
        ((OkHttpBaseNetRequest) requestBuilder()
                .Url(url)
                .Json(params)
                .retryPolicy(retryPolicy)
                .Success(success)
                .Fail(fail)
                .Method(Request.Method.POST)
                .build())
                .request();
    }

    /**
     * Sends the properties unencrypted under "params" and logs them in every build, not only debug
     * builds. profileSetOnce uses the same endpoint.
     */
    public void profileSet(JSONObject properties, Response.Listener<JSONObject> success, Response.ErrorListener fail) {
        String url = getHostCommerceNew("/api/common/uploadShenceUserProperty");
        JSONObject params = new JSONObject();

        try {
            params.put("params", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.logd(TAG, JSONUtils.formatJson(params.toString()));

        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(15000, 1, 1.0f);
        ((OkHttpBaseNetRequest) requestBuilder()
                .Url(url)
                .Json(params)
                .retryPolicy(retryPolicy)
                .Success(success)
                .Fail(fail)
                .Method(Request.Method.POST)
                .build())
                .request();
    }

    public void profileSetOnce(JSONObject properties,
                               Response.Listener<JSONObject> success, Response.ErrorListener fail) {
        String url = getHostCommerceNew("/api/common/uploadShenceUserProperty");
        JSONObject params = new JSONObject();

        try {
            // create=true is the only field that separates a set-once upload from profileSet on
            // the shared endpoint.
            params.put("create", true);
            params.put("params", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.logd(TAG, JSONUtils.formatJson(params.toString()));

        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(15000, 1, 1.0f);
        ((OkHttpBaseNetRequest) requestBuilder()
                .Url(url)
                .Json(params)
                .retryPolicy(retryPolicy)
                .Success(success)
                .Fail(fail)
                .Method(Request.Method.POST)
                .build())
                .request();
    }
}
