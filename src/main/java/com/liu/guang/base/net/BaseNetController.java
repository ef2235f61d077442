/*
 * Base for per-service API controllers that share an application-scoped Volley queue. Subclasses
 * name their service through getFunName, and the URL helpers join a host, that name and a sub-path
 * through NetSeverUtils. post and get hand the controller itself to RequestUtil along with the
 * HTTP verb. destroy cancels the queue's requests and nulls both the context and the queue, so the
 * controller must not be used after it.
 */
package com.liu.guang.base.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.annimon.stream.Optional;
import com.annimon.stream.function.Consumer;

import org.json.JSONObject;

public abstract class BaseNetController {
    protected static final int RETRY_ONE_TIME = 1;
    protected static final int NO_RETRY = 0;
    protected static final int DEFAULT_AD_TIMEOUT = 5000;
    protected Context mContext;
    protected RequestQueue mRequestQueue;

    /**
     * Keeps the application context, so a controller never holds on to an Activity that was passed
     * in.
     */
    protected BaseNetController(Context context) {
        mContext = context.getApplicationContext();
        mRequestQueue = NetWorker.getRequestQueue(mContext);
    }

    /**
     * The filter accepts every request, so everything in this queue is cancelled, not just the
     * requests this controller started.
     */
    public void destroy() {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            mRequestQueue = null;
        }
        mContext = null;
    }

    /**
     * Goes through the overridable getHost, whereas getHostXmsensors, getNewUrl and
     * getHostCommerceNew each use a fixed NetSeverUtils host.
     */
    protected String getUrl(String subUrl) {
        return getUrl(getFunName(), subUrl);
    }

    protected String getHostXmsensors(String subUrl) {
        return NetSeverUtils.getUrl(NetSeverUtils.getHostXmsensors(), getFunName(), subUrl);
    }

    protected String getNewUrl(String subUrl) {
        return NetSeverUtils.getUrl(NetSeverUtils.getHost2(), getFunName(), subUrl);
    }

    protected String getHostCommerceNew(String subUrl) {
        return NetSeverUtils.getUrl(NetSeverUtils.getHostCommerceNew(), getFunName(), subUrl);
    }

    protected abstract String getFunName();

    protected String getUrl(String funName, String subUrl) {
        return NetSeverUtils.getUrl(getHost(), funName, subUrl);
    }

    protected String getHost() {
        return NetSeverUtils.getBaseHost();
    }

    protected UniversalJsonNetRequest.JsonBuilder requestBuilder() {
        return UniversalJsonNetRequest.requestBuilder(mContext).ignoreSecurity();
    }

    /**
     * Uses the simple class name, so all instances of one subclass share a tag.
     */
    public String getTag() {
        return this.getClass().getSimpleName();
    }

    public <T extends BaseModel> void post(Object requestData, String subUrl, Class<T> clazz, Consumer<JSONObject> onSuccess, Consumer<Optional<T>> onError) {
        RequestUtil.request(this, requestData, Request.Method.POST, subUrl, clazz, onSuccess, onError);
    }

    public <T extends BaseModel> void get(Object requestData, String subUrl, Class<T> clazz, Consumer<JSONObject> onSuccess, Consumer<Optional<T>> onError) {
        RequestUtil.request(this, requestData, Request.Method.GET, subUrl, clazz, onSuccess, onError);
    }
}
