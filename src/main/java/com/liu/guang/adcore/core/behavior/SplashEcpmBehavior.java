/*
 * Reports the ECPM of a shown ad as a behavior value: for loaders of position type 5, the loader's
 * ECPM is passed to ARPUCenter, and the value it hands to the callback is sent as a string to
 * requestCommonBehavior. Heartbeats report nothing.
 */
package com.liu.guang.adcore.core.behavior;

import com.liu.guang.adcore.ad.loader.AdLoader;
import com.liu.guang.adcore.core.aurp.ARPUCenter;
import com.liu.guang.base.utils.log.LogUtils;

/**
 * 开屏ECPM判定
 */
public class SplashEcpmBehavior implements IAchieveBehavior {
    private static final String TAG = "lgsdk_BEHAVIOR_SPLASH_ECPM";

    @Override
    public void behaviorRecord(AdLoader mAdLoader, RequestCommonBehavior mIRequestCommon) {
        // A null loader and every other position type are ignored, so nothing is reported for
        // them.
        if (mAdLoader == null || mAdLoader.getPositionType() != 5) {
            return;
        }
        final String positionId = mAdLoader.getPositionId();
        ARPUCenter.getInstance().getRevealAllTheDetailsEcpmTryFromRemote(mAdLoader.getEcpm(), ecpm -> {
            LogUtils.logd(TAG, "此次广告展示的代码位：" + positionId);
            LogUtils.logd(TAG, "开屏ECPM行为，当前ecpm：" + ecpm.toString());
            mIRequestCommon.requestCommonBehavior(ecpm.toString());
        });
    }

    @Override
    public void behaviorRecordOnHeartbeat(RequestCommonBehavior mIRequestCommon) {
    }

    /**
     * 开屏ECPM的行为自定义码
     */
    @Override
    public int BEHAVIOR_CODE() {
        return 6;
    }
}
