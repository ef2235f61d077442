/*
 * Variant of OkhttpClient that ignores the request's own parameters. Instead, every non-GET call
 * sends the JSON object given to the constructor, encrypted and signed. getJSONRequest encrypts
 * the parameters into a Base64 string and builds a signing string from device id, product id,
 * timestamp, uuid, version and the encrypted data. It then wraps data, timestamp, uuid, ver and
 * the derived signature into one envelope. handleResponse decodes replies like the parent, but
 * throws on a data parse failure.
 */
package com.android.volley.common.network.okhttp;

import android.app.Application;

import cn.obsadex.internal.AppBase;
import cn.obsadex.internal.enc.Transform;
import cn.obsadex.internal.utils.DeviceIdUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.common.network.core.ResponseBean;
import com.android.volley.common.network.request.CommonEncryptRequest;
import com.android.volley.common.network.response.IResponse;
import com.belrovex.ss.tools.Utils;

import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecurityOkhttpClient extends OkhttpClient {

    /**
     * Fixed at construction, so every request through one instance carries the same parameters;
     * only timestamp and uuid change per call.
     */
    private JSONObject requestParams;

    public SecurityOkhttpClient(JSONObject requestParams) {
        this.requestParams = requestParams;
    }

    @Override
    protected <T> void handleResponse(IResponse<T> iResponse, JSONObject responseJson)
            throws JSONException {
        ResponseBean<T> result = new ResponseBean<>();
        result.code = responseJson.optInt("code");
        result.msg = responseJson.optString("msg");

        String temJsonStr = null;
        boolean isList = false;
        if (responseJson.optBoolean("ciphertext", false)) {
            if (responseJson.has("data")) {
                // 已加密
                String data = responseJson.optString("data");
                temJsonStr = Transform.aDe1(data);
                isList = (temJsonStr != null) ?
                        (temJsonStr.startsWith("[") && temJsonStr.endsWith("]")) : false;
            }
        } else {
            // 未加密
            Object temData = responseJson.opt("data"); // 不存在时不取默认值
            if (temData != null && !"null".equals(temData.toString())) {
                temJsonStr = temData.toString();
                isList = (temData instanceof JSONArray);
            }
        }

        Object jsonObj = null;
        if (temJsonStr != null) {
            try {
                jsonObj = JSON.parseObject(temJsonStr, (isList ? getListType(iResponse) : getRawType(iResponse)));
            } catch (Exception e) {
                e.printStackTrace();
                // Rethrowing as org.json.JSONException sends the failure to the catch in
                // OkhttpClient.execute, which reports -1 with "解析回调内容错误".
                throw new JSONException("parse data failed: " + e.getMessage());
            }
        }

        result.data = (T) jsonObj;
        responseSuccess(iResponse, result);
    }

    // 1 = GET, 2 = POST, 3 = PUT, 4 = DELETE, 5 = PATCH
    @Override
    protected void buildMethod(Request.Builder rb, com.android.volley.common.network.request.Request request) {
        // Same method-code mapping as the base class. getJSONRequest runs once per non-GET call,
        // giving a fresh timestamp, uuid and signature each time.
        if (1 != request.getMethod()) {
            RequestBody requestBody =
                    RequestBody.create(getJSONRequest(requestParams).toString(), MediaType.parse("application/json"));
            if (2 == request.getMethod()) {
                rb.post(requestBody);
            } else if (3 == request.getMethod()) {
                rb.put(requestBody);
            } else if (4 == request.getMethod()) {
                rb.delete(requestBody);
            } else if (5 == request.getMethod()) {
                rb.patch(requestBody);
            }
        }
    }

    /**
     * 获取请求json对象
     */
    private JSONObject getJSONRequest(JSONObject jsonObject) {
        Application context = Utils.getApp();
        String ver = "1";

        // If any step throws, the partly filled realJsonObject is returned and sent, possibly as
        // an empty {}.
        String desedData = "";
        JSONObject realJsonObject = new JSONObject();
        try {
            desedData = CommonEncryptRequest.encryptDataBase64Result(jsonObject, "ENCRYPT_KEY_PLACEHOLDER",
                    "ENCRYPT_KEY_PLACEHOLDER");
            long timestamp = System.currentTimeMillis();
            // A random UUID with its dashes removed, leaving 32 hex characters.
            String uuid = UUID.randomUUID().toString().replaceAll("-", "");
            String deviceId = DeviceIdUtils.getAndroidId(context);
            String prdId = AppBase.getInstance().getPrdId();
            // The timestamp is passed as a string because MessageFormat would format a number with
            // grouping, e.g. 1234567 as "1,234,567". Any null argument is printed as "null".
            String signStr = MessageFormat.format("deviceId={0}&prdId={1}&timestamp={2}&uuid={3}&ver={4}&data={5}",
                    deviceId, prdId, "" + timestamp, uuid, ver, desedData);

            String md5 = CommonEncryptRequest.encrypt(signStr, StandardCharsets.UTF_8.name(),
                    "ENCRYPT_KEY_PLACEHOLDER", "ENCRYPT_KEY_PLACEHOLDER");
            // The signature is Transform.getMD5 applied to the encrypted signing string, not to
            // the signing string itself.
            String signature = Transform.getMD5(md5);

            realJsonObject.put("data", desedData);
            realJsonObject.put("timestamp", timestamp);
            realJsonObject.put("uuid", uuid);
            // ver is sent as the number 1, while the signing string above uses the text "1".
            realJsonObject.put("ver", 1);
            realJsonObject.put("signature", signature);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realJsonObject;
    }
}
