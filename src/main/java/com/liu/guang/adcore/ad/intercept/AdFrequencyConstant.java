/*
 * Holds the interception result codes returned by the strategies: zero lets a request through, and
 * any positive value names the rule that blocked it.
 */
package com.liu.guang.adcore.ad.intercept;

/**
 * 请求频率控制，常量
 */
public class AdFrequencyConstant {
    public static final boolean DEBUG = true;

    /**
     * 未拦截&拦截
     */
    public interface LIMIT_TYPE {
        /**
         * 未拦截
         */
        int LIMIT_NO = 0;
        /**
         * 拦截：策略控制
         */
        int LIMIT_STRATEGY_CONTROL_7 = 7;
        /**
         * 拦截：命中穿山甲无填充拦截
         */
        int LIMIT_TYPE_5 = 5;
        /**
         * 拦截：命中穿山甲请求过频
         */
        int LIMIT_TYPE_6 = 6;
    }
}
