/*
 * Entry points fired on an ad show and on a heartbeat; BehaviorManage implements both.
 */
package com.liu.guang.adcore.core.behavior;

import com.liu.guang.adcore.ad.loader.AdLoader;

public interface IBehavior {
    void behaviorRecordOnAdShowed(AdLoader adLoader);
    void behaviorRecordOnHeartbeat();
}
