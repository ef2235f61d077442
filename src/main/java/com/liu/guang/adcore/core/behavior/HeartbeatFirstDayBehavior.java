/*
 * Counts heartbeats that fall on the same calendar day as the user's attribution time, as judged
 * by TimeCompat.isSameDay, and uploads the running total each time. Like the 24 hour counter, it
 * loads the count from MMKV at construction. It then increments, sends and saves the count under a
 * write lock. Its behavior code switches to a test value when the SDK runs in test mode.
 */
package com.liu.guang.adcore.core.behavior;

import com.liu.guang.adcore.ad.loader.AdLoader;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.services.IUserProvider;
import com.liu.guang.base.services.ModuleProvider;
import com.liu.guang.base.utils.MMKVUtils;
import com.liu.guang.base.utils.TimeCompat;
import com.liu.guang.base.utils.log.LogUtils;
import com.tencent.mmkv.MMKV;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * @Description 自然日首日，心跳次数
 */
public class HeartbeatFirstDayBehavior implements IAchieveBehavior {
    private static final String TAG = "lgsdk_BEHAVIOR_HEARTBEAT_COUNT";

    public HeartbeatFirstDayBehavior() {

        count = mmkv.getInt(HEARTBEAT_COUNT, 0);

    }

    /**
     * Same MMKV file as Heartbeat24HBehavior but a different key, so each counter keeps its own
     * total.
     */
    private final MMKV mmkv =
            MMKVUtils.mmkvWithID(HEARTBEAT_COUNT_BEHAVIOR_CACHE);
    //基础数据、计数器
    private static final String HEARTBEAT_COUNT_BEHAVIOR_CACHE =
            "HEARTBEAT_COUNT_BEHAVIOR_CACHE";


    /**
     * 当前次数
     */
    private static final String HEARTBEAT_COUNT = "HEARTBEAT_COUNT_FIRSTDAY";

    /**
     * Nothing in this class resets it, so after the first day it stays at the last stored value.
     */
    private int count = 0;


    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    @Override
    public void behaviorRecordOnHeartbeat(RequestCommonBehavior requestCommonBehavior) {

        IUserProvider iUserProvider =
                ModuleProvider.getProvider(IUserProvider.class);

        if (iUserProvider != null) {
            long userAttributionTime = iUserProvider.getUserAttributionTime();
            // A heartbeat on the calendar day after attribution is skipped even if fewer than 24
            // hours have passed; without a user provider every heartbeat counts.
            if (!TimeCompat.isSameDay(userAttributionTime, System.currentTimeMillis())) {
                LogUtils.logd(TAG, "自定义心跳行为，非首自然日内访问，不做记录");
                return;//非首自然日内访问，不作记录
            }
        }

        // Serializes increment, upload and save, so parallel heartbeat tasks each send a distinct
        // number.
        lock.writeLock().lock();
        try {
            count += 1;
            LogUtils.logd(TAG, "自定义心跳行为-首日，当前次数：" + count);

            requestCommonBehavior.requestCommonBehavior(String.valueOf(count));

            //缓存当前次数
            mmkv.encode(HEARTBEAT_COUNT, count);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public int BEHAVIOR_CODE() {
        // Read at each upload, so the code follows the value of LGSdk.isTest() at that moment.
        if (LGSdk.isTest()) {
            return IBehaviorCode.HEARTBEAT_FIRSTDAY_CODE_TEST;
        }
        return IBehaviorCode.HEARTBEAT_FIRSTDAY_CODE;
    }

    @Override
    public void behaviorRecord(AdLoader adLoader, RequestCommonBehavior requestCommonBehavior) {
        //空实现
    }
}
