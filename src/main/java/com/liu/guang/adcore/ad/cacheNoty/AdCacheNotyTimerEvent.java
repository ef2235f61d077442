/*
 * EventBus message telling AdCacheMonitor whether to start or pause its cache-scan timer.
 */
package com.liu.guang.adcore.ad.cacheNoty;

public class AdCacheNotyTimerEvent {
    private final boolean isStart;

    public AdCacheNotyTimerEvent(boolean isStart) {
        this.isStart = isStart;
    }

    public boolean isStart() {
        return isStart;
    }
}
