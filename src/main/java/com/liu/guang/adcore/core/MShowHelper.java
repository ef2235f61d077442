/*
 * Builds and reports the M_prepare, M_get and M_show statistics events for one ad position, all
 * through a single ADPrepareGetStatisticsBean that is reused and overwritten across load cycles.
 * prepareInner opens a session and reports M_prepare; onStartLoad resets per-load fields; the
 * config, cache and bid callbacks set strategy ids and fill stage; trackMGet reports M_get with
 * bid, fill and requesting-level data; updateOnAdShow and updateOnAdShowFail report M_show. Two
 * atomic flags tie M_get to M_show: a show on a consumed session, or one with no matching M_get,
 * first triggers a supplementary M_get. An M_show sent through trackMShow marks the session
 * consumed, so the next M_get rotates the session id. Nothing is reported unless the SDK-wide
 * MTrack switch is on, which trackMPrepare and trackMGet turn on once the SDK is initialised.
 */
package com.liu.guang.adcore.core;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.ad.loader.AbstractAdLoaderBiddingStratifyGroup;
import com.liu.guang.adcore.ad.loader.AbstractAdLoaderStratifyGroup;
import com.liu.guang.adcore.ad.loader.AbstractBStgStratifyGroup;
import com.liu.guang.adcore.ad.loader.AdLoader;
import com.liu.guang.adcore.ad.loader.AdLoaderCacheStratifyGroup;
import com.liu.guang.adcore.ad.loader.manager.AutoStrategyMatcher;
import com.liu.guang.adcore.ad.statistics.StatisticsHelp;
import com.liu.guang.adcore.ad.statistics.bean.ADPrepareGetStatisticsBean;
import com.liu.guang.adcore.ad.statistics.bean.AdWorkerStatisticsAdBean;
import com.liu.guang.adcore.ad.statistics.bean.StatisticsAdBean;
import com.liu.guang.adcore.core.bean.ErrorInfo;
import com.liu.guang.base.utils.SceneUtil;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 统一管理 M_*事件的上报逻辑
 */
class MShowHelper {
    public static final String TAG = "M_track";
    /**
     * Constant false, so logd and logi never write anything and the log strings are only built,
     * not printed.
     */
    public static final boolean ENABLE_LOG = false;
    /**
     * Caller types for checkAndSetFunctionEnable; only FROM_GET can trigger an automatic
     * prepareInner.
     */
    public static final int FROM_PREPARE = 0;
    public static final int FROM_GET = 1;

    /**
     * Null until the first recordCallAdShow after onStartLoad; holds a SystemClock.uptimeMillis
     * value, so it must only be compared with uptime-based values.
     */
    private Long firstCallShowTimestamp;
    private final String adPositionID;
    /**
     * Shared mutable state for every event of this position; fields are overwritten rather than
     * recreated, so a value not reset in onStartLoad carries over into later reports.
     */
    private final ADPrepareGetStatisticsBean adPrepareGetStatisticsBean;

    /**
     * 当前sessionId是否可用（尚未被M_show使用过）
     */
    private final AtomicBoolean isSessionIdReady;
    /**
     * MGet是否已经调用过，若未调用，则在M_show中需要补一个MGet
     */
    private final AtomicBoolean isMGetReady;


    /**
     * Both flags start false, so a show before any M_get takes the "session already used" branch
     * and gets a fresh session id plus a supplementary M_get.
     */
    MShowHelper(String adPositionID) {
        this.adPositionID = adPositionID;
        this.adPrepareGetStatisticsBean = new ADPrepareGetStatisticsBean();
        this.adPrepareGetStatisticsBean.setAdPosId(adPositionID);
        this.isSessionIdReady = new AtomicBoolean(false);
        this.isMGetReady = new AtomicBoolean(false);
    }

    /**
     * 记录首次调用展示的时间戳点，用于统计延迟展示时真实的preTake。
     */
    void recordCallAdShow(LGAdHolder holder, String adPositionID, String sessionId) {
        // Gated on the SDK-wide switch, so with MTrack off neither the supplementary M_get nor the
        // timestamp is recorded.
        if (!LGSdk.getParams().isEnableMTrack()) {
            return;
        }

        // Runs on every call, not just the first, so each repeated show call can emit another
        // M_get whenever the flags are not both set.
        checkMGetAndSessionIdBeforeShow(holder);

        // Keeps only the earliest call per load; e.g. calls at uptime 1000 and 1500 leave 1000,
        // which getFirstCallAdShowTimestamp then returns until onStartLoad clears it.
        if (firstCallShowTimestamp == null) {
            long timestamp = SystemClock.uptimeMillis();
            logd("记录广告位[" + adPositionID + "], SessionId[" + sessionId + "]首次调用展示的时间：" + timestamp);
            firstCallShowTimestamp = timestamp;
        } else {
            logd("广告位[" + adPositionID + "], SessionId[" + sessionId + "]多次调用展示，" +
                    "当前时间为：" + SystemClock.uptimeMillis() + "，" +
                    "首次调用时间为：" + firstCallShowTimestamp);
        }
    }

