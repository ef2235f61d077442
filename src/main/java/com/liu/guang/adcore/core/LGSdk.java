/*
 * Static facade that starts the ad SDK and exposes its account, channel, device-id, statistics,
 * privacy and ad-cache entry points to the host app. init builds a SystemContext and walks fixed
 * stages: validation, environment setup, core services, business modules, background tasks and
 * startup completion. Each stage reads the static params and sApplication that earlier stages
 * stored. preInit is a lighter path that runs the once-only setup early and sets sIsOnlyPreInit,
 * so the later init does not repeat it. Most public methods delegate to singletons or
 * ModuleProvider providers, and many first check sIsInit or sIsOnlyPreInit.
 */
package com.liu.guang.adcore.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.blankj.utilcode.util.Utils;
import com.liu.guang.adcore.ad.cache.AdCacheManager;
import com.liu.guang.adcore.ad.cacheNoty.AdCacheMonitor;
import com.liu.guang.adcore.ad.cacheNoty.IQueryCallback;
import com.liu.guang.adcore.ad.cacheNoty.IUsableAdCacheListener;
import com.liu.guang.adcore.ad.controller.AccountController;
import com.liu.guang.adcore.ad.controller.AdRecordController;
import com.liu.guang.adcore.ad.controller.UploadShenceController;
import com.liu.guang.adcore.ad.controller.local.LocalAdConfigController;
import com.liu.guang.adcore.ad.installstatistics.ADClickInstallStatistics;
import com.liu.guang.adcore.ad.loader.AdPreLoader;
import com.liu.guang.adcore.ad.loader.cache.AdConfigCache;
import com.liu.guang.adcore.ad.loader.config.AdConfigCenter;
import com.liu.guang.adcore.ad.loader.manager.AdActionControl;
import com.liu.guang.adcore.ad.loader.user.UserManagement;
import com.liu.guang.adcore.ad.source.AdSource;
import com.liu.guang.adcore.ad.statistics.StatisticsHelp;
import com.liu.guang.adcore.core.aurp.ARPUCenter;
import com.liu.guang.adcore.core.bean.InterceptConfig;
import com.liu.guang.adcore.core.functions.AdScene;
import com.liu.guang.adcore.core.launch.LaunchUtils;
import com.liu.guang.adcore.core.listeners.IAdInitCallback;
import com.liu.guang.adcore.core.managers.GlobalConfigEventObserver;
import com.liu.guang.adcore.global.ProcessLifecycleObserver;
import com.liu.guang.adcore.oaid.OaidEvent;
import com.liu.guang.adcore.oaid.OaidHelper;
import com.liu.guang.adcore.utils.ap.ParamUtils;
import com.liu.guang.adcore.utils.ap.SignatureCheckUtil;
import com.liu.guang.adcore.utils.channel.ChannelUtils;
import com.liu.guang.adcore.web.event.WebMessageBean;
import com.liu.guang.adcore.web.event.WebMessageEvent;
import com.liu.guang.base.BaseApplicationProxy;
import com.liu.guang.base.beans.UserInfo;
import com.liu.guang.base.beans.ali.IAliCallback;
import com.liu.guang.base.beans.wx.IWxCallback;
import com.liu.guang.base.common.BaseConstants;
import com.liu.guang.base.common.account.DeviceLoginListener;
import com.liu.guang.base.log.LogConfigE;
import com.liu.guang.base.log.LogManagement;
import com.liu.guang.base.net.NetSeverUtils;
import com.liu.guang.base.net.SecureVerifier;
import com.liu.guang.base.net.imageLoader.ImageOptionUtils;
import com.liu.guang.base.services.IAliSdkProvider;
import com.liu.guang.base.services.IInnerBuyProvider;
import com.liu.guang.base.services.IInternalMessageProvider;
import com.liu.guang.base.services.ISmsVerifyProvider;
import com.liu.guang.base.services.IUserProvider;
import com.liu.guang.base.services.IWeChatProvider;
import com.liu.guang.base.services.ModuleProvider;
import com.liu.guang.base.services.function.FunctionInnerBuy;
import com.liu.guang.base.services.function.InternalMessage;
import cn.obsadex.internal.utils.AppUtils;
import com.liu.guang.base.utils.device.Machine;
import com.liu.guang.base.utils.log.LogLevel;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.base.utils.thread.ThreadUtils;
import com.liu.guang.debug.DebugHelper;
import com.liu.guang.debug.LogMts;
import com.liu.guang.deviceActivate.DeviceActivateManagement;
import com.chad.library.a.i.IDeviceAttributionCallback;
import com.liu.guang.deviceActivate.ILabelCallback;
import com.chad.library.a.k.PrejudgeNatureBean;
import com.liu.guang.deviceActivate.PrivacyManager;
import com.liu.guang.deviceActivate.operation.AppOperationController;
import com.liu.guang.deviceActivate.operation.AppOperationStatusCallBack;
import com.liu.guang.framework.statistics.StatisticsManager;
import com.liu.guang.framework.statistics.sa.SaStatisticsUtil;
import cn.obsadex.internal.enc.Transform;
import cn.obsadex.internal.enc.TransformA;
import com.liu.guang.heartbeat.HeartbeatUtil;
import com.liu.guang.major.activity.LogoutTipActivity;
import com.liu.guang.privacyAgreement.IPrivacyAgreementCallback;
import com.liu.guang.privacyAgreement.PrivacyCategoryHelper;
import com.liu.guang.privacyAgreement.PrivacyUtils;
import com.liu.guang.risk.ShuMengManager;
import com.liu.guang.sensorsdata.SensorsDataLifecycleCallbacks;
import com.liu.guang.sensorsdata.StatisticsDataAUtils;
import com.liu.guang.sensorsdata.StatisticsDataApi;
import com.liu.guang.standard.CheckMarketStandardUtil;
import com.liu.guang.standard.StandardPermissions;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadLog;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: SDK广告组件对外接口
 */
public class LGSdk {

    public static final int TYPE_NONE = -1;
    /**
     * 客户端登录
     */
    private static final int TYPE_LOGIN = 1;
    /**
     * 客户端获取唯一id
     */
    private static final int TYPE_GET_CDID = 2;

    private LGSdk() {}

    /**
     * The stages run in order on the calling thread, and asyncInit hands its part to a worker
     * thread. A failed validation returns silently, so the caller gets no error and hasSdkInit
     * stays false.
     */
    public static void init(Application application, LGSdkParams params) {
        SystemContext context = SystemContext.prepare(application, params);
        startSystemServices(context);
    }

    /**
     * The order matters because each stage reads state the previous ones stored:
     * configureSystemEnvironment sets sApplication and params, which launchCoreServices and the
     * later stages use. When validation fails, none of the following stages run.
     */
    private static void startSystemServices(SystemContext context) {
        if (!performSystemValidation(context)) return;
        configureSystemEnvironment(context);
        launchCoreServices(context);
        setupBusinessModules(context);
        initializeBackgroundTasks(context);
        completeSystemStartup(context);
    }

