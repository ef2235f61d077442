/*
 * Posts analytics JSON to a server asynchronously through a shared OkHttp client. request wraps
 * the payload as {"data": payload} and adds timeout and retry headers. It also adds an
 * Authorization header holding the device and app fields built by transformHearer, then enqueues
 * the call. Failures are dropped, and the reply is only parsed. profileSet and profileSetOnce pick
 * the test or release commerce host and post user properties to the same path; profileSetOnce also
 * adds a create flag.
 */
package com.tech.cache.net;

import android.os.Build;
import android.text.TextUtils;

import cn.obsadex.internal.AppBase;
import cn.obsadex.internal.enc.TransformA;

import com.android.volley.common.network.NetParams;
import com.android.volley.common.util.OkhttpUtils;
import com.belrovex.ss.tools.Utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 埋点相关，请求数据
 */
public class SensorsDataUploadController {
    /**
     * These values are sent only as header strings; nothing here sets the client's own timeout or
     * retry count.
     */
    private static final String TIMEOUT_HEADER = "3000";
    private static final String RETRY_HEADER = "4";

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json;charset=UTF-8");

    private static volatile SensorsDataUploadController sInstance;

    // 针对公共参数进行二次封装json
    private static String transformHearer() {
        // This JSON becomes the Authorization header. obsadexDeviceId is always empty. signatureO
        // is added only when an OAID is present. On any exception, the fields put so far are still
        // returned.
        JSONObject jHeard = NetParams.getRequestPheadJson(Utils.getApp());
        try {
            jHeard.put("obsadexDeviceId", "");
            jHeard.put("digitalUnionId", AppBase.getInstance().getMdidInfo().getCdid());
            jHeard.put("phone", Build.BRAND);
            jHeard.put("manufacturer", Build.MANUFACTURER);
            if (!TextUtils.isEmpty(AppBase.getInstance().getMdidInfo().getOaid())) {
                jHeard.put("signatureO", TransformA.encrypt(AppBase.getInstance().getMdidInfo().getOaid()));
            }
            jHeard.put("model", Build.MODEL);
            jHeard.put("pkgName", Utils.getApp().getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jHeard.toString();
    }

    private RequestBody buildRequestBody(JSONObject data) {
        JSONObject params = new JSONObject();
        try {
            params.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(JSON_MEDIA_TYPE, params.toString());
    }

    private Headers buildCommonHeaders() {
        Headers.Builder headersBuilder =
                new Headers.Builder().add("timeout", TIMEOUT_HEADER).add("retry", RETRY_HEADER);
        // OkHttp's add rejects non-ASCII characters in header values. The JSON here can carry such
        // text in its device fields, so the unsafe variant is used.
        headersBuilder.addUnsafeNonAscii("Authorization", transformHearer());
        return headersBuilder.build();
    }

    private SensorsDataUploadController() {

    }

    public static SensorsDataUploadController getInstance() {
        if (sInstance == null) {
            synchronized (SensorsDataUploadController.class) {
                if (sInstance == null) {
                    sInstance = new SensorsDataUploadController();
                }
            }
        }
        return sInstance;
    }

    public void request(String url, JSONObject data) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        RequestBody body = buildRequestBody(data);
        builder.method("POST", body);
        // headers() replaces any headers already on the builder. The Authorization JSON is rebuilt
        // for every request, so a newly available OAID is picked up.
        builder.headers(buildCommonHeaders());

        Call call = OkhttpUtils.okHttpClient().newCall(builder.build());
        // Callbacks run on OkHttp's dispatcher threads, and request returns before the network
        // work finishes.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() == null) {
                    return;
                }
                // string() consumes the body, which can be read only once.
                String responseStr = response.body().string();
                try {
                    JSONObject json = new JSONObject(responseStr);
                    json.optInt("code");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    //上传用户属性给商务
    public void profileSet(final JSONObject data) {
        // NetParams.isTestHost decides between the fixed test host and the release host supplied
        // by AppBase.
        String baseUrl = NetParams.isTestHost() ? "https://commerce-test.example/" : AppBase.getInstance().getReleaseCommerceHost();
        String url = baseUrl + "commerce_shence_service/api/common/uploadShenceUserProperty";
        request(url, data);
    }

    //上传用户属性给商务,首次属性,下次设置不生效
    public void profileSetOnce(final JSONObject data) {
        String baseUrl = NetParams.isTestHost() ? "https://commerce-test.example/" : AppBase.getInstance().getReleaseCommerceHost();
        String url = baseUrl + "commerce_shence_service/api/common/uploadShenceUserProperty";
        JSONObject jsonObject = new JSONObject();
        try {
            // For example, data {"a":1} ends up posted as
            // {"data":{"create":true,"params":{"a":1}}}.
            jsonObject.put("create", true);
            jsonObject.put("params", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request(url, jsonObject);
    }

}