    /**
     * 在M_show事件之前，确认MGet和SessionId是否已经准备好。
     * <p>
     * 若未准备好，补报一个M_get，sessionId已被使用时先刷新sessionId。
     */
    private void checkMGetAndSessionIdBeforeShow(LGAdHolder holder) {
        // Both flags are read once, so the branch below works on one consistent snapshot.
        boolean isSessionIdReady = this.isSessionIdReady.get();
        boolean isMGetReady = this.isMGetReady.get();
        if (isSessionIdReady && isMGetReady) {
            return;
        }

        // A consumed or never-set session is replaced first, so the supplementary M_get belongs to
        // a new session; otherwise the session is fresh and only the M_get is missing.
        if (!isSessionIdReady) {
            logd("触发M_show时，当前sessionId，已被使用过，补充一个M_get，并刷新sessionId");
            refreshSessionId();
        } else {
            logd("触发M_show时，没有配套调用mGet，补一个M_get 事件");
        }

        // trackMGet can return early when there is no session id or the holder has not loaded yet,
        // leaving both flags unchanged. If refreshSessionId just ran, its compareAndSet finds the
        // session flag already true and does not rotate the id a second time.
        trackMGetInner(holder);
    }

    /**
     * 获取首次调用展示的时间点，未记录时返回当前时间
     */
    long getFirstCallAdShowTimestamp(String sessionId) {
        // With no recorded call the current uptime is returned, so a preTake computed from it
        // measures up to now.
        long timestamp = firstCallShowTimestamp != null ? firstCallShowTimestamp : SystemClock.uptimeMillis();
        logd("返回广告位[" + adPositionID + "], SessionId[" + sessionId + "]获取首次调用展示的时间：" + timestamp);
        return timestamp;
    }

    /**
     * 开始加载时，重置本次加载的统计字段
     */
    void onStartLoad() {
        // Resets only per-load fields. The session id, scene and startMPrepare are kept, so an
        // M_prepare sent before the load still pairs with it. isCache 2 differs from the 0 and 1
        // set by the request and cache-pool paths, and fillStage 0 stays until a bidding (1) or
        // waterfall (2) start.
        this.adPrepareGetStatisticsBean.setUnitTake(0L);
        // 置空首次调用展示的时间点
        this.firstCallShowTimestamp = null;
        this.adPrepareGetStatisticsBean.setIsCache(2);
        this.adPrepareGetStatisticsBean.setIsFillFirstCall(null);
        this.adPrepareGetStatisticsBean.setStartMShowFirstCall(null);
        this.adPrepareGetStatisticsBean.setRequestingLevel(-1);
        this.adPrepareGetStatisticsBean.setAdEcpm(0.0);
        this.adPrepareGetStatisticsBean.setAdEcpmReveal(0.0);
        this.adPrepareGetStatisticsBean.setBidEcpm(-1.0);
        this.adPrepareGetStatisticsBean.setBidRange("");
        this.adPrepareGetStatisticsBean.setBidSourceId("");
        this.adPrepareGetStatisticsBean.setFillStage(0);
    }

    /**
     * 标记填充阶段为Bidding层级
     */
    void onBiddingGroupStart() {
        // Fill-stage values used in this file: 0 after reset, 1 bidding, 2 waterfall, 3 callback
        // without fill, 4 filled (the last two are set in trackMGet).
        this.adPrepareGetStatisticsBean.setFillStage(1);
    }

    /**
     * 标记填充阶段为Waterfall层级
     */
    void onWtfGroupStart() {
        this.adPrepareGetStatisticsBean.setFillStage(2);
    }

