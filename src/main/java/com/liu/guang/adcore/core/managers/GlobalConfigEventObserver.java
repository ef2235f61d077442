/*
 * Listens for the second global-config response over EventBus and starts or stops an
 * AdCacheMonitor according to the ad frequency config's isEnableAdCacheNotice flag. initObserver
 * must run before events arrive, and onDestroy unregisters and tears the monitor down.
 */
package com.liu.guang.adcore.core.managers;

import com.liu.guang.adcore.ad.cacheNoty.AdCacheMonitor;
import com.liu.guang.adcore.ad.loader.config.GlobalConfigBean;
import com.liu.guang.adcore.core.event.GlobalConfig2ResponseEvent;
import com.liu.guang.base.utils.log.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GlobalConfigEventObserver {
    private AdCacheMonitor adCacheMonitor;

    public void initObserver() {
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGlobalConfig2Event(GlobalConfig2ResponseEvent eventMessage) {
        GlobalConfigBean globalConfigBean2 = eventMessage.getGlobalConfigBean2();
        // Responses without a config or frequency config leave the current monitor as it is.
        if (globalConfigBean2 == null || globalConfigBean2.adFrequencyConfig == null) {
            return;
        }
        if (globalConfigBean2.adFrequencyConfig.isEnableAdCacheNotice == 1) {
            //开启广告主动通知
            if (adCacheMonitor == null) {
                adCacheMonitor = new AdCacheMonitor();
                adCacheMonitor.registerObserver();
                adCacheMonitor.startTimer();
            }
        } else {
            // Any value other than 1 stops the timer and removes the observer before the reference
            // is dropped.
            if (adCacheMonitor != null) {
                adCacheMonitor.pauseTimer();
                adCacheMonitor.removeObserver();
            }
            adCacheMonitor = null;
            LogUtils.logd("lgsdk_AD_CACHE_NOTIFY", "后台【未开启】 高价广告未展示通知开关");
        }
    }

    public void onDestroy(){
        EventBus.getDefault().unregister(this);
        if (adCacheMonitor != null) {
            adCacheMonitor.pauseTimer();
            adCacheMonitor.removeObserver();
            adCacheMonitor = null;
        }
    }
}
