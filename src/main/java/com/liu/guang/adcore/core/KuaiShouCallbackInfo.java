/*
 * Holds a conversion callback URL paired with its activation time. Both values are set in the
 * constructor and exposed only through getters, with no setters.
 */
package com.liu.guang.adcore.core;

/**
 * 快手转化回调信息管理类
 */

public class KuaiShouCallbackInfo {
    /**
     * 回调地址
     */
    private String mCallbackUrl;
    /**
     * 回调激活时间
     */
    private long mActivateTime;

    public KuaiShouCallbackInfo(String callbackUrl, long activateTime) {
        this.mCallbackUrl = callbackUrl;
        this.mActivateTime = activateTime;
    }

    public String getCallbackUrl() {
        return mCallbackUrl;
    }

    public long getActivateTime() {
        return mActivateTime;
    }
}