    /**
     * 广告位配置来自请求时设置
     */
    void onAdLoadFromRequest(PositionConfigBean positionConfigBean) {
        adPrepareGetStatisticsBean.setIsCache(0);
        adPrepareGetStatisticsBean.setAutoStgId(positionConfigBean.getAutoStrategyId());
        adPrepareGetStatisticsBean.setStgAutoType(positionConfigBean.getAutoStrategyType());
        // A non-empty adConfig list selects stage 1; a null or empty list selects stage 2.
        if (positionConfigBean.getAdConfig() != null && positionConfigBean.getAdConfig().size() > 0) {
            onBiddingGroupStart();
        } else {
            onWtfGroupStart();
        }
    }

    /**
     * 广告位配置来自缓存池时设置
     */
    void onAdLoadFromCachePool(PositionConfigBean positionConfigBean) {
        // Same as the request path except that isCache is 1, marking a cache-pool configuration.
        adPrepareGetStatisticsBean.setIsCache(1);
        adPrepareGetStatisticsBean.setAutoStgId(positionConfigBean.getAutoStrategyId());
        adPrepareGetStatisticsBean.setStgAutoType(positionConfigBean.getAutoStrategyType());
        if (positionConfigBean.getAdConfig() != null && positionConfigBean.getAdConfig().size() > 0) {
            onBiddingGroupStart();
        } else {
            onWtfGroupStart();
        }
    }

    /**
     * 竞价结果中的自动策略ID与当前不一致时，以竞价结果为准
     */
    void onBidResult(AutoStrategyMatcher.BidConfigResult bidResult) {
        // Only a non-empty id from the bid result replaces the stored one; a null result or an
        // empty id keeps the current value. E.g. stored "A" and bid "B" gives "B", and the
        // equality check only skips a redundant set.
        String strategyId = bidResult != null ? bidResult.autoStrategyId : null;
        if (!TextUtils.isEmpty(strategyId)) {
            // 策略ID
            String curAutoStgId = adPrepareGetStatisticsBean.getAutoStgId();
            if (!TextUtils.isEmpty(curAutoStgId)) {
                if (!strategyId.equals(curAutoStgId)) {
                    // set new
                    adPrepareGetStatisticsBean.setAutoStgId(strategyId);
                }
            } else {
                // 当前设置的为空
                adPrepareGetStatisticsBean.setAutoStgId(strategyId);
            }
        }
    }

    /**
     * adUnit之后进行设置
     */
    void onAdUnit(long unitTake) {
        // Cleared back to 0 by onStartLoad, so a load that never reaches the ad unit reports 0.
        this.adPrepareGetStatisticsBean.setUnitTake(unitTake);
    }

    /**
     * 当前打点使用的SessionId
     */
    String getSessionId() {
        // Null until the first refreshSessionId; updateOnAdShow, updateOnAdShowFail and trackMGet
        // treat null as "tracking not started".
        return adPrepareGetStatisticsBean.getSessionId();
    }

    /**
     * 广告位配置获取成功时调用
     */
    void onAdConfigSuccess(PositionConfigBean adPositionConfigBean, String adWorkerSessionId) {
        // 基础字段设置
        adPrepareGetStatisticsBean.setAdPosId(adPositionID);
        adPrepareGetStatisticsBean.setAdPosName(adPositionConfigBean.getAdPosName());
        adPrepareGetStatisticsBean.setAdPosType(adPositionConfigBean.getAdPositionType());
        adPrepareGetStatisticsBean.setAdPosTypeName(adPositionConfigBean.getAdPositionTypeName());

        adPrepareGetStatisticsBean.setVAdPosId(adPositionConfigBean.getVAdPosId());
        adPrepareGetStatisticsBean.setVadPosName(adPositionConfigBean.getVadPosName());

        adPrepareGetStatisticsBean.setStgId(adPositionConfigBean.getStgId());
        adPrepareGetStatisticsBean.setStgName(adPositionConfigBean.getStgName());

        adPrepareGetStatisticsBean.setCrowdId(adPositionConfigBean.getCrowdId());

        adPrepareGetStatisticsBean.setAdWorkerSessionId(adWorkerSessionId);

        // level
        PositionConfigBean.PositionConfigItem item = null;
        // stgLevel is the priorityS of the last adConfig item, not the largest one; e.g.
        // priorities 1, 2, 3 give 3, and a null or empty list gives 0.
        if (adPositionConfigBean.getAdConfig() != null && adPositionConfigBean.getAdConfig().size() > 0) {
            item = adPositionConfigBean.getAdConfig().get(adPositionConfigBean.getAdConfig().size() - 1);
        }
        int level = item != null ? item.getPriorityS() : 0;
        adPrepareGetStatisticsBean.setStgLevel(level);
    }

