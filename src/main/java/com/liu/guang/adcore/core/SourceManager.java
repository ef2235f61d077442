/*
 * Builds and holds the single table of ad sources, answers lookups on it, and runs each source's
 * SDK init. buildInstance creates the instance from the first LGSdkParams it gets. The constructor
 * runs initSources, which tries every built-in network whose ids are all non-empty, may preload
 * the names in PRE_INIT_SOURCES, and then adds custom adapters. Each source it accepts goes into
 * allAdSourceMap, and a real (non-placeholder) source also adds its upper-cased name to
 * adSourceSet. Custom adapters and checkDynamicIds check that set to skip names already set up,
 * and the initAdSdk overloads skip sources that already report isReady.
 */
package com.liu.guang.adcore.core;

import android.text.TextUtils;

import com.liu.guang.adcore.ad.dynamic_ad_id.DynamicIdCache;
import com.liu.guang.adcore.ad.loader.AdComponentLoaderFactory;
import com.liu.guang.adcore.ad.loader.AdReflectVersionUtils;
import com.liu.guang.adcore.ad.loader.config.AdSourceIDConfig;
import com.liu.guang.adcore.ad.source.AdSource;
import com.liu.guang.adcore.ad.source.EmptyComponentAdSource;
import com.liu.guang.adcore.core.listeners.IAdInitCallback;
import com.liu.guang.adcore.customad.CustomAdSource;
import com.liu.guang.adcore.customad.CustomSourceManager;
import com.liu.guang.adcore.customad.ICustomAdapter;
import com.liu.guang.base.common.ad.AdSourceInfo;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.deviceActivate.DeviceActivateManagement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * <p>File：SourceManager.java</p>
 * <p>Title: 广告源配置管理类</p>
 */
public class SourceManager {
    /*-----------------------------------------------------------------------*/
    private static volatile SourceManager sIns;
    /*-----------------------------------------------------------------------*/
    private LGSdkParams params;
    /**
     * Holds the upper-cased names of sources added as real sources. Custom adapters and dynamic
     * ids check it before adding a name, and getLoadedAdSource exposes it read-only.
     */
    private Set<String> adSourceSet;
    //所有的广告源map集合
    private Map<String, AdSource> allAdSourceMap;
    /**
     * 注册的广告源集合， K: 广告源 V： 对应广告源处理类
     */
    private final static Map<String, Class<? extends AdSource>> sAdSourceMap = new HashMap<>();
    /**
     * Filled only through registerComponentSourceInfo; a later entry with the same name replaces
     * the earlier one.
     */
    private static final Map<String, AdSourceInfo> sAdSourceInfoMap = new HashMap<>();

    private final String[] PRE_INIT_SOURCES = new String[]{"CSJ"};
    /**
     * Set after the first preload pass, so initSources reruns through refreshSources never preload
     * again.
     */
    private boolean hasPreLoad = false;

    /**
     * initSources must run after params is stored, because it reads every network's ids from
     * params.
     */
    private SourceManager(LGSdkParams params) {
        this.params = params;
        adSourceSet = new HashSet<>();
        initSources();
    }

    public static void registerComponentSourceInfo(AdSourceInfo adSourceInfo){
        if(adSourceInfo == null || TextUtils.isEmpty(adSourceInfo.adSourceName)){
            return;
        }
        sAdSourceInfoMap.put(adSourceInfo.adSourceName, adSourceInfo);
    }
    /**
     * Double-checked creation: only the first call's params are used, and later calls return the
     * existing instance and ignore their argument.
     */
    public static SourceManager buildInstance(LGSdkParams params) {
        if (null == sIns) {
            synchronized (SourceManager.class) {
                if (null == sIns) {
                    sIns = new SourceManager(params);
                }
            }
        }
        return sIns;
    }

    public static boolean isInit() {
        return sIns != null;
    }

    public static SourceManager getInstance() {
        if (sIns == null) {
            throw new RuntimeException("SourceManager is not initialized!");
        }
        return sIns;
    }

