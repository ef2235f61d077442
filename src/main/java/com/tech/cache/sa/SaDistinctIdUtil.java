package com.tech.cache.sa;

/**
 * SensorsAnalyticsUtil identifies a device as prdId + "-" + Android ID; the prefix is the part
 * before the Android ID.
 */
class SaDistinctIdUtil {

    static String getDistinctIdPrefix(String prdId) {
        return prdId + "-";
    }
}
