/*
 * Source-retained IntDef limiting a value to 0 (not set), 1 (SDK authorization) or 2 (web
 * authorization); lint checks it, and nothing remains at runtime.
 */
package com.liu.guang.base.beans.wx;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 微信授权来源
 */
@IntDef({
        WxLoginFrom.fromNotSet,
        WxLoginFrom.fromSDK,
        WxLoginFrom.fromWeb,
})
@Retention(RetentionPolicy.SOURCE)
public @interface WxLoginFrom {

    /**
     * 没有设置
     */
    int fromNotSet = 0;

    /**
     * 来自sdk授权流程
     */
    int fromSDK = 1;

    /**
     * 来自网页H5授权流程
     */
    int fromWeb = 2;

}
