/*
 * Keeps a daily count of ad shows, the summed eCPM and the ARPU derived from it in one
 * process-wide instance, saved as JSON in an MMKV store so the totals survive restarts.
 * behaviorRecord takes the corrected eCPM from BehaviorHelper and passes it through
 * getRevealAllTheDetailsEcpmTryFromRemote, which calls back at once, into effectiveECPM. That
 * callback, under the write lock, resets the totals when the cached day is not today, adds the new
 * eCPM and recomputes ARPU. It then uploads the ARPU only on the first recorded day and only if
 * the value changed, and finally rewrites the cache.
 */
package com.liu.guang.adcore.core.aurp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.liu.guang.adcore.ad.loader.AdLoader;
import com.liu.guang.adcore.core.behavior.BehaviorHelper;
import com.liu.guang.adcore.core.behavior.IAchieveBehavior;
import com.liu.guang.base.utils.MMKVUtils;
import com.liu.guang.base.utils.log.LogUtils;
import com.tencent.mmkv.MMKV;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 行为采样（ARPU值）
 */
public class ARPUCenter implements IAchieveBehavior {
    /**
     * Key for the serialized ARPUEntry inside the ARPU_CENTER_CACHE store; KEY_FIRST_DAY in the
     * same store holds the first recorded date.
     */
    private static final String ARPU_CACHE = "ARPU_CACHE";
    private static final String ARPU_CENTER_CACHE = "ARPU_CENTER_CACHE";
    private static final String TAG = "lgsdk_BEHAVIOR_ARPU_CENTER";
    /**
     * Held around the whole read, update and cache write in effectiveECPM, so two shows cannot
     * both read the same old totals.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private final MMKV mmkv = MMKVUtils.mmkvWithID(ARPU_CENTER_CACHE);
    private final static String KEY_FIRST_DAY = "KEY_FIRST_DAY";
    /** 当前累计的广告展示次数 */
    private int currentAdShowCount = 0;
    /** ECPM的累计值 */
    private BigDecimal accumulativeEcpm;
    /** ARPU的累计值 */
    private BigDecimal accumulativeARPU;

    /**
     * Local date, as yyyy-MM-dd, of the last update; effectiveECPM compares it with today to
     * decide whether to start over.
     */
    private String lastCacheDayARPU;
    /**
     * Day strings follow the device's default time zone, so "today" changes at local midnight.
     */
    private final SimpleDateFormat isFirstDayDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Restores the totals from the cache; if there is no cache, or it parses to null, the counters
     * start from zero.
     */
    private ARPUCenter() {
        String arpuJsonCache = mmkv.getString(ARPU_CACHE, null);
        if (!TextUtils.isEmpty(arpuJsonCache)) {
            ARPUEntry arpuEntry = JSON.parseObject(arpuJsonCache, ARPUEntry.class);
            if (arpuEntry != null) {
                currentAdShowCount = arpuEntry.currentAdShowCount;
                accumulativeEcpm = new BigDecimal(arpuEntry.accumulativeEcpm);
                accumulativeARPU = new BigDecimal(arpuEntry.accumulativeARPU);
                lastCacheDayARPU = arpuEntry.cacheDayARPU;
            }
        }
        // Zero fallbacks, so later add and compareTo calls never see null.
        if (accumulativeEcpm == null) {
            accumulativeEcpm = new BigDecimal(0);
        }
        if (accumulativeARPU == null) {
            accumulativeARPU = new BigDecimal(0);
        }
    }

    @Override
    public int BEHAVIOR_CODE() {
        return 10;
    }

    @Override
    public void behaviorRecord(AdLoader adLoader, RequestCommonBehavior requestCommonBehavior) {
        // A null loader records nothing.
        if (adLoader == null) {
            return;
        }
        double correctEcpm = BehaviorHelper.getCorrectEcpm(adLoader);
        effectiveECPM(adLoader.getPositionId(), correctEcpm, requestCommonBehavior);
    }

    @Override
    public void behaviorRecordOnHeartbeat(RequestCommonBehavior requestCommonBehavior) {

    }