    /**
     * Returns a new list on each call, and placeholder sources are in it.
     */
    public List<AdSource> getAdSourceList() {
        return new ArrayList<>(allAdSourceMap.values());
    }

    public Set<String> getLoadedAdSource() {
        return Collections.unmodifiableSet(adSourceSet);
    }


    public AdSource getAdSource(String sourceName) {
        return allAdSourceMap.get(sourceName);
    }

    /**
     * Reruns the whole pass with the same params and overwrites entries name by name. The map is
     * kept, so an entry whose ids are now empty stays in it.
     */
    public void refreshSources() {
        initSources();
    }

    private void initSources() {
        if (allAdSourceMap == null) {
            allAdSourceMap = new HashMap<>();
        }

        checkAndInitComponent("GDT", params.getGdtAppId());
        checkAndInitComponent("CSJ", params.getCsjAppId());
        checkAndInitComponent("CSJMediation", params.getCsjMediationAppId());
        checkAndInitComponent("mobvista", params.getMobvistaAppId(), params.getMobvistaAppKey());
        checkAndInitComponent("KuaiShou", params.getKuaiShouAppId());
        checkAndInitComponent("Sigmob", params.getSigmobAppId(), params.getSigmobAppKey());
        checkAndInitComponent("baidu", params.getBaiduAppId());
        checkAndInitComponent("Mustang", params.getMustangAppId());
        checkAndInitComponent("bingomobi", params.getBingomobiAppId());
        checkAndInitComponent("Umeng", params.getUmAppKey(), params.getUmAppSecret());
        checkAndInitComponent("OPPO", params.getOppoAppId());
        checkAndInitComponent("VIVO", params.getVivoAppId());
        // HUAWEI gets a fixed non-empty id, so it always passes the empty-id check.
        checkAndInitComponent("HUAWEI", "Huawei");
        checkAndInitComponent("BeiZi", params.getBeiZiAppId());
        checkAndInitComponent("ZhongJian", params.getZhongJianAppId());
        checkAndInitComponent("tanx", params.getTanxAppId(), params.getTanxAppKey());
        checkAndInitComponent("IQIYI", params.getIqiyiAppId());
        checkAndInitComponent("meteor", params.getMeteorAppId());
        checkAndInitComponent("FeiSuo", params.getFeiSuoAppId(), params.getFeiSuoAppToken());
        checkAndInitComponent("HuiChuan", params.getHuiChuanAppId());
        checkAndInitComponent("Mediatom", params.getMediatomAppId());
        checkAndInitComponent("JuTui", params.getJuTuiAppId(), params.getJuTuiAppToken());

        // Preload runs after the built-in sources are in the map, because it looks CSJ up by name;
        // custom sources are added afterwards and are not preloaded.
        if (checkPreload()) {
            preload();
        }
        initCustomSources();
    }

    /**
     * 初始化自定义广告源
     */
    private void initCustomSources() {
        // A custom adapter only fills a name that no real source has taken yet. The check is on
        // upper case, so a custom name "csj" is skipped once CSJ was added as a real source.
        List<ICustomAdapter> customSources = CustomSourceManager.getCustomSources();
        for (ICustomAdapter customSource : customSources) {
            String adSourceName = customSource.getAdSourceName();
            if (TextUtils.isEmpty(adSourceName)) {
                LogUtils.logw("lgsdk_AD_SOURCE", "自定义广告源：" + customSource.getClass().getCanonicalName() + ", 返回SourceName 不能为空！");
                continue;
            }

            if (adSourceSet.contains(adSourceName.toUpperCase())) {
                LogUtils.logw("lgsdk_AD_SOURCE", "");
                continue;
            }

            // The literal "Empty" id exists only to pass checkValid; the name is then resolved
            // through generateTargetAdSource like a built-in one.
            checkAndInitComponent(adSourceName, "Empty");

        }
    }

