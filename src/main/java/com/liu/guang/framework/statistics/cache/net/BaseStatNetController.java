/*
 * Sends cached statistics events to the server as JSON POST requests and feeds each outcome back
 * into a StatCacheImpl that holds the event cache. The cache is built with this controller, which
 * acts as both its StatNetPlugin and its StatCachePlugin. doStatistics, flush and uploadImmediate
 * pass straight through to that cache. When a request fails, the sent JSON goes to
 * updateUnSuccessCacheEvent, and the JSON given to the stat cache listener goes to
 * updateCacheEvent. Subclasses supply only the endpoint URL.
 */
package com.liu.guang.framework.statistics.cache.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.liu.guang.base.net.BaseNetController;
import com.liu.guang.base.net.UniversalJsonNetRequest;
import com.liu.guang.base.net.okhttp.OkHttpBaseNetRequest;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.framework.statistics.cache.StatCachePlugin;
import com.liu.guang.framework.statistics.cache.StatNetPlugin;
import com.liu.guang.framework.statistics.cache.impl.StatCacheImpl;

import org.json.JSONObject;

abstract class BaseStatNetController extends BaseNetController implements StatNetPlugin, StatCachePlugin {
    /**
     * Created in a field initializer, so it receives this controller after the superclass
     * constructor runs but before any subclass constructor body runs.
     */
    private final StatCacheImpl mStatCache = new StatCacheImpl(this);

    protected BaseStatNetController(Context pContext) {
        super(pContext);
    }

    @Override
    protected final String getFunName() {
        return "scenead_shence_service";
    }

    @Override
    public void request(final JSONObject pJson) {
        // The cast requires the built request to be an OkHttpBaseNetRequest; any other type throws
        // ClassCastException here, before anything is sent.
        OkHttpBaseNetRequest netRequest = (OkHttpBaseNetRequest) cacheRequestBuilder()
                .Url(getUrl())
                .Json(pJson)
                .Method(Request.Method.POST)
                .Success(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.logd("lgsdk_STAT_UPLOAD", "上传成功 ----- ");
                    }
                }).Fail(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The listener captures pJson, so the same payload that was posted is the
                        // one marked as unsuccessful.
                        LogUtils.logd("lgsdk_STAT_UPLOAD", "上传失败 ----- " + error.getMessage());
                        //如果上传失败 , 则直接更新数据
                        mStatCache.updateUnSuccessCacheEvent(pJson);
                    }
                }).build();
        netRequest.request();
    }

    @Override
    public void flush() {
        mStatCache.flush();
    }

    @Override
    public void uploadImmediate() {
        mStatCache.uploadImmediate();
    }

    @Override
    public final void doStatistics(String pAction , JSONObject pData) {
        mStatCache.doStatistics(pAction , pData);
    }

    /**
     * Shared base for upload requests: it skips security handling and turns on the custom gzip.
     * request then adds the URL, body, method and success and failure listeners on top of it.
     */
    protected final UniversalJsonNetRequest.JsonBuilder cacheRequestBuilder() {
        // Every request made from this builder carries the stat cache listener.
        return UniversalJsonNetRequest.requestBuilder(mContext)
                .ignoreSecurity()
                .useCustomGzip()
                .statCacheListener(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject pResponse) {
                        mStatCache.updateCacheEvent(pResponse);
                    }
                });
    }

    /**
     * Called on every request, so the endpoint is resolved again for each upload.
     */
    protected abstract String getUrl();
}
