/*
 * A concrete channel that adds only a fixed name, used in log messages.
 */
package com.liu.guang.adcore.ad.loader.manager.channels;

public class CommonChannel extends BaseAdChannel {

    private final String channelName;

    public CommonChannel(String channeName) {
        this.channelName = channeName;
    }

    @Override
    public String getChannelName() {
        return channelName;
    }
}
