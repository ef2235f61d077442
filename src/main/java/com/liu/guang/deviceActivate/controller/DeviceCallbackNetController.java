/*
 * Posts client-side attribution labels to a separate callback service. getHost picks a fixed test
 * host when the net mode is 0 and the shared host otherwise, and requestUploadLabel sends one
 * label through the base class's requestBuilder with the caller's listeners.
 */
package com.liu.guang.deviceActivate.controller;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.common.BaseConstants;
import com.liu.guang.base.net.BaseNetController;
import com.liu.guang.base.net.okhttp.OkHttpBaseNetRequest;

import org.json.JSONObject;

/**
 * Description :客户端归因回传
 */

public class DeviceCallbackNetController extends BaseNetController {

    public DeviceCallbackNetController(Context context) {
        super(context);
    }

    @Override
    protected String getHost() {
        // Net mode 0 selects the fixed test host; any other mode uses the shared host from the
        // constants.
        if (LGSdk.netMode() == 0) {
            return "https://commerce-test.example/";
        }
        return BaseConstants.NetImpl.getHostSdkYingzhongshare();
    }

    @Override
    protected String getFunName() {
        return "commerce_attribution_callback_service";
    }

    /**
     * 上传标签
     */
    public void requestUploadLabel(String label, Response.Listener<JSONObject> listener, Response.ErrorListener errItem) {
        final String url = getUrl("/api/label/upload");

        // A failure while building or sending is only printed, and neither listener is called in
        // that case.
        try {
            final JSONObject object = new JSONObject();
            object.put("label", label);
            ((OkHttpBaseNetRequest) requestBuilder()
                    .Url(url)
                    .Json(object)
                    .Success(listener)
                    .Fail(errItem)
                    .Method(Request.Method.POST)
                    .build()).request();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
