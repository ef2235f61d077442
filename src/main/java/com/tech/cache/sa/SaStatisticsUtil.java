/*
 * Public pass-through to SaDistinctIdUtil for the prefix of anonymous ids.
 */
package com.tech.cache.sa;

public class SaStatisticsUtil {
    // 获取匿名id前缀
    public static String getDistinctIdPrefix(String prdId) {
        return SaDistinctIdUtil.getDistinctIdPrefix(prdId);
    }
}
