/*
 * Holds one volatile timeout flag, visible across threads once written.
 */
package com.liu.guang.adcore.ad.loader.manager.channels;

public class ChannelState {

    public volatile boolean isTimeout;

}
