/*
 * Event carrying a received global config, with a helper that reads the ad cache notice flag from
 * it.
 */
package com.liu.guang.adcore.core.event;

import com.liu.guang.adcore.ad.loader.config.GlobalConfigBean;

/**
 * 全局配置响应的事件
 */
public class GlobalConfig2ResponseEvent {

    private final GlobalConfigBean globalConfigBean2;

    public GlobalConfig2ResponseEvent(GlobalConfigBean globalConfigBean2) {
        this.globalConfigBean2 = globalConfigBean2;
    }

    public GlobalConfigBean getGlobalConfigBean2() {
        return globalConfigBean2;
    }

    public boolean isAdCacheNotifyEnable() {
        // True only when the bean and its adFrequencyConfig are both present and
        // isEnableAdCacheNotice is exactly 1; any other value, such as 0, gives false.
        return getGlobalConfigBean2() != null
                && getGlobalConfigBean2().adFrequencyConfig != null
                && getGlobalConfigBean2().adFrequencyConfig.isEnableAdCacheNotice == 1;
    }
}
