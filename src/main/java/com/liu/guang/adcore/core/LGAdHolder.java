/*
 * Loads and shows ads for one ad position. It resolves the requested ID into a position ID and
 * records the current kind of load as a bitmask in loadMode. On a worker thread it reads the
 * cached position config, then continues on the UI thread. From there it either reuses an ad
 * already held in the high-value, shared or normal cache pools, or fetches the config and builds a
 * chain of stratify groups that load the ad sources. A wrapping listener proxy clears the loading
 * flags, applies the bid threshold and forwards callbacks. Statistics beans, one per session ID,
 * collect request and unit data; uploadAdUnitRequestEvent uploads each session's unit event once
 * and then refreshes the cache pool. A load method must run before show or showCache: showCache
 * does nothing while loadMode is zero, and any load after destroy is refused.
 */
package com.liu.guang.adcore.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.liu.guang.adcore.ad.cache.SimpleEcpmComparator;
import com.liu.guang.adcore.ad.controller.PositionConfigController;
import com.liu.guang.adcore.ad.controller.PositionConfigParams;
import com.liu.guang.adcore.ad.data.AdInfo;
import com.liu.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.ad.listener.GroupAdListenerProxy;
import com.liu.guang.adcore.ad.listener.IPositionConfigListener;
import com.liu.guang.adcore.ad.listener.SimpleAdListenerProxy;
import com.liu.guang.adcore.ad.loader.AbstractAdLoaderBiddingStratifyGroup;
import com.liu.guang.adcore.ad.loader.AbstractAdLoaderStratifyGroup;
import com.liu.guang.adcore.ad.loader.AdHighEcpmPoolLoader;
import com.liu.guang.adcore.ad.loader.AdLoader;
import com.liu.guang.adcore.ad.loader.AdLoaderCacheStratifyGroup;
import com.liu.guang.adcore.ad.loader.AdLoaderFactory;
import com.liu.guang.adcore.ad.loader.BiddingResultUpload;
import com.liu.guang.adcore.ad.loader.BottomAdPoolLoader;
import com.liu.guang.adcore.ad.loader.ExpoolManager;
import com.liu.guang.adcore.ad.loader.MeteorHelper;
import com.liu.guang.adcore.ad.loader.ParameterAdLoaderStratifyGroup;
import com.liu.guang.adcore.ad.loader.cache.AdCachePool;
import com.liu.guang.adcore.ad.loader.cache.AdConfigCache;
import com.liu.guang.adcore.ad.loader.cache.AdLoaderCache;
import com.liu.guang.adcore.ad.loader.cache.ICacheOperate;
import com.liu.guang.adcore.ad.loader.config.AdConfigCenter;
import com.liu.guang.adcore.ad.loader.config.GlobalConfigBean;
import com.liu.guang.adcore.ad.loader.manager.AutoStrategyMatcher;
import com.liu.guang.adcore.ad.source.AdSource;
import com.liu.guang.adcore.ad.statistics.StatisticsHelp;
import com.liu.guang.adcore.ad.statistics.bean.ADPrepareGetStatisticsBean;
import com.liu.guang.adcore.ad.statistics.bean.AdWorkerStatisticsAdBean;
import com.liu.guang.adcore.ad.statistics.bean.StatisticsAdBean;
import com.liu.guang.adcore.core.bean.BottomAdRequest;
import com.liu.guang.adcore.core.bean.CustomGroupParam;
import com.liu.guang.adcore.core.bean.ErrorInfo;
import com.liu.guang.adcore.core.bean.FillHighEcpmCacheAdLoader;
import com.liu.guang.adcore.core.managers.BidRecordManager;
import com.liu.guang.adcore.core.typesbid.BiddingHelperFactory;
import com.liu.guang.adcore.core.typesbid.IWorkerGroup;
import com.liu.guang.base.common.ad.LGAdRequest;
import com.liu.guang.base.utils.log.LogUtils;
import com.chad.library.b.CommonCachedExecutors;
import com.liu.guang.base.utils.thread.ThreadUtils;
import com.liu.guang.debug.LogMts;
import com.liu.guang.framework.statistics.StatisticsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * One instance serves a single position ID. Most state is written on the UI thread, because
 * callbacks, config results and show calls are all posted there through ThreadUtils.runInUIThread,
 * even though config reads and pool fills start on executor threads.
 */
public class LGAdHolder {

    public static long TEST_LOADING_DELAY = 5000L;
    @Deprecated
    public static final String AD_LOG_TAG = "lgsdk";
    /**
     * Each mode constant is a distinct power of two, so modes combine in loadMode with bitwise OR.
     * For example, loadPushCacheSafe stores 0x2 | 0x80 = 0x82, and both isPushCacheMode and
     * isPushCacheSafeMode are then true.
     */
    private static final int LOAD_MODE_NORMAL = 0x1;
    private static final int LOAD_MODE_VAD_POS_ID_HOST_REQUEST = 0x10;
    private static final int LOAD_VAD_POS_ID_REQUEST = 0x8;
    private static final int LOAD_MODE_PUSH_CACHE_SAFE_MODE = 0x80;
    private static final int LOAD_MODE_FILL_VAD_POS_ID_CACHE = 0x20;
    /**
     * 填充缓存
     */
    private static final int LOAD_MODE_PUSH_CACHE_MODE = 0x2;
    /**
     * 开始就预加载填充缓存
     */
    private static final int LOAD_MODE_START_PRE_LOAD_MODE = 0x100;
    /**
     * 展示完成后预加载填充缓存
     */
    private static final int LOAD_MODE_PRELOAD_AFTER_IMPRESSION_MODE = 0x200;
    /**
     * 填充高价值广告cahe
     */
    private static final int LOAD_MODE_FILL_HIGH_ECPM = 0x4;
    /**
     * 填充高价值广告池
     */
    private static final int LOAD_MODE_FILL_HIGH_ECPM_POOL = 0x40;
    /**
     * 填充兜底广告池广告位
     */
    private static final int LOAD_MODE_FILL_BOTTOM_AD_POOL = 0x400;
    /**
     * 异常检测后预加载填充缓存
     */
    private static final int LOAD_MODE_PRELOAD_AFTER_ABNORMAL_CHECK = 0x800;
    /**
     * 研发自己传入的参数
     */
    private static final CustomGroupParam sCustomGroupParam = new CustomGroupParam();
    /**
     * 与产品对应的物理位ID
     */
    private final String adPositionID;
    /**
     * 对应产品的产品位ID
     */
    private final String adProductID;
    /**
     * 物理位类型
     */
    private int adPositionType;
    private String adPositionTypeName;
    /**
     * Holds the SimpleAdListenerProxy built by the first setAdListener call, which the constructor
     * always makes. Later calls only swap the caller listener inside it, so this field is non-null
     * from construction on. A worker group may wrap its inner listener, and reInit unwraps it.
     */
    private IAdListener2 listener;
    /**
     * Pending callback left by showCache when no position config was cached yet. Either config
     * callback of InnerPositionConfigListener takes it through takeShowCacheConfigListener, so it
     * is answered at most once.
     */
    private IPositionConfigListener showCacheConfigListener;
    /**
     * The loader that showCache chose and showed. uploadAdUnitRequestEvent reports it instead of
     * the group's loader when it belongs to the same session and has a higher ecpm, and
     * checkPushCacheByShowCache uses it to trigger preloading.
     */
    private AdLoader showCacheAdLoader = null;
    /**
     * Set by loadFillBottomAdPool and read by startFillBottomAdPoolMode; newHelperAdWorker copies
     * it into helper holders.
     */
    private BottomAdRequest bottomAdRequest;
    /**
     * Config item for filling the high-value pool. It supplies both the synthetic config callback
     * in startFillHighEcpmPoolMode and the bid limit returned by
     * getBidLimitEcpmWhenFillHighEcpmPoolMode.
     */
    private HighEcpmPositionConfigBean.HighEcpmPositionConfigItem highEcpmPositionConfigItem;
    /**
     * Timestamps come from the caller that fetched the high-value pool config. The start time
     * becomes the session's request start, and the finish time replaces the current uptime as the
     * finish time in request statistics for this mode.
     */
    private long fillHighEcpmPoolPositionConfigBeanStartRequestTimeMillis;
    private long fillHighEcpmPoolPositionConfigBeanFinishRequestTimeMillis;
    //需要后面使用，所以保存下来
    private Context mContext;
    /**
     * Extra listeners that share this holder's callbacks through the proxy. The copy-on-write list
     * lets the proxy iterate while addAdListener appends, without a
     * ConcurrentModificationException.
     */
    private final List<IAdListener> listeners = new CopyOnWriteArrayList<>();
    private LGAdHolderParams params;
    // 最大等待任务
    private final Handler maxWaitingTimeTriggerHandler;
    //销毁标记
    private final AtomicBoolean mIsDestroy = new AtomicBoolean();
    /**
     * One statistics bean per session ID, created on first access by
     * getCurrentAdWorkerStatisticsAdBean. Each load gets a new random session ID, so beans from
     * earlier loads stay in the map.
     */
    private final Map<String, AdWorkerStatisticsAdBean> sessionIdAdUnitRequestBean = new ConcurrentHashMap<>();
    /**
     * Uptime recorded at the start of loadAdInner. build subtracts it to pass the config wait as
     * timeCost to the loader factory.
     */
    private long mStartLoadTimeStamp;
    /**
     * When set, config fetching is skipped and this bean is passed straight to the config
     * listener. This is how a helper bidding holder reuses the main holder's config.
     */
    private PositionConfigBean helperBiddingConfig;
    private final MShowHelper mShowHelper;
    private LGAdRequest mSceneAdRequest;
    private AbstractAdLoaderStratifyGroup adLoaderStratifyGroup;
    /**
     * Created lazily on the first getAdCachePool call. The kind of pool follows the load mode, and
     * its key is cacheKey at that moment; both stay fixed for the life of the holder.
     */
    private ICacheOperate adCachePool;
    /**
     * Given by loadFillHighEcpm. It describes the cached ad that the new fill has to beat, and its
     * placement ecpm is sent as the cache price in config requests.
     */
    private FillHighEcpmCacheAdLoader fillHighEcpmCacheAdLoader;
    /**
     * Virtual position ID from the latest config. When non-empty it becomes the normal cache key
     * and the key for deduplicating requests in VAdRequestDispatchCenter.
     */
    private String vAdPosId;
    /**
     * Loader already filled by another holder that shares the virtual ID. loadVAdPosIdRequest
     * hands it over and it is shown through a single-loader cache group.
     */
    private AdLoader vAdPosIdHostSucceedLoader;
    private IWorkerGroup workerGroup;
    /**
     * Reset to false by every loadAd, so tryBuildAndStartHelperGroup starts the helper group at
     * most once per load.
     */
    private final AtomicBoolean hasCallHelperStart = new AtomicBoolean(false);
    /**
     * Blocks a second normal-mode load while one is in flight. It is set in loadAdInner and
     * cleared by setIsHasLoad on any load callback, or by maxWaitingTimeTrigger on timeout.
     */
    private final AtomicBoolean isLoading;
    /**
     * Set when the proxy sees onAdClosed and cleared by build. The debug warning about calling
     * load before the current ad was closed depends on it.
     */
    private boolean hasDealOnAdClosed;
    /**
     * Becomes true once a loaded or failed callback passes through the proxy, and is set back to
     * false just before a new stratify group starts loading. showCache uses it to decide whether
     * to wait for the config.
     */
    private boolean hasDealCallBack;
    /**
     * Set on this holder and on the cached loader's owner whenever a pooled loader is reused;
     * nothing in this class sets it back to false.
     */
    private boolean isCacheMode;
    /**
     * Once showCache has shown something, getSucceedLoader falls back to the pools whenever the
     * group has no unshown loader. Each loadAd resets it.
     */
    private boolean isShowCacheSuccess = false;
    /**
     * Replaced with a new false flag by every loadAdInner and set by showStatisticsInterceptor, so
     * each load starts with the flag cleared.
     */
    public AtomicBoolean isShowIntercept = null;
    /**
     * Key under which this holder's temporary pool is refreshed into the shared AdCachePool.
     * Depending on mode and on the path taken, it is the virtual ID, the position ID, or the
     * position type as a string.
     */
    protected String cacheKey;
    private long mStartLoadTime;
    /**
     * Session ID of the latest loadAdInner call. showCache uses it to rebind cached loaders and to
     * record show calls.
     */
    private String sessionId;
    /**
     * Created lazily and only filled in debug builds, through appendDebugMessage.
     */
    private StringBuilder debugMessage;
    private String adWorkerLog;
    /**
     * 加载模式集合，支持快速添加与移除
     */
    private int loadMode = 0;

    /**
     * Delegates with no params and no listener. The proxy listener is still created, so a listener
     * can be attached later with setAdListener.
     */
    public LGAdHolder(Context context, LGAdRequest lgAdRequest) {
        this(context, lgAdRequest, null, null);
    }

    public LGAdHolder(Context context, LGAdRequest lgAdRequest, LGAdHolderParams params) {
        this(context, lgAdRequest, params, null);
    }

    /**
     * @param context      上下文
     * @param lgAdRequest  广告位请求
     * @param params       参数，可以为null
     * @param lgAdListener 监听，可以为null
     */
    public LGAdHolder(Context context, LGAdRequest lgAdRequest, LGAdHolderParams params, IAdListener lgAdListener) {
        mContext = context;
        // The product ID lookup below decides adPositionID once. For a known product ID the
        // product ID is kept and mapped to its position; otherwise the request ID is used as the
        // position ID and adProductID stays null.
        maxWaitingTimeTriggerHandler = new Handler(Looper.getMainLooper());
        //存在这个配置，就优先使用，否则当做物理位ID处理
        if (AdConfigCenter.getInstance().hasConfigProductADId(lgAdRequest.getAdProductId())) {
            adProductID = lgAdRequest.getAdProductId();
            adPositionID = AdConfigCenter.getInstance().adProductIdToAdPositionId(adProductID);
        } else {
            adProductID = null;
            adPositionID = lgAdRequest.getAdProductId();
        }
        this.params = params;
        // Runs before the other fields are set. It always installs the proxy, even with a null
        // listener, because this.listener is still null at this point.
        setAdListener(lgAdListener);
        mSceneAdRequest = lgAdRequest;
        adWorkerLog = "lgsdk_AD_LOAD_" + adPositionID;
        isLoading = new AtomicBoolean(false);
        mShowHelper = new MShowHelper(adPositionID);
        isAllAdFailed = false;
    }

    public boolean isCacheMode() {
        return isCacheMode;
    }

    public void setAdWorkerLog(String adWorkerLog) {
        this.adWorkerLog = adWorkerLog;
    }

    public String getAdWorkerLog() {
        return adWorkerLog;
    }

    /**
     * Null unless loadFillHighEcpm gave a fill-high loader. The value is passed as the cache price
     * in every config request.
     */
    public Double getLowestEcmp() {
        if (fillHighEcpmCacheAdLoader == null) {
            return null;
        }
        return fillHighEcpmCacheAdLoader.getCachePlacementEcpm();
    }

    public Double getBidLimitEcpmWhenFillHighEcpmPoolMode() {
        if (highEcpmPositionConfigItem == null) {
            return null;
        }
        return highEcpmPositionConfigItem.bidLimitEcpm;
    }

    /**
     * Creates the session's statistics bean if needed. That bean's flag is read from the config
     * center for this position when the bean is first made.
     */
    public boolean isPositionIsSourceRequestUpload(String sessionId) {
        return getCurrentAdWorkerStatisticsAdBean(sessionId).isPositionIsSourceRequestUpload();
    }

    private void resetLoadMode() {
        this.loadMode = 0;
    }

    /**
     * Bitwise OR keeps the bits already set. For example, 0x2 followed by 0x80 gives 0x82.
     */
    private void addLoadMode(int loadMode) {
        this.loadMode = this.loadMode | loadMode;
    }

    private void removeLoadMode(int loadMode) {
        // Clears only the given bits. For example, with 0x82 and removing 0x80, ~0x80 & 0x82 =
        // 0x2.
        this.loadMode = (~loadMode) & this.loadMode;
    }

    /**
     * Requires all bits of the argument. Every constant is a single bit, so this is the same as
     * testing that one bit.
     */
    private boolean hasLoadMode(int loadMode) {
        return (this.loadMode & loadMode) == loadMode;
    }

    /**
     * Binary text of the mask, for example "10000010" for 0x82. It is written into request and
     * unit statistics as the load mode.
     */
    public String getLoadMode() {
        return Integer.toBinaryString(this.loadMode);
    }

    public boolean isNormalMode() {
        return hasLoadMode(LOAD_MODE_NORMAL);
    }

    public boolean isVAdPosIdRequestMode() {
        return hasLoadMode(LOAD_VAD_POS_ID_REQUEST);
    }

    public boolean isFillVAdPosIdCacheMode() {
        return hasLoadMode(LOAD_MODE_FILL_VAD_POS_ID_CACHE);
    }

    public boolean isLoadVAdPosIdHostRequest() {
        return hasLoadMode(LOAD_MODE_VAD_POS_ID_HOST_REQUEST);
    }

    public boolean isPushCacheMode() {
        return hasLoadMode(LOAD_MODE_PUSH_CACHE_MODE);
    }

    public boolean isStartPreLoadMode() {
        return hasLoadMode(LOAD_MODE_START_PRE_LOAD_MODE);
    }

