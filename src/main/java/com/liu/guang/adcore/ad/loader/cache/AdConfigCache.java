/*
 * Keeps ad configuration and show-count records in two tiers: static in-memory fields (a 20-entry
 * LruCache of position configs, a plain map, and volatile single-object caches) and MMKV stores
 * holding fastjson strings. Writers mostly set the memory copy first and then encode JSON to MMKV,
 * several of them on a background executor. Readers return the memory copy when present; otherwise
 * they decode and parse the MMKV string and usually write the result back to memory. Most read
 * paths report parse failures through StatisticsHelp.collectError along with the raw string. The
 * session id is null until init has run.
 */
package com.liu.guang.adcore.ad.loader.cache;

import android.text.TextUtils;

import androidx.collection.LruCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.annotation.JSONField;
import com.liu.guang.adcore.ad.data.AutoStrategyConfig;
import com.liu.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.ad.dynamic_ad_id.DynamicAdIdDecoder;
import com.liu.guang.adcore.ad.loader.config.AdSourceIDConfig;
import com.liu.guang.adcore.ad.loader.config.BlockedKeywordsConfigBean;
import com.liu.guang.adcore.ad.loader.config.GlobalConfigBean;
import com.liu.guang.adcore.ad.statistics.StatisticsHelp;
import com.liu.guang.adcore.ad.statistics.bean.AdConfigCacheParseError;
import com.liu.guang.base.utils.MMKVUtils;
import com.liu.guang.base.utils.log.LogUtils;
import com.chad.library.b.CommonCachedExecutors;
import com.liu.guang.base.utils.thread.ThreadUtils;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓存广告位置配置、全局配置、展示次数等数据，并记录是否已经刷新过某个广告位的配置
 */
public class AdConfigCache {
    // 已经请求过配置的广告位
    private final static Set<String> hasGetAdConfigRecord = new HashSet<>();

    // 广告位置配置(内存)
    private final static Map<String, PositionConfigBean> CONFIG_BEAN_MAP = new HashMap<>();

    /**
     * Only sets up the session id. A repeat call keeps the existing id and only logs.
     */
    public static void init() {
        // 初始化app的session_id
        initGlobalSessionId();
    }

    /**
     * 初始化全局session_id
     */
    private static void initGlobalSessionId() {
        // An id is generated only while the field is null or empty, so the first call fixes it for
        // the life of the process and nothing here resets it.
        if (TextUtils.isEmpty(GLOBAL_AD_SESSION_ID)) {
            GLOBAL_AD_SESSION_ID = StatisticsHelp.randomSessionId();
            LogUtils.logi("lgsdk_AD_LOAD", "全局Session_id，初始化成功：" + GLOBAL_AD_SESSION_ID, 2);
        } else {
            LogUtils.logi("lgsdk_AD_LOAD", "全局Session_id，只能初始化一次", 2);
        }
    }

    // --------------------------------------------- 全局session_id -----------------------------------------------------------
    private static String GLOBAL_AD_SESSION_ID;

    /**
     * 获取全局的广告session_id
     */
    public static String getGlobalAdSessionId() {
        // Returns null if init has not run yet.
        return GLOBAL_AD_SESSION_ID;
    }
    // ------------------------------------------- 全局session_id end---------------------------------------------
    // --------------------------------------------------------------------------------------------------------


    // --------------------------------------------- 广告和全局配置缓存 -----------------------------------------------------------
    // --------------------------------------------------------------------------------------------------------

    /**
     * 是否已经获取过相应的广告配置
     *
     * @param adposId
     * @return
     */
    public static boolean hasRefreshConfig(String adposId) {
        // The record lives only in memory, so after a process restart every position reads as not
        // yet requested.
        return hasGetAdConfigRecord.contains(adposId);
    }

    /**
     * 记录已经请求某个广告位的配置
     *
     * @param adposId
     */
    public static void recordAdRequest(String adposId) {
        // Adding the same id twice changes nothing because the backing set ignores duplicates.
        hasGetAdConfigRecord.add(adposId);
    }

