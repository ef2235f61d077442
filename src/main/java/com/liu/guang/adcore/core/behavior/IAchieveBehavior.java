/*
 * Contract every tracked behavior meets: record on an ad show, record on a heartbeat, and report
 * the code attached to its uploads. shouldIntercept defaults to asking the SDK's intercept
 * statistics configs about the ad.
 */
package com.liu.guang.adcore.core.behavior;

import android.text.TextUtils;

import com.liu.guang.adcore.ad.loader.AdLoader;
import com.liu.guang.adcore.core.LGSdk;

public interface IAchieveBehavior {
    void behaviorRecord(AdLoader adLoader, RequestCommonBehavior requestCommonBehavior);

    void behaviorRecordOnHeartbeat(RequestCommonBehavior requestCommonBehavior);
    int BEHAVIOR_CODE();

    /**
     * The real source type wins when it is non-empty; an empty or null one falls back to the plain
     * source type. Position type, scene id and session id are passed as given.
     */
    default boolean shouldIntercept(AdLoader adLoader) {
        return LGSdk.getParams().getInterceptStatisticsConfigs()
                .shouldIntercept(
                        TextUtils.isEmpty(adLoader.getSource().getRealSourceType())
                                ? adLoader.getSource().getSourceType()
                                : adLoader.getSource().getRealSourceType(),
                        adLoader.getPositionType(),
                        adLoader.getSceneAdId(),
                        adLoader.getStatisticsAdBean().getSessionId());
    }

    /**
     * Callback a behavior calls with the string value to upload; BehaviorManage forwards it
     * together with the behavior's code.
     */
    interface RequestCommonBehavior {
        void requestCommonBehavior(String behaviorString);
    }

}
