/*
 * Starts the BDConvert attribution SDK once through a lazily created singleton and lets other code
 * wait for it to finish. init rejects a null context and repeat calls. initBD then builds a config
 * whose OAID and Android ID callbacks read from LGSdk, and passes it to BDConvert with the current
 * top Activity. When no Activity exists yet, it retries once on the UI thread after 2000 ms.
 * callSuccess then waits another 500 ms before marking completion and running the callbacks queued
 * by waitSuccess, so waiters are released about 500 ms or 2500 ms after initBD.
 */
package com.liu.guang.adcore.core;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.ActivityUtils;
import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.config.BDConvertConfig;
import com.bytedance.ads.convert.depend.CustomAndroidIDCallback;
import com.bytedance.ads.convert.depend.CustomOaidCallback;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.base.utils.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CsjAttributionInitializer {

    private static final String TAG = "CsjAttributionInitializer";
    private static volatile CsjAttributionInitializer instance;

    /**
     * Set at the end of initBD as soon as initialization is scheduled, so a second init during the
     * delays returns early even though isInitDone is still false.
     */
    private AtomicBoolean isInitialized = new AtomicBoolean(false);
    private AtomicBoolean isInitDone = new AtomicBoolean(false);
    /**
     * Filled by waitSuccess before completion; callSuccess runs the entries on the UI thread in
     * insertion order, then clears them.
     */
    private List<Runnable> callbackList = new ArrayList<>();

    private CsjAttributionInitializer() {
    }

    /**
     * Double-checked locking on the volatile field creates the instance once.
     */
    public static CsjAttributionInitializer getInstance() {
        if (instance == null) {
            synchronized (CsjAttributionInitializer.class) {
                if (instance == null) {
                    instance = new CsjAttributionInitializer();
                }
            }
        }
        return instance;
    }

    /**
     * The context is only null-checked; BDConvert receives the top Activity instead.
     */
    public void init(Context context) {
        if (context == null) {
            LogUtils.loge(TAG, "巨量归因未获取到Application");
            return;
        }
        if (isInitialized.get()) {
            LogUtils.logw(TAG, "巨量归因已经初始化");
            return;
        }
        initBD(context);
    }

    private void initBD(Context context) {
        if (isInitialized.get()) {
            return;
        }
        LogUtils.logi(TAG, "巨量归因初始化开始");
        BDConvertConfig bdConvertConfig = new BDConvertConfig();
        bdConvertConfig.setAutoSendLaunchEvent(true);
        bdConvertConfig.setEnableLog(LGSdk.isDebug());
        bdConvertConfig.setPlaySessionEnable(true);
        bdConvertConfig.setEnableOAID(true);
        bdConvertConfig.setCustomOaidCallback(new CustomOaidCallback() {
            @Override
            public String get() {
                return LGSdk.getMdidInfo().getOaid();
            }
        });

        bdConvertConfig.setCustomAndroidIDCallback(new CustomAndroidIDCallback() {

            @Override
            public String get() {
                return LGSdk.getDeviceId(LGSdk.getApplication());
            }
        });
        Activity activity = getTopActivity();
        if (activity != null) {
            BDConvert.INSTANCE.init(activity, bdConvertConfig, activity);
            callSuccess();
        } else {
            //如果activity为空则延时两秒等待第一个activity起来调取初始化
            ThreadUtils.runInUIThreadDelayed(() -> {
                // If there is still no Activity, BDConvert is not initialized, but callSuccess
                // still runs, so waiters are released either way.
                Activity tempActivity = getTopActivity();
                if (tempActivity != null) {
                    BDConvert.INSTANCE.init(tempActivity, bdConvertConfig, tempActivity);
                }
                callSuccess();
            }, 2000);
        }


        LogUtils.logi(TAG, "巨量归因初始化完成，延时500ms再回调成功");
        isInitialized.set(true);
    }

    private void callSuccess() {
        //初始化之后需要延时500ms
        ThreadUtils.runInUIThreadDelayed(() -> {
            isInitDone.set(true);
            LogUtils.logd(TAG, "巨量归因回调成功");
            for (Runnable callback : callbackList) {
                callback.run();
            }
            callbackList.clear();
        }, 500);
    }

    /**
     * After completion the runnable runs at once on the calling thread; before that it is queued
     * and later runs on the UI thread.
     */
    public void waitSuccess(Runnable runnable) {
        if (isInitDone.get()) {
            runnable.run();
        } else {
            callbackList.add(runnable);
        }
    }


    /**
     * Falls back to SceneInnerImplActivityLifecycle when ActivityUtils has no Activity; returns
     * null when neither has one.
     */
    private Activity getTopActivity() {
        Activity activity = ActivityUtils.getTopActivity();
        if (activity != null) {
            return activity;
        }
        return SceneInnerImplActivityLifecycle.getTopActivity();
    }
}
