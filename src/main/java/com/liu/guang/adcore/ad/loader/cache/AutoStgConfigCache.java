/*
 * Keeps the automatic strategy configuration in a process-wide soft-reference map and persists it
 * to an MMKV store as per-ID JSON records plus a comma-joined list of all strategy IDs.
 * putAutoStrategyConfigBean updates memory at once and hands the ID bookkeeping to the global
 * worker thread. updateAutoStrategyConfigItem and updateFlashCache write single records on that
 * thread. getAutoStrategyConfigBean serves the in-memory object; when the soft reference is
 * missing or cleared, it rebuilds the object from the per-ID records and caches it again.
 */
package com.liu.guang.adcore.ad.loader.cache;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.liu.guang.adcore.ad.controller.AutoConfigDetailController;
import com.liu.guang.adcore.ad.data.AutoStrategyConfig;
import com.liu.guang.adcore.ad.statistics.StatisticsHelp;
import com.liu.guang.adcore.ad.statistics.bean.AdConfigCacheParseError;
import com.liu.guang.base.utils.MMKVUtils;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.base.utils.thread.ThreadUtils;
import com.tencent.mmkv.MMKV;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 自动化策略配置缓存
 */
public class AutoStgConfigCache {

    /* 保存自动化策略配置的 mmkv id */
    public static final String CONFIG_AUTO_STRATEGY_CONFIG = "CONFIG_AUTO_STRATEGY_CONFIG";

    /* 自动化策略配置的 key */
    public static final String KEY_CONFIG_AUTO_STRATEGY_CONFIG = "CONFIG_AUTO_STRATEGY_CONFIG_V4";

    /* 存在mmkv中 auto strategy上一次保存时间 ,单位ms */
    public static final String KEY_CONFIG_AUTO_STRATEGY_CONFIG_LOCAL_TIME = "CONFIG_AUTO_STRATEGY_CONFIG_LOCAL_TIME";

    /* 存储全部自动化策略ID的key */
    private static final String KEY_CONFIG_AUTO_STRATEGY_ID = "CONFIG_AUTO_STRATEGY_CONFIG_V4_KEY_ID";

    /* 旧版配置的key，保存时移除 */
    private static final String KEY_CONFIG_AUTO_STRATEGY_CONFIG_OLD = "CONFIG_AUTO_STRATEGY_CONFIG_V3";

    // global configuration cache
    private static final Map<String, SoftReference<Object>> CONFIG_CACHE = new ConcurrentHashMap<>();

    /**
     * A null config, or one without V2 strategies, is ignored. The memory cache is set
     * synchronously, so readers see the new config before the background write finishes.
     */
    public static void putAutoStrategyConfigBean(AutoStrategyConfig autoStrategyConfig) {
        if (autoStrategyConfig == null
                || autoStrategyConfig.getAutoV2Strategies() == null
                || autoStrategyConfig.getAutoV2Strategies().isEmpty()
        ) {
            return;
        }

        CONFIG_CACHE.put(KEY_CONFIG_AUTO_STRATEGY_CONFIG, new SoftReference<>(autoStrategyConfig));
        ThreadUtils.runInGlobalWorkThread(() -> putAutoConfigAsParts(autoStrategyConfig));
    }

    /**
     * 更新单个自动化策略配置项
     * @param autoStrategyConfigTables
     */
    public static void updateAutoStrategyConfigItem(AutoStrategyConfig.AutoStrategyConfigTables autoStrategyConfigTables) {
        // Merges the V1 and V2 lists into a set, so duplicates collapse by the element's equals.
        // Each entry whose ID matches gets the new tables in place; this edits the cached object
        // itself, so the in-memory config reflects the change. Its JSON is then rewritten under
        // its ID on the worker thread. When nothing is cached, nothing is updated.
        AutoStrategyConfig autoStrategyConfig = getAutoStrategyConfigBean();
        Set<AutoStrategyConfig.AutoStrategyConfigTables> cacheSet = new HashSet<>();
        if (autoStrategyConfig != null) {
            if (autoStrategyConfig.getAutoStrategies() != null) {
                cacheSet.addAll(autoStrategyConfig.getAutoStrategies());
            }
            if (autoStrategyConfig.getAutoV2Strategies() != null) {
                cacheSet.addAll(autoStrategyConfig.getAutoV2Strategies());
            }
        }

        if (cacheSet.size() > 0) {
            for (AutoStrategyConfig.AutoStrategyConfigTables strategyConfigItem : cacheSet) {
                if( autoStrategyConfigTables.getAutoStrategyId().equals(strategyConfigItem.getAutoStrategyId())) {
                    strategyConfigItem.setAdAutoStrategyTables(autoStrategyConfigTables.getAdAutoStrategyTables());
                    ThreadUtils.runInGlobalWorkThread(() -> {
                        putAutoConfigAsPart(MMKVUtils.mmkvWithID(CONFIG_AUTO_STRATEGY_CONFIG), strategyConfigItem);
                    });
                    LogUtils.logd("lgsdk_AUTO_STG", "更新自动策略缓存：" + strategyConfigItem.getAutoStrategyId()
                            + ", 配置列表个数：" + autoStrategyConfigTables.getAdAutoStrategyTables().size()
                    );
                }
            }
        }
    }

