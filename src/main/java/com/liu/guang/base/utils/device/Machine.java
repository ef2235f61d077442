package com.liu.guang.base.utils.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.belrovex.ss.tools.PhoneUtils;
import com.belrovex.ss.tools.RiskCheckUtils;
import com.liu.guang.base.services.IModuleSceneAdProvider;
import com.liu.guang.base.services.ModuleProvider;
import com.liu.guang.base.utils.net.NetUtil;
import com.liu.guang.base.utils.sp.SharePrefenceUtils;

import java.util.UUID;

/**
 * Device facts that the SDK reports.
 */
public class Machine {

    private static final String KEY_LOCAL_ANDROID_ID = "key_local_android_id";

    private static String sUserAgentWeb;

    /**
     * The system Android ID, or, when the host asks for a local one (isUseLocalAndroid), an id made
     * once on this install and kept in "scenesdkother".
     */
    public static String getAndroidId(Context context) {
        IModuleSceneAdProvider provider = ModuleProvider.getProvider(IModuleSceneAdProvider.class);
        if (provider != null && provider.isUseLocalAndroid()) {
            SharePrefenceUtils sp = new SharePrefenceUtils(context, "scenesdkother");
            String localId = sp.getString(KEY_LOCAL_ANDROID_ID);
            if (TextUtils.isEmpty(localId)) {
                localId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                sp.putString(KEY_LOCAL_ANDROID_ID, localId);
            }
            return localId;
        }
        return getDeviceAndroidId(context);
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Empty where the system refuses it (no permission, Android 10 and later).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm != null ? tm.getDeviceId() : null;
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    public static long getInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * {latitude, longitude} of the last known location, or null without one or without permission.
     */
    @SuppressLint("MissingPermission")
    public static double[] getLocation(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null) {
                    return new double[]{location.getLatitude(), location.getLongitude()};
                }
            }
        } catch (Throwable ignore) {
        }
        return null;
    }

    /**
     * Reads the WebView user agent once; getUserAgentWeb answers from it.
     */
    public static void initUserAgent(Context context) {
        try {
            sUserAgentWeb = WebSettings.getDefaultUserAgent(context);
        } catch (Throwable ignore) {
        }
    }

    public static String getUserAgentWeb() {
        return sUserAgentWeb;
    }

    public static String getUserAgentHttp() {
        return System.getProperty("http.agent");
    }

    public static boolean isHonorPhone() {
        return "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVivoPhone() {
        return "VIVO".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isNetworkOK(Context context) {
        return NetUtil.isNetworkConnected(context);
    }

    public static boolean isOpenDevelopmentSettings(Context context) {
        return RiskCheckUtils.isOpenDevelopmentSettings(context);
    }

    public static boolean isOpenUsbDebug(Context context) {
        return RiskCheckUtils.isOpenUsbDebug(context);
    }

    /**
     * Whether Huawei Share is switched on.
     */
    public static boolean isOpenHwShare(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), "instantshare_switch", 0) == 1;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isRecording(Context context) {
        return RecordCheckUtils.isRecording(context);
    }

    public static boolean isSimCardReady() {
        return PhoneUtils.isSimCardReady();
    }

    public static boolean isWrongMarket(Context context) {
        return MarketCheckUtil.isWrongMarket(context);
    }
}
