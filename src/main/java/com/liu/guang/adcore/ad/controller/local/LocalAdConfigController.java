/*
 * Decides whether an ad position should use a preset strategy bundled with the app instead of its
 * cloud rule. initLocals must run first: it publishes an empty state, then swaps in what
 * LocalRepository parses on a worker thread, so lookups made before that finishes find no presets.
 * A position id is resolved to a type through the cloud rule or the preset id lists, and that type
 * selects the preset item. Splash presets are limited to the first open before any splash has been
 * shown, tracked by a persisted flag that recordOnAdShow sets.
 */
package com.liu.guang.adcore.ad.controller.local;

import android.content.Context;

import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.ad.loader.cache.AdConfigCache;
import com.liu.guang.adcore.utils.ap.ParamUtils;
import com.liu.guang.base.utils.MMKVUtils;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.base.utils.thread.ThreadUtils;
import com.liu.guang.deviceActivate.DeviceActivateManagement;
import com.liu.guang.privacyAgreement.PrivacyUtils;

/**
 * <p>
 * 描述:  本地预置广告策略管理器
 * </p>
 */
public class LocalAdConfigController implements ILocalConfig {
    static final String TAG = "lgsdk_AD_LOADLOCAL";
    static final boolean LOG_ENABLE = false;
    private static final String KEY_HAS_FIRST_SPLASH_SHOW = "key_has_first_splash_show";
    /**
     * Volatile because the worker thread started in initLocals replaces this reference while
     * callers read it, so readers see either the empty placeholder or the fully built parsed
     * state.
     */
    private volatile LocalConfigListState configState;
    private final LocalRepository repository = new LocalRepository();

    private static ILocalConfig sInstance;

    /**
     * Created lazily on the first call and then reused, so the presets loaded by initLocals are
     * shared by every caller of this accessor.
     */
    public static ILocalConfig getInstance() {
        if (sInstance == null) {
            sInstance = new LocalAdConfigController();
        }
        return sInstance;
    }

    @Override
    public void initLocals(Context context) {
        long start = System.currentTimeMillis();
        // 初始化预置策略
        configState = new LocalConfigListState();

        // Loading runs off the calling thread, so initLocals returns before the presets exist;
        // until this assignment happens hasConfigs is false and every lookup reports no local
        // config.
        ThreadUtils.runInGlobalWorkThread(() -> {
            configState = repository.initConfigs(context);
        });
    }

    @Override
    public LocalAdConfigState getLocalConfig(String adPositionId, int adPositionType) {
        // 未指定广告位类型时，根据广告位ID查找
        if (adPositionType == 0) {
            // A type of 0 means unspecified; the id is resolved through the cloud rule first, then
            // the preset id lists, and stays 0 when neither knows it.
            adPositionType = getAdPositionType(adPositionId);
        }
        // 检查本地配置
        if (hasConfigType(adPositionType)) {
            // 返回本地广告策略配置
            return getAdConfigByType(adPositionType).toItemState(true);
        }
        // The fallback state carries no config bean, so toAdConfigBean on it returns null.
        LocalAdConfigState configState = new LocalAdConfigState();
        configState.isUseLocalConfigs = false;
        // 没有找到本地广告策略配置
        return configState;
    }

    @Override
    public LocalAdConfigState checkUseLocalConfigFirst(String adPositionId, boolean useLocalFirst) {
        LocalAdConfigState adItemConfigState = new LocalAdConfigState();
        adItemConfigState.isUseLocalConfigs = false;

        if (!useLocalFirst) {
            LogUtils.logd("lgsdk", "广告位[" + adPositionId + "]没有开加载时使用预置策略的功能", 2);
            return adItemConfigState;
        }

        // The type comes from the cloud rule when one is cached, otherwise from the preset id
        // lists.
        int adPositionType = getAdPositionType(adPositionId);
        // 类型5为开屏广告
        boolean firstAfterInstall = adPositionType == 5;
        boolean hasFirstSplashAfterInstall = hasFirstSplashAfterInstall(adPositionId);
        boolean hasConfig = hasConfig(adPositionType);
        // All three must hold: for example a splash position on first open with a matching preset,
        // but with a splash show already recorded, gets the empty state.
        boolean useLocalConfig = firstAfterInstall && hasFirstSplashAfterInstall && hasConfig;
        //开屏只有在安装后第一次才读取本地数据
        if (useLocalConfig) {
            // Reached only after hasConfig found an item of this type, so the lookup does not fall
            // back to an empty Item whose config is null.
            return getAdConfigByType(adPositionType).toItemState(true);
        }

        return adItemConfigState;
    }

