package com.chad.library.b;

import android.content.Context;
import android.os.Build;

import cn.obsadex.internal.utils.AppUtils;

import com.blankj.utilcode.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Whether an app market of another manufacturer than Build.MANUFACTURER is installed (the same
 * rule as com.liu.guang.base.utils.device.MarketCheckUtil of the other SDK stack).
 */
public class MarketCheckUtil {

    private static final String TAG = "MarketCheckUtil";

    // OPPO, REALME and ONEPLUS share one entry
    private static final String KEY_OPPO_FULL = "oppo,realme,oneplus";

    /**
     * 厂商（小写）对应的应用市场包名
     */
    private static final Map<String, String[]> STORE_MAP = new HashMap<>();

    static {
        STORE_MAP.put("honor", new String[]{"com.hihonor.appmarket"});
        STORE_MAP.put("vivo", new String[]{"com.bbk.appstore"});
        STORE_MAP.put(KEY_OPPO_FULL, new String[]{"com.heytap.market", "com.oppo.market"});
        STORE_MAP.put("xiaomi", new String[]{"com.xiaomi.market"});
        STORE_MAP.put("huawei", new String[]{"com.huawei.appmarket"});
    }

    /**
     * Only listed manufacturers are checked. Honor devices skip the Huawei market and Huawei
     * devices the Honor one.
     */
    public static boolean isWrongMarket(Context context) {
        String deviceName = Build.MANUFACTURER == null ? "UNKNOWN" : Build.MANUFACTURER.trim();
        String key = getKey(deviceName);
        if (!STORE_MAP.containsKey(key)) {
            return false;
        }
        Map<String, String[]> checkMap = new HashMap<>(STORE_MAP);
        checkMap.remove(key);
        if ("honor".equals(key)) {
            checkMap.remove("huawei");
        } else if ("huawei".equals(key)) {
            checkMap.remove("honor");
        }
        for (String[] markets : checkMap.values()) {
            for (String market : markets) {
                if (AppUtils.isAppInstall(context, market)) {
                    LogUtils.d(TAG, "检测到其它应用市场[" + market + "]已安装");
                    return true;
                }
            }
        }
        return false;
    }

    private static String getKey(String deviceName) {
        String key = deviceName.toLowerCase();
        if ("oppo".equals(key) || "realme".equals(key) || "oneplus".equals(key)) {
            return KEY_OPPO_FULL;
        }
        return key;
    }
}
