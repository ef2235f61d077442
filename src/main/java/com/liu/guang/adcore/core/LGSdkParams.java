/*
 * Holds the SDK's start-up configuration: ad-source credentials, app identity, channels, privacy,
 * logging options and host callbacks. Values are collected by the nested LGSdkParamsBuilder and
 * read back through getters. For each field that has a default, the builder keeps a value plus a
 * set-flag, and build() calls the matching $default$ method only when the flag is false; it then
 * passes everything positionally into the package-private constructor. Most ad-source ID getters
 * go through get(), which prefers a non-empty entry from DynamicIdCache, keyed by the upper-cased
 * source name, and otherwise returns the locally built value. A few setters and
 * getBannerIntervalTime() change an instance after build, and toBuilder() copies the current state
 * into a new builder by reference.
 */
package com.liu.guang.adcore.core;

import android.app.Activity;
import android.text.TextUtils;

import com.liu.guang.adcore.ad.dynamic_ad_id.DynamicIdCache;
import com.liu.guang.adcore.ad.loader.config.AdSourceIDConfig;
import com.liu.guang.adcore.core.listeners.CustomHeartbeatController;
import com.liu.guang.adcore.core.listeners.IPrivacyPolicyListener;
import com.liu.guang.adcore.core.listeners.IShumengInitListener;
import com.liu.guang.adcore.customad.ICustomAdapter;
import com.liu.guang.adcore.logout.IBeforeLogoutHint;
import com.liu.guang.base.common.statistics.IThirdPartyStatistics;
import com.liu.guang.base.log.LogConfigE;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.deviceActivate.callback.CustomAttributionController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Values are fixed at build time except for the fields with public setters (channel,
 * activityChannel, privacyPolicyListener, enableMTrack, bannerIntervalTime, maskKeywords,
 * shumengInitListener). bannerIntervalTime is also rewritten in place by its own getter. No getter
 * copies what it returns, so lists, arrays and maps handed out here are the stored objects
 * themselves.
 */
public class LGSdkParams {
    /**
     * Set to 1 by build() when the builder's netMode() was never called. An explicit call, even
     * with 0, is kept unchanged.
     */
    private int netMode;
    /**
     * Has no builder default, so it is false unless isDebug(true) is called.
     */
    private boolean isDebug;
    /**
     * Plain flag with no builder default: false unless the builder sets it, and returned unchanged
     * by isEnableHttpsCapture().
     */
    private boolean enableHttpsCapture;
    /**
     * Returned as-is by getXiaomiAppId(). Unlike most ad-source IDs in this class, it is never
     * checked against the dynamic configuration in get().
     */
    private String xiaomiAppId;
    /**
     * This field and most of the ad-source credentials that follow are only local fallbacks: their
     * getters pass them to get(), so a non-empty value delivered in DynamicIdCache for the same
     * source wins over them.
     */
    private String gdtAppId;
    private String csjAppId;
    private String csjMediationAppId;
    private String baiduAppId;
    private String baiduAppKey;
    /**
     * 产品ID
     */
    private String prdid;

    private String policyPageUrl;
    private String agreementPageUrl;
    /**
     * Can be replaced after build through setChannel(). There is no default, so it stays null
     * unless the builder or the setter supplies a value.
     */
    private String channel;
    /**
     * Like channel, it can be changed after build with setActivityChannel(), and it is null when
     * never supplied.
     */
    private String activityChannel;
    private String appName;
    private String appPackageName;
    private String appVersion;
    private int appVersionCode;
    private int appPversionCode;
    private String wxAppId;
    private String wxSecret;
    private LGSdk.IGotoLoginHandler gotoLoginHandler;
    private IGetRequestHeaderHandler requestHeaderHandler;
    private String mobvistaAppId;
    private String mobvistaAppKey;
    private String bingomobiAppId;
    /**
     * Served through get() under the source name "KuaiShou", which the lookup upper-cases to
     * "KUAISHOU".
     */
    private String kuaiShouAppId;
    private String kuaiShouAppKey;
    /**
     * Unlike the KuaiShou ID and key, this value is returned directly by getkuaiShouAppWebKey()
     * and never overridden by the dynamic configuration.
     */
    private String kuaiShouAppWebKey;
    private String sigmobAppId;
    private String sigmobAppKey;
    private String iqiyiAppId;
    /**
     * Looked up in the appId slot of the "Umeng" dynamic entry, while umAppSecret on the next line
     * comes from that entry's appKey slot.
     */
    private String umAppKey;
    private String umAppSecret;
    /**
     * Returned as-is by getOceanAppId(); no dynamic override applies.
     */
    private String oceanAppId;
    /**
     * build() sets this to true when the builder never sets it, so callers must pass false
     * explicitly to turn it off.
     */
    private boolean needInitOaid;

    /**
     * Slot selectors for get(): APP_ID, APP_KEY and APP_SECRET pick the appId, appKey or appSecret
     * field of an AdSourceIDConfig. Any other value finds no dynamic key, so get() returns the
     * local value.
     */
    public static final int APP_ID = 0;
    public static final int APP_KEY = 1;
    /**
     * APP_SECRET is the only selector whose value get() writes to the log as *** instead of in
     * full; both of its log lines check for it.
     */
    public static final int APP_SECRET = 2;

    /**
     * build() fills in the string "65" when the builder's yingyongbaoChannel() was never called.
     * An explicit null passed to the builder still sets the flag and is kept as null.
     */
    private String yingyongbaoChannel;
    /**
     * Set to the string "68" by build() when unset, with the same rule as yingyongbaoChannel: only
     * a never-called setter triggers the default.
     */
    private String xiaomiChannel;
    /**
     * Stored by reference with no default, so it is null unless supplied. toBuilder() passes this
     * same list object to the new builder.
     */
    private List<String> privacyDelayCallbackChannels;

    /**
     * Plain flag with no default; false unless the builder sets it.
     */
    private boolean needRequestIMEI;

    //是否开启内部统计
    private boolean enableInnerTrack;

    //Mustang app key
    private String mustangAppKey;

    //Mustang security key
    private String mustangSecurityKey;

    /**
     * Resolved through get() under "OPPO", so a dynamically delivered appId replaces this local
     * value.
     */
    private String oppoAppId;
    /**
     * Resolved through get() under "VIVO", with this field used only when no non-empty dynamic
     * appId exists.
     */
    private String vivoAppId;

    //开屏slogan
    private String SplashSlogan;

    /**
     * Resolved through get() under the source "BeiZi", whose map key after upper-casing is
     * "BEIZI".
     */
    private String beiZiAppId;
    private String zhongJianAppId;
    private String meteorAppId;
    private String feiSuoAppId;
    /**
     * Read from the APP_SECRET slot of the "FeiSuo" dynamic entry, so both log lines in get()
     * print *** for it.
     */
    private String feiSuoAppToken;
    private String huiChuanAppId;
    private String mediatomAppId;
    private String juTuiAppId;
    /**
     * Like feiSuoAppToken, this uses the APP_SECRET slot, here under "JuTui", and is masked in the
     * log.
     */
    private String juTuiAppToken;

    //是否开启基于地理位置归因
    private boolean enableLocationAttribution;

    //是否强制设置为自然量
    private boolean forceNatureUser;

    /**
     * Still assigned by build() and copied by toBuilder(); build() sets it to false when the
     * builder never sets it.
     */
    @Deprecated
    private boolean useTTCustomImei;

    //CSJ games 产品ID
    private String csjGameAppId;

    //CSJ games 最小化广告位ID
    private String csjGameMinimumAdId;

    /**
     * Resolved under "tanx", which get() upper-cases to "TANX"; tanxAppKey uses the APP_KEY slot
     * of the same entry.
     */
    private String tanxAppId;
    private String tanxAppKey;

    /**
     * Plain flag; false unless set on the builder.
     */
    private boolean useLocalAndroid;

    //是否允许写日志文件
    private boolean canWriteLogFile;

    /**
     * build() sets this to false when unset, which matches Java's own default for a boolean field.
     */
    private boolean supportGroupPackages;
    /**
     * 广告缓存过期分钟
     */
    private int maxAdCacheMinute;

    /**
     * build() sets this to false when unset, the same value an untouched boolean would hold.
     */
    private boolean enableProductId;

    private String listenUsageTimeActivityFullName;

    /**
     * build() sets this to false when the builder never sets it.
     */
    private boolean enableAidRiskManagement;

    //Gromore本地配置
    private String gromoreLocalConfigs;

    //宿主的类型
    private int hostType;

    //第三方统计实现类
    private Class<? extends IThirdPartyStatistics> thirdPartyStatisticsClass;

    //用于注销时候通知宿主的Hint
    private Class<? extends IBeforeLogoutHint> beforeLogoutHint;

    //数盟SDK初始化回调
    private IShumengInitListener shumengInitListener;
    /**
     * Read through getShuMengAppKey(), which substitutes a fixed placeholder literal when this
     * field is null or empty.
     */
    private String shuMengAppKey;

    //隐私政策监听
    private IPrivacyPolicyListener privacyPolicyListener;

    //宿主主界面Activity类
    private Class<? extends Activity> mainActivityClass;

    //设备激活自定义参数控制器
    private CustomAttributionController customAttributionController;

    /**
     * The builder names this companyName, and the getter is getCompanyName(). The two fields below
     * likewise map to the builder's privacyCategory and privacySupportExit setters and to the
     * getters getPrivacyCategory and isPrivacySupportExit.
     */
    private String healthCompanyName;
    private String healthPrivacyCategory;
    /**
     * build() sets this to false when the builder's privacySupportExit() was never called.
     */
    private boolean healthPrivacyDialogSupportExit;
    private boolean enablePerformanceMode;
    /**
     * Its default is null, so readers of getLogConfig() get null both when it was never set and
     * when null was passed explicitly.
     */
    private LogConfigE[] logConfig;
    /**
     * Set to 1 by build() when the builder's logLevel() was never called.
     */
    private int logLevel;
    private boolean enableAdClickStatisticsInstall;
    /**
     * Set to 0 when unset. With Java's zero default for an int, the result is the same whether or
     * not the flag is set.
     */
    private int privacyMode;
    private List<String> privacyActivityChannel;
    /**
     * Set to 0 when unset, the same as an untouched int.
     */
    private int privacyDialogStyle;
    private IExtraRewardParamCreator extraRewardParamCreator;
    /**
     * build() sets this to true when unset, so a builder that never mentions it reports a login
     * module as present.
     */
    private boolean existsLoginModule;
    /**
     * When unset, build() creates a fresh empty ArrayList for each instance. If the builder was
     * given null explicitly, the field stays null.
     */
    private List<ICustomAdapter> customAdapters;
    /**
     * build() sets this to false when unset, and the value can be changed after build through
     * setEnableMTrack().
     */
    private boolean enableMTrack;
    private boolean privacyPureMode;
    private CustomHeartbeatController customHeartbeatController;
    /**
     * Raw value as built or last set. getBannerIntervalTime() clamps it in place to 0 or to the
     * range 30 to 120 each time it runs.
     */
    private int bannerIntervalTime;
    /**
     * Array stored by reference; setMaskKeywords() replaces it and getMaskKeywords() returns the
     * same array.
     */
    private String[] maskKeywords;
    /**
     * Returned directly by getHuaweiIapPublicKey(); no dynamic override applies.
     */
    private String huaweiIapPublicKey;
    private ICustomAction customAction;
    /**
     * build() sets this to false when unset.
     */
    private boolean natureChannelOnlyCSJ;
    /**
     * Has no default, so it is null unless the builder supplies a config.
     */
    private LGSdkPrivacyConfig privacyConfig;
    /**
     * When unset, build() creates a new InterceptStatisticsConfigHelper, so separately built
     * instances never share one by default.
     */
    private InterceptStatisticsConfigHelper interceptStatisticsConfigs;