    /**
     * Throws when sourceName has no class in sAdSourceMap. When the CSJ-only flag is set and the
     * channel is natural, a source is added only if its type is CSJ.
     */
    private void checkAndInit(String sourceName, String... ids) {
        Class<? extends AdSource> adSourceClass = sAdSourceMap.get(sourceName);
        if (adSourceClass == null) {
            throw new IllegalArgumentException("sourceClass not found");
        }
        if (!checkValid(ids)) {
            AdSource adSource = null;
            try {
                adSource = adSourceClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logw(null, adSourceClass.getSimpleName() + ".newInstance() failed");
            }
            if (null != adSource) {
                if (LGSdk.getParams().isNatureChannelOnlyCSJ() && LGSdk.isNatureChannel()) {
                    //配置了自然量只初始化csj
                    if (Objects.equals(adSource.getSourceType(), "CSJ")) {
                        LogUtils.logd("lgsdk_AD_LOAD", "配置了自然量只初始化CSJ");
                        // The key is the instance's source type, not sourceName, so two names of
                        // one type overwrite each other in the map while both go into adSourceSet.
                        allAdSourceMap.put(adSource.getSourceType(), adSource);
                        adSourceSet.add(sourceName.toUpperCase());
                        LogUtils.logi(null, "add source: " + adSource.getClass().getSimpleName(), 2);
                    }
                } else {
                    allAdSourceMap.put(adSource.getSourceType(), adSource);
                    adSourceSet.add(sourceName.toUpperCase());
                    LogUtils.logi(null, "add source: " + adSource.getClass().getSimpleName(), 2);
                }
            }
        } else {
            LogUtils.logw(null, "check source: " + adSourceClass.getSimpleName() + " ids empty");
        }
    }


    /**
     * Returns true only when a real source was put in the map. If any id is empty it returns false
     * and changes nothing; for example, mobvista with an app id but an empty key stays out of both
     * collections.
     */
    private boolean checkAndInitComponent(String sourceName, String... ids) {
        boolean isSourceValid;
        if (!checkValid(ids)) {
            isSourceValid = tryAddComponent(sourceName);
            // checkVersion can throw in debug builds; by then the real source is already in the
            // map, but its name is not in adSourceSet.
            if (isSourceValid && checkVersion(sourceName)) {
                adSourceSet.add(sourceName.toUpperCase());
            }
            return isSourceValid;
        } else {
            return false;
        }
    }


    /**
     * 返回 true 表示有 id 为空
     */
    private boolean checkValid(String... ids) {
        // True means at least one id is empty. A null or zero-length array returns false, so a
        // call with no ids counts as valid.
        boolean isEmpty = false;
        if (ids != null && ids.length != 0) {
            for (String id : ids) {
                if (TextUtils.isEmpty(id)) {
                    isEmpty = true;
                    break;
                }
            }
        }
        return isEmpty;
    }