    /**
     * 广告展示回调时调用。
     *
     * @param adLoader 展示成功的AdLoader
     */
    void updateOnAdShow(LGAdHolder holder, AdLoader adLoader) {
        // MTrack 功能启用后，才上报
        if (adPrepareGetStatisticsBean.getSessionId() == null || !LGSdk.getParams().isEnableMTrack()) {
            logd("M_get/M_show 功能未启用，不上报trackMShow");
            return;
        }

        // Reached only with a session id and MTrack on; the shown loader's ecpm overrides any
        // value trackMGet copied from the unit request.
        if (adLoader != null) { // 有展示的AdLoader时，记录其ecpm
            adPrepareGetStatisticsBean.setAdEcpm(adLoader.getStatisticsAdBean().getAdEcpm());
            adPrepareGetStatisticsBean.setAdEcpmReveal(adLoader.getStatisticsAdBean().getAdEcpmReveal());
        }

        // Success fields are written explicitly because the shared bean may still hold a previous
        // failure's code and message.
        adPrepareGetStatisticsBean.setSuccess(true);

        adPrepareGetStatisticsBean.setErrorType(0);
        adPrepareGetStatisticsBean.setResultCode(200);
        adPrepareGetStatisticsBean.setResultInfo("");
        logd("updateOnAdShow");
        trackMShow(holder);
    }

    void updateOnAdShowFail(LGAdHolder holder, AdLoader adLoader, ErrorInfo errorInfo) {
        // Errors with code 701 end here, with no M_show and the flags left as they are.
        if (errorInfo != null && errorInfo.getCode() == 701) {
            return;
        }
        // MTrack 功能启用后，才上报
        if (adPrepareGetStatisticsBean.getSessionId() == null || !LGSdk.getParams().isEnableMTrack()) {
            logd("M_get/M_show 功能未启用，不上报trackMShow fail");
            return;
        }

        if (adLoader != null) { // 有展示的AdLoader时，记录其ecpm
            adPrepareGetStatisticsBean.setAdEcpm(adLoader.getStatisticsAdBean().getAdEcpm());
            adPrepareGetStatisticsBean.setAdEcpmReveal(adLoader.getStatisticsAdBean().getAdEcpmReveal());
        }
        adPrepareGetStatisticsBean.setSuccess(false);
        // With a null errorInfo the result code, error type and info keep whatever the bean last
        // held.
        if (errorInfo != null) {
            adPrepareGetStatisticsBean.setResultCodeAndErrorType(errorInfo.getCode());
            adPrepareGetStatisticsBean.setResultInfo(errorInfo.getMessage());
        }
        logd("updateOnAdShowFail");
        // trackMShow reads the result code set here to decide whether the report must be delayed.
        trackMShow(holder);
    }

    /**
     * Returns the live instance, so changes made by callers appear in the next report.
     */
    ADPrepareGetStatisticsBean getAdPrepareGetStatisticsBean() {
        return adPrepareGetStatisticsBean;
    }

    /**
     * 供外部手动调用的M_prepare，开启MTrack功能
     *
     * @param scene 场景名称
     */
    void trackMPrepare(String scene) {
        // FROM_PREPARE only switches MTrack on (and only when the SDK is initialised); it never
        // calls prepareInner, so no M_prepare event or session id results from this call.
        checkAndSetFunctionEnable(FROM_PREPARE, scene);
        logd("手动调用M_prepare，设置MTrack功能为开");
    }

    /**
     * 统一的M_prepare入口：记录场景，刷新sessionId并上报M_prepare
     */
    void prepareInner(String scene) {
        // The scene is stored even with MTrack off, so a later prepare, automatic or otherwise,
        // reports the last non-empty scene.
        if (!TextUtils.isEmpty(scene)) {
            // 以最后一次传递的场景为准
            adPrepareGetStatisticsBean.setAdScene(scene);
        }
        if (!LGSdk.getParams().isEnableMTrack()) {
            // MTrack 功能未启用，不调用M_prepare
            logd("M_get/M_show 功能未启用，不调用M_prepare");
            return;
        }
        // startMPrepare is the base for preTake; the M_get log shows it as startMShow minus
        // startMPrepare.
        adPrepareGetStatisticsBean.setStartMPrepare(SystemClock.uptimeMillis());
        logd("自动调用M_prepare");
        // Each prepare opens a new session and marks it unused, so the following M_get does not
        // rotate it again.
        refreshSessionId();
        StatisticsHelp.trackMPrepare(adPrepareGetStatisticsBean);
    }

