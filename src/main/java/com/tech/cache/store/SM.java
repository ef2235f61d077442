/*
 * Process-wide entry point for statistics events. doStatistics runs each event past an interceptor
 * chain from DefaultInterceptorBuilder and passes the ones that are not intercepted to a
 * StatCacheNetController. flush and uploadImmediate also delegate to that controller. Creating the
 * instance registers a process lifecycle observer on the UI thread, which calls flush whenever the
 * app moves to the background.
 */
package com.tech.cache.store;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.tech.cache.interceptors.DefaultInterceptorBuilder;
import com.tech.cache.store.net.StatCacheNetController;
import com.liu.guang.framework.statistics.support.IUploadInterceptorChain;
import com.belrovex.ss.tools.ThreadUtils;
import com.blankj.utilcode.util.LogUtils;

import org.json.JSONObject;

// 数据统计管理类
public final class SM implements StatCachePlugin {
    /**
     * Only the context from the first getInstance call reaches the constructor.
     */
    private static volatile SM sInstance;
    /**
     * All caching and uploading is delegated here; SM itself stores no events.
     */
    private final StatCachePlugin mController;

    private IUploadInterceptorChain uploadInterceptorChain;

    public static SM getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SM.class) {
                if (sInstance == null) {
                    sInstance = new SM(context);
                }
            }
        }

        return sInstance;
    }

    /**
     * Set from the context given to the constructor, and null until the singleton exists.
     */
    private static Context context;
    public static Context getContext(){
        return context;
    }

    private SM(Context context) {
        SM.context = context;
        mController = new StatCacheNetController(context);
        this.uploadInterceptorChain = new DefaultInterceptorBuilder().build();
        // ON_STOP fires when the whole process goes to the background, so cached events are
        // flushed then. The first event may come from a worker thread, and the lifecycle takes
        // observers on the main thread only.
        ThreadUtils.runInUiThread(() -> ProcessLifecycleOwner.get().getLifecycle().
                addObserver(new LifecycleObserver() {
                    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
                    public void onAppBackground() {
                        // 上报明细数据到服务器
                        flush();
                    }

                    @OnLifecycleEvent(Lifecycle.Event.ON_START)
                    public void onAppForeground() {
                    }
                }));
    }
    public void init(IUploadInterceptorChain uploadInterceptorChain) {
    }

    @Override
    public void doStatistics(String eventId, JSONObject data) {
        // An event goes on only when a chain exists and does not intercept it. Otherwise it is
        // logged and dropped, and it is never cached.
        if (uploadInterceptorChain != null && !uploadInterceptorChain.shouldIntercept(eventId, data)) {
            mController.doStatistics(eventId, data);
        } else {
            LogUtils.d("_AD_STATIST", "服务器配置[指定人群过滤埋点事件]，本次埋点[" + eventId + "]跳过上传");
        }
    }

    @Override
    public void flush() {
        mController.flush();
    }

    @Override
    public void uploadImmediate() {
        mController.uploadImmediate();
    }
}
