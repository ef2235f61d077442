/*
 * Decides whether an ad already sitting in the cache pools should be swapped for an ad from the
 * "meteor" source, asks a server for a replacement offer, and, if one is returned, builds a new
 * AdLoader and puts it where the original was. The private exchange method runs an ordered series
 * of pre-checks; each one either ends the flow through exchangeFinish or appends a
 * "code-milliseconds," segment to a StringBuilder shared by the whole run. After the server reply
 * it validates the data, builds the new loader and scans up to five pools with findAdLoader and
 * exchangeAdLoader. Every outcome is reported through exchangeFinish, which logs it, sends timings
 * and the accumulated segments to ExchangeTrack, and notifies the optional callback.
 */
package com.liu.guang.adcore.ad.exchange;

import android.app.ActivityManager;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.ad.loader.AdLoader;
import com.liu.guang.adcore.ad.loader.AdLoaderFactory;
import com.liu.guang.adcore.ad.loader.MeteorHelper;
import com.liu.guang.adcore.ad.loader.cache.AdCachePool;
import com.liu.guang.adcore.ad.loader.cache.AdLoaderCache;
import com.liu.guang.adcore.ad.loader.config.AdConfigCenter;
import com.liu.guang.adcore.ad.loader.user.UserManagement;
import com.liu.guang.adcore.ad.source.AdSource;
import com.liu.guang.adcore.ad.source.EmptyComponentAdSource;
import com.liu.guang.adcore.ad.statistics.StatisticsHelp;
import com.liu.guang.adcore.ad.statistics.bean.StatisticsAdBean;
import com.liu.guang.adcore.core.IAdListener2;
import com.liu.guang.adcore.core.LGAdHolder;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.adcore.core.SourceManager;
import com.liu.guang.base.common.ad.AdSourceInfo;
import com.liu.guang.base.net.LGServerError;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.base.utils.thread.ThreadUtils;
import com.liu.guang.sensorsdata.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.SortedSet;

import org.json.JSONObject;

public class ExchangeHelper {
    //1- 广告替换成功
    public static final int EXCHANGE_CODE_SUCCESS= 1;
    //2- 替换广告已展示
    public static final int EXCHANGE_CODE_HAS_SHOWED= 2;
    //3- 替换广告数据异常
    public static final int EXCHANGE_CODE_DATA_ERROR= 3;
    //4- 替换广告其他错误
    public static final int EXCHANGE_CODE_OTHER= 4;
    //5- 缓存池中未找到替换广告
    public static final int EXCHANGE_CODE_CACHE_NONE= 5;
    //6- 替换广告AdLoader信息构建失败
    public static final int EXCHANGE_CODE_NO_SUPPORT= 6;
    //7- 替换广告接口返回数据为空
    public static final int EXCHANGE_CODE_DATA_NULL= 7;
    //8- 接口返回时，替换广告已展示
    public static final int EXCHANGE_CODE_SHOWED_WHEN_RESP= 8;
    //9- 替换广告AdLoader创建失败
    public static final int EXCHANGE_CODE_CREATE_FAIL= 9;


    //替换预处理开关
    //21- 开关未开启
    public static final int EXCHANGE_PRE_SWITCH_CLOSE= 21;
    //22- AdLoader或PositionConfigItem为空
    public static final int EXCHANGE_PRE_LOADER_NULL= 22;
    //23- 原广告已展示
    public static final int EXCHANGE_PRE_SHOWED= 23;
    //24- 原广告StatisticsAdBean为空
    public static final int EXCHANGE_PRE_STATISTICS_NULL= 24;
    //25- 原广告包名为空
    public static final int EXCHANGE_PRE_PACKAGE_EMPTY= 25;
    //27- 流星盘不依赖
    public static final int EXCHANGE_PRE_NO_DEPEND= 27;
    //28- 不支持替换的广告类型
    public static final int EXCHANGE_PRE_NO_AD_TYPE= 28;
    //29- 原广告源为流星盘，不替换
    public static final int EXCHANGE_PRE_METEOR= 29;


    /**
     * Return values of findAdLoader for one group of pools. HAS_SHOWED returns at once and ends
     * the scan. FOUNT wins over FOUND_METEOR, because FOUND_METEOR is only set while nothing has
     * matched the origin. NOT_FOUND means no entry was added for that group.
     */
    public static final int EXCHANGE_STATUS_AD_NOT_FOUND = 1;
    public static final int EXCHANGE_STATUS_AD_FOUNT = 2;
    public static final int EXCHANGE_STATUS_AD_HAS_SHOWED = 3;
    public static final int EXCHANGE_STATUS_AD_FOUND_METEOR = 4;

    /**
     * In debug builds only, a non-empty value here overwrites the origin StatisticsAdBean's
     * package name before the empty-package check. The bean object itself is changed, so the
     * request body also carries this value.
     */
    public static String EXCHANGE_PACKAGE_NAME_TEST;
    private static void addInterceptPackageName(String packageName) {}

    /**
     * Receives the result reported by exchangeFinish. onExchangeFailure has an empty default body,
     * so an implementation only has to handle success.
     */
    public interface ExchangeCallback {
        /**
         * 成功
         */
        void onExchangeSuccess(AdLoader currentLoader, AdLoader originLoader);
        default void onExchangeFailure(int code, String message) {
        }
    }

    public static void exchange(Context context, String sessionId, AdLoader originLoader, PositionConfigBean.PositionConfigItem newPosConfigItem) {}

