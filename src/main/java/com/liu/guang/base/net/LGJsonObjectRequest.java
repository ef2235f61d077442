/*
 * Volley JSON request that sends a signed header as the Authorization value and unwraps a server
 * envelope. Response bytes go through FileUtil.getUnZipString before JSON parsing. deliverResponse
 * then compares the envelope's code with the expected success code, and either forwards the data
 * object to the listener or turns code and msg into an LGServerError for the error listener.
 */
package com.liu.guang.base.net;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.liu.guang.base.log.LogConfigE;
import com.liu.guang.base.utils.FileUtil;
import com.liu.guang.base.utils.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LGJsonObjectRequest extends JsonObjectRequest {

    /**
     * Envelope status codes; in this code only STATUS_SUCCESS is used, as the default expected
     * code.
     */
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_SERVER_HANDLE_ERROR = -1;
    public static final int STATUS_BUSINESS_HANDLE_ERROR = -2;
    public static final int STATUS_OVERDUE = -3;
    public static final int STATUS_REGISTER = -4;
    private String mHeaderStr;
    private int mSuccessCode = STATUS_SUCCESS;


    public LGJsonObjectRequest(int method, String url, JSONObject jsonRequest, String hearerStr, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        this(method, url, jsonRequest, hearerStr, listener, errorListener, STATUS_SUCCESS);
    }

    /**
     * When the header JSON has a signatureD field, its deviceId is removed before the header is
     * stored. A header that fails to parse is kept as given, with only its stack trace printed.
     */
    public LGJsonObjectRequest(int method, String url, JSONObject jsonRequest, String hearerStr, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, int successCode) {
        super(method, url, jsonRequest, listener, errorListener);
        mHeaderStr = hearerStr;
        try {
            JSONObject hearer = new JSONObject(hearerStr);
            if (hearer.has("signatureD")) {
                hearer.remove("deviceId");
                mHeaderStr = hearer.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mSuccessCode = successCode;
    }

    @Override
    public String getBodyContentType() {
        return "application/json;charset=UTF-8";
    }

    @Override
    public byte[] getBody() {
        return super.getBody();
    }


    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Any failure while unzipping or parsing becomes a ParseError, which Volley hands to
            // the error listener.
            String jsonString = FileUtil.getUnZipString(response.data);
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A non-empty header replaces the parent's headers with a single Authorization entry; a
        // null or empty header falls back to the parent's headers.
        if (!TextUtils.isEmpty(mHeaderStr)) {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", mHeaderStr);
            return headers;
        } else {
            return super.getHeaders();
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if (LogUtils.isLogEnable()) {
            LogUtils.logi(LogConfigE.NET_REQUEST.getValue(), "NetResponse : " + response);
        }
        try {
            int code = response.optInt("code");
            // optInt yields 0 when code is missing or not numeric, so with the default success
            // code of 0 an envelope without a code counts as success.
            if (code == mSuccessCode) {
                String data = response.optString("data");
                // A missing data field, a JSON null or the text "null" each deliver an empty
                // object instead. A data value that is not an object, such as an array, makes
                // optJSONObject return null, so the listener receives null.
                if ("null".equals(data) || "".equals(data)) {
                    super.deliverResponse(new JSONObject());
                    return;
                }
                super.deliverResponse(response.optJSONObject("data"));
            } else {
                String message = response.optString("msg");
                LGServerError error = new LGServerError();
                error.setErrorCode(code);
                error.setMessage(message);
                deliverError(error);
            }
        } catch (Exception e) {
            if (LogUtils.isLogEnable()) {
                e.printStackTrace();
            }
            VolleyError error = new ParseError(e);
            error.setStackTrace(e.getStackTrace());
            deliverError(error);
        }
    }

}
