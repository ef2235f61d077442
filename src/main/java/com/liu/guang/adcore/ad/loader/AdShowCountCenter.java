/*
 * Keeps ad show counters in three cache objects that are loaded lazily from AdConfigCache. The
 * first holds per-position-type counts for today, for today excluding one source type, and a
 * total. The second holds today's per-source-type counts plus an "ALL" entry. The third holds
 * per-key counts for ad positions. On each call, an accessor loads its cache if it is still null
 * and, when creationTime is not the same day as now, swaps the daily maps for empty ones; the
 * total-type map survives that reset. Writers increment and pass the whole object to an
 * AdConfigCache refresh method, and readers return 0 for keys that are absent.
 */
package com.liu.guang.adcore.ad.loader;

import com.liu.guang.adcore.ad.loader.cache.AdConfigCache;
import com.liu.guang.adcore.ad.source.AdSource;
import com.liu.guang.base.utils.TimeCompat;
import com.liu.guang.base.utils.log.LogUtils;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AdShowCountCenter {

    public static AdShowCountCenter getInstance() {
        return InnerAdShowCountCenter.AD_SHOW_COUNT_CENTER;
    }

    /**
     * Holder-class idiom: the JVM initializes this class, and so creates the single instance, on
     * the first getInstance call.
     */
    private static class InnerAdShowCountCenter {
        private static final AdShowCountCenter AD_SHOW_COUNT_CENTER = new AdShowCountCenter();
    }

    /**
     * These three caches stay null until their accessor first runs, then the same objects are
     * reused for the life of the singleton.
     */
    private AdConfigCache.AdTypeShowCount adTypeShowCount; //广告类型的展示缓存
    private AdConfigCache.AdSourcesShowCount adSourcesShowCount; //广告源的展示缓存
    private AdConfigCache.AdPositionCurrentShowCount adPositionCurrentShowCount = null;

    private AdShowCountCenter() {

    }

    //记录广告类型展示次数情况
    public void addADTypeShowCount(AdLoader loader) {
        int type = loader.getPositionType();
        AdConfigCache.AdTypeShowCount adTypeShowCount = adTypeShowCount();
        ConcurrentHashMap<Integer, Integer> todayTypeShowCountMap = adTypeShowCount.todayTypeShowCountMap;
        ConcurrentHashMap<Integer, Integer> todayTypeShowCountMapExcludeBingomobi = adTypeShowCount.todayTypeShowCountMapExcludeBingomobi;
        // The count starts at 1, so the first show of a type today stores 1 and a stored 4 becomes
        // 5.
        int todayCount = 1;
        if (!todayTypeShowCountMap.isEmpty() && todayTypeShowCountMap.containsKey(type)) {
            Integer count = todayTypeShowCountMap.get(type);
            if (count != null) {
                todayCount = count + 1;
            }
        }
        todayTypeShowCountMap.put(type, todayCount);

        // A loader with a null source is counted here as well; only a source whose type equals the
        // excluded string is left out of this map.
        if (loader.getSource() == null || !"bingomobi".equals(loader.getSource().getSourceType())) {
            int todayWithoutBingomobiCount = 1;
            if (!todayTypeShowCountMapExcludeBingomobi.isEmpty() && todayTypeShowCountMapExcludeBingomobi.containsKey(type)) {
                Integer count = todayTypeShowCountMapExcludeBingomobi.get(type);
                if (count != null) {
                    todayWithoutBingomobiCount = count + 1;
                }
            }
            todayTypeShowCountMapExcludeBingomobi.put(type, todayWithoutBingomobiCount);
        }

        // The day rollover never resets this map, so it accumulates across days.
        ConcurrentHashMap<Integer, Integer> totalTypeShowCountMap = adTypeShowCount.totalTypeShowCountMap;
        int totalCount = 1;
        if (!totalTypeShowCountMap.isEmpty() && totalTypeShowCountMap.containsKey(type)) {
            Integer count = totalTypeShowCountMap.get(type);
            if (count != null) {
                totalCount = count + 1;
            }
        }
        totalTypeShowCountMap.put(type, totalCount);
        LogUtils.logi("lgsdk_RECORD_AD_SHOW_COUNT", "广告类型：" + type + "，当日更新展示次数：" + todayCount);
        LogUtils.logi("lgsdk_RECORD_AD_SHOW_COUNT", "广告类型：" + type + "，累计更新展示次数：" + totalCount);
        // The type counts are persisted before the source block, so they are saved even when the
        // loader has no source.
        AdConfigCache.refreshRecordAdTypeShowCount(adTypeShowCount);

        //ADSource
        AdSource adSource = loader.getSource();
        if(adSource != null){
            String sourceType = adSource.getSourceType();

            // Calling the accessor here may first clear today's source map if the day has changed.
            AdConfigCache.AdSourcesShowCount sourcesShowCount = adSourceShowCount();
            ConcurrentHashMap<String,Integer> todaySourcesShowCountMap = sourcesShowCount.todaySourcesShowCountMap;

            int sourcesCount = 1;
            int sourcesAllCount = 1;
            // "ALL" grows by one for every show that has a source, whatever its type. For example,
            // {"ALL":3,"A":2} plus a show from "B" becomes {"ALL":4,"A":2,"B":1}.
            if (!todaySourcesShowCountMap.isEmpty()) {
                if (todaySourcesShowCountMap.containsKey(sourceType)) {
                    Integer count = todaySourcesShowCountMap.get(sourceType);
                    if (count != null) {
                        sourcesCount = count + 1;
                    }
                }
                if (todaySourcesShowCountMap.containsKey("ALL")) {
                    Integer count = todaySourcesShowCountMap.get("ALL");
                    if (count != null) {
                        sourcesAllCount = count + 1;
                    }
                }
            }

            todaySourcesShowCountMap.put("ALL",sourcesAllCount);
            todaySourcesShowCountMap.put(sourceType, sourcesCount);
            LogUtils.logi("lgsdk_RECORD_AD_SHOW_COUNT", "广告源：总体，当日更新展示次数：" + sourcesAllCount);
            LogUtils.logi("lgsdk_RECORD_AD_SHOW_COUNT", "广告源：" + sourceType + "，当日更新展示次数：" + sourcesCount);
            AdConfigCache.refreshRecordAdSourcesShowCount(sourcesShowCount);
        }

    }

    //获取广告类型的展示缓存
    private AdConfigCache.AdTypeShowCount adTypeShowCount() {
        // The cache loads only once, but the day check runs on every call. A rollover therefore
        // takes effect on the next read or write, and it reaches AdConfigCache only when a later
        // add call refreshes the cache.
        if (adTypeShowCount == null) {
            adTypeShowCount = AdConfigCache.getAdTypeShowCount();
        }
        //清除过期缓存
        long lastTime = adTypeShowCount.creationTime;
        // When TimeCompat.isSameDay judges now and creationTime to be different days, only the two
        // daily maps are replaced and the total map is kept.
        if (!TimeCompat.isSameDay(System.currentTimeMillis(), lastTime)) {
            adTypeShowCount.creationTime = System.currentTimeMillis();
            adTypeShowCount.todayTypeShowCountMap = new ConcurrentHashMap<>();
            adTypeShowCount.todayTypeShowCountMapExcludeBingomobi = new ConcurrentHashMap<>();
            LogUtils.logi("lgsdk_RECORD_AD_SHOW_COUNT", "缓存信息[当前广告类型展示次数情况]已经隔天，清除缓存");
        }
        return adTypeShowCount;
    }

    //获取广告源的展示缓存
    private AdConfigCache.AdSourcesShowCount adSourceShowCount() {
        if (adSourcesShowCount == null) {
            adSourcesShowCount = AdConfigCache.getAdSoucresShowCount();
        }
        //清除过期缓存
        long lastTime = adSourcesShowCount.creationTime;
        if (!TimeCompat.isSameDay(System.currentTimeMillis(), lastTime)) {
            adSourcesShowCount.creationTime = System.currentTimeMillis();
            adSourcesShowCount.todaySourcesShowCountMap = new ConcurrentHashMap<>();
            LogUtils.logi("lgsdk_RECORD_AD_SHOW_COUNT", "缓存信息[当前广告源展示次数情况]已经隔天，清除缓存");
        }

        return adSourcesShowCount;
    }

    //获取当日展示广告源总数
    public int getTodayAllSourceShowCount() {
        // "ALL" is the key that the add method bumps for every show with a source, so this returns
        // today's total across all sources.
        return getTodayAllSourceShowCount("ALL");
    }

    //获取当前广告源的当日总数
    public int getTodayAllSourceShowCount(String sourcesType) {
        int todayAllSourceShowCount = 0;
        AdConfigCache.AdSourcesShowCount sourcesShowCount = adSourceShowCount();
        ConcurrentHashMap<String, Integer> todaySourcesShowCountMap = sourcesShowCount.todaySourcesShowCountMap;
        if (!todaySourcesShowCountMap.isEmpty()) {
            if (todaySourcesShowCountMap.containsKey(sourcesType)) {
                Integer count = todaySourcesShowCountMap.get(sourcesType);
                if(count!=null) {
                    todayAllSourceShowCount = count;
                }
            }
        }
        return todayAllSourceShowCount;
    }

    //获取广告类型当日展示次数
    public int getTodayADTypeShowCount(int positionType) {
        AdConfigCache.AdTypeShowCount adTypeShowCount = adTypeShowCount();
        int todayTypeShowCount = 0;
        ConcurrentHashMap<Integer, Integer> todayTypeShowCountMap = adTypeShowCount.todayTypeShowCountMap;
        if (!todayTypeShowCountMap.isEmpty()) {
            if (todayTypeShowCountMap.containsKey(positionType)) {
                Integer count = todayTypeShowCountMap.get(positionType);
                if(count!=null) {
                    todayTypeShowCount = count;
                }
            }
        }
        return todayTypeShowCount;
    }

    //不带bingo的
    public int getTodayADTypeShowExcludeBingomobiCount(int positionType){
        AdConfigCache.AdTypeShowCount adTypeShowCount = adTypeShowCount();
        int todayTypeExludeBinomobiShowCount = 0;
        ConcurrentHashMap<Integer, Integer> todayTypeShowCountMap = adTypeShowCount.todayTypeShowCountMapExcludeBingomobi;
        if (!todayTypeShowCountMap.isEmpty()) {
            if (todayTypeShowCountMap.containsKey(positionType)) {
                Integer count = todayTypeShowCountMap.get(positionType);
                if(count!=null) {
                    todayTypeExludeBinomobiShowCount = count;
                }
            }
        }
        return todayTypeExludeBinomobiShowCount;
    }


    //获取广告类型累计展示次数
    public int getTotalADTypeShowCount(int positionType) {
        AdConfigCache.AdTypeShowCount adTypeShowCount = adTypeShowCount();
        int totalTypeShowCount = 0;
        ConcurrentHashMap<Integer, Integer> totalTypeShowCountMap = adTypeShowCount.totalTypeShowCountMap;
        if (!totalTypeShowCountMap.isEmpty()) {
            if (totalTypeShowCountMap.containsKey(positionType)) {
                Integer count = totalTypeShowCountMap.get(positionType);
                if(count!=null) {
                    totalTypeShowCount = count;
                }
            }
        }
        return totalTypeShowCount;
    }


    /**
     * A read-only lookup that returns 0 for an unknown key; the accessor may still reset the map
     * in memory for a new day without persisting it.
     */
    public int recordShowCountKeyCurrentShowCount(String key) {
        int currentCount = 0;
        ConcurrentHashMap<String, Integer> adPositionCurrentShowCountMap = adPositionCurrentShowCount();
        if (!adPositionCurrentShowCountMap.isEmpty()) {
            if (adPositionCurrentShowCountMap.containsKey(key)) {
                Integer integer = adPositionCurrentShowCountMap.get(key);
                if (integer != null) {
                    currentCount = integer;
                }
            }
        }
        return currentCount;
    }

    //当前广告位展示次数更新
    public void addRecordShowCountKeyCurrentShowCount(String key) {
        // Null is rejected here because ConcurrentHashMap does not allow null keys, so the put
        // would throw.
        if (key == null) {
            return;
        }
        int currentCount = 1;
        ConcurrentHashMap<String, Integer> adPositionCurrentShowCountMap = adPositionCurrentShowCount();
        if (!adPositionCurrentShowCountMap.isEmpty()) {
            if (adPositionCurrentShowCountMap.containsKey(key)) {
                Integer integer = adPositionCurrentShowCountMap.get(key);
                if (integer != null) {
                    currentCount = integer + 1;
                }
            }
        }
        adPositionCurrentShowCountMap.put(key, currentCount);
        LogUtils.logi("lgsdk_RECORD_AD_SHOW_COUNT", key + " 更新展示次数：" + currentCount);
        // The whole holder object is passed to the refresh, including creationTime, so a day reset
        // made by the accessor is saved together with the new count.
        AdConfigCache.refreshRecordAdPositionCurrentShowCount(adPositionCurrentShowCount);
    }

    /**
     * Unlike the other two accessors, this one also replaces a null map with an empty one, so
     * callers always receive a non-null map.
     */
    private ConcurrentHashMap<String, Integer> adPositionCurrentShowCount() {
        if (adPositionCurrentShowCount == null) {
            adPositionCurrentShowCount = AdConfigCache.adPositionCurrentShowCount();
        }
        //清除过期缓存
        long lastTime = adPositionCurrentShowCount.creationTime;
        if (!TimeCompat.isSameDay(System.currentTimeMillis(), lastTime)) {
            adPositionCurrentShowCount.creationTime = System.currentTimeMillis();
            adPositionCurrentShowCount.adPositionCurrentShowCountMap = new ConcurrentHashMap<>();
            LogUtils.logi("lgsdk_RECORD_AD_SHOW_COUNT", "缓存信息[当前广告位展示次数情况]已经隔天，清除缓存");
        }

        // This covers a cache loaded from AdConfigCache without a map, even when the day has not
        // changed.
        if (adPositionCurrentShowCount.adPositionCurrentShowCountMap == null) {
            adPositionCurrentShowCount.adPositionCurrentShowCountMap = new ConcurrentHashMap<>();
        }
        return adPositionCurrentShowCount.adPositionCurrentShowCountMap;
    }


    /**
     * Formats each entry as key, "：", count, then a blank line. The order follows
     * ConcurrentHashMap iteration and is not fixed, and the result is empty when nothing is
     * recorded.
     */
    public String printAdPositionCurrentShowCount() {
        StringBuilder sb = new StringBuilder();
        ConcurrentHashMap<String, Integer> countMap = adPositionCurrentShowCount();
        Set<String> keys = countMap.keySet();
        for (String key : keys) {
            Integer integer = countMap.get(key);
            if (integer != null) {
                sb.append(key);
                sb.append("：");
                sb.append(integer);
                sb.append("\n\n");
            }
        }
        return sb.toString();
    }

}