    /**
     * 上报 M_get。
     * <p>
     * 通过广告加载的sessionId取到对应的AdWorkerStatisticsAdBean，补充竞价、填充及请求层级等信息后上报。
     *
     * @param adHolder 广告业务AdWorker，不能为null
     */
    void trackMGet(LGAdHolder adHolder) {
        // adHolder must be non-null; adWorkerSessionId is empty while the holder has no stratify
        // group, meaning load() has not run.
        AdLoader adLoaderFill = adHolder.getSucceedLoader();
        LGAdHolderParams adParams = adHolder.getParams();
        String adWorkerSessionId = adHolder.getAdLoaderStratifyGroup() != null ? adHolder.getAdLoaderStratifyGroup().getSessionId() : "";
        // 开启MTrack功能，sessionId为空时补一次M_prepare
        checkAndSetFunctionEnable(FROM_GET, getSceneName(adParams));
        // checkAndSetFunctionEnable runs prepareInner when the session id is empty, so in an
        // initialised SDK the first M_get also creates the session and sends M_prepare; the id
        // stays null only if the SDK is not initialised.
        if (adPrepareGetStatisticsBean.getSessionId() == null) {
            // M_get 功能未启用，不上报M_get
            logd("MGet功能未启用，不需要上报M_get");
            logd("手动调用M_get，设置MTrack功能为开");
            return;
        } else if (TextUtils.isEmpty(adWorkerSessionId)) {
            // 尚未加载，无法与加载层级关联
            logd("先调用AdWorker.load()，再调用trackMGet()");
            return;
        }
        // Set only after both guards pass, so an early return leaves the pending supplementary
        // M_get in place.
        isMGetReady.set(true);
        // startMShow moves forward on every call while the first-call value stays until
        // onStartLoad; e.g. M_get at 5000 and then 7000 gives startMShow 7000 and first call 5000.
        long startMShow = SystemClock.uptimeMillis();
        adPrepareGetStatisticsBean.setStartMShow(startMShow);
        if (adPrepareGetStatisticsBean.getStartMShowFirstCall() == null) {
            adPrepareGetStatisticsBean.setStartMShowFirstCall(startMShow);
        }
        logd("本次调用MGet的preTake耗时：" + (adPrepareGetStatisticsBean.getStartMShow() - adPrepareGetStatisticsBean.getStartMPrepare()) + "，真实按第一次调用的preTake：" + adPrepareGetStatisticsBean.preTake());

        AdWorkerStatisticsAdBean adWorkerStatisticsAdBean = adHolder.getCurrentAdWorkerStatisticsAdBean(adWorkerSessionId);
        StatisticsAdBean statisticsAdBeanForUnitRequest = adWorkerStatisticsAdBean.getAdUnitRequestBean();
        // Bid fields are copied only when the unit request recorded a non-empty winning bid source
        // id.
        if (statisticsAdBeanForUnitRequest != null && !TextUtils.isEmpty(statisticsAdBeanForUnitRequest.getBidSourceIdMax())) {
            adPrepareGetStatisticsBean.setAdEcpm(statisticsAdBeanForUnitRequest.getAdEcpm());
            adPrepareGetStatisticsBean.setAdEcpmReveal(statisticsAdBeanForUnitRequest.getAdEcpmReveal());
            adPrepareGetStatisticsBean.setBidEcpm(statisticsAdBeanForUnitRequest.getBidPriceMax());
            adPrepareGetStatisticsBean.setBidSourceId(statisticsAdBeanForUnitRequest.getBidSourceIdMax());
            adPrepareGetStatisticsBean.setBidRange(statisticsAdBeanForUnitRequest.getBidRange());
        } else {
            // 没有竞价结果时，重置竞价字段
            if (adPrepareGetStatisticsBean.getFillStage() == 1) {
                // In stage 1 with no winning bid, the bid fields return to the onStartLoad
                // defaults; in other stages only bidEcpm becomes 0, and the source id and range
                // stay.
                adPrepareGetStatisticsBean.setBidEcpm(-1.0);
                adPrepareGetStatisticsBean.setBidSourceId("");
                adPrepareGetStatisticsBean.setBidRange("");
            } else {
                adPrepareGetStatisticsBean.setBidEcpm(0.0);
            }
        }

        adPrepareGetStatisticsBean.setFill(false);
        // If the load callback has already arrived, the fill stage becomes 4 (filled) or 3 (not
        // filled) and the requesting level is -2; otherwise the level still loading is looked up.
        if (new LGAdHolder.AdWorkerHelper(adHolder).hasCallBack()) {
            // 已有加载结果回调
            if (adLoaderFill != null) {
                // fill
                adPrepareGetStatisticsBean.setFill(true);
                adPrepareGetStatisticsBean.setFillStage(4);
            } else {
                // 已回调但未填充
                adPrepareGetStatisticsBean.setFillStage(3);
            }

            adPrepareGetStatisticsBean.setMGetRequestingLevel(-2);
        } else {
            // 仍在加载中，查找当前请求的层级
            long time1 = System.currentTimeMillis();
            int level = getRequestingStgLevel(adHolder.getAdLoaderStratifyGroup());
            adPrepareGetStatisticsBean.setMGetRequestingLevel(level);
            long time2 = System.currentTimeMillis();
            long costTime = time2 - time1;
            logd("setMGetRequestingLevel：" + adPrepareGetStatisticsBean.getMGetRequestingLevel() + "，调用耗时：" + costTime + "ms");
        }

        // 记录该sessionId首次调用时的填充情况
        if (adPrepareGetStatisticsBean.getIsFillFirstCall() == null) {
            // Captured once per load, because onStartLoad resets it to null, so later M_get calls
            // cannot change the first-call fill result.
            adPrepareGetStatisticsBean.setIsFillFirstCall(adPrepareGetStatisticsBean.isFill());
        }
        // The flag is false after an M_show or before any session, and the session rotates here.
        // The new id is set before reporting, so this M_get already carries it.
        if (isSessionIdReady.compareAndSet(false, true)) {
            // 上一次sessionId，已有展示，刷新sessionId
            logd("上一次sessionId，已有展示，刷新sessionId");
            refreshSessionId();
        }
        logd("上报M_get");
        StatisticsHelp.trackMGet(adPrepareGetStatisticsBean);
    }

