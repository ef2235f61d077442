/*
 * Tracks, within 24 hours of the user's attribution time, how many ads have shown and the running
 * total of their eCPM, and derives an ARPU figure from that total. Each show enters through
 * behaviorRecord, which corrects the eCPM with BehaviorHelper and then hands it to ARPUCenter.
 * ARPUCenter's callback updates the totals under a write lock, uploads the new ARPU when it
 * changed, and saves all three values as JSON in MMKV. The constructor reloads that JSON, so the
 * totals survive restarts. Heartbeats are ignored.
 */
package com.liu.guang.adcore.core.behavior;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.liu.guang.adcore.ad.loader.AdLoader;
import com.liu.guang.adcore.core.aurp.ARPUCenter;
import com.liu.guang.base.services.IUserProvider;
import com.liu.guang.base.services.ModuleProvider;
import com.liu.guang.base.utils.MMKVUtils;
import com.liu.guang.base.utils.log.LogUtils;
import com.tencent.mmkv.MMKV;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ARPU24HBehavior implements IAchieveBehavior {
    private static final String TAG = "lgsdk_BEHAVIOR_ARPU_CENTER_24H";

    /**
     * Field initializers run before this body, so mmkv is already open and the restored count is
     * not reset to 0 afterwards.
     */
    public ARPU24HBehavior() {
        String entryStringContent = mmkv.decodeString(ARPU_24H_CACHE, null);
        if (!TextUtils.isEmpty(entryStringContent)) {
            ARPUEntry arpuEntry =
                    JSON.parseObject(entryStringContent, ARPUEntry.class);
            if (arpuEntry != null) {
                currentAdShowCount = arpuEntry.currentAdShowCount;
                // The cache keeps these values as strings, so the BigDecimal totals come back with
                // exactly the digits and scale that were saved.
                accumulativeEcpm = new BigDecimal(arpuEntry.accumulativeEcpm);
                accumulativeARPU = new BigDecimal(arpuEntry.accumulativeARPU);
            }
        }
        // With no cache entry, or one that parsed to null, both totals start from zero.
        if (accumulativeEcpm == null) accumulativeEcpm = new BigDecimal(0);
        if (accumulativeARPU == null) accumulativeARPU = new BigDecimal(0);
    }

    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    private final MMKV mmkv = MMKVUtils.mmkvWithID(ARPU_24H_CACHE);
    private static final String ARPU_24H_CACHE = "ARPU_24H_CACHE";

    /**
     * Sum of every recorded eCPM; it is only changed inside the write lock.
     */
    private BigDecimal accumulativeEcpm;

    /**
     * Last computed ARPU; a new value is uploaded only when it differs from this one.
     */
    private BigDecimal accumulativeARPU;
    private int currentAdShowCount = 0;

    @Override
    public void behaviorRecord(AdLoader adLoader, RequestCommonBehavior requestCommonBehavior) {
        double correctEcpmTest = BehaviorHelper.getCorrectEcpm(adLoader);
        effectiveECPM(adLoader.getPositionId(), correctEcpmTest, requestCommonBehavior);
    }

    @Override
    public void behaviorRecordOnHeartbeat(RequestCommonBehavior requestCommonBehavior) {
        //空实现
    }

    private void effectiveECPM(String positionId, double correctEcpmTest,
                               RequestCommonBehavior requestCommonBehavior) {

        // The 24 hour window, 86400000 ms, is measured from the attribution time; without a user
        // provider the check is skipped and every show is recorded.
        IUserProvider iUserProvider = ModuleProvider.getProvider(IUserProvider.class);
        if (iUserProvider != null) {
            long userAttributionTime = iUserProvider.getUserAttributionTime();
            if (System.currentTimeMillis() - userAttributionTime > 86400000L) {
                LogUtils.logd(TAG, "非24h内访问，不做记录");
                return;//非24h内访问，不作记录
            }
        }

        // The callback receives the final eCPM as a BigDecimal; everything it touches is shared
        // state, so the write lock is held until the cache has been written.
        ARPUCenter.getInstance().getRevealAllTheDetailsEcpmTryFromRemote(
                correctEcpmTest,
                ecpmTest -> {
                    lock.writeLock().lock();
                    try {
                        BigDecimal ecpm = ecpmTest;

                        LogUtils.logd(TAG, "此次广告展示的代码位：" + positionId);
                        LogUtils.logd(TAG, "此次广告展示的ECPM：" + ecpm);
                        LogUtils.logd(TAG, "当前累计的广告展示次数：" + currentAdShowCount);
                        LogUtils.logd(TAG, "当前累计的ECPM：" + accumulativeEcpm.toString());
                        LogUtils.logd(TAG, "当前ARPU值：" + accumulativeARPU.toString());

                        currentAdShowCount += 1;
                        accumulativeEcpm = accumulativeEcpm.add(ecpm);

                        LogUtils.logd(TAG, "操作后累计的广告展示次数：" + currentAdShowCount);
                        LogUtils.logd(TAG, "操作后累计的ECPM：" + accumulativeEcpm.toString());

                        // ARPU is the total eCPM times 100, divided by 1000, kept to 3 decimals
                        // and rounded up: a total of 1.2345 gives 123.45 / 1000 = 0.12345, stored
                        // as 0.124.
                        BigDecimal newARPU = accumulativeEcpm.multiply(BigDecimal.valueOf(100))
                                .divide(BigDecimal.valueOf(1000), 3, RoundingMode.UP);

                        LogUtils.logd(TAG, "操作后累计的ARPU值：" + newARPU.toString());

                        // The window is checked again when the callback runs; outside it the
                        // totals are still updated and saved, and only the upload is skipped.
                        if (iUserProvider != null) {
                            long userAttributionTime =
                                    iUserProvider.getUserAttributionTime();
                            if (System.currentTimeMillis() - userAttributionTime > 86400000L) {
                                LogUtils.logd(TAG, "非24h内访问");
                            } else {
                                // compareTo ignores scale, so the initial zero and a computed
                                // 0.000 count as equal and nothing is sent.
                                if (newARPU.compareTo(accumulativeARPU) != 0) {
                                    LogUtils.logd(TAG, "24h内ARPU值发生改变，上传");
                                    if (requestCommonBehavior != null) {
                                        requestCommonBehavior.requestCommonBehavior(newARPU.toString());
                                    }
                                }
                            }
                        }

                        LogUtils.logd(TAG, "-----分隔线-----");

                        // Stored only after the comparison above, so the next show is compared
                        // against this value.
                        accumulativeARPU = newARPU;

                        String entryString =
                                ARPUEntry.newARPUEntry(currentAdShowCount, accumulativeEcpm.toString(),
                                        accumulativeARPU.toString());

                        // The JSON goes under a key with the same name as the MMKV id, which is
                        // where the constructor reads it back.
                        mmkv.encode(ARPU_24H_CACHE, entryString);
                    } finally {
                        lock.writeLock().unlock();
                    }
                });
    }

    @Override
    public int BEHAVIOR_CODE() {
        return IBehaviorCode.ARUP_BEHAVIOR_24H_CODE;
    }

    /**
     * JSON shape of the cache; the two totals are strings so the BigDecimal values round-trip
     * without binary floating-point loss.
     */
    private static class ARPUEntry {
        @JSONField(name = "currentAdShowCount")
        public int currentAdShowCount;
        @JSONField(name = "accumulativeEcpm")
        public String accumulativeEcpm;
        @JSONField(name = "accumulativeARPU")
        public String accumulativeARPU;

        public static String newARPUEntry(int currentAdShowCount, String accumulativeEcpm,
                                          String accumulativeARPU) {
            ARPUEntry arpuEntry = new ARPUEntry();
            arpuEntry.currentAdShowCount = currentAdShowCount;
            arpuEntry.accumulativeEcpm = accumulativeEcpm;
            arpuEntry.accumulativeARPU = accumulativeARPU;

            return JSON.toJSONString(arpuEntry);
        }
    }

}
