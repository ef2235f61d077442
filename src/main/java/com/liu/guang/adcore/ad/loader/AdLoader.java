/*
 * Base loader for one configured code position of one AdSource: it loads that position once,
 * reports the outcome to its parent stratify group, and can later become a cache entry that
 * another holder shows. Loading runs load, then checkAndInit, then the subclass's loadAfterInit,
 * all guarded by a main-thread timeout; the subclass reports back through the AdListenerProxy in
 * adListener, whose onAdLoaded and onAdFailed end in parentOnAdLoaded or in loadNext and
 * parentOnAdFailed. Loaders form a singly linked chain through nextLoader, which getSucceedLoader
 * walks after cutting any cycle. show takes the ad out of its cache pool, calls the subclass's
 * doShow or an inner container activity, and then decides on refilling in checkPushCache. Two bit
 * masks carry state, loadingStatus for bidding progress and mode for the cache role, and every
 * stage writes into the shared mStatisticsAdBean that feeds reporting.
 */
package com.liu.guang.adcore.ad.loader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.AppUtils;
import com.liu.guang.adcore.ad.cache.AdCacheManager;
import com.liu.guang.adcore.ad.controller.AdRecordController;
import com.liu.guang.adcore.ad.controller.AdViewRemoveHandle;
import com.liu.guang.adcore.ad.controller.local.LocalAdConfigController;
import com.liu.guang.adcore.ad.data.AdInfo;
import com.liu.guang.adcore.ad.data.AutoStrategyConfig;
import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.ad.data.result.NativeAd;
import com.liu.guang.adcore.ad.installstatistics.ADClickInstallConfig;
import com.liu.guang.adcore.ad.installstatistics.ADClickInstallStatistics;
import com.liu.guang.adcore.ad.intercept.AdFrequencyControl;
import com.liu.guang.adcore.ad.listener.SimpleAdListener;
import com.liu.guang.adcore.ad.loader.cache.AdCachePool;
import com.liu.guang.adcore.ad.loader.cache.AdConfigCache;
import com.liu.guang.adcore.ad.loader.cache.AdShowedCache;
import com.liu.guang.adcore.ad.loader.config.AdConfigCenter;
import com.liu.guang.adcore.ad.loader.manager.AutoStrategyMatcher;
import com.liu.guang.adcore.ad.loader.manager.CachePoolRemoveOperatorFactory;
import com.liu.guang.adcore.ad.loader.manager.channels.ChannelState;
import com.liu.guang.adcore.ad.material.MaterialRiskController;
import com.liu.guang.adcore.ad.source.AdSource;
import com.liu.guang.adcore.ad.source.EmptyAdSource;
import com.liu.guang.adcore.ad.source.EmptyComponentAdSource;
import com.liu.guang.adcore.ad.statistics.StatisticsHelp;
import com.liu.guang.adcore.ad.statistics.bean.StatisticsAdBean;
import com.liu.guang.adcore.core.IAdListener;
import com.liu.guang.adcore.core.IAdListener2;
import com.liu.guang.adcore.core.IAdListenerProxy;
import com.liu.guang.adcore.core.IExtraRewardParamCreator;
import com.liu.guang.adcore.core.KuaiShouCallbackInfo;
import com.liu.guang.adcore.core.LGAdHolder;
import com.liu.guang.adcore.core.LGAdHolderParams;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.adcore.core.bean.AdExtraRewardInfo;
import com.liu.guang.adcore.core.bean.ErrorInfo;
import com.liu.guang.adcore.core.behavior.BehaviorManage;
import com.liu.guang.adcore.core.managers.BidRecordManager;
import com.liu.guang.adcore.core.typesbid.HelperBiddingGroup;
import com.liu.guang.adcore.global.AdSourceType;
import com.liu.guang.adcore.utils.ap.ParamUtils;
import com.liu.guang.base.common.ad.LGAdRequest;
import com.liu.guang.base.utils.TimeCompat;
import com.liu.guang.base.utils.device.Machine;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.debug.LogMts;
import com.liu.guang.framework.statistics.StatisticsManager;
import com.liu.guang.framework.statistics.net.AdStatisticController;
import com.liu.guang.major.activity.LYContainerActivity;
import com.liu.guang.major.view.NativeInteractionDialog;
import com.liu.guang.major.view.NativeInteractionView2;
import com.liu.guang.major.view.style.BaseNativeAdRender;
import com.liu.guang.major.view.style.IInteractionAdRender;
import com.liu.guang.major.view.style.INativeAdRender;
import com.liu.guang.major.view.style.NativeAdLayFactory;
import com.liu.guang.standard.LinkListChecker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 广告平台加载器
 */
public abstract class AdLoader extends LifeCycleLoader {
    /**
     * Copied from the position config item in the constructor and never reassigned here.
     */
    protected final String ip;
    /**
     * The failure codes below travel inside "code-msg" strings and are split back into a number
     * and a message by getCodeMsgFromMessage before reporting.
     */
    public static final int FAILED_AD_SOURCE_LOADING_TIMEOUT = 500;//广告源加载超时
    /**
     * 未配置广告源标记
     */
    public static final int FAILED_NOT_CONFIGURED_SOURCE_ID = 501;
    public static final int FAILED_NOT_SOURCE_SDK = 502;
    /**
     * Sent through onAdShowFailed by show when the loader has no successful load, or was already
     * shown, and no parent group can take the show over.
     */
    public static final int FAILED_AD_HAS_SHOW = 503;
    /**
     * S2S竞价请求token失败
     */
    public static final int GDT_S2S_GET_TOKEN_FAILED = 504;
    /**
     * 竞价失败
     */
    public static final int GDT_S2S_BIDDING_FAILED = 505;
    public static final int SCENEAD_AD_SHOW_IS_LOADING = 506;
    public static final int SCENEAD_AD_SHOW_CODE_ERROR = 507;
    public static final int SCENEAD_AD_NOT_SUPPORT_PRE_LOAD = 508;
    public static final int SCENEAD_AD_NOT_SUPPORT_LOADSHOW_DIFF_ACTIVITY = 509;
    public static final int GDT_S2S_GET_SERVER_FAILED = 510;
    public static final int GDT_S2S_GET_SERVER_TIMEOUT = 511;
    public static final int GDT_S2S_GET_SERVER_PRICE_FAILED = 512;
    public static final int SCENEAD_AD_SHOW_BID_LIMIT = 515;
    public static final int FAIL_ALL_AD_LOAD_FAIL = 509;
    public static final int SCENEAD_AD_CONTAINER_ERROR = 601;
    /**
     * Used when onAdLoaded finds the material request id already recorded, so the fill is reported
     * as a load failure with this code.
     */
    public static final int MATERIAL_REPEAT_LOAD_ERROR = 604;
    public static final int MATERIAL_REPEAT_SHOW_ERROR = 605;
    /**
     * Used when onAdLoaded finds a blocked keyword in the ad's text fields, so the fill is turned
     * into a failure.
     */
    public static final int MATERIAL_MASK_SKIP = 606;
    public static final int AD_SOURCE_INTERCEPT = 607;
    public static final int FAILED_SHOW_CACHE_NO_AD = 701;
    /**
     * Sentinel for meteorCallbackEcpm; setMeteorCallbackEcpm and getAdInfo compare against it with
     * ==, so any other stored price counts as set.
     */
    public static final double METEOR_CALLBACK_ECPM_DEFAULT = -99;
    /**
     * 未知类错误
     */
    public static final int FAILED_DEFAULT = -500;
    /**
     * 广告源加载状态值
     */
    protected int loadingStatus = AdLoader.STATUS_NONE;
    /**
     * 默认状态
     */
    protected static final int STATUS_NONE = 1;
    /**
     * 是否为竞价模式
     */
    protected static final int PROPERTY_IS_BIDDING_MODE = 5;
    /**
     * 是否为普通多层模式
     */
    protected static final int PROPERTY_IS_MULTILEVEL_MODE = 2;
    /**
     * S2S竞价获取价格成功
     */
    protected static final int BIDDING_STATUS_S2S_GET_PRICE_SUCCESS = 2;
    /**
     * 竞价成功
     */
    protected static final int BIDDING_STATUS_SUCCESS = 4;
    /**
     * 广告源已加载结果,且为无广告
     */
    protected static final int BIDDING_STATUS_S2S_HAS_LOAD_NO_AD = 16;
    /**
     * 广告源已加载结果,且有广告
     */
    protected static final int BIDDING_STATUS_S2S_HAS_LOAD_AD = 32;
    /**
     * 竞价失败
     */
    protected static final int BIDDING_STATUS_LOSS = 8;
    /**
     * Bits OR-ed into deleteMark by markDeleteStatus; a load-time material repeat marks 1 << 2 and
     * then setHasTransferShow adds 1, leaving deleteMark at 5.
     */
    public static final int DELETE_HAS_SHOW = 1;
    public static final int DELETE_AS_ABNORMAL_USER = 1 << 1;
    public static final int DELETE_MATERIAL_ID_REPEAT_ON_LOAD = 1 << 2;
    public static final int DELETE_MATERIAL_ID_REPEAT_ON_SHOW = 1 << 3;
    public static final int DELETE_REPLACE_BY_METEOR = 1 << 4;
    /**
     * Shared by every loader; makeRewardCallbackUserid builds it once when it is empty and returns
     * the stored value afterwards.
     */
    protected static volatile String REWARD_USER_ID = "";
    public static int debugTimeout;
    /**
     * Lets destroy cascade to nextLoader only on the first call for this loader.
     */
    protected AtomicBoolean isDestroy = new AtomicBoolean(false);
    protected Application application;
    /**
     * Bits for the mode field; the three pool-role setters clear each other, so at most one pool
     * role is set, while MODE_CACHE and MODE_VAD_POS_ID_REQUEST combine freely with them.
     */
    private static final int MODE_NORMAL = 1;    //普通加载广告
    private static final int MODE_CACHE = 1 << 1;  //广告加载器作为缓存
    private static final int MODE_VAD_POS_ID_REQUEST = 1 << 2;  //vadPosId请求广告
    private static final int MODE_HIGH_ECPM_POOL_CACHE = 1 << 3;  //广告加载器作为高价值广告池缓存
    private static final int MODE_AD_CODE_SHARE_POOL_CACHE = 1 << 4;  //广告加载器作为共享池缓存
    private static final int MODE_BOTTOM_AD_POOL_CACHE = 1 << 5;  //广告加载器作为兜底池缓存
    /**
     * 记录加载器所处的模式
     */
    private int mode = 0;
    /**
     * Bit set of DELETE_* flags, read and written only through the synchronized hasDeleteStatus
     * and markDeleteStatus.
     */
    private int deleteMark = 0;
    private static final int ERROR_THRESHOLD = 1;
    /**
     * Set by show before doShow, so a second show on the same loader is rejected or forwarded;
     * volatile makes that write visible to other threads.
     */
    private volatile boolean hasTransferShow;
    /**
     * Stored from outside and copied into impression statistics by showFailStat,
     * showFailStatMaybeMultiple and doAdShowStatistics.
     */
    private int impressionOrder;
    /**
     * Back link in the loader chain; only stored and returned here.
     */
    private AdLoader preLoader;

    /**
     * Set by each show call; it picks the impression type code and, when true, skips
     * checkPushCache after showing.
     */
    private boolean isShowCache;
    private boolean isWriteLog;
    /**
     * Filled on first need by reflection and then reused by both version getters.
     */
    private AdReflectVersionUtils.VersionInfo mVersionInfo;
    protected Context context;
    /**
     * Weak reference to the caller's listener; AdListenerProxy falls back to it when its strong
     * reference has been cleared by toCache, disconnect or destroySelf.
     */
    private WeakReference<IAdListener> sourceAdListenerRef;
    /**
     * Normally an AdListenerProxy wrapping the caller's listener; toCache sets it to null when the
     * ad is not showing, and toEntity rebuilds it.
     */
    protected IAdListener adListener;
    protected String targetCSJPrimeId;
    protected int randomCsjSeqId;
    protected LGAdHolderParams params;
    /**
     * 分层广告加载器
     */
    private AbstractAdLoaderStratifyGroup parentAdLoaderStratifyGroup;
    protected boolean hasCallBackADLoadORADFailed;
    /**
     * Set by subclasses; when present, toEntity, toCache, disconnect and destroySelf redirect or
     * clear its listener, and isSupportNativeRender reports true.
     */
    protected NativeAd<?> nativeAdData;
    /**
     * Turned true by toEntity's compareAndSet and back to false on show failure or close; while
     * true, toCache and disconnect leave the listener wired.
     */
    private final AtomicBoolean isShowing = new AtomicBoolean(false);
    /**
     * Incremented inside the init callback, after either branch, so a loader whose source failed
     * to init still counts as having tried.
     */
    private volatile int tryLoadCount = 0;
    private final String recordShowCountKey;
    private boolean needRecordShowCount;
    /**
     * Session of the request that created this loader; getImpressionType compares it with the show
     * holder group's session.
     */
    private String sessionId;
    protected long cacheTime;
    /**
     * Replaced in setParentAdLoaderStratifyGroup by the parent's tag plus "_" and the source type,
     * so log lines of one group share a prefix.
     */
    protected String AD_LOG_TAG = "lgsdk";
    protected String productADId;
    protected String sceneAdId;
    /**
     * Compared with the show holder's virtual position id when fillRealStatistics derives the fill
     * type.
     */
    protected String vAdPosId;
    protected int adType;
    /**
     * show swaps in a specified style while showing and puts the saved value back at the end; a
     * style taken from the show holder's config is applied before the save and so stays.
     */
    protected int adStyle;
    /**
     * 展示时指定的广告样式，小于0表示不指定
     */
    private int mSpecifyAdStyle = -1;
    /**
     * Mirrors the BIDDING_STATUS_S2S_GET_PRICE_SUCCESS bit of loadingStatus; the bit is what the
     * status predicates read.
     */
    @Deprecated
    protected boolean biddingS2sGetPriceSucceed;
    /**
     * Mirrors the BIDDING_STATUS_S2S_HAS_LOAD_NO_AD bit set in loadNext.
     */
    @Deprecated
    protected boolean biddingS2sHadLoadGetNoAD;
    /**
     * Set true in onAdLoaded and onExchangeAdLoaderBuild, set back to false on a keyword hit;
     * getSucceedLoader and show decide by it.
     */
    protected boolean loadSucceed;
    /**
     * Once true, loadNext, loadFailStat, showFailStat and onAdLoaded all return without acting.
     */
    protected boolean isTimeOut;
    /**
     * Raw value in minutes or seconds as the cache manager defines; getCacheExpireTime passes it
     * through AdCacheManager's limit before use.
     */
    private int cacheExpireTime = 30;
    /**
     * First and second part of the configured ad id split on "#" by getConfigAdIds; the second is
     * "" when there is no usable split.
     */
    protected String portionId;
    protected String portionId2;
    private AdSource source;
    /**
     * Set only by markPriceHighest and read by isCurrentLoadHighestEcpm.
     */
    protected boolean isBiddingWin;
    /**
     * Only logged in the load timeout message.
     */
    protected int ecpmIndex;
    /**
     * Random per-loader session, separate from sessionId; it keys show records, reward callback
     * data and the inner container activity.
     */
    private String mSessionId;
    /**
     * Shared statistics bean written at every stage; showFailStatMaybeMultiple reports on a copy
     * so this one stays unchanged there.
     */
    protected StatisticsAdBean mStatisticsAdBean;
    /**
     * Set at the end of the first onAdShowed so later show callbacks skip counting and reporting.
     */
    protected boolean mIsNotifyShowEvent;
    /**
     * Holder that requested the load; showCacheLGAdHolder is the holder showing this loader from
     * cache, and getShowAdWorker prefers the latter.
     */
    private LGAdHolder mTargetWorker;
    private LGAdHolder showCacheLGAdHolder;
    private int weightL;
    /**
     * A value of 0 marks a bid position: statistics record "bid" and the material repeat checks
     * pass true for their bid flag.
     */
    private int priorityS;
    private int maxCountDownTime;
    private int errorClickRate;
    protected boolean isAutoStrategy;
    /**
     * Milliseconds before the load timeout fires; one source type is forced to 15000 in the
     * constructor whatever the config says.
     */
    protected long bestWaiting;
    private String mCsjCallbackId;
    private Double mEcpmPrice;
    private long mRequestConfigTimeCost;
    /**
     * Count of holders that reference this cached loader; subCacheQuoteCount clamps at 0 and
     * checkPushCache refills the share pool only when it is above 1.
     */
    private int cacheQuoteCount;
    /**
     * Zero-based index; getTransparentStatistics reports it plus one, so index 0 is reported as 1.
     */
    private int mCurrentIndex;
    protected NativeInteractionDialog mNativeInteractionDialog;

    /**
     * thirdEcpm is the configured price and curADSourceEcpmPrice the price the source reports;
     * getEcpm prefers the reported one.
     */
    protected Double thirdEcpm;
    protected Double curADSourceEcpmPrice;