    @Override
    public void recordOnAdShow(String adPositionId, int adPositionType) {
        // Only splash shows are recorded; once the flag is written, hasFirstSplashAfterInstall
        // returns false from then on, which ends preset use for splash.
        if (adPositionType == 5) {
            MMKVUtils.mmkvWithID("scenesdkother").putBoolean(KEY_HAS_FIRST_SPLASH_SHOW, true);
        }
    }

    /**
     * 是否有本地配置
     *
     * @param adPositionId 广告位ID
     * @return boolean
     */
    public boolean hasConfig(String adPositionId) {
        int type = getAdPositionType(adPositionId);
        return hasConfig(type);
    }

    private boolean hasFirstSplashAfterInstall(String adPositionId) {
        // The flag defaults to false, so an install that has never recorded a splash show counts
        // as not yet shown.
        boolean hasShowed = MMKVUtils.mmkvWithID("scenesdkother")
                .getBoolean(KEY_HAS_FIRST_SPLASH_SHOW, false);
        boolean isFirstOpen = ParamUtils.isFirstOpen;
        return isFirstOpen && !hasShowed;
    }

    /**
     * 根据广告位类型获取本地广告策略配置
     *
     * @param type 广告位类型
     * @return 本地广告策略配置
     */
    private LocalConfigListState.Item getAdConfigByType(int type) {
        LocalConfigListState.Item adItem = null;
        // The first item with a matching type wins; later items with the same type are never
        // returned.
        if (configState != null && configState.hasConfigs) {
            for (LocalConfigListState.Item item : configState.localConfigs) {
                if (type == item.adPositionType) {
                    adItem = item;
                    break;
                }
            }
        }
        if (adItem == null) {
            return new LocalConfigListState.Item();
        }
        return adItem;
    }

    /**
     * 是否有本地配置
     *
     * @return boolean
     */
    private boolean hasConfig(int type) {
        return configState != null && configState.hasConfigs && hasConfigType(type);
    }

    /**
     * 是否有本地配置
     *
     * @return boolean
     */
    private boolean hasConfigType(int type) {
        // 国内应用市场渠道且是自然量时，不使用本地预置广告配置
        if (PrivacyUtils.isAppMarketChannel()
                && DeviceActivateManagement.getInstance().isNatureChannel()) {
            // This channel check runs before the list scan, so for such installs every type
            // reports no preset whatever the list holds.
            return false;
        }
        if (configState != null && configState.hasConfigs) {
            for (LocalConfigListState.Item item : configState.localConfigs) {
                if (type == item.adPositionType) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据广告策略ID获取广告位类型
     *
     * @param adPositionId 广告位ID
     * @return int 广告位类型
     */
    private int getAdPositionType(String adPositionId) {
        // 先从云端配置中获取
        PositionConfigBean positionConfigBean = AdConfigCache.getAdRule(adPositionId);
        // The cloud rule takes precedence: when cached, its type is used even if a preset lists
        // the same id under another type.
        if (positionConfigBean != null) {
            return positionConfigBean.getAdPositionType();
        }
        // 再从本地配置中获取
        if (configState != null && configState.hasConfigs) {
            // Items are scanned in list order, skipping null items, id lists and ids; the first
            // item containing the id supplies the type.
            for (LocalConfigListState.Item item : configState.localConfigs) {
                if (item != null && item.adIdList != null) {
                    for (String id : item.adIdList) {
                        if (id != null && id.equals(adPositionId)) return item.adPositionType;
                    }
                }
            }
        }
        return 0;
    }

}
