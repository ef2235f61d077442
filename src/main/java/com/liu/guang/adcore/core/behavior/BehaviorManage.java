/*
 * Singleton that fans each ad show and each heartbeat out to a fixed list of behaviors. For a
 * show, every non-heartbeat behavior is first asked shouldIntercept and is skipped if it answers
 * yes. The rest, heartbeat behaviors included, each run behaviorRecord in a separate task on
 * CommonCachedExecutors. Every upload a behavior requests goes to DeviceActivateManagement, tagged
 * with that behavior's BEHAVIOR_CODE.
 */
package com.liu.guang.adcore.core.behavior;

import com.liu.guang.adcore.ad.loader.AdLoader;
import com.liu.guang.adcore.core.aurp.ARPUCenter;
import com.liu.guang.base.utils.log.LogUtils;
import com.chad.library.b.CommonCachedExecutors;
import com.liu.guang.deviceActivate.DeviceActivateManagement;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 广告行为管理，依靠展示成功后管理
 */
public class BehaviorManage implements IBehavior {

    /**
     * Filled once in the constructor and not changed afterwards, so tasks on several threads can
     * iterate it without locking.
     */
    private final List<IAchieveBehavior> iAchieveBehaviors;

    /**
     * The ARPU and heartbeat behaviors restore their cached counts from MMKV while they are being
     * created here.
     */
    private BehaviorManage() {
        iAchieveBehaviors = new ArrayList<>();
        iAchieveBehaviors.add(ARPUCenter.getInstance());
        iAchieveBehaviors.add(
                //ARUP 回传24h
                new ARPU24HBehavior()
        );
        iAchieveBehaviors.add(
                new SplashEcpmBehavior()
        );
        iAchieveBehaviors.add(
                new VideoEcpmBehavior()
        );
        //视频次数回传
        iAchieveBehaviors.add(
                new VideoCountBehavior()
        );
        //24h 心跳次数回传记录
        iAchieveBehaviors.add(
                new Heartbeat24HBehavior()
        );
        //首自然日心跳次数回传记录
        iAchieveBehaviors.add(
                new HeartbeatFirstDayBehavior()
        );

    }

    /**
     * The holder class creates the instance on the first call, and Java class initialization
     * guarantees that creation happens once even with concurrent callers.
     */
    public static BehaviorManage getInstance() {
        return InnerBehaviorManage.BEHAVIOR_MANAGE;
    }

    @Override
    public void behaviorRecordOnAdShowed(AdLoader adLoader) {
        if (adLoader != null) {
            for (IAchieveBehavior iAchieveBehavior : iAchieveBehaviors) {
                // Heartbeat behaviors bypass the intercept check; their behaviorRecord does
                // nothing, so on a show they only cost a task.
                if (
                    //不是心跳行为
                        (!(iAchieveBehavior instanceof Heartbeat24HBehavior
                                || iAchieveBehavior instanceof HeartbeatFirstDayBehavior))
                                //被拦截时
                                && iAchieveBehavior.shouldIntercept(adLoader)) {
                    LogUtils.logd("lgsdk_BEHAVIOR", "回传行为被拦截[" + iAchieveBehavior.getClass().getSimpleName() + "]");
                    continue;
                }
                //不被拦截、包括心跳
                CommonCachedExecutors.runInThread(
                        () -> iAchieveBehavior.behaviorRecord(
                                //耗时操作
                                adLoader, new IAchieveBehavior.RequestCommonBehavior() {
                                    @Override
                                    public void requestCommonBehavior(String behaviorString) {
                                        // The upload is tagged with the code of the behavior that
                                        // requested it.
                                        DeviceActivateManagement.getInstance()
                                                .requestCommonBehavior(iAchieveBehavior.BEHAVIOR_CODE(), behaviorString);
                                    }
                                }
                        )
                );
            }
        }
    }

    /**
     * 心跳行为记录
     */
    @Override
    public void behaviorRecordOnHeartbeat() {
        // Heartbeats reach every behavior with no intercept check; ad-show behaviors such as
        // ARPU24HBehavior leave this method empty.
        for (IAchieveBehavior iAchieveBehavior : iAchieveBehaviors) {
            CommonCachedExecutors.runInThread(
                    () -> iAchieveBehavior.behaviorRecordOnHeartbeat(new IAchieveBehavior.RequestCommonBehavior() {
                        @Override
                        public void requestCommonBehavior(String behaviorString) {
                            DeviceActivateManagement.getInstance()
                                    .requestCommonBehavior(iAchieveBehavior.BEHAVIOR_CODE(), behaviorString);
                        }
                    })
            );
        }
    }

    /**
     * Holder class, loaded only when getInstance first runs.
     */
    private static class InnerBehaviorManage {
        private static final BehaviorManage BEHAVIOR_MANAGE = new BehaviorManage();
    }
}