    // MMKV的id和key
    private static final String AD_CONFIG_CACHE = "AD_CONFIG_CACHE";
    /**
     * This value is used as an MMKV instance id, not as a key. The global config and its
     * timestamp, the app source config, the high eCPM pool and all three show-count records are
     * stored in this one instance under the keys below.
     */
    private static final String CONFIG_GLOBAL_CONFIG = "CONFIG_GLOBAL_CONFIG";
    /**
     * MMKV instance id holding the blocked-keyword config and its save timestamp.
     */
    private static final String CONFIG_BLOCKED_KEYWORDS_CONFIG = "CONFIG_BLOCKED_KEYWORDS_CONFIG";
    public static final String CACHE_KEY_AD_RULE = "cache_key_ad_rule"; // 广告配置缓存的key
    /**
     * Serves as both the MMKV instance id and the single key inside that instance.
     */
    private static final String AD_PRODUCT_ID_TO_SCENE_AD_IDS_KEY = "AD_PRODUCT_ID_TO_SCENE_AD_IDS_KEY"; // 产品广告配置缓存的key
    private static final String CONFIG_GLOBAL_CONFIG_NEW = "CONFIG_GLOBAL_CONFIG_NEW"; // 新的全局配置缓存的key
    private static final String CONFIG_BLOCKED_KEYWORDS_CONFIG_NEW = "CONFIG_BLOCKED_KEYWORDS_CONFIG_NEW"; // 新的关键词屏蔽配置缓存的key


    /**
     * These keys are written inside the CONFIG_GLOBAL_CONFIG instance, so they share storage with
     * the global config.
     */
    private static final String AD_POSITION_CURRENT_SHOW_COUNT = "AD_POSITION_CURRENT_SHOW_COUNT";
    private static final String AD_TYPE_SHOW_COUNT = "AD_TYPE_SHOW_COUNT";
    /**
     * Stores the save time in milliseconds as a long, not as a string.
     */
    private static final String CONFIG_GLOBAL_CONFIG_NEW_LAST_TIME = "CONFIG_GLOBAL_CONFIG_NEW_LAST_TIME";
    private static final String CONFIG_BLOCKED_KEYWORDS_CONFIG_NEW_LAST_TIME = "CONFIG_BLOCKED_KEYWORDS_CONFIG_NEW_LAST_TIME";
    private static final String AD_SOURCES_SHOW_COUNT = "AD_SOURCES_SHOW_COUNT"; // 广告源展示统计

    private static final String CONFIG_GLOBAL_CONFIG_APP_SOURCE_CONFIG = "CONFIG_GLOBAL_CONFIG_APP_SOURCE_CONFIG"; // 新的广告源配置缓存的key
    private static final String CONFIG_GLOBAL_FILL_HIGH_ECPM_POOL = "CONFIG_FILL_HIGH_ECPM_POOL"; // 高价值广告池配置项


    // key是代码位id
    private static volatile LruCache<String, PositionConfigBean> CONFIG_CACHE_LRU = new LruCache<>(20);

    /**
     * 保存广告的配置信息，缓存硬盘和内存
     *
     * @param adposId
     * @param positionConfigBean
     */
    public static void putAdRule(String adposId, PositionConfigBean positionConfigBean) {
        // 广告位id和配置缓存起来
        CONFIG_CACHE_LRU.put(adposId, positionConfigBean);
        // The LRU put above runs synchronously, so an immediate getAdRule sees the new bean. The
        // disk copy only exists once this background task has run.
        CommonCachedExecutors.runInThread(() -> {
            try {
                // 保存到MMKV
                MMKV mmkvWithID = MMKVUtils.mmkvWithID(AD_CONFIG_CACHE);
                String json = JSON.toJSONString(positionConfigBean);
                LogUtils.logd("lgsdk_AD_LOAD", "缓存广告配置：" + json, 2);
                // Each position id is its own key in the AD_CONFIG_CACHE instance, so a later put
                // for the same id overwrites the earlier JSON.
                mmkvWithID.encode(adposId, json);
            } catch (Exception e) {

            }
        });
    }

    /**
     * 只在内存中记录广告配置
     */
    public static void putAdRuleOnlyMemory(String adposId, PositionConfigBean positionConfigBean) {
        // This map is kept apart from the LRU and MMKV and has no size limit. getAdRule never
        // reads it; only getAdConfigStatus falls back to it.
        CONFIG_BEAN_MAP.put(adposId, positionConfigBean);
    }

