package com.liu.guang.framework.support.functions.InternalMessage;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.net.BaseNetController;
import com.liu.guang.base.net.NetSeverUtils;
import com.liu.guang.base.net.UniversalJsonNetRequest;
import com.liu.guang.base.net.okhttp.OkHttpBaseNetRequest;
import com.liu.guang.base.utils.log.LogUtils;

import org.json.JSONObject;

public class InternalMessageNetController extends BaseNetController {
    private static final String TAG = "WithdrawNetController";

    public InternalMessageNetController(Context context) {
        super(context);
    }

    @Override
    protected String getFunName() {
        return "commerce_pay_service";
    }


    @Override
    protected String getHost() {
        return NetSeverUtils.getHostCommerceNew();
    }

    /**
     * Posts an empty JSON body. The result goes to listener, and any failure goes to listener1.
     */
    public void hasNewMessage(Response.Listener<JSONObject> listener, Response.ErrorListener listener1) {
        String url = getUrl("/api/internalMessage/hasPoint");
        try {
            // Uses a 30 s timeout with Volley's default retry count; a backoff multiplier of 1.0
            // keeps every attempt at 30 s.
            JSONObject params = new JSONObject();
            ((OkHttpBaseNetRequest) UniversalJsonNetRequest
                    .requestBuilder(LGSdk.getApplication())
                    .Url(url)
                    .Json(params)
                    .Success(listener)
                    .Fail(listener1)
                    .Method(Request.Method.POST)
                    .retryPolicy(new DefaultRetryPolicy(30000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,1.0f))
                    .build()).request();
        } catch (Exception e) {
            LogUtils.loge(TAG, e);
            e.printStackTrace();
            // Exceptions thrown while building or sending are reported as a VolleyError, so
            // listener1 hears about both kinds of failure.
            if (listener1 != null) listener1.onErrorResponse(new VolleyError(e));
        }

    }
}
