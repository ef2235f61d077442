/*
 * Counts heartbeats during the first 24 hours after the user's attribution time and uploads the
 * running total on each one. The count is loaded from MMKV when the object is built. On each
 * heartbeat inside the window it is incremented, sent through the callback and saved back, all
 * under a write lock. Ad shows are ignored.
 */
package com.liu.guang.adcore.core.behavior;

import com.liu.guang.adcore.ad.loader.AdLoader;
import com.liu.guang.base.services.IUserProvider;
import com.liu.guang.base.services.ModuleProvider;
import com.liu.guang.base.utils.MMKVUtils;
import com.liu.guang.base.utils.log.LogUtils;
import com.tencent.mmkv.MMKV;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * @Description 24h内心跳次数回传，每次心跳回传累计次数
 */
public class Heartbeat24HBehavior implements IAchieveBehavior {
    private static final String TAG = "lgsdk_BEHAVIOR_HEARTBEAT_COUNT";

    public Heartbeat24HBehavior() {

        count = mmkv.getInt(HEARTBEAT_COUNT, 0);

    }

    /**
     * Shares this MMKV file with HeartbeatFirstDayBehavior; the two use separate keys, so their
     * counts do not collide.
     */
    private final MMKV mmkv =
            MMKVUtils.mmkvWithID(HEARTBEAT_COUNT_BEHAVIOR_CACHE);
    //基础数据、计数器
    private static final String HEARTBEAT_COUNT_BEHAVIOR_CACHE =
            "HEARTBEAT_COUNT_BEHAVIOR_CACHE";


    /**
     * 当前次数
     */
    private static final String HEARTBEAT_COUNT = "HEARTBEAT_COUNT";

    /**
     * Persisted total; the first heartbeat sent carries 1.
     */
    private int count = 0;


    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    @Override
    public void behaviorRecordOnHeartbeat(RequestCommonBehavior requestCommonBehavior) {

        IUserProvider iUserProvider =
                ModuleProvider.getProvider(IUserProvider.class);

        if (iUserProvider != null) {
            long userAttributionTime = iUserProvider.getUserAttributionTime();
            // 86400000 ms is 24 hours; with no user provider the check is skipped and every
            // heartbeat counts.
            if (System.currentTimeMillis() - userAttributionTime > 86400000L) {
                LogUtils.logd(TAG, "自定义心跳行为，非24h内访问，不做记录");
                return;//非24h内访问，不作记录
            }
        }

        // The write lock stops concurrent heartbeat tasks from losing increments: two at once end
        // at count + 2, and each sends its own number.
        lock.writeLock().lock();
        try {
            count += 1;
            LogUtils.logd(TAG, "自定义心跳行为-前24，当前次数：" + count);

            // BehaviorManage always supplies a non-null callback. Saving happens after this call,
            // so if the call throws, the in-memory count is ahead of the stored one.
            requestCommonBehavior.requestCommonBehavior(String.valueOf(count));

            //缓存当前次数
            mmkv.encode(HEARTBEAT_COUNT, count);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public int BEHAVIOR_CODE() {
        return IBehaviorCode.HEARTBEAT_24H_CODE;
    }

    /**
     * Heartbeat-only behavior; BehaviorManage still schedules it on ad shows, where it does
     * nothing.
     */
    @Override
    public void behaviorRecord(AdLoader adLoader, RequestCommonBehavior requestCommonBehavior) {
        //空实现
    }
}