    /**
     * 更新自动化策略配置缓存
     */
    public static void updateFlashCache(AutoStrategyConfig.AutoStrategyConfigTables strategyConfigItem) {
        // Persists only the given item under its ID; the in-memory config is left untouched.
        ThreadUtils.runInGlobalWorkThread(() -> {
            putAutoConfigAsPart(MMKVUtils.mmkvWithID(CONFIG_AUTO_STRATEGY_CONFIG), strategyConfigItem);
        });
        LogUtils.logd("lgsdk_AUTO_STG", "更新自动策略缓存：" + strategyConfigItem.getAutoStrategyId()
                + ", 配置列表个数：" + strategyConfigItem.getAdAutoStrategyTables().size());
    }

    /***
     * 保存自动化策略配置本地表
     * @param mmkv
     */
    private static void putAutoConfigAsPart(MMKV mmkv, AutoStrategyConfig.AutoStrategyConfigTables autoStrategyConfigItem) {
        // Stored as fastjson text under the strategy's own ID as the MMKV key.
        String mAutoConfigTable = JSON.toJSONString(autoStrategyConfigItem);
        mmkv.encode(autoStrategyConfigItem.getAutoStrategyId(), mAutoConfigTable);
    }

    /***
     * 保存自动化策略配置键值
     * @param autoStrategyConfig
     */
    private static void putAutoConfigAsParts(AutoStrategyConfig autoStrategyConfig) {
        if (autoStrategyConfig == null) {
            return;
        }

        // Writes the comma-joined ID list and a wall-clock save time, then removes the records of
        // IDs that dropped out of the list. The previous list is read before it is overwritten,
        // because dealOldData needs both lists.
        MMKV mmkv = MMKVUtils.mmkvWithID(CONFIG_AUTO_STRATEGY_CONFIG);

        //先移除废弃的配置
        mmkv.remove(KEY_CONFIG_AUTO_STRATEGY_CONFIG_OLD);

        StringBuilder sbAutoStgAllID = new StringBuilder();
        List<AutoStrategyConfig.AutoStrategyConfigTables> mAdAutoStrategyTablesList = new ArrayList<>();
        if (autoStrategyConfig.getAutoStrategies() != null) {
            mAdAutoStrategyTablesList.addAll(autoStrategyConfig.getAutoStrategies());
        }
        if (autoStrategyConfig.getAutoV2Strategies() != null) {
            mAdAutoStrategyTablesList.addAll(autoStrategyConfig.getAutoV2Strategies());
        }
        try {
            //整理全部的自动化策略ID
            for (int i = 0; i < mAdAutoStrategyTablesList.size(); i++) {
                AutoStrategyConfig.AutoStrategyConfigTables mAutoStrategyConfigItem = mAdAutoStrategyTablesList.get(i);
                sbAutoStgAllID.append(mAutoStrategyConfigItem.getAutoStrategyId());
                // A comma goes between IDs only, so IDs a, b and c give "a,b,c"; an empty list
                // gives an empty string.
                if (i != mAdAutoStrategyTablesList.size() - 1) {
                    sbAutoStgAllID.append(",");
                }
            }

            String mAutoStgAllID = sbAutoStgAllID.toString();

            String preAllID = mmkv.decodeString(KEY_CONFIG_AUTO_STRATEGY_ID);

            //存储本次全部ID
            mmkv.encode(KEY_CONFIG_AUTO_STRATEGY_ID, mAutoStgAllID);

            //存储自动化策略更新时间
            mmkv.encode(KEY_CONFIG_AUTO_STRATEGY_CONFIG_LOCAL_TIME, System.currentTimeMillis());

            dealOldData(mmkv, preAllID, mAutoStgAllID);

            LogUtils.logd("lgsdk_AUTO_STG", "保存自动策略配置完成,存储全部ID: " + mAutoStgAllID);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logw("lgsdk_AUTO_STG", "保存自动策略配置失败：" + e);
        }
    }

