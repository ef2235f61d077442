/*
 * Detects a HarmonyOS device and reads its version strings through reflection, so no vendor or
 * hidden platform class is needed at compile time. isHarmonyOs asks the vendor BuildEx class for
 * its OS brand. The version getters go through getProp, which calls the hidden
 * SystemProperties.get and falls back to a default. getHarmonyDisplayVersion combines two
 * properties, cutting the display id from where the platform version appears up to the first
 * parenthesis.
 */
package com.belrovex.ss.tools;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class HarmonyUtils {

    public static boolean isHarmonyOs() {
        try {
            Class clz = Class.forName("com.huawei.system.BuildEx");
            java.lang.reflect.Method method = clz.getMethod("getOsBrand");
            // Any failure, such as a missing class or a null brand whose toString throws, is
            // caught and reported as not Harmony.
            return "Harmony".equalsIgnoreCase(method.invoke(clz).toString());
        } catch (Throwable e) {
            return false;
        }
    }

    public static String getHarmonyVersion() {
        return getProp("hw_sc.build.platform.version", "");
    }

    private static String getProp(String property, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getDeclaredMethod("get", String.class);
            value = (String) get.invoke(clz, property);
            // A null or empty property value is replaced by the default.
            if (TextUtils.isEmpty(value)) {
                value = defaultValue;
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getHarmonyDisplayVersion(){
        String rom = getProp("ro.huawei.build.display.id", "");
        if (TextUtils.isEmpty(rom)){
            return "";
        }
        int harmonyVersionIndex = rom.indexOf(getHarmonyVersion());
        int releaseTypeIndex = rom.indexOf('(');

        if (harmonyVersionIndex!=-1 && releaseTypeIndex!=-1 && harmonyVersionIndex < releaseTypeIndex){
            return rom.substring(harmonyVersionIndex, releaseTypeIndex);
        } else {
            return "";
        }
    }
}
