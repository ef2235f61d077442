/*
 * Counts video ad shows across app restarts and reports the running total as a behavior value. The
 * constructor loads the stored total from its own MMKV instance. Each show of position type 6 or 4
 * increments the total under the write lock, reports the new total as a string, then writes it
 * back, so the next process starts from it.
 */
package com.liu.guang.adcore.core.behavior;

import com.liu.guang.adcore.ad.loader.AdLoader;
import com.liu.guang.base.utils.MMKVUtils;
import com.liu.guang.base.utils.log.LogUtils;
import com.tencent.mmkv.MMKV;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 视频数量判定（视频曝光次数）
 */
public class VideoCountBehavior implements IAchieveBehavior {

    private final static String TAG = "lgsdk_BEHAVIOR_VIDEO_COUNT";
    /**
     * 存储视频曝光次数使用的K-V对K
     */
    private final static String VIDEO_COUNT = "VIDEO_COUNT";

    /**
     * 缓存视频曝光次数的mmkv ID
     */
    private final static String VIDEO_COUNT_BEHAVIOR_CACHE = "VIDEO_COUNT_BEHAVIOR_CACHE";

    /**
     * 用于控制读写锁的lock
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * 用于缓存视频曝光次数的MMKV
     */
    private final MMKV mmkv = MMKVUtils.mmkvWithID(VIDEO_COUNT_BEHAVIOR_CACHE);


    /**
     * 存储视频曝光次数的值
     */
    private int count;

    public VideoCountBehavior() {
        // Starts from the persisted total, or 0 on first use; e.g. a stored 3 makes the next
        // qualifying show report "4" and store 4.
        this.count = mmkv.getInt(VIDEO_COUNT, 0);
    }

    @Override
    public void behaviorRecord(AdLoader mAdLoader, RequestCommonBehavior requestCommonBehavior) {
        if (mAdLoader == null) {
            return;
        }
        int positionType = mAdLoader.getPositionType();
        //激励视频与全屏视频均为视频场景
        if (positionType == 6 || positionType == 4) {
            // Holding the write lock keeps the increment, report and save together, so two
            // concurrent shows can't report or store the same total.
            lock.writeLock().lock();
            try {
                count++;
                LogUtils.logd(TAG, "此次广告展示的代码位：" + mAdLoader.getPositionId());
                LogUtils.logd(TAG, "视频曝光次数行为，当前次数：" + count);
                requestCommonBehavior.requestCommonBehavior(String.valueOf(count));
                mmkv.encode(VIDEO_COUNT, count);
            } finally {
                lock.writeLock().unlock();
            }
        }
    }

    @Override
    public void behaviorRecordOnHeartbeat(RequestCommonBehavior requestCommonBehavior) {
    }

    /**
     * 视频曝光次数的行为自定义码
     */
    @Override
    public int BEHAVIOR_CODE() {
        return 5;
    }
}