    /**
     * Timing uses SystemClock.uptimeMillis throughout, which does not advance during deep sleep.
     * nodeStart is reset before each step, so each appended segment measures only that step. For
     * example, a switch check that takes 0 ms leaves "21-0," in timeStamp. The checks run in a
     * fixed order, and the first one that fails ends the run.
     */
    private static void exchange(Context context, String sessionId, AdLoader originLoader, PositionConfigBean.PositionConfigItem newPosConfigItem,
                                 ExchangeCallback exchangeCallback) {
        long requestStartTime = SystemClock.uptimeMillis();
        StringBuilder timeStamp = new StringBuilder();

        if (LGSdk.isDebug()) {
            LogUtils.logi("lgsdk_AD_LOAD", "exchange：广告替换流程开始...");
        }

        // This object is only used to report the pre-check failures. Once the request is sent,
        // tracking uses exchangeParams from getExchangeParams instead.
        JSONObject params = new JSONObject();
        try {
            params.put("sessionId", sessionId);
        } catch (Exception e) {
        }

        long nodeStart = SystemClock.uptimeMillis();
        // With the switch in AdConfigCenter off, nothing else runs. The requestTimeConsuming
        // passed here and in the next checks is the time elapsed since start.
        if (!AdConfigCenter.getInstance().isReplaceToMeteor()) {
            exchangeFinish(EXCHANGE_PRE_SWITCH_CLOSE, "不替换，功能未开启",
                    "exchange：", exchangeCallback, true, params, null,
                    requestStartTime, nodeStart, SystemClock.uptimeMillis() - requestStartTime, 0, timeStamp);

            return;
        }
        timeStamp.append(EXCHANGE_PRE_SWITCH_CLOSE).append("-").append(SystemClock.uptimeMillis() - nodeStart).append(",");

        nodeStart = SystemClock.uptimeMillis();
        if (originLoader == null || newPosConfigItem == null) {
            exchangeFinish(EXCHANGE_PRE_LOADER_NULL, "不替换，AdLoader或PositionConfigItem为空",
                    "exchange：", exchangeCallback, true, params, null,
                    requestStartTime, nodeStart, SystemClock.uptimeMillis() - requestStartTime, 0, timeStamp);
            return;
        }
        timeStamp.append(EXCHANGE_PRE_LOADER_NULL).append("-").append(SystemClock.uptimeMillis() - nodeStart).append(",");

        nodeStart = SystemClock.uptimeMillis();
        // Any of these flags means the original is already shown or awaiting removal. Delete
        // status 16 is the same mark that exchangeAdLoader and findWithRemove set, so an ad marked
        // by an earlier exchange is rejected here. The same test runs again when the server
        // replies, because the state can change while the request is in flight.
        if (originLoader.isHasTransferShow()
                || originLoader.hasDeleteStatus(2)
                || originLoader.hasDeleteStatus(4)
                || originLoader.hasDeleteStatus(8)
                || originLoader.hasDeleteStatus(16)) {
            exchangeFinish(EXCHANGE_PRE_SHOWED, "不替换，原广告已展示或待删除",
                    "exchange：", exchangeCallback, true, params, null,
                    requestStartTime, nodeStart, SystemClock.uptimeMillis() - requestStartTime, 0, timeStamp);
            return;
        }
        timeStamp.append(EXCHANGE_PRE_SHOWED).append("-").append(SystemClock.uptimeMillis() - nodeStart).append(",");

        nodeStart = SystemClock.uptimeMillis();
        // Built only after the null check, because it reads newPosConfigItem. These values are
        // overwritten later when the item is turned into a meteor config.
        String logPrefix = "exchange：[" + newPosConfigItem.getAdPlatform() + "-" + newPosConfigItem.getAdId() + "] ";
        StatisticsAdBean originAdBean = originLoader.getStatisticsAdBean();
        if (originAdBean == null) {
            exchangeFinish(EXCHANGE_PRE_STATISTICS_NULL, "不替换，AdLoader-StatisticsAdBean为空",
                    logPrefix, exchangeCallback, true, params, null,
                    requestStartTime, nodeStart, SystemClock.uptimeMillis() - requestStartTime, 0, timeStamp);
            return;
        }
        timeStamp.append(EXCHANGE_PRE_STATISTICS_NULL).append("-").append(SystemClock.uptimeMillis() - nodeStart).append(",");

        nodeStart = SystemClock.uptimeMillis();
        // The debug override is applied before reading, so the emptiness check sees the overridden
        // name.
        if (LGSdk.isDebug() && !TextUtils.isEmpty(EXCHANGE_PACKAGE_NAME_TEST)) {
            originAdBean.setAdAppPackageName(EXCHANGE_PACKAGE_NAME_TEST);
        }
        String adAppPackageName = originAdBean.getAdAppPackageName();
        if (TextUtils.isEmpty(adAppPackageName)) {
            exchangeFinish(EXCHANGE_PRE_PACKAGE_EMPTY, "不替换，AdAppPackageName为空",
                    logPrefix, exchangeCallback, true, params, null,
                    requestStartTime, nodeStart, SystemClock.uptimeMillis() - requestStartTime, 0, timeStamp);
            return;
        }
        try {
            params.put("adAppPackageName", adAppPackageName);
        } catch (Exception e) {
        }
        timeStamp.append(EXCHANGE_PRE_PACKAGE_EMPTY).append("-").append(SystemClock.uptimeMillis() - nodeStart).append(",");

        nodeStart = SystemClock.uptimeMillis();
        // The meteor source must be registered and must not be an EmptyComponentAdSource;
        // otherwise no replacement loader could be built.
        AdSource meteorAdSource = SourceManager.getInstance().getAdSource("meteor");
        if (meteorAdSource == null || meteorAdSource instanceof EmptyComponentAdSource) {
            exchangeFinish(EXCHANGE_PRE_NO_DEPEND, "不替换，流星盘未依赖",
                    logPrefix, exchangeCallback, true, params, null,
                    requestStartTime, nodeStart, SystemClock.uptimeMillis() - requestStartTime, 0, timeStamp);
            return;
        }
        timeStamp.append(EXCHANGE_PRE_NO_DEPEND).append("-").append(SystemClock.uptimeMillis() - nodeStart).append(",");

        nodeStart = SystemClock.uptimeMillis();
        int originAdPositionType = originLoader.getPositionType();
        // Only position types 1, 3, 4, 5, 6 and 8 continue. This check and the meteor check below
        // pass 0 as the request time to exchangeFinish.
        if (originAdPositionType != 6
                && originAdPositionType != 5
                && originAdPositionType != 4
                && originAdPositionType != 3
                && originAdPositionType != 1
                && originAdPositionType != 8) {
            exchangeFinish(EXCHANGE_PRE_NO_AD_TYPE, "不替换，不支持的广告类型" + originAdPositionType,
                    logPrefix, exchangeCallback, true, params, null,
                    requestStartTime, nodeStart, 0, 0, timeStamp);
            return;
        }
        timeStamp.append(EXCHANGE_PRE_NO_AD_TYPE).append("-").append(SystemClock.uptimeMillis() - nodeStart).append(",");

        nodeStart = SystemClock.uptimeMillis();
        // The source id is compared case-insensitively. When the original already comes from
        // meteor, no request is made. Instead, findWithRemove runs on the global worker thread,
        // and exchangeFinish, including the callback, is called from that thread after this method
        // has returned.
        if ("meteor".equalsIgnoreCase(originAdBean.getSourceId())) {
            // The lambda needs an effectively final copy, because nodeStart is reassigned later.
            long littleNodeStart = nodeStart;
            ThreadUtils.runInGlobalWorkThread(() -> {
                String reason = "不替换，广告源为";
                reason += "meteor" + "。";
                // findWithRemove returns true when another loader of the same session has already
                // been exchanged, and in that case it has already marked this one for removal.
                reason += findWithRemove(originLoader, logPrefix) ? "需丢弃，相同sessionId已替换完成" : "不丢弃，相同sessionId未替换";
                exchangeFinish(EXCHANGE_PRE_METEOR, reason,
                        logPrefix, exchangeCallback, true, params, null,
                        requestStartTime, littleNodeStart, 0, 0, timeStamp);
            });
            return;
        }
        timeStamp.append(EXCHANGE_PRE_METEOR).append("-").append(SystemClock.uptimeMillis() - nodeStart).append(",");

        // costRequestPre fixes how long the pre-checks and the request body took. It is reported
        // as the request time for every result after this point.
        JSONObject exchangeParams = getExchangeParams(originAdBean);
        long costRequestPre = SystemClock.uptimeMillis() - requestStartTime;

        //发起接口
        if (LGSdk.isDebug()) {
            LogUtils.logi("lgsdk_AD_LOAD", logPrefix + "发起接口请求...");
        }
        ExchangeNetHelper.loadExchange(LGSdk.getApplication(), exchangeParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (LGSdk.isDebug()) {
                            LogUtils.logi("lgsdk_AD_LOAD", logPrefix + "接口请求成功。");
                        }
                        long responseEndTime = SystemClock.uptimeMillis();

                        long nodeStart = SystemClock.uptimeMillis();
                        // A null reply ends the run with code 7 and hands the package name to
                        // addInterceptPackageName.
                        if (response == null) {
                            addInterceptPackageName(adAppPackageName);
                            exchangeFinish(EXCHANGE_CODE_DATA_NULL, "替换失败，接口数据为空",
                                    logPrefix, exchangeCallback, true, exchangeParams,
                                    null, requestStartTime, nodeStart,
                                    costRequestPre, SystemClock.uptimeMillis() - responseEndTime, timeStamp);
                            return;
                        }
                        timeStamp.append(EXCHANGE_CODE_DATA_NULL).append("-").append(SystemClock.uptimeMillis() - nodeStart).append(",");

                        nodeStart = SystemClock.uptimeMillis();
                        // Missing fields take defaults that fail the check below: empty strings,
                        // and -1 for the offer. An offer of exactly 0 passes, because only values
                        // below 0 are rejected. adSort is not validated and is passed on even when
                        // it is -1.
                        String positionId = response.optString("positionId", "");
                        double adEcpmOffer = response.optDouble("adEcpmOffer", -1);
                        int adSort = response.optInt("adSort", -1);
                        String adPlanId = response.optString("adPlanId", "");
                        String adIdeasId = response.optString("adIdeasId", "");
                        String targetLogPrefix = logPrefix + "->[" + positionId + "]";
                        if (TextUtils.isEmpty(positionId)
                                || adEcpmOffer < 0
                                || TextUtils.isEmpty(adPlanId)
                                || TextUtils.isEmpty(adIdeasId)) {
                            addInterceptPackageName(adAppPackageName);
                            exchangeFinish(EXCHANGE_CODE_DATA_ERROR, "替换失败，接口返回数据无效：PositionIdId或AdPlanId或AdIdeasId为空",
                                    targetLogPrefix, exchangeCallback, true,
                                    exchangeParams, response, requestStartTime, nodeStart,
                                    costRequestPre, SystemClock.uptimeMillis() - responseEndTime, timeStamp);
                            return;
                        }
                        timeStamp.append(EXCHANGE_CODE_DATA_ERROR).append("-").append(SystemClock.uptimeMillis() - nodeStart).append(",");

                        nodeStart = SystemClock.uptimeMillis();
                        // Same test as the pre-check, repeated because the original may have been
                        // shown or marked during the network call.
                        if (originLoader.isHasTransferShow()
                                || originLoader.hasDeleteStatus(2)
                                || originLoader.hasDeleteStatus(4)
                                || originLoader.hasDeleteStatus(8)
                                || originLoader.hasDeleteStatus(16)) {
                            exchangeFinish(EXCHANGE_CODE_SHOWED_WHEN_RESP, "不替换，替换广告已展示或已标记删除",
                                    targetLogPrefix, exchangeCallback, true,
                                    exchangeParams, response, requestStartTime, nodeStart,
                                    costRequestPre, SystemClock.uptimeMillis() - responseEndTime, timeStamp);
                            return;
                        }
                        timeStamp.append(EXCHANGE_CODE_SHOWED_WHEN_RESP).append("-").append(SystemClock.uptimeMillis() - nodeStart).append(",");

                        nodeStart = SystemClock.uptimeMillis();
                        // Read from the origin bean before the config item is changed.
                        // originSessionId links the new loader to the original's session, and
                        // originSourceSessionId is what findAdLoader matches against pool entries.
                        String originSessionId = originAdBean.getSessionId();
                        String originSourceSessionId = originAdBean.getSourceSessionId();
                        String originAdPosId = originAdBean.getAdPosId();

                        // The caller's config item is changed in place into a meteor config. The
                        // server's positionId becomes the ad id, and the offered eCPM becomes the
                        // third-party eCPM. The name fields gain a prefix each time this runs on
                        // the same item.
                        newPosConfigItem.setAdPlatform("meteor");
                        newPosConfigItem.setAdId(positionId);
                        newPosConfigItem.setAdName("【流星盘】" + newPosConfigItem.getAdName());
                        newPosConfigItem.setAdType(newPosConfigItem.getAdPositionType());
                        newPosConfigItem.setAdTypeName("【流星盘】" + newPosConfigItem.getAdTypeName());
                        newPosConfigItem.setThirdEcpm(adEcpmOffer);
                        // The cache expiry comes from the global config for the original's
                        // position type, not for the new item's type.
                        int codeExpireTime = AdConfigCenter.getInstance().getGlobalConfigByAdType(originAdPositionType).expireTime;
                        // The time already spent since start is passed to the factory as the new
                        // loader's timeout value.
                        long timeOut = SystemClock.uptimeMillis() - requestStartTime;
                        IAdListener2 sourceListener = null;
                        // The original listener is reused only when it implements IAdListener2;
                        // otherwise the new loader gets null.
                        if (originLoader.getSourceListener() instanceof IAdListener2) {
                            sourceListener = (IAdListener2) originLoader.getSourceListener();
                        }
                        AdLoader meteorLoader = AdLoaderFactory.makeAdLoader(originSessionId, context, newPosConfigItem,
                                sourceListener, originLoader.getAdHolderParams(), originLoader.getSceneAdRequest(), timeOut, originAdPosId,
                                originLoader.getTargetWorker(), codeExpireTime);
                        if (meteorLoader == null) {
                            exchangeFinish(EXCHANGE_CODE_CREATE_FAIL, "替换失败，AdLoader创建失败",
                                    targetLogPrefix, exchangeCallback, true,
                                    exchangeParams, response, requestStartTime, nodeStart,
                                    costRequestPre, SystemClock.uptimeMillis() - responseEndTime, timeStamp);
                            return;
                        }
                        if (LGSdk.isDebug()) {
                            LogUtils.logi("lgsdk_AD_LOAD", targetLogPrefix + "AdLoader创建成功");
                        }
                        timeStamp.append(EXCHANGE_CODE_CREATE_FAIL).append("-").append(SystemClock.uptimeMillis() - nodeStart).append(",");

                        nodeStart = SystemClock.uptimeMillis();
                        // The new loader's statistics keep the original request start time and the
                        // server's sort value, and are marked as not predicted.
                        meteorLoader.getStatisticsAdBean().setStartRequestTime(requestStartTime);
                        meteorLoader.getStatisticsAdBean().setMeteorAdSort(adSort);
                        meteorLoader.getStatisticsAdBean().setPredict(false);
                        // Highest-price status and the cache quote count carry over from the
                        // original, so the new loader ranks the same way in pools.
                        if (originLoader.isCurrentLoadHighestEcpm()) {
                            meteorLoader.markPriceHighest();
                        }
                        meteorLoader.setCacheQuoteCount(originLoader.getCacheQuoteCount());
                        // startTimeExchange is written into exchangeParams itself, so every later
                        // tracking call in this run also reports it. A failed put is ignored,
                        // leaving sdpParams partly filled.
                        JSONObject sdpParams = new JSONObject();
                        try {
                            exchangeParams.put("startTimeExchange", requestStartTime);
                            sdpParams.put("params", exchangeParams);
                            sdpParams.put("response", response);
                        } catch (Exception e) {
                        }
                        //业务方处理
                        if (!meteorLoader.onExchangeAdLoaderBuild(sdpParams)) {
                            exchangeFinish(EXCHANGE_CODE_NO_SUPPORT, "替换失败，AdLoader信息构建失败",
                                    targetLogPrefix, exchangeCallback, true,
                                    exchangeParams, response, requestStartTime, nodeStart,
                                    costRequestPre, SystemClock.uptimeMillis() - responseEndTime, timeStamp);
                            return;
                        }
                        if (LGSdk.isDebug()) {
                            LogUtils.logi("lgsdk_AD_LOAD", targetLogPrefix + "AdLoader信息构建成功");
                        }
                        timeStamp.append(EXCHANGE_CODE_NO_SUPPORT).append("-").append(SystemClock.uptimeMillis() - nodeStart).append(",");

                        nodeStart = SystemClock.uptimeMillis();
                        // Pools are scanned in a fixed order: the worker's temporary pool (only
                        // when a target worker exists), then normal, high-eCPM, shared and bottom.
                        // The pool names are also read in findAdLoader with contains() to set the
                        // temp and shared flags, so changing these strings changes where the new
                        // loader is placed.
                        List<ExchangeCacheInfo> infos = new ArrayList<>();
                        boolean isOk = false;
                        List<Pair<String, Collection<? extends SortedSet<AdLoaderCache>>>> cacheSets = new ArrayList<>();
                        if (originLoader.getTargetWorker() != null) {
                            Pair<String, Collection<? extends SortedSet<AdLoaderCache>>> p = new Pair<>("临时池", originLoader.getTargetWorker().getAdCachePool().getCacheSets());
                            cacheSets.add(p);
                        }
                        cacheSets.add(new Pair<>("普通池", AdCachePool.getCachePool().getCacheSets()));
                        cacheSets.add(new Pair<>("高价池", AdCachePool.getHighEcpmCachePool().getCacheSets()));
                        cacheSets.add(new Pair<>("共享池", AdCachePool.getAdCodeShareCachePool().getCacheSets()));
                        cacheSets.add(new Pair<>("兜底池", AdCachePool.getBottomCachePool().getCacheSets()));
                        // infos collects entries across pools. Entries from a FOUND_METEOR pool
                        // with no success yet are not cleared, so they are handled by the next
                        // exchangeAdLoader call.
                        for (Pair<String, Collection<? extends SortedSet<AdLoaderCache>>> pair : cacheSets) {
                            int tempCode = findAdLoader(pair.second, originSessionId, originSourceSessionId,
                                    infos, pair.first, targetLogPrefix);
                            // A shown replacement target in any pool stops the whole scan, even if
                            // an earlier pool already succeeded.
                            if (tempCode == EXCHANGE_STATUS_AD_HAS_SHOWED) {
                                exchangeFinish(EXCHANGE_CODE_HAS_SHOWED, "替换失败，替换广告已展示",
                                        targetLogPrefix, exchangeCallback, true,
                                        exchangeParams, response, requestStartTime, nodeStart,
                                        costRequestPre, SystemClock.uptimeMillis() - responseEndTime, timeStamp);
                                return;
                            } else if (tempCode == EXCHANGE_STATUS_AD_FOUNT) {
                                // The first pool with a target does the swap. isOk then becomes
                                // true, so later target pools only have their entries marked for
                                // removal and do not report success a second time. The callback
                                // sees success before onExchangeSuccess and the second caching
                                // step run.
                                if (exchangeAdLoader(infos, meteorLoader, isOk, targetLogPrefix)) {
                                    isOk = true;
                                    exchangeFinish(EXCHANGE_CODE_SUCCESS, "替换成功",
                                            targetLogPrefix, exchangeCallback, true,
                                            exchangeParams, response, requestStartTime, nodeStart,
                                            costRequestPre, SystemClock.uptimeMillis() - responseEndTime, timeStamp);
                                    //业务方处理
                                    meteorLoader.onExchangeSuccess(sdpParams);
                                    //二次缓存处理
                                    if (originLoader != null && originLoader.getTargetWorker() != null
                                            && originLoader.getTargetWorker().isNormalMode() && meteorLoader.isCurrentLoadHighestEcpm()) {
                                        // A second caching step runs only when the original had a
                                        // target worker in normal mode and the new loader holds
                                        // the highest price.
                                        MeteorHelper.checkAndCacheAdLoader(meteorLoader, -2);
                                    }
                                }
                            } else if (tempCode == EXCHANGE_STATUS_AD_FOUND_METEOR) {
                                // Meteor loaders from the same session that were never exchanged
                                // are marked for removal only after a successful swap.
                                if (isOk) {
                                    exchangeAdLoader(infos, meteorLoader, true, targetLogPrefix);
                                }
                            } else {
                                if (LGSdk.isDebug()) {
                                    LogUtils.logi("lgsdk_AD_LOAD", targetLogPrefix + "(" + pair.first + ")未找到需替换或剔除的广告");
                                }
                            }
                        }

                        // No pool produced a successful swap, whether no target was found or
                        // exchangeAdLoader placed nothing.
                        if (!isOk) {
                            exchangeFinish(EXCHANGE_CODE_CACHE_NONE, "所有缓存池未找到替换广告",
                                    targetLogPrefix, exchangeCallback, true,
                                    exchangeParams, response, requestStartTime, nodeStart,
                                    costRequestPre, SystemClock.uptimeMillis() - responseEndTime, timeStamp);
                        }

                        if (LGSdk.isDebug()) {
                            LogUtils.logi("lgsdk_AD_LOAD", targetLogPrefix + "替换流程结束");
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // If volleyError is null, the message is just the prefix. Tracking here
                        // reports 0 for the analysis time, and the final segment measures from
                        // this moment.
                        String msg = "接口错误：";
                        if (volleyError != null) {
                            if (volleyError instanceof LGServerError) {
                                msg += ((LGServerError) volleyError).getMessage();
                            } else {
                                msg += volleyError.getMessage();
                            }
                        }

                        exchangeFinish(EXCHANGE_CODE_OTHER, msg,
                                logPrefix, exchangeCallback, true,
                                exchangeParams, null, requestStartTime, SystemClock.uptimeMillis(),
                                costRequestPre, 0, timeStamp);
                    }
                });
    }

    /**
     * Appends the final "code-ms," segment before the string is tracked, so the tracked timeStamp
     * always ends with the result code. The total time is clamped at 0. Code 1 calls
     * onExchangeSuccess with null for both loaders; every other code calls onExchangeFailure with
     * the code and message.
     */
    private static void exchangeFinish(int code, String msg, String logPrefix,
                                ExchangeCallback callback, boolean isTrack, JSONObject requestParams, JSONObject response,
                                long requestStartTime, long nodeStart, long requestTimeConsuming, long analysisTimeConsuming,
                                StringBuilder timeStamp) {
        if (LGSdk.isDebug()) {
            LogUtils.logi("lgsdk_AD_LOAD", logPrefix + msg);
        }
        if (isTrack) {
            long totalTimeConsuming = Math.max(SystemClock.uptimeMillis() - requestStartTime, 0);
            timeStamp.append(code).append("-").append(SystemClock.uptimeMillis() - nodeStart).append(",");
            ExchangeTrack.trackExchangeResult(requestParams, response, code, msg,
                    requestTimeConsuming, analysisTimeConsuming, totalTimeConsuming, timeStamp.toString());
        }
        if (callback != null) {
            if (code == EXCHANGE_CODE_SUCCESS) {
                callback.onExchangeSuccess(null, null);
            } else {
                callback.onExchangeFailure(code, msg);
            }
        }
    }

    /**
     * Records one pool entry found by findAdLoader and the sorted set it lives in, so
     * exchangeAdLoader can mark it and insert into the same set. isTarget is true for an entry
     * matching the original's source session, and false for a not-yet-exchanged meteor loader of
     * the same session. The pool flags come from the pool name.
     */
    private static class ExchangeCacheInfo {
        private final SortedSet<AdLoaderCache> cacheSet;
        private final AdLoaderCache adLoaderCache;
        private boolean isTarget;
        private boolean isTempPool;
        private boolean isSharePool;

        public ExchangeCacheInfo(SortedSet<AdLoaderCache> cacheSet, AdLoaderCache adLoaderCache, boolean isTarget, boolean isTempPool, boolean isSharePool) {
            this.cacheSet = cacheSet;
            this.adLoaderCache = adLoaderCache;
            this.isTarget = isTarget;
            this.isTempPool = isTempPool;
            this.isSharePool = isSharePool;
        }
    }
    /**
     * For each entry with a non-null loader, the caller's sessionId argument holds the origin
     * session id and originSessionId holds the origin source session id. A loader whose source
     * session id equals originSessionId is a target: it returns HAS_SHOWED at once if that loader
     * was already shown, otherwise it is recorded. Separately, a meteor loader with the same
     * sessionId that is not an exchanged loader is recorded as a non-target. Only entries with a
     * non-null adLoader are added, which exchangeAdLoader relies on.
     */
    private static int findAdLoader(Collection<? extends SortedSet<AdLoaderCache>> cacheSets,
                                    String sessionId, String originSessionId, List<ExchangeCacheInfo> infos,
                                    String poolName, String logPrefix) {
        if (cacheSets == null || cacheSets.isEmpty()) {
            return EXCHANGE_STATUS_AD_NOT_FOUND;
        }
        int code = EXCHANGE_STATUS_AD_NOT_FOUND;
        for (SortedSet<AdLoaderCache> cacheSet : cacheSets) {
            if (cacheSet == null) {
                continue;
            }
            for (AdLoaderCache cache : cacheSet) {
                if (cache == null || cache.adLoader == null) {
                    continue;
                }
                AdLoader adLoader = cache.adLoader;
                if (originSessionId.equals(adLoader.getSourceSessionId())) {
                    if (adLoader.isHasTransferShow()) {
                        if (LGSdk.isDebug()) {
                            LogUtils.logi("lgsdk_AD_LOAD", logPrefix + "(" + poolName + ")替换广告已展示。" + cache.toString());
                        }
                        return EXCHANGE_STATUS_AD_HAS_SHOWED;
                    }
                    if (LGSdk.isDebug()) {
                        LogUtils.logi("lgsdk_AD_LOAD", logPrefix + "(" + poolName + ")替换广告已找到：" + cache.toString());
                    }
                    infos.add(new ExchangeCacheInfo(cacheSet, cache, true, poolName.contains("临时池"), poolName.contains("共享池")));
                    code = EXCHANGE_STATUS_AD_FOUNT;
                }

                String adSourceType = adLoader.getSource() != null ? adLoader.getSource().getSourceType() : null;
                if ("meteor".equals(adSourceType)) {
                    // Meteor loaders from other sessions are skipped, so only the current
                    // session's meteor results are collected for removal.
                    if (!sessionId.equals(adLoader.getSessionId())) {
                        continue;
                    }
                    if (!adLoader.isExchangedAdLoader()) {
                        if (LGSdk.isDebug()) {
                            LogUtils.logi("lgsdk_AD_LOAD", logPrefix + "(" + poolName + ")替换广告找到流星盘：" + cache.toString());
                        }
                        if (code == EXCHANGE_STATUS_AD_NOT_FOUND) {
                            code = EXCHANGE_STATUS_AD_FOUND_METEOR;
                        }
                        infos.add(new ExchangeCacheInfo(cacheSet, cache, false, poolName.contains("临时池"), poolName.contains("共享池")));
                    }
                }
            }
        }
        return code;
    }

    /**
     * Every collected entry, target or not, is marked as shown and given delete status 16, which
     * keeps it from being served or exchanged again. While isOk is false, the meteor loader is put
     * into a pool for each target entry. infos is cleared afterwards, and the result is true only
     * if at least one put happened.
     */
    private static boolean exchangeAdLoader(List<ExchangeCacheInfo> infos, AdLoader meteorLoader, boolean isOk, String logPrefix) {
        boolean exchanged = false;
        if (infos != null && !infos.isEmpty()) {
            for (ExchangeCacheInfo info : infos) {
                if (info == null || info.cacheSet == null) {
                    continue;
                }
                if (info.adLoaderCache != null) {
                    //待出池
                    info.adLoaderCache.adLoader.setHasTransferShow(true);
                    info.adLoaderCache.adLoader.markDeleteStatus(16);
                    if (LGSdk.isDebug()) {
                        LogUtils.logi("lgsdk_AD_LOAD", logPrefix + "开始替换-标记为待出池 " + info.adLoaderCache.toString());
                    }
                }
                if (isOk || !info.isTarget) {//只替换目标流星盘
                    continue;
                }
                boolean isTempPool = info.isTempPool;
                LGAdHolder targetWorker = meteorLoader.getTargetWorker();
                // With a target worker, the pool is chosen in this order: temporary pool if the
                // entry came from one; otherwise high-eCPM mode, bottom mode, shared-pool origin,
                // and finally the normal pool, each using the worker's matching cache key.
                if (targetWorker != null) {
                    if (!isTempPool) {
                        if (targetWorker.isFillHighEcpmPoolMode()) {
                            //高价池入池
                            AdCachePool.getHighEcpmCachePool().putCache(targetWorker.getHighEcpmPoolCacheKey(), meteorLoader);
                            if (LGSdk.isDebug()) {
                                LogUtils.logi("lgsdk_AD_LOAD", logPrefix + "开始替换-入高价池" + getAdLoaderString(meteorLoader));
                            }
                        } else if (targetWorker.isFillBottomAdPoolMode()) {
                            //兜底池入池
                            AdCachePool.getBottomCachePool().putCache(targetWorker.getBottomAdPoolCacheKey(), meteorLoader);
                            if (LGSdk.isDebug()) {
                                LogUtils.logi("lgsdk_AD_LOAD", logPrefix + "开始替换-入兜底池" + getAdLoaderString(meteorLoader));
                            }
                        } else {
                            if (info.isSharePool) {
                                //共享池入池
                                AdCachePool.getAdCodeShareCachePool().putCache(targetWorker.getAdCodeSharePoolCacheKey(), meteorLoader);
                                if (LGSdk.isDebug()) {
                                    LogUtils.logi("lgsdk_AD_LOAD", logPrefix + "开始替换-入共享池" + getAdLoaderString(meteorLoader));
                                }
                            } else {
                                //普通池入池
                                AdCachePool.getCachePool().putCache(targetWorker.getNormalCacheKey(), meteorLoader);
                                if (LGSdk.isDebug()) {
                                    LogUtils.logi("lgsdk_AD_LOAD", logPrefix + "开始替换-入普通池" + getAdLoaderString(meteorLoader));
                                }
                            }
                        }
                    } else {
                        //临时池入池
                        String key = targetWorker.getCacheKey();
                        targetWorker.autoPutCache(key, meteorLoader);
                        if (LGSdk.isDebug()) {
                            LogUtils.logi("lgsdk_AD_LOAD", logPrefix + "开始替换-入临时池" + getAdLoaderString(meteorLoader));
                        }
                    }
                } else {
                    //入原所在池
                    if (!isTempPool) {
                        meteorLoader.toCache();
                    }
                    info.cacheSet.add(AdLoaderCache.newAdLoaderCache(meteorLoader));
                    if (LGSdk.isDebug()) {
                        LogUtils.logi("lgsdk_AD_LOAD", logPrefix + "开始替换-入池" + getAdLoaderString(meteorLoader));
                    }
                }
                exchanged = true;
            }
            infos.clear();
        }
        return exchanged;
    }

    /**
     * Used when the original is itself a meteor ad. It scans the same pools as the exchange, in
     * the same order, looking for two things: the cache entry holding this exact loader, and any
     * other loader of the same session that is an exchanged loader. The equals match uses
     * continue, so the loader never counts as its own exchanged partner. The loops stop once both
     * are found. On a match, the pooled entry, or the loader itself if it is not pooled, is marked
     * shown with delete status 16.
     */
    private static boolean findWithRemove(AdLoader adLoader, String logPrefix) {
        if (adLoader == null) {
            return false;
        }
        List<Pair<String, Collection<? extends SortedSet<AdLoaderCache>>>> cacheSets = new ArrayList<>();
        if (adLoader.getTargetWorker() != null) {
            Pair<String, Collection<? extends SortedSet<AdLoaderCache>>> p = new Pair<>("临时池", adLoader.getTargetWorker().getAdCachePool().getCacheSets());
            cacheSets.add(p);
        }
        cacheSets.add(new Pair<>("普通池", AdCachePool.getCachePool().getCacheSets()));
        cacheSets.add(new Pair<>("高价池", AdCachePool.getHighEcpmCachePool().getCacheSets()));
        cacheSets.add(new Pair<>("共享池", AdCachePool.getAdCodeShareCachePool().getCacheSets()));
        cacheSets.add(new Pair<>("兜底池", AdCachePool.getBottomCachePool().getCacheSets()));

        String sessionId = adLoader.getSessionId();
        boolean isFind = false;
        AdLoaderCache exAdLoaderCache = null;
        for (Pair<String, Collection<? extends SortedSet<AdLoaderCache>>> pair : cacheSets) {
            if (pair == null || pair.second == null) {
                continue;
            }
            if (isFind && exAdLoaderCache != null) {
                break;
            }
            for (SortedSet<AdLoaderCache> cacheSet : pair.second) {
                if (cacheSet == null) {
                    continue;
                }
                if (isFind && exAdLoaderCache != null) {
                    break;
                }
                for (AdLoaderCache cache : cacheSet) {
                    if (cache == null) {
                        continue;
                    }
                    if (isFind && exAdLoaderCache != null) {
                        break;
                    }
                    AdLoader pAdLoader = cache.adLoader;
                    if (adLoader.equals(pAdLoader)) {
                        exAdLoaderCache = cache;
                        continue;
                    }
                    if (pAdLoader != null && sessionId.equals(pAdLoader.getSessionId()) && pAdLoader.isExchangedAdLoader()) {
                        isFind = true;
                    }
                }
            }
        }
        if (isFind) {
            if (exAdLoaderCache != null) {
                //待出池
                exAdLoaderCache.adLoader.setHasTransferShow(true);
                exAdLoaderCache.adLoader.markDeleteStatus(16);
            } else {
                adLoader.setHasTransferShow(true);
                adLoader.markDeleteStatus(16);
            }
            if (LGSdk.isDebug()) {
                LogUtils.logi("lgsdk_AD_LOAD", logPrefix + "开始替换-标记为待出池 "
                        + (exAdLoaderCache != null ? exAdLoaderCache.toString() : getAdLoaderString(adLoader)));
            }
        }
        return isFind;
    }

    /**
     * Builds a one-line debug summary using full-width commas as separators.
     */
    private static String getAdLoaderString(AdLoader loader) {
        if (loader == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("adPosType").append("=");
        sb.append(loader.getPositionType()).append("，");
        sb.append("level").append("=");
        sb.append(loader.getPriorityS()).append("，");
        sb.append("index").append("=");
        sb.append(loader.getWeightL()).append("，");
        sb.append("positionId").append("=");
        sb.append(loader.getPositionId()).append("，");
        sb.append("adSource").append("=");
        sb.append(loader.getSource().getSourceType()).append("，");
        sb.append("ecpm").append("=");
        sb.append(loader.getEcpm());
        sb.append("}");
        return sb.toString();
    }

    /**
     * Returns total device RAM as reported by ActivityManager.MemoryInfo.totalMem (bytes), or 0 if
     * any step throws.
     */
    public static long getMemoryTotal() {
        try {
            ActivityManager activityManager = (ActivityManager) LGSdk.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(outInfo);
            return outInfo.totalMem;
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * A null bean gives an empty object. An exception during a put stops the remaining keys and
     * returns what was filled so far. requestId is new on every call. The replace fields describe
     * the original ad, so the server knows what it is bidding against.
     */
    private static JSONObject getExchangeParams(StatisticsAdBean bean) {
        JSONObject params = new JSONObject();
        try {
            if (bean != null) {
                params.put("adPosType", bean.getAdPositionType());
                params.put("adPosTypeName", bean.getAdPositionTypeName());
                AdSourceInfo adSourceInfo = SourceManager.getRegisteredSourceInfo("meteor");
                if (adSourceInfo != null) {
                    params.put("meteorSdkVersionCode", adSourceInfo.versionCode);
                }
                params.put("requestId", StatisticsHelp.randomSessionId());
                params.put("sessionId", bean.getSessionId());
                params.put("vAdposId", bean.getvAdPosId());
                params.put("adPosId", bean.getAdPosId());
                params.put("replaceAdEcpm", bean.getAdEcpm());
                params.put("replacePlatform", bean.getSourceId());
                params.put("replacePlacementId", bean.getPlacementId());
                params.put("replaceSessionId", bean.getSourceSessionId());
                params.put("adHeadline", bean.getAdTitle());
                params.put("adSummary", bean.getAdDesc());
                params.put("adAppDeveloperName", bean.getAdAppDeveloperName());
                params.put("adAppName", bean.getAdAppName());
                params.put("adAppPackageName", bean.getAdAppPackageName());
                params.put("networkType", NetworkUtils.networkType(LGSdk.getApplication()));
                params.put("appStartCount", UserManagement.getInstance().getOperationCountInner());
                params.put("memoryTotal", getMemoryTotal());
            }
        } catch (Exception e) {
        }
        return params;
    }
}