    /**
     * Returned directly by getGdtAttributeSecretId(); unlike gdtAppId, it is not looked up in the
     * dynamic configuration.
     */
    private String gdtAttributeSecretId; //广点通归因上报SecretId
    private String gdtAttributeSecretKey; //广点通归因上报SecretKey

    public static final int FlAG_AUDIT_MODE_AUTO = 1;

    //外部输入的appKeys
    private Map<String, List<String>> mAppKeys;

    /**
     * Package-private and positional: build() must pass arguments in exactly this order. Dozens of
     * neighbouring parameters share a type (String, boolean, int), so a swapped pair still
     * compiles and lands in the wrong field. Nothing is checked or copied here; every reference,
     * including lists, arrays, the map and listeners, is stored as given.
     */
    LGSdkParams(int netMode
            , boolean isDebug
            , boolean enableHttpsCapture
            , String xiaomiAppId
            , String gdtAppId
            , String csjAppId
            , String csjMediationAppId
            , String baiduAppId
            , String baiduAppKey
            , String prdid
            , String policyPageUrl
            , String agreementPageUrl
            , String channel
            , String activityChannel
            , String appName
            , String appPackageName
            , String appVersion
            , int appVersionCode
            , int appPversionCode
            , String wxAppId
            , String wxSecret
            , LGSdk.IGotoLoginHandler gotoLoginHandler
            , IGetRequestHeaderHandler requestHeaderHandler
            , String mobvistaAppId
            , String mobvistaAppKey
            , String bingomobiAppId
            , String kuaiShouAppId
            , String kuaiShouAppKey
            , String kuaiShouAppWebKey
            , String sigmobAppId
            , String sigmobAppKey
            , String iqiyiAppId
            , String umAppKey
            , String umAppSecret
            , String oceanAppId
            , boolean needInitOaid
            , String yingyongbaoChannel
            , String xiaomiChannel
            , List<String> privacyDelayCallbackChannels
            , boolean needRequestIMEI
            , boolean enableInnerTrack
            , String mustangAppKey
            , String mustangSecurityKey
            , String oppoAppId
            , String vivoAppId
            , String SplashSlogan
            , String beiZiAppId
            , String zhongJianAppId
            , String meteorAppId
            , String feiSuoAppId
            , String feiSuoAppToken
            , String huiChuanAppId
            , String mediatomAppId
            , String juTuiAppId
            , String juTuiAppToken
            , boolean enableLocationAttribution
            , boolean forceNatureUser
            , boolean useTTCustomImei
            , String shuMengAppKey
            , String csjGameAppId
            , String csjGameMinimumAdId
            , String tanxAppId
            , String tanxAppKey
            , boolean useLocalAndroid
            , boolean canWriteLogFile
            , int maxAdCacheMinute
            , boolean supportGroupPackages
            , boolean enableProductId
            , String listenUsageTimeActivityFullName
            , boolean enableAidRiskManagement
            , String gromoreLocalConfigs
            , int hostType
            , Class<? extends IThirdPartyStatistics> thirdPartyStatisticsClass
            , Class<? extends IBeforeLogoutHint> beforeLogoutHint
            , IShumengInitListener shumengInitListener
            , IPrivacyPolicyListener privacyPolicyListener
            , Class<? extends Activity> mainActivityClass
            , CustomAttributionController customAttributionController
            , String healthCompanyName
            , String healthPrivacyCategory
            , boolean healthPrivacyDialogSupportExit
            , boolean enablePerformanceMode
            , LogConfigE[] logConfig
            , int logLevel
            , boolean enableAdClickStatisticsInstall
            , int privacyMode
            , List<String> privacyActivityChannel
            , int privacyDialogStyle
            , IExtraRewardParamCreator extraRewardParamCreator
            , boolean existsLoginModule
            , List<ICustomAdapter> customAdapters
            , boolean enableMTrack
            , boolean privacyPureMode
            , CustomHeartbeatController customHeartbeatController
            , int bannerIntervalTime
            , String[] maskKeywords
            , String huaweiIapPublicKey
            , ICustomAction customAction
            , boolean natureChannelOnlyCSJ
            , LGSdkPrivacyConfig privacyConfig
            , InterceptStatisticsConfigHelper interceptStatisticsConfigs
            , String gdtAttributeSecretId
            , String gdtAttributeSecretKey
            , Map<String, List<String>> mAppKeys) {
        this.netMode = netMode;
        this.isDebug = isDebug;
        this.enableHttpsCapture = enableHttpsCapture;
        this.xiaomiAppId = xiaomiAppId;
        this.gdtAppId = gdtAppId;
        this.csjAppId = csjAppId;
        this.csjMediationAppId = csjMediationAppId;
        this.baiduAppId = baiduAppId;
        this.baiduAppKey = baiduAppKey;
        this.prdid = prdid;
        this.policyPageUrl = policyPageUrl;
        this.agreementPageUrl = agreementPageUrl;
        this.channel = channel;
        this.activityChannel = activityChannel;
        this.appName = appName;
        this.appPackageName = appPackageName;
        this.appVersion = appVersion;
        this.appVersionCode = appVersionCode;
        this.appPversionCode = appPversionCode;
        this.wxAppId = wxAppId;
        this.wxSecret = wxSecret;
        this.gotoLoginHandler = gotoLoginHandler;
        this.requestHeaderHandler = requestHeaderHandler;
        this.mobvistaAppId = mobvistaAppId;
        this.mobvistaAppKey = mobvistaAppKey;
        this.bingomobiAppId = bingomobiAppId;
        this.kuaiShouAppId = kuaiShouAppId;
        this.kuaiShouAppKey = kuaiShouAppKey;
        this.kuaiShouAppWebKey = kuaiShouAppWebKey;
        this.sigmobAppId = sigmobAppId;
        this.sigmobAppKey = sigmobAppKey;
        this.iqiyiAppId = iqiyiAppId;
        this.umAppKey = umAppKey;
        this.umAppSecret = umAppSecret;
        this.oceanAppId = oceanAppId;
        this.needInitOaid = needInitOaid;
        this.yingyongbaoChannel = yingyongbaoChannel;
        this.xiaomiChannel = xiaomiChannel;
        this.privacyDelayCallbackChannels = privacyDelayCallbackChannels;
        this.needRequestIMEI = needRequestIMEI;
        this.enableInnerTrack = enableInnerTrack;
        this.mustangAppKey = mustangAppKey;
        this.mustangSecurityKey = mustangSecurityKey;
        this.oppoAppId = oppoAppId;
        this.vivoAppId = vivoAppId;
        this.SplashSlogan = SplashSlogan;
        this.beiZiAppId = beiZiAppId;
        this.zhongJianAppId = zhongJianAppId;
        this.meteorAppId = meteorAppId;
        this.feiSuoAppId = feiSuoAppId;
        this.feiSuoAppToken = feiSuoAppToken;
        this.huiChuanAppId = huiChuanAppId;
        this.mediatomAppId = mediatomAppId;
        this.juTuiAppId = juTuiAppId;
        this.juTuiAppToken = juTuiAppToken;
        this.enableLocationAttribution = enableLocationAttribution;
        this.forceNatureUser = forceNatureUser;
        this.useTTCustomImei = useTTCustomImei;
        this.shuMengAppKey = shuMengAppKey;
        this.csjGameAppId = csjGameAppId;
        this.csjGameMinimumAdId = csjGameMinimumAdId;
        this.tanxAppId = tanxAppId;
        this.tanxAppKey = tanxAppKey;
        this.useLocalAndroid = useLocalAndroid;
        this.canWriteLogFile = canWriteLogFile;
        this.maxAdCacheMinute = maxAdCacheMinute;
        this.supportGroupPackages = supportGroupPackages;
        this.enableProductId = enableProductId;
        this.listenUsageTimeActivityFullName = listenUsageTimeActivityFullName;
        this.enableAidRiskManagement = enableAidRiskManagement;
        this.gromoreLocalConfigs = gromoreLocalConfigs;
        this.hostType = hostType;
        this.thirdPartyStatisticsClass = thirdPartyStatisticsClass;
        this.beforeLogoutHint = beforeLogoutHint;
        this.shumengInitListener = shumengInitListener;
        this.privacyPolicyListener = privacyPolicyListener;
        this.mainActivityClass = mainActivityClass;
        this.customAttributionController = customAttributionController;
        this.healthCompanyName = healthCompanyName;
        this.healthPrivacyCategory = healthPrivacyCategory;
        this.healthPrivacyDialogSupportExit = healthPrivacyDialogSupportExit;
        this.enablePerformanceMode = enablePerformanceMode;
        this.logConfig = logConfig;
        this.logLevel = logLevel;
        this.enableAdClickStatisticsInstall = enableAdClickStatisticsInstall;
        this.privacyMode = privacyMode;
        this.privacyActivityChannel = privacyActivityChannel;
        this.privacyDialogStyle = privacyDialogStyle;
        this.extraRewardParamCreator = extraRewardParamCreator;
        this.existsLoginModule = existsLoginModule;
        this.customAdapters = customAdapters;
        this.enableMTrack = enableMTrack;
        this.privacyPureMode = privacyPureMode;
        this.customHeartbeatController = customHeartbeatController;
        this.bannerIntervalTime = bannerIntervalTime;
        this.maskKeywords = maskKeywords;
        this.huaweiIapPublicKey = huaweiIapPublicKey;
        this.customAction = customAction;
        this.natureChannelOnlyCSJ = natureChannelOnlyCSJ;
        this.privacyConfig = privacyConfig;
        this.interceptStatisticsConfigs = interceptStatisticsConfigs;
        this.gdtAttributeSecretId = gdtAttributeSecretId;
        this.gdtAttributeSecretKey = gdtAttributeSecretKey;
        this.mAppKeys = mAppKeys;
    }

    /**
     * Returns a builder with every field unset. build() on it therefore yields the $default$
     * values for the fields that have set-flags, and Java's zero, false or null for all the
     * others.
     */
    public static LGSdkParamsBuilder builder() {
        return new LGSdkParamsBuilder();
    }