    /**
     * 缓存广告位置配置
     *
     * @param adposId            广告位
     * @param positionConfigBean 配置
     * @param finish             完成
     */
    public static void putAdRuleAsync(String adposId, PositionConfigBean positionConfigBean, Runnable finish) {
        // Unlike putAdRule, this path leaves the LRU untouched. An older in-memory entry for the
        // same id is therefore still returned by getAdRule until it is evicted.
        ThreadUtils.runInGlobalWorkThread(() -> {
            try {
                // 保存到MMKV
                MMKV mmkvWithID = MMKVUtils.mmkvWithID(AD_CONFIG_CACHE);
                String json = JSON.toJSONString(positionConfigBean);
                mmkvWithID.encode(adposId, json);
            } catch (Exception e) {

            } finally {
                // Running this in finally posts finish to the UI thread even when serialization or
                // encoding throws, so a caller waiting on it always gets the callback.
                ThreadUtils.runInUIThread(finish);
            }
        });
    }

    /**
     * Looks in the LRU first and then in MMKV. A bean found either way is flagged as from cache,
     * gets the position id, and is put back into the LRU so the next read skips disk.
     */
    @Deprecated
    public static PositionConfigBean getAdRule(String adposId) {
        // 先从内存读取
        PositionConfigBean configBean = CONFIG_CACHE_LRU.get(adposId);
        String resultInfo = null;
        if (configBean == null) {
            try {
                // 从MMKV读取
                MMKV mmkvWithID = MMKVUtils.mmkvWithID(AD_CONFIG_CACHE);
                // The null default separates an absent key from stored text. An absent key returns
                // null at once, with no error report.
                resultInfo = mmkvWithID.decodeString(adposId, null);
                if (resultInfo == null) {
                    return null;
                }
                // If parsing throws, the raw string is reported, configBean stays null and the
                // method returns null.
                configBean = JSON.parseObject(resultInfo, PositionConfigBean.class);
            } catch (Exception e) {
                AdConfigCacheParseError New = new AdConfigCacheParseError();
                New.adposId = adposId;
                New.resultInfo = resultInfo;
                New.errorType = "根据广告规则获取数据";
                StatisticsHelp.collectError(New);
            }
        }

        if (configBean != null) {
            // This also runs on LRU hits. A bean stored through putAdRule is therefore flagged
            // from-cache on its first read, and the flag is set on the same object the caller
            // handed in.
            configBean.setConfigFromCache(true); // 标记来自缓存
            configBean.setAdPosId(adposId);
            // Putting the bean again marks it as most recently used. With a capacity of 20, the
            // 21st distinct id evicts whichever entry was least recently read or written.
            CONFIG_CACHE_LRU.put(adposId, configBean); // put表示最新被使用的
        }

        return configBean;
    }

    /**
     * 获取广告配置缓存
     *
     * @param adPositionId
     * @return
     */
    public static PositionConfigBean getAdConfigStatus(String adPositionId) {
        // 优先从硬盘读取配置
        PositionConfigBean adRule = AdConfigCache.getAdRule(adPositionId);
        // The LRU/MMKV path wins. CONFIG_BEAN_MAP is consulted only when getAdRule yields null,
        // for example for a position that was only ever stored through putAdRuleOnlyMemory.
        if (adRule != null) {
            return adRule;
        }
        // 硬盘没读取, 则从内存读取
        PositionConfigBean positionConfigBean = CONFIG_BEAN_MAP.get(adPositionId);
        if (positionConfigBean != null) {
            LogUtils.logd(null, "从内存读取配置：" + adPositionId);
        }
        return positionConfigBean;
    }


    public static String getLastAdStgId(String positionId) {
        PositionConfigBean adRule = AdConfigCache.getAdRule(positionId);
        // A strategy id is returned only when limitStg is empty. With a limit strategy set, or
        // with no config at all, the result is null.
        if (adRule != null && TextUtils.isEmpty(adRule.getLimitStg())) {
            return adRule.getStgId();
        }
        return null;
    }

    /**
     * 记录代码位和产品位的映射
     */
    public static void putPositionListConfig(Map<String, String> positionIdToSceneAdIds) {
        // Runs on the caller's thread, and each call replaces the whole stored map.
        try {
            MMKV mmkvWithID = MMKVUtils.mmkvWithID(AD_PRODUCT_ID_TO_SCENE_AD_IDS_KEY);
            String s = JSON.toJSONString(positionIdToSceneAdIds);
            mmkvWithID.encode(AD_PRODUCT_ID_TO_SCENE_AD_IDS_KEY, s);
        } catch (Exception e) {

        }
    }

