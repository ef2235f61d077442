/*
 * Behaves exactly like the parent fan-out proxy, and after each load success or failure it also
 * logs how many listeners are in the list, counting a null list as 0.
 */
package com.liu.guang.adcore.ad.listener;

import com.liu.guang.adcore.core.IAdListener;
import com.liu.guang.base.utils.log.LogUtils;

import java.util.List;

public class GroupAdListenerProxy extends SimpleAdListenerProxy {

    public GroupAdListenerProxy(IAdListener adListener, List<IAdListener> adListeners) {
        super(adListener, adListeners);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        LogUtils.logd("yzh", "当前虚拟位代理回调个数为：" + (adListeners != null ? adListeners.size() : 0));

    }

    @Override
    public void onAdFailed(String msg) {
        super.onAdFailed(msg);
        LogUtils.logd("yzh", "当前虚拟位代理回调个数为：" + (adListeners != null ? adListeners.size() : 0));

    }


}