    /**
     * Marked by loadNext, onAdLoaded, onChannelTimeout and onExchangeAdLoaderBuild once any
     * outcome is known.
     */
    protected boolean mHasLoadResult;
    protected boolean mIsClick;
    protected boolean mIsClose;
    /**
     * Makes loadNext act only once per loader.
     */
    private boolean hadCallLoadNext;

    /**
     * Bound to the main looper, so timeout runnables run on the main thread;
     * removeCallbacksAndMessages(null) cancels every pending one at once.
     */
    private final Handler timeOutHandler;

    /**
     * Set by both show-failure reporters so showFailStat reports at most once.
     */
    private boolean hadShowFailStat;
    /**
     * Makes loadFailStat report only the first failure.
     */
    private boolean hasCallLoadFailStat;
    protected LGAdRequest mSceneAdRequest;
    /**
     * Next loader in the chain walked by getSucceedLoader, getSucceedLoaderConsiderS2S and
     * destroy.
     */
    private AdLoader nextLoader;
    /**
     * Starts at the -99 sentinel and is written only once by setMeteorCallbackEcpm.
     */
    protected double meteorCallbackEcpm = -99.0;
    private long adLoadedTakeTime;
    /**
     * Compared with literal values below: 5 for the inner container path and 6 for the initial
     * reward-verify flag.
     */
    protected int positionType;
    protected String positionId;
    /**
     * Compared by equality with 5 and 2, so it holds one value rather than bits.
     */
    protected final int property;
    protected boolean enablePutSharePool;
    private PositionConfigBean.PositionConfigItem positionConfigItem;
    protected boolean isExchangedAdLoader = false;
    protected final int mutedConfig;
    /**
     * Passed to BaseNativeAdRender as its shake setting in renderNativeView.
     */
    private final boolean enableShakeViewNRender;
    /**
     * onChannelTimeout marks it timed out; isChannelTimeout reads it.
     */
    protected ChannelState channelState;
    /**
     * One instance built in the constructor; getAdInfo rewrites its fields on every call and
     * returns the same object.
     */
    private AdInfo mAdInfo;
    /**
     * Set when a keyword hit turns a fill into a failure; loadNext then skips the
     * biddingS2sHadLoadGetNoAD hook.
     */
    private boolean isAdFailByMaskKeywords = false;
    private boolean parentHasProcess = false;
    /**
     * Lets the container's close fallback log once even if the activity reports closing more than
     * once.
     */
    private final AtomicBoolean hasTriggeredAdClose = new AtomicBoolean(false);

    /**
     * 广告位是否支持预加载，子类重写该方法生效
     *
     * @return Boolean
     */
    public boolean isSupportPreLoad() {
        //不支持缓存时，不支持预加载
        if (!isSupportCache()) {
            // Preload depends on cache support, so a subclass that only overrides isSupportCache
            // to return false also loses preload.
            return false;
        }
        return true;
    }

    /**
     * 是否支持缓存模式。默认支持。
     *
     * @return true: 子类支持缓存模式; false: 子类不支持缓存模式。
     */
    public boolean isSupportCache() {
        return true;
    }

    /**
     * 是否支持server to server竞价请求
     *
     * @return true: 支持; false: 不支持
     */
    protected boolean isBiddingModeS2s() {
        // Default false; the constructor and the S2S paths read it, except for one source type
        // whose S2S flag comes from AdConfigCenter instead.
        return false;
    }

    protected boolean isSupportC2s() {
        // Default false, so a loader reports "c2s" only when a subclass returns true here and
        // AdConfigCenter also enables bidding by client for its source type.
        return false;
    }

    /**
     * 是否支持计算ECPM
     *
     * @return true: 支持; false: 不支持
     */
    public boolean isSupportCalculateECPM() {
        return false;
    }

    /**
     * 将自动策略匹配结果补充到埋点中
     *
     * @param matchResult 竞价策略匹配结果
     * @param interval    瀑布流区间，可为空
     */
    void appendAutoStrategyStatistics(AutoStrategyMatcher.BidConfigResult matchResult, AutoStrategyConfig.EcpmInterval interval) {
        //竞价成功广告源Id
        mStatisticsAdBean.setBidSourceId(!TextUtils.isEmpty(matchResult.bidMaxSourceId) ? matchResult.bidMaxSourceId : matchResult.bidSourceId);
        mStatisticsAdBean.setBidSourceIdMax(matchResult.bidMaxSourceIdBackup);
        mStatisticsAdBean.setBidPrice(matchResult.bidEcpm);
        mStatisticsAdBean.setBidPriceMax(matchResult.ecpmMax);
        //竞价策略ID值
        mStatisticsAdBean.setAutoStrategyVersion(matchResult.autoStrategyId);

        //竞价策略类型
        if (mStatisticsAdBean.getAutoStrategyTypeConfig() > 0) {
            //优先使用配置的类型
            mStatisticsAdBean.setAutoStrategyType(mStatisticsAdBean.getAutoStrategyTypeConfig());
        } else {
            // The configured strategy type wins when above 0; otherwise the type recorded is 2.
            mStatisticsAdBean.setAutoStrategyType(2);
        }
        //竞价阶梯值、下限值、上限值
        if (matchResult.configItem != null) {
            // Bid level and range are written only when the match carries a config item.
            mStatisticsAdBean.setBidLevel(matchResult.configItem.getAbscissa());
            mStatisticsAdBean.setBidRange(matchResult.configItem.getBidPriceLow(),
                    matchResult.configItem.getBidPriceHigh());
        }
        //瀑布流阶梯值、下限值、上限值
        if (interval != null) {
            // Waterfall level and range come only from the interval; callers that pass null leave
            // them as they were.
            mStatisticsAdBean.setWtfLevel(interval.getOrdinate());
            mStatisticsAdBean.setWtfRange(interval.getEcpmGapLow(), interval.getEcpmGapHigh());
        }
    }

    /**
     * 记录算法策略的埋点信息
     */
    void fixBidAlgorithmStatistics(long minBidResult) {
        //匹配策略类型为策略算法
        mStatisticsAdBean.setAutoStrategyType(4);
        // Overrides the strategy type with 4 and stores the best waiting time given by the caller.
        mStatisticsAdBean.setStratifyBestWaiting(minBidResult);
    }

    /**
     * 在竞价加载成功或失败后，补充自动策略相关埋点
     * @param bidSuccess
     */
    void fixBidAutoStatistics(boolean bidSuccess) {
        // Works only for auto-strategy loaders in bidding or multilevel mode; other loaders return
        // without touching statistics.
        if (!isAutoStrategy) {
            return;
        }
        if (!isBiddingMode() && !isMultilevelMode()) {
            return;
        }
        final long startTime = System.currentTimeMillis();
        // On success both values are the price from getEcpmByProperty, say 12.5; on failure the
        // range is matched with 0 and the stored result becomes -1.
        double requestEcpm = bidSuccess ? getEcpmByProperty() : 0;
        double resultEcpm = bidSuccess ? getEcpmByProperty() : -1;
        String sourceType = getSource() != null ? getSource().getSourceType() : "EMPTY";
        AutoStrategyMatcher.BidConfigResult matchInfo = AutoStrategyMatcher.onlyMatchBidRange(mStatisticsAdBean.getAutoStrategyType(),
                mStatisticsAdBean.getAutoStrategyVersion(), mStatisticsAdBean.getAdPositionType(), requestEcpm, sourceType);
        if (LogUtils.isLogEnable()) {
            LogUtils.logd(AD_LOG_TAG, "Bidding代码位[" + getPositionId() + "]加载" +
                    (bidSuccess ? "成功" : "失败") + "，补充自动策略埋点：" + JSON.toJSONString(matchInfo));
        }
        //补充竞价结果
        matchInfo.bidEcpm = resultEcpm;
        // The holder hears the bid result before the same match is merged into this loader's
        // statistics bean.
        new LGAdHolder.AdWorkerHelper(getTargetWorker()).onBidResult(matchInfo);
        appendAutoStrategyStatistics(matchInfo, null);
        long cost = System.currentTimeMillis() - startTime;
        LogUtils.logd(AD_LOG_TAG, "fixBidAutoStatistics 方法耗时：" + cost + "ms");
    }


    /**
     * 竞价代码位等待超时
     */
    void onChannelTimeout() {
        // Marks the channel timed out and the result known, but leaves isTimeOut alone, so a later
        // onAdLoaded is still processed.
        this.channelState.isTimeout = true;
        mHasLoadResult = true;
    }

    boolean isChannelTimeout() {
        return channelState != null && channelState.isTimeout;
    }

    public void setAdWorkerParams(LGAdHolderParams params) {
        this.params = params;
    }