    /**
     * 清除废弃的自动化策略配置文件
     * @param mmkv
     * @param preAllID
     * @param mAutoStgAllID
     * @throws Exception
     */
    private static void dealOldData(MMKV mmkv, String preAllID, String mAutoStgAllID) throws Exception {
        //移除上次生成的废弃的ID
        if (!TextUtils.isEmpty(preAllID)) {
            // Example: previous list "a,b,c" and current list "b,c,d". Only a is removed, both its
            // MMKV record and its config file through AutoConfigDetailController. An empty
            // previous list removes nothing.
            String[] preIDS = preAllID.split(",");
            String[] preNowIDS = mAutoStgAllID.split(",");
            for (String id : preIDS) {
                boolean isOld = true;
                for (String nowId : preNowIDS) {
                    if (id.equals(nowId)) {
                        isOld = false;
                        break;
                    }
                }
                if (isOld) {
                    mmkv.remove(id);
                    AutoConfigDetailController instance = AutoConfigDetailController.getInstance();
                    instance.deleteCacheFile(instance.isConfigFileExist(id));
                }
            }
        }
    }

    /***
     * 获取自动化策略配置键值
     * @return
     */
    private static AutoStrategyConfig getAutoConfigByParts() {
        MMKV mmkv = MMKVUtils.mmkvWithID(CONFIG_AUTO_STRATEGY_CONFIG);
        long mStartTime = System.currentTimeMillis();
        AutoStrategyConfig mAutoStrategyConfig = null;
        try {
            // Returns null when no ID list is stored. Otherwise every stored record, whether it
            // came from the V1 or the V2 list, is placed in the V2 list, and IDs with empty
            // records are skipped.
            String mAutoStgAllID = mmkv.decodeString(KEY_CONFIG_AUTO_STRATEGY_ID);
            String[] mAutoIDS = null;
            AutoStrategyConfig.AutoStrategyConfigTables mAutoStrategyConfigItem;
            if (!TextUtils.isEmpty(mAutoStgAllID)) {
                mAutoIDS = mAutoStgAllID.split(",");
            }

            if (mAutoIDS == null || mAutoIDS.length == 0) {
                return null;
            }

            mAutoStrategyConfig = new AutoStrategyConfig();
            ArrayList<AutoStrategyConfig.AutoStrategyConfigTables> mAutoV2StrategiesList = new ArrayList<>();
            mAutoStrategyConfig.setAutoV2Strategies(mAutoV2StrategiesList);

            for (String s : mAutoIDS) {
                String mAutoConfigTable = mmkv.decodeString(s);
                if (!TextUtils.isEmpty(mAutoConfigTable)) {
                    mAutoStrategyConfigItem = JSON.parseObject(mAutoConfigTable, AutoStrategyConfig.AutoStrategyConfigTables.class);
                    mAutoV2StrategiesList.add(mAutoStrategyConfigItem);
                }
            }
        } catch (Exception e) {
            // A parse failure is reported through StatisticsHelp. The config built up to that
            // point, possibly partial, is still returned.
            AdConfigCacheParseError mAdConfigCacheParseError = new AdConfigCacheParseError();
            mAdConfigCacheParseError.resultInfo = e.getMessage();
            mAdConfigCacheParseError.errorType = "获取自动化策略";
            StatisticsHelp.collectError(mAdConfigCacheParseError);
        }
        return mAutoStrategyConfig;
    }

    public static AutoStrategyConfig getAutoStrategyConfigBean() {
        Map<String, SoftReference<Object>> tempCache = CONFIG_CACHE;
        // The soft reference can be cleared under memory pressure; in that case the config is
        // rebuilt from MMKV, and only a non-null result is cached again.
        SoftReference<Object> referenceObject = tempCache.get(KEY_CONFIG_AUTO_STRATEGY_CONFIG);
        Object o = null;
        if (referenceObject != null) {
            o = referenceObject.get();
        }
        if (o instanceof AutoStrategyConfig) {
            return (AutoStrategyConfig) o;
        } else {
            AutoStrategyConfig autoStrategyConfig = getAutoConfigByParts();
            if (autoStrategyConfig != null) {
                tempCache.put(KEY_CONFIG_AUTO_STRATEGY_CONFIG, new SoftReference<>(autoStrategyConfig));
            }
            return autoStrategyConfig;
        }
    }

    public static boolean hasAutoStrategyConfigBean() {
        String preValue = null;
        try {
            MMKV mmkv = MMKVUtils.mmkvWithID(CONFIG_AUTO_STRATEGY_CONFIG);
            // Checks only for a non-empty string under KEY_CONFIG_AUTO_STRATEGY_CONFIG. A storage
            // exception is reported and yields false.
            preValue = mmkv.decodeString(KEY_CONFIG_AUTO_STRATEGY_CONFIG, null);
            return !TextUtils.isEmpty(preValue);
        } catch (Exception e) {
            AdConfigCacheParseError mAdConfigCacheParseError = new AdConfigCacheParseError();
            mAdConfigCacheParseError.resultInfo = preValue;
            mAdConfigCacheParseError.errorType = "获取自动化策略";
            StatisticsHelp.collectError(mAdConfigCacheParseError);
        }
        return false;
    }


}
