/*
 * Stores, keyed by package name, the time a permission request was last recorded, and reports
 * whether more than two days have passed since then.
 */
package com.belrovex.ss.tools;

import cn.obsadex.internal.utils.KeyValueUtils;

public class PermissionRequestRecordUtil {

    // Two days in milliseconds
    private static final long TWO_DAYS_MILLIS = 2 * 24 * 60 * 60 * 1000L;

    public static void savePermissionRecordTimestamp(String packageName) {
        KeyValueUtils.setLong(packageName, System.currentTimeMillis());
    }

    public static long getPermissionRecordTimestamp(String packageName) {
        return KeyValueUtils.getLong(packageName);
    }

    public static boolean isPermissionIntervalValid(String packageName) {
        // Strictly more than 172,800,000 ms must have passed; exactly two days still counts as too
        // soon.
        return System.currentTimeMillis() - getPermissionRecordTimestamp(packageName) > TWO_DAYS_MILLIS;
    }
}