    @SuppressWarnings("unused")
    private void initStraightly(String sourceType, Class<? extends AdSource> classAd) {
        AdSource adSource = null;
        try {
            adSource = classAd.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (adSource != null) {
            if (LGSdk.getParams().isNatureChannelOnlyCSJ() && LGSdk.isNatureChannel()) {
                LogUtils.logd("lgsdk_AD_LOAD", "配置了自然量只初始化CSJ");
            } else {
                allAdSourceMap.put(adSource.getSourceType(), adSource);
                adSourceSet.add(sourceType.toUpperCase());
            }
        }
    }

    public void checkDynamicIds() {
        Map<String, AdSourceIDConfig> dynamicIds = DynamicIdCache.getInstance().getDynamicIdMap();
        for (String adSourceName : dynamicIds.keySet()) {
            AdSourceIDConfig adSourceIDConfig = dynamicIds.get(adSourceName);
            if (!adSourceSet.contains(adSourceName.toUpperCase()) && adSourceIDConfig != null) {
                // Only non-empty values are collected, so checkValid never rejects this array. If
                // appId, appKey and appSecret are all empty, the array is empty and still passes.
                List<String> ids = new ArrayList<>();
                if (!TextUtils.isEmpty(adSourceIDConfig.appId)) {
                    ids.add(adSourceIDConfig.appId);
                }
                if (!TextUtils.isEmpty(adSourceIDConfig.appKey)) {
                    ids.add(adSourceIDConfig.appKey);
                }

                if (!TextUtils.isEmpty(adSourceIDConfig.appSecret)) {
                    ids.add(adSourceIDConfig.appSecret);
                }

                String[] idArr = ids.toArray(new String[0]);
                if (LGSdk.isDebug()) {
                    LogUtils.logd("lgsdk_AD_SOURCE", "开始动态初始化 adSource : " + adSourceName + " " + adSourceIDConfig.toString());
                    LogUtils.logd("lgsdk_AD_SOURCE", "开始动态初始化 adSource : " + adSourceName + " ids: " + idArr.length);
                }
                // The lookup uses the map key, but both branches pass the config's platform.
                // checkAndInit throws when that platform has no registered class, which ends the
                // loop for the remaining names.
                if (sAdSourceMap.containsKey(adSourceName)) {
                    //非组件化
                    LogUtils.logd("lgsdk_AD_SOURCE", "非组件化广告源");
                    checkAndInit(adSourceIDConfig.platform, idArr);
                } else {
                    LogUtils.logd("lgsdk_AD_SOURCE", "组件化的广告源");
                    checkAndInitComponent(adSourceIDConfig.platform, idArr);
                }
            } else {
                LogUtils.logd("lgsdk_AD_SOURCE", "adSource : " + adSourceName + ", 已初始化过，不覆盖 ");
            }
        }
    }

    /**
     * Always stores something under sourceName, because generateTargetAdSource never returns null;
     * the return value says whether that source is real.
     */
    private boolean tryAddComponent(String sourceName) {
        AdSource targetAdSource = generateTargetAdSource(sourceName);
        allAdSourceMap.put(sourceName, targetAdSource);
        return !(targetAdSource instanceof EmptyComponentAdSource);
    }


    /**
     * Tries in this order: the component loader, then a custom adapter with this name, then an
     * EmptyComponentAdSource placeholder. With the natural-only-CSJ flag on a natural channel, a
     * non-CSJ component is dropped, but a custom adapter of that name can still be returned.
     */
    public AdSource generateTargetAdSource(String sourceName) {
        AdSource adSource = AdComponentLoaderFactory.tryCreateAdSource(sourceName);
        if (LGSdk.getParams().isNatureChannelOnlyCSJ()) {
            LogUtils.logd("lgsdk_AD_LOAD", "配置了自然量只初始化CSJ");
            if (LGSdk.isNatureChannel() && !sourceName.equals("CSJ")) {
                LogUtils.loge("lgsdk_AD_LOAD", "配置了自然量只初始化CSJ" + sourceName + "广告ID, " + sourceName + "忽略广告初始化");
                adSource = null;
            }
        }

        if (adSource != null) {
            LogUtils.logi("lgsdk_AD_LOAD", "add source: " + sourceName, 2);
        } else {
            ICustomAdapter iCustomAdapter = CustomSourceManager.hasCustomAdSource(sourceName);
            if (iCustomAdapter != null) {
                LogUtils.logi("lgsdk_AD_LOAD", "add customSource: " + sourceName);
                return new CustomAdSource(iCustomAdapter);
            } else {
                LogUtils.loge("lgsdk_AD_LOAD", "配置了" + sourceName + "广告ID,但" + sourceName + "广告相关SDK依赖 不存在====" + sourceName + "广告初始化失败");
                adSource = new EmptyComponentAdSource(sourceName);
            }
        }
        return adSource;
    }

    /**
     * Only sources that are not ready and lack async-callback support are initialised here; the
     * others are skipped.
     */
    public void preload() {
        if (hasPreLoad) {
            return;
        }
        for (String sourceName : PRE_INIT_SOURCES) {
            AdSource adSource = getAdSource(sourceName);
            if(adSource != null && !adSource.isReady()){
                // Locks on the name string and checks readiness again, so two threads holding the
                // same string object do not init the source twice.
                synchronized (sourceName){
                    if(!adSource.isReady() && !adSource.isSupportAsynCallback()){
                        adSource.init(LGSdk.getApplication(), LGSdk.getParams());
                    }
                }
            }
        }

        hasPreLoad = true;
    }

    /**
     * 初始化广告源SDK
     * @param adSourceName  广告源名字标签
     */
    public void initAdSdk(String adSourceName){
        // Returns at once for a missing name or a ready source, and reports no result, unlike the
        // overload that takes a callback.
        AdSource adSource = getAdSource(adSourceName);
        if(adSource != null && !adSource.isReady()){
            synchronized (adSourceName){
                if(adSource.isReady()){
                    return;
                }
                adSource.init(LGSdk.getApplication(), LGSdk.getParams());
            }
        }
    }

    public static AdSourceInfo getRegisteredSourceInfo(String adSourceName){
        return sAdSourceInfoMap.get(adSourceName);
    }

    /**
     * Reports false when no source has this name and true at once when it is ready. Otherwise the
     * source's own InitCallback gives the result, possibly later. A placeholder source is
     * non-null, so it reaches init.
     */
    public void initAdSdk(String adSourceName, final IAdInitCallback callback){
        AdSource adSource = getAdSource(adSourceName);
        if(adSource == null){
            callbackInitResult(callback, false, "no ad sdk import");
            return;
        }

        if(adSource.isReady()){
            callbackInitResult(callback,true,  "");
            return;
        }
        synchronized (adSourceName){
            if(adSource.isReady()){
                callbackInitResult(callback,true,  "");
                return;
            }
            adSource.init(LGSdk.getApplication(), LGSdk.getParams(), new AdSource.InitCallback() {
                @Override
                public void initFinish(boolean success, String msg) {
                    callbackInitResult(callback, success, msg);
                }
            });

        }
    }


    private void callbackInitResult(IAdInitCallback callback , boolean success, String msg){
        if(callback == null){
            return;
        }
        callback.initFinish(success,msg);
    }


    /**
     * Skips preload when params are missing (SDK not set up) and on a natural channel.
     */
    private boolean checkPreload() {
        if (LGSdk.getParams() == null) { //未初始化直接返回
            return false;
        } else {
            return !DeviceActivateManagement.getInstance().isNatureChannel();
        }
    }

    /**
     * Release builds skip the check. In debug, a reflected version code below the target throws
     * with the target version name; if no version can be reflected, the source passes.
     */
    private boolean checkVersion(String sourceName) {
        if (!LGSdk.isDebug()) {
            return true;
        }
        AdReflectVersionUtils.VersionInfo legacyVersionInfo = AdReflectVersionUtils.reflectVersionInfoByAdSource(sourceName);
        AdReflectVersionUtils.VersionInfo targetVersionInfo = AdReflectVersionUtils.getTargetVersionInfoByAdSource(sourceName);
        if (legacyVersionInfo != null && legacyVersionInfo.getVersionCode() < targetVersionInfo.getVersionCode()) {
            throw new RuntimeException("请升级" + sourceName + "广告sdk版本至" + targetVersionInfo.getVersionName());
        }
        return true;
    }

    /**
     * 设置是否开启个性化推荐，true 开启，false 则为不开启
     * @param enable 开启标志
     */
    public void personalEnable(boolean enable){
        // Before initSources the map is null and the setting is only logged. After that it goes to
        // every source, placeholders included.
        if(allAdSourceMap == null){
            LogUtils.logw(null, "未初始化, 设置不生效");
            return;
        }
        for(AdSource adSource: allAdSourceMap.values()){
            adSource.personalEnable(enable);
        }
    }

}
