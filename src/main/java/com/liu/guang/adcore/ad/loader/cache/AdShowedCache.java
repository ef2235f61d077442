/*
 * Process-wide singleton that keeps statistics beans of shown ads, keyed by show ID and held in
 * insertion order. Callers fetch the beans later to fill in statistics once the ad flow finishes.
 * No method here removes entries.
 */
package com.liu.guang.adcore.ad.loader.cache;

import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.liu.guang.adcore.ad.statistics.bean.StatisticsAdBean;

/**
 * 用于缓存已经展示的广告的一些信息，用于广告结束流程后收集到统计的bean中
 */
public class AdShowedCache {

    private LinkedTreeMap<String, StatisticsAdBean> mAdShowMap = new LinkedTreeMap<>();

    private static volatile AdShowedCache sIns;

    /**
     * Double-checked locking on a volatile field, so exactly one instance is created even under
     * concurrent first calls.
     */
    public static AdShowedCache getInstance() {
        if (sIns == null) {
            synchronized (AdShowedCache.class) {
                if (sIns == null) {
                    sIns = new AdShowedCache();
                }
            }
        }
        return sIns;
    }

    /**
     * 保存广告展示记录
     * @param showId
     * @param adBean
     */
    public void saveAdShowRecord(String showId, StatisticsAdBean adBean) {
        mAdShowMap.put(showId, adBean);
    }

    /**
     * 获取之前保存的广告展示记录
     * @param showId
     * @return
     */
    public StatisticsAdBean getStatisticsAdBean(String showId) {
        // An empty or null show ID returns null without a map lookup.
        if (TextUtils.isEmpty(showId)) {
            return null;
        } else {
            return mAdShowMap.get(showId);
        }
    }

}
