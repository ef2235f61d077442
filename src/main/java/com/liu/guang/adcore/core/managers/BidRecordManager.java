/*
 * Keeps one bid record per ad position type, held in memory and mirrored as JSON into an MMKV
 * store. notifyLoaded records or replaces entries, notifyShowed marks the recorded source session
 * as shown, and getBaiduParams turns a live record into a small string map of coded values,
 * dropping records older than 24 hours. The singleton restores the map from storage on
 * construction, and every change is rewritten to storage on a worker thread.
 */
package com.liu.guang.adcore.core.managers;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.liu.guang.adcore.ad.loader.AdComponentLoaderFactory;
import com.liu.guang.adcore.ad.loader.config.AdConfigCenter;
import com.liu.guang.base.utils.MMKVUtils;
import com.liu.guang.base.utils.log.LogLevel;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.base.utils.thread.ThreadUtils;
import com.liu.guang.major.bean.BidRecordBean;
import com.tencent.mmkv.MMKV;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * 记录竞价结果(主要是当广告在非竞价的情况下，记录)，同时支持持久化
 * <p>
 * 该类仅仅针对百度 展示位来使用
 */
public class BidRecordManager {

    private static final String TAG = "lgsdk_AD_LOAD" + "_BID_RECORD";

    private static final String CACHE_ID = "BID_RECORD";

    private static final String CACHE_KEY = "KEY_BID_RECORD";

    //展示位类型 -> 记录实体
    private final Map<Integer, BidRecordBean> mBidWinMap = new ConcurrentSkipListMap<>();

    private final MMKV mmkv;

    /**
     * Holder class: the instance, and with it the cache read, is created on the first getInstance
     * call, and JVM class initialization makes that creation thread-safe.
     */
    private static final class InstHelper {
        private static final BidRecordManager instance = new BidRecordManager();
    }

    public static BidRecordManager getInstance() {
        return BidRecordManager.InstHelper.instance;
    }

    private BidRecordManager() {
        LogLevel.registerLogLevel(TAG, 2);
        mmkv = MMKVUtils.mmkvWithID(CACHE_ID);
        readCache();
    }

    private boolean hasBaiduSource() {
        return AdComponentLoaderFactory.tryCreateAdSource("baidu") != null;
    }


    public void notifyLoaded(boolean isSuccess, String sessionId, String sourceSessionId, String adSourceAdPosId,
                             String adPositionId, int adPosType, double ecpm,
                             String sourceType, boolean isShowed, long requestTime) {
        LogUtils.logv(TAG, "RECORD:【notifyLoaded】sourceSessionId=" + sourceSessionId + ", ecpm=" + ecpm + ", adPosType=" + adPosType +
                ", adPosId=" + adSourceAdPosId + ", adPositionId=" + adPositionId + ", sourceType=" + sourceType +
                ", fromUnit=" + isSuccess + ", sessionId=" + sessionId + ", isShowed=" + isShowed +
                ", requestTime=" + requestTime, 2);
        // Records without a source session id or position id are ignored.
        if (sourceSessionId == null || adPositionId == null) {
            return;
        }
        /**
         *  判定是否更新
         *  1. 不存在、超时了、或者sessionId不一致-直接更新
         *  2. sessionId一致
         *    比较ecpm ecpm大者胜
         */
        BidRecordBean originBidBean = mBidWinMap.get(adPosType);
        if (originBidBean != null) {
            if (LogUtils.isLogEnable()) {
                LogUtils.logv(TAG, "RECORD: notifyLoaded: 原bidRecordBean=" + JSON.toJSONString(originBidBean));
            }
        }
        // A new record replaces the old one when none exists, the old one is over 24 hours old,
        // the session ids differ, or the new ecpm is higher; for example, within the same session
        // a stored 5.0 against a new 3.0 keeps 5.0.
        if (originBidBean == null || isTimeout(originBidBean) ||
                !sessionId.equals(originBidBean.sessionId) || originBidBean.ecpm < ecpm) {
            //记录当前的
            mBidWinMap.put(adPosType, new BidRecordBean(sessionId,
                    sourceSessionId, adSourceAdPosId, adPositionId, adPosType, ecpm, sourceType,
                    isShowed, requestTime));
            updateCache();

        }
    }