    /**
     * Calls every builder setter, which sets every set-flag to true, so build() on the result
     * never applies defaults again: a field that is currently null, such as logConfig, stays null.
     * Lists, arrays, the map and listeners are passed by reference and end up shared with this
     * instance. bannerIntervalTime is copied from the field, so if getBannerIntervalTime() has
     * already run, the clamped value is copied.
     */
    public LGSdkParamsBuilder toBuilder() {
        return new LGSdkParamsBuilder().netMode(this.netMode)
            .isDebug(this.isDebug)
            .enableHttpsCapture(this.enableHttpsCapture)
            .xiaomiAppId(this.xiaomiAppId)
            .gdtAppId(this.gdtAppId)
            .csjAppId(this.csjAppId)
            .csjMediationAppId(this.csjMediationAppId)
            .baiduAppId(this.baiduAppId)
            .baiduAppKey(this.baiduAppKey)
            .prdid(this.prdid)
            .policyPageUrl(this.policyPageUrl)
            .agreementPageUrl(this.agreementPageUrl)
            .channel(this.channel)
            .activityChannel(this.activityChannel)
            .appName(this.appName)
            .appPackageName(this.appPackageName)
            .appVersion(this.appVersion)
            .appVersionCode(this.appVersionCode)
            .appPversionCode(this.appPversionCode)
            .wxAppId(this.wxAppId)
            .wxSecret(this.wxSecret)
            .gotoLoginHandler(this.gotoLoginHandler)
            .requestHeaderHandler(this.requestHeaderHandler)
            .mobvistaAppId(this.mobvistaAppId)
            .mobvistaAppKey(this.mobvistaAppKey)
            .bingomobiAppId(this.bingomobiAppId)
            .kuaiShouAppId(this.kuaiShouAppId)
            .kuaiShouAppKey(this.kuaiShouAppKey)
            .kuaiShouAppWebKey(this.kuaiShouAppWebKey)
            .sigmobAppId(this.sigmobAppId)
            .sigmobAppKey(this.sigmobAppKey)
            .iqiyiAppId(this.iqiyiAppId)
            .umAppKey(this.umAppKey)
            .umAppSecret(this.umAppSecret)
            .oceanAppId(this.oceanAppId)
            .needInitOaid(this.needInitOaid)
            .yingyongbaoChannel(this.yingyongbaoChannel)
            .xiaomiChannel(this.xiaomiChannel)
            .privacyDelayCallbackChannels(this.privacyDelayCallbackChannels)
            .needRequestIMEI(this.needRequestIMEI)
            .enableInnerTrack(this.enableInnerTrack)
            .mustangAppKey(this.mustangAppKey)
            .mustangSecurityKey(this.mustangSecurityKey)
            .oppoAppId(this.oppoAppId)
            .vivoAppId(this.vivoAppId)
            .SplashSlogan(this.SplashSlogan)
            .beiZiAppId(this.beiZiAppId)
            .zhongJianAppId(this.zhongJianAppId)
            .meteorAppId(this.meteorAppId)
            .feiSuoAppId(this.feiSuoAppId)
            .feiSuoAppToken(this.feiSuoAppToken)
            .huiChuanAppId(this.huiChuanAppId)
            .mediatomAppId(this.mediatomAppId)
            .juTuiAppId(this.juTuiAppId)
            .juTuiAppToken(this.juTuiAppToken)
            .enableLocationAttribution(this.enableLocationAttribution)
            .forceNatureUser(this.forceNatureUser)
            .useTTCustomImei(this.useTTCustomImei)
            .shuMengAppKey(this.shuMengAppKey)
            .csjGameAppId(this.csjGameAppId)
            .csjGameMinimumAdId(this.csjGameMinimumAdId)
            .tanxAppId(this.tanxAppId)
            .tanxAppKey(this.tanxAppKey)
            .useLocalAndroid(this.useLocalAndroid)
            .canWriteLogFile(this.canWriteLogFile)
            .maxAdCacheMinute(this.maxAdCacheMinute)
            .supportGroupPackages(this.supportGroupPackages)
            .enableProductId(this.enableProductId)
            .listenUsageTimeActivityFullName(this.listenUsageTimeActivityFullName)
            .enableAidRiskManagement(this.enableAidRiskManagement)
            .gromoreLocalConfigs(this.gromoreLocalConfigs)
            .hostType(this.hostType)
            .thirdPartyStatisticsClass(this.thirdPartyStatisticsClass)
            .beforeLogoutHint(this.beforeLogoutHint)
            .shumengInitListener(this.shumengInitListener)
            .privacyPolicyListener(this.privacyPolicyListener)
            .mainActivityClass(this.mainActivityClass)
            .customAttributionController(this.customAttributionController)
            .companyName(this.healthCompanyName)
            .privacyCategory(this.healthPrivacyCategory)
            .privacySupportExit(this.healthPrivacyDialogSupportExit)
            .enablePerformanceMode(this.enablePerformanceMode)
            .logConfig(this.logConfig)
            .logLevel(this.logLevel)
            .enableAdClickStatisticsInstall(this.enableAdClickStatisticsInstall)
            .privacyMode(this.privacyMode)
            .privacyActivityChannel(this.privacyActivityChannel)
            .privacyDialogStyle(this.privacyDialogStyle)
            .extraRewardParamCreator(this.extraRewardParamCreator)
            .existsLoginModule(this.existsLoginModule)
            .customAdapters(this.customAdapters)
            .enableMTrack(this.enableMTrack)
            .privacyPureMode(this.privacyPureMode)
            .customHeartbeatController(this.customHeartbeatController)
            .bannerIntervalTime(this.bannerIntervalTime)
            .maskKeywords(this.maskKeywords)
            .huaweiIapPublicKey(this.huaweiIapPublicKey)
            .customAction(this.customAction)
            .natureChannelOnlyCSJ(this.natureChannelOnlyCSJ)
            .privacyConfig(this.privacyConfig)
            .interceptStatisticsConfigs(this.interceptStatisticsConfigs)
            .gdtAttributeSecretId(this.gdtAttributeSecretId)
            .gdtAttributeSecretKey(this.gdtAttributeSecretKey)
            .mAppKeys(this.mAppKeys);
    }

    /**
     * Returns 1 when the builder never set netMode.
     */
    public int getNetMode() {
        return this.netMode;
    }

    public boolean isDebug() {
        return this.isDebug;
    }

    public boolean isEnableHttpsCapture() {
        return this.enableHttpsCapture;
    }

    public String getXiaomiAppId() {
        return this.xiaomiAppId;
    }

    public String getPrdid() {
        return this.prdid;
    }

    public String getPolicyPageUrl() {
        return this.policyPageUrl;
    }

    public String getAgreementPageUrl() {
        return this.agreementPageUrl;
    }

    /**
     * Changes what every later getChannel() call sees. It does not affect activityChannel,
     * yingyongbaoChannel or xiaomiChannel.
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return this.channel;
    }

    /**
     * Replaces activityChannel after build. Like setChannel(), it leaves the other channel fields
     * alone.
     */
    public void setActivityChannel(String activityChannel) {
        this.activityChannel = activityChannel;
    }

    public String getActivityChannel() {
        return this.activityChannel;
    }

    public String getAppName() {
        return this.appName;
    }