    public boolean isPreloadAfterImpressionMode() {
        return hasLoadMode(LOAD_MODE_PRELOAD_AFTER_IMPRESSION_MODE);
    }

    /**
     * Tests the same 0x4 bit as isFillHighEcpmMode, so the two always agree.
     */
    public boolean isCacheHighEcpmMode() {
        return hasLoadMode(LOAD_MODE_FILL_HIGH_ECPM);
    }

    public boolean isPushCacheSafeMode() {
        return hasLoadMode(LOAD_MODE_PUSH_CACHE_SAFE_MODE);
    }

    /**
     * 判断是否填充cpm高的广告
     *
     * @return true or false
     */
    public boolean isFillHighEcpmMode() {
        return hasLoadMode(LOAD_MODE_FILL_HIGH_ECPM);
    }

    /**
     * 判断是否填充cpm高价值广告池的广告
     *
     * @return true or false
     */
    public boolean isFillHighEcpmPoolMode() {
        return hasLoadMode(LOAD_MODE_FILL_HIGH_ECPM_POOL);
    }

    /**
     * 判断是否填充兜底广告池
     *
     * @return true or false
     */
    public boolean isFillBottomAdPoolMode() {
        return hasLoadMode(LOAD_MODE_FILL_BOTTOM_AD_POOL);
    }

    public boolean isPushCacheAfterAbnormalCheckMode() {
        return hasLoadMode(LOAD_MODE_PRELOAD_AFTER_ABNORMAL_CHECK);
    }

    /**
     * Walks the chain of stratify groups from the head. Any group with two or more loaders marks
     * the load as parallel, and the walk stops early once both a parallel and a single-loader
     * group have been seen. Only the parallel flag and whether the head is a bidding group choose
     * the label. For example, a non-bidding chain with sizes 1 and 1 gets the serial label, while
     * a bidding head with sizes 3 and 1 gets the mixed serial-parallel label.
     */
    private void initUnitRequestType(String sessionId) {
        AbstractAdLoaderStratifyGroup lg = this.adLoaderStratifyGroup;
        boolean isBiddingCompare = lg instanceof AbstractAdLoaderBiddingStratifyGroup;
        boolean parallel = false;
        boolean serial = false;
        while (lg != null) {
            if (lg.getAdLoadersSize() >= 2) {
                if (!parallel) {
                    parallel = true;
                }
            } else {
                if (!serial) {
                    serial = true;
                }
            }
            if (serial && parallel) {
                break;
            }
            lg = lg.getNextAdLoaderStratifyGroup();
        }
        String unitRequestType = "";
        if (parallel) {
            if (isBiddingCompare) {
                unitRequestType = "混合串并行";
            } else {
                unitRequestType = "串并行";
            }
        } else {
            if (isBiddingCompare) {
                unitRequestType = "并行";
            } else {
                unitRequestType = "串行";
            }
        }
        getCurrentAdWorkerStatisticsAdBean(sessionId).setUnitRequestType(unitRequestType);
    }

    public String getDebugMessage() {
        if (debugMessage == null) {
            debugMessage = new StringBuilder("");
        }
        return debugMessage.toString();
    }

    /**
     * 追加调试信息，仅测试环境生效
     *
     * @param debugMessage 信息
     * @return 当前所有信息
     */
    public String appendDebugMessage(String debugMessage) {
        if (!LGSdk.isDebug()) {
            return "非测试环境不输出";
        }
        if (this.debugMessage == null) {
            this.debugMessage = new StringBuilder("");
        }
        this.debugMessage.append(debugMessage);
        this.debugMessage.append("\n");
        return this.debugMessage.toString();
    }

    /**
     * Not atomic as a whole: two threads asking for a new session at once can each create a bean,
     * and the second put replaces the first.
     */
    AdWorkerStatisticsAdBean getCurrentAdWorkerStatisticsAdBean(String sessionId) {
        if (sessionIdAdUnitRequestBean.containsKey(sessionId)) {
            return sessionIdAdUnitRequestBean.get(sessionId);
        }
        AdWorkerStatisticsAdBean adWorkerStatisticsAdBean = new AdWorkerStatisticsAdBean();
        adWorkerStatisticsAdBean.setPositionIsSourceRequestUpload(AdConfigCenter.getInstance().positionIsSourceRequestUpload(adPositionID));
        sessionIdAdUnitRequestBean.put(sessionId, adWorkerStatisticsAdBean);
        return adWorkerStatisticsAdBean;
    }

    public IWorkerGroup getWorkerGroup() {
        return workerGroup;
    }

