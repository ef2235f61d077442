/*
 * Starts the BDConvert conversion SDK once per process, supplies OAID and Android ID through
 * callbacks, and lets other code queue work until it is ready. initBD starts the SDK on the
 * current top activity. If none is shown, it tries once more on the UI thread after 2000 ms.
 * Either way callSuccess marks the SDK ready 500 ms later and runs the Runnables queued by
 * waitSuccess.
 */
package com.chad.library.a;

import android.app.Activity;
import android.content.Context;

import cn.obsadex.internal.AppBase;
import cn.obsadex.internal.lifecycle.ActivityLifecycleObserver;
import cn.obsadex.internal.utils.DeviceIdUtils;
import cn.obsadex.internal.utils.TestUtils;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.config.BDConvertConfig;
import com.bytedance.ads.convert.depend.CustomAndroidIDCallback;
import com.bytedance.ads.convert.depend.CustomOaidCallback;
import com.chad.library.b.ThreadUtils;
import com.blankj.utilcode.util.LogUtils;
import com.belrovex.ss.tools.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CsjAttributionInitializer {
    /**
     * Set at the end of initBD, even while the SDK start is still scheduled, so a second init
     * returns at once.
     */
    private AtomicBoolean isInitialized = new AtomicBoolean(false);
    /**
     * Set only inside the delayed block of callSuccess; until then waitSuccess queues its
     * Runnables.
     */
    private AtomicBoolean isInitDone = new AtomicBoolean(false);
    private static volatile CsjAttributionInitializer instance;


    /**
     * Drained and cleared by callSuccess on the UI thread.
     */
    private List<Runnable> callbackList = new ArrayList<>();


    /**
     * 获取单例
     *
     * @return CsjAttributionInitializer实例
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

    private CsjAttributionInitializer() {
    }

    public void init(Context context) {
        if (context == null) {
            LogUtils.d("CsjAttributionInitializer", "巨量归因未获取到Application");
            return;
        }
        if (isInitialized.get()) {
            LogUtils.d("CsjAttributionInitializer", "巨量归因已经初始化");
            return;
        }
        initBD(context);
    }


    private void initBD(Context context) {
        if (isInitialized.get()) {
            return;
        }
        LogUtils.d("CsjAttributionInitializer", "巨量归因初始化开始");
        BDConvertConfig config = new BDConvertConfig();
        // 自动打开app激活
        config.setAutoSendLaunchEvent(true);
        // 开启调试日志，正式包请关闭log
        config.setEnableLog(TestUtils.isDebug());
        config.setPlaySessionEnable(true);
        config.setEnableOAID(true);
        // Each supplier reads its ID when the SDK invokes it, not while the config is built.
        config.setCustomOaidCallback(new CustomOaidCallback() {
            @Override
            public String get() {
                return AppBase.getInstance().getMdidInfo().getOaid();
            }
        });
        config.setCustomAndroidIDCallback(new CustomAndroidIDCallback() {
            @Override
            public String get() {
                return DeviceIdUtils.getAndroidId(Utils.getApp());
            }
        });


        Activity topActivity = getTopActivity();
        if (topActivity != null) {
            BDConvert.INSTANCE.init(topActivity, config, topActivity);
            callSuccess();
        } else {
            // With no activity on top, one retry follows after 2000 ms. If there is still none,
            // the SDK is not started, but waiters are still released.
            ThreadUtils.runInUIThreadDelayed(() -> {
                Activity activity = getTopActivity();
                if (activity != null) {
                    BDConvert.INSTANCE.init(activity, config, activity);
                }
                callSuccess();
            }, 2000L);
        }

        LogUtils.d("CsjAttributionInitializer", "巨量归因初始化完成，延时500ms再回调成功");
        isInitialized.set(true);
    }

    private Activity getTopActivity() {
        return ActivityLifecycleObserver.getTopActivity();
    }

    private void callSuccess() {
        // For example, with a top activity present, waiters run about 500 ms after init; with
        // none, about 2500 ms after.
        ThreadUtils.runInUIThreadDelayed(() -> {
            isInitDone.set(true);
            LogUtils.d("CsjAttributionInitializer", "巨量归因回调成功");
            for (Runnable runnable : callbackList) {
                runnable.run();
            }
            callbackList.clear();
        }, 500L);
    }

    public void waitSuccess(Runnable runnable) {
        // Once ready, the runnable runs at once on the caller's thread.
        if (isInitDone.get()) {
            runnable.run();
        } else {
            callbackList.add(runnable);
        }
    }
}