    /**
     * Returns false and stops startup in any of these cases: the application is null, params are
     * null, prdid is empty, netMode is negative, init has already completed, or checkNeedInit
     * rejects this process.
     */
    private static boolean performSystemValidation(SystemContext context) {
        if (!BusinessLogicProcessor.validateRuntimeEnvironment(context.application)) return false;
        if (!ConfigurationValidator.validateApplicationConfig(context.application, context.params)) return false;
        LogLevel.init(context.params.getLogLevel());
        // This runs before the sIsInit check, so every init call, repeated ones included, resets
        // the Android-id disable flag to false with a data refresh. It also stores the application
        // in sApplication, which checkNeedInit needs to resolve the process name.
        disableAndroidId(context.application, false);
        // Once sIsInit is set, repeat calls stop here and the remaining stages are not run again.
        if (sIsInit) return false;
        BusinessLogicProcessor.processUserConfiguration(context.params);
        return checkNeedInit(context.application);
    }

    private static void configureSystemEnvironment(SystemContext context) {
        Utils.init(context.application);
        sApplication = context.application;
        LogUtils.setDebug(context.params.isDebug());
        // params must be stored before SystemResourceManager runs, because it reads the static
        // params field to get the host type.
        params = context.params;
        SystemResourceManager.initializeResources(context.application);
        SystemServiceRegistry.startApplicationProxy(context.application, context.params.isEnableHttpsCapture());
        ParamUtils.saveFirstOpenAppTime(context.application);
        long l = SystemClock.currentThreadTimeMillis();
    }

    /**
     * All steps share one try block. An exception in any of them is logged and skips the steps
     * after it, while the later stages of init still run.
     */
    private static void launchCoreServices(SystemContext context) {
        closeAndroidPDialog();
        try {
            initCsjAttribution();
            GDTAttributionInitializer.getInstance().init(sApplication);
            DeviceActivateManagement ins = DeviceActivateManagement.getInstance();
            if (ins != null) {
                ins.init();
            }
            Machine.initUserAgent(sApplication);
            // If preInit already ran initOnlyOnceTime, it set sIsOnlyPreInit, so the once-only
            // setup is skipped here rather than repeated.
            if (!sIsOnlyPreInit) {
                initOnlyOnceTime();
            }
            ShuMengManager.getInstance().initShuMengSDK(sApplication, context.params);
            LogMts.init(context.params);
        } catch (Exception e) {
            LogUtils.loge("CoreServices", "启动核心服务时发生异常: " + e.getMessage());
        }
    }

    /**
     * All steps share one try block, so an exception in an early config load skips the image
     * loader and SourceManager setup that follow.
     */
    private static void setupBusinessModules(SystemContext context) {
        try {
            AdConfigCache.getAutoStrategyConfigBean();
            AdConfigCenter ins = AdConfigCenter.getInstance();
            if (ins != null) {
                // The four loads run in this order on the same AdConfigCenter instance, and only
                // when getInstance returned one.
                ins.loadConfigGlobalConfigFormInit();
                ins.loadAutoStrategyConfigFormInit();
                ins.loadConfigBlockedKeywordsConfigFormInit();
                ins.checkDelayLoadPosList();
            }
            ImageOptionUtils.initImageLoaderConfig(sApplication);
            SourceManager sourceManager = SourceManager.buildInstance(context.params);
            // A null SourceManager only produces a warning, and startup continues.
            if (sourceManager == null) {
                LogUtils.logw("BusinessModules", "SourceManager 构建失败");
            }
        } catch (Exception e) {
            LogUtils.loge("BusinessModules", "业务模块设置异常: " + e.getMessage());
        }
    }

    private static void initializeBackgroundTasks(SystemContext context) {
        // Only the main process (the one whose name equals the package name) sends launch
        // statistics, registers process lifecycle observing and starts asyncInit. Other processes
        // go straight to the cache setting below.
        if (isMainProcess(sApplication)) {
            try {
                StatisticsManager ins = StatisticsManager.getIns(context.application);
                if (ins != null) {
                    ins.doLaunchStatistics();
                }
                ProcessLifecycleObserver.initLifecycle();
                asyncInit(context.application);
            } catch (Exception e) {
                LogUtils.loge("BackgroundTasks", "主进程后台任务初始化异常: " + e.getMessage());
            }
        }
    
        // A negative getMaxAdCacheMinute leaves the cache time untouched. Zero or more is passed
        // to AdCacheManager as it stands, so 30 is set as 30.
        if (context.params.getMaxAdCacheMinute() >= 0) {
            try {
                AdCacheManager manager = AdCacheManager.getDefault();
                if (manager != null) {
                    manager.setMaxCacheTime(context.params.getMaxAdCacheMinute());
                }
            } catch (Exception e) {
                LogUtils.loge("BackgroundTasks", "缓存配置设置异常: " + e.getMessage());
            }
        }
    }

    /**
     * sIsInit is set only after postInit and autoScan, and only if neither throws. An exception
     * here leaves sIsInit false, so a later init call passes the sIsInit check and runs the stages
     * again.
     */
    private static void completeSystemStartup(SystemContext context) {
        try {
            postInit();
            ADClickInstallStatistics instance = ADClickInstallStatistics.getInstance();
            if (instance != null) {
                instance.autoScan();
            }
            sIsInit = true;
            // Clearing sIsOnlyPreInit marks a full init. Guards that accept either flag keep
            // passing because hasSdkInit is now true.
            sIsOnlyPreInit = false;
            if (isDebug()) {
                performDebugChecks(context.application);
            }
            // SystemClock.currentThreadTimeMillis counts the CPU time of the calling thread. The
            // logged figure therefore leaves out time spent waiting or running on other threads.
            // Both readings come from the thread that called init.
            long finishTime = SystemClock.currentThreadTimeMillis();
            LogUtils.logd("SystemStartup", "系统启动完成，耗时: " + (finishTime - context.timestamp) + "ms");
        } catch (Exception e) {
            LogUtils.loge("SystemStartup", "系统启动完成阶段异常: " + e.getMessage());
        }
    }

    /**
     * Reached only when isDebug() is true. An exception from either check is logged, and init
     * completes as usual.
     */
    private static void performDebugChecks(Application application) {
        try {
            DebugHelper.checkCatch(application);
            SignatureCheckUtil.checkApkSignatureBlacked(application);
        } catch (Exception e) {
            LogUtils.loge("DebugChecks", "调试检查异常: " + e.getMessage());
        }
    }

    private static void postInit() {
        if (!TextUtils.isEmpty(sActivityChannelCache)) {
            updateActivityChannel(sActivityChannelCache);
            sActivityChannelCache = null;
        }
    }