    /**
     * A null params object gives a null scene, which prepareInner ignores, keeping the stored
     * scene.
     */
    private String getSceneName(LGAdHolderParams adParams) {
        if (adParams != null) {
            return adParams.getAdScene();
        }
        return null;
    }

    /**
     * 展示前补报M_get
     */
    private void trackMGetInner(LGAdHolder lgAdHolder) {
        logd("调用 trackMGetInner");
        trackMGet(lgAdHolder);
    }

    /**
     * 上报M_show。
     * <p>
     * 超时失败（500）且该次加载尚未上报层级请求事件时，标记为延时上报，不在此处上报。
     */
    private void trackMShow(LGAdHolder lgAdHolder) {
        // 超时失败时，可能需要延后上报
        boolean isCallTimeOutTrackMGetVerifyFail = (adPrepareGetStatisticsBean.getResultCode() == 500);
        // With result code 500, if the load's ad worker session is known and its unit request
        // event is not uploaded yet, the worker bean is flagged for a delayed M_show and nothing
        // is sent here. The flags are also left unchanged in that case.
        boolean isCallTrackMShow = true;
        if (isCallTimeOutTrackMGetVerifyFail) {
            // 超时失败的情况，检测是否满足正常上报M_show的条件
            String cAdWorkerSessionId = adPrepareGetStatisticsBean.getAdWorkerSessionId();
            if (!TextUtils.isEmpty(cAdWorkerSessionId)) {
                AdWorkerStatisticsAdBean cAdWorkerStatisticsAdBean = lgAdHolder.getCurrentAdWorkerStatisticsAdBean(cAdWorkerSessionId);
                if (!cAdWorkerStatisticsAdBean.isHasUploadAdUnitRequestEvent()) {
                    cAdWorkerStatisticsAdBean.setDelayUploadMShow(true);
                    isCallTrackMShow = false;
                }
            }
        }
        // Computed before the branch, so a delayed report still carries the requesting level from
        // the moment of the show.
        adPrepareGetStatisticsBean.setRequestingLevel(getRequestingStgLevel(lgAdHolder.getAdLoaderStratifyGroup()));
        if (isCallTrackMShow) {
            // Clearing both flags marks the session consumed and requires a new M_get, so the next
            // show call triggers a supplementary M_get on a new session.
            isMGetReady.set(false);
            isSessionIdReady.set(false);
            trackMShowInner(lgAdHolder.getAdLoaderStratifyGroup());
        } else {
            // 超时失败的情况，延时补报
            logd("超时失败的情况，MShow延时上报");
        }
    }

