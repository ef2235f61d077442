/*
 * An OkHttp-backed GET request that hands the raw response body text to the caller's listener on
 * the UI thread, with no decryption or envelope handling. The builder gets no Volley queue because
 * the OkHttp base class does the sending. build validates parameters through checkParams before
 * constructing the request.
 */
package com.liu.guang.base.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.liu.guang.base.net.okhttp.OkHttpBaseNetRequest;
import com.liu.guang.base.utils.thread.ThreadUtils;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * okHttp 请求 Get 请求
 * 返回原始的数据
 */
public class UniversalGetNetRequest extends OkHttpBaseNetRequest<String> {

    public static GetBuilder requestBuilder(Context context) {
        return new GetBuilder(context, null);
    }

    protected UniversalGetNetRequest(GetBuilder builder) {
        super(builder);
        // Set after super(builder), so any method chosen on the builder is replaced with GET.
        mMethod = Request.Method.GET;
    }

    @Override
    protected void dealResponse(ResponseBody pResponseBody, final JSONObject pOriginJSON, final Response.Listener<String> pListener, Response.ErrorListener pEListener) throws Throwable {
        // The base handling runs first. The body is then read to a string off the UI thread, so
        // only the ready text is posted; with no listener it is not read.
        super.dealResponse(pResponseBody, pOriginJSON, pListener, pEListener);

        if (null != pListener) {
            final String data = pResponseBody.string();
            ThreadUtils.runInUIThread(() -> pListener.onResponse(data));
        }

    }

    public static class GetBuilder extends BaseBuilder<String, GetBuilder> {

        protected GetBuilder(Context context, RequestQueue queue) {
            super(context, queue);
        }

        @Override
        public UniversalGetNetRequest build() {
            checkParams();
            return new UniversalGetNetRequest(this);
        }
    }
}
