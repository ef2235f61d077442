/*
 * Variant of LGJsonObjectRequest that compresses the JSON body with FileUtil.getGZIPBytes and
 * marks it with a custom Content-Encoding header; response parsing and the code check are
 * inherited unchanged.
 */
package com.liu.guang.base.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.liu.guang.base.utils.FileUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LGJsonObjectGzipRequest extends LGJsonObjectRequest {

    public LGJsonObjectGzipRequest(int method, String url, JSONObject jsonRequest, String hearerStr, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, hearerStr, listener, errorListener);
    }

    /**
     * successCode is the envelope code that counts as success; the other constructor uses
     * STATUS_SUCCESS, which is 0.
     */
    public LGJsonObjectGzipRequest(int method, String url, JSONObject jsonRequest, String hearerStr, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, int successCode) {
        super(method, url, jsonRequest, hearerStr, listener, errorListener, successCode);
    }


    /**
     * Copies the parent's header map and adds to it, so Authorization is kept. The server must recognise this
     * Content-Encoding value to read the body.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
        headers.put("Content-Encoding", "xmzip");
        return headers;
    }

    /**
     * The parent serialises the JSON to UTF-8 bytes first, so the final body is what gets
     * compressed, while getBodyContentType still reports JSON.
     */
    @Override
    public byte[] getBody() {
        byte[] body = super.getBody();
        byte[] data = FileUtil.getGZIPBytes(body);
        return data;
    }

}