    /**
     * 返回代码位和广告的映射
     */
    public static Map<String, String> getPositionListConfig() {
        String resultInfo = null;
        try {
            MMKV mmkvWithID = MMKVUtils.mmkvWithID(AD_PRODUCT_ID_TO_SCENE_AD_IDS_KEY);
            resultInfo = mmkvWithID.decodeString(AD_PRODUCT_ID_TO_SCENE_AD_IDS_KEY, null);
            // On a parse exception the raw string is reported and the method falls through to
            // return null.
            return JSON.parseObject(resultInfo, new TypeReference<HashMap<String, String>>() {
            });
        } catch (Exception e) {
            AdConfigCacheParseError New = new AdConfigCacheParseError();
            New.resultInfo = resultInfo;
            New.errorType = "缓存产品位-物理位映射关系";
            StatisticsHelp.collectError(New);

        }
        return null;
    }

    /**
     * 缓存全局配置到硬盘和内存
     *
     * @param globalConfigBean
     */
    public static void putGlobalConfigBean(GlobalConfigBean globalConfigBean) {
        // Null or empty configs are ignored, so a blank server reply cannot replace the last
        // stored config in memory or on disk.
        if (globalConfigBean == null || globalConfigBean.configs == null || globalConfigBean.configs.isEmpty()) {
            return;
        }
        try {
            MMKV mmkvWithID = MMKVUtils.mmkvWithID(CONFIG_GLOBAL_CONFIG);
            String json = JSON.toJSONString(globalConfigBean);
            // 缓存一下
            cacheGlobalConfigBean = globalConfigBean;
            // The memory field is assigned before this encode, so if encoding throws, memory holds
            // the new bean while disk keeps the old JSON.
            mmkvWithID.encode(CONFIG_GLOBAL_CONFIG_NEW, json);
            // The timestamp is written after the JSON, and getGlobalConfigBeanCacheTime reads it
            // back.
            mmkvWithID.encode(CONFIG_GLOBAL_CONFIG_NEW_LAST_TIME, System.currentTimeMillis());
        } catch (Exception e) {

        }
    }

    // 内存中的全局配置
    private static volatile GlobalConfigBean cacheGlobalConfigBean = null;

    /**
     * Returns the memory copy if there is one. Otherwise it parses the MMKV string and stores the
     * result in memory. A null parse result leaves memory null, so the next call reads disk again.
     */
    public static GlobalConfigBean getGlobalConfigBean() {
        if (cacheGlobalConfigBean != null) {
            return cacheGlobalConfigBean;
        }
        String resultInfo = null;
        GlobalConfigBean globalConfigBean = null;
        try {
            MMKV mmkvWithID = MMKVUtils.mmkvWithID(CONFIG_GLOBAL_CONFIG);
            resultInfo = mmkvWithID.decodeString(CONFIG_GLOBAL_CONFIG_NEW, null);
            globalConfigBean = JSON.parseObject(resultInfo, GlobalConfigBean.class);
            cacheGlobalConfigBean = globalConfigBean;
        } catch (Exception e) {
            AdConfigCacheParseError New = new AdConfigCacheParseError();
            New.resultInfo = resultInfo;
            New.errorType = "获取全局参数";
            StatisticsHelp.collectError(New);
        }
        return globalConfigBean;
    }


    /**
     * 读取全局配置，解析出错时只打印日志，不上报
     *
     * @return
     */
    public static GlobalConfigBean getGlobalConfigBeanInner() {
        // Same lookup as getGlobalConfigBean, with two differences: the parsed result is not
        // written back to cacheGlobalConfigBean, and failures are only logged when logging is
        // enabled instead of being reported.
        if (cacheGlobalConfigBean != null) {
            return cacheGlobalConfigBean;
        }
        String resultInfo = null;
        try {
            MMKV mmkvWithID = MMKVUtils.mmkvWithID(CONFIG_GLOBAL_CONFIG);
            resultInfo = mmkvWithID.decodeString(CONFIG_GLOBAL_CONFIG_NEW, null);
            return JSON.parseObject(resultInfo, GlobalConfigBean.class);
        } catch (Exception e) {
            if (LogUtils.isLogEnable()) {
                e.printStackTrace();
                LogUtils.logw("lgsdk_AD_LOAD", "解析全局配置异常：" + e.getMessage());
            }
        }
        return null;
    }


    /**
     * 从缓存中获取全局配置的缓存时间
     *
     * @return
     */
    public static long getGlobalConfigBeanCacheTime() {
        MMKV mmkvWithID = MMKVUtils.mmkvWithID(CONFIG_GLOBAL_CONFIG);
        // Returns 0 when putGlobalConfigBean has never stored a time, because MMKV decodeLong
        // defaults to 0.
        return mmkvWithID.decodeLong(CONFIG_GLOBAL_CONFIG_NEW_LAST_TIME);
    }