    public void setNeedRecordShowCount(boolean needRecordShowCount) {
        this.needRecordShowCount = needRecordShowCount;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    /**
     * 竞价s2s获取价格成功
     */
    protected boolean isBiddingStatusS2sGetPriceSuccess() {
        // Each status predicate reads one bit of loadingStatus through hasLoadMode.
        return hasLoadMode(BIDDING_STATUS_S2S_GET_PRICE_SUCCESS);
    }

    /**
     * 竞价成功
     *
     * @return true：竞价成功，反之失败
     */
    protected boolean isBiddingStatusSuccess() {
        return hasLoadMode(BIDDING_STATUS_SUCCESS);
    }

    /**
     * 竞价s2s请求广告源已经加载完成,且结果为无广告
     */
    protected boolean isBiddingStatusS2sHasLoadNoAd() {
        return hasLoadMode(BIDDING_STATUS_S2S_HAS_LOAD_NO_AD);
    }

    /**
     * 竞价s2s请求广告源已经加载完成,且结果为有广告
     */
    protected boolean isBiddingStatusS2sHasLoadAd() {
        return hasLoadMode(BIDDING_STATUS_S2S_HAS_LOAD_AD);
    }

    /**
     * 竞价失败
     */
    protected boolean isBiddingStatusLoss() {
        return hasLoadMode(BIDDING_STATUS_LOSS);
    }

    /**
     * 标记为某个加载模式
     *
     * @param state 加载模式
     */
    protected void addLoadMode(int state) {
        // OR adds the bit; from the starting value 1, adding 2 and then 32 gives 35.
        loadingStatus = loadingStatus | state;
    }

    /**
     * 移除某个加载模式
     *
     * @param state 加载模式
     */
    protected void removeLoadMode(int state) {
        // AND with the complement clears only that bit; 35 without 32 is 3.
        loadingStatus = loadingStatus & ~state;
    }

    /**
     * 是否包含某种加载模式
     *
     * @param state 加载模式
     * @return 包含则返回true
     */
    protected boolean hasLoadMode(int state) {
        // True only when all bits of state are set; with the single-bit status flags this is a
        // plain bit test.
        return (loadingStatus & state) == state;
    }

    protected String getLoadMode() {
        // Binary text for logs; a status of 35 prints as "100011".
        return Integer.toBinaryString(loadingStatus);
    }

    /**
     * 获取当前广告源ecpm属性
     *
     * @return 正常情况下返回价格，异常返回 0(保证不出现 null)
     */
    public double getEcpm() {
        // Reported price first, then configured price, then 0; with no reported price and
        // thirdEcpm 3.2 the result is 3.2.
        return curADSourceEcpmPrice == null ? (thirdEcpm == null ? 0 : thirdEcpm) : curADSourceEcpmPrice;
    }

    /**
     * 按照广告属性返回广告源ecpm, 竞价或多层模式返回广告源回传的ecpm, 其他模式返回配置的ecpm
     *
     * @return 正常情况下返回价格，异常返回 0(保证不出现 null)
     */
    public double getEcpmByProperty() {
        // In bidding or multilevel mode the configured price is ignored, so property 5 with no
        // reported price returns 0 even when thirdEcpm is 8.
        return property == PROPERTY_IS_BIDDING_MODE || property == PROPERTY_IS_MULTILEVEL_MODE ? (curADSourceEcpmPrice == null ? 0 : curADSourceEcpmPrice) : (thirdEcpm == null ? 0 : thirdEcpm);
    }

    public String getRecordShowCountKey() {
        return recordShowCountKey;
    }

    public int getImpressionOrder() {
        return impressionOrder;
    }

    // 曝光类型：区分实时请求与缓存，以及是否从缓存展示
    private String getImpressionType() {
        // 展示的广告属于本次请求时，视为实时请求
        boolean isSameRequest = sessionId != null &&
                showCacheLGAdHolder != null &&
                showCacheLGAdHolder.getAdLoaderStratifyGroup() != null &&
                sessionId.equals(showCacheLGAdHolder.getAdLoaderStratifyGroup().getSessionId());
        // The show counts as real-time when it belongs to the request that loaded the ad or the
        // loader is not a cache entry.
        boolean isRealTimeNetworkRequest = isSameRequest || !isCache();

        // Codes: "1" real-time, "3" real-time shown via cache, "0" cached, "2" cached shown via
        // cache; a cache loader shown by another session's cache path gives "2".
        if (isRealTimeNetworkRequest) {
            return isShowCache ? "3" : "1";
        } else {
            return isShowCache ? "2" : "0";
        }
    }


    public void setImpressionOrder(int impressionOrder) {
        this.impressionOrder = impressionOrder;
    }

    public int getCacheExpireTime() {
        // The stored value is never returned raw; AdCacheManager's limit is applied on every read.
        return AdCacheManager.getDefault().limitCacheTime(cacheExpireTime);
    }

    public void setCacheExpireTime(int cacheExpireTime) {
        this.cacheExpireTime = cacheExpireTime;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setBestWaiting(long bestWaiting) {
        this.bestWaiting = bestWaiting;
    }

    public boolean isParentHasProcess() {
        return parentHasProcess;
    }

    public void markParentHasProcess() {
        parentHasProcess = true;
    }

    protected boolean isWrapHeight() {
        return false;
    }

    public void setLimitConfig(PositionConfigBean baseAds) {
        // The strategy type set from the item in the constructor is overwritten here by the
        // position config's value.
        StatisticsHelp.mergeAdLimitStatisticsBean(mStatisticsAdBean, baseAds);
        mStatisticsAdBean.setUseLocalStg(baseAds.isConfigFromCache());
        mStatisticsAdBean.setPredict(baseAds.isAlgStrategy());
        mStatisticsAdBean.setPredictEcpm(baseAds.getPredictEcpmMap());
        mStatisticsAdBean.setPredictId(baseAds.getPredictId());
        mStatisticsAdBean.setAutoStrategyType(baseAds.getAutoStrategyType());
    }

    public void setTargetWorker(LGAdHolder worker, String positionId) {
        this.mTargetWorker = worker;
        // The first matching holder mode decides the stage type, checked in a fixed order; a
        // holder in none of these modes gives "1".
        if (this.mTargetWorker.isFillHighEcpmMode()) {
            mStatisticsAdBean.setStgType("2");
        } else if (this.mTargetWorker.isFillHighEcpmPoolMode()) {
            mStatisticsAdBean.setStgType("3");
        } else if (this.mTargetWorker.isFillBottomAdPoolMode()) {
            mStatisticsAdBean.setStgType("6");
        } else if (this.mTargetWorker.isStartPreLoadMode()) {
            mStatisticsAdBean.setStgType("4");
        } else if (this.mTargetWorker.isPreloadAfterImpressionMode()) {
            mStatisticsAdBean.setStgType("5");
        } else if (this.mTargetWorker.isPushCacheAfterAbnormalCheckMode()) {
            mStatisticsAdBean.setStgType("7");
        } else {
            mStatisticsAdBean.setStgType("1");
        }
        // The holder's hash code is stored so reports can tie this loader to the exact holder
        // instance.
        mStatisticsAdBean.setTargetAdWorkerHashCode(worker.hashCode());
        mStatisticsAdBean.setLoadMode(this.mTargetWorker.getLoadMode());
        // 是否上报源项请求
        mStatisticsAdBean.setSourceRequestUpload(this.mTargetWorker.isPositionIsSourceRequestUpload(positionId));
        // The holder's lowest cached ecpm is recorded as the cache price at the time the holder is
        // attached.
        mStatisticsAdBean.setCachePrice(this.mTargetWorker.getLowestEcmp());
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public LGAdHolder getTargetWorker() {
        return mTargetWorker;
    }

    public LGAdHolder getShowCacheAdWorker() {
        return showCacheLGAdHolder;
    }

    public AbstractAdLoaderStratifyGroup getParentAdLoaderStratifyGroup() {
        return parentAdLoaderStratifyGroup;
    }

    /**
     * @param parent parent
     */
    public void setParentAdLoaderStratifyGroup(AbstractAdLoaderStratifyGroup parent) {
        parentAdLoaderStratifyGroup = parent;
        if (parentAdLoaderStratifyGroup != null) {
            parentAdLoaderStratifyGroup.loadSucceed = true;
        }
        // The parent's tag is read here whatever the earlier null check found.
        this.AD_LOG_TAG = parent.AD_LOG_TAG + "_" + this.source.getSourceType();
    }

    public void setSceneAdRequest(LGAdRequest request) {
        mSceneAdRequest = request;
    }

    /**
     * 获取配置表广告源Ids，多个Id以"#"分隔
     *
     * @param adId
     * @return
     */
    protected String[] getConfigAdIds(String adId) {
        // Without a usable "#" the id stays whole with "" as the second part; "a#b" gives
        // {"a","b"}, "a#b#c" gives three parts, and "a#" splits to one part so {"a#",""} is kept.
        String[] portionIds = new String[]{adId, ""};
        if (TextUtils.isEmpty(adId)) {
            return portionIds;
        }
        if (adId.contains("#")) {
            String[] adIds = adId.split("#");
            if (adIds.length > 1) {
                portionIds = adIds;
            }
        }
        return portionIds;
    }

    protected int getErrorClickRate() {
        return errorClickRate;
    }

    protected int getMaxCountDownTime() {
        return maxCountDownTime;
    }

    public void setCurrentIndex(int index) {
        mCurrentIndex = index;
    }

    public int getIndex() {
        // Returns the weight, not mCurrentIndex.
        return getWeightL();
    }

    public int getPriorityS() {
        return priorityS;
    }

    public int getWeightL() {
        return weightL;
    }

    public void setRequestConfigTimeCost(long time) {
        mRequestConfigTimeCost = time;
    }

    public void setNextLoader(AdLoader next) {
        this.nextLoader = next;
    }

    public AdLoader getNextLoader() {
        return nextLoader;
    }

    public AdLoader getPreLoader() {
        return preLoader;
    }

    public void setPreLoader(AdLoader preLoader) {
        this.preLoader = preLoader;
    }

    /**
     * Runs overridable methods such as getAdSourceType, isBiddingModeS2s, isSupportC2s and the
     * version getters, which in Java execute before a subclass's own fields are initialised, so
     * overrides must not rely on them.
     */
    public AdLoader(Context context, AdSource source, PositionConfigBean.PositionConfigItem required, IAdListener adListener, LGAdHolderParams viewWorkerParams, String sceneAdId) {
        application = LGSdk.getApplication();
        this.context = context;
        this.source = source;
        this.adType = required.getAdType();
        // The caller's listener is held weakly here and strongly inside the proxy; once the
        // proxy's reference is cleared, callbacks reach the caller only while it is still
        // reachable elsewhere.
        this.sourceAdListenerRef = new WeakReference<>(adListener);
        this.adListener = new AdListenerProxy(adListener);
        this.params = viewWorkerParams;
        this.productADId = required.getAdProductID();
        this.sceneAdId = sceneAdId;
        this.vAdPosId = required.getVAdPosId();
        this.adStyle = required.getAdStyle();
        this.errorClickRate = required.getErrorClickRate();
        this.maxCountDownTime = required.getScreenAdCountDown();
        this.positionId = required.getAdId();
        this.bestWaiting = required.getBestWaiting();
        //CSJMediation 平台超时时间统一设置为15s
        if ("CSJMediation".equals(this.source.getSourceType())) {
            this.bestWaiting = 15000L;
        }
        this.isAutoStrategy = PositionConfigBean.isAutoStrategy(required.getAutoStrategyType());
        this.positionType = required.getAdPositionType();
        this.recordShowCountKey = required.getRecordShowCountKey();
        this.property = required.getProperty();
        this.enablePutSharePool = required.isOpenShare();
        this.ip = required.getIp();
        this.positionConfigItem = required;
        // Only the first two parts are used; a third part from a triple split is dropped.
        String[] splitIds = getConfigAdIds(required.getAdId());
        this.portionId = splitIds[0];
        this.portionId2 = splitIds[1];
        mRequestConfigTimeCost = 0;
        mEcpmPrice = (required.getThirdEcpm() != null ? required.getThirdEcpm() : 0) * 100000.0;
        mCsjCallbackId = UUID.randomUUID().toString();
        // thirdEcpm comes from getEcpmPrice, while the statistics ecpm below comes from
        // getThirdEcpm, so the two can differ.
        thirdEcpm = required.getEcpmPrice();
        priorityS = required.getPriorityS();
        weightL = required.getWeightL();
        timeOutHandler = new Handler(Looper.getMainLooper());
        // Throws when the resolved source type is OTHER, so construction fails for a subclass that
        // neither overrides getAdSourceType nor is known to the old-data lookup.
        assertAdSourceType();

        mStatisticsAdBean = new StatisticsAdBean();
        mStatisticsAdBean.setPositionId(productADId);
        mStatisticsAdBean.setAdPosId(this.sceneAdId);
        mStatisticsAdBean.setOpenShare(enablePutSharePool);
        mStatisticsAdBean.setSingleAdOpenShare(enablePutSharePool);
        mStatisticsAdBean.setAdPosDbId(required.getCpAdPosId());
        mStatisticsAdBean.setvAdPosId(required.getVAdPosId());
        mStatisticsAdBean.setvAdPosName(required.getVadPosName());
        mStatisticsAdBean.setAdPosName(required.getAdPosName());
        mStatisticsAdBean.setAdPositionType(required.getAdPositionType());
        mStatisticsAdBean.setAdPositionTypeName(required.getAdPositionTypeName());
        mStatisticsAdBean.setSourceId(source.getSourceType());
        mStatisticsAdBean.setPlacementId(positionId);
        mStatisticsAdBean.setMediation("Mustang".toString());
        mStatisticsAdBean.setMediationId(this.sceneAdId);
        // A priority of 0 is reported as "bid", any other as its number.
        mStatisticsAdBean.setPriority(priorityS == 0 ? "bid" : String.valueOf(priorityS));
        mStatisticsAdBean.setWeight(required.getWeightL());
        mStatisticsAdBean.setAdType(adType);
        // Styles of 0 or below are reported as "".
        mStatisticsAdBean.setAdStyle(adStyle > 0 ? String.valueOf(adStyle) : "");
        //设置预设策略状态
        mStatisticsAdBean.setUsePresetStrategy(required.isUsePresetCache());

        mStatisticsAdBean.setAdMode(TextUtils.equals(source.getRealSourceType(),
                "commonad") ? "通用广告" : "SDK广告");
        double ecpm = required.getThirdEcpm() != null ? required.getThirdEcpm() : 0;
        mStatisticsAdBean.setAdEcpm(ecpm);
        // Bidding and multilevel report the getThirdEcpm value as revealed price; other modes
        // report the getEcpmPrice value.
        if (property == PROPERTY_IS_BIDDING_MODE || property == PROPERTY_IS_MULTILEVEL_MODE) {
            mStatisticsAdBean.setAdEcpmReveal(ecpm);
        } else {
            mStatisticsAdBean.setAdEcpmReveal(this.thirdEcpm);
        }
        mStatisticsAdBean.setStgType("1");
        mStatisticsAdBean.setStgId(required.getStgId());
        mStatisticsAdBean.setStgName(required.getStgName());
        mStatisticsAdBean.setCrowdId(required.getCrowdId());
        mStatisticsAdBean.setAdModule(required.getModuleId());
        mStatisticsAdBean.setAdModuleName(required.getModuleName());
        mStatisticsAdBean.setAdStyleName(required.getAdTypeName());
        mStatisticsAdBean.setAdSdkVersionCode(getThridPartAdSdkVc());
        mStatisticsAdBean.setAdSdkVersionName(getThridPartAdSdkVn());
        mStatisticsAdBean.setEcpmLimit(required.getEcpmLimit());
        mStatisticsAdBean.setShowLimit(required.getMaxShowCount());
        mStatisticsAdBean.setAutoStrategyVersion(required.getAutoStrategyId());
        mStatisticsAdBean.setAutoStrategyType(required.getAutoStrategyType());
        mStatisticsAdBean.setAutoStrategyTypeConfig(required.getAutoStrategyType());
        mStatisticsAdBean.setFetchLocalStgReason(required.getUseLocalStgReason());
        if (viewWorkerParams != null) {
            mStatisticsAdBean.setEventDataJsonObject(viewWorkerParams.getEventDataJsonObject());
        }
        mSessionId = StatisticsHelp.randomSessionId();
        mStatisticsAdBean.setSourceSessionId(mSessionId);
        // Bid type is set only in bidding or multilevel mode: S2S with client bidding on and
        // isSupportC2s true gives "c2s", S2S otherwise "s2s", and non-S2S "c2c".
        if ((this.isBiddingMode() || (this.isMultilevelMode()))) {
            //是否为S2S竞价请求
            boolean isS2SBidding = false;
            // This source type takes its S2S flag from AdConfigCenter's global bidding mode, where
            // 1 means S2S, instead of from isBiddingModeS2s.
            if ("GDT".equals(source.getRealSourceType())) { // GDT 单独处理
                isS2SBidding = AdConfigCenter.getInstance().getGDTBiddingMode() == 1;
            } else {
                isS2SBidding = isBiddingModeS2s();
            }

            if (isS2SBidding) {
                String adSourceTypeStr = getSource() != null ? getSource().getSourceType() : "EMPTY";
                // 是否为C2S竞价请求
                boolean isC2SBidByClient = AdConfigCenter.getInstance().isBidByClient(adSourceTypeStr);
                boolean isC2SBid = isC2SBidByClient && isSupportC2s();
                if (isC2SBid) {
                    mStatisticsAdBean.setBidType("c2s");
                } else {
                    mStatisticsAdBean.setBidType("s2s");
                }
            } else {
                mStatisticsAdBean.setBidType("c2c");
            }
        }
        mAdInfo = new AdInfo();
        mAdInfo.setSourceId(source != null ? source.getSourceType() : "EMPTY");
        mAdInfo.setAdPositionType(positionType);
        mAdInfo.setEcpm(thirdEcpm);
        mAdInfo.setStgId(required.getStgId());
        mAdInfo.setSessionId(mSessionId);
        mAdInfo.setAdCodeId(positionId);
        // Positions of type 6 start with reward verification false; onStimulateSuccess later sets
        // it true.
        if (positionType == 6) {
            mAdInfo.setRewardVerify(false);
        }
        this.mutedConfig = required.getMuted();
        this.enableShakeViewNRender = required.isShakeStatus();
        this.channelState = new ChannelState();
    }

    public void afterInit() {
        // For a holder in a non-main group the primary session is the group's main session and the
        // holder is told about the link; otherwise it is this loader's own sessionId, so this must
        // run after setSessionId and setTargetWorker.
        if (getTargetWorker() != null && getTargetWorker().getWorkerGroup() != null
                && !(getTargetWorker().getWorkerGroup().isMainWorker())) {
            mStatisticsAdBean.setPriSessionId(getTargetWorker().getWorkerGroup().getMainSessionId());
            getTargetWorker().updatePriSession(sessionId, mStatisticsAdBean.getPriSessionId());
        } else {
            mStatisticsAdBean.setPriSessionId(sessionId);
        }
    }


    /**
     * 广告源加载
     */
    public void load() {
        LogUtils.logi(AD_LOG_TAG, toString() + " load productADId：" + productADId + "，sceneAdId:" + sceneAdId + ",positionId:" + positionId, 2);
        // A cache entry or an already tried loader never loads again; it hands over to the next
        // loader and reports a 9999 failure.
        if (isCache()) {
            loadNext();
            loadFailStat("9999-loader为缓存版本，实例多次加载");
            return;
        }
        if (tryLoadCount >= 1) {
            loadNext();
            loadFailStat("9999-loader实例多次加载");
            return;
        }
        // The timeout is posted before the intercept and init steps; any path that reaches
        // loadNext cancels it through resetLoadAdTimeOutHandler.
        timeOutHandler.postDelayed(() -> {
            //S2S竞价时，超时视为获取价格超时
            boolean isS2sBidding = isBiddingMode() && isBiddingModeS2s();
            // For S2S bidding a timeout counts as a price fetch timeout with code 511, otherwise a
            // source load timeout with code 500.
            int code = isS2sBidding ? GDT_S2S_GET_SERVER_TIMEOUT : FAILED_AD_SOURCE_LOADING_TIMEOUT;
            String msg = isS2sBidding ? "S2S获取价格超时" : "广告源加载超时";
            AdFrequencyControl.finishLoadAd(sessionId, positionId, source.getSourceType(), code, msg);
            loadNext();
            // loadFailStat must run before isTimeOut is set, since it returns early once the flag
            // is true; loadNext likewise still sees the flag false.
            loadFailStat(code + "-" + msg);
            isTimeOut = true;
            LogUtils.logd(AD_LOG_TAG, "代码位[" + positionId + "],下标[" + ecpmIndex + "], 填充超时");
        }, bestWaiting);
        mStatisticsAdBean.setStartRequestTime(SystemClock.uptimeMillis());
        // The last two arguments tell the frequency control whether this is a bidding or
        // multilevel position and whether its configured ecpm is 0.
        int interceptCode = AdFrequencyControl.isIntercepted(positionId, source.getSourceType(),
                mStatisticsAdBean.getCrowdId(),
                property == PROPERTY_IS_BIDDING_MODE || property == PROPERTY_IS_MULTILEVEL_MODE,
                mStatisticsAdBean.getAdEcpm() == 0);
        // A nonzero code is reported as an ad limit and the chain moves on; no load failure
        // statistic is sent for it.
        if (interceptCode != 0) {
            mStatisticsAdBean.setFinishRequestTime(SystemClock.uptimeMillis());
            StatisticsHelp.adLimit(mStatisticsAdBean, interceptCode);
            loadNext();
            return;
        }
        // The source decides when the callback runs; success starts the subclass load and records
        // the start with the frequency control.
        checkAndInit((isSuccess, msg) -> {
            if (isSuccess) {
                loadAfterInit();
                AdFrequencyControl.startLoadAd(sessionId, positionId, source.getSourceType());
            } else {
                loadFailStat(msg);
                loadNext();
            }
            tryLoadCount += 1;
        });

    }

    public LGAdRequest getSceneAdRequest() {
        return mSceneAdRequest;
    }


    /**
     * Starts the subclass's source request; results must come back through adListener so the
     * shared success and failure handling runs.
     */
    protected abstract void loadAfterInit();


    protected boolean hasCallLoad() {
        // True once the init callback has run, whether init succeeded or not.
        return tryLoadCount > 0;
    }

    private long getDebugDelay() {
        long timeoutDelayed = 0;
        if (LGSdk.isDebug()) {
            if (positionId.equals("POSITION_ID_PLACEHOLDER_1") || positionId.equals("POSITION_ID_PLACEHOLDER_2")) {
                timeoutDelayed = 4900;
            } else if (positionId.equals("POSITION_ID_PLACEHOLDER_3") || positionId.equals("POSITION_ID_PLACEHOLDER_4") || positionId.equals("POSITION_ID_PLACEHOLDER_5") || positionId.equals("POSITION_ID_PLACEHOLDER_6")) {
                timeoutDelayed = 4980;
            } else if (positionId.equals("POSITION_ID_PLACEHOLDER_7")) {
                timeoutDelayed = 3800;
            } else {
                timeoutDelayed = 0;
            }
            if (timeoutDelayed > 0) {
                LogUtils.logw(AD_LOG_TAG, "代码位[" + positionId + "]模拟超时，延时[" + timeoutDelayed + "]ms后，才启动加载");
            }
        }
        return timeoutDelayed;
    }

    /**
     * Does nothing after a timeout and acts once otherwise: it records that a result exists, sets
     * the S2S no-ad bits, cancels the timeout and tells the parent group the loader failed.
     */
    protected void loadNext() {
        if (!isTimeOut) {
            if (hadCallLoadNext) {
                return;
            }
            hadCallLoadNext = true;
            mHasLoadResult = true;
            // For S2S bidding the no-ad bit replaces the has-ad bit; the biddingS2sHadLoadGetNoAD
            // hook is skipped when the failure came from the keyword mask.
            if ((isBiddingMode()) && isBiddingModeS2s()) {
                addLoadMode(BIDDING_STATUS_S2S_HAS_LOAD_NO_AD);
                removeLoadMode(BIDDING_STATUS_S2S_HAS_LOAD_AD);
                this.biddingS2sHadLoadGetNoAD = true;
                if (!isSkipByMaskKeywords()) {
                    biddingS2sHadLoadGetNoAD();
                }
            }
            resetLoadAdTimeOutHandler();
            if (this.parentAdLoaderStratifyGroup != null) {
                LogUtils.logi(AD_LOG_TAG, "回调分层加载失败：parentOnAdFailed", 2);
                this.parentAdLoaderStratifyGroup.parentOnAdFailed(this);
            }
        }
    }

    private boolean shouldShowInnerAdContainer() {
        // All three must hold: no outside banner container, a holder in a helper bidding group,
        // and a position type of 5.
        return (params == null || params.getBannerContainer() == null)
                //辅助竞价的开屏广告
                && isHelperBiddingAd()
                && getPositionType() == 5;
    }

    private boolean isHelperBiddingAd() {
        return getTargetWorker() != null && getTargetWorker().getWorkerGroup() instanceof HelperBiddingGroup;
    }

    /**
     * Subclass display step; show calls it either directly or from the inner container activity.
     */
    protected abstract void doShow(Activity activity);

    public void show(Activity activity) {
        // A style of -1 means no specified style, so the loader's own adStyle is used.
        show(activity, -1);
    }

    public void show(Activity activity, int mSpecifyAdStyle) {
        show(activity, mSpecifyAdStyle, false);
    }

    /**
     * Each call records the cache flag and specified style first; statistics are refreshed from
     * the show holder before any branch runs.
     */
    public void show(Activity activity, int mSpecifyAdStyle, boolean isShowCache) {
        this.isShowCache = isShowCache;
        this.mSpecifyAdStyle = mSpecifyAdStyle;
        fillRealStatistics(mStatisticsAdBean);
        // The current style is saved after fillRealStatistics so any style taken from the show
        // holder's config survives, while a specified style is undone at the end.
        int adStyle = this.adStyle;
        if (this.mSpecifyAdStyle >= 0) {
            this.adStyle = this.mSpecifyAdStyle;
        }
        // Without a successful load a cache entry hands the show to its parent group; any other
        // loader reports FAILED_AD_HAS_SHOW.
        if (!this.loadSucceed) {
            LogUtils.logi(AD_LOG_TAG, toString() + " showNext productADId：" + productADId + "，sceneAdId:" + sceneAdId + ",positionId:" + positionId, isWriteLog);
            if (this.isCache()
                    && parentAdLoaderStratifyGroup != null) {
                parentAdLoaderStratifyGroup.show(activity, mSpecifyAdStyle);
            } else {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.setCode(FAILED_AD_HAS_SHOW);
                errorInfo.setMessage("该广告位已经展示过了");
                onAdShowFailed(errorInfo);
            }
        } else {
            // An already shown loader forwards only when it is a cache entry with a parent and
            // this call is not a cache show; otherwise it reports FAILED_AD_HAS_SHOW.
            if (hasTransferShow) {
                LogUtils.logi(AD_LOG_TAG, toString() + "cur adLoader hasTransferShow, showNext productADId：" + productADId + "，sceneAdId:" + sceneAdId + ",positionId:" + positionId, isWriteLog);
                if (isCache() && parentAdLoaderStratifyGroup != null && !isShowCache) {
                    parentAdLoaderStratifyGroup.show(activity, mSpecifyAdStyle);
                } else {
                    ErrorInfo errorInfo = new ErrorInfo();
                    errorInfo.setCode(FAILED_AD_HAS_SHOW);
                    errorInfo.setMessage("该广告位已经展示过了");
                    onAdShowFailed(errorInfo);
                }
            } else {
                // Set before any display step so a nested or repeated show takes the branch above.
                hasTransferShow = true;
                /* 广告位所属的广告池key */
                String showAdkey = null;
                if (mTargetWorker != null) {
                    // The pool key is read before the ad leaves the pool, then handed to
                    // checkPushCache to decide on refilling that pool.
                    showAdkey = mTargetWorker.getCacheKey();
                    // 展示时将广告移出缓存池
                    CachePoolRemoveOperatorFactory.createOperator(this, mTargetWorker, AD_LOG_TAG)
                            .remove(mStatisticsAdBean, this);
                    LogUtils.logd(AD_LOG_TAG, "AdLoader 广告位：" + this.getSceneAdId() + ", 代码位：" + this.getPositionId() + " 广告完成出池，准备展示");
                    LogUtils.logi(AD_LOG_TAG, toString() + " doShow productADId：" + productADId + "，sceneAdId:" + sceneAdId + ",positionId:" + positionId, 2);
                    if (parentAdLoaderStratifyGroup != null) {
                        LogUtils.logi(AD_LOG_TAG, parentAdLoaderStratifyGroup.AD_STRATIFY_TAG + "AdLoader开始展示，positionId：" + positionId);
                    } else {
                        LogUtils.logi(AD_LOG_TAG, "AdLoader开始展示，positionId：" + positionId);
                    }
                }
                // The time before show is read with the holder group's session when the holder has
                // a group, and with the holder's own session otherwise.
                LGAdHolder adWorker = getShowAdWorker();
                if (adWorker != null) {
                    if (adWorker.getAdLoaderStratifyGroup() != null) {
                        mStatisticsAdBean.setBeforeShowTime(adWorker.getCallShowTime(adWorker.getAdLoaderStratifyGroup().getSessionId()));
                    } else {
                        mStatisticsAdBean.setBeforeShowTime(adWorker.getCallShowTime(adWorker.getSessionId()));
                    }
                }
                // preDoShow runs before both display paths.
                preDoShow(activity);
                //没有外部容器时使用内部Activity容器展示
                if (shouldShowInnerAdContainer()) {
                    showByContainer(activity);
                } else {
                    doShow(activity);
                }
                // The show is reported to BidRecordManager right after the display step returns,
                // before any impression callback arrives.
                BidRecordManager.getInstance().notifyShowed(this.sessionId, mSessionId, this.positionType);
                // postDoShow runs only when params exist, with the banner container and the two
                // source types listed.
                if (params != null) {
                    postDoShow(params.getBannerContainer(), positionType,
                            new AdSourceType[]{AdSourceType.BANNER, AdSourceType.FEED});
                }
                // Showing from cache does not trigger refilling.
                if (!isShowCache) {
                    checkPushCache(showAdkey);
                }
                //展示后判断是否开启了广告素材重复控制
                String sourceType = getSource().getSourceType();
                if (MaterialRiskController.isControlEnable(sourceType, positionType, priorityS == 0)) {
                    //记录展示的广告素材
                    MaterialRiskController.recordAdMaterial(sourceType, getPositionId(), mStatisticsAdBean.getPlacementRequestId());
                    LogUtils.logd("lgsdk_WIND_CONTROL", "当前广告位[" + positionId + "]，素材id：" + mStatisticsAdBean.getPlacementRequestId() + ", 记录成功");
                    //检测缓存池中是否有重复素材
                    MaterialRiskController.checkRepeatAdInCachePool(activity, sourceType, mStatisticsAdBean.getPlacementRequestId(), positionId, positionType, priorityS == 0);
                } else {
                    LogUtils.logd("lgsdk_WIND_CONTROL", "服务端未开启[" + sourceType + "]该类型[" + positionType + "]的" +
                            (priorityS == 0 ? "Bid" : "瀑布流") + "素材重复控制");
                }
            }
        }
        // Restores the style saved before a specified style was applied.
        this.adStyle = adStyle;

    }

    /**
     * 使用内部Activity容器展示广告
     */
    private void showByContainer(Activity activity) {
        // Opens the container activity keyed by this loader's source session and shows the ad
        // inside the banner container that activity supplies.
        LogUtils.logd(AD_LOG_TAG, "多类型竟价，跨类型展示开屏时，使用内部开屏容器展示广告:" + activity);
        LYContainerActivity.startActivity(activity, getSourceSessionId(),
                (containerActivity, bannerContainer) -> {
                    // params may be null, for example after toCache, so a fresh holder params
                    // object is created to carry the container.
                    if (params == null) {
                        params = new LGAdHolderParams();
                    }
                    params.setBannerContainer(bannerContainer);
                    // doShow is posted to the container's queue instead of running inside the
                    // callback; without a container activity it falls back to the original
                    // activity.
                    bannerContainer.post(() -> {
                        LogUtils.logd(AD_LOG_TAG, "多类型竟价，跨类型展示开屏时，使用内部开屏容器展示广告:" + containerActivity + ", " + bannerContainer);
                        doShow(containerActivity == null ? activity : containerActivity);
                    });
                },
                (sessionId) -> {
                    // Nothing else uses this flag, so the fallback only logs, once.
                    if (hasTriggeredAdClose.compareAndSet(false, true)) {
                        LogUtils.logi(AD_LOG_TAG, " Activity关闭兜底回调触发, sessionId: " + sessionId);
                    }
                },
                false,
                false
        );
    }

    private void handlerInnerAdContainerClose() {
        // Called from onAdClosed for every loader; the container for this source session is
        // allowed back-press and then closed.
        String sourceSessionId = getSourceSessionId();
        LogUtils.logi(AD_LOG_TAG, "CSJLoader7 handleSplashAdClose, sessionId: " + sourceSessionId);
        if (sourceSessionId != null) {
            LogUtils.logi(AD_LOG_TAG, "CSJLoader7 准备关闭Activity, sessionId: " + sourceSessionId);
            LYContainerActivity.enableBackPressForSession(sourceSessionId);
            LYContainerActivity.closeActivityBySessionId(sourceSessionId);
            LogUtils.logi(AD_LOG_TAG, "CSJLoader7 Activity状态: " + LYContainerActivity.getActivityStatus(sourceSessionId));
        } else {
            LogUtils.logi(AD_LOG_TAG, "CSJLoader7 sessionId为空，无法关闭Activity");
        }
        LogUtils.logi(AD_LOG_TAG, "CSJLoader7 ActivityMap大小: " + LYContainerActivity.getActivityMapSize()
                + ", 有效Activity数量: " + LYContainerActivity.getValidActivityCount());
    }

    private void fillRealStatistics(StatisticsAdBean statisticsAdBean) {
        // Uses the cache show holder, which is null unless toEntity set one, in which case the
        // target holder is used below.
        fillRealStatistics(statisticsAdBean, getShowCacheAdWorker());
    }

    /**
     * Prefers the show holder and falls back to the target holder; either way the holder's params
     * replace this loader's params, and the fill type is derived only when that position has a
     * cached config.
     */
    private void fillRealStatistics(StatisticsAdBean statisticsAdBean, LGAdHolder showWorker) {
        String vAdPosId = null;
        // This local shadows the positionId field, so every comparison below uses the holder's
        // position.
        String positionId = null;
        if (showWorker != null) {
            if (showWorker.getParams() != null) {
                params = showWorker.getParams();
                statisticsAdBean.setEventDataJsonObject(params.getEventDataJsonObject());
            }
            vAdPosId = showWorker.getVAdPosId();
            positionId = showWorker.getPosition();
            statisticsAdBean.setLoadMode(showWorker.getLoadMode());
        } else {
            LGAdHolder worker = getTargetWorker();
            if (worker != null) {
                vAdPosId = worker.getVAdPosId();
                positionId = worker.getPosition();
                if (worker.getParams() != null) {
                    params = worker.getParams();
                    statisticsAdBean.setEventDataJsonObject(params.getEventDataJsonObject());
                }
            }
        }
        // The bean's previous ad position id is kept as the fill position before it is overwritten
        // with the holder's position.
        String fillType = statisticsAdBean.getAdPosId();
        PositionConfigBean configBean = AdConfigCache.getAdConfigStatus(positionId);
        statisticsAdBean.setAdPosId(positionId);
        if (configBean != null) {
            statisticsAdBean.setAdPosName(configBean.getAdPosName());
            statisticsAdBean.setvAdPosId(configBean.getVAdPosId());
            statisticsAdBean.setAdPosDbId(configBean.getCpAdPosId());
            statisticsAdBean.setvAdPosName(configBean.getVadPosName());
            statisticsAdBean.setFillAdpos(fillType);
            if (getTargetWorker() != null && getTargetWorker().getWorkerGroup() != null
                    && !(getTargetWorker().getWorkerGroup().isMainWorker())) {
                // 辅助竞价位的填充类型固定为5
                LogUtils.logd(AD_LOG_TAG, "辅助竟价位 “fill_type” 修正，以5为最高优先级");
                // A holder in a non-main group gets fill type 5, ahead of every pool rule below.
                statisticsAdBean.setFillType(5);
            } else if (isAdCodeSharePoolCache()) {
                //共享池广告
                int fillType2 = 1;
                // Share pool: 0 when the loader's scene id equals the holder's position, 2 when
                // this loader has no virtual id or it differs from the holder's, 1 otherwise.
                if (sceneAdId.equals(positionId)) {  //填充type 是0：非填充广告
                    fillType2 = 0;
                } else if (TextUtils.isEmpty(this.vAdPosId) || !this.vAdPosId.equals(vAdPosId)) {
                    fillType2 = 2;
                }
                statisticsAdBean.setFillType(fillType2);
                //高价值广告池广告
            } else if (isHighEcpmPoolCache()) {
                // High ecpm pool ads report 3 and bottom pool ads 4.
                statisticsAdBean.setFillType(3);
            } else if (isBottomAdPoolCache()) {
                statisticsAdBean.setFillType(4);
            } else {
                int fillType2;   //填充type 是0：非填充广告
                // Other ads report 0 when this loader has no virtual id or its scene id equals the
                // holder's position, and 1 otherwise.
                if (TextUtils.isEmpty(this.vAdPosId) || sceneAdId.equals(positionId)) {
                    fillType2 = 0;
                } else {
                    fillType2 = 1;
                }
                statisticsAdBean.setFillType(fillType2);
            }
        }

        //修复展示属性
        fixCacheAdStyle();
    }

    /**
     * Skipped for helper bidding ads; otherwise the style comes from the show holder's config,
     * first ad config entry, else first bid config, and is applied only when above 0.
     */
    private void fixCacheAdStyle() {
        if (isHelperBiddingAd()) {
            return;
        }
        // 优先采用展示缓存的广告位自己的样式配置
        LGAdHolder winWorker = getShowCacheAdWorker();
        String beWinWorkerPositionId = "";
        int correctAdStyle = -1;
        if (winWorker != null) {
            beWinWorkerPositionId = winWorker.getPosition();
            PositionConfigBean configBean = AdConfigCache.getAdConfigStatus(beWinWorkerPositionId);
            if (configBean != null) {
                //填充的广告可能与当前广告位样式不同，取展示广告位配置中的样式
                if (configBean.getAdConfig() != null && configBean.getAdConfig().size() > 0) {
                    correctAdStyle = configBean.getAdConfig().get(0).getAdStyle();
                } else if (configBean.getBidConfigs() != null && configBean.getBidConfigs().size() > 0) {
                    correctAdStyle = configBean.getBidConfigs().get(0).getAdStyle();
                }
            }
        }
        // With no show holder, no config, or a style of 0 or below, the current style is kept.
        if (correctAdStyle > 0) {
            LogUtils.logd(AD_LOG_TAG, "修正缓存广告 positionId：" + positionId + "，广告位Id: " + sceneAdId + ", adStyle：" + adStyle + ", 为当前广告位自己的配置, 广告位Id: " + beWinWorkerPositionId + ", adStyle: " + correctAdStyle, 2);
            mStatisticsAdBean.setAdStyle(String.valueOf(correctAdStyle));
            adStyle = correctAdStyle;
        }
    }


    /**
     * Listeners of the richer interface get the error info; plain listeners get the call without
     * it.
     */
    private void onAdShowFailed(ErrorInfo errorInfo) {
        if (adListener == null) {
            return;
        }
        if (adListener instanceof IAdListener2) {
            ((IAdListener2) adListener).onAdShowFailed(errorInfo);
        } else {
            adListener.onAdShowFailed();
        }
    }

    /**
     * A cache show holder set by toEntity wins over the holder that loaded the ad.
     */
    private LGAdHolder getShowAdWorker() {
        if (getShowCacheAdWorker() != null) {
            return getShowCacheAdWorker();
        }
        return getTargetWorker();
    }

    /**
     * Refill after a show depends on the pool role: the bottom pool refreshes itself, the high
     * ecpm pool reloads only when its key has no cache left, and other ads go through the normal,
     * share and price-compare checks.
     */
    public void checkPushCache(String showAdkey) {
        LogUtils.logd(AD_LOG_TAG, "检查是否需要展示后预加载");
        if (isBottomAdPoolCache()) {
            LogUtils.loge(AD_LOG_TAG, "positionId：" + positionId + "，此AdLoader是 [兜底广告位] 缓存, 兜底池开始展示后预加载");
            BottomAdPoolLoader.getInstance().refreshConfigAndStart();
        } else if (isHighEcpmPoolCache()) {
            if (!AdCachePool.getHighEcpmCachePool().highEcpmPoolHasCache(showAdkey)) {
                LogUtils.logd(AD_LOG_TAG, "positionId：" + positionId + "，[高价值广告位] 类型-[" + showAdkey + "] 缓存为空，开始《预加载》高价值广告池");
                AdHighEcpmPoolLoader.getInstance().refreshLoadHighEcpmAdPoolByCacheKey(showAdkey);
            } else {
                LogUtils.loge(AD_LOG_TAG, "positionId：" + portionId + "，高价池还有可用缓存，不需要展示后预加载");
            }
        } else {
            LGAdHolder adWorker = getShowAdWorker();
            if (adWorker != null) {
                PositionConfigBean positionConfigBean = AdConfigCache.getAdConfigStatus(adWorker.getPosition());
                // The normal-pool check reads without showing; if a normal cache still exists the
                // share refill checks are skipped.
                if (AdCachePool.getCachePool().getNormalCacheJustReadNoShow(positionConfigBean, null, false,false) == null) {
                    // Positions with a helper bidding group check the share pool by config; others
                    // check it by the holder's two cache keys.
                    final boolean hasHelperBiddingGroup = positionConfigBean != null && positionConfigBean.hasHelperBiddingGroup();
                    //还有可用缓存的时候，不需要进行预加载
                    boolean hasCacheInSharePool = hasHelperBiddingGroup ?
                            AdCachePool.getAdCodeShareCachePool().hasAdCacheInSharePool(positionConfigBean)
                            : AdCachePool.getAdCodeShareCachePool().hasAdCacheInSharePool(adWorker.getNormalCacheKey(), adWorker.getAdCodeSharePoolCacheKey());
                    if (!hasCacheInSharePool) {
                        // The preload starts here yet the method continues, so the later share
                        // checks and the price-compare fill may also run.
                        AdPreLoader.getInstance().loadPushCache(parentAdLoaderStratifyGroup);
                    } else {
                        LogUtils.logd(AD_LOG_TAG, "还有可用共享池，不需要预加载");
                    }
                    Double adCodeSharePoolLimitEcpm = AdConfigCenter.getADCodeSharePoolLimitEcpm();
                    // A missing limit counts as 0; with a limit of 5, share enabled and an ecpm of
                    // 6 the ad may refill the share pool.
                    double adCodeSharePoolLimitEcpmValue = adCodeSharePoolLimitEcpm == null ? 0 : adCodeSharePoolLimitEcpm;
                    boolean enableLoadShare = isEnablePutSharePool() && getEcpm() >= adCodeSharePoolLimitEcpmValue;
                    //共享池广告，或者可以放入共享池的广告
                    if (isAdCodeSharePoolCache() || enableLoadShare) {
                        //有一个可用共享池，就不需要预加载
                        if (!AdCachePool.getAdCodeShareCachePool().ADCodeSharePoolHasCache(adWorker.getAdCodeSharePoolCacheKey(), positionConfigBean)) {
                            if (isCache()) {
                                // Only a cache entry referenced by more than one holder refills
                                // here, and it returns before the price-compare fill.
                                if (cacheQuoteCount > 1) {
                                    LogUtils.logd(AD_LOG_TAG, "检查当前广告 " + positionId + " 缓存引用计数：" + cacheQuoteCount
                                            + (cacheQuoteCount > 1 ? ", 判断引用计数大于1，需要展示后预填充" : ""));
                                    AdPreLoader.getInstance().loadPushCache(adWorker.getAdLoaderStratifyGroup(), false);
                                    return;
                                } else {
                                    LogUtils.logd(AD_LOG_TAG, "positionId：" + portionId + "，引用计数，小于等于1，不需要预加载");
                                }
                            } else {
                                LogUtils.logd(AD_LOG_TAG, "实时请求的广告，不需要预加载，引用计数: " + cacheQuoteCount);
                            }
                        } else {
                            LogUtils.logd(AD_LOG_TAG, "引用计数：还有可用共享池，不需要预加载");
                        }
                    } else {
                        //虚拟位请求的广告，尝试预加载
                        if (isVADPosIdRequest()) {
                            LogUtils.logd(AD_LOG_TAG, "positionId：" + portionId + "，虚拟位广告，尝试进行预加载");
                            AdPreLoader.getInstance().loadPushCache(parentAdLoaderStratifyGroup, false);
                            return;
                        }
                    }
                } else {
                    LogUtils.logd(AD_LOG_TAG, "对应普通池不为空，不需要展示预加载");
                }
            }
            // Reached when no branch above returned; starts the price-compare fill for the show
            // holder.
            LGAdHolder showCacheAdWorker = getShowAdWorker();
            if (showCacheAdWorker != null) {
                LogUtils.logd(AD_LOG_TAG, "开始执行缓存比价逻辑");
                AdPreLoader.getInstance().loadFillHighEcpm(showCacheAdWorker);
            }
        }
    }


    /**
     * Empty hook for subclasses.
     */
    public void startCacheMaterial() {
    }

    public int getAdType() {
        return adType;
    }

    public String getPositionId() {
        return positionId;
    }

    public int getPositionType() {
        return positionType;
    }

    public boolean isHasTransferShow() {
        return hasTransferShow;
    }

    public String getSceneAdId() {
        return sceneAdId;
    }

    public String getAdPosId() {
        return vAdPosId;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public AdLoader getSucceedLoader() {
        // LinkListChecker returns null or a pair of loaders; the first non-null one gets its next
        // link cleared so the recursive walk below ends.
        AdLoader[] cycleLoader = LinkListChecker.hasCycle(this);
        //消除循环链表
        if (cycleLoader != null) {
            AdLoader fixTarget = cycleLoader[0] != null ? cycleLoader[0] : cycleLoader[1];
            if (fixTarget != null) {
                fixTarget.setNextLoader(null);
            }
        }
        return getSucceedLoaderInner();
    }

    /**
     * Recursive, so depth equals the chain length up to the first loaded loader; null when no
     * loader in the chain succeeded.
     */
    private AdLoader getSucceedLoaderInner() {
        if (this.loadSucceed) {
            return this;
        }
        if (nextLoader != null) {
            return nextLoader.getSucceedLoaderInner();
        }
        return null;
    }

    /**
     * 返回请求成功的loader,会根据c2s和s2s情况进行取值。
     * 请求失败的情况有:
     * 1. 普通非竞价：未填充，即为失败
     * 2. 竞价c2s: 未填充，即为失败
     * 3. 竞价s2s：未拿到价格或已加载但无广告，即为失败
     *
     * @return
     */
    public AdLoader getSucceedLoaderConsiderS2S() {
        // An S2S bidding loader that fetched a price and has not been marked as having loaded no
        // ad counts as successful before it fills.
        if (this.loadSucceed
                || ((isBiddingMode()) && isBiddingModeS2s() && isBiddingStatusS2sGetPriceSuccess() && !isBiddingStatusS2sHasLoadNoAd())) {
            return this;
        }
        if (nextLoader != null) {
            return nextLoader.getSucceedLoaderConsiderS2S();
        }
        return null;
    }

    public AdSource getSource() {
        return source;
    }

    /**
     * Init is done once per source: the readiness check is repeated inside the lock so a second
     * caller that waited finds the source ready.
     */
    private void checkAndInit(AdSource.InitCallback callback) {
        Context applicationContext = context != null ? context.getApplicationContext() : LGSdk.getApplication();
        if (source != null) {
            LogMts.adSourceInit(source);
        }
        if (source != null && !source.isReady()) {
            // The lock is the String instance returned by getSourceType, so loaders share it only
            // when their source returns the same instance.
            synchronized (source.getSourceType()) {
                if (!source.isReady()) {
                    LogUtils.logi("lgsdk_AD_LOAD", source.getSourceType() + " init begin", 2);
                    // Here the source itself must call the callback when init ends.
                    source.init(applicationContext, LGSdk.getParams(), callback);
                    LogUtils.logi("lgsdk_AD_LOAD", source.getSourceType() + " init end", 2);
                } else {
                    callback.initFinish(true, null);
                }
            }
        } else {
            // Empty placeholder sources fail with a message that getCodeMsgFromMessage parses to
            // code -500; a null source passes straight to success.
            if (source instanceof EmptyComponentAdSource || source instanceof EmptyAdSource) {
                String errMsg = "-500-广告源初始化失败：未知异常";
                callback.initFinish(false, errMsg);
            } else {
                callback.initFinish(true, null);
            }
        }
    }

    public NativeAd<?> getNativeADData() {
        return nativeAdData;
    }

    /**
     * Turns the loader into a cache entry: context, parent and params are dropped, the listener is
     * unhooked unless the ad is showing, and the stage type is set again from the holder's modes.
     */
    public AdLoader toCache() {
        context = null;
        if (!isShowing.get()) {
            if (nativeAdData != null) {
                nativeAdData.setAdListener(null);
            }
            if (adListener instanceof AdListenerProxy) {
                ((AdListenerProxy) adListener).mAdListener = null;
            }
            adListener = null;//解除回调
        }
        parentAdLoaderStratifyGroup = null;
        params = null;
        setIsCache();//变成缓存广告
        // Reset to "1" first, so a holder in none of the modes below leaves "1", while cache mode
        // alone gives "0".
        getStatisticsAdBean().setStgType("1");
        if (mTargetWorker != null) {
            if (mTargetWorker.isFillHighEcpmMode()) {
                getStatisticsAdBean().setStgType("2");
            } else if (mTargetWorker.isFillHighEcpmPoolMode()) {
                getStatisticsAdBean().setStgType("3");
            } else if (mTargetWorker.isFillBottomAdPoolMode()) {
                getStatisticsAdBean().setStgType("6");
            } else if (mTargetWorker.isStartPreLoadMode()) {
                getStatisticsAdBean().setStgType("4");
            } else if (mTargetWorker.isPreloadAfterImpressionMode()) {
                getStatisticsAdBean().setStgType("5");
            } else if (mTargetWorker.isPushCacheAfterAbnormalCheckMode()) {
                getStatisticsAdBean().setStgType("7");
            } else if (mTargetWorker.isCacheMode()) {
                getStatisticsAdBean().setStgType("0");
            }
        }
        return this;
    }

    /**
     * mode helpers use the same OR, AND-NOT and all-bits test as the load status helpers.
     */
    private void addMode(int mod) {
        this.mode = mode | mod;
    }

    private void removeMode(int mod) {
        mode = mode & ~mod;
    }

    private boolean hasMode(int mod) {
        return (mode & mod) == mod;
    }

    private void setIsCache() {
        // MODE_CACHE is added without touching any pool role bit.
        removeMode(MODE_NORMAL);
        addMode(MODE_CACHE);
    }

    public boolean isCache() {
        return hasMode(MODE_CACHE);
    }

    public void setVADPosIdRequest() {
        addMode(MODE_VAD_POS_ID_REQUEST);
    }

    public boolean isVADPosIdRequest() {
        return hasMode(MODE_VAD_POS_ID_REQUEST);
    }

    public void setHighEcpmPoolCache() {
        // Each pool setter clears the other two roles, so switching from share to high ecpm leaves
        // only the high ecpm bit among them.
        removeMode(MODE_AD_CODE_SHARE_POOL_CACHE);
        removeMode(MODE_BOTTOM_AD_POOL_CACHE);
        addMode(MODE_HIGH_ECPM_POOL_CACHE);
    }

    public boolean isHighEcpmPoolCache() {
        return hasMode(MODE_HIGH_ECPM_POOL_CACHE);
    }

    public void setAdCodeSharePoolCache() {
        removeMode(MODE_HIGH_ECPM_POOL_CACHE);
        removeMode(MODE_BOTTOM_AD_POOL_CACHE);
        addMode(MODE_AD_CODE_SHARE_POOL_CACHE);
    }

    public boolean isAdCodeSharePoolCache() {
        return hasMode(MODE_AD_CODE_SHARE_POOL_CACHE);
    }

    public boolean isBottomAdPoolCache() {
        return hasMode(MODE_BOTTOM_AD_POOL_CACHE);
    }

    public void setBottomAdPoolCache() {
        removeMode(MODE_HIGH_ECPM_POOL_CACHE);
        removeMode(MODE_AD_CODE_SHARE_POOL_CACHE);
        addMode(MODE_BOTTOM_AD_POOL_CACHE);
    }


    /**
     * 判断是否为任一种缓存广告
     * @return true如果是，false 如果不是
     */
    protected boolean isOneOfCacheAd() {
        // True for a plain cache entry or any pool role.
        return isCache() || isHighEcpmPoolCache() || isAdCodeSharePoolCache() || isBottomAdPoolCache();
    }


    protected void startCountTime() {
        // Restarts the timeout; unlike the one in load it always reports the source load timeout
        // code.
        resetLoadAdTimeOutHandler();
        timeOutHandler.postDelayed(() -> {
            loadNext();
            // Same order as in load: failure stat before isTimeOut is set, so the stat is not
            // suppressed.
            loadFailStat(FAILED_AD_SOURCE_LOADING_TIMEOUT + "-广告源加载超时");
            isTimeOut = true;
        }, bestWaiting);
    }

    protected void resetLoadAdTimeOutHandler() {
        // Clears every callback on the handler, including the load timeout.
        timeOutHandler.removeCallbacksAndMessages(null);
    }

    protected void onLoadAdFailed(String msg) {
        LogUtils.loge(AD_LOG_TAG, "AdLoader productADId：" + productADId + "，sceneAdId: " + sceneAdId + " positionId: " + positionId + " 调用第三方接口失败：" + msg, isWriteLog);
    }

    public void addCacheQuoteCount() {
        cacheQuoteCount++;
    }

    void subCacheQuoteCount() {
        // Never goes below 0; subtracting from 0 gives 0.
        --cacheQuoteCount;
        if (cacheQuoteCount < 0) {
            cacheQuoteCount = 0;
        }
    }

    /**
     * Binds a cached or virtual-position loader to a new show: the request session is stored, and
     * the listener is swapped only on the first call while not showing.
     */
    public AdLoader toEntity(Context context, LGAdHolder showLGAdHolder, LGAdHolderParams showParams, String sessionId, IAdListener2 adListener) {
        LogUtils.logd(AD_LOG_TAG, "AdLoader.toEntry, req_session_id " + sessionId + ", session_id " + this.sessionId, 2);
        mStatisticsAdBean.setReqSessionId(sessionId);
        if (isCache() || isVADPosIdRequest()) { //缓存广告展示时重新设置监听
            this.context = context;
            // A second toEntity while the ad is showing keeps the current listener and only
            // updates params and the show holder.
            if (isShowing.compareAndSet(false, true)) {
                if (this.adListener != null && this.adListener instanceof AdListenerProxy) {
                    ((AdListenerProxy) this.adListener).setAdListener(adListener);
                } else {
                    this.adListener = new AdListenerProxy(adListener);
                }
                // The weak reference is replaced too, so the proxy's fallback points at the new
                // caller.
                this.sourceAdListenerRef.clear();
                this.sourceAdListenerRef = new WeakReference<>(adListener);
                if (nativeAdData != null) {
                    nativeAdData.setAdListener(this.adListener);
                }
            }
            this.params = showParams;
            this.showCacheLGAdHolder = showLGAdHolder;
            // High ecpm pool ads record the show holder's position as the pool ad position.
            if (isHighEcpmPoolCache() && showCacheLGAdHolder != null) {
                mStatisticsAdBean.setAdpoolAdposId(showCacheLGAdHolder.getPosition());
            }
        }
        return this;
    }

    protected void renderNativeInteraction(Activity activity) {
        // The view is built with the application context; the dialog needs the activity and is
        // only created when one is given.
        NativeInteractionView2 interactionView = new NativeInteractionView2(application,
                adStyle, params, nativeAdData, new SimpleAdListener() {

            @Override
            public void onAdClosed() {
                // Closing dismisses the dialog first and then tells the loader's listener.
                if (mNativeInteractionDialog != null && mNativeInteractionDialog.isShowing()) {
                    mNativeInteractionDialog.dismiss();
                }
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onAdShowed() {
                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onVideoFinish() {
                if (adListener != null) {
                    adListener.onVideoFinish();
                }
            }

        }) {
            @Override
            protected IInteractionAdRender wrapperRender(IInteractionAdRender render) {
                // Routes the view's render through the loader's hook so subclasses can wrap it.
                return AdLoader.this.wrapperRender(render);
            }
        };
        interactionView.setErrorClickRate(errorClickRate);
        interactionView.setTotalCountdownTime(maxCountDownTime);
        interactionView.render();
        if (activity != null) {
            mNativeInteractionDialog = new NativeInteractionDialog(activity);
            mNativeInteractionDialog.setContentView(interactionView);
            mNativeInteractionDialog.show();
        }
    }

    protected boolean isVideo() {
        // A null source type, the default, counts as not video.
        return getAdSourceType() == AdSourceType.REWARD_VIDEO || getAdSourceType() == AdSourceType.FULL_VIDEO;
    }

    protected void renderNativeView() {
        renderNativeView(null);
    }

    protected void renderNativeView(Activity activity) {
        renderNativeView(activity, false);
    }

    /**
     * Renders only when params and a banner container exist; a custom render factory is tried
     * first and the built-in factory used when it returns null.
     */
    protected void renderNativeView(Activity activity, boolean delayAddView) {
        if (params == null) {
            return;
        }
        ContextWrapper context = activity != null ? activity : application;
        ViewGroup bannerContainer = params.getBannerContainer();
        if (bannerContainer == null) {
            return;
        }
        INativeAdRender nativeAdRender = null;
        // 假若使用了定制样式工厂，优先使用，否则使用系统样式工厂
        if (params.getCusStyleRenderFactory() != null) {
                nativeAdRender = params.getCusStyleRenderFactory().getNativeAdRender(adStyle, context, bannerContainer, nativeAdData);
        }

        if (nativeAdRender == null) {
            // 使用系统样式工厂
            nativeAdRender = NativeAdLayFactory.getNativeAdRender(adStyle, context, bannerContainer, nativeAdData);
        }
        if (nativeAdRender instanceof BaseNativeAdRender) {
            ((BaseNativeAdRender) nativeAdRender).setAdStyle(adStyle);
            ((BaseNativeAdRender) nativeAdRender).setShakeEnable(enableShakeViewNRender);
        }
        nativeAdRender = wrapperRender(nativeAdRender);
        nativeAdRender.setEnableDownloadGuide(false);
        nativeAdRender.setWrapHeight(isWrapHeight());
        nativeAdRender.setDisplayMarquee(params.isDisPlayMarquee());
        //让渲染层的广告区域占满广告容器宽度
        int parentWidth = bannerContainer.getWidth();
        ViewGroup adContainer = nativeAdRender.getAdContainer();
        ViewGroup renderBannerContainer = nativeAdRender.getBannerContainer();
        if (parentWidth > 0) {
            adContainer.setLeft(0);
            adContainer.setRight(parentWidth);
            renderBannerContainer.setLeft(0);
            renderBannerContainer.setRight(parentWidth);
        }
        // Android throws when adding a view that already has a parent, so the render container is
        // detached from any old parent first.
        if (adContainer.getParent() != null) {
            LogUtils.logi(AD_LOG_TAG, adContainer + "：该布局已经有一个父布局");
            if (adContainer.getParent() instanceof ViewGroup) {
                LogUtils.logi(AD_LOG_TAG, adContainer + "：手动从父布局移除");
                ((ViewGroup) adContainer.getParent()).removeView(adContainer);
            }
        }

        // Without delay the view is attached before data is set; with delay it is attached only
        // after data, marquee, click and removal handling are set.
        if (!delayAddView) {
            LogUtils.logd("devlog", "addView adContainer");
            bannerContainer.addView(adContainer);
        }
        if (nativeAdRender instanceof BaseNativeAdRender) {
            LogUtils.logd(AD_LOG_TAG, "渲染前设置额外信息");
            ((BaseNativeAdRender) nativeAdRender).setExtraInfos(getExtraInfos());
        }
        nativeAdRender.setNativeDate(nativeAdData);
        nativeAdRender.setDisplayMarquee(params.isDisPlayMarquee());
        nativeAdRender.getAdContainer().setClickable(true);
        // 广告视图移除时解除注册
        AdViewRemoveHandle.regAdView(bannerContainer, adContainer, () -> nativeAdData.unRegisterView());
        if (delayAddView) {
            LogUtils.logd("devlog", "addView adContainer : " + adContainer);
            bannerContainer.addView(adContainer);
        }
    }

    /**
     * Only non-empty app and developer names are passed to the render.
     */
    private Map<String, String> getExtraInfos() {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(mStatisticsAdBean.getAdAppName())) {
            map.put("app_name", mStatisticsAdBean.getAdAppName());
        }
        if (!TextUtils.isEmpty(mStatisticsAdBean.getAdAppDeveloperName())) {
            map.put("developer_name", mStatisticsAdBean.getAdAppDeveloperName());
        }
        return map;
    }

    public IAdListener getAdListener() {
        return adListener;
    }

    /**
     * Null unless the listener is the proxy; the proxy returns its strong listener or the weak
     * fallback.
     */
    public IAdListener getSourceListener() {
        if (adListener != null && adListener instanceof AdListenerProxy) {
            return ((AdListenerProxy) adListener).getSourceListener();
        }
        return null;
    }

    /**
     * Inner class so its callbacks read and write the loader's fields directly; every outside
     * event goes through it before reaching the caller's listener.
     */
    private class AdListenerProxy implements IAdListenerProxy {

        IAdListener mAdListener;

        AdListenerProxy(IAdListener adListener) {
            this.mAdListener = adListener;
        }

        public void setAdListener(IAdListener adListener) {
            this.mAdListener = adListener;
        }

        private IAdListener getAdListenerSafe() {
            // The strong listener wins; when it was cleared the weakly held caller listener is
            // tried.
            return mAdListener == null ? sourceAdListenerRef.get() : mAdListener;
        }

        @Override
        public IAdListener getSourceListener() {
            return getAdListenerSafe();
        }

        @Override
        public void onAdLoaded() {
            if (LGSdk.isDebug() && !TextUtils.isEmpty(MaterialRiskController.DEBUG_LOAD_REQUEST_ID)) {
                mStatisticsAdBean.setPlacementRequestId(MaterialRiskController.DEBUG_LOAD_REQUEST_ID);
            }
            //首先判断素材是否重复，重复需要当作加载失败处理
            if (MaterialRiskController.isControlEnable(getSource().getSourceType(), getPositionType(), priorityS == 0)) {
                // A repeated material is failed through loadNext before the timeout check;
                // loadNext itself does nothing if the timeout already fired.
                if (checkAdLoadRepeat()) {
                    asLoadFail(mStatisticsAdBean.getPlacementRequestId(), MATERIAL_REPEAT_LOAD_ERROR, "因请求号重复不填充");
                    return;
                }
            } else {
                LogUtils.logd("lgsdk_WIND_CONTROL", "服务端未开启[" + getSource().getSourceType() + "]该类型[" + positionType + "]的" +
                        (priorityS == 0 ? "Bid" : "瀑布流") + "素材重复控制");
            }

            final boolean log = LogUtils.isLogEnable();
            if (log) {
                LogUtils.logi(AD_LOG_TAG, "广告位： " + sceneAdId + "，代码位：" + positionId + " onAdLoaded");
                LogUtils.logi(AD_LOG_TAG, "RECORD:【onAdLoaded】sourceSessionId=" + mSessionId + ", ecpm=" + getEcpm() + ", adPosType="
                        + positionType + ", adPosId=" + sceneAdId + ", adPositionId=" + positionId + ", sourceType=" + source.getRealSourceType() + ", sessionId=" + sessionId, 2);
            }
            // A fill arriving after the timeout is dropped without changing state.
            if (isTimeOut) {
                if (log) {
                    LogUtils.logw(AD_LOG_TAG, "广告位： " + sceneAdId + "，代码位：" + positionId + " 已超时，不再处理");
                }
                return;
            }
            // Code 200 closes the load record opened at load start.
            AdFrequencyControl.finishLoadAd(sessionId, positionId, getSource().getSourceType(), 200, "");
            resetLoadAdTimeOutHandler();
            mHasLoadResult = true;
            loadSucceed = true;
            // Ad data is merged before the keyword check because that check reads the merged
            // title, description and advertiser.
            setAdvertisersEvent();
            mergeAdInfoStatistcs();
            //检查是否包含屏蔽的关键字, 有则当做填充失败处理
            Pair<Boolean, String> checkResult = isSkipByKeywords();
            // A keyword hit undoes the success, reports code 606 and moves the chain on, with the
            // mask flag set so loadNext skips the S2S no-ad hook.
            if (checkResult.first) {
                loadSucceed = false;
                isAdFailByMaskKeywords = true;
                String logPrefix = "素材关键字被屏蔽：";
                String errorMsg = logPrefix + checkResult.second;
                loadFailStat(MATERIAL_MASK_SKIP + "-" + errorMsg);
                LogUtils.logw(AD_LOG_TAG, "触发屏蔽指定关键字：" + checkResult.second + "，广告当填充失败处理");
                loadNext();
                return;
            }
            long currTime = SystemClock.uptimeMillis();
            mStatisticsAdBean.setFinishRequestTime(currTime);
            mStatisticsAdBean.setS2sRequestMaterialTime(currTime);
            // The auto-strategy statistics step runs with success before the load statistic is
            // sent.
            fixBidAutoStatistics(true);
            doAdLoadStatistics();
            LogUtils.logi(AD_LOG_TAG, toString() + ",productADId：" + productADId + "，sceneAdId:" + sceneAdId + ",positionId:" + positionId
                    + ",调用第三方接口成功：" + adLoadedTakeTime, isWriteLog);
            // For S2S bidding the has-ad bit replaces the no-ad bit.
            if ((isBiddingMode()) && isBiddingModeS2s()) {
                addLoadMode(BIDDING_STATUS_S2S_HAS_LOAD_AD);
                removeLoadMode(BIDDING_STATUS_S2S_HAS_LOAD_NO_AD);
            }
            if (parentAdLoaderStratifyGroup != null) {
                parentAdLoaderStratifyGroup.parentOnAdLoaded(AdLoader.this);
            }
        }

        /**
         * 检查素材是否命中屏蔽关键字
         */
        private Pair<Boolean, String> isSkipByKeywords() {
            // Returns whether any blocked keyword appears inside any non-empty ad text field, and
            // which keyword matched first.
            List<String> blockedKeywords = AdConfigCenter.getInstance().getMaskKeywords();
            if (blockedKeywords == null || blockedKeywords.isEmpty()) {
                return new Pair<>(false, "");
            }
            //获取素材域字段内容
            String appName = mStatisticsAdBean.getAdAppName();
            String developerName = mStatisticsAdBean.getAdAppDeveloperName();
            String appPackage = mStatisticsAdBean.getAdAppPackageName();
            String desc = mStatisticsAdBean.getAdDesc();
            String adtitle = mStatisticsAdBean.getAdTitle();
            String advertiser = mStatisticsAdBean.getAdvertiser();

            //获取屏蔽范围
            int blockedMaterialScope = AdConfigCenter.getInstance().getMaterialBlockedScope();
            // Scope 1 checks only materials with a package name, scope 2 only those without, scope
            // 0 all; any other scope blocks nothing.
            boolean hasAppPackage = !TextUtils.isEmpty(appPackage);
            //范围1：只检验有包名的素材
            boolean checkNoAppPackage = blockedMaterialScope == 1;
            //范围2：只检验无包名的素材
            boolean checkHasAppPackage = blockedMaterialScope == 2;
            //范围0：检验所有素材
            boolean checkAllArea = blockedMaterialScope == 0;
            if (checkNoAppPackage && !hasAppPackage) {
                return new Pair<>(false, "");
            }
            if (checkHasAppPackage && hasAppPackage) {
                return new Pair<>(false, "");
            }
            if (!checkAllArea && !checkNoAppPackage && !checkHasAppPackage) {
                //异常情况，跳过检验
                LogUtils.loge(AD_LOG_TAG, "素材屏蔽范围获取异常");
                return new Pair<>(false, "");
            }
            List<String> adPosMaskKeywords = new ArrayList<>();
            addNotNull(adPosMaskKeywords, appName);
            addNotNull(adPosMaskKeywords, developerName);
            addNotNull(adPosMaskKeywords, appPackage);
            addNotNull(adPosMaskKeywords, desc);
            addNotNull(adPosMaskKeywords, adtitle);
            addNotNull(adPosMaskKeywords, advertiser);

            String maskKeywords = "";
            // The first blocked keyword found as a substring of any field wins; with blocked
            // ["abc"] and a title "xabcx" the result is (true, "abc").
            if (!adPosMaskKeywords.isEmpty()) {
                outLoop:
                for (String keyword : blockedKeywords) {
                    for (String adPosMaskKeyword : adPosMaskKeywords) {
                        if (adPosMaskKeyword.contains(keyword)) {
                            maskKeywords = keyword;
                            break outLoop;
                        }
                    }
                }
            }
            return new Pair<>(!TextUtils.isEmpty(maskKeywords), maskKeywords);
        }

        /**
         * Null and empty fields are left out of the search.
         */
        private void addNotNull(List<String> adPosMaskKeywords, String keywords) {
            if (!TextUtils.isEmpty(keywords)) {
                adPosMaskKeywords.add(keywords);
            }
        }

        /**
         * 校验素材id是否重复
         * @return 重复返回true
         */
        private boolean checkAdLoadRepeat() {
            // An empty request id is never treated as repeated.
            String placementRequestId = mStatisticsAdBean.getPlacementRequestId();
            if (TextUtils.isEmpty(placementRequestId)) {
                return false;
            }
            LogUtils.logd("lgsdk_WIND_CONTROL", "广告位： " + sceneAdId + "，代码位：" + positionId + " 检查素材重复度");
            boolean success = MaterialRiskController.checkIsMaterialRepeat(positionId, placementRequestId);
            // A repeat marks the loader for removal on load and as already shown, leaving
            // deleteMark at 5 so pools drop it and show refuses it.
            if (success) {
                LogUtils.logw(AD_LOG_TAG, "当前广告位[" + positionId + "]，素材id：" + placementRequestId + ", 检测到已重复");
                // 标记为加载时素材重复，需要剔除
                markDeleteStatus(DELETE_MATERIAL_ID_REPEAT_ON_LOAD);
                // 标记为已展示，避免被再次展示
                setHasTransferShow(true);
                return true;
            } else {
                LogUtils.logd("lgsdk_WIND_CONTROL", "素材[" + placementRequestId + "]正常，未重复");
                return false;
            }
        }

        /**
         * Sends the code and message as a load failure and moves the chain on.
         */
        private void asLoadFail(String placementId, int code, String msg) {
            LogUtils.loge(AD_LOG_TAG, "CSJLoader 素材重复当作填充失败处理，素材id : " + placementId + ", code :" + code + ", msg: " + msg);
            loadFailStat(code + "-" + msg);
            loadNext();
        }

        @Override
        public void onAdFailed(String errorMsg) {
            // loadNext runs first, so the timeout is cancelled before the failure is counted.
            LogUtils.logi(AD_LOG_TAG, getSource().getSourceType() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onAdFailed，msg：" + errorMsg);
            loadNext();
            loadFailStat(errorMsg);
        }

        @Override
        public void onAdShowed() {
            LogUtils.logi(AD_LOG_TAG, getSource().getSourceType() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onAdShowed, "
                    + SystemClock.uptimeMillis() + ", ecpm=" + getEcpm());
            // Only the first impression is counted and reported.
            if (mIsNotifyShowEvent) {
                return;
            }
            final LGAdHolder showLGAdHolder = getShowCacheAdWorker() != null ? getShowCacheAdWorker() : mTargetWorker;
            // An intercept flag on the show holder is consumed here: it is reset and the session
            // is added to the intercepted statistics list.
            final boolean showIntercept = showLGAdHolder != null && showLGAdHolder.isShowIntercept != null && showLGAdHolder.isShowIntercept.get();
            if (showIntercept) {
                // 复位为false
                showLGAdHolder.isShowIntercept.set(false);
                LogUtils.logd(AD_LOG_TAG, "showLGAdHolder标记拦截[Mustang_ad_impression]上报 - 修正sourceId: " + mStatisticsAdBean.getSessionId());
                LGSdk.getParams().getInterceptStatisticsConfigs().addInterceptSessionId(mStatisticsAdBean.getSessionId());
            }
            mAdInfo.setIsSameResource(mStatisticsAdBean.getIsSameResource());
            AdShowCountCenter.getInstance().addADTypeShowCount(AdLoader.this);
            mStatisticsAdBean.setTodayImpTimes(AdShowCountCenter.getInstance().getTodayADTypeShowCount(positionType));
            mStatisticsAdBean.setTotalImpTimes(AdShowCountCenter.getInstance().getTotalADTypeShowCount(positionType));
            AdShowLimitManager.recordAdShow(AdLoader.this);
            LocalAdConfigController.getInstance().recordOnAdShow(getSceneAdId(), getPositionType());
            BehaviorManage.getInstance().behaviorRecordOnAdShowed(AdLoader.this);
            // Only positions that limit requests count shows under recordShowCountKey.
            if (needRecordShowCount) {
                AdShowCountCenter.getInstance().addRecordShowCountKeyCurrentShowCount(recordShowCountKey);
            } else {
                LogUtils.logi("lgsdk_RECORD_AD_SHOW_COUNT", "人群ID-物理位/虚拟位ID-代码位：" + recordShowCountKey);
                LogUtils.logi("lgsdk_RECORD_AD_SHOW_COUNT", "此代码位不限制请求次数，不记录次数");
            }

            mStatisticsAdBean.setStartShowTime(SystemClock.uptimeMillis());
            // The show record is saved under this loader's own session id.
            AdShowedCache.getInstance().saveAdShowRecord(mSessionId, mStatisticsAdBean);
            IAdListener adListener = getAdListenerSafe();
            if (adListener != null) {
                // Listeners get the plain callback, and those of the richer interface also get the
                // AdInfo version.
                adListener.onAdShowed();
                if (adListener instanceof IAdListener2) {
                    ((IAdListener2) adListener).onAdShowed(getAdInfo());
                }
            }
            if (isVideo()) {
                doVideoAdStatistics("开始播放");
            }
            doAdShowStatistics(mSceneAdRequest);
            mIsNotifyShowEvent = true;
        }

        @Override
        public void onAdShowFailed() {
            LogUtils.logi(AD_LOG_TAG, getSource().getSourceType() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onAdShowFailed");
            isShowing.set(false);
            if (getAdListenerSafe() != null) {
                getAdListenerSafe().onAdShowFailed();
            }
        }

        @Override
        public void onAdClicked() {
            LogUtils.logi(AD_LOG_TAG, getSource().getSourceType() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onAdClicked");
            IAdListener adListener = getAdListenerSafe();
            if (adListener != null) {
                adListener.onAdClicked();
                if (adListener instanceof IAdListener2) {
                    AdInfo adInfo = getAdInfo();
                    adInfo.setClickTimestamp(TimeCompat.currentTimeMillis());
                    ((IAdListener2) adListener).onAdClicked(adInfo);
                    // 新增点击记录
                    AdRecordController.addClickRecordAsync(AdRecordController.covertToRecord(adInfo));
                }
            }
            ParamUtils.saveClickAdTime(LGSdk.getApplication());
            String appPackage = mStatisticsAdBean.getAdAppPackageName();
            if (!TextUtils.isEmpty(appPackage)) {
                boolean isInstall = AppUtils.isAppInstalled(appPackage);
                if (isInstall) {
                    mStatisticsAdBean.setInstall(true);
                }
            }
            //上报点击事件
            doAdClickStatistics(mSceneAdRequest);
            //向管理类传入监听的包名
            ADClickInstallConfig clickInstallConfig = ADClickInstallConfig.newADClickInstallConfig(mStatisticsAdBean);
            ADClickInstallStatistics.getInstance().putMonitorAPPPackage(clickInstallConfig);
        }

        @Override
        public void onAdClosed() {
            LogUtils.logi(AD_LOG_TAG, getSource().getSourceType() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onAdClosed");
            mIsClose = true;
            isShowing.set(false);
            if (mTargetWorker != null) {
                StatisticsAdBean adBean = getStatisticsAdBean();
                adBean.setUnitRequestNum(mTargetWorker.getUnitRequestNum(sessionId));
                adBean.setUnitRequestType(mTargetWorker.getUnitRequestType(sessionId));
                StatisticsHelp.adCloseStatistic(mStatisticsAdBean);
            }
            IAdListener adListener = getAdListenerSafe();
            if (adListener != null) {
                adListener.onAdClosed();
                if (adListener instanceof IAdListener2) {
                    ((IAdListener2) adListener).onAdClosed(getAdInfo());
                }
            }
            AdStatisticController.getInstance(LGSdk.getApplication())
                    .adClosed(mSceneAdRequest, getSource().getSourceType(),
                            positionId, adStyle, getExtraStatistics(), getTransparentStatistics());
            removeObserver();
            destroySelf();
            handlerInnerAdContainerClose();
        }


        @Override
        public void onSkippedVideo() {
            LogUtils.logi(AD_LOG_TAG, getSource().getSourceType() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onSkippedVideo");
            if (getAdListenerSafe() != null) {
                getAdListenerSafe().onSkippedVideo();
            }
            doVideoAdStatistics("跳过播放");
        }

        @Override
        public void onVideoFinish() {
            LogUtils.logi(AD_LOG_TAG, getSource().getSourceType() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onVideoFinish");
            if (getAdListenerSafe() != null) {
                getAdListenerSafe().onVideoFinish();
            }
            if (isVideo()) {
                doVideoAdStatistics("播放完成");
            }
        }

        @Override
        public void onStimulateSuccess() {
            LogUtils.logi(AD_LOG_TAG, getSource().getSourceType() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onStimulateSuccess");
            mAdInfo.setRewardVerify(true);
            if (mTargetWorker != null) {
                StatisticsAdBean adBean = getStatisticsAdBean();
                adBean.setUnitRequestNum(mTargetWorker.getUnitRequestNum(sessionId));
                adBean.setUnitRequestType(mTargetWorker.getUnitRequestType(sessionId));
                StatisticsHelp.adRewardedStatistic(mStatisticsAdBean);
            }
            IAdListener adListener = getAdListenerSafe();
            if (adListener != null) {
                adListener.onStimulateSuccess();
                if (adListener instanceof IAdListener2) {
                    AdExtraRewardInfo adExtraRewardInfo = new AdExtraRewardInfo();
                    adExtraRewardInfo.adInfo = getAdInfo();
                    ((IAdListener2) adListener).onStimulateSuccess(adExtraRewardInfo);
                }
            }
        }

        @Override
        public void onStimulateFail(ErrorInfo errorInfo) {
            LogUtils.logi(AD_LOG_TAG, getSource().getSourceType() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onStimulateFail "
                    + (errorInfo != null ? errorInfo.toString() : "null"));

            StatisticsHelp.adRewardedFailStatistic(mStatisticsAdBean, errorInfo);

            mAdInfo.setRewardVerify(false);
            if (getAdListenerSafe() != null && getAdListenerSafe() instanceof IAdListener2) {
                ((IAdListener2) getAdListenerSafe()).onStimulateFail(errorInfo);
            }
        }

        @Override
        public void onRewardFinish() {
            LogUtils.logi(AD_LOG_TAG, getSource().getSourceType() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onRewardFinish");
            if (getAdListenerSafe() != null) {
                getAdListenerSafe().onRewardFinish();
            }
            if (isVideo()) {
                doVideoAdStatistics("发放奖励");
            }
        }

        @Override
        public void onAdShowFailed(ErrorInfo errorInfo) {
            LogUtils.logi(AD_LOG_TAG, getSource().getSourceType() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onAdShowFailed，errorInfo：" + errorInfo.toString());
            isShowing.set(false);
            if (getAdListenerSafe() != null && getAdListenerSafe() instanceof IAdListener2) {
                ((IAdListener2) getAdListenerSafe()).onAdShowFailed(errorInfo);
            }
        }

        @Override
        public void onAdExtraReward(AdExtraRewardInfo adExtraRewardInfo) {
            LogUtils.logi(AD_LOG_TAG, getSource().getSourceType() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onAdExtraReward");
            if (mTargetWorker != null) {
                StatisticsAdBean adBean = getStatisticsAdBean();
                adBean.setUnitRequestNum(mTargetWorker.getUnitRequestNum(sessionId));
                adBean.setUnitRequestType(mTargetWorker.getUnitRequestType(sessionId));
                StatisticsHelp.adClickRewardedStatistic(mStatisticsAdBean);
            }
            if (getAdListenerSafe() != null && getAdListenerSafe() instanceof IAdListener2) {
                ((IAdListener2) getAdListenerSafe()).onAdExtraReward(adExtraRewardInfo);
            }
        }


        /**
         * The AdInfo overloads do nothing here; the caller's listener receives them from the
         * no-argument handlers above.
         */
        @Override
        public void onAdClicked(AdInfo adInfo) {
        }

        @Override
        public void onAdClosed(AdInfo adInfo) {
        }
        @Override
        public void onStimulateSuccess(AdExtraRewardInfo adExtraRewardInfo) {
        }

        @Override
        public void onAdShowed(AdInfo adInfo) {
        }
    }

    /**
     * Releases this loader's references: the dialog is dismissed with failures ignored, then
     * context, listeners and params are dropped; isDestroy is untouched, so the chain is not
     * destroyed from here.
     */
    private void destroySelf() {
        try {
            if (mNativeInteractionDialog != null) {
                LogUtils.logi(AD_LOG_TAG, "positionId：" + portionId + "开始关闭插屏自渲染弹窗");
                mNativeInteractionDialog.dismiss();
            }
        } catch (Exception exception) {

        }
        context = null;
        if (adListener instanceof AdListenerProxy) {
            ((AdListenerProxy) adListener).mAdListener = null;
        }
        sourceAdListenerRef.clear();
        if (nativeAdData != null) {
            nativeAdData.setAdListener(null);
        }
        params = null;
        removeObserver();
    }

    /**
     * destroySelf runs on every call, while the chain cascade runs once; if the chain loops back
     * to this loader, the flag stops the recursion.
     */
    public void destroy() {
        LogUtils.logi(AD_LOG_TAG, this + "positionId：" + portionId + "执行 destroy", 2);
        destroySelf();
        if (isDestroy.compareAndSet(false, true)) { // 运用 compareAndSet 保证只被执行一次
            if(nextLoader != null){
                nextLoader.destroy();
            }
        }
    }

    /**
     * 解除回调， 可用于重新设置回调
     */
    public void disconnect() {
        if (!isShowing.get()) {
            if (adListener instanceof AdListenerProxy) {
                ((AdListenerProxy) adListener).mAdListener = null;
            }
            if (nativeAdData != null) {
                nativeAdData.setAdListener(null);
            }
        }
    }

    /**
     * 展示失败统计，可多次调用，与{@link #showFailStat}不同，不受已统计标记限制
     */
    protected void showFailStatMaybeMultiple(LGAdHolder showWorker, String errorMsg) {
        this.hadShowFailStat = true;
        if (showWorker == null || getSource() == null) {
            return;
        }
        Pair<Integer, String> codeMsgFromMessage = getCodeMsgFromMessage(errorMsg);
        int code = codeMsgFromMessage.first;
        String msg = codeMsgFromMessage.second;
        StatisticsAdBean adBean = mStatisticsAdBean.copy();
        fillRealStatistics(adBean, showWorker);
        int imporOrder = getImpressionOrder();
        adBean.setImpressionType(getImpressionType());
        adBean.setImpressionOrder(imporOrder);
        adBean.setFinishRequestTime(SystemClock.uptimeMillis());
        StatisticsHelp.adImpressionStatistic(adBean, showWorker.getAdPrepareGetStatisticsBean(), code, msg);
    }

    /**
     * Reports at most once, and not after a timeout; it needs a target holder and a source.
     */
    protected void showFailStat(String errorMsg) {
        if (isTimeOut || this.hadShowFailStat) {
            return;
        }
        this.hadShowFailStat = true;
        if (mTargetWorker == null || getSource() == null) {
            return;
        }
        Pair<Integer, String> codeMsgFromMessage = getCodeMsgFromMessage(errorMsg);
        int code = codeMsgFromMessage.first;
        String msg = codeMsgFromMessage.second;
        fillRealStatistics(mStatisticsAdBean);
        mTargetWorker.isCacheMode();
        int imporOrder = getImpressionOrder();
        mStatisticsAdBean.setImpressionType(getImpressionType());
        mStatisticsAdBean.setImpressionOrder(imporOrder);
        mStatisticsAdBean.setFinishRequestTime(SystemClock.uptimeMillis());
        // getShowAdWorker falls back to the target holder, which was checked above.
        LGAdHolder worker = getShowAdWorker();
        StatisticsHelp.adImpressionStatistic(mStatisticsAdBean, worker.getAdPrepareGetStatisticsBean(), code, msg);
    }

    /**
     * 加载阶段失败统计，只统计一次
     */
    protected void loadFailStat(String errorMsg) {
        LogUtils.logw(AD_LOG_TAG, getSource().getSourceType() + "代码位：" + positionId + " 加载失败，错误信息：" + errorMsg);
        if (isTimeOut || hasCallLoadFailStat) {
            return;
        }
        hasCallLoadFailStat = true;
        if (getSource() == null) {
            return;
        }
        Pair<Integer, String> codeMsgFromMessage = getCodeMsgFromMessage(errorMsg);
        int code = codeMsgFromMessage.first;
        String msg = codeMsgFromMessage.second;
        fillRealStatistics(mStatisticsAdBean);
        long currTime = SystemClock.uptimeMillis();
        mStatisticsAdBean.setFinishRequestTime(currTime);
        // For S2S bidding the price time is set to now only if no price time was recorded before.
        if ((isBiddingMode()) && isBiddingModeS2s() && mStatisticsAdBean.getS2sRequestPriceTime() <= 0) {
            mStatisticsAdBean.setS2sRequestPriceTime(currTime);
        }
        mStatisticsAdBean.setS2sRequestMaterialTime(currTime);
        fixBidAutoStatistics(false);
        StatisticsHelp.adSourceRequestStatistic(mStatisticsAdBean, code, msg);
        AdFrequencyControl.finishLoadAd(sessionId, positionId, getSource().getSourceType(), code, msg);
    }

    /**
     * Builds the "code-msg" form parsed by getCodeMsgFromMessage.
     */
    protected void loadFailStat(int code, String msg) {
        loadFailStat(code + "-" + msg);
    }

    /**
     * 从 "code-msg" 格式的消息中解析错误码与错误信息
     */
    private Pair<Integer, String> getCodeMsgFromMessage(String errorMsg) {
        int code;
        String msg;
        if (TextUtils.isEmpty(errorMsg)) {
            code = FAILED_DEFAULT;
            msg = "";
        } else {
            int firstIndex = -1;
            boolean isFrontSymbol = false;   //判断是否前置负号
            String frontSymbol = "-";
            if ((firstIndex = errorMsg.indexOf(frontSymbol)) == 0) {
                isFrontSymbol = true;
            }

            // Leading dashes are stripped one by one, and a single minus sign is put back, so
            // "--12-x" becomes code -12.
            while (firstIndex == 0) {  //剔除开头所有的-
                errorMsg = errorMsg.replaceFirst(frontSymbol, "");
                firstIndex = errorMsg.indexOf(frontSymbol);
            }

            String result = (isFrontSymbol ? frontSymbol : "");
            // Without a dash after the number the whole remainder is the code and the message is
            // empty.
            if (firstIndex >= 0) {
                result += errorMsg.substring(0, firstIndex);
                msg = errorMsg.substring(firstIndex + 1);
            } else {
                result += errorMsg;
                msg = "";
            }


            // Any text that does not parse as an int falls back to FAILED_DEFAULT.
            try {
                code = Integer.parseInt(result);
            } catch (Exception e) {
                code = FAILED_DEFAULT;
            }
        }
        return new Pair<>(code, msg);

    }


    public StatisticsAdBean getStatisticsAdBean() {
        return mStatisticsAdBean;
    }

    /**
     * A null price clears the field, so getEcpm falls back to thirdEcpm, while the statistics keep
     * their last price.
     */
    protected void setCurADSourceEcpmPrice(Double curADSourceEcpmPrice) {
        this.curADSourceEcpmPrice = curADSourceEcpmPrice;
        if (mStatisticsAdBean != null && curADSourceEcpmPrice != null) {
            mStatisticsAdBean.setAdEcpm(curADSourceEcpmPrice);
            mStatisticsAdBean.setAdEcpmReveal(curADSourceEcpmPrice);
        }
    }

    /**
     * 获取广告主信息
     *
     * @return
     */
    protected Object getAdvertisersInformation() throws Throwable {
        // Default hook returning null.
        return null;
    }

    protected void setAdvertisersEvent() {
    }

    /**
     * Only the first image URL is stored.
     */
    private void mergeAdInfoStatistcs() {
        if (nativeAdData != null) {
            mStatisticsAdBean.setAdvertiser(nativeAdData.getSource());
            mStatisticsAdBean.setAdTitle(nativeAdData.getTitle());
            mStatisticsAdBean.setAdDesc(nativeAdData.getDescription());
            mStatisticsAdBean.setAdIcon(nativeAdData.getIconUrl());
            List<String> iamges = nativeAdData.getImageUrlList();
            if (iamges != null && iamges.size() > 0) {
                mStatisticsAdBean.setAdImage(iamges.get(0));
            }
        }
    }

    protected AdSourceType getAdSourceType() {
        // Default null; callers then ask AdSourceTypeOldDataManagement for the type.
        return null;
    }

    /**
     * Ecpm priority: a set callback price for the source type matched by this string, then the
     * reported price, else the value set in the constructor; the same mutable object is returned
     * each time.
     */
    public AdInfo getAdInfo() {
        if (getSource() != null && "meteor".equals(getSource().getSourceType()) && meteorCallbackEcpm != METEOR_CALLBACK_ECPM_DEFAULT) {
            mAdInfo.setEcpm(meteorCallbackEcpm);
        } else if (curADSourceEcpmPrice != null) {
            mAdInfo.setEcpm(curADSourceEcpmPrice);
        }
        mAdInfo.setAdSourceType(getAdSourceTypeSafe());
        StatisticsAdBean adBean = getStatisticsAdBean();
        mAdInfo.setAdAppPackageName(adBean.getAdAppPackageName());
        mAdInfo.setAdTitle(adBean.getAdTitle());
        mAdInfo.setAdDesc(adBean.getAdDesc());
        mAdInfo.setDeepLink(adBean.getDeepLink());
        mAdInfo.setAppName(adBean.getAdAppName());
        mAdInfo.setSourceId(adBean.getSourceId());
        mAdInfo.setAdCodeId(adBean.getPlacementId());
        return mAdInfo;
    }

    private AdSourceType getAdSourceTypeSafe() {
        AdSourceType sourceType = getAdSourceType();
        return sourceType == null ? AdSourceTypeOldDataManagement.findAdSourceTypeByAdSource(this) : sourceType;
    }

    public int getEcpmIndex() {
        return ecpmIndex;
    }

    /**
     * 激励回调使用的用户id
     *
     * @return userid格式: "prdid:android_id"
     */
    protected String makeRewardCallbackUserid() {
        // Built once as "prdid:androidId" and reused while non-empty.
        if (TextUtils.isEmpty(REWARD_USER_ID)) {
            REWARD_USER_ID = String.format("%s:%s", LGSdk.getPrdid(), Machine.getAndroidId((Context) application));
        }
        return REWARD_USER_ID;
    }

    protected String makeRewardCallbackExtraData() {
        return makeRewardCallbackExtraData(false);
    }

    // 生成激励验证回调的额外参数
    protected String makeRewardCallbackExtraData(boolean backEcpm) {
        // A creator from the SDK params is tried first; an empty result from it falls back to the
        // JSON built below.
        String data = "";
        // 优先使用外部自定义的数据
        IExtraRewardParamCreator paramCreator = LGSdk.getParams().getExtraRewardParamCreator();
        if (paramCreator != null) {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("adSourceId", source.getSourceType());
            paramsMap.put("sceneAdId", sceneAdId);
            paramsMap.put("positionId", positionId);
            paramsMap.put("ecpm", String.valueOf(getEcpm()));
            paramsMap.put("sessionId", mSessionId);
            data = paramCreator.createExtraParams(paramsMap);
            if (!TextUtils.isEmpty(data)) {
                LogUtils.logd("lgsdk_AD_LOAD", "使用外部自定义的激励验证参数：" + data);
                return data;
            }
        }

        // Any failure while filling the JSON makes the result "".
        JSONObject extras = null;
        try {
            extras = new JSONObject();
            extras.put("androidID", Machine.getAndroidId(application));
            extras.put("cdID", LGSdk.getMdidInfo().getCdid());
            extras.put("ecpm", getEcpm());
            extras.put("positionID", positionId);
            extras.put("positionType", positionType);
            extras.put("sessionID", mSessionId);
            extras.put("mustangSessionID", mStatisticsAdBean.getSessionId());
            extras.put("userID", makeRewardCallbackUserid());
        } catch (Exception e) {
            e.printStackTrace();
            extras = null;
        }
        data = extras != null ? extras.toString() : "";
        LogUtils.logd(AD_LOG_TAG, "回传参数：" + data, 2);
        return data;
    }

    public boolean isBiddingMode() {
        // Exact match with property 5; multilevel is property 2.
        return property == PROPERTY_IS_BIDDING_MODE;
    }

    public boolean isMultilevelMode() {
        return property == PROPERTY_IS_MULTILEVEL_MODE;
    }

    protected void biddingS2SGetPriceSuccess() {
        // The bit and the deprecated flag are set first; only a bidding group parent is told.
        addLoadMode(BIDDING_STATUS_S2S_GET_PRICE_SUCCESS);
        biddingS2sGetPriceSucceed = true;
        AbstractAdLoaderStratifyGroup parent = getParentAdLoaderStratifyGroup();
        if (parent instanceof AbstractAdLoaderBiddingStratifyGroup) {
            ((AbstractAdLoaderBiddingStratifyGroup) parent).biddingS2SGetPriceSuccess(this);
        }
    }

    /**
     * Logs against the second price when present; the result is reported only for non-S2S bidding.
     */
    protected void biddingECPMWin(AdLoader negtive) {
        if (negtive != null) {
            LogUtils.logd(AD_LOG_TAG, "平台：" + getSource().getSourceType() + "，代码位：" + positionId + " 竞价成功，ecpm：" + getEcpmByProperty() + "，二价的代码位平台：" + negtive.getSource().getSourceType() + "，二价的代码位：" + negtive.getPositionId() + "，ecpm：" + negtive.getEcpmByProperty(), 2);
        } else {
            LogUtils.logd(AD_LOG_TAG, "平台：" + getSource().getSourceType() + "，代码位：" + positionId + " 竞价成功，ecpm：" + getEcpmByProperty() + "，无二价的代码位", 2);
        }
        //上报竞价结果
        trackC2SBidResult(true, negtive);
    }

    /**
     * earner is dereferenced in the log, so it must not be null here.
     */
    protected void biddingECPMLoss(AdLoader earner) {
        LogUtils.logd(AD_LOG_TAG, "平台：" + getSource().getSourceType() + "，代码位：" + positionId + " 竞价失败，ecpm：" + getEcpmByProperty() + "，比不过的平台：" + earner.getSource().getSourceType() + "，比不过的代码位：" + earner.getPositionId() + "， ecpm：" + earner.getEcpmByProperty());
        //上报竞价结果
        trackC2SBidResult(false, earner);
    }

    public boolean isEnablePutSharePool() {
        return enablePutSharePool;
    }

    public LGAdHolderParams getAdHolderParams() {
        return params;
    }

    /**
     * Empty hook for subclasses.
     */
    public void onExchangeSuccess(JSONObject json) {
    }

    /**
     * Marks the loader filled without the onAdLoaded path: no timeout cancel, no keyword check, no
     * statistics report and no parent notice; it returns false.
     */
    public boolean onExchangeAdLoaderBuild(JSONObject json) {
        isExchangedAdLoader = true;
        parentHasProcess = true;
        mHasLoadResult = true;
        loadSucceed = true;
        setAdvertisersEvent();
        mergeAdInfoStatistcs();
        long currTime = SystemClock.uptimeMillis();
        mStatisticsAdBean.setFinishRequestTime(currTime);
        mStatisticsAdBean.setS2sRequestMaterialTime(currTime);
        if ((isBiddingMode()) && isBiddingModeS2s()) {
            addLoadMode(BIDDING_STATUS_S2S_HAS_LOAD_AD);
            removeLoadMode(BIDDING_STATUS_S2S_HAS_LOAD_NO_AD);
        }
        return false;
    }

    /**
     * 是否为替换广告源
     *
     * @return 返回 true 表示为替换的广告源
     */
    public boolean isExchangedAdLoader() {
        return isExchangedAdLoader;
    }

    /**
     * 上报C2S竞价结果
     *
     * @param isSuccess 竞价结果，成功或者失败
     * @param negtive   竞价成功时为二价的代码位，竞价失败时为胜出的代码位，可为null
     */
    protected void trackC2SBidResult(boolean isSuccess, AdLoader negtive) {
        // Only non-S2S bidding reports; the other price becomes hundredths cut to an int, so 3.456
        // gives 345 and no loader gives 0.
        if (isBiddingMode() && !isBiddingModeS2s()) {
            int negtiveEcpm = negtive != null ? (int) (negtive.getEcpm() * 100) : 0;//对比代码位ecpm
            StatisticsHelp.trackBidResult(mStatisticsAdBean, isSuccess, negtiveEcpm);
        }
    }

    /**
     * Empty hook, called from loadNext for S2S bidding unless the failure came from the keyword
     * mask.
     */
    protected void biddingS2sHadLoadGetNoAD() {
    }


    protected boolean isSkipByMaskKeywords() {
        return isAdFailByMaskKeywords;
    }

    public boolean isShow() {
        // Default false for subclasses to override.
        return false;
    }

    public boolean isSupportNativeRender() {
        // True once a subclass has set native data.
        return nativeAdData != null;
    }

    protected void debugToast(String msg) {
        // Shows only in debug builds.
        if (LGSdk.isDebug()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The source's own code wins when above 0; otherwise reflection is tried once and cached,
     * giving 0 when nothing is found.
     */
    protected int getThridPartAdSdkVc() {
        int sdkVc = source.getVersionCode();
        if (sdkVc > 0) {
            return sdkVc;
        }
        if (mVersionInfo == null) {
            mVersionInfo = AdReflectVersionUtils.reflectVersionInfoByAdSource(source.getSourceType());
        }
        if (mVersionInfo != null) {
            return mVersionInfo.getVersionCode();
        } else {
            return 0;
        }
    }

    protected String getThridPartAdSdkVn() {
        // Same order as the code getter, with "0" when no name is found.
        String sdkVn = source.getVersionName();
        if (!TextUtils.isEmpty(sdkVn)) {
            return sdkVn;
        }
        if (mVersionInfo == null) {
            mVersionInfo = AdReflectVersionUtils.reflectVersionInfoByAdSource(source.getSourceType());
        }
        if (mVersionInfo != null) {
            return mVersionInfo.getVersionName();
        } else {
            return "0";
        }
    }

    /**
     * Sends the show statistics; every exception is caught and printed so statistics never break
     * the show.
     */
    protected void doAdShowStatistics(LGAdRequest lgAdRequest, String positionId, String sourceType) {
        if (getSource() == null) {
            return;
        }

        try {
            StatisticsManager.getIns(application).doAdShowStatistics(lgAdRequest, sourceType, positionId, adStyle, getExtraStatistics(), getTransparentStatistics());
            if (mTargetWorker != null) {
                int imporOrder = getImpressionOrder();
                mStatisticsAdBean.setImpressionType(getImpressionType());
                mStatisticsAdBean.setImpressionOrder(imporOrder);
                LGAdHolder worker = getShowAdWorker();
                // The impression is reported with code 200 only when a target holder exists.
                StatisticsHelp.adImpressionStatistic(mStatisticsAdBean, worker.getAdPrepareGetStatisticsBean(), 200, "");
            }
            // An extra upload runs when LGSdk reports that callback SDK as initialised, using its
            // callback URL and activation time.
            if (LGSdk.hasInitKuaiShouCallbackSdk()) {
                KuaiShouCallbackInfo callbackInfo = LGSdk.getKuaiShouCallbackInfo();
                StatisticsManager.getIns(application).uploadAdShowStatisticsToKuaiShou(callbackInfo.getCallbackUrl(), callbackInfo.getActivateTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void doAdShowStatistics(LGAdRequest lgAdRequest) {
        doAdShowStatistics(lgAdRequest, positionId, getSource().getSourceType());
    }

    /**
     * Sends the click statistics; the per-holder click statistic needs a target holder, and
     * exceptions are caught and printed.
     */
    protected void doAdClickStatistics(LGAdRequest lgAdRequest, String positionId, String sourceType) {
        if (getSource() == null) {
            return;
        }
        try {
            StatisticsManager.getIns(application).doAdClickStatistics(lgAdRequest, sourceType, positionId, adStyle, getExtraStatistics(), getTransparentStatistics());
            if (mTargetWorker != null) {
                StatisticsAdBean adBean = getStatisticsAdBean();
                adBean.setUnitRequestNum(mTargetWorker.getUnitRequestNum(sessionId));
                adBean.setUnitRequestType(mTargetWorker.getUnitRequestType(sessionId));
                StatisticsHelp.adClickStatistic(mStatisticsAdBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void doAdClickStatistics(LGAdRequest lgAdRequest) {
        doAdClickStatistics(lgAdRequest, positionId, getSource().getSourceType());
    }

    /**
     * Video statistics carry the state text plus every transparent statistic entry.
     */
    private void doVideoAdStatistics(String videoState) {
        if (getSource() == null) {
            return;
        }
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("videoState", videoState);

            Map<String, Object> extraStatistics = getTransparentStatistics();
            if (extraStatistics != null) {
                map.putAll(extraStatistics);
            }
            StatisticsManager.getIns(application).doAdVideoStatistics(sceneAdId, getSource().getSourceType(), positionId, adStyle, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Load success uses the source request report with code 200.
     */
    protected void doAdLoadStatistics() {
        if (getSource() == null) {
            return;
        }
        //使用源项上报接口
        StatisticsHelp.adSourceRequestStatistic(mStatisticsAdBean, 200, "");
    }

    protected Map<String, Object> getExtraStatistics() {
        Map<String, Object> extras = new HashMap<>();
        if (nativeAdData != null) {
            // Download type and title are added only when native data exists.
            extras.put("ad_down_type", nativeAdData.isIsApp());
            extras.put("ad_title_name", nativeAdData.getTitle());
        }
        extras.put("adPlatform", "Mustang");
        return extras;
    }

    /**
     * Shared extras for show, click, close and video reports; the reported price prefers the
     * source price over the configured one.
     */
    protected Map<String, Object> getTransparentStatistics() {
        Map<String, Object> extras = new HashMap<>();
        extras.put("ad_sdk_version_name", getThridPartAdSdkVn());
        extras.put("ad_sdk_version_code", getThridPartAdSdkVc());
        extras.put("ad_loader_index_int", mCurrentIndex + 1);
        if (curADSourceEcpmPrice != null) {
            extras.put("ad_ecpm_number", curADSourceEcpmPrice);
        } else if (thirdEcpm != null) {
            extras.put("ad_ecpm_number", thirdEcpm);
        }

        extras.put("source_session_id", mSessionId);
        extras.put("ad_pos_type", mStatisticsAdBean.getAdPositionType());
        AdSourceType sourceType = getAdSourceTypeSafe();
        if (sourceType != null) {
            extras.put("ad_source_type", sourceType.getType());
        }
        if (mStatisticsAdBean.getIsSameResource() != null) {
            extras.put("check_same_resource", mStatisticsAdBean.getIsSameResource());
        }
        if (mStatisticsAdBean.getAdPosName() != null) {
            extras.put("adpos_name", mStatisticsAdBean.getAdPosName());
        }
        extras.put("show_ad_posId", mStatisticsAdBean.getAdPosId());
        return extras;
    }

    /**
     * 子类可重写该方法，对自渲染的Render进行包装
     *
     * @return 封装一层后Render实例
     */
    protected INativeAdRender wrapperRender(INativeAdRender delegate) {
        return delegate;
    }

    /**
     * Same identity default for interaction renders.
     */
    protected IInteractionAdRender wrapperRender(IInteractionAdRender render) {
        return render;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    /**
     * Runs in the constructor; a type of OTHER stops construction with a NullPointerException.
     */
    private void assertAdSourceType() {
        AdSourceType sourceType = getAdSourceType();
        if (sourceType == null) {
            sourceType = AdSourceTypeOldDataManagement.findAdSourceTypeByAdSource(this);
        }
        if (sourceType == AdSourceType.OTHER) {
            LogUtils.loge(AD_LOG_TAG, "需重写 getAdSourceType() 方法");
            throw new NullPointerException("需重写 getAdSourceType() 方法");
        }
    }

    /**
     * 是否为本次请求的最高价/竞胜代码位
     *
     * @return
     */
    public boolean isCurrentLoadHighestEcpm() {
        return isBiddingWin;
    }

    /**
     * 标记为本次请求的最高价/竞胜代码位
     */
    public void markPriceHighest() {
        // One-way: nothing here sets the flag back to false.
        this.isBiddingWin = true;
        LogUtils.logd(AD_LOG_TAG, "标记代码位[" + getPositionId() + "]为本次请求的最高价/竟胜代码位，Ecpm："  + getEcpmByProperty());
    }

    public void setHasTransferShow(boolean has) {
        // DELETE_HAS_SHOW is marked whatever value is passed, and it is never cleared here.
        this.hasTransferShow = has;
        markDeleteStatus(DELETE_HAS_SHOW);
    }

    /**
     * 是否存在指定删除状态
     *
     * @param status 删除状态
     * @return true 存在
     */
    public synchronized boolean hasDeleteStatus(int status) {
        // All given bits must be set; with mark 5, status 1 gives true and status 3 gives false.
        return (deleteMark & status) == status;
    }

    /**
     * 标记删除逻辑状态
     */
    public synchronized void markDeleteStatus(int status) {
        deleteMark = deleteMark | status;
    }

    /**
     * 设定流星回调ecpm，仅首次设置生效
     *
     * @param price
     */
    public void setMeteorCallbackEcpm(double price) {
        // Only the first price is kept; passing -99 leaves it unset and open to a later call.
        if (meteorCallbackEcpm == METEOR_CALLBACK_ECPM_DEFAULT) {
            meteorCallbackEcpm = price;
        }
    }

    public double getMeteorCallbackEcpm() {
        return meteorCallbackEcpm;
    }

    /**
     * 流星回调ecpm是否尚未设置
     *
     * @return
     */
    public boolean isNeedModifyMeteorCallbackEcpm() {
        // True while the price still equals the -99 sentinel.
        return meteorCallbackEcpm == METEOR_CALLBACK_ECPM_DEFAULT;
    }

    public String getSourceSessionId() {
        return mSessionId;
    }

    public int getCacheQuoteCount() {
        return cacheQuoteCount;
    }

    /**
     * Overwrites the count directly, without the clamping done by subCacheQuoteCount.
     */
    public void setCacheQuoteCount(int cacheQuoteCount) {
        this.cacheQuoteCount = cacheQuoteCount;
    }

    public LGAdHolder getmTargetWorker() {
        return mTargetWorker;
    }

    public void setStatisticsAdBean(StatisticsAdBean mStatisticsAdBean) {
        // Replaces the shared bean; later statistics from this loader go to the new one.
        this.mStatisticsAdBean = mStatisticsAdBean;
    }

}
