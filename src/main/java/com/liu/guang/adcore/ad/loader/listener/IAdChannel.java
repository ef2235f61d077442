package com.liu.guang.adcore.ad.loader.listener;

import com.liu.guang.adcore.ad.loader.AdLoader;

/**
 * 广告请求通道：限制同一广告源同时加载的代码位个数
 */
public interface IAdChannel {
    /**
     * 通道名
     */
    String getChannelName();

    /**
     * 设置最大并发数
     */
    void setConcurrencyLimit(int concurrencyLimit);

    /**
     * 请求加入通道，未达到并发上限时开始加载
     *
     * @return 是否开始加载
     */
    boolean enqueue(AdLoader adLoader);

    /**
     * 代码位加载结束，让出通道
     */
    void onAdResult(AdLoader loader, boolean isSuccess);

    /**
     * 当前正在加载的个数
     */
    int getLoadingMaxIndex();
}
