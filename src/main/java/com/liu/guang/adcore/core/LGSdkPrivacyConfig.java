/*
 * Privacy switches for the SDK; a subclass overrides a method to change its default answer.
 */
package com.liu.guang.adcore.core;

/**
 * 设置个隐私参数类，方便用来动态设置一些东西，也给了后面的方便
 */
public abstract class LGSdkPrivacyConfig {
    /**
     * 是否屏蔽广点通的boot（开机到现在毫秒）信息获取
     *
     * @return 正常默认返回 false
     */
    public boolean disableGDTAttributionBootId() {
        return false;
    }
}