    /**
     * The delayed path reports directly and does not touch the flags; the fill level is computed
     * at this later time from the group passed in.
     */
    void fillStatisticsBeanAfterUnit(AbstractAdLoaderStratifyGroup lGAdLoaderStratifyGroup) {
        logd("超时失败延迟上报的情况，开始上报MShow");
        // do report
        trackMShowInner(lGAdLoaderStratifyGroup);
    }


    private void trackMShowInner(AbstractAdLoaderStratifyGroup adLoaderStratifyGroup) {
        // The fill level is recomputed just before each report, so it reflects the state of the
        // groups at send time.
        adPrepareGetStatisticsBean.setFillLevel(getFillStgLevel(adLoaderStratifyGroup));
        logd("上报M_show");
        StatisticsHelp.trackMShow(adPrepareGetStatisticsBean);
    }

    /**
     * 获取当前正在请求的层级
     */
    private int getRequestingStgLevel(AbstractAdLoaderStratifyGroup adLoaderStratifyGroup) {
        // Returns -1 for a null group and -2 when there is no waterfall group or nothing is still
        // loading. It returns 0 for an empty group in multi-channel or AbstractBStgStratifyGroup
        // mode, otherwise the loading group's priorityS or, in multi-channel mode, the loading
        // loader's ecpm index.
        logd("getRequestingStgLevel ");
        if (adLoaderStratifyGroup == null) {
            logd("getRequestingStgLevel adLoaderStratifyGroup == null");
            return -1;
        }

        // 从第一个瀑布流层级开始往下查找
        AbstractAdLoaderStratifyGroup lStratifyGroup = getFirstWaterfallGroup(adLoaderStratifyGroup);

        if (lStratifyGroup == null) {
            logd("getRequestingStgLevel firstWaterfallGroup == null");
            return -2;
        }

        // Walks the chain: a succeeded group ends with -2, a timed-out group moves to the next
        // one, and a group that finished processing without success also moves on. E.g. group 1
        // processed and unfilled, then group 2 still loading in single-channel mode, returns 2.
        do {
            logd("check adConfigs level : " + lStratifyGroup.getPriorityS());
            boolean isLoadDone = lStratifyGroup.isLoadSucceed();
            boolean isTimeout = lStratifyGroup.isGroupTimeout();
            if (isLoadDone) {
                logd("getRequestingStgLevel isLoadDone level : " + lStratifyGroup.getPriorityS());
                return -2;
            } else if (isTimeout) {
                // 超时
                if (lStratifyGroup.getNextAdLoaderStratifyGroup() == null) {
                    logd("timeout and no next group, finish!");
                    return -2;
                } else { // continue traverse
                    lStratifyGroup = lStratifyGroup.getNextAdLoaderStratifyGroup();
                }
            } else {
                boolean hasDoneProcess = lStratifyGroup.allAdLoaderParentHasProcess();
                // The multi-channel check here uses the group passed in, while the branch below
                // checks the group currently being visited.
                if (lStratifyGroup.adLoadersIsEmpty()
                        && (adLoaderStratifyGroup.isMultiChannelMode() || lStratifyGroup instanceof AbstractBStgStratifyGroup)) {
                    logd("getRequestingStgLevel channel mode : " + 0);
                    return 0;
                }
                if (!hasDoneProcess) {
                    // 当前层级仍在请求中
                    if (!lStratifyGroup.isMultiChannelMode()) {
                        int level = lStratifyGroup.getPriorityS();
                        logd("getRequestingStgLevel isLoading level : " + level);
                        return level;
                    } else { // 多通道模式，取正在请求的最高价AdLoader的ecpm层级
                        AdLoader currentLoadingHighestAdLoader = lStratifyGroup.getCurrentLoadingHighestAdLoader();
                        // -2 when no loader in the group is currently loading.
                        int level = currentLoadingHighestAdLoader != null ? currentLoadingHighestAdLoader.
                                getEcpmIndex() : -2;
                        logd("getRequestingStgLevel loading ecpmIndex : " + level);
                        return level;
                    }
                } else {
                    // 当前层级请求完成，但未填充，请求下一层级
                    if (lStratifyGroup.getNextAdLoaderStratifyGroup() == null) {
                        logd("No next group, finish!");
                        return -2;
                    } else {
                        lStratifyGroup = lStratifyGroup.getNextAdLoaderStratifyGroup();
                    }
                }
            }
        } while (lStratifyGroup != null);
        return -2;
    }