    private void effectiveECPM(String positionId, double ecpm,
                               RequestCommonBehavior requestCommonBehavior) {
        // The lambda runs on the caller's thread before effectiveECPM returns, because the callee
        // calls back at once.
        getRevealAllTheDetailsEcpmTryFromRemote(ecpm, tryEcpm -> {
            lock.writeLock().lock();
            try {
                LogUtils.logd(TAG, "此次广告展示的代码位：" + positionId);
                LogUtils.logd(TAG, "此次广告展示的ECPM：" + tryEcpm);

                // 1. 初始化此次的ECPM累计值
                // 缓存的日期是否是今天的
                boolean today = isSameDay(lastCacheDayARPU);
                // 如果不是的话，置位初始值
                if (!today) {
                    // Also reached on the very first show, since an empty cached day never counts
                    // as today; the ARPU baseline of zero means the first change of a new day is
                    // compared against zero.
                    currentAdShowCount = 0;
                    accumulativeEcpm = new BigDecimal(0);
                    accumulativeARPU = new BigDecimal(0);
                }
                LogUtils.logd(TAG, "当前累计的广告展示次数：" + currentAdShowCount);
                LogUtils.logd(TAG, "当前累计的ECPM：" + accumulativeEcpm.toString());
                LogUtils.logd(TAG, "当前ARPU值：" + accumulativeARPU.toString());

                // 2. 计算累计ECPM
                // 2.1 累计广告展示的次数
                currentAdShowCount++;
                // 2.2 累计ECPM的值
                accumulativeEcpm = accumulativeEcpm.add(tryEcpm);

                LogUtils.logd(TAG, "操作后累计的广告展示次数：" + currentAdShowCount);
                LogUtils.logd(TAG, "操作后累计的ECPM：" + accumulativeEcpm.toString());

                // 3. 计算ARPU值
                // ARPU 值 = 展示广告得到的 ECPM 之和 * 100 / 1000
                BigDecimal arpuValue = accumulativeEcpm.multiply(BigDecimal.valueOf(100))
                        .divide(BigDecimal.valueOf(1000), 3, RoundingMode.UP);
                // Example: a summed eCPM of 12.3456 gives 1234.56 / 1000 = 1.23456, rounded up at
                // three decimals to 1.235.
                LogUtils.logd(TAG, "操作后累计的ARPU值：" + arpuValue.toString());

                // isFirstDay stores today the first time it runs, so "first day" is the first day
                // a show was recorded. Later days still accumulate and cache, but they never
                // upload.
                boolean firstDay = isFirstDay();
                if (firstDay) {
                    LogUtils.logd(TAG, "首日访问");
                    // compareTo ignores scale, so 0.000 equals the starting 0 and a zero-eCPM show
                    // does not trigger an upload.
                    if (arpuValue.compareTo(accumulativeARPU) != 0) {
                        LogUtils.logd(TAG, "ARPU值发生改变，上传");
                        if (requestCommonBehavior != null) {
                            // 上传ARPU值
                            requestCommonBehavior.requestCommonBehavior(arpuValue.toString());
                        }
                    }
                } else {
                    LogUtils.logd(TAG, "非首日访问");
                }
                LogUtils.logd(TAG, "-----分隔线-----");

                // 重设ARPU值
                accumulativeARPU = arpuValue;
                // Stamps today so that the next show on the same day keeps adding instead of
                // resetting.
                lastCacheDayARPU = isFirstDayDateFormat.format(System.currentTimeMillis());
                // 缓存操作
                String entryJson = ARPUEntry.newARPUEntry(currentAdShowCount, accumulativeEcpm.toString(),
                        accumulativeARPU.toString(), lastCacheDayARPU);
                // Saved after every show, so a restart resumes the same totals.
                mmkv.putString(ARPU_CACHE, entryJson);
            } finally {
                lock.writeLock().unlock();
            }
        });
    }


    /**
     * 展示所有的详细的Ecpm
     *
     * @param runnableEcpm 原始的Ecpm的值
     * @param getTryEcpm   接收最终Ecpm值的回调
     */
    public void getRevealAllTheDetailsEcpmTryFromRemote(double runnableEcpm, RunnableEcpm getTryEcpm) {
        // BigDecimal.valueOf goes through Double.toString, so 0.1 stays 0.1 instead of its long
        // binary expansion.
        getTryEcpm.result(BigDecimal.valueOf(runnableEcpm));
    }

    public interface RunnableEcpm {
        void result(BigDecimal tryEcpm);
    }

    /**
     * Returns the last computed value, which still holds the previous day's total until the first
     * show of a new day resets it.
     */
    public BigDecimal getAccumulativeARPU() {
        return accumulativeARPU;
    }

    private boolean isFirstDay() {
        String firstDayCache = mmkv.getString(KEY_FIRST_DAY, null);
        if (TextUtils.isEmpty(firstDayCache)) {
            mmkv.putString(KEY_FIRST_DAY, isFirstDayDateFormat.format(System.currentTimeMillis()));
            return true;
        } else {
            // 判断记录的首日日期是否为今天
            return firstDayCache.equals(isFirstDayDateFormat.format(System.currentTimeMillis()));
        }
    }

    /**
     * A null or empty cached day counts as a different day, which forces a reset.
     */
    private boolean isSameDay(String lastCacheDayARPU) {
        if (TextUtils.isEmpty(lastCacheDayARPU)) {
            return false;
        }
        return lastCacheDayARPU.equals(isFirstDayDateFormat.format(System.currentTimeMillis()));
    }

    /**
     * The holder class is initialized on the first call, so the store is read only then and only
     * once.
     */
    public static ARPUCenter getInstance() {
        return InnerARPUCenter.ARPU_CENTER;
    }

    private static class InnerARPUCenter {
        private static final ARPUCenter ARPU_CENTER = new ARPUCenter();
    }

    /**
     * JSON shape of the cache; the totals are kept as strings so the BigDecimal digits round-trip
     * exactly.
     */
    private static class ARPUEntry {
        @JSONField(name = "currentAdShowCount")
        public int currentAdShowCount;

        /** ECPM的累计值 */
        @JSONField(name = "accumulativeEcpm")
        public String accumulativeEcpm;

        /** ARPU的累计值 */
        @JSONField(name = "accumulativeARPU")
        public String accumulativeARPU;

        @JSONField(name = "cacheDayARPU")
        public String cacheDayARPU;

        /**
         * Serializes the four values into the JSON string that effectiveECPM writes under
         * ARPU_CACHE.
         */
        public static String newARPUEntry(int currentAdShowCount, String accumulativeEcpm, String accumulativeARPU, String cacheDayARPU) {
            ARPUEntry arpuEntry = new ARPUEntry();
            arpuEntry.currentAdShowCount = currentAdShowCount;
            arpuEntry.accumulativeEcpm = accumulativeEcpm;
            arpuEntry.accumulativeARPU = accumulativeARPU;
            arpuEntry.cacheDayARPU = cacheDayARPU;
            return JSON.toJSONString(arpuEntry);
        }
    }
}