    // 保存广告源配置
    public static void setAppSourceConfigJson(String decodedCode) {
        // Empty input returns early and leaves the previously stored source config in place.
        if (TextUtils.isEmpty(decodedCode)) return;
        try {
            // Stores the decoder's output, not the argument. getAppSourceConfigJson later parses
            // that stored value as a JSON array of AdSourceIDConfig.
            MMKVUtils.mmkvWithID(CONFIG_GLOBAL_CONFIG).encode(CONFIG_GLOBAL_CONFIG_APP_SOURCE_CONFIG, DynamicAdIdDecoder.decode(decodedCode));
        } catch (Exception ignore) {
        }
    }

    /**
     * Always returns a non-null map, which is empty when nothing is stored or parsing fails. Keys
     * are upper-cased platforms, so "abc" and "ABC" collide and the later list entry wins. Entries
     * with a null platform are skipped.
     */
    public static Map<String, AdSourceIDConfig> getAppSourceConfigJson() {
        Map<String, AdSourceIDConfig> sourceIDConfigMap = new HashMap<>();
        try {
            MMKV mmkvWithID = MMKVUtils.mmkvWithID(CONFIG_GLOBAL_CONFIG);
            String appSourceSongfig = mmkvWithID.decodeString(CONFIG_GLOBAL_CONFIG_APP_SOURCE_CONFIG);
            List<AdSourceIDConfig> sourceIDConfigs = JSON.parseArray(appSourceSongfig, AdSourceIDConfig.class);
            if (sourceIDConfigs != null) {
                for (AdSourceIDConfig sourceConfig : sourceIDConfigs) {
                    if (sourceConfig.platform != null) {
                        sourceIDConfigMap.put(sourceConfig.platform.toUpperCase(), sourceConfig);
                    }
                }
            }
        } catch (Exception e) {
        }
        return sourceIDConfigMap;
    }



    /**
     * The JSON is built on a background thread, and the MMKV encode is then posted to the UI
     * thread. The memory field below is assigned right after scheduling, so reads see the new bean
     * before the disk write lands.
     */
    public static void putFillHighEcpmPoolConfig(HighEcpmPositionConfigBean highEcpmPositionConfigBean) {
        try {
            CommonCachedExecutors.runInThread(() -> {
                String json = JSON.toJSONString(highEcpmPositionConfigBean);
                ThreadUtils.runInUIThread(() -> MMKVUtils.mmkvWithID(CONFIG_GLOBAL_CONFIG).encode(CONFIG_GLOBAL_FILL_HIGH_ECPM_POOL, json));
            });
            cacheHighConfigBean = highEcpmPositionConfigBean;
        } catch (Exception e) {

        }
    }

    private static volatile HighEcpmPositionConfigBean cacheHighConfigBean = null;

    /**
     * Memory first, then MMKV, with the parsed result written back to memory. A null result leaves
     * memory empty, so the next call reads disk again.
     */
    public static HighEcpmPositionConfigBean getFillHighEcpmPoolConfig() {
        if (cacheHighConfigBean != null) {
            return cacheHighConfigBean;
        }
        String resultInfo = null;
        HighEcpmPositionConfigBean globalConfigBean = null;
        try {
            MMKV mmkvWithID = MMKVUtils.mmkvWithID(CONFIG_GLOBAL_CONFIG);
            resultInfo = mmkvWithID.decodeString(CONFIG_GLOBAL_FILL_HIGH_ECPM_POOL, null);
            globalConfigBean = JSON.parseObject(resultInfo, HighEcpmPositionConfigBean.class);
            cacheHighConfigBean = globalConfigBean;
        } catch (Exception e) {
            AdConfigCacheParseError New = new AdConfigCacheParseError();
            New.resultInfo = resultInfo;
            New.errorType = "解析缓存获取高价值广告池配置";
            StatisticsHelp.collectError(New);
        }
        return globalConfigBean;
    }


    /**
     * JSON record of per-position show counts keyed by position id. creationTime holds the
     * milliseconds when adPositionCurrentShowCount() built a fresh record.
     */
    public static class AdPositionCurrentShowCount {
        @JSONField(name = "creationTime")
        public long creationTime; // 记录的创建时间
        @JSONField(name = "adPositionCurrentShowCountMap")
        public ConcurrentHashMap<String, Integer> adPositionCurrentShowCountMap; // 记录的代码位当前展示次数
    }

