/*
 * Exposes SaDistinctIdUtil's distinct-id prefix lookup as a public static call.
 */
package com.liu.guang.framework.statistics.sa;

public class SaStatisticsUtil {

    public static String getDistinctIdPrefix(String distinctId) {
        return SaDistinctIdUtil.getDistinctIdPrefix(distinctId);
    }
}
