/*
 * Network controller for ad statistics, built on BaseNetController. getFunName gives its service
 * name as scenead_core_service. AdStatisticController sends error statistics through
 * postAdErrorStat, passing success and error listeners. The constructor is protected, so classes
 * in this package can create it.
 */
package com.liu.guang.framework.statistics.net;

import android.content.Context;

import com.android.volley.Response;
import com.liu.guang.base.net.BaseNetController;

import org.json.JSONObject;

public class AdStatisticNetController extends BaseNetController {

    private final String TAG = "AdStatisticNetController";

    protected AdStatisticNetController(Context context) {
        super(context);
    }

    @Override
    protected String getFunName() {
        return "scenead_core_service";
    }

    ///////////////  错误统计相关 ///////////

    protected void postAdErrorStat(int errorCode, String adSource, String adSourcePlatform, String adSourceId, String errorMsg, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
    }

    /**
     * 广告上报数据
     */
    protected void postAdStatistic(JSONObject jsonObject, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
    }
}
