/*
 * Uploads batches of cached statistics events to a server and reports each outcome back to a
 * StatCacheImpl. request wraps the given JSON under a "data" key, gzips it through FileUtils,
 * attaches fixed headers plus a device-info JSON as Authorization, and posts it asynchronously to
 * the subclass's getUrl. The callback marks the batch as uploaded only when the unzipped response
 * parses as JSON with code 0. A network failure, a null body, any other code or a parse error
 * marks it unsuccessful. flush, uploadImmediate and doStatistics pass straight through to the same
 * StatCacheImpl, which is handed this controller when it is built.
 */
package com.tech.cache.store.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.obsadex.internal.AppBase;
import cn.obsadex.internal.enc.TransformA;
import cn.obsadex.internal.utils.TestUtils;

import com.android.volley.common.network.NetParams;
import com.android.volley.common.util.OkhttpUtils;
import com.tech.cache.store.StatCachePlugin;
import com.tech.cache.store.StatNetPlugin;
import com.tech.cache.store.impl.StatCacheImpl;
import com.belrovex.ss.tools.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.belrovex.ss.tools.ToastUtils;
import com.belrovex.ss.tools.Utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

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
 * Subclasses only choose the endpoint; the request format, headers and result handling are shared
 * here.
 */
abstract class BaseStatNetController implements StatNetPlugin, StatCachePlugin {


    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json;charset=UTF-8");

    /**
     * Only used here as literal string header values in buildCommonHeaders.
     */
    private static   final String TIMEOUT_HEADER = "3000";
    private   static final String RETRY_HEADER = "4";

    /**
     * Builds the device info JSON that is sent in the Authorization header.
     */
    private static String transformHearer() {
        // Starts from the common header JSON that NetParams builds, then adds or overwrites device
        // fields on that object.
        JSONObject pHead= NetParams.getRequestPheadJson(Utils.getApp());
        try {
            pHead.put("obsadexDeviceId", "");
            pHead.put("digitalUnionId", AppBase.getInstance().getMdidInfo().getCdid());
            pHead.put("phone", Build.BRAND);
            pHead.put("manufacturer", Build.MANUFACTURER);
            // The OAID is added only when it is non-empty, and only in its TransformA.encrypt
            // form.
            if (!TextUtils.isEmpty(AppBase.getInstance().getMdidInfo().getOaid())) {
                pHead.put("signatureO", TransformA.encrypt(AppBase.getInstance().getMdidInfo().getOaid()));
            }
            pHead.put("model", Build.MODEL);
            pHead.put("pkgName", Utils.getApp().getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pHead.toString();
    }

    /**
     * Produces {"data": jsonCache}, logs it uncompressed, then sends its gzipped UTF-8 bytes. A
     * null jsonCache gives "{}", because org.json's put with a null value removes the key.
     */
    private static RequestBody buildRequestBody(JSONObject jsonCache) {
        JSONObject json = new JSONObject();
        try {
            json.put("data", jsonCache);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String upStr = json.toString();

        LogUtils.d("_STAT_UPLOAD",upStr);

        return RequestBody.create(JSON_MEDIA_TYPE, FileUtils.getGZIPBytes(upStr.getBytes(StandardCharsets.UTF_8)));
    }



    /**
     * Rebuilt for every request, so the Authorization value reflects the device info at the moment
     * of sending.
     */
    private static Headers buildCommonHeaders() {
        Headers.Builder builder = new Headers.Builder()
                .add("timeout", TIMEOUT_HEADER)
                .add("retry", RETRY_HEADER)
                .add("Content-Encoding", "xmzip");
        // The device JSON can hold non-ASCII text, such as the brand or model. OkHttp's plain add
        // rejects non-ASCII header values, so addUnsafeNonAscii is used here.
        builder.addUnsafeNonAscii("Authorization", transformHearer());
        return builder.build();
    }


 /**
  * Owns the event persistence. Every upload result is reported to it with the same JSONObject that
  * was sent, so it can tell which batch finished.
  */
 private final StatCacheImpl mStatCache ;


    /**
     * Read on every request, so a host switch applies to the next upload.
     */
    protected abstract String getUrl();

    /**
     * Returns as soon as the call is enqueued. The cache is updated later on an OkHttp callback
     * thread, not on the caller's thread.
     */
    @Override
    public void request(JSONObject json) {


            final Request.Builder builder = new Request.Builder()
                    .url(getUrl());
            RequestBody requestBody = buildRequestBody(json);
            builder.method("POST", requestBody);
            builder.headers(buildCommonHeaders());
            Request request = builder.build();
            OkhttpUtils.okHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mStatCache.updateUnSuccessCacheEvent(json);
                    String errMgs = e.getMessage();
                    // Every failure is reported as unsuccessful first. Only a host-resolution
                    // error message also logs the warning, and only debug builds show it as a
                    // toast.
                    if (!TextUtils.isEmpty(errMgs) && errMgs.contains("No address associated with hostname")) {
                        LogUtils.e("_STAT_UPLOAD","重要提醒！！！归因&广告埋点上报失败，请检查神策域名");
                        if (TestUtils.isDebug()) {
                            ToastUtils.showLong("重要提醒！！！归因&广告埋点上报失败，请检查神策域名");
                        }
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // With no body there is no code to check, so the batch counts as failed.
                    if (response.body() == null) {
                        mStatCache.updateUnSuccessCacheEvent(json);
                        return;
                    }
                    try {
                        // The response is expected to be gzip-compressed as well. Unzip or JSON
                        // errors fall into the catch below and mark the batch unsuccessful.
                        String res = FileUtils.getUnZipString(response.body().bytes());
                        JSONObject jsonObject = new JSONObject(res);
                        // optInt returns 0 for a missing key. So {"code":0} and {} both count as
                        // success, while {"code":1} counts as a failure.
                        if (jsonObject.optInt("code") == 0) {
                            mStatCache.updateCacheEvent(json);
                        } else {
                            mStatCache.updateUnSuccessCacheEvent(json);
                        }
                    } catch (Exception e) {
                        mStatCache.updateUnSuccessCacheEvent(json);
                        e.printStackTrace();
                    }
                }
            });
    }



    /**
     * The cache is created with this controller so that it can call request back. Subclass fields
     * are not yet set at this point.
     */
    protected BaseStatNetController(Context context) {
        mStatCache=new StatCacheImpl(this);
    }

    @Override
    public void flush() {
        mStatCache.flush();
    }

    @Override
    public void uploadImmediate() {
        mStatCache.uploadImmediate();
    }

    /**
     * Final, so every event is recorded through the cache and never bypasses it.
     */
    @Override
    public final void doStatistics(String event, JSONObject properties){
        mStatCache.doStatistics(event,properties);
    }
}
