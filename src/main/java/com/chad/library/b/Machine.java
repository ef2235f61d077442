package com.chad.library.b;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.webkit.WebSettings;

import cn.obsadex.internal.utils.DeviceIdUtils;

import com.android.volley.common.network.util.NetworkUtils;
import com.belrovex.ss.tools.Utils;

/**
 * 设备信息：网络、安装时间、UA、调试开关、录屏、SIM、IMEI 等
 */
public class Machine {

    private static String sUserAgentWeb;

    public static boolean isNetworkOK(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public static String getAndroidId(Context context) {
        return DeviceIdUtils.getAndroidId(context);
    }

    /**
     * Empty where the IMEI cannot be read: from Android Q on, or without READ_PHONE_STATE.
     */
    public static String getIMEI(Context context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                    && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String imei = tm.getDeviceId();
                return imei == null ? "" : imei;
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * 首次安装时间，取不到为 0
     */
    public static long getInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * The WebView user agent, read once and kept.
     */
    public static String getUserAgentWeb() {
        if (sUserAgentWeb == null) {
            try {
                sUserAgentWeb = WebSettings.getDefaultUserAgent(Utils.getApp());
            } catch (Exception ignored) {
            }
        }
        return sUserAgentWeb;
    }

    public static String getUserAgentHttp() {
        return System.getProperty("http.agent");
    }

    public static boolean isOpenDevelopmentSettings(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
    }

    public static boolean isOpenUsbDebug(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) != 0;
    }

    /**
     * Huawei Share switch in system settings ("instantshare_state"), off where absent.
     */
    public static boolean isOpenHwShare(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "instantshare_state", 0) == 1;
    }

    public static boolean isVPN() {
        return NetworkUtils.isUsingVPN();
    }

    public static boolean isSimCardReady() {
        try {
            TelephonyManager tm = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A screen is being recorded or cast when a display besides the built-in one exists (a
     * virtual display of a screen capture).
     */
    public static boolean isRecording(Context context) {
        DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        for (Display display : dm.getDisplays()) {
            if (display.getDisplayId() != Display.DEFAULT_DISPLAY) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHonorPhone() {
        return "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
