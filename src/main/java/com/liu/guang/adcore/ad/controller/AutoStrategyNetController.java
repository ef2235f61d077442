/*
 * Builds and sends POST requests for automatic ad strategy configuration in three forms: a v2
 * protobuf call, a v3 JSON call and a v3 protobuf call. Each fetch method gets its URL from
 * getNewUrl, which joins the host, the service name and an API path. It then passes the caller's
 * listeners to a request builder and fires the request. Results arrive only through the success
 * and fail callbacks, and the class keeps no state between calls.
 */
package com.liu.guang.adcore.ad.controller;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.liu.guang.adcore.ad.data.pb.AdAutoStrategyFileProto;
import com.liu.guang.adcore.ad.data.pb.AdAutoStrategyProto;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.net.BaseNetController;
import com.liu.guang.base.net.NetSeverUtils;
import com.liu.guang.base.net.UniversalJsonNetRequest;
import com.liu.guang.base.net.UniversalProtobufNetRequest;
import com.liu.guang.base.net.okhttp.OkHttpBaseNetRequest;

import org.json.JSONObject;

public class AutoStrategyNetController extends BaseNetController {


    /**
     * Protected, so instances can only be created from this package or from subclasses.
     */
    protected AutoStrategyNetController(Context context) {
        super(context);
    }

    @Override
    protected String getFunName() {
        // Service name that getNewUrl puts between the host and the API path of every URL built
        // here.
        return "commerce_adp_service";
    }

    /**
     * The flag chooses between the protobuf endpoint and the JSON endpoint of the v2 strategy
     * list.
     */
    private String getApiPath(boolean isProto) {
        return isProto ? "/api/pb/autoStrategyList" : "/api/ad/group/config/v2/autoStrategyList";
    }

    /**
     * Same choice as getApiPath, but for the v3 strategy list endpoints.
     */
    private String getApiPathV3(boolean isProto) {
        return isProto ? "/api/pb/autoV3StrategyList" : "/api/ad/group/config/v3/autoStrategyList";
    }

    @Override
    protected String getNewUrl(String api) {
        // Every URL here is built on the host returned by getHost3.
        return NetSeverUtils.getUrl(NetSeverUtils.getHost3(), getFunName(), api);
    }

    public void fetchAutoStrategyConfigPB(
            Response.Listener<AdAutoStrategyProto.AdAutoStrategyResponse> success,
            Response.ErrorListener fail) {
        String url = getNewUrl(getApiPath(true));
        // The builder gets no fields, so the request body is an empty AdAutoStrategyRequest
        // message.
        AdAutoStrategyProto.AdAutoStrategyRequest.Builder builder = AdAutoStrategyProto.AdAutoStrategyRequest.newBuilder();

        // The response default instance tells the builder which message type to parse the reply
        // into. That parsed message is what the success listener receives.
        UniversalProtobufNetRequest request = (UniversalProtobufNetRequest) UniversalProtobufNetRequest.requestBuilder(LGSdk.getApplication(), AdAutoStrategyProto.AdAutoStrategyResponse.getDefaultInstance())
                .RequestProtobuf(builder.build()).Url(url)
                .Method(Request.Method.POST)
                .Success(success)
                .Fail(fail).build();
        request.request();
    }

    public void fetchAutoStrategyConfigV3(
            Response.Listener<JSONObject> success,
            Response.ErrorListener fail) {
        String url = getNewUrl(getApiPathV3(false));
        // The JSON body is an empty object, and the server is identified by the v3 path alone.
        JSONObject json = new JSONObject();

        // The reply is not decrypted before it reaches the listener. Volley's DefaultRetryPolicy
        // adds the current timeout times 1.0 on each retry, so the timeout doubles: 30 s for the
        // first try, then 60 s, 120 s and 240 s across the three retries.
        OkHttpBaseNetRequest request = (OkHttpBaseNetRequest) UniversalJsonNetRequest.requestBuilder(LGSdk.getApplication())
                .Url(url)
                .Json(json)
                .Success(success)
                .NeedDecryptResponse(false)
                .Fail(fail)
                .Method(Request.Method.POST)
                .retryPolicy(new DefaultRetryPolicy(30000, 3, 1.0F))
                .build();
        request.request();
    }

    public void fetchAutoStrategyConfigV3PB(
            Response.Listener<AdAutoStrategyFileProto.AdAutoStrategyFileResponse> success,
            Response.ErrorListener fail) {
        String url = getNewUrl(getApiPathV3(true));
        // As in the v2 call, the request message is sent with no fields set.
        AdAutoStrategyFileProto.AdAutoStrategyFileRequest.Builder builder = AdAutoStrategyFileProto.AdAutoStrategyFileRequest.newBuilder();

        UniversalProtobufNetRequest request = (UniversalProtobufNetRequest) UniversalProtobufNetRequest.requestBuilder(LGSdk.getApplication(), AdAutoStrategyFileProto.AdAutoStrategyFileResponse.getDefaultInstance())
                .RequestProtobuf(builder.build()).Url(url)
                .Method(Request.Method.POST)
                .Success(success)
                .Fail(fail).build();
        request.request();
    }
}