    public void notifyShowed(String sessionId, String sourceSessionId, int adPosType) {
        LogUtils.logv(TAG, "RECORD: notifyShowed: sourceSessionId=" + sourceSessionId + ", adPosType=" + adPosType + ", sessionId=" + sessionId);
        BidRecordBean originBidBean = mBidWinMap.get(adPosType);
        if (originBidBean == null) {
            return;
        }
        // Only the record whose source session id matches is flagged as shown; the bean is changed
        // in place, then persisted.
        if (sourceSessionId != null && sourceSessionId.equals(originBidBean.sourceSessionId)) {
            originBidBean.isShowed = true;
            updateCache();
        }
    }


    public ArrayMap<String, String> getBaiduParams(int adPosType, boolean isBidRequest) {
        BidRecordBean bidRecordBean = mBidWinMap.get(adPosType);
        if (bidRecordBean == null) {
            return null;
        }
        // Expired records are deleted and persisted, and the caller gets null, just as when no
        // record exists.
        if (isTimeout(bidRecordBean)) {
            //移除
            mBidWinMap.remove(adPosType);
            updateCache();
        } else {
            ArrayMap<String, String> result = new ArrayMap<>();
            // A codes the recorded source type as 1 to 4, with 5 for any other or null type.
            if ("CSJ".equals(bidRecordBean.sourceType)) {
                result.put("A", "1");
            } else if ("baidu".equals(bidRecordBean.sourceType)) {
                result.put("A", "2");
            } else if ("GDT".equals(bidRecordBean.sourceType)) {
                result.put("A", "3");
            } else if ("KuaiShou".equals(bidRecordBean.sourceType)) {
                result.put("A", "4");
            } else {
                result.put("A", "5"); //未知来源
            }
            // B is the record's ecpm plus the configured loss price, times 100, truncated to an
            // int; for example, ecpm 10.0 and loss price 0.5 give 1050.
            double adjacentNoBidLossPrice = AdConfigCenter.getInstance().getLossPrice().doubleValue();
            result.put("B", (int) ((bidRecordBean.ecpm + adjacentNoBidLossPrice) * 100) + "");
            result.put("C", isBidRequest ? "3" : "1");
            result.put("S", bidRecordBean.isShowed ? "1" : "0");
            return result;
        }
        return null;
    }


    /*---------------------------------缓存读写的操作 start-------------------------*/
    private void readCache() {
        // An empty default means nothing was stored yet, so the map starts empty; stored entries
        // are merged into the map.
        String cacheStr = mmkv.decodeString(CACHE_KEY, "");
        if (!TextUtils.isEmpty(cacheStr)) {
            LogUtils.logv(TAG, "RECORD: cacheStr=" + cacheStr);
            Map<Integer, BidRecordBean> map = JSON.parseObject(cacheStr, new TypeReference<Map<Integer, BidRecordBean>>() {
            });
            if (map != null && !map.isEmpty()) {
                mBidWinMap.putAll(map);
            }
        }
    }

    private void updateCache() {
        // Serialization runs on a worker thread and reads the live map when it runs, so it writes
        // whatever the map holds at that moment.
        ThreadUtils.runInGlobalWorkThread(() -> {
            String currentStr = JSON.toJSONString(mBidWinMap);
            LogUtils.logv(TAG, "RECORD: currentStr=" + currentStr);
            mmkv.encode(CACHE_KEY, currentStr);
        });
    }

    private boolean isTimeout(BidRecordBean bean) {
        // The window is 86,400,000 ms, 24 hours measured from the record's request time.
        return (System.currentTimeMillis() - bean.requestTime) > 24L * 3600L * 1000L; //24小时
    }
}
