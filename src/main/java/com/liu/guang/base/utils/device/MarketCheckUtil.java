/*
 * Reports whether an app market belonging to a different phone maker is installed on this device.
 * isWrongMarket reads Build.MANUFACTURER and returns false unless getKey maps that name to a key
 * in STORE_MAP. Otherwise getMarketMap copies STORE_MAP, drops the device's own entry, and also
 * drops Huawei on Honor devices and Honor on Huawei devices. Each remaining package is then probed
 * with AppUtils.isAppInstall, stopping at the first one found. STORE_MAP is filled once in the
 * static block and is only read afterwards, because every check works on a copy.
 */
package com.liu.guang.base.utils.device;

import android.content.Context;
import android.os.Build;

import cn.obsadex.internal.utils.AppUtils;
import com.liu.guang.base.utils.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

class MarketCheckUtil {

    private static final String TAG = "MarketCheckUtil";
    private static final boolean DEBUG = true;

    public static final String NAME_HONER = "HONOR";
    public static final String NAME_HUAWEI = "HUAWEI";
    public static final String NAME_VIVO = "VIVO";
    public static final String NAME_OPPO = "OPPO";
    public static final String NAME_XIAOMI = "XIAOMI";
    public static final String NAME_REALME = "REALME";
    public static final String NAME_ONEPLUS = "ONEPLUS";
    /**
     * Joined name "OPPO,REALME,ONEPLUS", used as a single map key so that the three brands share
     * one list of markets.
     */
    public static final String NAME_OPPO_FULL = NAME_OPPO + "," + NAME_REALME + "," + NAME_ONEPLUS;


    // 荣耀
    private static final String MARKET_NAME_HONER = "com.hihonor.appmarket";
    // 华为
    private static final String MARKET_NAME_HUAWEI = "com.huawei.appmarket";
    // VIVO
    private static final String MARKET_NAME_VIVO = "com.bbk.appstore";
    // OPPO, ONEPLUS, REALME
    private static final String MARKET_NAME_OPPO_1 = "com.heytap.market";
    // OPPO, ONEPLUS, REALME
    private static final String MARKET_NAME_OPPO_2 = "com.oppo.market";
    // 小米
    private static final String MARKET_NAME_XIAOMI = "com.xiaomi.market";

    /**
     * 应用市场列表，key为全小写的厂商名，value为该厂商对应的应用市场包名（可能存在多个应用市场）
     */
    private static final Map<String, String[]> STORE_MAP = new HashMap<>();

    static {
        // Keys are stored in lower case because getKey lower-cases the manufacturer before each
        // lookup, so "Xiaomi" and "XIAOMI" both find "xiaomi".
        STORE_MAP.put(NAME_HONER.toLowerCase(), new String[]{MARKET_NAME_HONER});
        STORE_MAP.put(NAME_VIVO.toLowerCase(), new String[]{MARKET_NAME_VIVO});
        STORE_MAP.put(NAME_OPPO_FULL.toLowerCase(), new String[]{MARKET_NAME_OPPO_1, MARKET_NAME_OPPO_2});
        STORE_MAP.put(NAME_XIAOMI.toLowerCase(), new String[]{MARKET_NAME_XIAOMI});
        STORE_MAP.put(NAME_HUAWEI.toLowerCase(), new String[]{MARKET_NAME_HUAWEI});
    }

    /**
     * Returns true as soon as any listed market from another maker is installed, and false for
     * makers outside the map.
     */
    static boolean isWrongMarket(Context context) {
        long startTime = System.currentTimeMillis();
        // A null manufacturer becomes "UNKNOWN", whose key "unknown" is not in the map, so the
        // method returns false without probing anything.
        String deviceName = Build.MANUFACTURER == null ? "UNKNOWN" : Build.MANUFACTURER.trim();
        logd("当前设备：" + deviceName);

        if (!isInCheckList(deviceName)) {
            logd("当前设备：" + deviceName + "，不在扫描名单中，跳过检查");
            return false;
        }

        boolean hasWrongMarket = false;
        Map<String, String[]> checkMap = getMarketMap(deviceName);
        // HashMap order decides which package is probed first, but the result does not depend on
        // it, since any single hit makes the answer true.
        for (String[] strArray : checkMap.values()) {
            for (String str : strArray) {
                logd("检查应用市场是否安装：" + str);
                if (AppUtils.isAppInstall(context, str)) {
                    logd("检测到其它应用市场[" + str + "]已安装，检测结束");
                    hasWrongMarket = true;
                    // This break leaves only the inner loop; the check below also stops the outer
                    // loop.
                    break;
                }

                logd("应用市场" + str + "未安装");
            }

            if (hasWrongMarket) {
                break;
            }
        }

        long endTime = System.currentTimeMillis();
        logd("isWrongMarket: " + hasWrongMarket + ", timeCost=" + (endTime - startTime) + "ms");
        return hasWrongMarket;
    }

    /**
     * Works on a copy so that removals never touch STORE_MAP. For example, "realme" removes the
     * combined OPPO key and leaves honor, vivo, xiaomi and huawei to check.
     */
    private static Map<String, String[]> getMarketMap(String deviceName) {
        Map<String, String[]> storeMap = new HashMap<>(STORE_MAP);
        storeMap.remove(getKey(deviceName));
        return dealSpecialMarket(deviceName, storeMap);
    }

    private static boolean isInCheckList(String deviceName) {
        String key = getKey(deviceName);
        return STORE_MAP.containsKey(key);
    }

    /**
     * 特殊处理：荣耀机型不检查华为应用商店，华为机型不检查荣耀应用商店
     */
    private static Map<String, String[]> dealSpecialMarket(String deviceName, Map<String, String[]> checkMap) {
        // For an Honor device, getMarketMap has already removed "honor", and this removes
        // "huawei", so only the vivo, OPPO-group and xiaomi markets are probed.
        if (NAME_HONER.equalsIgnoreCase(deviceName)) {
            logd("荣耀机型，特殊处理，不判断华为应用商店：" + MARKET_NAME_HUAWEI);
            checkMap.remove(NAME_HUAWEI.toLowerCase());
        } else if (NAME_HUAWEI.equalsIgnoreCase(deviceName)) {
            logd("华为机型，特殊处理，不判断荣耀应用商店：" + MARKET_NAME_HONER);
            checkMap.remove(NAME_HONER.toLowerCase());
        }

        return checkMap;
    }

    /**
     * "OnePlus" matches case-insensitively and becomes the combined key "oppo,realme,oneplus",
     * while "Samsung" becomes "samsung", which the map does not contain.
     */
    private static String getKey(String deviceName) {
        String key;
        if (NAME_OPPO.equalsIgnoreCase(deviceName)
                || NAME_ONEPLUS.equalsIgnoreCase(deviceName)
                || NAME_REALME.equalsIgnoreCase(deviceName)) {
            key = NAME_OPPO_FULL.toLowerCase();
        } else {
            key = deviceName.toLowerCase();
        }

        return key;
    }

    /**
     * DEBUG is constant true, so every message is passed on, and LogUtils.logd then applies its
     * own debug and level switches.
     */
    private static void logd(String msg) {
        if (DEBUG) {
            LogUtils.logd(TAG, msg);
        }
    }

}
