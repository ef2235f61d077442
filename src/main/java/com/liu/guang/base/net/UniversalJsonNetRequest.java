/*
 * An OkHttp-backed request whose response reaches the caller as a JSONObject. When
 * isIgnoreDataSwapper is set, dealResponse passes the whole body through as JSON. Otherwise it
 * reads the body (unzipping with FileUtil when isUseCustomGzip is set), decrypts it unless
 * isIgnoreSecurity is set, and unwraps a code/msg/data envelope. On success, statCacheListener and
 * the caller's listener run on the UI thread; any other code goes to
 * OkhttpUtils.dealCallbackWhenError.
 */
package com.liu.guang.base.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.liu.guang.base.net.okhttp.OkHttpBaseNetRequest;
import com.liu.guang.base.net.okhttp.OkhttpUtils;
import com.liu.guang.base.utils.FileUtil;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.base.utils.thread.ThreadUtils;
import cn.obsadex.internal.enc.Transform;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * okHttp 请求，返回 JSON 数据
 */
public class UniversalJsonNetRequest extends OkHttpBaseNetRequest<JSONObject> {

    public static JsonBuilder requestBuilder(Context context) {
        return new JsonBuilder(context, null);
    }

    protected UniversalJsonNetRequest(JsonBuilder builder) {
        super(builder);
    }

    @Override
    protected void dealResponse(ResponseBody pResponseBody, final JSONObject pOriginJSON, final Response.Listener<JSONObject> pListener, Response.ErrorListener pEListener) throws Throwable {
        super.dealResponse(pResponseBody, pOriginJSON, pListener, pEListener);

        // In pass-through mode the body is not unzipped, decrypted or checked for a code, and a
        // non-JSON body throws JSONException out of this method.
        if (isIgnoreDataSwapper) {

            if (null != pListener) {
                final JSONObject data = new JSONObject(pResponseBody.string());
                ThreadUtils.runInUIThread(() -> pListener.onResponse(data));
            }

            return;
        }

        String bodyString;

        if (isUseCustomGzip) {
            byte[] bytes = pResponseBody.bytes();
            bodyString = FileUtil.getUnZipString(bytes);
        } else {
            bodyString = pResponseBody.string();
        }

        // Decryption runs after unzipping, so a gzip-enabled response is expected to be compressed
        // ciphertext.
        if (!isIgnoreSecurity) {
            bodyString = Transform.decryptAesBody(bodyString);
        }

        if (LogUtils.isLogEnable()) {
            LogUtils.logi("lgsdk_NET_REQUEST", "NetResponse : " + bodyString + ", url : " + mRequestUrl);
        }

        final JSONObject bodyJSON = new JSONObject(bodyString);
        // A missing code reads as 0 and counts as success. {"code":0,"data":{"id":7}} delivers
        // {"id":7}, while {"code":3,"msg":"bad"} takes the error path with 3 and "bad".
        int code = bodyJSON.optInt("code");

        if (code == 0) {
            ThreadUtils.runInUIThread(() -> {
                if (null != statCacheListener) {
                    // The stat listener gets the original request JSON, not the response.
                    statCacheListener.onResponse(pOriginJSON);
                }
                if (null != pListener) {
                    // optJSONObject returns null when data is absent or is not an object, so the
                    // listener can receive null.
                    pListener.onResponse(bodyJSON.optJSONObject("data"));
                }
            });
        } else {
            OkhttpUtils.dealCallbackWhenError(pEListener, code, bodyJSON.optString("msg"));
        }
    }

    public static class JsonBuilder extends BaseBuilder<JSONObject, JsonBuilder> {

        protected JsonBuilder(Context context, RequestQueue queue) {
            super(context, queue);
        }

        @Override
        public UniversalJsonNetRequest build() {
            checkParams();
            return new UniversalJsonNetRequest(this);
        }
    }
}
