/*
 * Returns the device's Android ID and caches it in sDevicesId, with overrides from an AppBase
 * disable switch and a debug test ID.
 */
package cn.obsadex.internal.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import cn.obsadex.internal.AppBase;
import cn.obsadex.internal.debug.TestInfoHelper;

import com.blankj.utilcode.util.LogUtils;

public class DeviceIdUtils {

    private static String sDevicesId = "";

    public static String getAndroidId(Context context) {
        if (!TextUtils.isEmpty(sDevicesId)) {
            return sDevicesId;
        }
        // The fixed value returned here is not cached, so the switch is rechecked on each call
        // until an ID is stored.
        if (AppBase.getInstance().isDisableAndroidId()) {
            LogUtils.d("deviceId", "禁用AndroidId");
            return "88888888";
        }
        if (TestUtils.isDebug()) {
            String devicesId = TestInfoHelper.getTestDeviceId();
            if (!TextUtils.isEmpty(devicesId)) {
                sDevicesId = devicesId;
            }
        }

        // With a null context and no test ID, an empty string is returned and nothing is cached.
        if (context != null && TextUtils.isEmpty(sDevicesId)) {
            sDevicesId = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return sDevicesId;
    }
}