    /**
     * @param adLoaderStratifyGroup 加载层级
     * @return 填充成功的层级，无填充时返回-1
     */
    int getFillStgLevel(AbstractAdLoaderStratifyGroup adLoaderStratifyGroup) {
        // Returns -1 for a null group, a cache group, a last group that failed but was served from
        // the cache pool, or no success at all; returns -2 when there is no waterfall group.
        logd("getFillStgLevel ");
        if (adLoaderStratifyGroup == null) {
            logd("getFillStgLevel adLoaderStratifyGroup == null");
            return -1;
        }

        AbstractAdLoaderStratifyGroup lStratifyGroup = getFirstWaterfallGroup(adLoaderStratifyGroup);

        if (lStratifyGroup == null) {
            logd("getFillStgLevel firstWaterfallGroup == null");
            return -2;
        }

        // Checked only on the first waterfall group; cache groups later in the chain are not
        // tested.
        if (lStratifyGroup instanceof AdLoaderCacheStratifyGroup) {
            logd("直接使用缓存的情况，不算填充");
            return -1;
        }

        do {
            logd("check adConfigs level : " + lStratifyGroup.getPriorityS());
            // 瀑布流超时后的填充
            if (lStratifyGroup.hasWaterfallTimeoutFill()) {
                int level = lStratifyGroup.getPriorityS();
                logd("getFillStgLevel timeout fill level : " + level);
                return level;
            }
            // 是否为最后一层
            boolean isWtfLevel = lStratifyGroup.getNextAdLoaderStratifyGroup() == null;
            boolean isPullCacheFail = lStratifyGroup.isFillFailAndGetFromCachePool();
            if (isWtfLevel && isPullCacheFail) {
                logd("getFillStgLevel 搜索到最后一层自身加载失败，由缓存池捞到广告，这里算按无填充来埋点");
                return -1;
            }

            // The first group that succeeded wins; e.g. group 1 failed and group 2 succeeded gives
            // 2.
            boolean isLoadDone = lStratifyGroup.isLoadSucceed();
            if (isLoadDone) {
                return lStratifyGroup.getPriorityS();
            } else if (lStratifyGroup.getNextAdLoaderStratifyGroup() == null) {
                break;
            } else {
                lStratifyGroup = lStratifyGroup.getNextAdLoaderStratifyGroup();
            }
        } while (lStratifyGroup != null);
        return -1;
    }

    private AbstractAdLoaderStratifyGroup getFirstWaterfallGroup(AbstractAdLoaderStratifyGroup adLoaderStratifyGroup) {
        // A bidding group with priorityS 0 is replaced by its first compare group, which may be
        // null; both callers turn null into -2. Any other group is used as it is.
        return adLoaderStratifyGroup.getPriorityS() == 0
                && (adLoaderStratifyGroup instanceof AbstractAdLoaderBiddingStratifyGroup)
                ? ((AbstractAdLoaderBiddingStratifyGroup) adLoaderStratifyGroup).getFirstCompareAdLoaderStratifyGroup() : adLoaderStratifyGroup;
    }

    /**
     * 用于刷新该打点sessionId，用于MShow和MGet
     */
    private void refreshSessionId() {
        // Every new id is marked unused; it becomes consumed only when trackMShow reports an
        // M_show.
        adPrepareGetStatisticsBean.setSessionId(SceneUtil.newSessionId());
        logi("设置新的SessionId " + adPrepareGetStatisticsBean.getSessionId());
        isSessionIdReady.set(true);
    }

    private void checkAndSetFunctionEnable(int type, String scene) {
        LGSdkParams sdkParams = LGSdk.getParams();

        if (sdkParams != null && LGSdk.hasSdkInit()) {
            // The switch lives in the SDK-wide params, so turning it on affects every reader of
            // LGSdk.getParams(), not only this position.
            sdkParams.setEnableMTrack(true);

            // 针对MGet，sessionId为空时需先M_prepare
            if ((type == FROM_GET) && TextUtils.isEmpty(adPrepareGetStatisticsBean.getSessionId())) {
                prepareInner(scene);
            }
        }
    }

    private void logd(String msg) {
        if (ENABLE_LOG) {
            Log.d(TAG, msg);
        }
    }

    private void logi(String msg) {
        if (ENABLE_LOG) {
            Log.i(TAG, msg);
        }
    }
}