    /**
     * 记录代码位展示次数
     *
     * @param adPositionCurrentShowCount
     */
    public static void refreshRecordAdPositionCurrentShowCount(AdPositionCurrentShowCount adPositionCurrentShowCount) {
        // Serialization happens on the worker thread, so the JSON reflects the object as it is
        // when the task runs, including any changes the caller makes after this call.
        CommonCachedExecutors.runInThread(() -> {
            try {
                MMKV mmkvWithID = MMKVUtils.mmkvWithID(CONFIG_GLOBAL_CONFIG);
                String json = JSON.toJSONString(adPositionCurrentShowCount);
                mmkvWithID.encode(AD_POSITION_CURRENT_SHOW_COUNT, json);
            } catch (Exception e) {

            }
        });
    }

    /**
     * 获取代码位的当前展示次数
     *
     * @return
     */
    public static AdPositionCurrentShowCount adPositionCurrentShowCount() {
        // Always returns a record with a non-null map. An empty or missing string skips parsing,
        // and a fresh record stamped with the current time is built.
        String tempString = null;
        AdPositionCurrentShowCount adPositionCurrentShowCount = null;
        try {
            MMKV mmkvWithID = MMKVUtils.mmkvWithID(CONFIG_GLOBAL_CONFIG);
            tempString = mmkvWithID.decodeString(AD_POSITION_CURRENT_SHOW_COUNT);
            if (!TextUtils.isEmpty(tempString)) {
                adPositionCurrentShowCount = JSON.parseObject(tempString, AdPositionCurrentShowCount.class);
            }
        } catch (Exception e) {
            AdConfigCacheParseError New = new AdConfigCacheParseError();
            New.resultInfo = tempString;
            New.errorType = "解析缓存代码位展示次数配置";
            StatisticsHelp.collectError(New);
        }
        // This also covers a parse failure, which leaves adPositionCurrentShowCount null after the
        // error report.
        if (adPositionCurrentShowCount == null) {
            adPositionCurrentShowCount = new AdPositionCurrentShowCount();
            adPositionCurrentShowCount.creationTime = System.currentTimeMillis();
            adPositionCurrentShowCount.adPositionCurrentShowCountMap = new ConcurrentHashMap<>();
        }
        // Stored JSON may lack the map field, so it is filled here and callers can add counts
        // without null checks.
        if (adPositionCurrentShowCount.adPositionCurrentShowCountMap == null) {
            adPositionCurrentShowCount.adPositionCurrentShowCountMap = new ConcurrentHashMap<>();
        }
        return adPositionCurrentShowCount;
    }


    /**
     * Counts keyed by integer ad source type. The today and total maps are kept side by side, and
     * the third map is the today count excluding Bingomobi.
     */
    public static class AdTypeShowCount {
        @JSONField(name = "creationTime")
        public long creationTime; // 记录的创建时间
        @JSONField(name = "todayTypeShowCountMap")
        public ConcurrentHashMap<Integer, Integer> todayTypeShowCountMap; // 记录的广告源类型展示的次数
        @JSONField(name = "totalTypeShowCountMap")
        public ConcurrentHashMap<Integer, Integer> totalTypeShowCountMap; // 记录的总的广告源类型展示的次数

        /**
         * 广告源展示次数，排除Bingomobi
         */
        @JSONField(name = "todayTypeShowCountMapExcludeBingomobi")
        public ConcurrentHashMap<Integer, Integer> todayTypeShowCountMapExcludeBingomobi; // 当日广告源展示次数（排除Bingomobi）
    }

    /**
     * 刷新记录广告源类型的展示次数
     *
     * @param adPLoaderSourceType
     */
    public static void refreshRecordAdTypeShowCount(AdTypeShowCount adPLoaderSourceType) {
        // The write is asynchronous like the other count writers, so a read immediately afterwards
        // may still get the previous JSON from MMKV.
        CommonCachedExecutors.runInThread(() -> {
            try {
                // 缓存到MMKV
                MMKV mmkvWithID = MMKVUtils.mmkvWithID(CONFIG_GLOBAL_CONFIG);
                String json = JSON.toJSONString(adPLoaderSourceType);
                mmkvWithID.encode(AD_TYPE_SHOW_COUNT, json);
            } catch (Exception e) {

            }
        });
    }

