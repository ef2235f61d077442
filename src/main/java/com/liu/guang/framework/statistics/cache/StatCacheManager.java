/*
 * Process-wide singleton front for event statistics: it holds one net-backed cache controller,
 * runs each event through an interceptor chain before passing it on, and flushes the controller
 * when the whole app goes to background. init must run before doStatistics, since doStatistics
 * calls the chain without a null check.
 */
package com.liu.guang.framework.statistics.cache;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.framework.statistics.cache.net.StatCacheNetController;
import com.liu.guang.framework.statistics.support.IUploadInterceptorChain;

import org.json.JSONObject;

/**
 * 数据缓存管理
 * 延迟上传
 *
 * <p/>
 */

public final class StatCacheManager implements StatCachePlugin {
    private static volatile StatCacheManager sInstance;
    /**
     * Static and set only by the constructor, so getContext returns the context given to the first
     * getInstance call.
     */
    private static Context context;

    private final StatCachePlugin mController; // 当前使用的实现对象

    /**
     * Double-checked locking on the volatile field builds the instance once; a context passed on
     * later calls is ignored.
     */
    @NonNull
    public static StatCacheManager getInstance(Context mcontext) {
        if (sInstance == null) {
            synchronized (StatCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new StatCacheManager(mcontext);
                }
            }
        }
        return sInstance;
    }

    private StatCacheManager(Context mcontext) {
        context = mcontext;
        mController = new StatCacheNetController(context);
    }

    private IUploadInterceptorChain uploadInterceptorChain;

    public static Context getContext() {
        return context;
    }

    public void init(IUploadInterceptorChain chain) {
        this.uploadInterceptorChain = chain;
        // ProcessLifecycleOwner reports ON_STOP when the app's last activity stops, so queued
        // events are flushed each time the app leaves the foreground. Each init call adds another
        // observer.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            public void onAppBackground() {
                StatCacheManager.this.flush();
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            public void onAppForeground() {
            }
        });
    }

    @Override
    public void doStatistics(String event, JSONObject params) {
        //在这统一拦截，指定人群埋点不上传
        if (!uploadInterceptorChain.shouldIntercept(event, params)) {
            mController.doStatistics(event, params);
        } else {
            LogUtils.logd("lgsdk_AD_STATIST","服务器配置[指定人群过滤埋点事件]，本次埋点["+event+"]跳过上传");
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
