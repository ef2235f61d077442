package com.liu.guang.framework.statistics.sa;

/**
 * 神策 distinctId 由 prdId + "-" + 设备 id 组成，前缀是设备 id 之前的部分
 */
class SaDistinctIdUtil {

    static String getDistinctIdPrefix(String prdId) {
        return prdId + "-";
    }
}