    /**
     * Per-source show counts for the day, keyed by string. creationTime is set when
     * getAdSoucresShowCount builds a fresh record.
     */
    public static class AdSourcesShowCount {
        @JSONField(name = "creationTime")
        public long creationTime; // 记录的创建时间
        @JSONField(name = "todaySourcesShowCountMap")
        public ConcurrentHashMap<String, Integer> todaySourcesShowCountMap; // 记录的广告源展示的次数
    }

    /**
     * 刷新记录广告源的展示次数
     *
     * @param adPLoaderSourceSources
     */
    public static void refreshRecordAdSourcesShowCount(AdSourcesShowCount adPLoaderSourceSources) {
        CommonCachedExecutors.runInThread(() -> {
            try {
                // 缓存到MMKV
                MMKV mmkvWithID = MMKVUtils.mmkvWithID(CONFIG_GLOBAL_CONFIG);
                String json = JSON.toJSONString(adPLoaderSourceSources);
                mmkvWithID.encode(AD_SOURCES_SHOW_COUNT, json);
            } catch (Exception e) {

            }
        });
    }


    /**
     * 获取广告类型的展示次数
     *
     * @return
     */
    public static AdTypeShowCount getAdTypeShowCount() {
        // Never returns null. Each of the three maps is filled on its own when missing, because
        // stored JSON may carry only some of them.
        String tempString = null;
        AdTypeShowCount adTypeShowCount = null;
        try {
            MMKV mmkvWithID = MMKVUtils.mmkvWithID(CONFIG_GLOBAL_CONFIG);
            tempString = mmkvWithID.decodeString(AD_TYPE_SHOW_COUNT);
            adTypeShowCount = JSON.parseObject(tempString, AdTypeShowCount.class);
        } catch (Exception e) {
            AdConfigCacheParseError New = new AdConfigCacheParseError();
            New.resultInfo = tempString;
            New.errorType = "解析缓存广告类型展示次数配置";
            StatisticsHelp.collectError(New);
        }
        if (adTypeShowCount == null) {
            adTypeShowCount = new AdTypeShowCount();
            adTypeShowCount.creationTime = System.currentTimeMillis();
            adTypeShowCount.todayTypeShowCountMap = new ConcurrentHashMap<>();
            adTypeShowCount.todayTypeShowCountMapExcludeBingomobi = new ConcurrentHashMap<>();
            adTypeShowCount.totalTypeShowCountMap = new ConcurrentHashMap<>();
        }
        if (adTypeShowCount.todayTypeShowCountMap == null) {
            adTypeShowCount.todayTypeShowCountMap = new ConcurrentHashMap<>();
        }
        if (adTypeShowCount.totalTypeShowCountMap == null) {
            adTypeShowCount.totalTypeShowCountMap = new ConcurrentHashMap<>();
        }
        if (adTypeShowCount.todayTypeShowCountMapExcludeBingomobi == null) {
            adTypeShowCount.todayTypeShowCountMapExcludeBingomobi = new ConcurrentHashMap<>();
        }
        return adTypeShowCount;
    }

    /**
     * 获取广告源的展示次数
     *
     * @return
     */
    public static AdSourcesShowCount getAdSoucresShowCount() {
        // Never returns null. A missing or unparsable record becomes a fresh one stamped with the
        // current time, and a missing map is replaced with an empty one.
        String tempString = null;
        AdSourcesShowCount adSourcesShowCount = null;
        try {
            MMKV mmkvWithID = MMKVUtils.mmkvWithID(CONFIG_GLOBAL_CONFIG);
            tempString = mmkvWithID.decodeString(AD_SOURCES_SHOW_COUNT);
            adSourcesShowCount = JSON.parseObject(tempString, AdSourcesShowCount.class);
        } catch (Exception e) {
            AdConfigCacheParseError New = new AdConfigCacheParseError();
            New.resultInfo = tempString;
            New.errorType = "解析缓存广告源展示次数配置";
            StatisticsHelp.collectError(New);
        }
        if (adSourcesShowCount == null) {
            adSourcesShowCount = new AdSourcesShowCount();
            adSourcesShowCount.creationTime = System.currentTimeMillis();
            adSourcesShowCount.todaySourcesShowCountMap = new ConcurrentHashMap<>();
        }
        if (adSourcesShowCount.todaySourcesShowCountMap == null) {
            adSourcesShowCount.todaySourcesShowCountMap = new ConcurrentHashMap<>();
        }
        return adSourcesShowCount;
    }

