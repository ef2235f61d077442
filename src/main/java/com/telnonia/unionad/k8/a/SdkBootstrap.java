/*
 * Initializes and starts the TTAdSdk ad library with mediation on and multi-process support off,
 * taking the app id, name and debug flag from InitParams. The library gets a custom controller
 * chosen by whether ActivityChannelUtil marks the user as natural. Natural users get a controller
 * that declines several device-data uses but supplies IMEI, OAID and Android id from app-side
 * helpers; other users get one that only sets a privacy config map. The start outcome is reduced
 * to a boolean for an optional callback.
 */
package com.telnonia.unionad.k8.a;

import android.content.Context;

import cn.obsadex.internal.AppBase;
import cn.obsadex.internal.utils.ActivityChannelUtil;
import cn.obsadex.internal.utils.DeviceIdUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.chad.library.b.Machine;
import com.telnonia.unionad.k8.b.InitParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 穿山甲SDK启动封装。
 */
public class SdkBootstrap {

    /**
     * Shared log tag, also used by AdSessionController.
     */
    public static final String TAG = "TTSdk_Log";

    public interface InitCallback {
        void onResult(boolean isSuccess);
    }

    /**
     * 初始化并启动穿山甲SDK（可监听回调）
     */
    public static void init(Context context, InitParams config, InitCallback successBlock) {
        // The config is passed to init before start is called; start's outcome arrives only
        // through the callback below.
        TTAdSdk.init(context, buildConfig(config, context));
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                if (successBlock != null) successBlock.onResult(true);
            }

            @Override
            public void fail(int code, String msg) {
                // The failure code and message are dropped; the callback only learns false.
                if (successBlock != null) successBlock.onResult(false);
            }
        });
    }

    /**
     * Without a callback, success or failure of start is not observed.
     */
    public static void init(Context context, InitParams config) {
        init(context, config, null);
    }

    /* ================= 内部实现 ================= */

    private static TTAdConfig buildConfig(InitParams config, Context context) {
        TTCustomController controller = createPrivacyController(context);

        return new TTAdConfig.Builder()
                .appId(config.getAppId())
                .appName(config.getAppName())
                .debug(config.isDebug())
                .useMediation(true)
                .supportMultiProcess(false)
                .customController(controller)
                .build();
    }

    private static TTCustomController createPrivacyController(Context context) {
        // Evaluated on each init call, so the user's channel status at that moment decides the
        // controller.
        if (ActivityChannelUtil.isNatureUser()) {
            return new NaturePrivacyController(context);
        } else {
            return new DefaultPrivacyController(context);
        }
    }

    /**
     * 自然量用户
     */
    private static class NaturePrivacyController extends TTCustomController {

        private final Context context;

        public NaturePrivacyController(Context context) {
            this.context = context;
        }

        @Override public boolean alist() {
            return false;
        }

        /**
         * These overrides return false for natural users, withholding the corresponding device
         * data from the library.
         */
        @Override public boolean isCanUseAndroidId() {
            return false;
        }

        @Override public boolean isCanUseLocation() {
            return false;
        }

        @Override public boolean isCanUsePhoneState() {
            return false;
        }

        @Override public boolean isCanUseWifiState() {
            return false;
        }

        /**
         * The identifiers below are provided by app-side helpers rather than left for the library
         * to read.
         */
        @Override public String getDevImei() {
            return Machine.getIMEI(context);
        }

        @Override public String getDevOaid() {
            return AppBase.getInstance().getMdidInfo().getOaid();
        }

        @Override public String getAndroidId() {
            return DeviceIdUtils.getAndroidId(context);
        }

        @Override public Map<String, Object> userPrivacyConfig() {
            final HashMap<String, Object> map = new HashMap<>();
            // Both controllers return this same one-entry map.
            map.put("installUninstallListen", "0");
            return map;
        }
    }

    /**
     * 非自然量用户
     */
    private static class DefaultPrivacyController extends TTCustomController {

        private final Context context;

        public DefaultPrivacyController(Context context) {
            this.context = context;
        }

        /**
         * Only userPrivacyConfig is overridden, so every other setting keeps TTCustomController's
         * defaults.
         */
        @Override public Map<String, Object> userPrivacyConfig() {
            final HashMap<String, Object> map = new HashMap<>();
            map.put("installUninstallListen", "0");
            return map;
        }
    }
}