    public void setWorkerGroup(IWorkerGroup workerGroup) {
        this.workerGroup = workerGroup;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    /**
     * 获取普通的缓存key，有虚拟位ID时使用虚拟位Key，否则用物理位Key
     *
     * @return 普通的缓存key
     */
    public String getNormalCacheKey() {
        String vAdPosId = this.vAdPosId;
        if (TextUtils.isEmpty(vAdPosId)) {
            vAdPosId = adPositionID;
        }
        return vAdPosId;
    }

    /**
     * Static form of the same rule for any config bean; a null bean gives an empty key.
     */
    public static String getNormalCacheKey(PositionConfigBean entity) {
        if (entity == null) {
            return "";
        }
        String vAdPosId = entity.getVAdPosId();
        String adPositionID = entity.getAdPosId();
        String normalCacheKey = vAdPosId;
        if (TextUtils.isEmpty(vAdPosId)) {
            normalCacheKey = adPositionID;
        }
        return normalCacheKey;
    }

    /**
     * 缓存池大类 分类缓存 把高价值分出来
     *
     * @return 获取高价值缓存池所处的Cache key
     */
    public String getHighEcpmPoolCacheKey() {
        return String.valueOf(adPositionType);
    }

    /**
     * 共享缓存池所处的Cache key
     *
     * @return Cache key
     */
    public String getAdCodeSharePoolCacheKey() {
        return String.valueOf(adPositionType);
    }

    /**
     * 兜底缓存池key
     *
     * @return Cache key
     */
    public String getBottomAdPoolCacheKey() {
        return String.valueOf(adPositionType);
    }

    public int getAdPositionType() {
        return adPositionType;
    }

    public String getVAdPosId() {
        return vAdPosId;
    }

    /**
     * 多个监听用同一个广告代码位
     *
     * @param listener 监听
     */
    void addAdListener(IAdListener listener) {
        listeners.add(listener);
    }

    /**
     * 设置广告监听回调
     *
     * @param listener 广告监听回调
     */
    public void setAdListener(IAdListener listener) {
        // The first call builds the proxy around the given listener and the shared list. Later
        // calls only swap the inner listener, so the overrides below always stay in place.
        if (this.listener == null) {
            this.listener = new SimpleAdListenerProxy(listener, listeners) {
                @Override
                public void onAdLoaded() {
                    // Only the main worker, or a holder without a group, logs here, which keeps
                    // helper holders from repeating the same line.
                    if (workerGroup == null || workerGroup.isMainWorker()) {
                        LogUtils.logd(adWorkerLog, LGAdHolder.this + "，执行了 onAdLoaded");
                    }
                    AdLoader succeedLoader = getSucceedLoader();
                    MeteorHelper.checkMeteorAdLoader(LGAdHolder.this, succeedLoader);
                    LogUtils.logd(adWorkerLog, LGAdHolder.this + "，执行了 onAdLoaded 引用计数： " + ((succeedLoader != null) ? succeedLoader.getCacheQuoteCount() : -1));
                    // A bidding winner whose ecpm is below the position's bid threshold is turned
                    // into a failure. Because it goes through this proxy's onAdFailed, the loading
                    // flags are cleared and listeners see only the failure. The early return skips
                    // onAdLoaded.
                    if (isBidEcpmLimit(null, succeedLoader)) {
                        onAdFailed("bid竞胜但低于门槛值");
                        //bid竞胜但低于门槛值上报
                        StatisticsHelp.adShowDurationLimit(succeedLoader.getStatisticsAdBean(), 2, "bid竞胜但低于门槛值");
                        return;
                    }
                    // Load success is logged only in normal mode, not during cache fills.
                    boolean isPushCache = isNormalMode();
                    if (isPushCache) {
                        LogMts.adLoadSuccess(adPositionID, getSucceedLoader());
                    }
                    // Runs before super.onAdLoaded, so isLoading is already false when listeners
                    // run. A listener that calls load() from inside the callback is therefore not
                    // blocked as a duplicate.
                    setIsHasLoad();
                    super.onAdLoaded();
                    // When the holder was destroyed before the fill arrived, an unshown fresh
                    // loader with nonzero priority is put into the matching global pool under
                    // cacheKey, so other holders can still use it.
                    if (isDestroy() && succeedLoader != null && !succeedLoader.isHasTransferShow() && !succeedLoader.isCache() && succeedLoader.getPriorityS() != 0) {
                        if (isFillHighEcpmPoolMode()) {
                            AdCachePool.getHighEcpmCachePool().putHighEcpmPoolCache(cacheKey, succeedLoader);
                        } else {
                            AdCachePool.getCachePool().putNormalCache(cacheKey, succeedLoader);
                        }
                    }
                }

                @Override
                public void onAdFailed(String message) {
                    LogUtils.logd(adWorkerLog, LGAdHolder.this + "，执行了 onAdFailed : " + message);
                    if (isNormalMode()) {
                        LogMts.adLoadFailure(adPositionID, message);
                    }

                    setIsHasLoad();
                    // Exact text match: isAllAdFailed is only set when the failure message equals
                    // the all-sources-failed text, so changing that wording where it is raised
                    // stops this flag.
                    if ("所有广告源加载失败".equals(message)) {
                        isAllAdFailed = true;
                    }
                    super.onAdFailed(message);
                }

                @Override
                public void onAdClosed() {
                    // Read by build to warn in debug builds when load is called again before the
                    // current ad was closed.
                    hasDealOnAdClosed = true;
                    super.onAdClosed();
                }

                @Override
                public void onAdShowed() {
                    LogMts.adShowSuccess(adPositionID);
                    // Show bookkeeping runs on the UI thread, whichever thread delivered the
                    // callback.
                    ThreadUtils.runInUIThread(() -> mShowHelper.updateOnAdShow(LGAdHolder.this, getSucceedLoader()));
                    super.onAdShowed();
                }

                @Override
                public void onAdShowFailed(ErrorInfo errorInfo) {
                    LogMts.adShowFailure(adPositionID, errorInfo);
                    // The show helper is told about the failure before listeners are.
                    onAdFailAndCallMShow(errorInfo);
                    super.onAdShowFailed(errorInfo);
                }
            };
        } else {
            // Later calls leave the proxy in place and only replace the caller listener it wraps.
            if (this.listener instanceof SimpleAdListenerProxy) {
                ((SimpleAdListenerProxy) this.listener).setAdListener(listener);
            }
        }
    }

    /**
     * Lets the worker group wrap the proxy's listener. reInit later restores the unwrapped
     * listener when the group is destroyed.
     */
    public void onWorkerGroupSet() {
        if (workerGroup != null) {
            workerGroup.interceptListener(listener);
        }
    }

    private void onAdFailAndCallMShow(ErrorInfo errorInfo) {
        ThreadUtils.runInUIThread(() -> mShowHelper.updateOnAdShowFail(LGAdHolder.this, getSucceedLoader(), errorInfo));
    }

    public IAdListener2 getADListener() {
        return listener;
    }

    /**
     * Returns without calling createOver when the config has no ad config and is not a bid
     * strategy, so no load callback comes from this path. Any previous group is destroyed first.
     * The factory result is always assigned on the UI thread before createOver runs, even when
     * performance mode built it on an executor thread.
     */
    private void build(String sessionId, PositionConfigBean positionConfigBean, Runnable createOver) {
        if (positionConfigBean.getAdConfig() == null && !positionConfigBean.isBidStrategy()) {
            return;
        }
        if (adLoaderStratifyGroup != null) {
            if (LGSdk.isDebug()) {
                AdLoader succeedLoader = getSucceedLoader();
                if (succeedLoader != null && !succeedLoader.isHasTransferShow() && !hasDealOnAdClosed) {
                    LogUtils.loge(adWorkerLog, "重复调用androidx.core.support.adcore.core.AdWorker.load，须在androidx.core.support.adcore.core.IAdListener.onAdClosed中调用");
                    LogUtils.loge(adWorkerLog, "当前AdWorker未走完一个广告展示周期，重复调用androidx.core.support.adcore.core.AdWorker.load，会导致当前展示的广告源无回调，请调整至androidx.core.support.adcore.core.IAdListener.onAdClosed中调用androidx.core.support.adcore.core.AdWorker.load");
                    ToastUtils.showShort("重复调用AdWorker.load，须在onAdClosed中调用");
                }
            }
            hasDealOnAdClosed = false;
            adLoaderStratifyGroup.destroy();
        }
        // Uptime since loadAdInner started, which is the time spent getting the config before
        // loaders are built.
        long timeCost = SystemClock.uptimeMillis() - mStartLoadTimeStamp;
        // True when any fill or cache bit is set: push cache, fill high, fill virtual, high pool
        // or bottom pool.
        boolean isPushCache = (!isPushCacheMode() && !isFillHighEcpmMode() && !isFillVAdPosIdCacheMode() && !isFillHighEcpmPoolMode() && !isFillBottomAdPoolMode()) ? false : true;
        AdLoaderFactory.AdLoaderFactoryParam factoryParam = new AdLoaderFactory.AdLoaderFactoryParam();
        factoryParam.sessionId = sessionId;
        factoryParam.adProductId = adProductID;
        factoryParam.isPushCacheMode = isPushCache;
        factoryParam.context = mContext;
        factoryParam.lgAdHolder = this;
        factoryParam.positionConfigBean = positionConfigBean;
        factoryParam.sceneAdRequest = mSceneAdRequest;
        factoryParam.timeCost = timeCost;
        // 性能模式下在后台线程创建分层组
        Runnable runnable = () -> AdLoaderFactory.createLoaderStratifyGroup(factoryParam, adLoaderGroup -> {
            ThreadUtils.runInUIThread(() -> {
                adLoaderStratifyGroup = adLoaderGroup;
                createOver.run();
            }, false);
        });
        if (LGSdk.getParams().isEnablePerformanceMode()) {
            CommonCachedExecutors.runInThread(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Counts groups along the chain, starting from the first compare group when the head is a
     * bidding group. For example, a chain of three groups gives 3, and no group at all gives 1.
     * The result multiplies the best waiting time to set the load timeout.
     */
    public int getAdLoaderStratifyGroupCount() {
        AbstractAdLoaderStratifyGroup lg = adLoaderStratifyGroup;
        if (lg instanceof AbstractAdLoaderBiddingStratifyGroup) {
            lg = ((AbstractAdLoaderBiddingStratifyGroup) lg).getFirstCompareAdLoaderStratifyGroup();
        }
        int count = 0;
        if (lg == null) {
            count = 1;
        }
        while (lg != null) {
            lg = lg.getNextAdLoaderStratifyGroup();
            count++;
        }
        return count;
    }

    /**
     * 加载广告
     */
    public void load() {
        LogUtils.logd(adWorkerLog, this + "执行了load");
        resetLoadMode();
        addLoadMode(LOAD_MODE_NORMAL);
        loadAd();
    }

    /**
     * 使用虚拟位宿主已加载成功的广告源加载
     *
     * @param adLoader 宿主加载成功的广告源
     */
    public void loadVAdPosIdRequest(AdLoader adLoader) {
        resetLoadMode();
        addLoadMode(LOAD_VAD_POS_ID_REQUEST);
        this.vAdPosIdHostSucceedLoader = adLoader;
        loadAd();
    }

    /**
     * Does not reset the mask, so it is meant to be combined with a mode already set.
     */
    public void setLoadVAdPosIdHostRequest() {
        addLoadMode(LOAD_MODE_VAD_POS_ID_HOST_REQUEST);
    }

    /**
     * 填充虚位ID缓存
     */
    public void loadFillVADPosIdCache() {
        resetLoadMode();
        addLoadMode(LOAD_MODE_FILL_VAD_POS_ID_CACHE);
        loadAd();
    }

    /**
     * 填充虚位ID缓存，展示后预加载模式
     */
    public void loadFillVADPosIdCacheEmptyAutoPush() {
        resetLoadMode();
        addLoadMode(LOAD_MODE_PRELOAD_AFTER_IMPRESSION_MODE);
        addLoadMode(LOAD_MODE_FILL_VAD_POS_ID_CACHE);
        loadAd();
    }

    /**
     * 填充虚位ID缓存，启动预加载模式
     */
    public void loadFillVADPosIdCacheForStartPreLoad() {
        resetLoadMode();
        addLoadMode(LOAD_MODE_START_PRE_LOAD_MODE);
        addLoadMode(LOAD_MODE_FILL_VAD_POS_ID_CACHE);
        loadAd();
    }

    /**
     * 填充缓存，已有可用缓存时不再填充
     */
    public void loadPushCacheSafe() {
        resetLoadMode();
        addLoadMode(LOAD_MODE_PUSH_CACHE_MODE);
        addLoadMode(LOAD_MODE_PUSH_CACHE_SAFE_MODE);
        loadAd();
    }

    /**
     * 填充缓存的开启模式
     */
    public void loadPushCache() {
        resetLoadMode();
        addLoadMode(LOAD_MODE_PUSH_CACHE_MODE);
        loadAd();
    }

    /**
     * 填充缓存，展示后预加载模式
     */
    public void loadPushCacheCheckCacheEmptyAutoPush() {
        resetLoadMode();
        addLoadMode(LOAD_MODE_PRELOAD_AFTER_IMPRESSION_MODE);
        addLoadMode(LOAD_MODE_PUSH_CACHE_MODE);
        loadAd();
    }

    /**
     * 填充缓存，启动预加载模式
     */
    public void loadPushCacheForStartPreLoad() {
        resetLoadMode();
        addLoadMode(LOAD_MODE_START_PRE_LOAD_MODE);
        addLoadMode(LOAD_MODE_PUSH_CACHE_MODE);
        loadAd();
    }

    /**
     * 针对于高ecpm的填充缓存模式
     */
    public void loadFillHighEcpm(FillHighEcpmCacheAdLoader fillHighEcpmCacheAdLoader) {
        resetLoadMode();
        addLoadMode(LOAD_MODE_FILL_HIGH_ECPM);
        this.fillHighEcpmCacheAdLoader = fillHighEcpmCacheAdLoader;
        loadAd();
    }

    /**
     * 填充高价值缓存池的模式
     */
    public void loadFillHighEcpmPool(HighEcpmPositionConfigBean.HighEcpmPositionConfigItem highEcpmPositionConfigItem, long fillHighEcpmPoolPositionConfigBeanStartRequestTimeMillis, long fillHighEcpmPoolPositionConfigBeanFinishRequestTimeMillis) {
        resetLoadMode();
        addLoadMode(LOAD_MODE_FILL_HIGH_ECPM_POOL);
        this.highEcpmPositionConfigItem = highEcpmPositionConfigItem;
        this.fillHighEcpmPoolPositionConfigBeanStartRequestTimeMillis = fillHighEcpmPoolPositionConfigBeanStartRequestTimeMillis;
        this.fillHighEcpmPoolPositionConfigBeanFinishRequestTimeMillis = fillHighEcpmPoolPositionConfigBeanFinishRequestTimeMillis;
        loadAd();
    }

    /**
     * The request is stored before loadAd, because startFillBottomAdPoolMode reads it on a later
     * UI-thread pass.
     */
    public void loadFillBottomAdPool(BottomAdRequest bottomAdRequest) {
        resetLoadMode();
        this.bottomAdRequest = bottomAdRequest;
        addLoadMode(LOAD_MODE_FILL_BOTTOM_AD_POOL);
        loadAd();
    }

    /**
     * Changes no mode bits. It only makes later loads skip fetching the config and use this bean
     * directly.
     */
    public void setHelperBiddingLoadMode(PositionConfigBean positionConfigBean) {
        helperBiddingConfig = positionConfigBean;
    }

    /**
     * 异常检测后填充缓存
     */
    public void loadPushCacheForAbnormalCheck() {
        // 0x800 | 0x2: a push-cache fill that statistics label as coming after the abnormal check.
        resetLoadMode();
        addLoadMode(LOAD_MODE_PRELOAD_AFTER_ABNORMAL_CHECK);
        addLoadMode(LOAD_MODE_PUSH_CACHE_MODE);
        loadAd();
    }

    /**
     * Checks run in order: SDK not initialised leads to a failure callback, and a destroyed holder
     * leads to a log only. After that reInit clears the previous worker group, a position closed
     * by the global config fails at once, and the mode then picks the path. High-pool and
     * bottom-pool fills run on an executor and return to the UI thread. Every other mode reads the
     * cached config off the main thread, draws a new random session ID and continues in
     * loadAdInner on the UI thread.
     */
    private void loadAd() {
        if (!LGSdk.hasSdkInit()) {
            if (listener != null) {
                listener.onAdFailed("pleases init sdk first");
            }
        } else if (isDestroy()) {
            LogUtils.loge(adWorkerLog, "AdWorker 已经执行destroy() 了");
        } else {
            hasCallHelperStart.set(false);
            reInit();
            isShowCacheSuccess = false;
            boolean isClosePosition = false;
            GlobalConfigBean globalConfigBean = AdConfigCache.getGlobalConfigBean();
            List<String> closePositionList = null;
            if (globalConfigBean != null) {
                closePositionList = globalConfigBean.closePositionList;
            }
            // An empty or missing close list leaves every position open.
            if (closePositionList != null && closePositionList.size() > 0) {
                isClosePosition = closePositionList.contains(adPositionID);
            }
            if (isClosePosition) {
                LogUtils.logw(adWorkerLog, "=========================该广告位服务器已配置为[关闭]，不再发起广告请求===========================");
                if (listener != null) {
                    listener.onAdFailed("该广告位服务器已配置为[关闭]，不再发起广告请求");
                }
                return;
            } else {
                mShowHelper.onStartLoad();
            }
            if (isFillHighEcpmPoolMode()) {
                LogUtils.logd(adWorkerLog, "AdWorker 开始填充高价池广告位：" + adPositionID);
                CommonCachedExecutors.getInstance().execute(this::startFillHighEcpmPoolMode);
            } else if (isFillBottomAdPoolMode()) {
                LogUtils.logd(adWorkerLog, "AdWorker 开始填充兜底池广告位：" + adPositionID);
                CommonCachedExecutors.getInstance().execute(this::startFillBottomAdPoolMode);
            } else {
                CommonCachedExecutors.runInThread(() -> {
                    PositionConfigBean positionConfigBean = AdConfigCache.getAdConfigStatus(adPositionID);
                    String sessionId = StatisticsHelp.randomSessionId();
                    ThreadUtils.runInUIThread(() -> loadAdInner(positionConfigBean, sessionId));
                });
            }
        }
    }

    /**
     * In normal mode it first handles the virtual-ID dedup and the isLoading guard, then
     * re-reports an unshown fill, then tries the cache pools, and returns as soon as one of these
     * handles the load. When none does, or in other modes, it falls through to the branch that
     * picks the config path. The config request always gets this session ID, so statistics beans
     * line up.
     */
    private void loadAdInner(PositionConfigBean positionConfigBean, String sessionId) {
        mStartLoadTimeStamp = SystemClock.uptimeMillis();
        int bidStrategyType = positionConfigBean != null ? positionConfigBean.getBidStrategyType() : 0;
        LogUtils.logd(adWorkerLog, "当前代码位[" + getPosition() + "]请求模式为：" + PositionConfigParams.getBidTypeStr(bidStrategyType), 2);
        this.sessionId = sessionId;
        isShowIntercept = new AtomicBoolean(false);
        //普通模式同物理位只能一个广告调用
        if (isNormalMode()) {
            StatisticsAdBean statisticsAdBean = new StatisticsAdBean();
            statisticsAdBean.setAdPosId(adPositionID);
            statisticsAdBean.setSessionId(sessionId);
            StatisticsHelp.mustangAdStart(statisticsAdBean);
            if (positionConfigBean != null) {
                vAdPosId = positionConfigBean.getVAdPosId();
                adPositionType = positionConfigBean.getAdPositionType();
                adPositionTypeName = positionConfigBean.getAdPositionTypeName();
                mShowHelper.onAdConfigSuccess(positionConfigBean, sessionId);
                cacheKey = getNormalCacheKey();
                if (!TextUtils.isEmpty(vAdPosId)) {
                    // True means another holder is already loading the same virtual ID. This
                    // holder then returns without loading and leaves the result to the dispatch
                    // center.
                    if (VAdRequestDispatchCenter.getInstance().addVAdPosIdRequest(vAdPosId, this)) {
                        LogUtils.logv(adWorkerLog, adPositionID + " " + vAdPosId + " 该广告有相同虚拟位在加载");
                        return;
                    } else {
                        LogUtils.logv(adWorkerLog, adPositionID + " " + vAdPosId + " 该广告作为虚拟位宿主在加载");
                    }
                }
            }
            // Only one normal-mode load per holder at a time. The flag is cleared by the proxy's
            // load callbacks or by the timeout.
            if (!isLoading.compareAndSet(false, true)) {
                LogUtils.loge(adWorkerLog, "当前 AdWorker 正在加载中，拦截load重复加载");
                return;
            }
            // An earlier fill that is still unshown, above the bid threshold and not expired is
            // reported again as loaded instead of being refetched. The proxy's onAdLoaded clears
            // isLoading again.
            if (!allAdLoaderLoadError()) {
                AdLoader succeedLoader = getSucceedLoader();
                if (succeedLoader != null && !succeedLoader.isHasTransferShow() && !isBidEcpmLimit(positionConfigBean, succeedLoader) && !AdLoaderCache.checkIsExpired(succeedLoader)) {
                    LogUtils.loge(adWorkerLog, "当前 AdWorker 有广告填充但未展示，拦截load重复加载");
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                    return;
                }
            }
            String scene = null;
            if (getParams() != null) {
                scene = getParams().getAdScene();
            }
            mShowHelper.prepareInner(scene);
            if (positionConfigBean != null) {
                vAdPosId = positionConfigBean.getVAdPosId();
                adPositionType = positionConfigBean.getAdPositionType();
                adPositionTypeName = positionConfigBean.getAdPositionTypeName();
                // Counts as a real use of the cached ad, so its quote count is incremented when
                // one is found.
                AdLoader cacheAdLoader = judgmentCacheAdLoaderFromAdPool(positionConfigBean, false);
                if (cacheAdLoader != null && !isBidEcpmLimit(positionConfigBean, cacheAdLoader)) {
                    loadCacheAdLoader(positionConfigBean, cacheAdLoader, sessionId);
                    // For non-bid strategies without a helper config, the config is still
                    // refreshed in the background. No listener is attached, so the result does not
                    // reach this holder.
                    if (!PositionConfigParams.isBidStrategyType(bidStrategyType) && helperBiddingConfig == null) {
                        PositionConfigParams positionConfigParams = PositionConfigParams.newBuilder().withAdProductID(adProductID).withAdPositionID(adPositionID).withAdPositionType(adPositionType).withSessionId(sessionId).withCachePrice(getLowestEcmp()).withStgType(getRequestStgType()).withBidStrategyType(bidStrategyType).build();
                        PositionConfigController.getInstance(mContext).fetchPositionConfig(positionConfigParams);
                    }
                    return;
                }
            }
        }
        // Virtual-position request: the host's filled loader is reused at once, without fetching a
        // config.
        if (isVAdPosIdRequestMode() && positionConfigBean != null) {
            //虚拟位填充模式
            vAdPosId = positionConfigBean.getVAdPosId();
            adPositionType = positionConfigBean.getAdPositionType();
            adPositionTypeName = positionConfigBean.getAdPositionTypeName();
            cacheKey = getNormalCacheKey();
            if (vAdPosIdHostSucceedLoader != null) {
                loadVAdPosIdHostSucceedLoader(positionConfigBean, vAdPosIdHostSucceedLoader);
                LogUtils.logv(adWorkerLog, adPositionID + " " + vAdPosId + " 该广告从其他物理位加载虚拟位中获取广告源");
            }
        } else if (isPushCacheSafeMode() && positionConfigBean != null) {
            vAdPosId = positionConfigBean.getVAdPosId();
            // Peek only: with true the cached ad's quote count is not incremented.
            AdLoader cacheAdLoader = judgmentCacheAdLoaderFromAdPool(positionConfigBean, true);
            if (cacheAdLoader != null && !isBidEcpmLimit(positionConfigBean, cacheAdLoader)) {
                LogUtils.logd(adWorkerLog, adPositionID + " " + vAdPosId + " 该广告已经有缓存了，不填充了");
                mShowHelper.onAdLoadFromCachePool(positionConfigBean);
                if (listener != null) {
                    listener.onAdLoaded();
                }
                return;
            }
            LogUtils.logv(adWorkerLog, "物理位：" + adPositionID + "，开始请求广告配置数据");
            getCurrentAdWorkerStatisticsAdBean(sessionId).setStartRequestTimeMillis(SystemClock.uptimeMillis());
            adPositionType = positionConfigBean != null ? positionConfigBean.getAdPositionType() : 0;
            IPositionConfigListener configListener = new InnerPositionConfigListener(this, sessionId);
            if (helperBiddingConfig == null) {
                PositionConfigParams positionConfigParams = PositionConfigParams.newBuilder().withAdProductID(adProductID).withAdPositionID(adPositionID).withAdPositionType(adPositionType).withSessionId(sessionId).withCachePrice(getLowestEcmp()).withStgType(getRequestStgType()).withBidStrategyType(bidStrategyType).withConfigListener(configListener).withUseLocalConfigFirst(params != null && params.isUseLocalConfigFirst()).build();
                PositionConfigController.getInstance(mContext).fetchPositionConfig(positionConfigParams);
            } else {
                configListener.onGetConfigSuccess(helperBiddingConfig);
                LogUtils.logd(adWorkerLog, "辅助竞价位[" + adPositionID + "]直接使用广告配置");
            }
        } else {
            LogUtils.logv(adWorkerLog, "物理位：" + adPositionID + "，开始请求广告配置数据");
            getCurrentAdWorkerStatisticsAdBean(sessionId).setStartRequestTimeMillis(SystemClock.uptimeMillis());
            adPositionType = positionConfigBean != null ? positionConfigBean.getAdPositionType() : 0;
            IPositionConfigListener configListener = new InnerPositionConfigListener(this, sessionId);
            if (helperBiddingConfig == null) {
                PositionConfigParams positionConfigParams = PositionConfigParams.newBuilder().withAdProductID(adProductID).withAdPositionID(adPositionID).withAdPositionType(adPositionType).withSessionId(sessionId).withCachePrice(getLowestEcmp()).withStgType(getRequestStgType()).withBidStrategyType(bidStrategyType).withConfigListener(configListener).withUseLocalConfigFirst(params != null && params.isUseLocalConfigFirst()).build();
                PositionConfigController.getInstance(mContext).fetchPositionConfig(positionConfigParams);
            } else {
                configListener.onGetConfigSuccess(helperBiddingConfig);
                LogUtils.logd(adWorkerLog, "辅助竞价位[" + adPositionID + "]直接使用广告配置");
            }
        }
    }

    /**
     * Looks for the best reusable ad in three pools. The high-value pool is used only by a main
     * worker that is not told to bypass it and whose position has it enabled; a miss there starts
     * refilling that pool. The shared pool is always read, and the normal pool only when the
     * config enables caching. The highest ecpm wins. For example, normal 10, high 12 and shared 12
     * give high, because compare keeps its first argument on a tie.
     */
    private AdLoader judgmentCacheAdLoaderFromAdPool(PositionConfigBean positionConfigBean, boolean isSafeMode) {
        boolean isWorker = workerGroup != null && !workerGroup.isMainWorker();
        String vAdPosId = positionConfigBean.getVAdPosId();
        String cacheSharePoolKey = vAdPosId;
        if (TextUtils.isEmpty(cacheSharePoolKey)) {
            cacheSharePoolKey = positionConfigBean.getAdPosId();
        }
        String normalCacheKey = String.valueOf(positionConfigBean.getAdPositionType());
        String adPositionID = positionConfigBean.getAdPosId();
        boolean hasHelperBiddingGroup = positionConfigBean.hasHelperBiddingGroup();
        LogUtils.logd(adWorkerLog, "开始检查广告位[" + adPositionID + "]是否有可用缓存");
        // Holder params can opt this load out of the high-value pool.
        boolean isLoadPassHiEcpmPool = getParams() != null && getParams().isLoadPassHighPool();
        boolean isEnableHighEcpmPool = !isWorker && AdHighEcpmPoolLoader.getInstance().isHighEcpmPoolEnable(adPositionID, positionConfigBean);
        AdLoader normalCacheAdLoader = null;
        AdLoader highCacheAdLoader = null;
        if (!isLoadPassHiEcpmPool && isEnableHighEcpmPool) {
            LogUtils.logi(adWorkerLog, "支持从高价广告池获取广告", 2);
            highCacheAdLoader = AdCachePool.getHighEcpmCachePool().getHighCacheJustReadNoShow(normalCacheKey, null, true, false);
            if (highCacheAdLoader != null) {
                LogUtils.logi(adWorkerLog, "高价广告池中查询广告 " + highCacheAdLoader.getPositionId());
                LogUtils.logi(adWorkerLog, "高价广告池中查询广告ECPM " + highCacheAdLoader.getEcpm());
            } else {
                LogUtils.logi(adWorkerLog, "高价广告池无缓存广告", 2);
                AdHighEcpmPoolLoader.getInstance().startLoadHighEcpmAdPoolByCacheKey(normalCacheKey);
            }
        } else {
            if (isLoadPassHiEcpmPool) {
                LogUtils.logi(adWorkerLog, "本次加载，AdWorker 参数指定 不从高价广告池查询广告");
            } else LogUtils.logi(adWorkerLog, "不支持从高价广告池查询广告");
        }
        //共享广告池
        AdLoader shareCacheAdLoader = AdCachePool.getAdCodeShareCachePool().getAdAndHelperCodeSharePoolJustReadNoShow(positionConfigBean, null, isWorker, true, false);
        // Shared-pool presence is checked by key, or through the config bean when the position has
        // a helper bidding group. That presence decides below whether a result may be used at all.
        boolean hasShareCache = !hasHelperBiddingGroup ? AdCachePool.getAdCodeShareCachePool().hasAdCacheInSharePool(cacheSharePoolKey, normalCacheKey) : AdCachePool.getAdCodeShareCachePool().hasAdCacheInSharePool(positionConfigBean);
        if (shareCacheAdLoader != null) {
            LogUtils.logi(adWorkerLog, "共享广告池中查询广告 " + shareCacheAdLoader.getPositionId());
            LogUtils.logi(adWorkerLog, "共享广告池中查询广告ECPM " + shareCacheAdLoader.getEcpm());
        } else {
            LogUtils.logi(adWorkerLog, "共享广告池无[" + adPositionID + "]的缓存广告", 2);
        }

        boolean isEnableCache = positionConfigBean.isEnableCache();
        if (isEnableCache) {
            LogUtils.logi(adWorkerLog, "广告池配置支持缓存", 2);
            normalCacheAdLoader = AdCachePool.getCachePool().getNormalCacheJustReadNoShow(positionConfigBean, null, true, false);
            if (normalCacheAdLoader != null) {
                LogUtils.logi(adWorkerLog, "普通广告池中查询广告 " + normalCacheAdLoader.getPositionId());
                LogUtils.logi(adWorkerLog, "普通广告池中查询广告ECPM " + normalCacheAdLoader.getEcpm());
            } else {
                LogUtils.logi(adWorkerLog, "普通广告池无缓存广告", 2);
            }
        } else {
            LogUtils.logi(adWorkerLog, "广告池配置不支持缓存，不从普通缓存池获取广告");
        }
        AdLoader cacheAdLoader = compare(normalCacheAdLoader, compare(highCacheAdLoader, shareCacheAdLoader));
        // Without a normal or high-value ad and with no shared-pool entry for this key, any result
        // is dropped and a live request follows.
        if (highCacheAdLoader == null && normalCacheAdLoader == null && !hasShareCache) {
            LogUtils.logd(adWorkerLog, "普通缓存为空 且 共享池没有该物理位或虚拟位的缓存，继续走实时请求");
            cacheAdLoader = null;
        }
        if (cacheAdLoader != null) {
            // When the high-value ad loses, its own ecpm and the winner's are written into its
            // statistics for reporting.
            if (highCacheAdLoader != null && cacheAdLoader != highCacheAdLoader) {
                highCacheAdLoader.getStatisticsAdBean().setAdPoolCachePlacementEcpm(highCacheAdLoader.getEcpm());//记录原来的高价值池的广告源ecpm
                highCacheAdLoader.getStatisticsAdBean().setWinAdPoolCachePlacementEcpm(cacheAdLoader.getEcpm());//记录胜出的广告源ecpm
            }
            LogUtils.logi(adWorkerLog, "最终加载的缓存广告位 " + cacheAdLoader.getPositionId());
            // Only a real use increments the quote count; the peek mode leaves it unchanged.
            if (!isSafeMode) {
                cacheAdLoader.addCacheQuoteCount();
            }
            if (cacheAdLoader.isHighEcpmPoolCache()) {
                cacheKey = normalCacheKey;
            }
            if (cacheAdLoader.isAdCodeSharePoolCache()) {
                cacheKey = normalCacheKey;
            }
            // This last assignment wins, so cacheKey ends as the virtual ID, or the position ID
            // when there is none, whichever pool the ad came from.
            cacheKey = cacheSharePoolKey;
        }
        return cacheAdLoader;
    }

    /**
     * A null side yields the other side, and a tie keeps first. For example, 5.0 against 5.0
     * returns first, while 4.0 against 5.0 returns second.
     */
    private AdLoader compare(AdLoader first, AdLoader second) {
        if (second == null) {
            return first;
        }
        if (first == null) {
            return second;
        }
        if (first.getEcpm() >= second.getEcpm()) {
            return first;

        }
        return second;
    }

    public ADPrepareGetStatisticsBean getAdPrepareGetStatisticsBean() {
        return mShowHelper.getAdPrepareGetStatisticsBean();
    }

    /**
     * 开始填充高价值池广告
     */
    private void startFillHighEcpmPoolMode() {
        ThreadUtils.runInUIThread(() -> {
            setAdWorkerLog("lgsdk_AD_HIGH_ECPM_" + adPositionID);
            if (highEcpmPositionConfigItem != null) {
                String sessionId = StatisticsHelp.randomSessionId();
                getCurrentAdWorkerStatisticsAdBean(sessionId).setStartRequestTimeMillis(fillHighEcpmPoolPositionConfigBeanStartRequestTimeMillis);
                if (highEcpmPositionConfigItem.isSuccess()) {
                    IPositionConfigListener configListener = new InnerPositionConfigListener(this, sessionId);
                    configListener.onGetConfigSuccess(highEcpmPositionConfigItem);
                } else {
                    IPositionConfigListener configListener = new InnerPositionConfigListener(this, sessionId);
                    // A failed item is reported as config failure code -1 with the item's own
                    // message.
                    configListener.onGetConfigFail(-1, highEcpmPositionConfigItem.errorMsg);
                }
            } else {
                // Without an item the load fails at once and no statistics are uploaded.
                if (listener != null) {
                    listener.onAdFailed("填充高价值广告池配置为空");
                }
            }
        });
    }

    /**
     * 开始填充兜底广告池
     */
    private void startFillBottomAdPoolMode() {
        ThreadUtils.runInUIThread(() -> {
            setAdWorkerLog("lgsdk_AD_HIGH_ECPM_" + adPositionID);
            if (bottomAdRequest != null && bottomAdRequest.getBottomAdPoolConfigItem() != null) {
                String sessionId = StatisticsHelp.randomSessionId();
                getCurrentAdWorkerStatisticsAdBean(sessionId).setStartRequestTimeMillis(SystemClock.uptimeMillis());
                if (bottomAdRequest.getBottomAdPoolConfigItem().isSuccess()) {
                    IPositionConfigListener configListener = new InnerPositionConfigListener(this, sessionId);
                    configListener.onGetConfigSuccess(bottomAdRequest.getBottomAdPoolConfigItem());
                } else {
                    IPositionConfigListener configListener = new InnerPositionConfigListener(this, sessionId);
                    configListener.onGetConfigFail(-1, bottomAdRequest.getBottomAdPoolConfigItem().errorMsg);
                }
            } else {
                if (listener != null) {
                    listener.onAdFailed("填充兜底广告池配置为空");
                }
            }
        });
    }

    /**
     * Wraps the host's loader in a single-loader cache group and keeps the host's session ID. The
     * priority is reduced to a flag, so host priority 5 becomes 1 and 0 stays 0.
     */
    private void loadVAdPosIdHostSucceedLoader(PositionConfigBean positionConfigBean, AdLoader vAdPosIdHostSucceedLoader) {
        ParameterAdLoaderStratifyGroup parameterLG = new ParameterAdLoaderStratifyGroup();
        parameterLG.setTargetWorker(LGAdHolder.this);
        parameterLG.setAdPositionID(adPositionID);
        parameterLG.setListener(listener);
        parameterLG.setContext(mContext);
        parameterLG.setAdWorkerParams(params);
        parameterLG.setStgId(positionConfigBean.getStgId());
        parameterLG.setAdPositionType(positionConfigBean.getAdPositionType());
        parameterLG.setPriorityS(vAdPosIdHostSucceedLoader.getPriorityS() != 0 ? 1 : 0);
        parameterLG.setSessionId(vAdPosIdHostSucceedLoader.getSessionId());
        adLoaderStratifyGroup = AdLoaderCacheStratifyGroup.newForCache(parameterLG, vAdPosIdHostSucceedLoader);

        appendDebugMessage("广告源：" + vAdPosIdHostSucceedLoader.getSource().getSourceType());
        appendDebugMessage("策略中的优先级：" + vAdPosIdHostSucceedLoader.getPriorityS());
        appendDebugMessage("优先级中的权重：" + vAdPosIdHostSucceedLoader.getWeightL());
        appendDebugMessage("是否从缓存获取：" + false);
        appendDebugMessage("广告源ID：" + vAdPosIdHostSucceedLoader.getPositionId());
        mShowHelper.onAdLoadFromRequest(positionConfigBean);
        adLoaderStratifyGroup.load();
    }

    /**
     * Wraps a pooled loader in a single-loader cache group that runs under this holder's session
     * ID. It also marks the loader's original owner as being in cache mode. Loaders filled for the
     * high-value pool get this position's module, name and type copied into their statistics, so
     * their events report under this position.
     */
    private void loadCacheAdLoader(PositionConfigBean positionConfigBean, AdLoader cacheAdLoader, String sessionId) {
        ParameterAdLoaderStratifyGroup parameterLG = new ParameterAdLoaderStratifyGroup();
        parameterLG.setTargetWorker(LGAdHolder.this);
        parameterLG.setAdPositionID(adPositionID);
        parameterLG.setListener(listener);
        parameterLG.setContext(mContext);
        parameterLG.setAdWorkerParams(params);
        parameterLG.setStgId(positionConfigBean.getStgId());
        parameterLG.setAdPositionType(positionConfigBean.getAdPositionType());
        parameterLG.setSessionId(sessionId);
        parameterLG.setPriorityS(cacheAdLoader.getPriorityS() != 0 ? 1 : 0);

        LGAdHolder targetWorker = cacheAdLoader.getTargetWorker();
        if (targetWorker != null) {
            targetWorker.isCacheMode = true;
            if (targetWorker.isFillHighEcpmMode() || targetWorker.isFillHighEcpmPoolMode()) {
                if (targetWorker.isFillHighEcpmPoolMode()) {
                    cacheAdLoader.getStatisticsAdBean().setAdModule(positionConfigBean.getModuleId());
                    cacheAdLoader.getStatisticsAdBean().setAdModuleName(positionConfigBean.getModuleName());
                    cacheAdLoader.getStatisticsAdBean().setAdPosName(positionConfigBean.getAdPosName());
                    cacheAdLoader.getStatisticsAdBean().setAdPositionType(positionConfigBean.getAdPositionType());
                    cacheAdLoader.getStatisticsAdBean().setAdPositionTypeName(positionConfigBean.getAdPositionTypeName());
                }
            } else {
                // Other cached loaders are tagged stg type "0" when the config came from the local
                // cache and "1" when it was fetched.
                if (positionConfigBean.isLocalCacheConfig()) {
                    cacheAdLoader.getStatisticsAdBean().setStgType("0");
                } else {
                    cacheAdLoader.getStatisticsAdBean().setStgType("1");
                }
            }
        }
        adLoaderStratifyGroup = AdLoaderCacheStratifyGroup.newForCache(parameterLG, cacheAdLoader);
        isCacheMode = true;
        appendDebugMessage("广告源：" + cacheAdLoader.getSource().getSourceType());
        appendDebugMessage("策略中的优先级：" + cacheAdLoader.getPriorityS());
        appendDebugMessage("优先级中的权重：" + cacheAdLoader.getWeightL());
        appendDebugMessage("是否从缓存获取：" + true);
        appendDebugMessage("广告源ID：" + cacheAdLoader.getPositionId());
        mShowHelper.onAdLoadFromCachePool(positionConfigBean);
        adLoaderStratifyGroup.load();
    }

    /**
     * Counts the fills that go into the session's unit event as its fill count.
     */
    public void addAdLoadedSuccessCount(String sessionId) {
        AdWorkerStatisticsAdBean adWorkerStatisticsAdBean = getCurrentAdWorkerStatisticsAdBean(sessionId);

        adWorkerStatisticsAdBean.setAdLoadedSuccessCount(adWorkerStatisticsAdBean.getAdLoadedSuccessCount() + 1);
    }

    public void updateUnitAutoConfigWtfCount(String sessionId, int autoConfigWtfCount) {
        getCurrentAdWorkerStatisticsAdBean(sessionId).setAutoConfigWtfCount(autoConfigWtfCount);
    }

    public void updateUnitHasAutoConfig(String sessionId, boolean isHasAutoConfig) {
        StatisticsAdBean statisticsAdBean = getCurrentAdWorkerStatisticsAdBean(sessionId).getAdUnitRequestBean();
        statisticsAdBean.setHasAutoConfig(isHasAutoConfig);
    }

    public AdSource getAdSource() {
        AdLoader succeedLoader = getSucceedLoader();
        if (succeedLoader != null) {
            return succeedLoader.getSource();
        } else {
            return null;
        }
    }

    /**
     * 上报Unit统计埋点
     */
    public synchronized void uploadAdUnitRequestEvent(String sessionId) {
        AdWorkerStatisticsAdBean adWorkerStatisticsAdBean = getCurrentAdWorkerStatisticsAdBean(sessionId);
        boolean hasUploadAdUnitRequestEvent = adWorkerStatisticsAdBean.isHasUploadAdUnitRequestEvent();
        int fillCount = adWorkerStatisticsAdBean.getAdLoadedSuccessCount();
        int autoConfigWtfCount = adWorkerStatisticsAdBean.getAutoConfigWtfCount();
        int unitRequestNum = adWorkerStatisticsAdBean.getUnitRequestNum();
        String unitRequestType = adWorkerStatisticsAdBean.getUnitRequestType();
        StatisticsAdBean adUnitRequestBean = adWorkerStatisticsAdBean.getAdUnitRequestBean();
        int configWtfFillCount = adUnitRequestBean.getConfigWtfFillCount();
        boolean isUseLocalStg = adUnitRequestBean.isUseLocalStg();
        String fetchLocalStgReason = adUnitRequestBean.getFetchLocalStgReason();
        // The show helper's session ID is written even when the event was already uploaded.
        adUnitRequestBean.setMSessionId(mShowHelper.getSessionId());
        if (!hasUploadAdUnitRequestEvent) {
            AdLoader succeedLoader = getSucceedLoader();
            long startRequestTime;
            if (adUnitRequestBean != null) {
                startRequestTime = adUnitRequestBean.getStartRequestTime();
            } else {
                startRequestTime = adWorkerStatisticsAdBean.getStartRequestAdSourceTimeMillis();
            }
            long endRequestTime = SystemClock.uptimeMillis();
            //showCache展示的广告ecpm更高时以其为准
            if (showCacheAdLoader != null && showCacheAdLoader.getSessionId().equals(sessionId)) {
                if (succeedLoader == null || succeedLoader.getEcpm() < showCacheAdLoader.getEcpm()) {
                    succeedLoader = showCacheAdLoader;
                    LogUtils.logd("lgsdk_AD_STATIST_" + adPositionID, "showCache已展示了实时加载的AdLoader代码位" + succeedLoader.getPositionId());
                }
            }

            if (succeedLoader != null) {
                StatisticsAdBean statisticsAdBean;
                if (succeedLoader.isAdCodeSharePoolCache() || succeedLoader.isBottomAdPoolCache()) {
                    // An ad taken from the shared or bottom pool that was loaded in another
                    // session is reported with this session's own unit bean, not the pooled ad's
                    // statistics.
                    if (!succeedLoader.getSessionId().equals(sessionId)) {
                        LogUtils.logi("lgsdk_AD_STATIST_" + adPositionID, "如果是从共享缓存池里拿出来的广告，那么它的ad_unit 埋点，需要用原来广告自己的，不能用共享池里的广告的");
                        if (isFillHighEcpmMode()) {
                            adUnitRequestBean.setCurrentPlacementId(adUnitRequestBean.getPlacementId());
                            adUnitRequestBean.setCurrentSourceId(adUnitRequestBean.getSourceId());
                            adUnitRequestBean.setCurrentPlacementEcpm(adUnitRequestBean.getAdEcpm());
                            adUnitRequestBean.setCurrentPlacementPriority(adUnitRequestBean.getPriority());
                            // Cache take is measured with elapsedRealtime against the fill-high
                            // loader's cache time.
                            adUnitRequestBean.setCacheTake(SystemClock.elapsedRealtime() - fillHighEcpmCacheAdLoader.getCacheTime());
                        }
                        statisticsAdBean = adUnitRequestBean;
                    } else {
                        statisticsAdBean = succeedLoader.getStatisticsAdBean();
                        statisticsAdBean.setPlacementId(succeedLoader.getPositionId());
                        if (isFillHighEcpmMode()) {
                            statisticsAdBean.setCurrentPlacementId(succeedLoader.getPositionId());
                            statisticsAdBean.setCurrentSourceId(succeedLoader.getSource().getSourceType());
                            statisticsAdBean.setCurrentPlacementEcpm(succeedLoader.getEcpm());
                            statisticsAdBean.setCurrentPlacementPriority(succeedLoader.getStatisticsAdBean().getPriority());
                            statisticsAdBean.setCacheTake(succeedLoader.getCacheTime() - fillHighEcpmCacheAdLoader.getCacheTime());
                        }
                    }
                } else {
                    statisticsAdBean = succeedLoader.getStatisticsAdBean();
                    statisticsAdBean.setPlacementId(succeedLoader.getPositionId());
                    if (isFillHighEcpmMode()) {
                        statisticsAdBean.setCurrentPlacementId(succeedLoader.getPositionId());
                        statisticsAdBean.setCurrentSourceId(succeedLoader.getSource().getSourceType());
                        statisticsAdBean.setCurrentPlacementEcpm(succeedLoader.getEcpm());
                        statisticsAdBean.setCurrentPlacementPriority(succeedLoader.getStatisticsAdBean().getPriority());
                        statisticsAdBean.setCacheTake(succeedLoader.getCacheTime() - fillHighEcpmCacheAdLoader.getCacheTime());
                    }
                }
                LogUtils.logd("lgsdk_AD_STATIST_" + adPositionID, "当前Unit所使用的代码位：" + statisticsAdBean.getPlacementId() + ",来自物理位：" + statisticsAdBean.getAdPosId() + ", ecpm : " + statisticsAdBean.getAdEcpm());
                addParameterToUnit(statisticsAdBean, getAdPrepareGetStatisticsBean());
                // Stg type codes: 2 fill high, 3 high-value pool, 6 bottom pool, 4 startup
                // preload, 5 preload after impression, 7 after abnormal check. For other modes the
                // bean keeps the value set when it was built.
                if (isFillHighEcpmMode()) {
                    statisticsAdBean.setStgType("2");
                    statisticsAdBean.setCachePlacementId(fillHighEcpmCacheAdLoader.getCachePlacementId());
                    statisticsAdBean.setCacheSourceId(fillHighEcpmCacheAdLoader.getCacheSourceId());
                    statisticsAdBean.setCachePlacementEcpm(fillHighEcpmCacheAdLoader.getCachePlacementEcpm());
                    statisticsAdBean.setCachePlacementPriority(fillHighEcpmCacheAdLoader.getCachePlacementPriority());
                } else if (isFillHighEcpmPoolMode()) {
                    statisticsAdBean.setStgType("3");
                } else if (isFillBottomAdPoolMode()) {
                    statisticsAdBean.setStgType("6");
                } else if (isStartPreLoadMode()) {
                    statisticsAdBean.setStgType("4");
                } else if (isPreloadAfterImpressionMode()) {
                    statisticsAdBean.setStgType("5");
                } else if (isPushCacheAfterAbnormalCheckMode()) {
                    statisticsAdBean.setStgType("7");
                }
                if (succeedLoader.getTargetWorker() != null) {
                    statisticsAdBean.setTargetAdWorkerHashCode(succeedLoader.getTargetWorker().hashCode());
                }
                statisticsAdBean.setPriSessionId(adUnitRequestBean.getPriSessionId());
                statisticsAdBean.setHasAutoConfig(adUnitRequestBean.getHasAutoConfig());
                statisticsAdBean.setFillCount(fillCount);
                statisticsAdBean.setAutoConfigWtfCount(autoConfigWtfCount);
                statisticsAdBean.setUnitRequestNum(unitRequestNum);
                statisticsAdBean.setUnitRequestType(unitRequestType);
                statisticsAdBean.setConfigWtfFillCount(configWtfFillCount);
                statisticsAdBean.setUseLocalStg(isUseLocalStg);
                statisticsAdBean.setFetchLocalStgReason(fetchLocalStgReason);
                // Time from the start of the ad-source requests to the end timestamp taken above.
                // A non-positive result is measured again against the current uptime.
                long startAdSourceRequestTimeMillis = adWorkerStatisticsAdBean.getStartRequestAdSourceTimeMillis();
                long takeTime = endRequestTime - startAdSourceRequestTimeMillis;
                if (takeTime <= 0) {
                    takeTime = SystemClock.uptimeMillis() - startAdSourceRequestTimeMillis;
                }
                mShowHelper.onAdUnit(takeTime);
                LogUtils.logd("lgsdk_AD_LOAD", "=================================================", 2);
                LogUtils.logd("lgsdk_AD_LOAD", "开始上报Unit " + statisticsAdBean.getPlacementId() + ", take : " + takeTime, 2);
                LogUtils.logd("lgsdk_AD_LOAD", "=================================================", 2);
                StatisticsHelp.adUnitRequestStatistic(statisticsAdBean, startAdSourceRequestTimeMillis, endRequestTime, takeTime);
                adWorkerStatisticsAdBean.setHasUploadAdUnitRequestEvent(true);
                if (adWorkerStatisticsAdBean.isDelayUploadMShow()) {
                    adWorkerStatisticsAdBean.setDelayUploadMShow(false);
                    mShowHelper.fillStatisticsBeanAfterUnit(adLoaderStratifyGroup);
                }
                StatisticsAdBean succeedLoaderStatisticsAdBean = succeedLoader.getStatisticsAdBean();
                // Records the winning bid with wall-clock time, unlike the uptime values used for
                // durations above.
                BidRecordManager.getInstance().notifyLoaded(true, succeedLoaderStatisticsAdBean.getSessionId(), succeedLoader.getSourceSessionId(), succeedLoaderStatisticsAdBean.getAdPosId(), succeedLoader.getPositionId(), succeedLoader.getPositionType(), succeedLoaderStatisticsAdBean.getTrueEcpm(), succeedLoaderStatisticsAdBean.getSourceId(), false, System.currentTimeMillis());
            } else {
                // No loader filled, so the unit bean built when the config arrived is reported
                // with the request take stored in that bean.
                if (adUnitRequestBean != null) {
                    addParameterToUnit(adUnitRequestBean, getAdPrepareGetStatisticsBean());
                    if (isFillHighEcpmMode()) {
                        adUnitRequestBean.setStgType("2");
                    } else if (isFillHighEcpmPoolMode()) {
                        adUnitRequestBean.setStgType("3");
                    } else if (isFillBottomAdPoolMode()) {
                        adUnitRequestBean.setStgType("6");
                    } else if (isStartPreLoadMode()) {
                        adUnitRequestBean.setStgType("4");
                    } else if (isPreloadAfterImpressionMode()) {
                        adUnitRequestBean.setStgType("5");
                    } else if (isPushCacheAfterAbnormalCheckMode()) {
                        adUnitRequestBean.setStgType("7");
                    }
                    adUnitRequestBean.setTargetAdWorkerHashCode(this.hashCode());
                    adUnitRequestBean.setFillCount(fillCount);
                    adUnitRequestBean.setAutoConfigWtfCount(autoConfigWtfCount);
                    adUnitRequestBean.setUnitRequestNum(unitRequestNum);
                    adUnitRequestBean.setUnitRequestType(unitRequestType);
                    adUnitRequestBean.setFinishRequestTime(SystemClock.uptimeMillis());
                    StatisticsHelp.adUnitRequestStatistic(adUnitRequestBean, startRequestTime, endRequestTime, adUnitRequestBean.getAdRequestTake());
                    LogUtils.logd("lgsdk_AD_LOAD", "=================================================", 2);
                    LogUtils.logd("lgsdk_AD_LOAD", "开始上报Unit " + adPositionID + " , take : " + adUnitRequestBean.getAdRequestTake(), 2);
                    LogUtils.logd("lgsdk_AD_LOAD", "=================================================", 2);
                    mShowHelper.onAdUnit(adUnitRequestBean.getAdRequestTake());
                    adWorkerStatisticsAdBean.setHasUploadAdUnitRequestEvent(true);
                    if (adWorkerStatisticsAdBean.isDelayUploadMShow()) {
                        adWorkerStatisticsAdBean.setDelayUploadMShow(false);
                        mShowHelper.fillStatisticsBeanAfterUnit(adLoaderStratifyGroup);
                    }
                }
            }
        } else {
            LogUtils.logd("lgsdk_AD_LOAD_" + adPositionID, "已上报过Unit，不重复上报");
        }
        //保证上报Unit指标后再刷新缓存
        refreshCacheToAdCachePool(cacheKey);

        if (!hasUploadAdUnitRequestEvent) {
            //本次上报Unit后，检查showCache展示后的预加载
            checkPushCacheByShowCache(null);
        }
    }

    /**
     * Preload type: 3 fill high, 4 high-value pool. For push-cache or virtual-cache fills it is 1
     * for a startup preload, 2 for after impression or after the abnormal check, and 0 otherwise;
     * every other mode, bottom pool included, gets 0. For example, loadPushCacheForStartPreLoad
     * (0x102) gives 1.
     */
    private void addParameterToUnit(StatisticsAdBean bean, ADPrepareGetStatisticsBean prepareGetBean) {
        bean.setMSessionId(prepareGetBean.getSessionId());
        if (isFillHighEcpmMode()) {
            bean.setPreloadType(3);
        } else if (isFillHighEcpmPoolMode()) {
            bean.setPreloadType(4);
        } else if (isPushCacheMode() || isFillVAdPosIdCacheMode()) {
            if (isStartPreLoadMode()) {
                bean.setPreloadType(1);
            } else if (isPreloadAfterImpressionMode()) {
                bean.setPreloadType(2);
            } else if (isPushCacheAfterAbnormalCheckMode()) {
                bean.setPreloadType(2);
            } else {
                bean.setPreloadType(0);
            }
        } else {
            bean.setPreloadType(0);
        }
    }

    public AbstractAdLoaderStratifyGroup getAdLoaderStratifyGroup() {
        return adLoaderStratifyGroup;
    }

    public void addUnitRequestNum(String sessionId) {
        AdWorkerStatisticsAdBean adWorkerStatisticsAdBean = getCurrentAdWorkerStatisticsAdBean(sessionId);
        adWorkerStatisticsAdBean.setUnitRequestNum(adWorkerStatisticsAdBean.getUnitRequestNum() + 1);
    }

    public void updatePriSession(String sessionId, String priSession) {
        StatisticsAdBean adUnitRequestBean = getCurrentAdWorkerStatisticsAdBean(sessionId).getAdUnitRequestBean();
        if (adUnitRequestBean != null) {
            adUnitRequestBean.setPriSessionId(priSession);
        }
    }

    /**
     * Copies the shared-pool ad's request IDs, source, placement and ecpm values into this
     * session's unit bean, so the unit event describes the ad that was actually used.
     */
    public void updateUnitBeanByShareCachePoolAd(String sessionId, AdLoader lg) {
        AdWorkerStatisticsAdBean adWorkerStatisticsAdBean = getCurrentAdWorkerStatisticsAdBean(sessionId);
        StatisticsAdBean lgStatisticsAdBean = lg.getStatisticsAdBean();
        StatisticsAdBean adUnitRequestBean = adWorkerStatisticsAdBean.getAdUnitRequestBean();

        if (adUnitRequestBean != null) {
            adUnitRequestBean.setCsjRequestId(lgStatisticsAdBean.getCsjRequestId());
            adUnitRequestBean.setPlacementRequestId(lgStatisticsAdBean.getPlacementRequestId());
            adUnitRequestBean.setSourceId(lgStatisticsAdBean.getSourceId());
            adUnitRequestBean.setPlacementId(lgStatisticsAdBean.getPlacementId());
            adUnitRequestBean.setAdEcpm(lgStatisticsAdBean.getAdEcpm());
            adUnitRequestBean.setAdEcpmReveal(lgStatisticsAdBean.getTrueEcpm());
            adUnitRequestBean.setOpenShare(lgStatisticsAdBean.getOpenShare());
        }
    }

    /**
     * Auto strategy type defaults to 2 and is replaced by the configured type when that is
     * positive. For example, configured 3 gives 3, and configured 0 gives 2.
     */
    public void updateUnitBeanByAutoConfig(String sessionId, AutoStrategyMatcher.BidConfigResult configResult) {
        if (configResult == null) {
            return;
        }
        AdWorkerStatisticsAdBean adWorkerStatisticsAdBean = getCurrentAdWorkerStatisticsAdBean(sessionId);
        StatisticsAdBean adUnitRequestBean = adWorkerStatisticsAdBean.getAdUnitRequestBean();
        if (adUnitRequestBean != null) {
            adUnitRequestBean.setBidSourceId(configResult.bidSourceId);
            adUnitRequestBean.setBidSourceIdMax(configResult.bidMaxSourceIdBackup);
            adUnitRequestBean.setBidPrice(configResult.bidEcpm);
            adUnitRequestBean.setBidPriceMax(configResult.ecpmMax);
            adUnitRequestBean.setAutoStrategyVersion(configResult.autoStrategyId);
            adUnitRequestBean.setAutoStrategyType(2);
            if (adUnitRequestBean.getAutoStrategyTypeConfig() > 0) {
                adUnitRequestBean.setAutoStrategyType(adUnitRequestBean.getAutoStrategyTypeConfig());
            } else {
                adUnitRequestBean.setAutoStrategyType(2);
            }
            if (configResult.configItem != null) {
                adUnitRequestBean.setBidLevel(configResult.configItem.getAbscissa());
                adUnitRequestBean.setBidRange(configResult.configItem.getBidPriceLow(), configResult.configItem.getBidPriceHigh());
            }
        }
    }

    public int getUnitRequestNum(String sessionId) {
        return getCurrentAdWorkerStatisticsAdBean(sessionId).getUnitRequestNum();
    }

    public String getUnitRequestType(String sessionId) {
        return getCurrentAdWorkerStatisticsAdBean(sessionId).getUnitRequestType();
    }

    public boolean hasUploadUnit(String sessionId) {
        return getCurrentAdWorkerStatisticsAdBean(sessionId).isHasUploadAdUnitRequestEvent();
    }

    /**
     * Runs when the load timeout expires. It clears isLoading even without a callback, so a new
     * load is possible. If no callback came, this holder is also dropped from the virtual-ID
     * dispatch.
     */
    private void maxWaitingTimeTrigger() {
        isLoading.compareAndSet(true, false);
        if (!hasDealCallBack) {
            VAdRequestDispatchCenter.getInstance().forceRemoveVAdPosIdRequest(this);
        }
    }

    /**
     * Built once. The kind of pool and the key are taken from the mode and cacheKey at the first
     * call, and later mode changes do not replace it.
     */
    public ICacheOperate getAdCachePool() {
        if (adCachePool != null) {
            return adCachePool;
        }
        if (isFillHighEcpmPoolMode()) {
            this.adCachePool = AdCachePool.newHighEcpmCachePool(cacheKey);
        } else if (isFillBottomAdPoolMode()) {
            this.adCachePool = AdCachePool.newBottomAdCachePool(cacheKey);
        } else {
            this.adCachePool = AdCachePool.newCachePool(cacheKey);
        }
        return adCachePool;
    }

    public void autoPutCache(String key, AdLoader adLoader) {
        getAdCachePool().putCache(key, adLoader);
    }

    public AdLoader getCache(String key, String sessionId, int type) {
        return getAdCachePool().getCache(key, sessionId, type);
    }

    /**
     * Collects the holder's keys into AdCacheParams and delegates to the static lookup. The
     * position config is not passed, so the lookup reads it from the config cache.
     */
    public AdLoader autoGetCache(boolean isFromHighEcpmPool, boolean considerBiddingAd) {
        String normalCacheKey = this.getNormalCacheKey();
        String highEcpmPoolCacheKey = this.getHighEcpmPoolCacheKey();
        String adCodeSharePoolCacheKey = this.getAdCodeSharePoolCacheKey();
        String bottomAdPoolCacheKey = this.getBottomAdPoolCacheKey();
        AdCacheParams params = new AdCacheParams();
        params.isFromHighEcpmPool = isFromHighEcpmPool;
        params.considerBiddingAd = considerBiddingAd;
        params.adPositionId = adPositionID;
        params.vaPosId = getVAdPosId();
        params.bottomKey = bottomAdPoolCacheKey;
        params.normalKey = normalCacheKey;
        params.shareKey = adCodeSharePoolCacheKey;
        params.highEcpmKey = highEcpmPoolCacheKey;
        params.isHelperAd = workerGroup != null && !workerGroup.isMainWorker();
        return autoGetCache(params);
    }

    /**
     * Gathers one candidate each from the high-value pool (main workers only, when asked), the
     * shared pool, the normal pool and, when enabled, the bottom pool. The list may hold nulls. It
     * returns whichever candidate SimpleEcpmComparator puts first, and null when no config is
     * cached.
     */
    private static AdLoader autoGetCache(AdCacheParams params) {
        List<AdLoader> candidates = new ArrayList<>();
        PositionConfigBean positionConfigBean = params.positionConfigBean == null ? AdConfigCache.getAdConfigStatus(params.adPositionId) : params.positionConfigBean;
        if (positionConfigBean == null) {
            return null;
        }
        boolean isUseBidding = params.considerBiddingAd;
        boolean isHelperAdWorker = params.isHelperAd;
        if (!isHelperAdWorker && params.isFromHighEcpmPool) {
            AdLoader highLoader = AdCachePool.getHighEcpmCachePool().getHighCacheJustReadNoShow(params.highEcpmKey, null, true, isUseBidding);
            candidates.add(highLoader);
        }
        AdLoader shareCodeCacheLoader = AdCachePool.getAdCodeShareCachePool().getAdAndHelperCodeSharePoolJustReadNoShow(positionConfigBean, null, isHelperAdWorker, true, isUseBidding);
        candidates.add(shareCodeCacheLoader);
        AdLoader normalLoader = AdCachePool.getCachePool().getNormalCacheJustReadNoShow(positionConfigBean, null, true, isUseBidding);
        candidates.add(normalLoader);
        if (!isHelperAdWorker && BottomAdPoolLoader.getInstance().isBottomAdPoolEnable(params.adPositionId, positionConfigBean)) {
            AdLoader bottomCacheJustReadNoShowLoader = AdCachePool.getBottomCachePool().getADCacheJustReadNoShow(params.bottomKey, null, true, isUseBidding);
            candidates.add(bottomCacheJustReadNoShowLoader);
        }
        Collections.sort(candidates, new SimpleEcpmComparator());
        return candidates.get(0);
    }

    /**
     * Publishes the ads in this holder's temporary pool into the global pool that matches the
     * mode, under the given key.
     */
    public void refreshCacheToAdCachePool(String vAdPosId) {
        ICacheOperate adCachePool = getAdCachePool();
        if (isFillHighEcpmPoolMode()) {
            AdCachePool.getHighEcpmCachePool().refreshCacheToAdCachePool(vAdPosId, adCachePool);
        } else if (isFillBottomAdPoolMode()) {
            AdCachePool.getBottomCachePool().refreshCacheToAdCachePool(vAdPosId, adCachePool);
        } else {
            AdCachePool.getCachePool().refreshCacheToAdCachePool(vAdPosId, adCachePool);
        }
    }

    /**
     * At most once per load. A group is built from the config only when none was set, for example
     * by a main holder; a helper holder given a group beforehand only starts it.
     */
    private void tryBuildAndStartHelperGroup(PositionConfigBean bean, String sessionId) {
        if (hasCallHelperStart.compareAndSet(false, true)) {
            if (workerGroup == null) {
                BiddingHelperFactory factory = new BiddingHelperFactory();
                IWorkerGroup workerGroup = factory.buildHelpers(bean, this, sessionId);
                setWorkerGroup(workerGroup);
                onWorkerGroupSet();
            }
            workerGroup.callStartLoad();
        }
    }

    /**
     * After a showCache display, a missing or already shown group loader is replaced by the best
     * ad in the pools. This lets show and statistics follow what showCache displayed.
     */
    public AdLoader getSucceedLoader() {
        AbstractAdLoaderStratifyGroup group = adLoaderStratifyGroup;
        AdLoader succeedLoader = null;
        if (group != null) {
            succeedLoader = group.getSucceedLoader();
        }
        //被动展示
        if ((isShowCacheSuccess) && (succeedLoader == null || succeedLoader.isHasTransferShow())) {
            return getAdLoaderFromPoolAndTempPool();
        }
        return succeedLoader;
    }

    public boolean isSuccessLoader(AdLoader adLoader) {
        AbstractAdLoaderStratifyGroup group = adLoaderStratifyGroup;
        if (group != null) {
            return group.isSuccessLoader(adLoader);
        }
        return false;
    }

    /**
     * 广告位，用于区分不同广告位
     *
     * @return 广告位
     */
    public String getPosition() {
        return adPositionID;
    }

    /**
     * 展示广告
     *
     * @param activity Activity
     */
    public void show(Activity activity) {
        show(activity, -1, null);
    }

    public void show(Activity activity, LGAdHolderParams params) {
        show(activity, -1, params);
    }

    /**
     * 展示广告，自定义Type广告样式
     */
    public void show(Activity activity, int type) {
        show(activity, type, null);
    }

    /**
     * @param initialParams 不为空时替换当前参数
     */
    public void show(Activity activity, int type, LGAdHolderParams initialParams) {
        if (initialParams != null) {
            this.params = initialParams;
        }
        ThreadUtils.runInUIThread(() -> {
            if (!isDestroy() && adLoaderStratifyGroup != null) {
                mShowHelper.recordCallAdShow(this, adPositionID, adLoaderStratifyGroup.getSessionId());
                StatisticsHelp.trackMShowStart(adPositionID, adLoaderStratifyGroup.getSessionId());
                adLoaderStratifyGroup.show(activity, type);
            }
        });
    }

    public void showStatisticsInterceptor(Activity activity) {
        showStatisticsInterceptor(activity, -1, null);
    }

    /**
     * 展示广告并标记拦截展示统计
     */
    public void showStatisticsInterceptor(Activity activity, LGAdHolderParams initialParams) {
        showStatisticsInterceptor(activity, -1, initialParams);
    }

    /**
     * 展示广告并标记拦截展示统计
     */
    public void showStatisticsInterceptor(Activity activity, int type) {
        showStatisticsInterceptor(activity, type, null);
    }

    /**
     * 展示广告并标记拦截展示统计
     */
    public void showStatisticsInterceptor(Activity activity, int type, LGAdHolderParams initialParams) {
        if (initialParams != null) {
            this.params = initialParams;
        }
        ThreadUtils.runInUIThread(() -> {
            if (!isDestroy() && adLoaderStratifyGroup != null) {
                isShowIntercept.set(true);
                mShowHelper.recordCallAdShow(this, adPositionID, adLoaderStratifyGroup.getSessionId());
                StatisticsHelp.trackMShowStart(adPositionID, adLoaderStratifyGroup.getSessionId());
                adLoaderStratifyGroup.show(activity, type);
            }
        });
    }

    /**
     * 展示广告，回调和加载一样
     */
    public void showCache(Activity activity, int type) {
        if (isDestroy()) {
            return;
        }
        if (loadMode == 0) {
            return;
        }
        // 检查广告位配置信息
        PositionConfigBean positionConfigBean = AdConfigCache.getAdConfigStatus(adPositionID);
        if (positionConfigBean == null) {
            // 广告位配置暂无，等待获取广告配置信息回调后再做展示
            showCacheConfigListener = new IPositionConfigListener() {
                @Override
                public void onGetConfigSuccess(PositionConfigBean configBean) {
                    showCacheAfterConfig(activity, type, configBean);
                }

                @Override
                public void onGetConfigFail(int error, String message) {
                    if (listener != null) {
                        ErrorInfo errorInfo = new ErrorInfo();
                        errorInfo.setCode(error);
                        errorInfo.setMessage(message);
                        listener.onAdShowFailed(errorInfo);
                    }
                }
            };

            // 当前是否已经回调结束
            if (hasDealCallBack) {
                LogUtils.logd(adWorkerLog, "showCache无配置，已回调但配置为空，物理位" + adPositionID);
                // 回调结束，走错误回调
                takeShowCacheConfigListener().onGetConfigFail(701, "没有广告填充");
            } else {
                LogUtils.logd(adWorkerLog, "showCache无配置，等待配置信息返回，物理位" + adPositionID);
                // 回调未结束，等待配置结束回调再做展示
            }
        } else {
            // 有广告位配置信息，开始进行展示逻辑
            LogUtils.logd(adWorkerLog, "showCache有配置，进入showCache逻辑，物理位" + adPositionID);
            showCacheAfterConfig(activity, type, positionConfigBean);
        }
    }

    /**
     * Hands out the pending showCache listener and clears it, so it is answered once.
     */
    private IPositionConfigListener takeShowCacheConfigListener() {
        IPositionConfigListener pending = showCacheConfigListener;
        showCacheConfigListener = null;
        return pending;
    }

    /**
     * If the group already called back with a loader, it shows normally and marks the showCache
     * flags. Otherwise it takes the best ad from the pools. A pooled entry is turned into a new
     * loader bound to this holder, session and listener. Missing, already shown or below-threshold
     * ads report 701 both to statistics and to the listener.
     */
    private void showCacheAfterConfig(Activity activity, int type, PositionConfigBean configBean) {
        LogUtils.logi("lgsdk_AD_LOAD", "ShowCache开始物理位" + adPositionID + "：isStartLoad=" + (adLoaderStratifyGroup != null) + ", isLoadCallback=" + hasDealCallBack + ", adWorker=" + this);
        if (isDestroy()) {
            return;
        }
        if (loadMode == 0) {
            return;
        }
        if (configBean == null) {
            return;
        }

        // 广告请求不为空並且广告回调完成，则直接走展示逻辑
        AdLoader succeedLoader = getSucceedLoader();
        if (hasDealCallBack && succeedLoader != null) {
            isShowCacheSuccess = true;
            showCacheAdLoader = succeedLoader;
            // 可以走普通的展示逻辑
            show(activity, type);
            return;
        }

        // 走缓存展示逻辑，设置位置信息
        vAdPosId = configBean.getVAdPosId();
        adPositionType = configBean.getAdPositionType();
        adPositionTypeName = configBean.getAdPositionTypeName();

        // Slot 0 is shown; slot 1 is the runner-up, used only for the bidding result below.
        AdLoader[] topTwoAdLoaderFromPoolAndTempPool = this.getTopTwoAdLoaderFromPoolAndTempPool();
        AdLoader adLoader = topTwoAdLoaderFromPoolAndTempPool[0];
        LogUtils.logi("lgsdk_AD_LOAD", "ShowCache是否有可用的AdLoader=" + adLoader);

        // 已经展示过的广告源不能再展示
        if (adLoader == null || adLoader.isHasTransferShow() || isBidEcpmLimit(configBean, adLoader)) {
            // 无可展示广告，上报展示失败埋点
            trackImpressionStatistic(configBean, type);
            if (listener != null) {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.setCode(701);
                errorInfo.setMessage("没有广告填充");
                listener.onAdShowFailed(errorInfo);
            }
            return;
        }
        LogUtils.logi("lgsdk_AD_LOAD", "ShowCache可展示的AdLoader: adPosId=" + adLoader.getSceneAdId() + ", adPositionId=" + adLoader.getPositionId() + ", vPosId=" + adLoader.getAdPosId() + ", isCache=" + adLoader.isCache() + ", ecpm=" + adLoader.getEcpm() + ", isBid=" + adLoader.isBiddingMode() + ", sessionId=" + adLoader.getSessionId() + ", workerSessionId=" + this.sessionId);

        // 如果是缓存广告源，需要重新生成AdLoader并绑定当前到worker上
        if (adLoader.isCache()) {
            AdLoader newAdLoader = adLoader.toEntity(activity, this, this.params, this.sessionId, listener);
            if (newAdLoader != null && adLoaderStratifyGroup != null) {
                newAdLoader.setParentAdLoaderStratifyGroup(adLoaderStratifyGroup);
            }
            adLoader = newAdLoader;
        }

        if (adLoader == null) {
            trackImpressionStatistic(configBean, type);
            if (listener != null) {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.setCode(701);
                errorInfo.setMessage("没有广告填充");
                listener.onAdShowFailed(errorInfo);
            }
            return;
        }

        mShowHelper.recordCallAdShow(this, adPositionID, this.sessionId);
        isShowCacheSuccess = true;
        showCacheAdLoader = adLoader;
        // Prefers the group's session and falls back to the session of the latest load.
        String sessionId = adLoaderStratifyGroup != null ? adLoaderStratifyGroup.getSessionId() : getSessionId();
        StatisticsHelp.trackMShowStart(adPositionID, sessionId);

        // For that one source type, the shown ad and the runner-up are reported to the bidding
        // result upload.
        if (adLoader.getSource() != null && "meteor".equals(adLoader.getSource().getSourceType())) {
            BiddingResultUpload.currentBiddingECPMWin(adLoader, adLoader, topTwoAdLoaderFromPoolAndTempPool[1]);
        }

        // 展示广告
        adLoader.show(activity, type, true);

        // Preloading after a show is checked here only if the unit event was already uploaded;
        // otherwise uploadAdUnitRequestEvent does it after its first upload.
        AdWorkerStatisticsAdBean workerStatisticsAdBean = sessionId != null ? getCurrentAdWorkerStatisticsAdBean(sessionId) : null;
        if (workerStatisticsAdBean != null && workerStatisticsAdBean.isHasUploadAdUnitRequestEvent()) {
            checkPushCacheByShowCache(configBean);
        }
    }

    /**
     * 无广告可展示时上报展示失败埋点
     */
    private void trackImpressionStatistic(PositionConfigBean positionConfigBean, int type) {
        StatisticsAdBean statisticsAdBean = new StatisticsAdBean();
        if (params != null) {
            statisticsAdBean.setPositionId(params.getAdScene());
            statisticsAdBean.setAdPosId(adPositionID);
            statisticsAdBean.setMediationId(params.getAdScene());
            statisticsAdBean.setEventDataJsonObject(params.getEventDataJsonObject());
        }
        if (positionConfigBean == null) {
            positionConfigBean = AdConfigCache.getAdConfigStatus(adPositionID);
        }
        if (positionConfigBean != null) {
            statisticsAdBean.setAdPosDbId(positionConfigBean.getCpAdPosId());
            statisticsAdBean.setvAdPosId(positionConfigBean.getVAdPosId());
            statisticsAdBean.setvAdPosName(positionConfigBean.getVadPosName());
            statisticsAdBean.setAdPosName(positionConfigBean.getAdPosName());
            statisticsAdBean.setAdPositionType(positionConfigBean.getAdPositionType());
            statisticsAdBean.setAdPositionTypeName(positionConfigBean.getAdPositionTypeName());
            statisticsAdBean.setMediation("Mustang");
            statisticsAdBean.setAdStyle(String.valueOf(type));
            statisticsAdBean.setStgType("0");
            statisticsAdBean.setStgId(positionConfigBean.getStgId());
            statisticsAdBean.setStgName(positionConfigBean.getStgName());
            statisticsAdBean.setCrowdId(positionConfigBean.getCrowdId());
            statisticsAdBean.setAdModule(positionConfigBean.getModuleId());
            statisticsAdBean.setAdModuleName(positionConfigBean.getModuleName());
            statisticsAdBean.setEcpmLimit(positionConfigBean.getEcpmLimit());
            statisticsAdBean.setSessionId(sessionId);
        }
        StatisticsHelp.adImpressionStatistic(statisticsAdBean, getAdPrepareGetStatisticsBean(), 701, "没有广告填充");
    }

    /**
     * Attaches the shown loader to the current group and asks it to check preloading with its
     * owner's cache key, because that key may differ from this holder's.
     */
    private void checkPushCacheByShowCache(PositionConfigBean positionConfigBean) {
        if (showCacheAdLoader != null && adLoaderStratifyGroup != null) {
            showCacheAdLoader.setParentAdLoaderStratifyGroup(adLoaderStratifyGroup);
            // 以目标worker的缓存key检查预加载
            if (showCacheAdLoader.getTargetWorker() != null) {
                showCacheAdLoader.checkPushCache(showCacheAdLoader.getTargetWorker().getCacheKey());
            } else {
                LogUtils.logi("lgsdk_AD_LOAD", "ShowCache检查展示后预加载失败，showCacheAdLoader.getTargetWorker()为空", 2);
            }
        } else {
            LogUtils.logi("lgsdk_AD_LOAD", "ShowCache检查展示后预加载失败，showCacheAdLoader=" + showCacheAdLoader + ", group=" + adLoaderStratifyGroup, 2);
        }
    }

    private AdLoader getAdLoaderFromPoolAndTempPool() {
        return this.getTopTwoAdLoaderFromPoolAndTempPool()[0];
    }

    /**
     * Merges the top two ads from ExpoolManager with this holder's temporary-pool waterfall (type
     * 0) and bidding (type 1) ads, keeping the two highest ecpms. A temporary ad wins ties. For
     * example, pool [10, 6] plus waterfall 8 gives [10, 8]; a bidding ad of 10 then gives [bidding
     * 10, 10].
     */
    private AdLoader[] getTopTwoAdLoaderFromPoolAndTempPool() {
        AdLoader highOrNormalPoolAdLoader = null;
        AdLoader adLoaderIsBidding = null;
        String positionID = adPositionID;
        AdLoader[] topTwoAdLoaderFromPoolAndTempPool = ExpoolManager.getTopTwoEcpmAdInCachePool(positionID, this, null, true, false);
        AdLoader[] collectAdLoader = new AdLoader[2];
        if (topTwoAdLoaderFromPoolAndTempPool != null && topTwoAdLoaderFromPoolAndTempPool[0] != null) {
            AdLoader firstAd = topTwoAdLoaderFromPoolAndTempPool[0];
            LogUtils.logi("lgsdk_AD_LOAD", "showCache缓存池-0: adPosId=" + firstAd.getSceneAdId() + ", adPositionId=" + firstAd.getPositionId() + ", vPosId=" + firstAd.getAdPosId() + ", isCache=" + firstAd.isCache() + ", ecpm=" + firstAd.getEcpm() + ", isBid=" + firstAd.isBiddingMode() + ", sessionId=" + firstAd.getSessionId() + ", workerSessionId=" + sessionId);
        }
        if (topTwoAdLoaderFromPoolAndTempPool != null && topTwoAdLoaderFromPoolAndTempPool[1] != null) {
            AdLoader secondAd = topTwoAdLoaderFromPoolAndTempPool[1];
            LogUtils.logi("lgsdk_AD_LOAD", "showCache缓存池-2: adPosId=" + secondAd.getSceneAdId() + ", adPositionId=" + secondAd.getPositionId() + ", vPosId=" + secondAd.getAdPosId() + ", isCache=" + secondAd.isCache() + ", ecpm=" + secondAd.getEcpm() + ", isBid=" + secondAd.isBiddingMode() + ", sessionId=" + secondAd.getSessionId() + ", workerSessionId=" + sessionId);
        }
        String cacheKey = getCacheKey();
        if (cacheKey != null) {
            highOrNormalPoolAdLoader = getCache(cacheKey, sessionId, 0);
            if (highOrNormalPoolAdLoader != null) {
                AdLoader poolAdLoader = highOrNormalPoolAdLoader;
                LogUtils.logi("lgsdk_AD_LOAD", "showCache临时池瀑布流: adPosId=" + poolAdLoader.getSceneAdId() + ", adPositionId=" + poolAdLoader.getPositionId() + ", vPosId=" + poolAdLoader.getAdPosId() + ", isCache=" + poolAdLoader.isCache() + ", ecpm=" + poolAdLoader.getEcpm() + ", isBid=" + poolAdLoader.isBiddingMode() + ", sessionId=" + poolAdLoader.getSessionId() + ", workerSessionId=" + sessionId);
            }
            adLoaderIsBidding = getCache(cacheKey, sessionId, 1);
            if (adLoaderIsBidding != null) {
                AdLoader poolAdLoader = adLoaderIsBidding;
                LogUtils.logi("lgsdk_AD_LOAD", "showCache临时池Bidding: adPosId=" + poolAdLoader.getSceneAdId() + ", adPositionId=" + poolAdLoader.getPositionId() + ", vPosId=" + poolAdLoader.getAdPosId() + ", isCache=" + poolAdLoader.isCache() + ", ecpm=" + poolAdLoader.getEcpm() + ", isBid=" + poolAdLoader.isBiddingMode() + ", sessionId=" + poolAdLoader.getSessionId() + ", workerSessionId=" + sessionId);
            }
        }
        collectAdLoader[0] = topTwoAdLoaderFromPoolAndTempPool[0];
        collectAdLoader[1] = topTwoAdLoaderFromPoolAndTempPool[1];
        // 临时池瀑布流广告与缓存池前两位比较
        if (collectAdLoader[0] != null) {
            if (highOrNormalPoolAdLoader != null) {
                AdLoader secondPoolLoader = highOrNormalPoolAdLoader;
                if (secondPoolLoader.getEcpm() >= collectAdLoader[0].getEcpm()) {
                    collectAdLoader[1] = collectAdLoader[0];
                    collectAdLoader[0] = secondPoolLoader;
                } else {
                    if (collectAdLoader[1] == null || secondPoolLoader.getEcpm() >= collectAdLoader[1].getEcpm()) {
                        collectAdLoader[1] = secondPoolLoader;
                    }
                }
            }
        } else {
            // With no pool ad on top, the waterfall ad takes slot 0 and slot 1 keeps the pool's
            // second entry.
            collectAdLoader[0] = highOrNormalPoolAdLoader;
        }

        if (collectAdLoader[0] != null) {
            if (adLoaderIsBidding != null) {
                AdLoader secondPoolLoader = adLoaderIsBidding;
                if (secondPoolLoader.getEcpm() >= collectAdLoader[0].getEcpm()) {
                    collectAdLoader[1] = collectAdLoader[0];
                    collectAdLoader[0] = secondPoolLoader;
                    return collectAdLoader;
                } else {
                    if (collectAdLoader[1] == null || secondPoolLoader.getEcpm() >= collectAdLoader[1].getEcpm()) {
                        collectAdLoader[1] = secondPoolLoader;
                    }
                    return collectAdLoader;
                }
            }
            return collectAdLoader;
        } else {
            collectAdLoader[0] = adLoaderIsBidding;
            return collectAdLoader;
        }
    }

    public long getCallShowTime(String sessionId) {
        return mShowHelper.getFirstCallAdShowTimestamp(sessionId);
    }

    public LGAdHolderParams getParams() {
        return params;
    }

    /**
     * Only a main worker's group is destroyed here. When the group had wrapped the listener, the
     * original listener and the listener list are put back, so the next load starts unwrapped.
     */
    private void reInit() {
        isAllAdFailed = false;
        if (workerGroup != null && workerGroup.isMainWorker()) {
            workerGroup.destroy();
            workerGroup = null;
            // 还原被组监听代理包装前的监听
            if (listener != null && ((SimpleAdListenerProxy) listener).getAdListener() instanceof GroupAdListenerProxy) {
                setAdListener(((GroupAdListenerProxy) ((SimpleAdListenerProxy) listener).getAdListener()).getAdListener());
                ((SimpleAdListenerProxy) listener).setAdListeners(listeners);
            }
        }
    }

    /**
     * 销毁LGAdHolder
     */
    public void destroy() {
        ThreadUtils.runInUIThread(() -> {
            LogUtils.logd(adWorkerLog, this + " 执行了destroy");
            mIsDestroy.set(true);
            //清空对外回调接口
            if (listener instanceof SimpleAdListenerProxy) {
                ((SimpleAdListenerProxy) listener).setAdListener(null);
            }
            if (workerGroup != null) {
                workerGroup.destroy();
            }
            // 虚拟位不再使用时，销毁已展示过的广告
            AdLoader succeedLoader = getSucceedLoader();
            if (null != succeedLoader) {
                boolean canItBeDestroyed = VAdRequestDispatchCenter.getInstance().canItBeDestroyed(this);
                if (!canItBeDestroyed) {
                    LogUtils.logd(adWorkerLog, this + " 虚拟广告位在用，别回收广告", 2);
                } else if (succeedLoader.isHasTransferShow()) {
                    LogUtils.logd(adWorkerLog, this + " 销毁广告 " + succeedLoader, 2);
                    destroyAdLoader(succeedLoader);
                }
            }
            // 清空引用对象
            mContext = null;
            params = null;
        }, false);
    }

    private void destroyAdLoader(AdLoader adLoader) {
        if (adLoader == null) {
            return;
        }
        adLoader.getParentAdLoaderStratifyGroup();
        adLoader.destroy();
    }

    /**
     * 广告策略中的所有广告源是否加载失败，加载失败，则true；否则false
     */
    public boolean allAdLoaderLoadError() {
        AbstractAdLoaderStratifyGroup group = adLoaderStratifyGroup;
        if (group == null) {
            return true;
        }
        while (group != null) {
            if (!group.allAdLoaderLoadError()) {
                return false;
            }
            group = group.getNextAdLoaderStratifyGroup();
        }
        return true;
    }

    public boolean isDestroy() {
        return mIsDestroy.get();
    }

    /**
     * Needs a ready group and a successful loader that is not below the bid threshold.
     */
    public boolean isReady() {
        return adLoaderStratifyGroup != null && adLoaderStratifyGroup.isReady() && !isBidEcpmLimit(null, getSucceedLoader());
    }

    public boolean isSupportNativeRender() {
        return getSucceedLoader() != null && getSucceedLoader().isSupportNativeRender();
    }

    public AdInfo getAdInfo() {
        AdLoader adLoader = getSucceedLoader();
        if (adLoader != null) {
            return adLoader.getAdInfo();
        }
        return null;
    }

    /**
     * Cancels the pending timeout, clears isLoading and records that this load has called back.
     */
    private void setIsHasLoad() {
        maxWaitingTimeTriggerHandler.removeCallbacksAndMessages(null);
        isLoading.compareAndSet(true, false);
        hasDealCallBack = true;
    }

    /**
     * 调用此api会执行onAdClosed()
     */
    public void close() {
        if (listener != null) {
            listener.onAdClosed();
        }
        AdLoader succeedLoader = getSucceedLoader();
        if (succeedLoader != null && succeedLoader.isHasTransferShow()) {
            destroyAdLoader(succeedLoader);
        }
    }

    @Deprecated
    public void trackMPrepare() {
        if (LGSdk.isDebug()) {
            Toast.makeText(mContext, "如需使用MGet功能，请在SDK初始时设置builder.enableMTrack(true)", Toast.LENGTH_SHORT).show();
        }
        String scene = null;
        if (params != null) {
            scene = params.getAdScene();
        }
        mShowHelper.trackMPrepare(scene);
    }

    public void trackMGet() {
        AdLoader adLoader = getSucceedLoader();
        trackMGetInner(adLoader);
    }

    /**
     * Calling MGet while still loading is recorded by the show helper as a fill timeout with code
     * 500.
     */
    private void trackMGetInner(AdLoader adLoader) {
        mShowHelper.trackMGet(this);
        if (isLoading.get()) {
            onAdFailAndCallMShow(new ErrorInfo(500, "填充超时"));
        }
    }

    /**
     * Applies only to bidding loaders. Without a config the threshold stays -1, so any ecpm of -1
     * or more passes. For example, with a threshold of 5.0, an ecpm of 4.2 is limited.
     */
    public boolean isBidEcpmLimit(PositionConfigBean positionConfigBean, AdLoader adLoader) {
        if (adLoader != null && adLoader.isBiddingMode()) {
            if (positionConfigBean == null) {
                positionConfigBean = AdConfigCache.getAdConfigStatus(adPositionID);
            }
            double bidEcpmLimit = -1;
            if (positionConfigBean != null) {
                bidEcpmLimit = positionConfigBean.getBidEcpmLimit();
            }
            LogUtils.logi("lgsdk_AD_LOAD", "广告位：" + adPositionID + "，代码位：" + adLoader.getPositionId() + ", ecpm:" + adLoader.getEcpm() + ", bid门槛：" + bidEcpmLimit);
            if (adLoader.getEcpm() < bidEcpmLimit) {
                return true;
            }
        }
        return false;
    }

    public AdLoader getShowCacheAdLoader() {
        return showCacheAdLoader;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Stg type sent with config requests; -1 for plain normal and push-cache loads. The 0x4 bit
     * matches the first branch and gives 2, and the high-value pool bit is not mapped.
     */
    public int getRequestStgType() {
        int stgType = -1;
        if (isCacheHighEcpmMode()) {
            stgType = 2;
        } else if (isFillHighEcpmMode()) {
            stgType = 3;
        } else if (isStartPreLoadMode()) {
            stgType = 4;
        } else if (isPreloadAfterImpressionMode()) {
            stgType = 5;
        } else if (isFillBottomAdPoolMode()) {
            stgType = 6;
        } else if (isPushCacheAfterAbnormalCheckMode()) {
            stgType = 7;
        }
        return stgType;
    }

    /**
     * 添加全局参数，放到竞价流程PB请求的CustomGroup参数中
     */
    public static void putGlobalCrowdParam(String key, String value) {
        sCustomGroupParam.addParam(key, value);
    }

    /**
     * 添加全局参数，放到竞价流程PB请求的CustomGroup参数中
     */
    public static void putGlobalCrowdParam(String key, int value) {
        sCustomGroupParam.addParam(key, value);
    }

    /**
     * 添加全局参数，放到竞价流程PB请求的CustomGroup参数中
     */
    public static void putGlobalCrowdParam(String key, boolean value) {
        sCustomGroupParam.addParam(key, value);
    }

    /**
     * 移除添加的全局参数
     */
    public static void removeGlobalCrowdParam(String key) {
        sCustomGroupParam.removeParam(key);
    }

    /**
     * 基于已有LGAdHolder创建新对象，参数为拷贝
     */
    public static LGAdHolder newCacheAdWorker(LGAdHolder old) {
        Context newContext = old.mContext != null ? old.mContext : LGSdk.getApplication();
        LGAdHolderParams params = old.params != null ? old.params.copy() : null;
        return new LGAdHolder(newContext, old.mSceneAdRequest, params);
    }

    /**
     * The helper shares the source's params object (after its event data is reset) and copies the
     * mode bits and fill state. Its request uses the helper position's ID, which goes through the
     * same product-to-position resolution in the constructor.
     */
    public static LGAdHolder newHelperAdWorker(LGAdHolder source, PositionConfigBean positionConfigBean) {
        Context newContext = null != source.mContext ? source.mContext : LGSdk.getApplication();
        if (source.params != null) {
            source.params.resetEventDataJsonObject();
        }
        LGAdRequest newReq = new LGAdRequest(positionConfigBean.getAdPosId());
        LGAdHolder newHelper = new LGAdHolder(newContext, newReq, source.params);
        newHelper.resetLoadMode();
        newHelper.addLoadMode(source.loadMode);
        newHelper.fillHighEcpmCacheAdLoader = source.fillHighEcpmCacheAdLoader;
        newHelper.highEcpmPositionConfigItem = source.highEcpmPositionConfigItem;
        newHelper.fillHighEcpmPoolPositionConfigBeanStartRequestTimeMillis = source.fillHighEcpmPoolPositionConfigBeanStartRequestTimeMillis;
        newHelper.fillHighEcpmPoolPositionConfigBeanFinishRequestTimeMillis = source.fillHighEcpmPoolPositionConfigBeanFinishRequestTimeMillis;
        newHelper.bottomAdRequest = source.bottomAdRequest;
        return newHelper;
    }

    /**
     * Static and bound to one holder and one session ID, so a config that arrives late is applied
     * to the session that asked for it.
     */
    private static class InnerPositionConfigListener implements IPositionConfigListener {
        private final String sessionId;
        private final LGAdHolder lgAdHolder;

        public InnerPositionConfigListener(LGAdHolder lgAdHolder, String sessionId) {
            this.sessionId = sessionId;
            this.lgAdHolder = lgAdHolder;
        }

        @Override
        public void onGetConfigSuccess(final PositionConfigBean positionConfigBean) {
            if (lgAdHolder != null && !lgAdHolder.isDestroy()) {
                if (lgAdHolder.showCacheConfigListener != null) {
                    lgAdHolder.takeShowCacheConfigListener().onGetConfigSuccess(positionConfigBean);
                }
                lgAdHolder.vAdPosId = positionConfigBean.getVAdPosId();
                lgAdHolder.adPositionType = positionConfigBean.getAdPositionType();
                lgAdHolder.adPositionTypeName = positionConfigBean.getAdPositionTypeName();
                lgAdHolder.mShowHelper.onAdConfigSuccess(positionConfigBean, sessionId);
                // Pool fills key their temporary pool by position type, matching the pool-wide
                // keys, instead of the virtual or position ID.
                if (lgAdHolder.isFillHighEcpmPoolMode() || lgAdHolder.isFillBottomAdPoolMode()) {
                    lgAdHolder.cacheKey = String.valueOf(positionConfigBean.getAdPositionType());
                } else {
                    lgAdHolder.cacheKey = lgAdHolder.getNormalCacheKey();
                }
                if (positionConfigBean.isAutoStrategy() || positionConfigBean.isBidStrategy()) {
                    LogUtils.logi(StatisticsHelp.AD_LOG_TAG, lgAdHolder.getPosition() + "使用自动策略，设置全局开启Bidding填充放缓存");
                    AdConfigCenter.getInstance().markUsingAutoStrategy();
                }
                // Repeats the dedup and pool checks from loadAdInner, which were skipped there
                // when no config was cached.
                if (lgAdHolder.isNormalMode()) {
                    if (!TextUtils.isEmpty(lgAdHolder.vAdPosId)) {
                        if (VAdRequestDispatchCenter.getInstance().addVAdPosIdRequest(lgAdHolder.vAdPosId, lgAdHolder)) {
                            LogUtils.logv(lgAdHolder.adWorkerLog, "物理位：" + lgAdHolder.adPositionID + ",虚拟位：" + lgAdHolder.vAdPosId + " 该广告有相同虚拟位在加载");
                            return;
                        } else {
                            LogUtils.logv(lgAdHolder.adWorkerLog, "物理位：" + lgAdHolder.adPositionID + ",虚拟位：" + lgAdHolder.vAdPosId + " 该广告作为虚拟位宿主在加载");
                        }
                    }

                    AdLoader cacheAdLoader = lgAdHolder.judgmentCacheAdLoaderFromAdPool(positionConfigBean, false);
                    if (cacheAdLoader != null) {
                        lgAdHolder.loadCacheAdLoader(positionConfigBean, cacheAdLoader, sessionId);
                        return;
                    }
                }
                if (lgAdHolder.isVAdPosIdRequestMode() && lgAdHolder.vAdPosIdHostSucceedLoader != null) {
                    lgAdHolder.loadVAdPosIdHostSucceedLoader(positionConfigBean, lgAdHolder.vAdPosIdHostSucceedLoader);
                    LogUtils.logv(lgAdHolder.adWorkerLog, lgAdHolder.adPositionID + " " + lgAdHolder.vAdPosId + " 该广告从其他物理位加载虚拟位中获取广告源");
                } else if (lgAdHolder.isPushCacheSafeMode() && lgAdHolder.judgmentCacheAdLoaderFromAdPool(positionConfigBean, true) != null) {
                    LogUtils.logd(lgAdHolder.adWorkerLog, lgAdHolder.adPositionID + " " + lgAdHolder.vAdPosId + " 该广告已经有缓存了，不填充了");
                    lgAdHolder.mShowHelper.onAdLoadFromCachePool(positionConfigBean);
                    if (lgAdHolder.listener != null) {
                        lgAdHolder.listener.onAdLoaded();
                    }
                } else {
                    lgAdHolder.mShowHelper.onAdLoadFromRequest(positionConfigBean);
                    int requestType = positionConfigBean.getAdPositionType();
                    // Timeout from the global config for this position type, recorded as the
                    // stratify best waiting time in statistics.
                    int adWorkerTimeout = AdConfigCenter.getInstance().getGlobalConfigByAdType(requestType).overTime;
                    AdWorkerStatisticsAdBean adWorkerStatisticsAdBean = lgAdHolder.getCurrentAdWorkerStatisticsAdBean(sessionId);
                    long startAdUnitRequestTimeMillis = adWorkerStatisticsAdBean.getStartRequestTimeMillis();
                    boolean isEmpty = positionConfigBean.isEmpty();
                    // An empty strategy that still has an stg ID is reported as a request event
                    // and then fails on the UI thread with the position name in the message.
                    if (isEmpty && !TextUtils.isEmpty(positionConfigBean.getStgId())) {
                        StatisticsAdBean adRequestStatisticsAdBean = StatisticsAdBean.makeCommonStatisticsAdBean(positionConfigBean);
                        adRequestStatisticsAdBean.setTargetAdWorkerHashCode(lgAdHolder.hashCode());
                        StatisticsHelp.mergeAdLimitStatisticsBean(adRequestStatisticsAdBean, positionConfigBean);
                        adRequestStatisticsAdBean.setSessionId(sessionId);
                        adRequestStatisticsAdBean.setAdPosId(lgAdHolder.adPositionID);
                        adRequestStatisticsAdBean.setStartRequestTime(SystemClock.uptimeMillis());
                        if (lgAdHolder.isFillHighEcpmMode()) {
                            adRequestStatisticsAdBean.setStgType("2");
                        } else if (lgAdHolder.isFillHighEcpmPoolMode()) {
                            adRequestStatisticsAdBean.setStgType("3");
                        } else if (lgAdHolder.isFillBottomAdPoolMode()) {
                            adRequestStatisticsAdBean.setStgType("6");
                        } else if (lgAdHolder.isStartPreLoadMode()) {
                            adRequestStatisticsAdBean.setStgType("4");
                        } else if (lgAdHolder.isPreloadAfterImpressionMode()) {
                            adRequestStatisticsAdBean.setStgType("5");
                        } else if (lgAdHolder.isPushCacheAfterAbnormalCheckMode()) {
                            adRequestStatisticsAdBean.setStgType("7");
                        } else {
                            adRequestStatisticsAdBean.setStgType(positionConfigBean.isConfigFromCache() ? "0" : "1");
                        }
                        adRequestStatisticsAdBean.setUseLocalStg(positionConfigBean.isConfigFromCache());
                        if (lgAdHolder.isFillHighEcpmPoolMode()) {
                            adRequestStatisticsAdBean.setFinishRequestTime(lgAdHolder.fillHighEcpmPoolPositionConfigBeanFinishRequestTimeMillis);
                        } else {
                            adRequestStatisticsAdBean.setFinishRequestTime(SystemClock.uptimeMillis());
                        }
                        adRequestStatisticsAdBean.setConfigResultCode(0);
                        adRequestStatisticsAdBean.setStratifyBestWaiting(adWorkerTimeout);
                        adRequestStatisticsAdBean.setLoadMode(lgAdHolder.getLoadMode());
                        if (lgAdHolder.params != null) {
                            adRequestStatisticsAdBean.setEventDataJsonObject(lgAdHolder.params.getEventDataJsonObject());
                        }
                        StatisticsHelp.doAdRequestStatistic(adRequestStatisticsAdBean);
                        LogUtils.logv(lgAdHolder.adWorkerLog, lgAdHolder.adPositionID + " " + lgAdHolder.vAdPosId + " 广告位策略为空");
                        ThreadUtils.runInUIThread(() -> {
                            lgAdHolder.appendDebugMessage(positionConfigBean.getAdPosName());
                            if (lgAdHolder.listener != null) {
                                lgAdHolder.listener.onAdFailed(positionConfigBean.getAdPosName() + " 广告位策略为空");
                            }
                        });
                    } else {
                        // Two beans are built. The unit bean is stored in the session's statistics
                        // for uploadAdUnitRequestEvent, while the request bean is uploaded right
                        // away.
                        long startRequestAdSourceTimeMillis = SystemClock.uptimeMillis();
                        adWorkerStatisticsAdBean.setStartRequestAdSourceTimeMillis(startRequestAdSourceTimeMillis);
                        StatisticsAdBean adUnitRequestBean = StatisticsAdBean.makeCommonStatisticsAdBean(positionConfigBean);
                        adUnitRequestBean.setSessionId(sessionId);
                        adUnitRequestBean.setAdPosId(lgAdHolder.adPositionID);
                        adUnitRequestBean.setConfigWtfFillCount(positionConfigBean.getFillAdTargetNum());
                        adUnitRequestBean.setStartRequestTime(startRequestAdSourceTimeMillis);
                        if (lgAdHolder.isFillHighEcpmMode()) {
                            adUnitRequestBean.setStgType("2");
                        } else if (lgAdHolder.isFillHighEcpmPoolMode()) {
                            adUnitRequestBean.setStgType("3");
                        } else if (lgAdHolder.isFillBottomAdPoolMode()) {
                            adUnitRequestBean.setStgType("6");
                        } else if (lgAdHolder.isStartPreLoadMode()) {
                            adUnitRequestBean.setStgType("4");
                        } else if (lgAdHolder.isPreloadAfterImpressionMode()) {
                            adUnitRequestBean.setStgType("5");
                        } else if (lgAdHolder.isPushCacheAfterAbnormalCheckMode()) {
                            adUnitRequestBean.setStgType("7");
                        } else {
                            adUnitRequestBean.setStgType(positionConfigBean.isConfigFromCache() ? "0" : "1");
                        }
                        adUnitRequestBean.setStratifyBestWaiting(adWorkerTimeout);

                        adUnitRequestBean.setUseLocalStg(positionConfigBean.isConfigFromCache());
                        adUnitRequestBean.setUsePresetStrategy(positionConfigBean.isUsePresetCache());
                        adUnitRequestBean.setFetchLocalStgReason(positionConfigBean.getUseLocalStgReason());

                        adUnitRequestBean.setLoadMode(lgAdHolder.getLoadMode());
                        if (lgAdHolder.params != null) {
                            adUnitRequestBean.setEventDataJsonObject(lgAdHolder.params.getEventDataJsonObject());
                        }
                        adUnitRequestBean.setCachePrice(lgAdHolder.getLowestEcmp());
                        StatisticsHelp.mergeAdLimitStatisticsBean(adUnitRequestBean, positionConfigBean);
                        adWorkerStatisticsAdBean.setAdUnitRequestBean(adUnitRequestBean);

                        StatisticsAdBean adRequestStatisticsAdBean = StatisticsAdBean.makeCommonStatisticsAdBean(positionConfigBean);
                        StatisticsHelp.mergeAdLimitStatisticsBean(adRequestStatisticsAdBean, positionConfigBean);
                        adRequestStatisticsAdBean.setSessionId(sessionId);
                        adRequestStatisticsAdBean.setTargetAdWorkerHashCode(lgAdHolder.hashCode());
                        adRequestStatisticsAdBean.setAdPosId(lgAdHolder.adPositionID);
                        adRequestStatisticsAdBean.setStartRequestTime(startAdUnitRequestTimeMillis);
                        if (lgAdHolder.isFillHighEcpmMode()) {
                            adRequestStatisticsAdBean.setStgType("2");
                        } else if (lgAdHolder.isFillHighEcpmPoolMode()) {
                            adRequestStatisticsAdBean.setStgType("3");
                        } else if (lgAdHolder.isFillBottomAdPoolMode()) {
                            adRequestStatisticsAdBean.setStgType("6");
                        } else if (lgAdHolder.isStartPreLoadMode()) {
                            adRequestStatisticsAdBean.setStgType("4");
                        } else if (lgAdHolder.isPreloadAfterImpressionMode()) {
                            adRequestStatisticsAdBean.setStgType("5");
                        } else if (lgAdHolder.isPushCacheAfterAbnormalCheckMode()) {
                            adRequestStatisticsAdBean.setStgType("7");
                        } else {
                            adRequestStatisticsAdBean.setStgType(positionConfigBean.isConfigFromCache() ? "0" : "1");
                        }
                        adRequestStatisticsAdBean.setUseLocalStg(positionConfigBean.isConfigFromCache());
                        adRequestStatisticsAdBean.setFetchLocalStgReason(positionConfigBean.getUseLocalStgReason());
                        if (lgAdHolder.isFillHighEcpmPoolMode()) {
                            adRequestStatisticsAdBean.setFinishRequestTime(lgAdHolder.fillHighEcpmPoolPositionConfigBeanFinishRequestTimeMillis);
                        } else {
                            adRequestStatisticsAdBean.setFinishRequestTime(SystemClock.uptimeMillis());
                        }
                        adRequestStatisticsAdBean.setConfigResultCode(0);
                        adRequestStatisticsAdBean.setStratifyBestWaiting(adWorkerTimeout);
                        adRequestStatisticsAdBean.setLoadMode(lgAdHolder.getLoadMode());
                        if (lgAdHolder.params != null) {
                            adRequestStatisticsAdBean.setEventDataJsonObject(lgAdHolder.params.getEventDataJsonObject());
                        }
                        StatisticsHelp.doAdRequestStatistic(adRequestStatisticsAdBean);
                        lgAdHolder.appendDebugMessage("产品位ID：" + lgAdHolder.adProductID);
                        lgAdHolder.appendDebugMessage("物理位ID：" + lgAdHolder.adPositionID);
                        lgAdHolder.appendDebugMessage("全局物理位ID：" + positionConfigBean.getCpAdPosId());
                        lgAdHolder.appendDebugMessage("虚拟广告位ID：" + positionConfigBean.getVAdPosId());
                        lgAdHolder.appendDebugMessage("广告位名称：" + positionConfigBean.getAdPosName());
                        lgAdHolder.appendDebugMessage("策略ID：" + positionConfigBean.getStgId());

                        LogUtils.logd(lgAdHolder.adWorkerLog, "产品位ID：" + lgAdHolder.adProductID + "，物理位ID：" + lgAdHolder.adPositionID + "，广告配置请求成功，虚拟位：" + positionConfigBean.getVAdPosId());
                        // Runs once loaders exist. It starts the helper group, links the main
                        // session ID into the unit bean, then fails if no group was built or loads
                        // the chain otherwise. The timeout is best waiting times the group count,
                        // for example 3000 ms × 3 groups = 9000 ms.
                        lgAdHolder.build(sessionId, positionConfigBean, () -> {
                            lgAdHolder.tryBuildAndStartHelperGroup(positionConfigBean, sessionId);
                            if (lgAdHolder.getWorkerGroup() != null) {
                                String mainSessionId = lgAdHolder.getWorkerGroup().getMainSessionId();
                                adUnitRequestBean.setPriSessionId(mainSessionId);
                                LogUtils.logd(lgAdHolder.adWorkerLog, "广告位[" + lgAdHolder.getPosition() + "]关联的session_id : " + mainSessionId);
                            }
                            if (lgAdHolder.adLoaderStratifyGroup == null) {
                                LogUtils.loge(lgAdHolder.adWorkerLog, "产品位ID：" + lgAdHolder.adProductID + "，物理位ID：" + lgAdHolder.adPositionID + "，广告配置解析获取loader为空");
                                ThreadUtils.runInUIThread(() -> {
                                    if (lgAdHolder.isFillHighEcpmMode()) {
                                        LogUtils.logi(lgAdHolder.adWorkerLog, "未加载广告源无大于缓存广告源ecpm");
                                        // In fill-high mode, finding no loader above the cached
                                        // ecpm still uploads the unit event before failing.
                                        lgAdHolder.uploadAdUnitRequestEvent(sessionId);
                                    }
                                    if (lgAdHolder.listener != null) {
                                        lgAdHolder.listener.onAdFailed("产品位ID：" + lgAdHolder.adProductID
                                                + "，物理位ID：" + lgAdHolder.adPositionID + "，广告配置解析获取loader为空");
                                    }
                                });
                            } else {
                                lgAdHolder.initUnitRequestType(sessionId);
                                LogUtils.logd(lgAdHolder.adWorkerLog, "开始第一个广告分层组加载 物理位ID:" + lgAdHolder.adPositionID);
                                // Cleared before loading, so showCache waits for this load's
                                // callback instead of using the previous one.
                                lgAdHolder.hasDealCallBack = false;

                                lgAdHolder.adLoaderStratifyGroup.load();
                                int serial = lgAdHolder.getAdLoaderStratifyGroupCount();
                                lgAdHolder.maxWaitingTimeTriggerHandler.removeCallbacksAndMessages(null);
                                lgAdHolder.maxWaitingTimeTriggerHandler.postDelayed(
                                        lgAdHolder::maxWaitingTimeTrigger,
                                        lgAdHolder.adLoaderStratifyGroup.getBestWaiting() * serial);
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onGetConfigFail(int code, String message) {
            if (lgAdHolder != null && !lgAdHolder.isDestroy()) {
                if (lgAdHolder.showCacheConfigListener != null) {
                    lgAdHolder.takeShowCacheConfigListener().onGetConfigFail(code, message);
                }
                AdWorkerStatisticsAdBean adWorkerStatisticsAdBean = lgAdHolder.getCurrentAdWorkerStatisticsAdBean(sessionId);
                long startAdUnitRequestTimeMillis = adWorkerStatisticsAdBean.getStartRequestTimeMillis();
                if (code == -2) {
                    LogUtils.loge(null, "===================================================================");
                    LogUtils.loge(null, "========         " + lgAdHolder.adPositionID + " " + "错误码: " + code + " " + message + "        =========");
                    LogUtils.loge(null, "==                                                               ==");
                    LogUtils.loge(null, "===========请检查Mustang Appkey、SecurityKey 是否配置正确============");
                    LogUtils.loge(null, "==                                                               ==");
                    LogUtils.loge(null, "===================================================================");
                } else {
                    LogUtils.loge(null, lgAdHolder.adPositionID + " 错误码: " + code + " " + message);
                }
                long requestTakeTime = SystemClock.uptimeMillis() - startAdUnitRequestTimeMillis;
                LogUtils.logi(null, "请求广告" + lgAdHolder.adPositionID + "配置耗时： " + requestTakeTime);
                StatisticsAdBean adRequestStatisticsAdBean = new StatisticsAdBean();
                adRequestStatisticsAdBean.setTargetAdWorkerHashCode(lgAdHolder.hashCode());
                adRequestStatisticsAdBean.setSessionId(sessionId);
                adRequestStatisticsAdBean.setAdPosId(lgAdHolder.adPositionID);
                adRequestStatisticsAdBean.setStartRequestTime(startAdUnitRequestTimeMillis);
                if (lgAdHolder.isFillHighEcpmPoolMode()) {
                    adRequestStatisticsAdBean.setFinishRequestTime(lgAdHolder.fillHighEcpmPoolPositionConfigBeanFinishRequestTimeMillis);
                } else {
                    adRequestStatisticsAdBean.setFinishRequestTime(SystemClock.uptimeMillis());
                }
                if (lgAdHolder.isFillHighEcpmMode()) {
                    adRequestStatisticsAdBean.setStgType("2");
                } else if (lgAdHolder.isFillHighEcpmPoolMode()) {
                    adRequestStatisticsAdBean.setStgType("3");
                } else if (lgAdHolder.isFillBottomAdPoolMode()) {
                    adRequestStatisticsAdBean.setStgType("6");
                } else if (lgAdHolder.isStartPreLoadMode()) {
                    adRequestStatisticsAdBean.setStgType("4");
                } else if (lgAdHolder.isPreloadAfterImpressionMode()) {
                    adRequestStatisticsAdBean.setStgType("5");
                } else if (lgAdHolder.isPushCacheAfterAbnormalCheckMode()) {
                    adRequestStatisticsAdBean.setStgType("7");
                } else {
                    adRequestStatisticsAdBean.setStgType("1");
                }
                adRequestStatisticsAdBean.setConfigResultCode(code);
                adRequestStatisticsAdBean.setConfigResultMessage(message);
                adRequestStatisticsAdBean.setLoadMode(lgAdHolder.getLoadMode());
                if (lgAdHolder.params != null) {
                    adRequestStatisticsAdBean.setEventDataJsonObject(lgAdHolder.params.getEventDataJsonObject());
                }
                StatisticsHelp.doAdRequestStatistic(adRequestStatisticsAdBean);
                StatisticsManager.getIns(lgAdHolder.mContext).doAdErrorStat(3, lgAdHolder.adPositionID, "", "", message);
                String finalMsg = message;
                ThreadUtils.runInUIThread(() -> {
                    lgAdHolder.appendDebugMessage(finalMsg);
                    if (lgAdHolder.listener != null) {
                        lgAdHolder.listener.onAdFailed(finalMsg);
                    }
                });
            }
        }
    }

    /**
     * Inputs for the static autoGetCache. When positionConfigBean is null the config is read from
     * the config cache by position ID.
     */
    private static class AdCacheParams {
        public boolean isFromHighEcpmPool;
        public boolean considerBiddingAd;
        public String adPositionId;
        public String vaPosId;
        public String bottomKey;
        public String normalKey;
        public String shareKey;
        public String highEcpmKey;

        public PositionConfigBean positionConfigBean;

        public boolean isHelperAd;
    }

    /*
     * 供外部访问LGAdHolder内部状态
     * */
    public static final class AdWorkerHelper {
        private final LGAdHolder lgAdHolder;

        public AdWorkerHelper(LGAdHolder lgAdHolder) {
            this.lgAdHolder = lgAdHolder;
        }

        public void onBiddingGroupStart() {
            lgAdHolder.mShowHelper.onBiddingGroupStart();
        }

        public void onWtfGroupStart() {
            lgAdHolder.mShowHelper.onWtfGroupStart();
        }

        public void onBidResult(AutoStrategyMatcher.BidConfigResult configResult) {
            lgAdHolder.mShowHelper.onBidResult(configResult);
        }

        public boolean hasCallBack() {
            return lgAdHolder.hasDealCallBack;
        }

        /*
         * 更新Unit埋点中的竞价价格与竞价广告源
         * */
        public void updateUnitBean(double ecpmMax, String bidSourceMaxId, String sessionId) {
            StatisticsAdBean adUnitRequestBean = lgAdHolder.getCurrentAdWorkerStatisticsAdBean(sessionId).getAdUnitRequestBean();
            if (adUnitRequestBean != null) {
                adUnitRequestBean.setBidPriceMax(ecpmMax);
                adUnitRequestBean.setBidPrice(ecpmMax);
                adUnitRequestBean.setBidSourceIdMax(bidSourceMaxId);
                adUnitRequestBean.setBidSourceId(bidSourceMaxId);
            }
        }

        /**
         * Starts loading without resetting the mode, so a helper keeps the bits copied in
         * newHelperAdWorker.
         */
        public void loadHelperAd() {
            lgAdHolder.loadAd();
        }

        public static boolean hasGlobalParams() {
            return sCustomGroupParam.hasConfig();
        }

        public static Map<String, String> getGlobalGroupParams() {
            return sCustomGroupParam.getParams();
        }

        public static void mergeInPBRequest(JSONObject customGroup) {
            sCustomGroupParam.mergeInRequest(customGroup);
        }
    }

    /**
     * Set only when the failure message equals the all-sources-failed text, and reset by the
     * constructor and every reInit. volatile makes the write visible to other threads.
     */
    volatile boolean isAllAdFailed;
}