    // ---------------------------------- 自动化策略 start --------------------------------------------//

    public static void putAutoStrategyConfigBean(AutoStrategyConfig autoStrategyConfig) {
        // Automation strategy state is held entirely by AutoStgConfigCache; this method and the
        // four below only forward to it.
        AutoStgConfigCache.putAutoStrategyConfigBean(autoStrategyConfig);
    }

    public static void updateAutoStrategyConfigItem(AutoStrategyConfig.AutoStrategyConfigTables table) {
        AutoStgConfigCache.updateAutoStrategyConfigItem(table);
    }

    public static void updateFlashCache(AutoStrategyConfig.AutoStrategyConfigTables table) {
        AutoStgConfigCache.updateFlashCache(table);
    }

    public static AutoStrategyConfig getAutoStrategyConfigBean() {
        return AutoStgConfigCache.getAutoStrategyConfigBean();
    }

    public static boolean hasAutoStrategyConfigBean() {
        return AutoStgConfigCache.hasAutoStrategyConfigBean();
    }
    // ---------------------------------- 自动化策略 end --------------------------------------------//


    // ----------------------------------- 屏蔽关键词缓存 ----------------------------------

    public static void updateBlockedKeywordsConfigBean(BlockedKeywordsConfigBean blockedKeywordsConfigBean) {
        // Only null is rejected. Unlike the global config, a bean with empty content is still
        // stored and replaces the previous one.
        if (blockedKeywordsConfigBean == null) {
            return;
        }
        try {
            MMKV mmkvWithID = MMKVUtils.mmkvWithID(CONFIG_BLOCKED_KEYWORDS_CONFIG);
            String json = JSON.toJSONString(blockedKeywordsConfigBean);
            // 缓存一下
            cacheBlockedKeywordsConfigBean = blockedKeywordsConfigBean;
            mmkvWithID.encode(CONFIG_BLOCKED_KEYWORDS_CONFIG_NEW, json);
            mmkvWithID.encode(CONFIG_BLOCKED_KEYWORDS_CONFIG_NEW_LAST_TIME, System.currentTimeMillis());
        } catch (Exception ignore) {

        }
    }
    /**
     * Memory copy of the blocked-keyword config. It is filled by updateBlockedKeywordsConfigBean
     * or by the first successful disk read.
     */
    private static volatile BlockedKeywordsConfigBean cacheBlockedKeywordsConfigBean = null;

    /**
     * Memory first, then MMKV, with the parsed bean written back to memory. A parse failure is
     * both reported and logged, and null is returned.
     */
    public static BlockedKeywordsConfigBean getBlockedKeywordsConfigBean() {
        if (cacheBlockedKeywordsConfigBean != null) {
            return cacheBlockedKeywordsConfigBean;
        }
        String resultInfo = null;
        BlockedKeywordsConfigBean blockedKeywordsConfigBean = null;
        try {
            MMKV mmkvWithID = MMKVUtils.mmkvWithID(CONFIG_BLOCKED_KEYWORDS_CONFIG);
            resultInfo = mmkvWithID.decodeString(CONFIG_BLOCKED_KEYWORDS_CONFIG_NEW, null);
            blockedKeywordsConfigBean = JSON.parseObject(resultInfo, BlockedKeywordsConfigBean.class);
            cacheBlockedKeywordsConfigBean = blockedKeywordsConfigBean;
        } catch (Exception e) {
            AdConfigCacheParseError New = new AdConfigCacheParseError();
            New.resultInfo = resultInfo;
            New.errorType = "获取全局参数";
            StatisticsHelp.collectError(New);
            LogUtils.loge("lgsdk_AUTO_STG", "解析缓存的屏蔽关键词配置出错：" + e);
        }
        return blockedKeywordsConfigBean;
    }

    /**
     * 从缓存中获取屏蔽关键词缓存时间
     *
     * @return
     */
    public static long getBlockedKeywordsConfigBeanCacheTime() {
        MMKV mmkvWithID = MMKVUtils.mmkvWithID(CONFIG_BLOCKED_KEYWORDS_CONFIG);
        // Returns 0 when no blocked-keyword config has been saved yet, because MMKV decodeLong
        // defaults to 0.
        return mmkvWithID.decodeLong(CONFIG_BLOCKED_KEYWORDS_CONFIG_NEW_LAST_TIME);
    }

    // ----------------------------------- 屏蔽关键词缓存 ----------------------------------
}
