/*
 * Reports the ECPM of a shown video ad: for loaders of position type 6 or 4, the loader's ECPM is
 * passed to ARPUCenter, and the value handed to the callback is sent as a string to
 * requestCommonBehavior. Other types, null loaders and heartbeats report nothing.
 */
package com.liu.guang.adcore.core.behavior;

import com.liu.guang.adcore.ad.loader.AdLoader;
import com.liu.guang.adcore.core.aurp.ARPUCenter;
import com.liu.guang.base.utils.log.LogUtils;

/**
 * 视频ECPM行为
 */
public class VideoEcpmBehavior implements IAchieveBehavior {
    private static final String TAG = "lgsdk_BEHAVIOR_VIDEO_ECPM";

    @Override
    public void behaviorRecord(AdLoader mAdLoader, RequestCommonBehavior requestCommonBehavior) {
        if (mAdLoader == null) {
            return;
        }
        int positionType = mAdLoader.getPositionType();
        //激励视频与全屏视频均为视频场景
        if (positionType == 6 || positionType == 4) {
            ARPUCenter.getInstance().getRevealAllTheDetailsEcpmTryFromRemote(mAdLoader.getEcpm(), ecpm -> {
                // The position id is read from the loader when the callback runs.
                LogUtils.logd(TAG, "此次广告展示的代码位：" + mAdLoader.getPositionId());
                LogUtils.logd(TAG, "视频ECPM行为，当前ecpm：" + ecpm.toString());
                requestCommonBehavior.requestCommonBehavior(ecpm.toString());
            });
        }
    }

    @Override
    public void behaviorRecordOnHeartbeat(RequestCommonBehavior mIRequestCommon) {
    }

    /**
     * 视频ECPM的行为自定义码
     */
    @Override
    public int BEHAVIOR_CODE() {
        return 7;
    }
}