    /**
     * Lighter startup that can run before init. It stores sApplication and params, runs
     * initOnlyOnceTime unless init has completed, and in the main process fetches the OAID and
     * logs in. It never sets sIsInit, so methods guarded by hasSdkInit alone still refuse to run
     * after preInit.
     */
    public static void preInit(Application application, LGSdkParams params) {
        // Stored before checkNeedInit, which resolves the process name through sApplication.
        sApplication = application;
        // 配置SDK日志
        LogLevel.init(params.getLogLevel());
        // 如果进程需要初始化，则进行初始化
        if (checkNeedInit(application)) {
            LGSdk.params = params;
            LogUtils.setDebug(params.isDebug());
            BaseApplicationProxy.init(application, params.isEnableHttpsCapture());
            DeviceActivateManagement.getInstance().init();
            // 是否启用UA
            if (!PrivacyUtils.BeforeDialog.isForbiddenUA()) {
                Machine.initUserAgent(sApplication);
            }

            if (!sIsInit) {
                // sIsOnlyPreInit is set before initOnlyOnceTime runs, so a later init sees it and
                // skips the once-only setup. If init has already completed, the setup is not
                // repeated and the flag stays false.
                sIsOnlyPreInit = true;
                initOnlyOnceTime();
            }

            LogMts.preInit(PrivacyManager.getInstance().isDisableAndroidId());
            if (isMainProcess(sApplication)) {
                // 先获取oaid，再登录账号
                if (params != null && params.isNeedInitOaid() && !PrivacyUtils.BeforeDialog.isForbiddenGetOaid()) {
                    autoGetOAID();
                }
                if (params != null) {
                    accountLogin();
                }
            }
        }
    }

    /**
     * Uses sApplication as the context, so sApplication must be set first or the lookup gets a
     * null context.
     */
    public static String getCurrentProcessName() {
        return getCurrentProcessName(sApplication);
    }

    /**
     * Caches the first non-empty name. Later calls return the cached value even when a different
     * context is passed.
     */
    public static String getCurrentProcessName(Context context) {
        if (TextUtils.isEmpty(sCurrentProcessName)) {
            sCurrentProcessName = AppUtils.getCurProcessName(context);
        }
        return sCurrentProcessName;
    }

    /**
     * Setup that is meant to run once per process, from either preInit or launchCoreServices. It
     * reads the static params without a null check, so params must be stored before it runs.
     */
    private static void initOnlyOnceTime() {
        Utils.init(sApplication);
        // MMKV must be initialized before any MMKV instance is opened, so this call runs ahead of
        // the providers and managers set up below.
        MMKV.initialize(sApplication);
        if (isDebug()) {
            MMKV.setLogLevel(MMKVLogLevel.LevelDebug);
        }
        ModuleProvider.init(sApplication);

        //初始化日志
        LogConfigE[] configList = params.getLogConfig();
        // 如果宿主没有进行日志的配置，那么自动读取缓存的debug配置
        if (configList == null) {
            configList = DebugHelper.getCacheEnableLog();
            LogManagement.getInstance().initEnableLog(configList);
        } else {
            LogManagement.getInstance().initEnableLog(configList);
        }

        boolean isMainProcess = isMainProcess(sApplication);
        // Activity lifecycle callbacks and local ad configs are registered only in the main
        // process. The statistics init below runs in every process that passed checkNeedInit.
        if (isMainProcess) {
            // 注册ActivityLifecycleCallbacks
            SceneInnerImplActivityLifecycle activityLifecycle = new SceneInnerImplActivityLifecycle(params);
            sApplication.registerActivityLifecycleCallbacks(activityLifecycle);
            sApplication.registerActivityLifecycleCallbacks(AdActionControl.getInstance());
            //初始化本地广告配置
            LocalAdConfigController.getInstance().initLocals(sApplication);
        }

        //初始化统计
        StatisticsManager.getIns(sApplication).init();
        // Inner tracking needs both the main process and params.isEnableInnerTrack() to be true.
        if (isMainProcess && params != null && params.isEnableInnerTrack()) {
            //注册内部埋点
            sApplication.registerActivityLifecycleCallbacks(new SensorsDataLifecycleCallbacks());
            StatisticsDataAUtils.initUserProperties();
            StatisticsDataAUtils.registerSuperProperties();
        }
        if (params != null) {
            // FileDownloader logging follows the debug flag. It is set before
            // FileDownloader.setup.
            FileDownloadLog.NEED_LOG = params.isDebug();
        }
        FileDownloader.setup(sApplication);

        // 注册广告配置中心的观察者
        new GlobalConfigEventObserver().initObserver();
        // 拉取广告配置
        AdConfigCenter.getInstance().initConfig();
        AdConfigCache.init();

        PrivacyCategoryHelper.initConfig(params.getPrivacyCategory());
    }

