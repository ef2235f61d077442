/*
 * Exposes a custom adapter as an ad source whose initialization is asynchronous and merges
 * overlapping calls. The first caller starts the adapter's init. Callers arriving while it runs
 * are queued, and on completion the source records success or failure and every waiting callback
 * gets the same result.
 */
package com.liu.guang.adcore.customad;

import android.app.Activity;
import android.content.Context;

import com.liu.guang.adcore.ad.source.AdSource;
import com.liu.guang.adcore.core.LGSdkParams;
import com.liu.guang.base.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CustomAdSource extends AdSource {
    private final ICustomAdapter customAdapter;

    //是否初始化中
    private final AtomicBoolean isInitializing;
    private final List<InitCallback> callbackList;

    public CustomAdSource(ICustomAdapter customAdapter) {
        this.customAdapter = customAdapter;
        isInitializing = new AtomicBoolean();
        callbackList = new ArrayList<>();
    }

    @Override
    public void initWhenActivityStart(Activity activity) {
        customAdapter.initWhenActivityStart(activity);
    }

    @Override
    public void init(Context context, LGSdkParams params, InitCallback callback) {
        LogUtils.logd("lgsdk_AD_SOURCE", "初始化广告源 :  " + getSourceType());
        // The compare-and-set runs under the same lock the completion path uses to clear the flag
        // and empty the queue. A caller is therefore either queued before the snapshot is taken or
        // starts a new init, and is never lost in between.
        synchronized (callbackList) {
            if (!isInitializing.compareAndSet(false, true)) {    //是否初始化中
                if (callback != null) {
                    callbackList.add(callback);
                }
                LogUtils.logd("lgsdk_AD_SOURCE", "广告源 :  " + getSourceType() + " 初始化中，等待回调");
                return;
            }
        }

        // This lambda runs on whatever thread the adapter reports on.
        customAdapter.init(context, params, (succeed, message) -> {
            if (succeed) {
                // The source's state is updated before any callback hears the result.
                initSucceed();
            } else {
                initFailed();
            }

            final List<InitCallback> queued;
            synchronized (callbackList) {
                isInitializing.set(false);
                queued = new ArrayList<>(callbackList);
                callbackList.clear();
            }

            // The caller that started the init is notified first, then the queued ones in arrival
            // order.
            if (callback != null) {
                callback.initFinish(succeed, message);
            }

            if (queued.size() > 0) {
                for (InitCallback cb : queued) {
                    cb.initFinish(succeed, message);
                }
            }

            LogUtils.logd("lgsdk_AD_SOURCE", "广告源 :  " + getSourceType() + " 初始化完成");
        });
    }

    @Override
    public String getSourceType() {
        return customAdapter.getAdSourceName();
    }

    @Override
    @Deprecated
    public void init(Context context, LGSdkParams params) {

    }

    @Override
    public boolean isSupportAsynCallback() {
        // Tells callers that init completes through the callback rather than on return.
        return true;
    }
}
