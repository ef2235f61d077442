package com.liu.guang.adcore.ad.loader.listener;

/**
 * 广告请求通道的创建者
 */
public interface IChannelCreator {
    IAdChannel createChannel(String channelName);

    /**
     * 该广告源通道的最大并发数
     */
    int getConcurrencyLimit(String channelSdkName);
}