    /**
     * 关闭android_p+的反射限制
     */
    private static void closeAndroidPDialog() {
        // Returns at once below API 28 (P). From P onward, two separate try blocks run, so a
        // failure in the first still lets the second set mHiddenApiWarningShown on the current
        // ActivityThread. Exceptions are only printed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            Class<?> aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 在后台线程需要初始化的内容
     *
     * @param application 上下文
     */
    private static void asyncInit(Application application) {
        // All of these steps run on the global worker thread, away from the thread that called
        // init. The OAID and IMEI calls check the same flags that autoGetOAID and autoGetIMEI
        // test, so they cannot throw IllegalStateException here.
        ThreadUtils.runInGlobalWorkThread(() -> {
            if (params != null && params.isNeedInitOaid()) {
                LGSdk.autoGetOAID();
            }
            if (params != null && params.isNeedRequestIMEI()) {
                LGSdk.autoGetIMEI();
            }
            if (params != null) {
                accountLogin();
            }
            HeartbeatUtil.startHeartbeat();
            AdRecordController.init();
            // Logs the resolved channel, which falls back to "0" when none is found, along with
            // the result of getDeviceId.
            Log.i("MTS", "channel = " + getCurChannel() + " ; deviceId = " + getDeviceId(application));
        });
    }

    /**
     * Does nothing while the Android id is disabled. When sWxCallback is set, both outcomes are
     * forwarded to it: the UserInfo on success and null on failure. A listener set through
     * setWebAuthorizeListener therefore also receives these login results.
     */
    private static void accountLogin() {
        if (PrivacyManager.getInstance().isDisableAndroidId()) {
            // 禁用状态不允许创建账号
            return;
        }
        ModuleProvider.getProvider(IUserProvider.class).loginByAdHead(new Response.Listener<UserInfo>() {
            @Override
            public void onResponse(UserInfo response) {
                LogUtils.logi("lgsdk_USER", "账号创建成功(login result) : " + response.toString());
                if (sWxCallback != null) {
                    sWxCallback.loginCallback(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.loge("lgsdk_USER", "账号创建失败 : " + error.getMessage());

                if (sWxCallback != null) {
                    sWxCallback.loginCallback(null);
                }
            }
        });
    }

    /**
     * 判断是否需要初始化
     *
     * @param context 参数
     * @return 结果
     */
    private static boolean checkNeedInit(Application context) {
        // Returns false only when the part of the process name after the last colon is a substring
        // of "filedownloader". For example, "com.app:filedownloader" yields "filedownloader" and
        // is skipped. A name without a colon is tested whole, so the main process normally passes.
        // Any exception keeps the default true.
        boolean result = true;
        try {
            String processName = getCurrentProcessName();
            if (processName != null && "filedownloader".contains(processName.replaceAll(".*:(.*)", "$1"))) {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Shared SDK configuration, stored by init, preInit or setParams. Several getters below use it
     * without a null check and throw while it is still null.
     */
    private static LGSdkParams params;
    private static Application sApplication;
    /**
     * Serves as the web login callback and also receives the results of accountLogin.
     */
    private static IWxCallback sWxCallback;
    /**
     * A single instance created when the class loads and changed in place by oaid, deviceId and
     * cdId, so each of those setters returns the same object.
     */
    private static MdidInfo sMdidInfo = new MdidInfo();

    /*init之前设置的activity渠道缓存*/
    private static String sActivityChannelCache = null;
    /**
     * Read by isEnableWebLoading. It stays true until enableWebLoading changes it.
     */
    private static boolean isShowWebLoading = true;
    /**
     * Set to true only at the end of completeSystemStartup. It blocks a second init and gates
     * innerBuy, innerMessage, verifyInstance and every hasSdkInit check.
     */
    private static boolean sIsInit;
    /**
     * 仅完成了预初始化
     */
    private static boolean sIsOnlyPreInit;
    /**
     * 当前进程名
     */
    private static String sCurrentProcessName;
    /**
     * 快手回传信息 ( url , 过期时间 )
     */
    private static KuaiShouCallbackInfo sKuaiShouCallbackInfo;

    /**
     * The process name comes from the cached getCurrentProcessName(), which uses sApplication; the
     * context argument only supplies the package name. The main process is the one whose name
     * equals the package name.
     */
    public static boolean isMainProcess(Context context) {
        return TextUtils.equals(getCurrentProcessName(), context.getPackageName());
    }

    public static LGSdkParams getParams() {
        return params;
    }



    /**
     * Throws a RuntimeException until init completes. After that, it passes the activity to each
     * ad source's initWhenActivityStart in list order.
     */
    public static void onActivityStart(Activity activity) {
        verifyInstance();
        List<AdSource> adSources = SourceManager.getInstance().getAdSourceList();
        for (int i = 0; i < adSources.size(); i++) {
            adSources.get(i).initWhenActivityStart(activity);
        }
    }

    /**
     * Returns null before init completes, or when the provider lookup returns null.
     */
    public static FunctionInnerBuy innerBuy() {
        if (sIsInit) {
            IInnerBuyProvider provider = ModuleProvider.getProvider(IInnerBuyProvider.class);
            if (provider != null) {
                return provider;
            }
        }
        return null;
    }

    /**
     * Returns null before init completes, or when the provider lookup returns null.
     */
    public static InternalMessage innerMessage() {
        if (sIsInit) {
            IInternalMessageProvider innerMessageProvider = ModuleProvider.getProvider(IInternalMessageProvider.class);
            if (innerMessageProvider != null) {
                return innerMessageProvider;
            }
        }
        return null;
    }

    public static boolean isDebug() {
        if (params == null) return false;
        return params.isDebug();
    }

    /**
     * Without params, netMode returns 1, so isTest is false. Any other mode, such as 0 or 2,
     * counts as test.
     */
    public static boolean isTest() {
        return netMode() != 1;
    }

    public static int netMode() {
        if (params == null) return 1;
        return params.getNetMode();
    }

    private static void verifyInstance() {
        if (!sIsInit) {
            throw new RuntimeException("please call the init() method first!");
        }
    }


    /**
     * activity中进行渠道变化的更新
     */
    public static void updateActivityChannel(String activityChannel) {
        // Before init, the value is only cached in sActivityChannelCache, even when it is empty.
        // After init, empty values are ignored, and a non-empty value is written to params and
        // sent through UploadShenceController. The verifyInstance call in the else branch always
        // passes, because sIsInit is true there.
        if (!sIsInit) {
            sActivityChannelCache = activityChannel;
        } else {
            verifyInstance();
            if (TextUtils.isEmpty(activityChannel)) return;
            if (params != null) {
                params.setActivityChannel(activityChannel);
            }
            UploadShenceController.getInstance(sApplication).updateUserActivityChannel(activityChannel);
        }
    }

    public static String getPrdid() {
        if (params != null) {
            return params.getPrdid();
        }
        return "";
    }


    /**
     * deviceid优先，其次是androidid
     */
    public static String getDeviceId(Context context) {
        // Reads the device id stored through deviceId(). The Android id is only used when that
        // value is null or empty.
        String deviceid = getMdidInfo().getDeviceid();
        if (!TextUtils.isEmpty(deviceid)) {
            return deviceid;
        }
        return Machine.getAndroidId(context);
    }


    /**
     * The timestamp is put in before Transform.generateSign, so the signed JSON includes it. The
     * signature field is added after signing, so it is not part of its own input. A JSONException
     * is swallowed, and the header string holds whatever fields were added by then.
     */
    public static String createRequestHeaderStr(Context context) {
        JSONObject pheadJson = NetSeverUtils.getPheadJson(context);

        try {
            pheadJson.put("timestamp", System.currentTimeMillis());
            String sign = Transform.generateSign(pheadJson);
            pheadJson.put("signature", sign);
            SecureVerifier.SecureVerifyAdHead(pheadJson);
        } catch (JSONException ignore) {
        }
        return pheadJson.toString();
    }

    public static String signRequestBody(String body) {
        return Transform.signRequestBody(body);
    }

    public static Application getApplication() {
        // Falls back to Utils.getApp() when no application has been stored yet.
        return sApplication != null ? sApplication : Utils.getApp();
    }

    /**
     * 当前渠道号
     */
    public static String getCurChannel() {
        return getCurChannel(sApplication);
    }

    /**
     * Resolution order: first the params channel; then, in debug mode, a non-null channel from
     * DebugHelper properties overrides it; if the channel is still empty, the one read from the
     * APK; finally "0". With a null context, only the params value or "0" can result. For example,
     * an empty params channel with no override and no APK channel gives "0".
     */
    public static String getCurChannel(Context context) {
        String channel = null;
        if (params != null) {
            channel = params.getChannel();
        }

        if (context != null) {
            if (isDebug()) {
                String channelFromProperties = DebugHelper.getChannelFromProperties();
                if (channelFromProperties != null) {
                    channel = channelFromProperties;
                }
            }
            if (TextUtils.isEmpty(channel)) {
                channel = ChannelUtils.getChannelFromApk(context);
            }
        }

        if (TextUtils.isEmpty(channel)) {
            channel = "0";
        }
        return channel;
    }

    /**
     * 动态提供的activity渠道
     */
    public static String getActivityChannel() {
        // Returns an empty string without params, otherwise the value last set by
        // updateActivityChannel after init.
        if (params != null) {
            return params.getActivityChannel();
        }
        return "";
    }

    /**
     * 提供唤起时的渠道号
     */
    private static String sStartFrom;

    public static String getStartFrom() {
        return sStartFrom;
    }

    public static String getAppVersion() {
        // Throws until init completes; preInit alone is not enough.
        verifyInstance();
        return params.getAppVersion();
    }

    public static int getAppVersionCode() {
        // Throws until init completes; preInit alone is not enough.
        verifyInstance();
        return params.getAppVersionCode();
    }

    public static String getWxAppId() {
        // No guard here, so it throws a NullPointerException while params is null.
        return params.getWxAppId();
    }

    public static String getALiUserId() {
        IUserProvider provider = ModuleProvider.getProvider(IUserProvider.class);
        if (provider != null) {
            UserInfo userInfo = provider.getUserInfo();
            if (userInfo != null) {
                return userInfo.getAliUserId();
            }
        }
        return null;
    }


    public static void gotoLogin() {
        // Throws before init completes, and also relies on params holding a login handler.
        verifyInstance();
        params.getGotoLoginHandler().gotoLogin();
    }

    @Deprecated
    public static void triggerBehavior() {
        // Calls requestBehavior with type 6 directly. The two-argument overload below uses
        // requestCommonBehavior and drops type 6.
        DeviceActivateManagement.getInstance().requestBehavior(6);
    }

    /**
     * 创建定制行为
     */
    public static void triggerBehavior(int behaviorType, String desc) {
        // Types 5, 6, 7, 10, 10029 and 10030 return without sending a request. Every other type
        // goes to requestCommonBehavior together with desc.
        if (behaviorType == 5) return;
        if (behaviorType == 6) return;
        if (behaviorType == 7) return;
        if (behaviorType == 10) return;
        if (behaviorType == 10029) return;
        if (behaviorType == 10030) return;
        DeviceActivateManagement.getInstance().requestCommonBehavior(behaviorType, desc);
    }

    public static void pageShowStatistic(String name) {
        StatisticsManager.getIns(sApplication)
                .doPageShowStatistics(name);
    }

    public static void pageHideStatistic(String name, long pageStayTime) {
        StatisticsManager.getIns(sApplication)
                .doPageHideStatistics(name, pageStayTime);
    }

    /**
     * 先使用自定义请求头数据，没有的话再添加自己的数据
     */
    public static JSONObject getRequestHeader() {
        // With a host RequestHeaderHandler, its header is kept, and only missing signatureWebD and
        // signatureD keys are added. Otherwise a new header is built with prdid, platform
        // "android" and both keys. Each key holds the Android id passed through
        // Transform.encryptAesWeb or TransformA.encrypt, or an empty string when the Android id is
        // empty. Exceptions are printed, and the header is returned as it stands.
        if (params != null && params.getRequestHeaderHandler() != null) {
            JSONObject header = params.getRequestHeaderHandler().getRequestHeader();
            String deviceidBase64 = Machine.getAndroidId(sApplication);

            try {
                if (!header.has("signatureWebD")) {
                    String signatureWebD = "";
                    if (!TextUtils.isEmpty(deviceidBase64)) {
                        signatureWebD = Transform.encryptAesWeb(deviceidBase64);
                    }
                    header.put("signatureWebD", signatureWebD);
                }
                if (!header.has("signatureD")) {
                    String signatureD = "";
                    if (!TextUtils.isEmpty(deviceidBase64)) {
                        signatureD = TransformA.encrypt(deviceidBase64);
                    }
                    header.put("signatureD", signatureD);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return header;
        } else {
            JSONObject header = new JSONObject();
            try {
                String deviceidBase64 = Machine.getAndroidId(sApplication);

                header.put("prdid", getPrdid());
                header.put("platform", "android");
                try {
                    String signatureD = "";
                    if (!TextUtils.isEmpty(deviceidBase64)) {
                        signatureD = TransformA.encrypt(deviceidBase64);
                    }
                    header.put("signatureD", signatureD);

                    String signatureWebD = "";
                    if (!TextUtils.isEmpty(deviceidBase64)) {
                        signatureWebD = Transform.encryptAesWeb(deviceidBase64);
                    }
                    header.put("signatureWebD", signatureWebD);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
            return header;
        }

    }

    public static void personalEnable(boolean enable) {
        // Does nothing without params. Otherwise it calls SourceManager.buildInstance(params) on
        // each call and passes the flag to its personalEnable.
        LGSdkParams params = LGSdk.params;
        if (params == null) return;
        SourceManager.buildInstance(params).personalEnable(enable);
    }


    /**
     * 自动获取IMEI
     */
    public static void autoGetIMEI() {
        // Precondition: params must be non-null with needRequestIMEI set, or an
        // IllegalStateException is thrown.
        if (!params.isNeedRequestIMEI()) {
            throw new IllegalStateException("请先设置 SceneAdParams.builder().needRequestIMEI(true)");
        }
        StandardPermissions.getInstance().requestImei(sApplication);
    }

    /**
     * 自动获取oaid
     */
    public static void autoGetOAID() {
        // Precondition: params must be non-null with needInitOaid set, or an IllegalStateException
        // is thrown. The completion Runnable is empty, so the caller gets no signal here when the
        // fetch ends.
        if (!params.isNeedInitOaid()) {
            throw new IllegalStateException("请先设置 SceneAdParams.builder().needInitOaid(true)");
        }
        OaidHelper.getInstance(sApplication).getOaid(sApplication, new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    /**
     * 设置oaid，并发布一次oaid事件
     */
    public static MdidInfo oaid(String oaid) {
        // The OAID is stored on every call, but postOaidEvent posts only on the first. For
        // example, oaid("a") posts an OaidEvent for "a", and a later oaid("b") stores "b" without
        // posting an event.
        sMdidInfo.setOaid(oaid);
        postOaidEvent(oaid);
        return sMdidInfo;
    }

    // oaid事件只发布一次
    private static boolean sIsOaidEventSent = false;

    private static void postOaidEvent(String oaid) {
        if (sIsOaidEventSent) return;

        LogUtils.logw("CsjAttributionInitializer", "巨量归因 启用心跳事件[发布]");
        EventBus.getDefault().post(new OaidEvent(oaid));
        // The flag is set only after a post that did not throw, so a failing post can be retried
        // by the next call.
        sIsOaidEventSent = true;
    }

    /**
     * 设置设备唯一id
     */
    public static MdidInfo deviceId(String deviceid) {
        sMdidInfo.setDeviceid(deviceid);
        return sMdidInfo;
    }

    /**
     * 设置cdid
     */
    public static MdidInfo cdId(String cdId) {
        sMdidInfo.setCdid(cdId);
        return sMdidInfo;
    }

    public static MdidInfo getMdidInfo() {
        return sMdidInfo;
    }


    /**
     * 模块之间相互跳转
     *
     * @param context  上下文
     * @param jsonData 要打开的内容
     */
    public static void launch(Context context, String jsonData) {
        LaunchUtils.launch(context, jsonData);
    }


    public static void setStartFrom(String startFrom) {
        LGSdk.sStartFrom = startFrom;
    }


    /**
     * 获取栈顶Activity
     */
    public static Activity getTopActivity() {
        return SceneInnerImplActivityLifecycle.getTopActivity();
    }


    /**
     * 通知h5页面消息
     *
     * @param eventName 事件类型
     * @param param     事件对应的 json 参数
     */
    public static void notifyWebPageMessage(String eventName, String param) {
        // Posts a WebMessageEvent of type 0 on the default EventBus, wrapping the event name and
        // its JSON parameter.
        EventBus.getDefault()
                .post(new WebMessageEvent(0, new WebMessageBean(eventName, param)));
    }


    public static void setParams(LGSdkParams mParams) {
        // Replaces params without re-running any setup. Every later read through this class sees
        // the new object.
        params = mParams;
    }

    public static boolean hasSdkInit() {
        return sIsInit;
    }


    private static boolean sHasCsjUroiSdkInit;

    public static boolean hasCsjUroiSdkInit() {
        return sHasCsjUroiSdkInit;
    }


    /**
     * 快手回传初始化
     *
     * @param kuaiShouCallBackUrl 快手回传链接
     * @param expireTime          过期时长
     */
    public static void initKuaiShouCallbackSdk(String kuaiShouCallBackUrl, long expireTime) {
        // Replaces any earlier info. hasInitKuaiShouCallbackSdk then reports true only when the
        // url is non-empty.
        sKuaiShouCallbackInfo = new KuaiShouCallbackInfo(kuaiShouCallBackUrl, expireTime);
    }

    /**
     * 是否已设置快手回传链接
     */
    public static boolean hasInitKuaiShouCallbackSdk() {
        return sKuaiShouCallbackInfo != null && !TextUtils.isEmpty(sKuaiShouCallbackInfo.getCallbackUrl());
    }


    public static KuaiShouCallbackInfo getKuaiShouCallbackInfo() {
        return sKuaiShouCallbackInfo;
    }


    /**
     * 按指定行为类型进行设备激活
     *
     * @param behaviorType 激活行为类型
     */
    public static void deviceActivate(int behaviorType) {
        DeviceActivateManagement.getInstance().deviceActivate(behaviorType);
    }

    public static void deviceActivate() {
        DeviceActivateManagement.getInstance().deviceActivate();
    }

    public static void deviceActivate(int behaviorType, IDeviceAttributionCallback callback) {
        DeviceActivateManagement.getInstance().deviceActivate(behaviorType, callback);
    }


    /**
     * 微信登录授权
     */
    public static void callWxLoginAuthorization(Context context, IWxCallback callback) {
        ModuleProvider.getProvider(IWeChatProvider.class).callWxLoginAuthorize(context, 1, callback);
    }

    public static void callAliLoginAuthorization(Activity activity, IAliCallback callback) {
        ModuleProvider.getProvider(IAliSdkProvider.class).callAliLoginAuthorize(activity, true, callback);
    }

    public static void callAliLoginAuthorization(Activity activity, boolean isNeedLoading, IAliCallback callback) {
        ModuleProvider.getProvider(IAliSdkProvider.class).callAliLoginAuthorize(activity, isNeedLoading, callback);
    }

    public static void setWebAuthorizeListener(IWxCallback callback) {
        // Also kept in sWxCallback, so accountLogin results reach the same callback.
        sWxCallback = callback;
        ModuleProvider.getProvider(IWeChatProvider.class).setWebWxLoginCallback(callback);
    }

    public static void registerDeviceLoginListener(DeviceLoginListener listener) {
        ModuleProvider.getProvider(IUserProvider.class).registerDeviceLoginListener(listener);
    }


    public static void openDebugPage(Activity activity) {
        // This guard, and the matching ones below, accept either a completed preInit or a full
        // init. Otherwise they only log a warning and return.
        if (!isOnlyPreInit() && !hasSdkInit()) {
            LogUtils.logw(null, "请先初始化再调用 SceneAdSdk.openDebugPage");
            return;
        }
        DebugHelper.showDebugPage(activity);
    }

    /**
     * 是否仅完成了预初始化
     */
    public static boolean isOnlyPreInit() {
        return sIsOnlyPreInit;
    }


    public static void checkPrivacyAgreement(Activity activity, IPrivacyAgreementCallback callback) {
        PrivacyManager.getInstance().prejudgePrivacyAgreement(activity, callback);
    }

    public static boolean checkPrivacyDialog(PrejudgeNatureBean prejudgeNatureBean) {
        return PrivacyManager.getInstance().checkPrivacyDialog(prejudgeNatureBean);
    }

    public static void checkPrivacyAgreementVChange(Activity activity) {
        PrivacyManager.getInstance().checkPrivacyAgreementVChange(activity);
    }

    public static void backPrivacyAgreementAuthorize(Activity activity) {
        PrivacyManager.getInstance().backPrivacyAgreementAuthorize(activity);
    }

    public static void registerSuperProperties(JSONObject superProperties) {
        if (!isOnlyPreInit() && !hasSdkInit()) {
            LogUtils.logw(null, "请先初始化再调用 SceneAdSdk.registerSuperProperties");
            return;
        }
        StatisticsDataApi.getInstance().registerSuperProperties(superProperties);
    }

    public static void track(String event, JSONObject properties) {
        if (!isOnlyPreInit() && !hasSdkInit()) {
            LogUtils.logw(null, "请先初始化再调用 SceneAdSdk.track");
            return;
        }
        StatisticsDataApi.getInstance().track(event, properties);
    }

    public static void profileSet(JSONObject properties) {
        if (!isOnlyPreInit() && !hasSdkInit()) {
            LogUtils.logw(null, "请先初始化再调用 SceneAdSdk.profileSet");
            return;
        }
        StatisticsDataApi.getInstance().profileSet(properties);
    }

    public static void profileSetOnce(JSONObject properties) {
        if (!isOnlyPreInit() && !hasSdkInit()) {
            LogUtils.logw(null, "请先初始化再调用 SceneAdSdk.profileSetOnce");
            return;
        }
        StatisticsDataApi.getInstance().profileSetOnce(properties,null,null);
    }

    public static void checkAppUnusable(Activity activity, AppOperationStatusCallBack callBack) {
        // Unlike the other guards, this one only logs and does not return. hasUsed(0) and the
        // status query run even when no init has happened.
        if (!isOnlyPreInit() && !hasSdkInit()) {
            LogUtils.logw(null, "请先初始化再调用 checkAppUnusable");
        }
        CheckMarketStandardUtil.hasUsed(0);
        AppOperationController.getInstance().appOperationStatus(callBack);
    }

    public static boolean checkAppUnusableOffline() {
        if (!isOnlyPreInit() && !hasSdkInit()) {
            LogUtils.logw(null, "请先初始化再调用 checkAppUnusableOffline");
            return false;
        }
        return AppOperationController.getInstance().checkAppUnusableOffline();
    }

    @Deprecated
    public static boolean checkUserLogoutOffline() {
        if (!isOnlyPreInit() && !hasSdkInit()) {
            LogUtils.logw(null, "请先初始化再调用 checkUserLogout");
            return false;
        }
        return AccountController.getInstance(sApplication).checkAccountIsLogout();
    }

    /**
     * 检查用户是否注销
     */
    @Deprecated
    public static void checkUserLogout(Activity activity) {
        if (!isOnlyPreInit() && !hasSdkInit()) {
            LogUtils.logw(null, "请先初始化再调用 checkUserLogout");
            return;
        }
        AccountController.getInstance(activity).accountCheckStatus(activity);
    }

    /**
     * 检查用户是否注销，已注销时跳转 LogoutTipActivity
     */
    @Deprecated
    public static void onlyCheckUserLogout(Activity activity) {
        if (!isOnlyPreInit() && !hasSdkInit()) {
            LogUtils.logw(null, "请先初始化再调用 onlyCheckUserLogout");
            return;
        }
        // LogoutTipActivity is started from the given activity only when the status check reports
        // a logout.
        AccountController.getInstance(activity).accountCheckStatus(isLogout -> {
            if (isLogout) {
                LogoutTipActivity.start(activity);
            }
        });
    }

    /**
     * 跳转用户注销协议页面
     */
    public static void openLogoutPage(Activity activity) {
        // Requires a full init. After preInit alone, it logs a warning and returns.
        if (!hasSdkInit()) {
            LogUtils.logw(null, "请先初始化再调用 openLogoutPage");
            return;
        }

        try {
            // Builds the same launch format that launch() accepts: type "webview" with a param
            // object that holds htmlUrl and withHead.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "webview");
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("htmlUrl", NetSeverUtils.getHost2() + "scenead-frontend/logout/agreement"
                    + "?appname=" + AppUtils.getAppNameSafe(getApplication()));
            jsonObject2.put("withHead", true);
            jsonObject.put("param", jsonObject2);
            LaunchUtils.launch(activity, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 取消注销
     *
     * @param context 上下文
     */
    public static void restoreAccount(Context context) {
        // Requires a full init and passes null for both of restoreAccount's extra arguments.
        if (!hasSdkInit()) {
            LogUtils.logw(null, "请先初始化再调用 restoreAccount");
            return;
        }
        AccountController.getInstance(context).restoreAccount(null, null);
    }

    public static void preLoadAd() {
        // The preload methods require a full init; preInit alone only logs a warning.
        if (!hasSdkInit()) {
            LogUtils.logw(null, "请先初始化再调用 preLoadAd");
            return;
        }
        AdPreLoader.getInstance().preLoadAd();
    }

    /**
     * @param isHighEcpm 是否高ecpm广告池，true：高ecpm、false：normal池
     */
    public static void preLoadAd(boolean isHighEcpm) {
        if (!hasSdkInit()) {
            LogUtils.logw(null, "请先初始化再调用 preLoadAd");
            return;
        }
        AdPreLoader.getInstance().preLoadAd(isHighEcpm);
    }

    public static void preLoadHighEcpmPoolAd() {
        if (!hasSdkInit()) {
            LogUtils.logw(null, "请先初始化再调用 preLoadHighEcpmPoolAd");
            return;
        }
        AdPreLoader.getInstance().preLoadHighEcpmPoolAd();
    }


    public static void initAdSdk(String appVersion, IAdInitCallback callback) {
        // No init guard here; the call goes straight to the SourceManager instance.
        SourceManager.getInstance().initAdSdk(appVersion, callback);
    }

    public static void disableAndroidId(Application application, boolean isDisableAndroidId) {
        disableAndroidId(application, isDisableAndroidId, true);
    }

    /**
     * 禁用或启用androidId
     */
    public static void disableAndroidId(Application application, boolean isDisableAndroidId, boolean refreshData) {
        // Also stores the application in sApplication. init relies on this, calling it before
        // checkNeedInit resolves the process name.
        sApplication = application;
        PrivacyManager.getInstance().setDisableAndroidId(isDisableAndroidId, refreshData);
    }

    public static String getSDKVersionName() {
        return "3.11.0.1";
    }

    public static int getSDKVersionCode() {
        return 31101;
    }

    public static boolean isDisableAndroidId() {
        return PrivacyManager.getInstance().isDisableAndroidId();
    }


    /**
     * 增加用户操作次数
     */
    public static void addOperationCount() {
        UserManagement.getInstance().addOperationCount();
    }

    public static BigDecimal getAccumulativeARPU() {
        return ARPUCenter.getInstance().getAccumulativeARPU();
    }

    public static int getMustangUserNum() {
        // Returns 0 when no provider is registered or it holds no user.
        IUserProvider provider = ModuleProvider.getProvider(IUserProvider.class);
        if (provider != null) {
            UserInfo userInfo = provider.getUserInfo();
            if (userInfo != null) {
                return userInfo.getMustangUserNum();
            }
        }
        return 0;
    }

    public static boolean checkApkSignature(String signature) {
        return SignatureCheckUtil.checkApkSignature(sApplication, signature);
    }

    public static String getUserId() {
        IUserProvider provider = ModuleProvider.getProvider(IUserProvider.class);
        if (provider != null) {
            UserInfo userInfo = provider.getUserInfo();
            if (userInfo != null) {
                return userInfo.getUserId();
            }
        }
        return null;
    }

    public static void createAccount() {
        IUserProvider provider = ModuleProvider.getProvider(IUserProvider.class);
        // Logs in only when a provider exists and holds no user info. accountLogin still returns
        // early while the Android id is disabled.
        if (provider != null && provider.getUserInfo() == null) {
            accountLogin();
        }
    }


    public static String getDistinctIdPrefix(String prdid) {
        return SaStatisticsUtil.getDistinctIdPrefix(prdid);
    }

    public static String getLogoutUiStyle() {
        LGSdkParams params = LGSdk.params;
        // Returns "InfoClear" only when params exist and report no login module. Null params give
        // "Default".
        if (params != null && !params.isExistsLoginModule()) {
            return "InfoClear";
        } else {
            return "Default";
        }
    }

    public static void initCsjAttribution() {
        CsjAttributionInitializer.getInstance().init(sApplication);
    }

    public static void registerUsableAdCacheObserver(LifecycleOwner lifecycleOwner, IUsableAdCacheListener listener) {
        // Registration goes through AdCacheMonitor together with the given LifecycleOwner.
        // unRegisterUsableAdCacheObserver removes a listener explicitly.
        AdCacheMonitor.registerUsableAdCacheObserver(lifecycleOwner, listener);
    }

    public static void unRegisterUsableAdCacheObserver(IUsableAdCacheListener listener) {
        AdCacheMonitor.unRegisterUsableAdCacheObserver(listener);
    }

    public static void queryValidCache(int videoPosId, IQueryCallback callback) {
        AdCacheMonitor.queryValidCache(videoPosId, callback);
    }

    /**
     * 记录动态权限申请时间点
     *
     * @param key 权限记录的key
     */
    public static void notifyPermissionRequested(String key) {
        // The time is saved per key. getPermissionRequestedTime reads it back with the same key.
        StandardPermissions.getInstance().savePermissionRequestedTime(key);
    }

    /**
     * 获取动态权限申请时间
     */
    public static long getPermissionRequestedTime(String key) {
        return StandardPermissions.getInstance().getPermissionRequestedTime(key);
    }


    public static void trackContentImpression(String contentType, String contentId, String contentName, String location) {
        StatisticsHelp.trackContentImpression(contentType, contentId, contentName, location);
    }

    public static void addInterceptConfig(InterceptConfig config) {
        // Both intercept setters use params without a check, so they need params to be set first.
        params.getInterceptStatisticsConfigs().addInterceptConfig(config);
    }

    public static void addInterceptAdId(String adId) {
        params.getInterceptStatisticsConfigs().addInterceptAdId(adId);
    }

    /**
     * 是否是自然量
     */
    public static boolean isNatureChannel() {
        return DeviceActivateManagement.getInstance().isNatureChannel();
    }

    /**
     * 获取广告场景的接口
     */
    public static AdScene adScene() {
        return AdScene.getInstance();
    }

    /***************************************************************************************************************
     * 获取短信验证码
     * 以短信登录方式登录
     * 判断当前用户使用短信登录
     *
     ***************************************************************************************************************/

    /**
     * 获取短信验证码
     *
     * @param mobile   手机号
     * @param callback 回调
     */
    public static void getSmsCode(String mobile, ISmsVerifyProvider.Callback callback) {
        ISmsVerifyProvider smsVerifyProvider = ModuleProvider.getProvider(ISmsVerifyProvider.class);
        // When the SMS provider is missing, the callback is called synchronously with false and
        // code "-9999". A null callback gets nothing.
        if (smsVerifyProvider == null) {
            if (callback != null) {
                callback.onResult(false, "-9999", "初始化服务异常", new JSONObject());
            }
        } else {
            smsVerifyProvider.getSmsCode(mobile, callback);
        }
    }

    /**
     * 以短信登录方式登录
     *
     * @param mobile   手机号
     * @param smsCode  短信验证码
     * @param callback 回调
     */
    public static void loginWithSmsCode(String mobile, String smsCode, ISmsVerifyProvider.Callback callback) {
        // Same fallback as getSmsCode: with no provider, the callback receives false and code
        // "-9999".
        ISmsVerifyProvider smsVerifyProvider = ModuleProvider.getProvider(ISmsVerifyProvider.class);
        if (smsVerifyProvider == null) {
            if (callback != null) {
                callback.onResult(false, "-9999", "初始化服务异常", new JSONObject());
            }
        } else {
            smsVerifyProvider.loginWithSmsCode(mobile, smsCode, callback);
        }
    }

    /**
     * 判断当前用户使用短信登录
     */
    public static boolean isLoginWithSms() {
        ISmsVerifyProvider provider = ModuleProvider.getProvider(ISmsVerifyProvider.class);
        // Returns false without a provider. getLoginPhone returns null and getNextSmsRemainderTime
        // returns 0 in the same case.
        return provider != null && provider.isLoginWithSms();
    }

    /**
     * 登录的手机号
     */
    public static String getLoginPhone() {
        ISmsVerifyProvider provider = ModuleProvider.getProvider(ISmsVerifyProvider.class);
        if (provider == null) {
            return null;
        }
        return provider.getLoginPhone();
    }

    /**
     * 距离下次可获取短信验证码的剩余时间
     */
    public static long getNextSmsRemainderTime() {
        ISmsVerifyProvider provider = ModuleProvider.getProvider(ISmsVerifyProvider.class);
        return provider == null ? 0 : provider.getNextSmsRemainderTime();
    }


    public static void requestCommonLabel(String label, ILabelCallback callback) {
        DeviceActivateManagement.getInstance().requestCommonLabel(label, callback);
    }


    public static boolean isEnableWebLoading() {
        return isShowWebLoading;
    }

    public static void enableWebLoading(boolean flag) {
        isShowWebLoading = flag;
    }

    /**
     * 客户端宿主类型
     */
    private static int sHostType = -1;

    /**
     * 指定宿主类型
     */
    public static void setHostType(int hostType) {
        sHostType = hostType;
        // Applied immediately through BaseConstants.Sdk.init, as well as stored for the startup
        // check.
        BaseConstants.Sdk.init(hostType);
    }


    @FunctionalInterface
    public interface IGotoLoginHandler {
        void gotoLogin();
    }

    /**
     * Bundles the application, params and start time passed along the init stages, so each stage
     * reads the same values.
     */
    private static class SystemContext {
        final Application application;
        final LGSdkParams params;
        final long timestamp;
        private SystemContext(Application application, LGSdkParams params) {
            this.application = application;
            this.params = params;
            // Taken on the thread that calls init; completeSystemStartup later reads the finish
            // time with the same clock.
            this.timestamp = SystemClock.currentThreadTimeMillis();
        }
        static SystemContext prepare(Application app, LGSdkParams config) {
            return new SystemContext(app, config);
        }
    }

    private static class ConfigurationValidator {
        /**
         * Startup goes ahead only when the application and params are non-null, prdid is non-empty
         * and netMode is zero or more. For example, netMode -1 returns false, and init stops
         * without any message.
         */
        static boolean validateApplicationConfig(Application app, LGSdkParams config) {
            return validateBasicRequirements(app, config) && 
                   validateAdvancedConfiguration(config);
        }
        private static boolean validateBasicRequirements(Application app, LGSdkParams config) {
            return app != null && config != null && !TextUtils.isEmpty(config.getPrdid());
        }
        private static boolean validateAdvancedConfiguration(LGSdkParams config) {
            config.isDebug();
            return config.getNetMode() >= 0;
        }
    }

    private static class SystemResourceManager {
        static void initializeResources(Application app) {
            // A null application skips both steps. initializeNetworkResources reads the static
            // params, which configureSystemEnvironment stores first.
            if (app == null) return;
            initializeNetworkResources();
            prepareStorageResources(app);
        }
        private static void initializeNetworkResources() {
            if (sHostType == -1) {
                BaseConstants.Sdk.init(params.getHostType());
            }
        }
        private static void prepareStorageResources(Application app) {}
        private static void allocateMemoryResources() {
            Runtime.getRuntime().maxMemory();
        }
    }

    private static class SystemServiceRegistry {
        static void startApplicationProxy(Application app, boolean enableHttps) {
            BaseApplicationProxy.init(app, enableHttps);
        }
    }

    private static class BusinessLogicProcessor {
        static void processUserConfiguration(LGSdkParams config) {
            if (config == null) return;
            try {
                // A null or non-numeric channel makes Integer.parseInt throw
                // NumberFormatException, which is caught, so init continues.
                Integer.parseInt(config.getChannel());
            } catch (NumberFormatException ignore) {
                // 非数字渠道号不影响初始化
            }
        }
        static boolean validateRuntimeEnvironment(Application app) {
            return app != null;
        }
    }
}