    public String getAppPackageName() {
        return this.appPackageName;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public int getAppVersionCode() {
        return this.appVersionCode;
    }

    public int getAppPversionCode() {
        return this.appPversionCode;
    }

    public String getWxAppId() {
        return this.wxAppId;
    }

    public String getWxSecret() {
        return this.wxSecret;
    }

    /**
     * Returns the handler the builder was given, or null when none was supplied.
     */
    public LGSdk.IGotoLoginHandler getGotoLoginHandler() {
        return this.gotoLoginHandler;
    }

    public IGetRequestHeaderHandler getRequestHeaderHandler() {
        return this.requestHeaderHandler;
    }

    public String getOceanAppId() {
        return this.oceanAppId;
    }

    /**
     * True when the builder never set needInitOaid, because of its default.
     */
    public boolean isNeedInitOaid() {
        return this.needInitOaid;
    }

    /**
     * Returns "65" when the builder never set this field; an explicit null set on the builder is
     * returned as null.
     */
    public String getYingyongbaoChannel() {
        return this.yingyongbaoChannel;
    }

    public String getXiaomiChannel() {
        return this.xiaomiChannel;
    }

    /**
     * Returns the stored list itself, which can be null. Changes made through it are visible to
     * this instance and to any copy made by toBuilder().
     */
    public List<String> getPrivacyDelayCallbackChannels() {
        return this.privacyDelayCallbackChannels;
    }

    public boolean isNeedRequestIMEI() {
        return this.needRequestIMEI;
    }

    public boolean isEnableInnerTrack() {
        return this.enableInnerTrack;
    }

    public String getMustangAppKey() {
        return this.mustangAppKey;
    }

    public String getMustangSecurityKey() {
        return this.mustangSecurityKey;
    }

    public String getSplashSlogan() {
        return this.SplashSlogan;
    }

    public boolean isEnableLocationAttribution() {
        return this.enableLocationAttribution;
    }

    /**
     * False unless the builder explicitly passed true.
     */
    public boolean isForceNatureUser() {
        return this.forceNatureUser;
    }

    @Deprecated
    public boolean isUseTTCustomImei() {
        return this.useTTCustomImei;
    }

    public String getCsjGameAppId() {
        return this.csjGameAppId;
    }

    public String getCsjGameMinimumAdId() {
        return this.csjGameMinimumAdId;
    }

    public boolean isUseLocalAndroid() {
        return this.useLocalAndroid;
    }

    public boolean isCanWriteLogFile() {
        return this.canWriteLogFile;
    }

    /**
     * Returns -1 when the builder never set maxAdCacheMinute. Any other value is returned exactly
     * as supplied, with no range check.
     */
    public int getMaxAdCacheMinute() {
        return this.maxAdCacheMinute;
    }

    public boolean isSupportGroupPackages() {
        return this.supportGroupPackages;
    }

    public boolean isEnableProductId() {
        return this.enableProductId;
    }

    public String getListenUsageTimeActivityFullName() {
        return this.listenUsageTimeActivityFullName;
    }

    public boolean isEnableAidRiskManagement() {
        return this.enableAidRiskManagement;
    }

    public String getGromoreLocalConfigs() {
        return this.gromoreLocalConfigs;
    }

    public int getHostType() {
        return this.hostType;
    }

    /**
     * Returns the class object as supplied; this class does not create an instance from it.
     */
    public Class<? extends IThirdPartyStatistics> getThirdPartyStatisticsClass() {
        return this.thirdPartyStatisticsClass;
    }

    public Class<? extends IBeforeLogoutHint> getBeforeLogoutHint() {
        return this.beforeLogoutHint;
    }

    public IShumengInitListener getShumengInitListener() {
        return this.shumengInitListener;
    }

    /**
     * Replaces the listener. A caller that already holds the old one from
     * getPrivacyPolicyListener() keeps that old reference.
     */
    public void setPrivacyPolicyListener(IPrivacyPolicyListener privacyPolicyListener) {
        this.privacyPolicyListener = privacyPolicyListener;
    }

    public IPrivacyPolicyListener getPrivacyPolicyListener() {
        return this.privacyPolicyListener;
    }

    public Class<? extends Activity> getMainActivityClass() {
        return this.mainActivityClass;
    }

    public CustomAttributionController getCustomAttributionController() {
        return this.customAttributionController;
    }

    /**
     * Reads healthCompanyName, the field the builder fills through companyName().
     */
    public String getCompanyName() {
        return this.healthCompanyName;
    }

    public String getPrivacyCategory() {
        return this.healthPrivacyCategory;
    }

    /**
     * Reads healthPrivacyDialogSupportExit; false when the builder never called
     * privacySupportExit().
     */
    public boolean isPrivacySupportExit() {
        return this.healthPrivacyDialogSupportExit;
    }

    public boolean isEnablePerformanceMode() {
        return this.enablePerformanceMode;
    }

    /**
     * Returns null unless the builder was given a non-null array, since the default is null.
     */
    public LogConfigE[] getLogConfig() {
        return this.logConfig;
    }

    /**
     * Returns 1 when the builder never set logLevel.
     */
    public int getLogLevel() {
        return this.logLevel;
    }

    public boolean isEnableAdClickStatisticsInstall() {
        return this.enableAdClickStatisticsInstall;
    }

    public int getPrivacyMode() {
        return this.privacyMode;
    }

    public List<String> getPrivacyActivityChannel() {
        return this.privacyActivityChannel;
    }

    public int getPrivacyDialogStyle() {
        return this.privacyDialogStyle;
    }

    public IExtraRewardParamCreator getExtraRewardParamCreator() {
        return this.extraRewardParamCreator;
    }

    public boolean isExistsLoginModule() {
        return this.existsLoginModule;
    }

    /**
     * Returns the live list. When unset at build time, it is an empty ArrayList created for this
     * instance, so adding to it changes this instance's adapters.
     */
    public List<ICustomAdapter> getCustomAdapters() {
        return this.customAdapters;
    }
    /**
     * Overrides the built value. Later isEnableMTrack() calls see the new value, and a later
     * toBuilder() copies it.
     */
    public void setEnableMTrack(boolean enableMTrack) {
        this.enableMTrack = enableMTrack;
    }
    public boolean isEnableMTrack() {
        return this.enableMTrack;
    }

    public boolean isPrivacyPureMode() {
        return this.privacyPureMode;
    }

    public CustomHeartbeatController getCustomHeartbeatController() {
        return this.customHeartbeatController;
    }

    /**
     * Stores the raw value without clamping; the 0 / 30 to 120 rule is applied only when
     * getBannerIntervalTime() runs.
     */
    public void setBannerIntervalTime(int bannerIntervalTime) {
        this.bannerIntervalTime = bannerIntervalTime;
    }
    /**
     * Replaces the array reference; the caller's array is stored, not copied.
     */
    public void setMaskKeywords(String[] maskKeywords) {
        this.maskKeywords = maskKeywords;
    }

    public String[] getMaskKeywords() {
        return this.maskKeywords;
    }

    public String getHuaweiIapPublicKey() {
        return this.huaweiIapPublicKey;
    }

    public boolean isNatureChannelOnlyCSJ() {
        return this.natureChannelOnlyCSJ;
    }
    public LGSdkPrivacyConfig getPrivacyConfig() {
        return this.privacyConfig;
    }

    public InterceptStatisticsConfigHelper getInterceptStatisticsConfigs() {
        return this.interceptStatisticsConfigs;
    }

    public String getGdtAttributeSecretId() {
        return this.gdtAttributeSecretId;
    }

    public String getGdtAttributeSecretKey() {
        return this.gdtAttributeSecretKey;
    }

    /**
     * Asks get() for the APP_ID slot of source "GDT". If the dynamic map holds a non-empty appId
     * under "GDT", that value is returned; otherwise the local gdtAppId is returned.
     */
    public String getGdtAppId() {
        return get(this.gdtAppId, "GDT", APP_ID);
    }

    /**
     * Same lookup under "CSJ". The separate CSJ mediation ID below uses its own source name, so
     * the two can be overridden independently.
     */
    public String getCsjAppId() {
        return get(this.csjAppId, "CSJ", APP_ID);
    }

    /**
     * get() upper-cases "CSJMediation" to "CSJMEDIATION", so the dynamic map must use that exact
     * upper-case key for the override to apply.
     */
    public String getCsjMediationAppId() {
        return get(this.csjMediationAppId, "CSJMediation", APP_ID);
    }

    /**
     * Example: get(mobvistaAppId, "mobvista", APP_ID) searches "MOBVISTA". If that entry's appId
     * is non-empty it is returned and logged; if the entry is missing, null or has a blank appId,
     * the local mobvistaAppId is returned.
     */
    public String getMobvistaAppId() {
        return get(this.mobvistaAppId, "mobvista", APP_ID);
    }

    /**
     * Reads the appKey slot of the same "MOBVISTA" entry that supplies the app ID, so the two
     * values can come from different sources: one dynamic and one local.
     */
    public String getMobvistaAppKey() {
        return get(this.mobvistaAppKey, "mobvista", APP_KEY);
    }

    /**
     * Looked up under "BINGOMOBI" in the APP_ID slot.
     */
    public String getBingomobiAppId() {
        return get(this.bingomobiAppId, "bingomobi", APP_ID);
    }

    /**
     * Looked up under "IQIYI"; upper-casing leaves this name unchanged.
     */
    public String getIqiyiAppId() {
        return get(this.iqiyiAppId, "IQIYI", APP_ID);
    }

    /**
     * Looked up in the APP_ID slot under "KUAISHOU".
     */
    public String getKuaiShouAppId() {
        return get(this.kuaiShouAppId, "KuaiShou", APP_ID);
    }

    /**
     * Reads the APP_KEY slot of the "KUAISHOU" entry; the web key below is not looked up
     * dynamically.
     */
    public String getkuaiShouAppKey() {
        return get(this.kuaiShouAppKey, "KuaiShou", APP_KEY);
    }

    /**
     * Returns the local field directly, with no dynamic override and no log line.
     */
    public String getkuaiShouAppWebKey() {
        return this.kuaiShouAppWebKey;
    }

    /**
     * Looked up in the APP_ID slot under "SIGMOB".
     */
    public String getSigmobAppId() {
        return get(this.sigmobAppId, "Sigmob", APP_ID);
    }

    /**
     * Reads the APP_KEY slot of the "SIGMOB" entry.
     */
    public String getSigmobAppKey() {
        return get(this.sigmobAppKey, "Sigmob", APP_KEY);
    }

    /**
     * Looked up in the APP_ID slot under "BAIDU".
     */
    public String getBaiduAppId() {
        return get(this.baiduAppId, "baidu", APP_ID);
    }

    /**
     * Reads the APP_KEY slot of the "BAIDU" entry.
     */
    public String getBaiduAppKey() {
        return get(this.baiduAppKey, "baidu", APP_KEY);
    }

    /**
     * Ignores this instance's fields and returns whatever the static LGSdk.getPrdid() gives. It
     * does not go through get(), and mustangAppKey is not used here.
     */
    public String getMustangAppId() {
        return LGSdk.getPrdid();
    }

    /**
     * Reads the APP_ID slot of the "UMENG" entry, falling back to umAppKey.
     */
    public String getUmAppKey() {
        return get(this.umAppKey, "Umeng", APP_ID);
    }

    /**
     * Reads the APP_KEY slot of the "UMENG" entry rather than APP_SECRET, falling back to
     * umAppSecret.
     */
    public String getUmAppSecret() {
        return get(this.umAppSecret, "Umeng", APP_KEY);
    }

    /**
     * Looked up in the APP_ID slot under "OPPO".
     */
    public String getOppoAppId() {
        return get(this.oppoAppId, "OPPO", APP_ID);
    }

    /**
     * Looked up in the APP_ID slot under "VIVO".
     */
    public String getVivoAppId() {
        return get(this.vivoAppId, "VIVO", APP_ID);
    }

    /**
     * Looked up in the APP_ID slot under "BEIZI".
     */
    public String getBeiZiAppId() {
        return get(this.beiZiAppId, "BeiZi", APP_ID);
    }

    /**
     * Looked up in the APP_ID slot under "TANX".
     */
    public String getTanxAppId() {
        return get(this.tanxAppId, "tanx", APP_ID);
    }

    /**
     * Reads the APP_KEY slot of the "TANX" entry.
     */
    public String getTanxAppKey() {
        return get(this.tanxAppKey, "tanx", APP_KEY);
    }

    /**
     * Looked up in the APP_ID slot under "ZHONGJIAN".
     */
    public String getZhongJianAppId() {
        return get(this.zhongJianAppId, "ZhongJian", APP_ID);
    }

    /**
     * Looked up in the APP_ID slot under "METEOR".
     */
    public String getMeteorAppId() {
        return get(this.meteorAppId, "meteor", APP_ID);
    }

    /**
     * Looked up in the APP_ID slot under "FEISUO".
     */
    public String getFeiSuoAppId() {
        return get(this.feiSuoAppId, "FeiSuo", APP_ID);
    }

    /**
     * Reads the APP_SECRET slot of the "FEISUO" entry, so get() logs *** instead of the token.
     */
    public String getFeiSuoAppToken() {
        return get(this.feiSuoAppToken, "FeiSuo", APP_SECRET);
    }

    /**
     * Looked up in the APP_ID slot under "HUICHUAN".
     */
    public String getHuiChuanAppId() {
        return get(this.huiChuanAppId, "HuiChuan", APP_ID);
    }

    /**
     * Looked up in the APP_ID slot under "MEDIATOM".
     */
    public String getMediatomAppId() {
        return get(this.mediatomAppId, "Mediatom", APP_ID);
    }

    /**
     * Looked up in the APP_ID slot under "JUTUI".
     */
    public String getJuTuiAppId() {
        return get(this.juTuiAppId, "JuTui", APP_ID);
    }

    /**
     * Reads the APP_SECRET slot of the "JUTUI" entry and is masked in the log.
     */
    public String getJuTuiAppToken() {
        return get(this.juTuiAppToken, "JuTui", APP_SECRET);
    }

    /**
     * Looks up any source by name when it has no dedicated field. The local fallback is the empty
     * string, so the result is "" unless the dynamic map holds a non-empty appId under the
     * upper-cased adSourceType. adSourceType must not be null, because get() upper-cases it.
     */
    public String getCustomAppId(String adSourceType) {
        return get("", adSourceType, APP_ID);
    }

    /**
     * Same as getCustomAppId() but reads the appKey slot, returning "" when no non-empty dynamic
     * key exists.
     */
    public String getCustomAppKey(String adSourceType) {
        return get("", adSourceType, APP_KEY);
    }

    /**
     * Reads the appSecret slot; the value is masked as *** in the log, and "" is returned when
     * nothing was delivered.
     */
    public String getCustomAppSecret(String adSourceType) {
        return get("", adSourceType, APP_SECRET);
    }

    // 优先使用下发的动态配置，否则使用本地配置
    private String get(String defaultValue, String adSource, int type) {
        // A type of -1 returns the local value before the map is read, without logging. None of
        // the getters above pass -1.
        if (type == -1) {
            return defaultValue;
        }
        // The map is fetched again on every call and not stored here, so values delivered after
        // initialisation take effect on the next getter call.
        Map<String, AdSourceIDConfig> dynamicIdMap = DynamicIdCache.getInstance().getDynamicIdMap();
        // Upper-casing applies only to the name being looked up: "mobvista" and "Mobvista" both
        // search "MOBVISTA", so an entry stored under a lower-case key is never found.
        String adSourceKey = adSource.toUpperCase();
        // containsKey() lets a key mapped to null through; the null check below catches it and
        // sends control to the local fallback.
        if (dynamicIdMap.containsKey(adSourceKey)) {
            AdSourceIDConfig adSourceIDConfig = dynamicIdMap.get(adSourceKey);

            if (adSourceIDConfig != null) {
                String key = null;
                // An unrecognised type matches no case and leaves key null, which
                // TextUtils.isEmpty treats as empty, so the local value is returned.
                switch (type) {
                    case APP_ID:
                        key = adSourceIDConfig.appId;
                        break;
                    case APP_KEY:
                        key = adSourceIDConfig.appKey;
                        break;
                    case APP_SECRET:
                        key = adSourceIDConfig.appSecret;
                        break;
                }
                // Both null and "" count as empty, so a dynamic entry with a blank slot does not
                // override a configured local value. For example, an empty appId delivered for
                // "GDT" still yields the local gdtAppId.
                if (!TextUtils.isEmpty(key)) {
                    // 密钥不输出到日志
                    LogUtils.logd("lgsdk_AD_SOURCE", "初始化广告源使用配置下发，" + adSource + "，" + (type == APP_SECRET ? "***" : key));
                    return key;
                }
            }
        }
        // Reached when the source is absent, its entry is null, or the selected slot is empty. The
        // local value is returned even if it is itself null or empty; there is no further
        // fallback.
        LogUtils.logd("lgsdk_AD_SOURCE", "初始化广告源使用本地配置，" + adSource + "，" + (type == APP_SECRET ? "***" : defaultValue));
        return defaultValue;
    }

    /**
     * Returns the map itself. When the builder never set it, this is a fresh empty HashMap created
     * for this instance.
     */
    public Map<String, List<String>> getMAppKeys() {
        return mAppKeys;
    }

    /**
     * Exact-case lookup, unlike get(): "csj" and "CSJ" are different keys here. Returns null when
     * the source has no entry. If the builder was explicitly given a null map, this call throws
     * NullPointerException.
     */
    public List<String> getKeysByAdSource(String adSource) {
        return mAppKeys.get(adSource);
    }

    /**
     * Null and "" both count as empty and return the placeholder literal, so callers never receive
     * null from this getter.
     */
    public String getShuMengAppKey() {
        return TextUtils.isEmpty(shuMengAppKey) ? "YOUR_SHUMENG_APP_KEY" : this.shuMengAppKey;
    }

    /**
     * Replaces the listener after build; it becomes what getShumengInitListener() returns.
     */
    public void setShumengInitListener(IShumengInitListener shumengInitListener) {
        this.shumengInitListener = shumengInitListener;
    }

    /**
     * Clamps and writes the result back into the field, so reading normalises the stored value: 10
     * becomes 30, 200 becomes 120, 45 stays 45, and 0 or any negative value becomes 0. Positive
     * results are therefore always between 30 and 120, while 0 remains a separate setting.
     */
    public int getBannerIntervalTime() {
        if (bannerIntervalTime > 0) {
            if(bannerIntervalTime<30){
                bannerIntervalTime=30;
            }else if (bannerIntervalTime > 120) {
                bannerIntervalTime = 120;
            }
        } else {
            // Negative inputs are folded to 0 here, so -5 and 0 give the same result.
            bannerIntervalTime = 0;
        }
        return bannerIntervalTime;
    }

    public ICustomAction getCustomAction() {
        return customAction;
    }

    /**
     * build() calls this only when netMode() was never called on the builder. An explicit call,
     * even with 0, skips it.
     */
    private static int $default$netMode() {
        return 1;
    }

    /**
     * Differs from Java's default false, which is why the builder needs a set-flag to tell "not
     * set" from an explicit false.
     */
    private static boolean $default$needInitOaid() {
        return true;
    }

    /**
     * Returned only when the builder's yingyongbaoChannel() was never called; the string is used
     * as-is.
     */
    private static String $default$yingyongbaoChannel() {
        return "65";
    }

    /**
     * Returned only when the builder's xiaomiChannel() was never called.
     */
    private static String $default$xiaomiChannel() {
        return "68";
    }

    private static boolean $default$forceNatureUser() {
        return false;
    }

    private static boolean $default$useTTCustomImei() {
        return false;
    }

    private static boolean $default$canWriteLogFile() {
        return false;
    }

    /**
     * build() uses -1 when maxAdCacheMinute was never set. It differs from the int default of 0,
     * so the set-flag matters for this field.
     */
    private static int $default$maxAdCacheMinute() {
        return -1;
    }

    private static boolean $default$supportGroupPackages() {
        return false;
    }

    private static boolean $default$enableProductId() {
        return false;
    }

    private static boolean $default$enableMTrack() {
        return false;
    }

    private static boolean $default$enableAidRiskManagement() {
        return false;
    }

    /**
     * Matches the int default of 0, so hostType is 0 whether or not the builder set the flag.
     */
    private static int $default$hostType() {
        return 0;
    }

    private static boolean $default$privacySupportExit() {
        return false;
    }

    private static boolean $default$privacyPureMode() {
        return false;
    }

    /**
     * Because the default is null, leaving logConfig unset and passing null explicitly build the
     * same result.
     */
    private static LogConfigE[] $default$logConfig() {
        return null;
    }

    /**
     * build() uses 1 when logLevel was never set; an explicit 0 is kept.
     */
    private static int $default$logLevel() {
        return 1;
    }

    private static int $default$privacyMode() {
        return 0;
    }

    private static int $default$privacyDialogStyle() {
        return 0;
    }

    /**
     * The only boolean here that defaults to true besides needInitOaid; false must be passed
     * explicitly to the builder.
     */
    private static boolean $default$existsLoginModule() {
        return true;
    }

    /**
     * Returns a new list on every call, so separate builds never share a default adapter list.
     */
    private static List<ICustomAdapter> $default$customAdapters() {
        return new ArrayList<>();
    }

    /**
     * 0 passes through getBannerIntervalTime() unchanged, because only positive values are raised
     * into the 30 to 120 range.
     */
    private static int $default$bannerIntervalTime() {
        return 0;
    }

    private static boolean $default$natureChannelOnlyCSJ() {
        return false;
    }
    /**
     * Creates a new helper on every call, so each built instance gets its own.
     */
    private static InterceptStatisticsConfigHelper $default$interceptStatisticsConfigs() {
        return new InterceptStatisticsConfigHelper();
    }

    /**
     * Creates a new HashMap on every call, which keeps getKeysByAdSource() from failing on a
     * never-set map.
     */
    private static Map<String, List<String>> $default$mAppKeys() {
        return new HashMap<>();
    }

    /**
     * Collects values through chained setters and creates LGSdkParams in build(). Fields that have
     * a default are stored as a $value holding the last argument plus a $set flag recording that
     * the setter ran; the rest are plain fields passed straight through. A later call to the same
     * setter overwrites an earlier one. build() does not reset the builder, so each call returns a
     * new instance that shares any reference-typed values.
     */
    public static class LGSdkParamsBuilder {
        /**
         * Separates "never called" from "called with 0", which the int value alone cannot do.
         */
        private boolean netMode$set;
        private int netMode$value;
        /**
         * Plain field with no flag: build() passes false when isDebug() was never called.
         */
        private boolean isDebug;
        private boolean enableHttpsCapture;
        private String xiaomiAppId;
        private String gdtAppId;
        private String csjAppId;
        private String csjMediationAppId;
        private String baiduAppId;
        private String baiduAppKey;
        private String prdid;
        private String policyPageUrl;
        private String agreementPageUrl;
        private String channel;
        private String activityChannel;
        private String appName;
        private String appPackageName;
        private String appVersion;
        private int appVersionCode;
        private int appPversionCode;
        private String wxAppId;
        private String wxSecret;
        private LGSdk.IGotoLoginHandler gotoLoginHandler;
        private IGetRequestHeaderHandler requestHeaderHandler;
        private String mobvistaAppId;
        private String mobvistaAppKey;
        private String bingomobiAppId;
        private String kuaiShouAppId;
        private String kuaiShouAppKey;
        private String kuaiShouAppWebKey;
        private String sigmobAppId;
        private String sigmobAppKey;
        private String iqiyiAppId;
        private String umAppKey;
        private String umAppSecret;
        private String oceanAppId;
        /**
         * Needed because the default true differs from the boolean default false; without the
         * flag, an explicit false could not be told apart from no value.
         */
        private boolean needInitOaid$set;
        private boolean needInitOaid$value;
        /**
         * An explicit null sets this flag, so build() keeps null instead of the "65" default.
         */
        private boolean yingyongbaoChannel$set;
        private String yingyongbaoChannel$value;
        private boolean xiaomiChannel$set;
        private String xiaomiChannel$value;
        private List<String> privacyDelayCallbackChannels;
        private boolean needRequestIMEI;
        private boolean enableInnerTrack;
        private String mustangAppKey;
        private String mustangSecurityKey;
        private String oppoAppId;
        private String vivoAppId;
        private String SplashSlogan;
        private String beiZiAppId;
        private String zhongJianAppId;
        private String meteorAppId;
        private String feiSuoAppId;
        private String feiSuoAppToken;
        private String huiChuanAppId;
        private String mediatomAppId;
        private String juTuiAppId;
        private String juTuiAppToken;
        private boolean enableLocationAttribution;
        /**
         * The default for forceNatureUser is false, the same as an untouched boolean, so this flag
         * does not change the built value.
         */
        private boolean forceNatureUser$set;
        private boolean forceNatureUser$value;
        private boolean useTTCustomImei$set;
        private boolean useTTCustomImei$value;
        private String shuMengAppKey;
        private String csjGameAppId;
        private String csjGameMinimumAdId;
        private String tanxAppId;
        private String tanxAppKey;
        private boolean useLocalAndroid;
        /**
         * The default for canWriteLogFile is false, so the flag does not change the outcome here
         * either.
         */
        private boolean canWriteLogFile$set;
        private boolean canWriteLogFile$value;
        /**
         * The default of -1 differs from 0, so this flag decides whether an untouched builder
         * yields -1 or 0.
         */
        private boolean maxAdCacheMinute$set;
        private int maxAdCacheMinute$value;
        private boolean supportGroupPackages$set;
        private boolean supportGroupPackages$value;
        private boolean enableProductId$set;
        private boolean enableProductId$value;
        private String listenUsageTimeActivityFullName;
        private boolean enableAidRiskManagement$set;
        private boolean enableAidRiskManagement$value;
        private String gromoreLocalConfigs;
        private boolean hostType$set;
        private int hostType$value;
        private Class<? extends IThirdPartyStatistics> thirdPartyStatisticsClass;
        private Class<? extends IBeforeLogoutHint> beforeLogoutHint;
        private IShumengInitListener shumengInitListener;
        private IPrivacyPolicyListener privacyPolicyListener;
        private Class<? extends Activity> mainActivityClass;
        private CustomAttributionController customAttributionController;
        /**
         * Builder-side name for the healthCompanyName field; the value is passed to that
         * constructor slot.
         */
        private String companyName;
        private String privacyCategory;
        private boolean privacySupportExit$set;
        private boolean privacySupportExit$value;
        private boolean enablePerformanceMode;
        /**
         * Set even for an explicit null; the result is null either way, because the default is
         * also null.
         */
        private boolean logConfig$set;
        private LogConfigE[] logConfig$value;
        private boolean logLevel$set;
        private int logLevel$value;
        private boolean enableAdClickStatisticsInstall;
        private boolean privacyMode$set;
        private int privacyMode$value;
        private List<String> privacyActivityChannel;
        private boolean privacyDialogStyle$set;
        private int privacyDialogStyle$value;
        private IExtraRewardParamCreator extraRewardParamCreator;
        /**
         * Needed because the default is true: only a recorded explicit false turns the login
         * module flag off.
         */
        private boolean existsLoginModule$set;
        private boolean existsLoginModule$value;
        /**
         * Lets an explicit null survive build() instead of being replaced by a new empty list.
         */
        private boolean customAdapters$set;
        private List<ICustomAdapter> customAdapters$value;
        private boolean enableMTrack$set;
        private boolean enableMTrack$value;
        private boolean privacyPureMode$set;
        private boolean privacyPureMode$value;
        private CustomHeartbeatController customHeartbeatController;
        private boolean bannerIntervalTime$set;
        private int bannerIntervalTime$value;
        private String[] maskKeywords;
        private String huaweiIapPublicKey;
        private ICustomAction customAction;
        private boolean natureChannelOnlyCSJ$set;
        private boolean natureChannelOnlyCSJ$value;
        private LGSdkPrivacyConfig privacyConfig;
        private boolean interceptStatisticsConfigs$set;
        private InterceptStatisticsConfigHelper interceptStatisticsConfigs$value;
        private String gdtAttributeSecretId;
        private String gdtAttributeSecretKey;
        /**
         * When false, build() supplies a new empty HashMap; when true, the given map, including
         * null, is used as-is.
         */
        private boolean mAppKeys$set;
        private Map<String, List<String>> mAppKeys$value;

        /**
         * Package-private: code outside the package obtains a builder through
         * LGSdkParams.builder() or toBuilder().
         */
        LGSdkParamsBuilder() {}

        /**
         * Stores the value and marks it set, so build() will not use the default of 1.
         */
        public LGSdkParamsBuilder netMode(int netMode) {
            this.netMode$value = netMode;
            this.netMode$set = true;
            return this;
        }

        public LGSdkParamsBuilder isDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public LGSdkParamsBuilder enableHttpsCapture(boolean enableHttpsCapture) {
            this.enableHttpsCapture = enableHttpsCapture;
            return this;
        }

        public LGSdkParamsBuilder xiaomiAppId(String xiaomiAppId) {
            this.xiaomiAppId = xiaomiAppId;
            return this;
        }

        public LGSdkParamsBuilder gdtAppId(String gdtAppId) {
            this.gdtAppId = gdtAppId;
            return this;
        }

        public LGSdkParamsBuilder csjAppId(String csjAppId) {
            this.csjAppId = csjAppId;
            return this;
        }

        public LGSdkParamsBuilder csjMediationAppId(String csjMediationAppId) {
            this.csjMediationAppId = csjMediationAppId;
            return this;
        }

        public LGSdkParamsBuilder baiduAppId(String baiduAppId) {
            this.baiduAppId = baiduAppId;
            return this;
        }

        public LGSdkParamsBuilder baiduAppKey(String baiduAppKey) {
            this.baiduAppKey = baiduAppKey;
            return this;
        }

        public LGSdkParamsBuilder prdid(String prdid) {
            this.prdid = prdid;
            return this;
        }

        public LGSdkParamsBuilder policyPageUrl(String policyPageUrl) {
            this.policyPageUrl = policyPageUrl;
            return this;
        }

        public LGSdkParamsBuilder agreementPageUrl(String agreementPageUrl) {
            this.agreementPageUrl = agreementPageUrl;
            return this;
        }

        public LGSdkParamsBuilder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public LGSdkParamsBuilder activityChannel(String activityChannel) {
            this.activityChannel = activityChannel;
            return this;
        }

        public LGSdkParamsBuilder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public LGSdkParamsBuilder appPackageName(String appPackageName) {
            this.appPackageName = appPackageName;
            return this;
        }

        public LGSdkParamsBuilder appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public LGSdkParamsBuilder appVersionCode(int appVersionCode) {
            this.appVersionCode = appVersionCode;
            return this;
        }

        public LGSdkParamsBuilder appPversionCode(int appPversionCode) {
            this.appPversionCode = appPversionCode;
            return this;
        }

        public LGSdkParamsBuilder wxAppId(String wxAppId) {
            this.wxAppId = wxAppId;
            return this;
        }

        public LGSdkParamsBuilder wxSecret(String wxSecret) {
            this.wxSecret = wxSecret;
            return this;
        }

        public LGSdkParamsBuilder gotoLoginHandler(LGSdk.IGotoLoginHandler gotoLoginHandler) {
            this.gotoLoginHandler = gotoLoginHandler;
            return this;
        }

        public LGSdkParamsBuilder requestHeaderHandler(IGetRequestHeaderHandler requestHeaderHandler) {
            this.requestHeaderHandler = requestHeaderHandler;
            return this;
        }

        public LGSdkParamsBuilder mobvistaAppId(String mobvistaAppId) {
            this.mobvistaAppId = mobvistaAppId;
            return this;
        }

        public LGSdkParamsBuilder mobvistaAppKey(String mobvistaAppKey) {
            this.mobvistaAppKey = mobvistaAppKey;
            return this;
        }

        public LGSdkParamsBuilder bingomobiAppId(String bingomobiAppId) {
            this.bingomobiAppId = bingomobiAppId;
            return this;
        }

        public LGSdkParamsBuilder kuaiShouAppId(String kuaiShouAppId) {
            this.kuaiShouAppId = kuaiShouAppId;
            return this;
        }

        public LGSdkParamsBuilder kuaiShouAppKey(String kuaiShouAppKey) {
            this.kuaiShouAppKey = kuaiShouAppKey;
            return this;
        }

        public LGSdkParamsBuilder kuaiShouAppWebKey(String kuaiShouAppWebKey) {
            this.kuaiShouAppWebKey = kuaiShouAppWebKey;
            return this;
        }

        public LGSdkParamsBuilder sigmobAppId(String sigmobAppId) {
            this.sigmobAppId = sigmobAppId;
            return this;
        }

        public LGSdkParamsBuilder sigmobAppKey(String sigmobAppKey) {
            this.sigmobAppKey = sigmobAppKey;
            return this;
        }

        public LGSdkParamsBuilder iqiyiAppId(String iqiyiAppId) {
            this.iqiyiAppId = iqiyiAppId;
            return this;
        }

        public LGSdkParamsBuilder umAppKey(String umAppKey) {
            this.umAppKey = umAppKey;
            return this;
        }

        public LGSdkParamsBuilder umAppSecret(String umAppSecret) {
            this.umAppSecret = umAppSecret;
            return this;
        }

        public LGSdkParamsBuilder oceanAppId(String oceanAppId) {
            this.oceanAppId = oceanAppId;
            return this;
        }

        /**
         * Calling with false records false and stops build() from using the default true.
         */
        public LGSdkParamsBuilder needInitOaid(boolean needInitOaid) {
            this.needInitOaid$value = needInitOaid;
            needInitOaid$set = true;
            return this;
        }

        /**
         * Any call, including one with null, marks the field set and suppresses the "65" default.
         */
        public LGSdkParamsBuilder yingyongbaoChannel(String yingyongbaoChannel) {
            this.yingyongbaoChannel$value = yingyongbaoChannel;
            yingyongbaoChannel$set = true;
            return this;
        }

        /**
         * Any call, including one with null, suppresses the "68" default.
         */
        public LGSdkParamsBuilder xiaomiChannel(String xiaomiChannel) {
            this.xiaomiChannel$value = xiaomiChannel;
            xiaomiChannel$set = true;
            return this;
        }

        /**
         * Stores the caller's list itself; later changes the caller makes to it show up in the
         * built instance.
         */
        public LGSdkParamsBuilder privacyDelayCallbackChannels(List<String> privacyDelayCallbackChannels) {
            this.privacyDelayCallbackChannels = privacyDelayCallbackChannels;
            return this;
        }

        public LGSdkParamsBuilder needRequestIMEI(boolean needRequestIMEI) {
            this.needRequestIMEI = needRequestIMEI;
            return this;
        }

        public LGSdkParamsBuilder enableInnerTrack(boolean enableInnerTrack) {
            this.enableInnerTrack = enableInnerTrack;
            return this;
        }

        public LGSdkParamsBuilder mustangAppKey(String mustangAppKey) {
            this.mustangAppKey = mustangAppKey;
            return this;
        }

        public LGSdkParamsBuilder mustangSecurityKey(String mustangSecurityKey) {
            this.mustangSecurityKey = mustangSecurityKey;
            return this;
        }

        public LGSdkParamsBuilder oppoAppId(String oppoAppId) {
            this.oppoAppId = oppoAppId;
            return this;
        }

        public LGSdkParamsBuilder vivoAppId(String vivoAppId) {
            this.vivoAppId = vivoAppId;
            return this;
        }

        public LGSdkParamsBuilder SplashSlogan(String SplashSlogan) {
            this.SplashSlogan = SplashSlogan;
            return this;
        }

        public LGSdkParamsBuilder beiZiAppId(String beiZiAppId) {
            this.beiZiAppId = beiZiAppId;
            return this;
        }

        public LGSdkParamsBuilder zhongJianAppId(String zhongJianAppId) {
            this.zhongJianAppId = zhongJianAppId;
            return this;
        }

        public LGSdkParamsBuilder meteorAppId(String meteorAppId) {
            this.meteorAppId = meteorAppId;
            return this;
        }

        public LGSdkParamsBuilder feiSuoAppId(String feiSuoAppId) {
            this.feiSuoAppId = feiSuoAppId;
            return this;
        }

        public LGSdkParamsBuilder feiSuoAppToken(String feiSuoAppToken) {
            this.feiSuoAppToken = feiSuoAppToken;
            return this;
        }

        public LGSdkParamsBuilder huiChuanAppId(String huiChuanAppId) {
            this.huiChuanAppId = huiChuanAppId;
            return this;
        }

        public LGSdkParamsBuilder mediatomAppId(String mediatomAppId) {
            this.mediatomAppId = mediatomAppId;
            return this;
        }

        public LGSdkParamsBuilder juTuiAppId(String juTuiAppId) {
            this.juTuiAppId = juTuiAppId;
            return this;
        }

        public LGSdkParamsBuilder juTuiAppToken(String juTuiAppToken) {
            this.juTuiAppToken = juTuiAppToken;
            return this;
        }

        public LGSdkParamsBuilder enableLocationAttribution(boolean enableLocationAttribution) {
            this.enableLocationAttribution = enableLocationAttribution;
            return this;
        }

        public LGSdkParamsBuilder forceNatureUser(boolean forceNatureUser) {
            this.forceNatureUser$value = forceNatureUser;
            forceNatureUser$set = true;
            return this;
        }

        /**
         * Still sets the flag and value, so the deprecated option reaches the built instance.
         */
        @Deprecated
        public LGSdkParamsBuilder useTTCustomImei(boolean useTTCustomImei) {
            this.useTTCustomImei$value = useTTCustomImei;
            useTTCustomImei$set = true;
            return this;
        }

        public LGSdkParamsBuilder shuMengAppKey(String shuMengAppKey) {
            this.shuMengAppKey = shuMengAppKey;
            return this;
        }

        public LGSdkParamsBuilder csjGameAppId(String csjGameAppId) {
            this.csjGameAppId = csjGameAppId;
            return this;
        }

        public LGSdkParamsBuilder csjGameMinimumAdId(String csjGameMinimumAdId) {
            this.csjGameMinimumAdId = csjGameMinimumAdId;
            return this;
        }

        public LGSdkParamsBuilder tanxAppId(String tanxAppId) {
            this.tanxAppId = tanxAppId;
            return this;
        }

        public LGSdkParamsBuilder tanxAppKey(String tanxAppKey) {
            this.tanxAppKey = tanxAppKey;
            return this;
        }

        public LGSdkParamsBuilder useLocalAndroid(boolean useLocalAndroid) {
            this.useLocalAndroid = useLocalAndroid;
            return this;
        }

        public LGSdkParamsBuilder canWriteLogFile(boolean canWriteLogFile) {
            this.canWriteLogFile$value = canWriteLogFile;
            canWriteLogFile$set = true;
            return this;
        }

        /**
         * No range check: a negative or very large value is stored exactly as given and returned
         * unchanged by getMaxAdCacheMinute().
         */
        public LGSdkParamsBuilder maxAdCacheMinute(int maxAdCacheMinute) {
            this.maxAdCacheMinute$value = maxAdCacheMinute;
            maxAdCacheMinute$set = true;
            return this;
        }

        public LGSdkParamsBuilder supportGroupPackages(boolean supportGroupPackages) {
            this.supportGroupPackages$value = supportGroupPackages;
            supportGroupPackages$set = true;
            return this;
        }

        public LGSdkParamsBuilder enableProductId(boolean enableProductId) {
            this.enableProductId$value = enableProductId;
            enableProductId$set = true;
            return this;
        }

        public LGSdkParamsBuilder listenUsageTimeActivityFullName(String listenUsageTimeActivityFullName) {
            this.listenUsageTimeActivityFullName = listenUsageTimeActivityFullName;
            return this;
        }

        public LGSdkParamsBuilder enableAidRiskManagement(boolean enableAidRiskManagement) {
            this.enableAidRiskManagement$value = enableAidRiskManagement;
            enableAidRiskManagement$set = true;
            return this;
        }

        public LGSdkParamsBuilder gromoreLocalConfigs(String gromoreLocalConfigs) {
            this.gromoreLocalConfigs = gromoreLocalConfigs;
            return this;
        }

        /**
         * Marks hostType as set, although the default and the int default are both 0.
         */
        public LGSdkParamsBuilder hostType(int hostType) {
            this.hostType$value = hostType;
            hostType$set = true;
            return this;
        }

        public LGSdkParamsBuilder thirdPartyStatisticsClass(Class<? extends IThirdPartyStatistics> thirdPartyStatisticsClass) {
            this.thirdPartyStatisticsClass = thirdPartyStatisticsClass;
            return this;
        }

        public LGSdkParamsBuilder beforeLogoutHint(Class<? extends IBeforeLogoutHint> beforeLogoutHint) {
            this.beforeLogoutHint = beforeLogoutHint;
            return this;
        }

        public LGSdkParamsBuilder shumengInitListener(IShumengInitListener shumengInitListener) {
            this.shumengInitListener = shumengInitListener;
            return this;
        }

        public LGSdkParamsBuilder privacyPolicyListener(IPrivacyPolicyListener privacyPolicyListener) {
            this.privacyPolicyListener = privacyPolicyListener;
            return this;
        }

        public LGSdkParamsBuilder mainActivityClass(Class<? extends Activity> mainActivityClass) {
            this.mainActivityClass = mainActivityClass;
            return this;
        }

        public LGSdkParamsBuilder customAttributionController(CustomAttributionController customAttributionController) {
            this.customAttributionController = customAttributionController;
            return this;
        }

        /**
         * Feeds the healthCompanyName field of LGSdkParams; toBuilder() calls this with that
         * field's current value.
         */
        public LGSdkParamsBuilder companyName(String companyName) {
            this.companyName = companyName;
            return this;
        }

        /**
         * Feeds healthPrivacyCategory, which is read back through getPrivacyCategory().
         */
        public LGSdkParamsBuilder privacyCategory(String privacyCategory) {
            this.privacyCategory = privacyCategory;
            return this;
        }

        /**
         * Feeds healthPrivacyDialogSupportExit; when never called, build() uses false.
         */
        public LGSdkParamsBuilder privacySupportExit(boolean privacySupportExit) {
            this.privacySupportExit$value = privacySupportExit;
            privacySupportExit$set = true;
            return this;
        }

        public LGSdkParamsBuilder enablePerformanceMode(boolean enablePerformanceMode) {
            this.enablePerformanceMode = enablePerformanceMode;
            return this;
        }

        /**
         * Passing null still sets the flag; the built value is null either way.
         */
        public LGSdkParamsBuilder logConfig(LogConfigE[] logConfig) {
            this.logConfig$value = logConfig;
            logConfig$set = true;
            return this;
        }

        /**
         * Marks logLevel as set, so even 0 replaces the default of 1.
         */
        public LGSdkParamsBuilder logLevel(int logLevel) {
            this.logLevel$value = logLevel;
            logLevel$set = true;
            return this;
        }

        public LGSdkParamsBuilder enableAdClickStatisticsInstall(boolean enableAdClickStatisticsInstall) {
            this.enableAdClickStatisticsInstall = enableAdClickStatisticsInstall;
            return this;
        }

        public LGSdkParamsBuilder privacyMode(int privacyMode) {
            this.privacyMode$value = privacyMode;
            privacyMode$set = true;
            return this;
        }

        public LGSdkParamsBuilder privacyActivityChannel(List<String> privacyActivityChannel) {
            this.privacyActivityChannel = privacyActivityChannel;
            return this;
        }

        public LGSdkParamsBuilder privacyDialogStyle(int privacyDialogStyle) {
            this.privacyDialogStyle$value = privacyDialogStyle;
            privacyDialogStyle$set = true;
            return this;
        }

        public LGSdkParamsBuilder extraRewardParamCreator(IExtraRewardParamCreator extraRewardParamCreator) {
            this.extraRewardParamCreator = extraRewardParamCreator;
            return this;
        }

        public LGSdkParamsBuilder existsLoginModule(boolean existsLoginModule) {
            this.existsLoginModule$value = existsLoginModule;
            existsLoginModule$set = true;
            return this;
        }

        /**
         * Passing null sets the flag, so build() keeps null instead of creating an empty list. A
         * non-null list is stored by reference, not copied.
         */
        public LGSdkParamsBuilder customAdapters(List<ICustomAdapter> customAdapters) {
            this.customAdapters$value = customAdapters;
            customAdapters$set = true;
            return this;
        }

        public LGSdkParamsBuilder enableMTrack(boolean enableMTrack) {
            this.enableMTrack$value = enableMTrack;
            enableMTrack$set = true;
            return this;
        }

        public LGSdkParamsBuilder privacyPureMode(boolean privacyPureMode) {
            this.privacyPureMode$value = privacyPureMode;
            privacyPureMode$set = true;
            return this;
        }

        public LGSdkParamsBuilder customHeartbeatController(CustomHeartbeatController customHeartbeatController) {
            this.customHeartbeatController = customHeartbeatController;
            return this;
        }

        /**
         * Not clamped here: 500 is stored as 500 and becomes 120 the first time
         * getBannerIntervalTime() reads it.
         */
        public LGSdkParamsBuilder bannerIntervalTime(int bannerIntervalTime) {
            this.bannerIntervalTime$value = bannerIntervalTime;
            bannerIntervalTime$set = true;
            return this;
        }
        /**
         * Stores the array reference; toString() prints its elements with Arrays.deepToString.
         */
        public LGSdkParamsBuilder maskKeywords(String[] maskKeywords) {
            this.maskKeywords = maskKeywords;
            return this;
        }

        public LGSdkParamsBuilder huaweiIapPublicKey(String huaweiIapPublicKey) {
            this.huaweiIapPublicKey = huaweiIapPublicKey;
            return this;
        }

        public LGSdkParamsBuilder customAction(ICustomAction customAction) {
            this.customAction = customAction;
            return this;
        }

        public LGSdkParamsBuilder natureChannelOnlyCSJ(boolean natureChannelOnlyCSJ) {
            this.natureChannelOnlyCSJ$value = natureChannelOnlyCSJ;
            natureChannelOnlyCSJ$set = true;
            return this;
        }

        public LGSdkParamsBuilder privacyConfig(LGSdkPrivacyConfig privacyConfig) {
            this.privacyConfig = privacyConfig;
            return this;
        }

        /**
         * An explicit null sets the flag, so the built instance gets null instead of a new helper.
         */
        public LGSdkParamsBuilder interceptStatisticsConfigs(InterceptStatisticsConfigHelper interceptStatisticsConfigs) {
            this.interceptStatisticsConfigs$value = interceptStatisticsConfigs;
            interceptStatisticsConfigs$set = true;
            return this;
        }

        public LGSdkParamsBuilder gdtAttributeSecretId(String gdtAttributeSecretId) {
            this.gdtAttributeSecretId = gdtAttributeSecretId;
            return this;
        }

        public LGSdkParamsBuilder gdtAttributeSecretKey(String gdtAttributeSecretKey) {
            this.gdtAttributeSecretKey = gdtAttributeSecretKey;
            return this;
        }

        /**
         * Stores the map by reference. An explicit null is kept, in which case getKeysByAdSource()
         * on the built instance throws NullPointerException.
         */
        public LGSdkParams.LGSdkParamsBuilder mAppKeys(Map<String, List<String>> mAppKeys) {
            this.mAppKeys$value = mAppKeys;
            mAppKeys$set = true;
            return this;
        }

        /**
         * First resolves each flagged field, taking the builder value when its flag is set and the
         * $default$ value otherwise. It then passes those resolved locals, plus the builder's raw
         * plain fields, to the constructor. Example: with only needInitOaid(false) and
         * bannerIntervalTime(10) called, needInitOaid is false, bannerIntervalTime is stored as 10
         * and read as 30, yingyongbaoChannel is "65", and mAppKeys is a new empty HashMap.
         */
        public LGSdkParams build() {
            int netMode = this.netMode$value;
            if (!this.netMode$set) {
                netMode = LGSdkParams.$default$netMode();
            }

            boolean needInitOaid = this.needInitOaid$value;
            if (!this.needInitOaid$set) {
                needInitOaid = LGSdkParams.$default$needInitOaid();
            }

            String yingyongbaoChannel = this.yingyongbaoChannel$value;
            if (!this.yingyongbaoChannel$set) {
                yingyongbaoChannel = LGSdkParams.$default$yingyongbaoChannel();
            }

            String xiaomiChannel = this.xiaomiChannel$value;
            if (!this.xiaomiChannel$set) {
                xiaomiChannel = LGSdkParams.$default$xiaomiChannel();
            }

            boolean forceNatureUser = this.forceNatureUser$value;
            if (!this.forceNatureUser$set) {
                forceNatureUser = LGSdkParams.$default$forceNatureUser();
            }

            boolean useTTCustomImei = this.useTTCustomImei$value;
            if (!this.useTTCustomImei$set) {
                useTTCustomImei = LGSdkParams.$default$useTTCustomImei();
            }

            boolean canWriteLogFile = this.canWriteLogFile$value;
            if (!this.canWriteLogFile$set) {
                canWriteLogFile = LGSdkParams.$default$canWriteLogFile();
            }

            int maxAdCacheMinute = this.maxAdCacheMinute$value;
            if (!this.maxAdCacheMinute$set) {
                maxAdCacheMinute = LGSdkParams.$default$maxAdCacheMinute();
            }

            boolean supportGroupPackages = this.supportGroupPackages$value;
            if (!this.supportGroupPackages$set) {
                supportGroupPackages = LGSdkParams.$default$supportGroupPackages();
            }

            boolean enableProductId = this.enableProductId$value;
            if (!this.enableProductId$set) {
                enableProductId = LGSdkParams.$default$enableProductId();
            }

            boolean enableAidRiskManagement = this.enableAidRiskManagement$value;
            if (!this.enableAidRiskManagement$set) {
                enableAidRiskManagement = LGSdkParams.$default$enableAidRiskManagement();
            }

            int hostType = this.hostType$value;
            if (!this.hostType$set) {
                hostType = LGSdkParams.$default$hostType();
            }

            boolean privacySupportExit = this.privacySupportExit$value;
            if (!this.privacySupportExit$set) {
                privacySupportExit = LGSdkParams.$default$privacySupportExit();
            }

            LogConfigE[] logConfig = this.logConfig$value;
            if (!this.logConfig$set) {
                logConfig = LGSdkParams.$default$logConfig();
            }

            int logLevel = this.logLevel$value;
            if (!this.logLevel$set) {
                logLevel = LGSdkParams.$default$logLevel();
            }

            int privacyMode = this.privacyMode$value;
            if (!this.privacyMode$set) {
                privacyMode = LGSdkParams.$default$privacyMode();
            }

            int privacyDialogStyle = this.privacyDialogStyle$value;
            if (!this.privacyDialogStyle$set) {
                privacyDialogStyle = LGSdkParams.$default$privacyDialogStyle();
            }

            boolean existsLoginModule = this.existsLoginModule$value;
            if (!this.existsLoginModule$set) {
                existsLoginModule = LGSdkParams.$default$existsLoginModule();
            }

            // The local holds either the caller's list, possibly null, or a fresh ArrayList; it
            // never holds a list shared with another build.
            List<ICustomAdapter> customAdapters = this.customAdapters$value;
            if (!this.customAdapters$set) {
                customAdapters = LGSdkParams.$default$customAdapters();
            }

            boolean enableMTrack = this.enableMTrack$value;
            if (!this.enableMTrack$set) {
                enableMTrack = LGSdkParams.$default$enableMTrack();
            }

            boolean privacyPureMode = this.privacyPureMode$value;
            if (!this.privacyPureMode$set) {
                privacyPureMode = LGSdkParams.$default$privacyPureMode();
            }

            // The raw value is passed on; clamping happens later in getBannerIntervalTime().
            int bannerIntervalTime = this.bannerIntervalTime$value;
            if (!this.bannerIntervalTime$set) {
                bannerIntervalTime = LGSdkParams.$default$bannerIntervalTime();
            }

            boolean natureChannelOnlyCSJ = this.natureChannelOnlyCSJ$value;
            if (!this.natureChannelOnlyCSJ$set) {
                natureChannelOnlyCSJ = LGSdkParams.$default$natureChannelOnlyCSJ();
            }

            InterceptStatisticsConfigHelper interceptStatisticsConfigs = this.interceptStatisticsConfigs$value;
            if (!this.interceptStatisticsConfigs$set) {
                interceptStatisticsConfigs = LGSdkParams.$default$interceptStatisticsConfigs();
            }

            // Resolved last, but the order of resolution does not matter, since each field is
            // handled independently.
            Map<String, List<String>> mAppKeys = this.mAppKeys$value;
            if (!this.mAppKeys$set) {
                mAppKeys = LGSdkParams.$default$mAppKeys();
            }

            // Argument order must match the constructor exactly. companyName, privacyCategory and
            // privacySupportExit fill the three health* fields. Adding a field means updating the
            // constructor, this call, toBuilder() and toString() together.
            return new LGSdkParams(netMode, this.isDebug, this.enableHttpsCapture, this.xiaomiAppId, this.gdtAppId, this.csjAppId, this.csjMediationAppId, this.baiduAppId, this.baiduAppKey, this.prdid, this.policyPageUrl, this.agreementPageUrl, this.channel, this.activityChannel, this.appName, this.appPackageName, this.appVersion, this.appVersionCode, this.appPversionCode, this.wxAppId, this.wxSecret, this.gotoLoginHandler, this.requestHeaderHandler, this.mobvistaAppId, this.mobvistaAppKey, this.bingomobiAppId, this.kuaiShouAppId, this.kuaiShouAppKey, this.kuaiShouAppWebKey, this.sigmobAppId, this.sigmobAppKey, this.iqiyiAppId, this.umAppKey, this.umAppSecret, this.oceanAppId, needInitOaid, yingyongbaoChannel, xiaomiChannel, this.privacyDelayCallbackChannels, this.needRequestIMEI, this.enableInnerTrack, this.mustangAppKey, this.mustangSecurityKey, this.oppoAppId, this.vivoAppId, this.SplashSlogan, this.beiZiAppId, this.zhongJianAppId, this.meteorAppId, this.feiSuoAppId, this.feiSuoAppToken, this.huiChuanAppId, this.mediatomAppId, this.juTuiAppId, this.juTuiAppToken, this.enableLocationAttribution, forceNatureUser, useTTCustomImei, this.shuMengAppKey, this.csjGameAppId, this.csjGameMinimumAdId, this.tanxAppId, this.tanxAppKey, this.useLocalAndroid, canWriteLogFile, maxAdCacheMinute, supportGroupPackages, enableProductId, this.listenUsageTimeActivityFullName, enableAidRiskManagement, this.gromoreLocalConfigs, hostType, this.thirdPartyStatisticsClass, this.beforeLogoutHint, this.shumengInitListener, this.privacyPolicyListener, this.mainActivityClass, this.customAttributionController, this.companyName, this.privacyCategory, privacySupportExit, this.enablePerformanceMode, logConfig, logLevel, this.enableAdClickStatisticsInstall, privacyMode, this.privacyActivityChannel, privacyDialogStyle, this.extraRewardParamCreator, existsLoginModule, customAdapters, enableMTrack, privacyPureMode, this.customHeartbeatController, bannerIntervalTime, this.maskKeywords, this.huaweiIapPublicKey, this.customAction, natureChannelOnlyCSJ,this.privacyConfig,interceptStatisticsConfigs, this.gdtAttributeSecretId, this.gdtAttributeSecretKey, mAppKeys);
        }

        /**
         * Reports the raw builder state, not the built result. Unset flagged fields show their
         * $value (0, false or null) rather than the default build() would use; for example,
         * yingyongbaoChannel$value=null even though build() would produce "65". The $set flags are
         * not printed, and arrays go through Arrays.deepToString so their elements are listed.
         */
        @Override
        public String toString() {
            return "LGSdkParams.LGSdkParamsBuilder(netMode$value=" + this.netMode$value + ", isDebug=" + this.isDebug + ", enableHttpsCapture=" + this.enableHttpsCapture + ", xiaomiAppId=" + this.xiaomiAppId + ", gdtAppId=" + this.gdtAppId + ", csjAppId=" + this.csjAppId + ", csjMediationAppId=" + this.csjMediationAppId + ", baiduAppId=" + this.baiduAppId + ", baiduAppKey=" + this.baiduAppKey + ", prdid=" + this.prdid + ", policyPageUrl=" + this.policyPageUrl + ", agreementPageUrl=" + this.agreementPageUrl + ", channel=" + this.channel + ", activityChannel=" + this.activityChannel + ", appName=" + this.appName + ", appPackageName=" + this.appPackageName + ", appVersion=" + this.appVersion + ", appVersionCode=" + this.appVersionCode + ", appPversionCode=" + this.appPversionCode + ", wxAppId=" + this.wxAppId + ", wxSecret=" + this.wxSecret + ", gotoLoginHandler=" + this.gotoLoginHandler + ", requestHeaderHandler=" + this.requestHeaderHandler + ", mobvistaAppId=" + this.mobvistaAppId + ", mobvistaAppKey=" + this.mobvistaAppKey + ", bingomobiAppId=" + this.bingomobiAppId + ", kuaiShouAppId=" + this.kuaiShouAppId + ", kuaiShouAppKey=" + this.kuaiShouAppKey + ", kuaiShouAppWebKey=" + this.kuaiShouAppWebKey + ", sigmobAppId=" + this.sigmobAppId + ", sigmobAppKey=" + this.sigmobAppKey + ", iqiyiAppId=" + this.iqiyiAppId + ", umAppKey=" + this.umAppKey + ", umAppSecret=" + this.umAppSecret + ", oceanAppId=" + this.oceanAppId + ", needInitOaid$value=" + this.needInitOaid$value + ", yingyongbaoChannel$value=" + this.yingyongbaoChannel$value + ", xiaomiChannel$value=" + this.xiaomiChannel$value + ", privacyDelayCallbackChannels=" + this.privacyDelayCallbackChannels + ", needRequestIMEI=" + this.needRequestIMEI + ", enableInnerTrack=" + this.enableInnerTrack + ", mustangAppKey=" + this.mustangAppKey + ", mustangSecurityKey=" + this.mustangSecurityKey + ", oppoAppId=" + this.oppoAppId + ", vivoAppId=" + this.vivoAppId + ", SplashSlogan=" + this.SplashSlogan + ", beiZiAppId=" + this.beiZiAppId + ", zhongJianAppId=" + this.zhongJianAppId + ", meteorAppId=" + this.meteorAppId + ", feiSuoAppId=" + this.feiSuoAppId + ", feiSuoAppToken=" + this.feiSuoAppToken + ", huiChuanAppId=" + this.huiChuanAppId + ", mediatomAppId=" + this.mediatomAppId + ", juTuiAppId=" + this.juTuiAppId + ", juTuiAppToken=" + this.juTuiAppToken + ", enableLocationAttribution=" + this.enableLocationAttribution + ", forceNatureUser$value=" + this.forceNatureUser$value + ", useTTCustomImei$value=" + this.useTTCustomImei$value + ", shuMengAppKey=" + this.shuMengAppKey + ", csjGameAppId=" + this.csjGameAppId + ", csjGameMinimumAdId=" + this.csjGameMinimumAdId + ", tanxAppId=" + this.tanxAppId + ", tanxAppKey=" + this.tanxAppKey + ", useLocalAndroid=" + this.useLocalAndroid + ", canWriteLogFile$value=" + this.canWriteLogFile$value + ", maxAdCacheMinute$value=" + this.maxAdCacheMinute$value + ", supportGroupPackages$value=" + this.supportGroupPackages$value + ", enableProductId$value=" + this.enableProductId$value + ", listenUsageTimeActivityFullName=" + this.listenUsageTimeActivityFullName + ", enableAidRiskManagement$value=" + this.enableAidRiskManagement$value + ", gromoreLocalConfigs=" + this.gromoreLocalConfigs + ", hostType$value=" + this.hostType$value + ", thirdPartyStatisticsClass=" + this.thirdPartyStatisticsClass + ", beforeLogoutHint=" + this.beforeLogoutHint + ", shumengInitListener=" + this.shumengInitListener + ", privacyPolicyListener=" + this.privacyPolicyListener + ", mainActivityClass=" + this.mainActivityClass + ", customAttributionController=" + this.customAttributionController + ", companyName=" + this.companyName + ", privacyCategory=" + this.privacyCategory + ", privacySupportExit$value=" + this.privacySupportExit$value + ", enablePerformanceMode=" + this.enablePerformanceMode + ", logConfig$value=" + Arrays.deepToString(this.logConfig$value) + ", logLevel$value=" + this.logLevel$value + ", enableAdClickStatisticsInstall=" + this.enableAdClickStatisticsInstall + ", privacyMode$value=" + this.privacyMode$value + ", privacyActivityChannel=" + this.privacyActivityChannel + ", privacyDialogStyle$value=" + this.privacyDialogStyle$value + ", extraRewardParamCreator=" + this.extraRewardParamCreator + ", existsLoginModule$value=" + this.existsLoginModule$value + ", customAdapters$value=" + this.customAdapters$value + ", enableMTrack$value=" + this.enableMTrack$value + ", privacyPureMode$value=" + this.privacyPureMode$value + ", customHeartbeatController=" + this.customHeartbeatController + ", bannerIntervalTime$value=" + this.bannerIntervalTime$value + ", maskKeywords=" + Arrays.deepToString(this.maskKeywords) + ", huaweiIapPublicKey=" + this.huaweiIapPublicKey + ", customAction=" + this.customAction + ", natureChannelOnlyCSJ$value=" + this.natureChannelOnlyCSJ$value + ", privacyConfig=" + this.privacyConfig + ", interceptStatisticsConfigs$value=" + this.interceptStatisticsConfigs$value + ", gdtAttributeSecretId=" + this.gdtAttributeSecretId + ", gdtAttributeSecretKey=" + this.gdtAttributeSecretKey + ", mAppKeys$value=" + this.mAppKeys$value + ")";
        }
    }
}
