/*
 * Resolves the detailed tables for each auto-strategy id, first from the in-memory AdConfigCache
 * and otherwise from a per-id protobuf file kept in an AutoConfig directory. parseConfig attaches
 * cached tables to the incoming items and hands the list to the callback at once. It then asks the
 * linked AutoStrategyController to download files for the items that had no cached tables. When a
 * download succeeds, onUpdateConfig parses the file and writes the converted tables back to
 * AdConfigCache, or asks for a throttled re-download if the file yields no tables. setController
 * must be called before any download or re-download path runs.
 */
package com.liu.guang.adcore.ad.controller;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.liu.guang.adcore.ad.data.AutoStrategyConfig;
import com.liu.guang.adcore.ad.data.AutoStrategyParser;
import com.liu.guang.adcore.ad.data.pb.AdAutoStrategyProto;
import com.liu.guang.adcore.ad.loader.ICallback;
import com.liu.guang.adcore.ad.loader.cache.AdConfigCache;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.net.ICommonRequestListener;
import com.liu.guang.base.utils.FileUtil;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.base.utils.thread.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoConfigDetailController {

    private static AutoConfigDetailController sInstance;

    private static final String CACHE_DIR_PATH = null;
    private static final String MAIN_DIR_NAME = "AutoConfig";

    private final Context context;

    /**
     * Set by AutoStrategyController's constructor and used for every download and re-download, so
     * it is null until that controller exists.
     */
    private AutoStrategyController controller;

    // 保证单例，确保正常使用 getApplication 获取 Context， 而不是 Activity.
    private AutoConfigDetailController(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates the single instance on first call, using the application Context from LGSdk.
     */
    public static AutoConfigDetailController getInstance() {
        if(sInstance==null) {
            sInstance=new AutoConfigDetailController(LGSdk.getApplication());
        }
        return sInstance;
    }

    public void setController(AutoStrategyController controller) {
        this.controller = controller;
    }

    /**
     * Maps a strategy id to AutoConfig/<id> inside the directory FileUtil returns, creating
     * AutoConfig when it is absent; the file itself is not created, so callers check exists().
     */
    public File getFile(String autoStrategyId) {
        File mainDir = FileUtil.getFileDir(context, CACHE_DIR_PATH);
        File autoConfigDir = new File(mainDir, MAIN_DIR_NAME);
        if(!autoConfigDir.exists()) {
            autoConfigDir.mkdirs();
        }
        return new File(autoConfigDir, autoStrategyId);
    }

    /**
     * Returns null unless the file exists and is readable; the download controller treats a
     * non-null result as "no download needed".
     */
    public File isConfigFileExist(String autoStrategyId) {
        File file = getFile(autoStrategyId);
        if(file.exists() && file.canRead()) {
            return file;
        }
        return null;
    }

    /**
     * Returns true only when a non-null, existing file was actually deleted; a thrown exception is
     * logged and reported as false.
     */
    public boolean deleteCacheFile(File file) {
        if(file != null && file.exists()){
            try {
                return file.delete();
            }catch (Exception e){
                LogUtils.logw(null,"删除文件异常："+file.getAbsoluteFile());
                return false;
            }
        }
        return false;
    }

    public AdAutoStrategyProto.AdAutoStrategy parseFromFile(File configFile) throws Exception {
        try (FileInputStream inputStream = new FileInputStream(configFile)) {
            return AdAutoStrategyProto.AdAutoStrategy.parseFrom(inputStream);
        }
    }

    /**
     * Returns null when the file is missing or unreadable, so callers must handle both null and a
     * thrown parse error.
     */
    public AdAutoStrategyProto.AdAutoStrategy parseFromFile(String autoStrategyId) throws Exception {
        File file = getFile(autoStrategyId);
        if(file.exists() && file.canRead()) {
            return parseFromFile(file);
        }
        return null;
    }

    /**
     * A null or empty JSON array gives the callback null, unlike the list overload, which gives an
     * empty list.
     */
    public void parseConfig(JSONArray array, ICallback<List<AutoStrategyConfig.AutoStrategyConfigTables>> callback) {
        if (array == null || array.length() == 0) {
            if(null != callback)
                callback.onResult(null);
            return;
        }

        List<AutoStrategyConfig.AutoStrategyConfigTables> downloadItems = new ArrayList<>();
        List<AutoStrategyConfig.AutoStrategyConfigTables> results = new ArrayList<>();
        AutoStrategyConfig cacheConfigs = AdConfigCache.getAutoStrategyConfigBean();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            AutoStrategyConfig.AutoStrategyConfigTables item =
                    JSON.parseObject(json.toString(), AutoStrategyConfig.AutoStrategyConfigTables.class);
            // A non-empty cached table list is attached to the item; no entry or an empty list
            // leaves the item as parsed and also queues it for download.
            ArrayList<AutoStrategyConfig.AutoStrategyConfigItem> cacheConfig = getCacheConfig(cacheConfigs, item.getAutoStrategyId());
            if (cacheConfig != null && cacheConfig.size() > 0) {
                //设置详细配置
                item.setAdAutoStrategyTables(cacheConfig);
                results.add(item);
            } else {
                if(cacheConfig == null) {
                    LogUtils.logd("lgsdk_AUTO_STG", "自动策略配置：" + item.getAutoStrategyId() + "，没有缓存配置，需要下载");
                }else {
                    LogUtils.logd("lgsdk_AUTO_STG", "自动策略配置：" + item.getAutoStrategyId() + "，有缓存,但表是空的，重新下载看看");
                }
                downloadItems.add(item);
                results.add(item);
            }
        }
        // The callback runs synchronously, before any download starts, so queued items reach it
        // without cached tables; their tables arrive later through onUpdateConfig into
        // AdConfigCache.
        callback.onResult(results);
        if (downloadItems.size() > 0) {
            startDownloadConfigs(results, downloadItems);
        }
    }

    /**
     * Does the same merge as the JSON overload, for items that are already parsed.
     */
    public void parseConfig(ArrayList<AutoStrategyConfig.AutoStrategyConfigTables> array, ICallback<List<AutoStrategyConfig.AutoStrategyConfigTables>> callback) {
        if (array == null || array.size()==0) {
            if(null != callback)
                callback.onResult(new ArrayList<>());
            return;
        }

        List<AutoStrategyConfig.AutoStrategyConfigTables> downloadItems = new ArrayList<>();
        List<AutoStrategyConfig.AutoStrategyConfigTables> results = new ArrayList<>();
        AutoStrategyConfig cacheConfigs = AdConfigCache.getAutoStrategyConfigBean();
        for (int i = 0; i < array.size(); i++) {
            AutoStrategyConfig.AutoStrategyConfigTables item = array.get(i);
            ArrayList<AutoStrategyConfig.AutoStrategyConfigItem> cacheConfig = getCacheConfig(cacheConfigs, item.getAutoStrategyId());
            if (cacheConfig != null && cacheConfig.size() > 0) {
                //设置详细配置
                item.setAdAutoStrategyTables(cacheConfig);
                results.add(item);
            } else {
                if(cacheConfig == null) {
                    LogUtils.logd("lgsdk_AUTO_STG", "自动策略配置：" + item.getAutoStrategyId() + "，没有缓存配置，需要下载 ");
                }else {
                    LogUtils.logd("lgsdk_AUTO_STG", "自动策略配置：" + item.getAutoStrategyId() + "，有缓存,但表是空的，重新下载看看");
                }
                downloadItems.add(item);
                results.add(item);
            }
        }
        callback.onResult(results);
        if (downloadItems.size() > 0) {
            startDownloadConfigs(results, downloadItems);
        }
    }

    /**
     * Sizes a latch to the queue and counts it down once per item on success, on failure or when
     * the item already has tables. For example, three queued items give a count of 3.
     */
    private void startDownloadConfigs(List<AutoStrategyConfig.AutoStrategyConfigTables> allResults,
                                      List<AutoStrategyConfig.AutoStrategyConfigTables> downloadItems){
        if(downloadItems.size()==0) {
            return;
        }
        CountDownLatch countDownLatch = new CountDownLatch(downloadItems.size());
        long start = System.currentTimeMillis();
        for (AutoStrategyConfig.AutoStrategyConfigTables downloadItem : downloadItems) {
            String url=downloadItem.getUrl();
            String autoStgId=downloadItem.getAutoStrategyId();
            allResults.add(downloadItem);
            if(downloadItem.getAdAutoStrategyTables() != null && downloadItem.getAdAutoStrategyTables().size()>0){
                countDownLatch.countDown();
                continue;
            }
            // If the file already exists, the controller answers success at once, and on success
            // the file is parsed into the cache.
            controller.downloadAutoConfigDetail(autoStgId, url,
                    new ICommonRequestListener<String>() {
                        @Override
                        public void onSuccess(String filePath) {
                            countDownLatch.countDown();
                            onUpdateConfig(autoStgId, url);
                        }

                        @Override
                        public void onFail(String msg) {
                            countDownLatch.countDown();
                        }
                    });
        }
        //当不需要进行阻塞时，创建新的分支线程：
        ThreadUtils.runInGlobalWorkThread(() -> {
            // The wait runs on a worker thread so the caller is not blocked, and it only logs the
            // outcome. An id that is already downloading gets no callback, so its count stays up
            // and the 30-second wait can end as a timeout.
            try {
                boolean result = countDownLatch.await(30, TimeUnit.SECONDS);
                String tips = result ? "完成" : "超时";
                long cost = System.currentTimeMillis() - start;
                LogUtils.logd("lgsdk_AUTO_STG", "下载自动策略配置" + tips + "剩余个数：" + countDownLatch.getCount() + ", 耗时：" + cost + "ms");
            } catch (InterruptedException e) {
            }
        });
    }

    /**
     * Flash tables need no file, so they go straight into AdConfigCache.
     */
    public void onUpdateFlashConfig(AutoStrategyConfig.AutoStrategyConfigTables config){
        AdConfigCache.updateFlashCache(config);
    }

    /**
     * A parse exception is printed and handled like a missing file, which leads to the re-download
     * branch.
     */
    public void onUpdateConfig(String autoStrategyId, String url) {
        AdAutoStrategyProto.AdAutoStrategy adAutoStrategy = null;
        try {
            adAutoStrategy = parseFromFile(autoStrategyId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null parse or a parse with no tables triggers a re-download. The download controller
        // deletes the old file first and allows this at most once per five minutes per id.
        if(adAutoStrategy == null || adAutoStrategy.getAdAutoStrategyTablesList() == null || adAutoStrategy.getAdAutoStrategyTablesList().size()==0) {
            //本地缓存文件可能已损坏，重新下载
            LogUtils.logw("lgsdk_AUTO_STG", "自动策略缓存解析失败,可能是缓存文件已损坏，删除并重新下载配置：" + autoStrategyId);
            controller.reDownloadAutoConfig(autoStrategyId, url);
            return;
        }
        // The proto carries no URL, so it is set back on the converted tables before they replace
        // the cached entry.
        AutoStrategyConfig.AutoStrategyConfigTables config = AutoStrategyParser.parseFromProtoBuf(adAutoStrategy);
        config.setUrl(url);
        AdConfigCache.updateAutoStrategyConfigItem(config);
    }

    /**
     * Searches the V2 list before the older list and returns the first table whose id matches. The
     * result may itself be null or empty, which callers treat as needing a download.
     */
    private ArrayList<AutoStrategyConfig.AutoStrategyConfigItem> getCacheConfig(AutoStrategyConfig autoStrategyConfig, String id) {
        if(autoStrategyConfig == null){
            return null;
        }
        //新类型的策略
        if(autoStrategyConfig.getAutoV2Strategies() != null && autoStrategyConfig.getAutoV2Strategies().size() > 0) {
            for (AutoStrategyConfig.AutoStrategyConfigTables table : autoStrategyConfig.getAutoV2Strategies()) {
                if (id.equals(table.getAutoStrategyId())) {
                    return table.getAdAutoStrategyTables();
                }
            }
        }
        //旧类型的策略
        if(autoStrategyConfig.getAutoStrategies() != null && autoStrategyConfig.getAutoStrategies().size() > 0) {
            for (AutoStrategyConfig.AutoStrategyConfigTables table : autoStrategyConfig.getAutoStrategies()) {
                if (id.equals(table.getAutoStrategyId())) {
                    return table.getAdAutoStrategyTables();
                }
            }
        }
        return null;
    }
}
