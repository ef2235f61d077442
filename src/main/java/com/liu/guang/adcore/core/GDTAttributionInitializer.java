/*
 * Starts the GDTAction SDK once and reports a START_APP action each time the first Activity class
 * to resume is resumed. The constructor reads the secret id and key from LGSdk params. init skips
 * when already initialized or when either value is empty, optionally disables the boot id per the
 * privacy config, then inits and starts the SDK. Resumes that arrive before init are queued in
 * delayCallbackList and reported by doDelayReport at the end of init, so the event is not lost.
 */
package com.liu.guang.adcore.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.liu.guang.base.utils.log.LogUtils;
import com.qq.gdt.action.GDTAction;

import java.util.ArrayList;
import java.util.List;

public class GDTAttributionInitializer {
    private static final String TAG = "GDTAttributionInitializer";

    private static volatile GDTAttributionInitializer instance;

    // 转化归因id
    private String secretId;
    // 转化归因密钥
    private String secretKey;

    // 第一个启动的Activity
    private String firstActivityResume = null;
    // 初始化完成回调标识
    private boolean isInitDone = false;
    // 是否初始化成功
    private boolean isInitialized = false;
    // 延迟回调列表
    private final List<Runnable> delayCallbackList = new ArrayList<>();

    public static GDTAttributionInitializer getInstance() {
        if (instance == null) {
            synchronized (GDTAttributionInitializer.class) {
                if (instance == null) {
                    instance = new GDTAttributionInitializer();
                }
            }
        }
        return instance;
    }

    /**
     * With no LGSdk params both values stay null, so every init call returns at the empty check.
     */
    private GDTAttributionInitializer() {
        // 读取广点通参数配置
        if (LGSdk.getParams() != null) {
            secretId = LGSdk.getParams().getGdtAttributeSecretId();
            secretKey = LGSdk.getParams().getGdtAttributeSecretKey();
        }
    }

    public void init(Context context) {

        // 额外增加检测是否已经初始化
        if (isInitialized) {
            LogUtils.logw(TAG, "GDT 融合归因已经初始化过，跳过");
            return;
        }

        if (TextUtils.isEmpty(secretId) || TextUtils.isEmpty(secretKey)) {
            LogUtils.logw("LG_MTS", "业务未配置相关的secretId/secretKey，GDT 融合归因不启动！");
            return;
        }

        // 广点通融合归因初始化
        LogUtils.logd(TAG, "GDT 融合归因开始初始化");
        // 按隐私配置禁用开机id
        if (LGSdk.getParams() != null && LGSdk.getParams().getPrivacyConfig() != null
                && LGSdk.getParams().getPrivacyConfig().disableGDTAttributionBootId()) {
            LogUtils.logwArea(TAG, "GDT 融合归因[已设置]禁用boot_id，防止合规问题!!! 注意，非必要，请不要禁用");
            GDTAction.setAnidEnable(false);
        }
        GDTAction.init(context, secretId, secretKey);

        // Both flags are set before doDelayReport, so resumes after this point report directly
        // instead of joining a list that init will not flush again.
        isInitDone = true;
        isInitialized = true;
        // 调用启动接口
        GDTAction.start();
        LogUtils.logd(TAG, "GDT 融合归因初始化完成");

        // 启动完成，上报所有的启动事件
        doDelayReport();

        // Runs after start; the click and channel IDs are only logged.
        GDTAction.setUserUniqueId(LGSdk.getDeviceId(LGSdk.getApplication()));
        String clickID = GDTAction.getClickID(context);
        String channelID = GDTAction.getChannelID(context);
        LogUtils.logi(TAG, "Application 获取 clickID:" + clickID);
        LogUtils.logi(TAG, "Application 获取 channelID:" + channelID);
    }

    /**
     * 是否为启动Activity
     */
    private boolean isLauncherActivity(Activity activity) {
        // The first call stores the Activity's canonical name and returns true; later calls return
        // true only for that same class. Example: A resumes first and is reported, B resumes and
        // is not, then A resumes again and is reported again. A class with no canonical name, such
        // as an anonymous one, stores null, so the next resume counts as first again.
        if (!TextUtils.isEmpty(firstActivityResume)) {
            return firstActivityResume.equals(activity.getClass().getCanonicalName());
        }

        firstActivityResume = activity.getClass().getCanonicalName();
        LogUtils.logd(TAG, "GDT 融合归因记录首个 Activity: " + firstActivityResume);

        return true;
    }

    public void onActivityResume(Activity activity) {
        LogUtils.logd(TAG, "GDT 融合归因 onActivityResume:" + activity.getClass().getName());
        // 判断第一个当前的Activity
        if (isLauncherActivity(activity)) {
            // 不能直接上报。有可能在广点通初始化完成之前调用会丢失
            reportAppStart(activity);
        }
    }

    /**
     * 上报广点通启动事件
     */
    private void reportAppStart(Context context) {
        // The queued lambda keeps the context, but callAppStart sends the same START_APP action
        // whatever context it gets.
        if (isInitDone) {
            // 如果归因广点通初始化完成,直接进行上报
            callAppStart(context);
        } else {
            // 未完成则延后处理
            LogUtils.logd(TAG, "GDT 融合归因等待初始化完成");
            delayCallbackList.add(() -> callAppStart(context));
        }
    }

    /**
     * 调用广点通启动事件上报
     */
    private void callAppStart(Context context) {
        LogUtils.logd(TAG, "GDT 融合归因上报启动事件");

        GDTAction.logAction("START_APP");
    }

    /**
     * 执行回调
     */
    private void doDelayReport() {
        // Runs queued reports in insertion order, then clears the list.
        if (!delayCallbackList.isEmpty()) {
            for (Runnable runnable : delayCallbackList) {
                runnable.run();
            }
            delayCallbackList.clear();
        }
    }

}
