/*
 * Decides whether a piece of log content belongs to a muted category. A static default set marks
 * every LogConfigE constant except XM_MTS as disabled. The lazily created single instance copies
 * those defaults, initEnableLog rebuilds the working set as the defaults minus the tags passed in,
 * and isDisEnable scans the working set for a tag value inside the content.
 */
package com.liu.guang.base.log;

import java.util.HashSet;
import java.util.Set;

public class LogManagement {
    private static final Set<LogConfigE> DIS_ENABLE_LOG_TAG = new HashSet<>();

    static {
        DIS_ENABLE_LOG_TAG.add(LogConfigE.USER_TAG);
        DIS_ENABLE_LOG_TAG.add(LogConfigE.AD_LOAD);
        DIS_ENABLE_LOG_TAG.add(LogConfigE.AUTO_AD_LOAD);
        DIS_ENABLE_LOG_TAG.add(LogConfigE.HIGH_ECPM);
        DIS_ENABLE_LOG_TAG.add(LogConfigE.AD_SOURCE);
        DIS_ENABLE_LOG_TAG.add(LogConfigE.AD_STATIST_LOG);
        DIS_ENABLE_LOG_TAG.add(LogConfigE.AD_STAT_UPLOAD_TAG);
        DIS_ENABLE_LOG_TAG.add(LogConfigE.RECORD_AD_SHOW_COUNT);
        DIS_ENABLE_LOG_TAG.add(LogConfigE.NET_REQUEST);
        DIS_ENABLE_LOG_TAG.add(LogConfigE.INNER_SENSORS_DATA);
        DIS_ENABLE_LOG_TAG.add(LogConfigE.WIND_CONTROL);
        DIS_ENABLE_LOG_TAG.add(LogConfigE.BEHAVIOR);
        DIS_ENABLE_LOG_TAG.add(LogConfigE.PUSH);
        DIS_ENABLE_LOG_TAG.add(LogConfigE.AD_LOADER_INTERCEPT);
        DIS_ENABLE_LOG_TAG.add(LogConfigE.AD_CACHE_NOTIFY);
        DIS_ENABLE_LOG_TAG.add(LogConfigE.AD_CACHE_POOL);
    }

    private final Set<LogConfigE> currentDisEnableLogTag = new HashSet<>();

    private LogManagement() {
        currentDisEnableLogTag.addAll(DIS_ENABLE_LOG_TAG);
    }

    public static LogManagement getInstance() {
        return InnerLogManagement.LOG_MANAGEMENT;
    }

    /**
     * Resets to the defaults first, so a tag enabled by an earlier call is muted again unless it
     * is listed here too; a null array leaves every default muted.
     */
    public void initEnableLog(LogConfigE[] disableConfig) {
        currentDisEnableLogTag.clear();
        currentDisEnableLogTag.addAll(DIS_ENABLE_LOG_TAG);
        if (disableConfig != null) {
            for (LogConfigE logtag : disableConfig) {
                currentDisEnableLogTag.remove(logtag);
            }
        }
    }

    /**
     * Null content is never muted. Otherwise the first tag whose value appears anywhere in the
     * content mutes it, e.g. "lgsdk_PUSH: sent" is muted by default while "LG_MTS ok" is not.
     */
    public boolean isDisEnable(String content) {
        if (content == null) {
            return false;
        }
        for (LogConfigE logtag : currentDisEnableLogTag) {
            if (content.contains(logtag.getValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holder class, so the instance is built on the first getInstance call under the JVM's
     * class-initialisation guarantee.
     */
    private static class InnerLogManagement {
        private static final LogManagement LOG_MANAGEMENT = new LogManagement();
    }
}
