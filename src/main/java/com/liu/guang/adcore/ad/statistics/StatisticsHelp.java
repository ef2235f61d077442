/*
 * Builds analytics events for the ad SDK's config, request, cache, display, click, reward,
 * download and install stages and hands them to an upload controller. Each public static reporter
 * copies fields from a StatisticsAdBean or ADPrepareGetStatisticsBean into an org.json JSONObject.
 * Most do this through the shared helpers adCommonProperties, mergeAdCommonProperties and
 * mergeStatisticsAdBeanAutoConfig, then append the bean's own event data and call trackEvent or
 * trackNormalEvent on the lazily created singleton. Those two methods add the device map that the
 * constructor builds once, plus the current network type, user city and an insertion timestamp,
 * and pass the result to UploadShenceController. Work started on the main thread moves to a cached
 * executor through runInThread; on any other thread it runs inline.
 */
package com.liu.guang.adcore.ad.statistics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeFilter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.blankj.utilcode.util.JsonUtils;
import com.liu.guang.adcore.ad.controller.UploadShenceController;
import com.liu.guang.adcore.ad.data.PositionConfigBean;
import com.liu.guang.adcore.ad.loader.cache.AdConfigCache;
import com.liu.guang.adcore.ad.loader.config.AdConfigCenter;
import com.liu.guang.adcore.ad.statistics.bean.ADPrepareGetStatisticsBean;
import com.liu.guang.adcore.ad.statistics.bean.StatisticsAdBean;
import com.liu.guang.adcore.ad.statistics.bean.StatisticsCollectErrorBean;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.adcore.core.bean.ErrorInfo;
import com.liu.guang.base.beans.UserInfo;
import com.liu.guang.base.services.IUserProvider;
import com.liu.guang.base.services.ModuleProvider;
import com.liu.guang.base.utils.SceneUtil;
import com.liu.guang.base.utils.device.Machine;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.base.utils.net.NetUtil;
import com.chad.library.b.CommonCachedExecutors;
import com.liu.guang.base.utils.thread.ThreadUtils;
import com.liu.guang.framework.statistics.third_party.ThirdPartyFactory;
import com.liu.guang.sensorsdata.StatisticsDataAUtils;
import com.liu.guang.sensorsdata.utils.NetworkUtils;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据统计的Helper类
 */
public class StatisticsHelp {

    /**
     * Log tag for the debug dumps written by makeCommonProperties, the source-request filter
     * messages and the interception messages in handleAdImpressionWithIntercept.
     */
    public static String AD_LOG_TAG = "lgsdk_AD_STATIST";
    /**
     * 高价池/兜底池非Bidding请求时，允许上报source_request的结果code和info
     */
    private final static Map<Integer, String> WHEN_STG_FROM_HIGH_ECPM_POOL_AD_SOURCE_REQUEST_CODE;

    static {
        // Filled once here and afterwards only read by checkAdSourceRequestStatistic. That method
        // treats a key as an allowed result code and its value as the result info that must match;
        // an empty value accepts any info for that code.
        WHEN_STG_FROM_HIGH_ECPM_POOL_AD_SOURCE_REQUEST_CODE = new HashMap<>();
        WHEN_STG_FROM_HIGH_ECPM_POOL_AD_SOURCE_REQUEST_CODE.put(310001, "appid不存在");
        WHEN_STG_FROM_HIGH_ECPM_POOL_AD_SOURCE_REQUEST_CODE.put(40021, "apk签名SHA1值与媒体平台录入的SHA1不一致");
        WHEN_STG_FROM_HIGH_ECPM_POOL_AD_SOURCE_REQUEST_CODE.put(40006, "广告位ID不合法");
        WHEN_STG_FROM_HIGH_ECPM_POOL_AD_SOURCE_REQUEST_CODE.put(40004, "视频资源缓存失败");
        WHEN_STG_FROM_HIGH_ECPM_POOL_AD_SOURCE_REQUEST_CODE.put(40003, "广告数据为空");
        // This stored text holds two alternative messages joined by a literal separator token.
        // checkAdSourceRequestStatistic splits on that token and accepts resultInfo if it exactly
        // equals either part.
        WHEN_STG_FROM_HIGH_ECPM_POOL_AD_SOURCE_REQUEST_CODE.put(20001, "该代码位设置了底价，此次出价未过底价XMILESOR因屏蔽导致的广告填充不足，请优化平台中该代码位的屏蔽内容。如关键词屏蔽和包名屏蔽是否过多");
        WHEN_STG_FROM_HIGH_ECPM_POOL_AD_SOURCE_REQUEST_CODE.put(6000, "未知错误，详细码：102006");
        WHEN_STG_FROM_HIGH_ECPM_POOL_AD_SOURCE_REQUEST_CODE.put(5004, "没有广告");
        // Code 200 maps to an empty string, which checkAdSourceRequestStatistic treats as
        // accepting any info, so a 200 result always passes the filter whatever its message.
        WHEN_STG_FROM_HIGH_ECPM_POOL_AD_SOURCE_REQUEST_CODE.put(200, "");
    }

    /**
     * Returns the holder's instance. The first call triggers InnerStatisticsHelp initialisation
     * and so the constructor, which reads LGSdk.getApplication() outside any try block in
     * setupDeviceInfo; the SDK application must therefore be available before this is first
     * called.
     */
    public static StatisticsHelp getInstance() {
        return InnerStatisticsHelp.STATISTICS_HELP;
    }


    /**
     * Device and app properties computed once at construction and wrapped unmodifiable.
     * makeCommonProperties copies them into a fresh JSONObject for every event, so values that
     * change during a session, such as network type and user city, are looked up per event instead
     * of being kept here.
     */
    private final Map<String, Object> deviceInfo;

    /**
     * Private, so the only instance is the one created by InnerStatisticsHelp.
     */
    private StatisticsHelp() {
        deviceInfo = setupDeviceInfo();
    }


    /**
     * 生成随机的SessionId
     *
     * @return 随机生成SessionId
     */
    public static String randomSessionId() {
        // Delegates entirely to SceneUtil.newSessionId; nothing in this class stores the returned
        // value.
        return SceneUtil.newSessionId();
    }

    /**
     * 错误信息上报
     */
    public static void collectError(StatisticsCollectErrorBean statisticsCollectErrorBean) {

        // The bean is captured by the lambda and read when the task runs. When called from the
        // main thread that is later on the executor, so changes the caller makes to the bean in
        // the meantime can appear in the report.
        runInThread(() -> {
            // fastjson serialises the bean through CollectErrorPropertyPreFilter, built for the
            // bean's runtime class. The JSON text is then reparsed into an org.json object because
            // trackEvent takes that type. If parsing throws, the exception is printed and nothing
            // is tracked.
            SerializeFilter serializeFilter = new CollectErrorPropertyPreFilter(statisticsCollectErrorBean.getClass());
            String proJson = JSON.toJSONString(statisticsCollectErrorBean, serializeFilter, new SerializerFeature[]{});
            try {
                JSONObject jsonObject = new JSONObject(proJson);
                // 上报事件埋点
                getInstance().trackEvent("sceneadsdk_new_error_event", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * mustang开始事件
     *
     * @param statisticsAdBean 不同广告位的StatisticsAdBean
     */
    public static void mustangAdStart(StatisticsAdBean statisticsAdBean) {

        // Sends only position id, session id, project id and the sub-package flag, plus the bean's
        // event data; unlike the later-stage reporters it does not call adCommonProperties. The
        // catch sits before the merge and track calls, so a failed put still sends the keys added
        // so far.
        runInThread(() -> {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("adpos_id", statisticsAdBean.getAdPosId());
                jsonObject.put("session_id", statisticsAdBean.getSessionId());
                jsonObject.put("project_id", AdConfigCenter.getInstance().getProjectId());
                jsonObject.put("is_sub_package", LGSdk.getParams().isSupportGroupPackages());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mergeStatisticsAdBeanEventDataJsonObject(jsonObject, statisticsAdBean);
            getInstance().trackEvent("Mustang_ad_start", jsonObject);
        });

    }


    /**
     * 广告配置请求统计
     */
    public static void doAdRequestStatistic(StatisticsAdBean statisticsAdBean) {

        // Reports the result of fetching a position's configuration: the common position fields,
        // the strategy, crowd and module the config selected, the config result code and message,
        // and the bean's own request timing.
        runInThread(() -> {
            JSONObject jsonObject = new JSONObject();
            try {
                adCommonProperties(statisticsAdBean, jsonObject);
                jsonObject.put("stg_type", statisticsAdBean.getStgType());
                jsonObject.put("stg_id", statisticsAdBean.getStgId());
                jsonObject.put("stg_name", statisticsAdBean.getStgName());
                jsonObject.put("crowd_pack_id", statisticsAdBean.getCrowdId());
                jsonObject.put("ad_module", statisticsAdBean.getAdModule());
                jsonObject.put("ad_module_name", statisticsAdBean.getAdModuleName());
                jsonObject.put("config_result_code", statisticsAdBean.getConfigResultCode());
                jsonObject.put("config_result_message", statisticsAdBean.getConfigResultMessage());
                jsonObject.put("start_request_time", statisticsAdBean.getStartRequestTime());
                jsonObject.put("finish_request_time", statisticsAdBean.getFinishRequestTime());
                jsonObject.put("take", statisticsAdBean.getAdRequestTake());
                jsonObject.put("session_id", statisticsAdBean.getSessionId());
                // Limit keys are added only when the bean carries a non-empty limit strategy or
                // non-empty limit lists, so events without a limit configuration have no limit
                // keys at all.
                mergeCommonLimitConfigInfo(jsonObject, statisticsAdBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after the catch, so an event is still tracked with whatever keys were put
            // before a failure.
            mergeStatisticsAdBeanEventDataJsonObject(jsonObject, statisticsAdBean);
            getInstance().trackEvent("Mustang_ad_config_request", jsonObject);
        });
    }


    /**
     * 广告配置请求异常统计
     */
    public static void doAdErrorStatistic(StatisticsAdBean statisticsAdBean) {

        // Same shape as doAdRequestStatistic, for a failed config fetch. It also adds the ad error
        // plus the auto-strategy type and version, and omits stg_type, crowd and module.
        runInThread(() -> {
            JSONObject jsonObject = new JSONObject();
            try {
                adCommonProperties(statisticsAdBean, jsonObject);
                jsonObject.put("stg_id", statisticsAdBean.getStgId());
                jsonObject.put("stg_name", statisticsAdBean.getStgName());
                jsonObject.put("config_result_code", statisticsAdBean.getConfigResultCode());
                jsonObject.put("config_result_message", statisticsAdBean.getConfigResultMessage());
                // error_info carries the same config result message that config_result_message
                // holds.
                jsonObject.put("error_info", statisticsAdBean.getConfigResultMessage());
                jsonObject.put("ad_error", statisticsAdBean.getAdError());
                jsonObject.put("start_request_time", statisticsAdBean.getStartRequestTime());
                jsonObject.put("finish_request_time", statisticsAdBean.getFinishRequestTime());
                jsonObject.put("take", statisticsAdBean.getAdRequestTake());
                jsonObject.put("session_id", statisticsAdBean.getSessionId());
                jsonObject.put("auto_stg_type", statisticsAdBean.getAutoStrategyType());
                jsonObject.put("auto_stg", statisticsAdBean.getAutoStrategyVersion());
                mergeCommonLimitConfigInfo(jsonObject, statisticsAdBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mergeStatisticsAdBeanEventDataJsonObject(jsonObject, statisticsAdBean);
            getInstance().trackEvent("Mustang_ad_error", jsonObject);
        });

    }


    /**
     * 广告单元请求统计
     */
    public static void adUnitRequestStatistic(StatisticsAdBean statisticsAdBean, long requestStartTime, long requestEndTime, long take) {

        // Reports one ad unit request. The timing comes from the three arguments, not from the
        // bean, unlike the config reporters that read the bean's start and finish times.
        runInThread(() -> {
            JSONObject jsonObject = new JSONObject();
            try {
                adCommonProperties(statisticsAdBean, jsonObject);
                // Passes holdWtfCount true, so wf_count is included here; adSourceRequestStatistic
                // passes false and leaves it out.
                mergeStatisticsAdBeanAutoConfig(jsonObject, statisticsAdBean, true);
                jsonObject.put("source_id", statisticsAdBean.getSourceId());
                jsonObject.put("placement_id", statisticsAdBean.getPlacementId());
                jsonObject.put("stg_id", statisticsAdBean.getStgId());
                jsonObject.put("stg_name", statisticsAdBean.getStgName());
                jsonObject.put("crowd_pack_id", statisticsAdBean.getCrowdId());
                jsonObject.put("ad_module", statisticsAdBean.getAdModule());
                jsonObject.put("ad_module_name", statisticsAdBean.getAdModuleName());
                jsonObject.put("stg_type", statisticsAdBean.getStgType());//广告配置类型

                // With no fill the ecpm fields are forced to 0 whatever the bean holds. For
                // example, fill_count 0 with a bean ecpm of 15.0 still reports ad_ecpm_number 0;
                // any non-zero count reports the bean's ecpm values.
                int fillCount = statisticsAdBean.getFillCount();
                jsonObject.put("fill_count", fillCount);
                if (fillCount == 0) {
                    jsonObject.put("ad_ecpm_number", 0);
                    jsonObject.put("ad_ecpm_real", 0);
                } else {
                    jsonObject.put("ad_ecpm_number", statisticsAdBean.getAdEcpm());
                    jsonObject.put("ad_ecpm_real", statisticsAdBean.getAdEcpmReveal());
                }

                jsonObject.put("unit_request_num", statisticsAdBean.getUnitRequestNum());
                jsonObject.put("unit_request_type", statisticsAdBean.getUnitRequestType());

                jsonObject.put("priority", statisticsAdBean.getPriority());//优先级
                jsonObject.put("weight", statisticsAdBean.getWeight());//权重

                jsonObject.put("best_waiting", statisticsAdBean.getStratifyBestWaiting());

                jsonObject.put("start_request_time", requestStartTime);
                jsonObject.put("finish_request_time", requestEndTime);
                jsonObject.put("take", take);
                jsonObject.put("session_id", statisticsAdBean.getSessionId());
                jsonObject.put("is_local_config", statisticsAdBean.isUsePresetStrategy());
                jsonObject.put("cache_placement_id", statisticsAdBean.getCachePlacementId());
                jsonObject.put("cache_source_id", statisticsAdBean.getCacheSourceId());
                // A value of -1 leaves cache_placement_ecpm out instead of sending -1. The
                // current-placement ecpm below follows the same rule.
                if (statisticsAdBean.getCachePlacementEcpm() != -1) {
                    jsonObject.put("cache_placement_ecpm", statisticsAdBean.getCachePlacementEcpm());
                }
                jsonObject.put("cache_placement_priority", statisticsAdBean.getCachePlacementPriority());
                jsonObject.put("current_placement_id", statisticsAdBean.getCurrentPlacementId());
                jsonObject.put("current_source_id", statisticsAdBean.getCurrentSourceId());
                if (statisticsAdBean.getCurrentPlacementEcpm() != -1) {
                    jsonObject.put("current_placement_ecpm", statisticsAdBean.getCurrentPlacementEcpm());
                }
                jsonObject.put("current_placement_priority", statisticsAdBean.getCurrentPlacementPriority());
                // Only a positive cache duration is reported; 0 or a negative value leaves
                // cache_take absent.
                if (statisticsAdBean.getCacheTake() > 0) {
                    jsonObject.put("cache_take", statisticsAdBean.getCacheTake());
                }
                // 屏蔽配置
                jsonObject.put("limit_type", statisticsAdBean.getLimitType());
                if (!TextUtils.isEmpty(statisticsAdBean.getLimitStg())) {
                    jsonObject.put("limit_stg", statisticsAdBean.getLimitStg());
                }

                if (statisticsAdBean.getLimitAdId() != null && statisticsAdBean.getLimitAdId().size() > 0) {
                    jsonObject.put("limit_placement", statisticsAdBean.getLimitAdId());
                }

                if (statisticsAdBean.getLimitPlatform() != null && statisticsAdBean.getLimitPlatform().size() > 0) {
                    jsonObject.put("limit_source_id", statisticsAdBean.getLimitPlatform());
                }
                // 添加 M session id
                if (!TextUtils.isEmpty(statisticsAdBean.getMSessionId())) {
                    jsonObject.put("M_session_id", statisticsAdBean.getMSessionId());
                }

                //是否走预加载
                jsonObject.put("preload_type", statisticsAdBean.getPreloadType());
                jsonObject.put("is_predict", statisticsAdBean.isPredict());//是否根据CTR预测模型获取offer
                // predict_ecpm and predict_id are sent only when non-empty, while is_predict is
                // always sent.
                if (!TextUtils.isEmpty(statisticsAdBean.getPredictEcpm())) {
                    jsonObject.put("predict_ecpm", statisticsAdBean.getPredictEcpm());//预测offer ecpm
                }

                if (!TextUtils.isEmpty(statisticsAdBean.getPredictId())) {
                    jsonObject.put("predict_id", statisticsAdBean.getPredictId());//预测id 与 广告id 拼接
                }
                if (statisticsAdBean.getHasAutoConfig() != null) {
                    jsonObject.put("has_auto_config", statisticsAdBean.getHasAutoConfig());//是否有自动填充/竞价配置
                }
                if (statisticsAdBean.getCachePrice() != null) {
                    jsonObject.put("cache_price", statisticsAdBean.getCachePrice());//填充缓存的价格
                }
                //调用方自定义的sessionId
                if (!TextUtils.isEmpty(statisticsAdBean.getPriSessionId())) {
                    jsonObject.put("pri_sessionid", statisticsAdBean.getPriSessionId());
                }

                // target_fill is always present, unlike the auto-config keys that depend on the
                // bean's ranges.
                jsonObject.put("target_fill", statisticsAdBean.getConfigWtfFillCount());
                // 如果为自动配置广告，上报
                if (statisticsAdBean.getHasAutoConfig() != null) {
                    jsonObject.put("has_auto_config", statisticsAdBean.getHasAutoConfig());
                }

                //增加请求广告时携带的appstart_sessionid
                jsonObject.put("appstart_sessionid", AdConfigCache.getGlobalAdSessionId());
                mergeCommonLimitConfigInfo(jsonObject, statisticsAdBean);
                // These calls sit inside the try, unlike in the config reporters, so a
                // JSONException from any earlier put skips both the event-data merge and the
                // tracking call.
                mergeStatisticsAdBeanEventDataJsonObject(jsonObject, statisticsAdBean);
                getInstance().trackEvent("Mustang_ad_unit_request", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Adds each of the three limit keys only when its value is present: a non-empty limit strategy
     * string, and non-null, non-empty ad-id and platform lists. Shared by the config request,
     * config error and unit request reporters.
     */
    private static void mergeCommonLimitConfigInfo(JSONObject jsonObject, StatisticsAdBean statisticsAdBean) throws JSONException {
        if (!TextUtils.isEmpty(statisticsAdBean.getLimitStg())) {
            jsonObject.put("limit_stg", statisticsAdBean.getLimitStg());
        }

        if (statisticsAdBean.getLimitAdId() != null && statisticsAdBean.getLimitAdId().size() > 0) {
            jsonObject.put("limit_placement", statisticsAdBean.getLimitAdId());
        }

        if (statisticsAdBean.getLimitPlatform() != null && statisticsAdBean.getLimitPlatform().size() > 0) {
            jsonObject.put("limit_source_id", statisticsAdBean.getLimitPlatform());
        }
    }

    /**
     * 是否需要进行SourceRequest请求统计
     */
    private static boolean checkAdSourceRequestStatistic(int resultCode, String resultInfo) {
        // Only codes in the table can pass. Example: code 5004 with info equal to its stored
        // message returns true; the same code with any other message returns false; a code not in
        // the table, say 404, returns false without looking at the info.
        if (WHEN_STG_FROM_HIGH_ECPM_POOL_AD_SOURCE_REQUEST_CODE.containsKey(resultCode)) {
            String info = WHEN_STG_FROM_HIGH_ECPM_POOL_AD_SOURCE_REQUEST_CODE.get(resultCode);
            // An empty stored message means any resultInfo is accepted for this code.
            if (TextUtils.isEmpty(info)) {
                return true;
            }
            if (null != info && info.contains("XMILESOR")) {
                // String.split takes a regular expression, but this separator has no special
                // characters, so it splits on the literal text. A null resultInfo never matches,
                // because equals(null) is false.
                String[] infoArray = info.split("XMILESOR");
                for (String s : infoArray) {
                    if (s.equals(resultInfo)) {
                        return true;
                    }
                }
            } else if (null != info && info.equals(resultInfo)) {
                // Plain exact, case-sensitive match against the single stored message.
                return true;
            }
        }
        return false;
    }

    /**
     * Skips when the bean has no extra event data; otherwise passes the bean's object and then the
     * event object to StatisticsDataAUtils.mergeJSONObject. Most reporters call this after their
     * own puts.
     */
    private static void mergeStatisticsAdBeanEventDataJsonObject(JSONObject resultJsonObject, StatisticsAdBean statisticsAdBean) {
        if (statisticsAdBean.getEventDataJsonObject() != null) {
            StatisticsDataAUtils.mergeJSONObject(statisticsAdBean.getEventDataJsonObject(), resultJsonObject);
        }
    }

    /**
     * 广告源请求统计（异步）
     */
    public static void adSourceRequestStatisticAsync(StatisticsAdBean statisticsAdBean, int resultCode, String resultInfo) {
        // Queues the whole report on ThreadUtils' global work thread instead of running it on the
        // caller's thread.
        ThreadUtils.runInGlobalWorkThread(() -> adSourceRequestStatistic(statisticsAdBean, resultCode, resultInfo));
    }

    /**
     * 广告源请求统计
     */
    public static void adSourceRequestStatistic(StatisticsAdBean statisticsAdBean, int resultCode, String resultInfo) {
        // A null bean is dropped before any scheduling. Several other reporters check for null
        // inside the lambda instead, after scheduling.
        if (statisticsAdBean == null) {
            return;
        }
        runInThread(() -> {
            // First gate: a bean not flagged for source-request upload is never reported. In debug
            // builds the payload that would have been sent is logged under an interception label,
            // so the drop shows up in the log.
            if (!statisticsAdBean.isSourceRequestUpload()) {
                if (LGSdk.isDebug()) {
                    try {
                        JSONObject requestDataJSON = new JSONObject();
                        mergeAdCommonProperties(statisticsAdBean, requestDataJSON);
                        requestDataJSON.put("result_code", resultCode);
                        requestDataJSON.put("result_info", resultInfo);
                        requestDataJSON.put("start_request_time", statisticsAdBean.getStartRequestTime());
                        requestDataJSON.put("finish_request_time", statisticsAdBean.getFinishRequestTime());
                        requestDataJSON.put("take", statisticsAdBean.getAdRequestTake());
                        if (statisticsAdBean.getS2SRequestPriceTake() > 0)
                            requestDataJSON.put("price_take", statisticsAdBean.getS2SRequestPriceTake());
                        if (statisticsAdBean.getS2SRequestMaterialTake() > 0)
                            requestDataJSON.put("material_take", statisticsAdBean.getS2SRequestMaterialTake());
                        JSONObject totalRequestDataJSON = new JSONObject();
                        totalRequestDataJSON.put("事件拦截", "不满足上传几率");
                        totalRequestDataJSON.put("Mustang_ad_source_request", requestDataJSON);
                        LogUtils.logd(AD_LOG_TAG, JsonUtils.formatJson(totalRequestDataJSON.toString()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            // Second gate, applied only for stg type "3" or "6". A priority other than "bid" must
            // pass checkAdSourceRequestStatistic with this code and info, or the event is dropped
            // (and logged in debug). A "bid" priority skips the table and is always reported; for
            // example code 5004 with an unlisted message is dropped unless the priority is "bid".
            if (statisticsAdBean.getStgType().equals("3") || statisticsAdBean.getStgType().equals("6")) {
                if (!"bid".equals(statisticsAdBean.getPriority())) {
                    if (!checkAdSourceRequestStatistic(resultCode, resultInfo)) {
                        if (LGSdk.isDebug()) {
                            try {
                                JSONObject requestDataJSON = new JSONObject();
                                mergeAdCommonProperties(statisticsAdBean, requestDataJSON);
                                requestDataJSON.put("result_code", resultCode);
                                requestDataJSON.put("result_info", resultInfo);
                                requestDataJSON.put("start_request_time", statisticsAdBean.getStartRequestTime());
                                requestDataJSON.put("finish_request_time", statisticsAdBean.getFinishRequestTime());
                                requestDataJSON.put("take", statisticsAdBean.getAdRequestTake());
                                if (statisticsAdBean.getS2SRequestPriceTake() > 0)
                                    requestDataJSON.put("price_take", statisticsAdBean.getS2SRequestPriceTake());
                                if (statisticsAdBean.getS2SRequestMaterialTake() > 0)
                                    requestDataJSON.put("material_take", statisticsAdBean.getS2SRequestMaterialTake());
                                JSONObject totalRequestDataJSON = new JSONObject();
                                totalRequestDataJSON.put("事件拦截", "高价池请求事件拦击不上传");
                                totalRequestDataJSON.put("Mustang_ad_source_request", requestDataJSON);
                                LogUtils.logd(AD_LOG_TAG, JsonUtils.formatJson(totalRequestDataJSON.toString()));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        return;
                    }
                } else
                    LogUtils.logi(AD_LOG_TAG, "高价池/兜底池 Bidding不需要拦截请求事件");
            }
            // Reached when both gates pass, or when the stg type is not one of the filtered pair.
            // The s2s price and material durations are added only when positive.
            JSONObject jsonObject = new JSONObject();
            try {
                mergeAdCommonProperties(statisticsAdBean, jsonObject);
                jsonObject.put("result_code", resultCode);
                jsonObject.put("result_info", resultInfo);
                jsonObject.put("start_request_time", statisticsAdBean.getStartRequestTime());
                jsonObject.put("finish_request_time", statisticsAdBean.getFinishRequestTime());
                jsonObject.put("take", statisticsAdBean.getAdRequestTake());
                if (statisticsAdBean.getS2SRequestPriceTake() > 0)
                    jsonObject.put("price_take", statisticsAdBean.getS2SRequestPriceTake());
                if (statisticsAdBean.getS2SRequestMaterialTake() > 0)
                    jsonObject.put("material_take", statisticsAdBean.getS2SRequestMaterialTake());
                if (statisticsAdBean.getCachePrice() != null) {
                    jsonObject.put("cache_price", statisticsAdBean.getCachePrice());//填充缓存的价格
                }
                if (!TextUtils.isEmpty(statisticsAdBean.getBidType())) {
                    jsonObject.put("bid_type", statisticsAdBean.getBidType());//竞价 补充字段
                }
                if (!TextUtils.isEmpty(statisticsAdBean.getPriSessionId())) {
                    jsonObject.put("pri_sessionid", statisticsAdBean.getPriSessionId());//调用方自定义的sessionid
                }

                // holdWtfCount false: wf_count is left out of source-level events.
                mergeStatisticsAdBeanAutoConfig(jsonObject, statisticsAdBean, false);
                mergeStatisticsAdBeanEventDataJsonObject(jsonObject, statisticsAdBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Outside the try, so the event is tracked even if a put threw partway.
            getInstance().trackEvent("Mustang_ad_source_request", jsonObject);
        });
    }


    /**
     * Adds the bidding and waterfall fields shared by the unit request, source request and
     * impression events. bid_num and auto_stg_type are always written; bid_range, bid_source_id
     * and auto_stg only when non-empty.
     */
    private static void mergeStatisticsAdBeanAutoConfig(JSONObject jsonObject, StatisticsAdBean statisticsAdBean, boolean holdWtfCount) throws JSONException {
        if (!TextUtils.isEmpty(statisticsAdBean.getBidRange()))
            jsonObject.put("bid_range", statisticsAdBean.getBidRange());
        // A price of 0 is reported; only negative values are omitted.
        if (statisticsAdBean.getBidPrice() >= 0)
            jsonObject.put("bid_ecpm", statisticsAdBean.getBidPrice());
        jsonObject.put("bid_num", statisticsAdBean.getBidLevel());
        // wf_num depends on wf_range: without a range neither key appears, even if the level is
        // set.
        if (!TextUtils.isEmpty(statisticsAdBean.getWtfRange())) {
            jsonObject.put("wf_range", statisticsAdBean.getWtfRange());
            jsonObject.put("wf_num", statisticsAdBean.getWtfLevel());
        }
        if (!TextUtils.isEmpty(statisticsAdBean.getBidSourceId()))
            jsonObject.put("bid_source_id", statisticsAdBean.getBidSourceId());
        if (!TextUtils.isEmpty(statisticsAdBean.getAutoStrategyVersion())) {
            jsonObject.put("auto_stg", statisticsAdBean.getAutoStrategyVersion());
        }
        // Only callers passing true, which are the unit request and impression reporters, get
        // wf_count.
        if (holdWtfCount) {
            jsonObject.put("wf_count", statisticsAdBean.getAutoConfigWtfCount());
        }
        jsonObject.put("auto_stg_type", statisticsAdBean.getAutoStrategyType());
    }

    /**
     * Overload with no extra text, so result_info is absent from the event.
     */
    public static void adShowDurationLimit(StatisticsAdBean statisticsAdBean, int limitType) {
        adShowDurationLimit(statisticsAdBean, limitType, null);
    }


    /**
     * Reports a cache-limit hit for one placement. A null bean is logged as a warning and dropped
     * before scheduling.
     */
    public static void adShowDurationLimit(StatisticsAdBean statisticsAdBean, int limitType, String extra) {
        if (statisticsAdBean == null) {
            LogUtils.logw("lgsdk_AD_INTERCEPT", "上报埋点：Mustang_ad_cache_limit 异常：statisticsAdBean == null");
            return;
        }
        runInThread(() -> {
            LogUtils.logd("lgsdk_AD_INTERCEPT", "开始上报埋点：Mustang_ad_cache_limit[" + statisticsAdBean.getPlacementId() + "]");
            JSONObject jsonObject = new JSONObject();
            try {
                mergeAdCommonProperties(statisticsAdBean, jsonObject);
                jsonObject.put("start_request_time", statisticsAdBean.getStartRequestTime());
                jsonObject.put("finish_request_time", statisticsAdBean.getFinishRequestTime());
                jsonObject.put("take", statisticsAdBean.getAdRequestTake());
                // The limit type is sent as a string under cache_limit_type, whereas adLimit sends
                // limit_type as a number.
                jsonObject.put("cache_limit_type", String.valueOf(limitType));
                if (!TextUtils.isEmpty(extra))
                    jsonObject.put("result_info", extra);

                mergeStatisticsAdBeanEventDataJsonObject(jsonObject, statisticsAdBean);
                getInstance().trackEvent("Mustang_ad_cache_limit", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * 广告缓存相关通知
     */
    public static void adCacheNoticeStatistic(StatisticsAdBean bean) {
        // Null beans are ignored. The event carries only the common and source properties, the
        // request timing and the bean's event data.
        if (bean == null) {
            return;
        }
        runInThread(() -> {
            JSONObject jsonObject = new JSONObject();
            try {
                mergeAdCommonProperties(bean, jsonObject);
                jsonObject.put("start_request_time", bean.getStartRequestTime());
                jsonObject.put("finish_request_time", bean.getFinishRequestTime());
                jsonObject.put("take", bean.getAdRequestTake());
                mergeStatisticsAdBeanEventDataJsonObject(jsonObject, bean);
                getInstance().trackEvent("Mustang_ad_notice", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Same shape as adCacheNoticeStatistic with an added numeric limit_type and the
     * Mustang_ad_limit event name; the null check happens inside the lambda.
     */
    public static void adLimit(StatisticsAdBean bean, int limitType) {
        runInThread(() -> {
            StatisticsAdBean statisticsAdBean = bean;

            if (statisticsAdBean == null)
                return;

            JSONObject jsonObject = new JSONObject();
            try {
                mergeAdCommonProperties(statisticsAdBean, jsonObject);
                jsonObject.put("start_request_time", statisticsAdBean.getStartRequestTime());
                jsonObject.put("finish_request_time", statisticsAdBean.getFinishRequestTime());
                jsonObject.put("take", statisticsAdBean.getAdRequestTake());

                jsonObject.put("limit_type", limitType);
                mergeStatisticsAdBeanEventDataJsonObject(jsonObject, statisticsAdBean);
                getInstance().trackEvent("Mustang_ad_limit", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * 缓存池事件统计
     */
    public static void adCachePoolEventStatistic(StatisticsAdBean statisticsAdBean, String cacheEventCacheKey, int cacheEventType, String cacheEventInfo) {
        // Overload that passes a null reason, so cache_event_reason is omitted.
        adCachePoolEventStatistic(statisticsAdBean, cacheEventCacheKey, cacheEventType, cacheEventInfo, null);
    }

    /**
     * Reports a cache pool event. Info, cache key, pool status, adpool position id and reason
     * appear only when present, and the pool ecpm is omitted when it is -1. Impression type, order
     * and the today and total impression counts are always sent.
     */
    public static void adCachePoolEventStatistic(StatisticsAdBean bean, String cacheEventCacheKey, int cacheEventType, String cacheEventInfo, String cacheEventReason) {
        if (bean == null) {
            return;
        }
        runInThread(() -> {
            JSONObject jsonObject = new JSONObject();
            try {
                mergeAdCommonProperties(bean, jsonObject);
                jsonObject.put("cache_event_type", cacheEventType);
                if (!TextUtils.isEmpty(cacheEventInfo))
                    jsonObject.put("cache_event_info", cacheEventInfo);
                if (!TextUtils.isEmpty(cacheEventCacheKey))
                    jsonObject.put("cache_event_cache_key", cacheEventCacheKey);

                if (!TextUtils.isEmpty(bean.getCachePoolStrWhenAdShow())) {
                    jsonObject.put("cache_pool_status", bean.getCachePoolStrWhenAdShow());
                }
                //展示方式
                jsonObject.put("impression_type", bean.getImpressionType());
                jsonObject.put("impression_order", bean.getImpressionOrder());

                jsonObject.put("start_request_time", bean.getStartRequestTime());
                jsonObject.put("finish_request_time", bean.getFinishRequestTime());

                if (bean.getAdpoolAdposId() != null)
                    jsonObject.put("adpool_adpos_id", bean.getAdpoolAdposId());

                if (bean.getAdPoolCachePlacementEcpm() != -1) {
                    jsonObject.put("cache_placement_ecpm", bean.getAdPoolCachePlacementEcpm());
                }

                if (!TextUtils.isEmpty(cacheEventReason)) {
                    jsonObject.put("cache_event_reason", cacheEventReason);
                }
                jsonObject.put("today_imp_times", bean.getTodayImpTimes());
                jsonObject.put("total_imp_times", bean.getTotalImpTimes());
                mergeStatisticsAdBeanEventDataJsonObject(jsonObject, bean);
                getInstance().trackEvent("Mustang_ad_cache_event", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 广告展示
     */
    public static void adImpressionStatistic(StatisticsAdBean bean, ADPrepareGetStatisticsBean statisticsADPrepareGetBean, int resultCode, String resultInfo) {

        // Reports the display outcome. The result code chooses the event at the end: 200 becomes
        // Mustang_ad_impression with an is_intercept flag, any other code becomes
        // Mustang_ad_impression_error without it.
        runInThread(() -> {
            StatisticsAdBean statisticsAdBean = bean;

            if (statisticsAdBean == null)
                return;

            JSONObject jsonObject = new JSONObject();
            try {
                mergeAdCommonProperties(statisticsAdBean, jsonObject);
                jsonObject.put("result_code", resultCode);
                jsonObject.put("result_info", resultInfo);

                if (!TextUtils.isEmpty(statisticsAdBean.getCachePoolStrWhenAdShow())) {
                    jsonObject.put("cache_pool_status", statisticsAdBean.getCachePoolStrWhenAdShow());
                }
                //展示方式
                jsonObject.put("impression_type", statisticsAdBean.getImpressionType());
                jsonObject.put("impression_order", statisticsAdBean.getImpressionOrder());

                jsonObject.put("start_request_time", statisticsAdBean.getStartRequestTime());
                jsonObject.put("finish_request_time", statisticsAdBean.getFinishRequestTime());
                if (statisticsAdBean.getAdpoolAdposId() != null)
                    jsonObject.put("adpool_adpos_id", statisticsAdBean.getAdpoolAdposId());

                // take holds the impression duration; get_take, added only when positive, holds
                // the bean's separate impressing duration.
                jsonObject.put("take", statisticsAdBean.getAdImpressionTake());

                if (statisticsAdBean.getAdPoolCachePlacementEcpm() != -1) {
                    jsonObject.put("cache_placement_ecpm", statisticsAdBean.getAdPoolCachePlacementEcpm());
                }

                long impressingTASK = statisticsAdBean.getAdImpressingTake();
                if (impressingTASK > 0) {
                    jsonObject.put("get_take", impressingTASK);
                }

                jsonObject.put("is_local_stg", statisticsAdBean.isUseLocalStg());
                if (!TextUtils.isEmpty(statisticsAdBean.getFetchLocalStgReason())) {
                    jsonObject.put("local_reasons", statisticsAdBean.getFetchLocalStgReason());
                }

                // The optional prepare/get bean supplies the M session id and the first-call fill
                // flag. A null bean or null fields leave those keys out.
                if (statisticsADPrepareGetBean != null) {
                    if (!TextUtils.isEmpty(statisticsADPrepareGetBean.getSessionId()))
                        jsonObject.put("M_session_id", statisticsADPrepareGetBean.getSessionId());
                    if (statisticsADPrepareGetBean.getIsFillFirstCall() != null)
                        jsonObject.put("is_fill", statisticsADPrepareGetBean.getIsFillFirstCall());

                }
                jsonObject.put("today_imp_times", statisticsAdBean.getTodayImpTimes());
                jsonObject.put("total_imp_times", statisticsAdBean.getTotalImpTimes());
                if (statisticsAdBean.getIsShowWithView() != null) {
                    jsonObject.put("check_show_with_view", statisticsAdBean.getIsShowWithView());
                }
                if (statisticsAdBean.getIsSameResource() != null) {
                    jsonObject.put("check_same_resource", statisticsAdBean.getIsSameResource());
                }
                // Device state read when the report is built: developer settings, USB debugging
                // and VPN, through the Machine and NetUtil helpers.
                jsonObject.put("check_is_devsetting", Machine.isOpenDevelopmentSettings(LGSdk.getApplication()));
                jsonObject.put("check_is_usbdebug", Machine.isOpenUsbDebug(LGSdk.getApplication()));
                jsonObject.put("check_is_vpn", NetUtil.isVPN());


                if (statisticsAdBean.getCachePrice() != null) {
                    jsonObject.put("cache_price", statisticsAdBean.getCachePrice());//填充缓存的价格
                }
                jsonObject.put("ad_sort", statisticsAdBean.getMeteorAdSort());
                mergeStatisticsAdBeanEventDataJsonObject(jsonObject, statisticsAdBean);

                // 如果为自动配置广告，上报
                mergeStatisticsAdBeanAutoConfig(jsonObject, statisticsAdBean, true);
                // For the meteor source a positive loss ecpm replaces the ad_ecpm_number that
                // mergeAdCommonProperties wrote earlier. This must stay after that call, or the
                // earlier value would remain.
                if ("meteor".equals(statisticsAdBean.getSourceId())) {
                    if (statisticsAdBean.getMeteorLossEcpm() > 0) {
                        jsonObject.put("ad_ecpm_number", statisticsAdBean.getMeteorLossEcpm());
                    }
                }
                // Falls back to the bean's ad ecpm when no anchor ecpm is set, so ad_ecpm_anchor
                // is always present.
                if (statisticsAdBean.getAnchorEcpm() != null)
                    jsonObject.put("ad_ecpm_anchor", statisticsAdBean.getAnchorEcpm());
                else
                    jsonObject.put("ad_ecpm_anchor", statisticsAdBean.getAdEcpm());

                if (resultCode == 200) {
                    // Must run before trackEvent, because it adds is_intercept to the same object.
                    // The flag is computed from the source id, position type, position id and
                    // session id already in the object.
                    handleAdImpressionWithIntercept(jsonObject);
                    getInstance().trackEvent("Mustang_ad_impression", jsonObject);
                } else {
                    getInstance().trackEvent("Mustang_ad_impression_error", jsonObject);
                }

                // 埋点上报结束移除拦截的session
                LGSdk.getParams().getInterceptStatisticsConfigs()
                        .removeInterceptSessionId(jsonObject.getString("session_id"));
            } catch (JSONException e) {
                // A missing session_id makes getString throw and land here after the event has
                // already been tracked, so only the session removal is skipped.
                e.printStackTrace();
            }
        });
    }

    /**
     * 广告点击
     */
    public static void adClickStatistic(StatisticsAdBean bean) {

        // Click event. take is the click duration, and check_click_same_position is added only
        // when the bean holds that flag.
        runInThread(() -> {
            if (bean == null)
                return;

            JSONObject jsonObject = new JSONObject();
            try {
                mergeAdCommonProperties(bean, jsonObject);
                jsonObject.put("unit_request_num", bean.getUnitRequestNum());
                jsonObject.put("unit_request_type", bean.getUnitRequestType());
                jsonObject.put("start_request_time", bean.getStartRequestTime());
                jsonObject.put("finish_request_time", bean.getFinishRequestTime());
                if (bean.getAdpoolAdposId() != null)
                    jsonObject.put("adpool_adpos_id", bean.getAdpoolAdposId());
                jsonObject.put("take", bean.getAdClickTake());
                jsonObject.put("is_install", bean.isInstall());
                if (bean.getIsCilckSame() != null) {
                    jsonObject.put("check_click_same_position", bean.getIsCilckSame());
                }
                mergeStatisticsAdBeanEventDataJsonObject(jsonObject, bean);
                getInstance().trackEvent("Mustang_ad_click", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 应用安装完成
     */
    public static void adInstallSuccessStatistic(StatisticsAdBean bean) {
        // Install success reuses the click duration as take and sends the bean's is_install flag.
        if (bean == null) {
            return;
        }
        runInThread(() -> {
            JSONObject jsonObject = new JSONObject();
            try {
                mergeAdCommonProperties(bean, jsonObject);
                jsonObject.put("unit_request_num", bean.getUnitRequestNum());
                jsonObject.put("unit_request_type", bean.getUnitRequestType());
                jsonObject.put("start_request_time", bean.getStartRequestTime());
                jsonObject.put("finish_request_time", bean.getFinishRequestTime());
                if (bean.getAdpoolAdposId() != null)
                    jsonObject.put("adpool_adpos_id", bean.getAdpoolAdposId());
                jsonObject.put("take", bean.getAdClickTake());
                jsonObject.put("is_install", bean.isInstall());

                mergeStatisticsAdBeanEventDataJsonObject(jsonObject, bean);
                getInstance().trackEvent("Mustang_install_success", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 开始下载文件的上报
     */
    public static void adMustangDownloadStart(StatisticsAdBean statisticsAdBean) {

        // The four download and install progress reporters send only the common and source
        // properties plus event data. mergeAdCommonProperties catches its own JSONException, so no
        // try is needed here.
        runInThread(() -> {
            StatisticsAdBean bean = statisticsAdBean;
            if (bean == null)
                return;

            JSONObject jsonObject = new JSONObject();
            mergeAdCommonProperties(bean, jsonObject);
            mergeStatisticsAdBeanEventDataJsonObject(jsonObject, bean);
            getInstance().trackEvent("Mustang_download_start", jsonObject);
        });
    }

    /**
     * 下载文件完成的上报
     */
    public static void adMustangDownloadFinish(StatisticsAdBean statisticsAdBean) {

        runInThread(() -> {
            StatisticsAdBean bean = statisticsAdBean;
            if (bean == null)
                return;
            JSONObject jsonObject = new JSONObject();
            mergeAdCommonProperties(bean, jsonObject);
            mergeStatisticsAdBeanEventDataJsonObject(jsonObject, bean);
            getInstance().trackEvent("Mustang_download_finish", jsonObject);
        });
    }


    /**
     * 开始安装的上报
     */
    public static void adMustangInstallStart(StatisticsAdBean statisticsAdBean) {

        runInThread(() -> {
            StatisticsAdBean bean = statisticsAdBean;
            if (bean == null)
                return;
            JSONObject jsonObject = new JSONObject();
            mergeAdCommonProperties(bean, jsonObject);
            mergeStatisticsAdBeanEventDataJsonObject(jsonObject, bean);
            getInstance().trackEvent("Mustang_install_start", jsonObject);
        });
    }

    /**
     * 安装完成的上报
     */
    public static void adMustangInstallFinish(StatisticsAdBean statisticsAdBean) {

        runInThread(() -> {
            StatisticsAdBean bean = statisticsAdBean;
            if (bean == null)
                return;

            JSONObject jsonObject = new JSONObject();
            mergeAdCommonProperties(bean, jsonObject);
            mergeStatisticsAdBeanEventDataJsonObject(jsonObject, bean);
            getInstance().trackEvent("Mustang_install_finish", jsonObject);
        });
    }


    /**
     * 激励视频完成时上报
     */
    public static void adRewardedStatistic(StatisticsAdBean bean) {

        // Reward completion: take is the reward duration, and check_show_with_view is added only
        // when set.
        runInThread(() -> {
            if (bean == null)
                return;

            JSONObject jsonObject = new JSONObject();
            try {
                mergeAdCommonProperties(bean, jsonObject);
                jsonObject.put("unit_request_num", bean.getUnitRequestNum());
                jsonObject.put("unit_request_type", bean.getUnitRequestType());
                jsonObject.put("start_request_time", bean.getStartRequestTime());
                jsonObject.put("finish_request_time", bean.getFinishRequestTime());
                jsonObject.put("take", bean.getAdRewardTake());
                if (bean.getIsShowWithView() != null) {
                    jsonObject.put("check_show_with_view", bean.getIsShowWithView());
                }
                mergeStatisticsAdBeanEventDataJsonObject(jsonObject, bean);
                getInstance().trackEvent("Mustang_ad_rewarded", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * 激励视频奖励失败时上报
     */
    public static void adRewardedFailStatistic(StatisticsAdBean bean, ErrorInfo errorInfo) {

        // errorInfo supplies result_code and result_info and must be non-null; only the bean is
        // null-checked.
        runInThread(() -> {
            StatisticsAdBean statisticsAdBean = bean;

            if (statisticsAdBean == null)
                return;

            JSONObject jsonObject = new JSONObject();
            try {
                mergeAdCommonProperties(statisticsAdBean, jsonObject);
                jsonObject.put("result_code", errorInfo.getCode());
                jsonObject.put("result_info", errorInfo.getMessage());
                jsonObject.put("start_request_time", statisticsAdBean.getStartRequestTime());
                jsonObject.put("finish_request_time", statisticsAdBean.getFinishRequestTime());
                jsonObject.put("take", statisticsAdBean.getAdRewardTake());
                mergeStatisticsAdBeanEventDataJsonObject(jsonObject, statisticsAdBean);
                getInstance().trackEvent("Mustang_rewarded_failure", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * 激励视频关闭时上报
     */
    public static void adRewardedCloseStatistic(StatisticsAdBean bean) {

        // Reward close reports the close duration rather than the reward duration.
        runInThread(() -> {
            StatisticsAdBean statisticsAdBean = bean;
            if (statisticsAdBean == null)
                return;

            JSONObject jsonObject = new JSONObject();
            try {
                mergeAdCommonProperties(statisticsAdBean, jsonObject);
                jsonObject.put("unit_request_num", statisticsAdBean.getUnitRequestNum());
                jsonObject.put("unit_request_type", statisticsAdBean.getUnitRequestType());
                jsonObject.put("start_request_time", statisticsAdBean.getStartRequestTime());
                jsonObject.put("finish_request_time", statisticsAdBean.getFinishRequestTime());
                jsonObject.put("take", statisticsAdBean.getAdRewardCloseTake());
                mergeStatisticsAdBeanEventDataJsonObject(jsonObject, statisticsAdBean);
                getInstance().trackEvent("Mustang_ad_rewarded_close", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 激励视频点击上报
     */
    public static void adClickRewardedStatistic(StatisticsAdBean bean) {

        // Reward click reports the same reward duration as adRewardedStatistic, under a different
        // event name.
        runInThread(() -> {
            StatisticsAdBean statisticsAdBean = bean;

            if (statisticsAdBean == null)
                return;

            JSONObject jsonObject = new JSONObject();
            try {
                mergeAdCommonProperties(statisticsAdBean, jsonObject);
                jsonObject.put("unit_request_num", statisticsAdBean.getUnitRequestNum());
                jsonObject.put("unit_request_type", statisticsAdBean.getUnitRequestType());
                jsonObject.put("start_request_time", statisticsAdBean.getStartRequestTime());
                jsonObject.put("finish_request_time", statisticsAdBean.getFinishRequestTime());
                jsonObject.put("take", statisticsAdBean.getAdRewardTake());
                mergeStatisticsAdBeanEventDataJsonObject(jsonObject, statisticsAdBean);
                getInstance().trackEvent("Mustang_click_rewarded", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 广告关闭上报
     */
    public static void adCloseStatistic(StatisticsAdBean bean) {
        // Ad close: take is the close duration, and the same-position click flag is added when
        // present.
        runInThread(() -> {
            StatisticsAdBean statisticsAdBean = bean;

            if (statisticsAdBean == null)
                return;

            JSONObject jsonObject = new JSONObject();
            try {
                mergeAdCommonProperties(statisticsAdBean, jsonObject);
                jsonObject.put("unit_request_num", statisticsAdBean.getUnitRequestNum());
                jsonObject.put("unit_request_type", statisticsAdBean.getUnitRequestType());
                jsonObject.put("start_request_time", statisticsAdBean.getStartRequestTime());
                jsonObject.put("finish_request_time", statisticsAdBean.getFinishRequestTime());
                jsonObject.put("take", statisticsAdBean.getAdCloseTake());
                if (statisticsAdBean.getIsCilckSame() != null) {
                    jsonObject.put("check_click_same_position", statisticsAdBean.getIsCilckSame());
                }
                mergeStatisticsAdBeanEventDataJsonObject(jsonObject, statisticsAdBean);
                getInstance().trackEvent("Mustang_ad_close", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    public static void doPositionRequest(StatisticsAdBean statisticsAdBean) {
    }

    /**
     * 事件埋点公共属性
     */
    private static void adCommonProperties(StatisticsAdBean statisticsAdBean, JSONObject jsonObject) {
        // Writes the position-level keys shared by the Mustang ad events. On a JSONException the
        // stack trace is printed and the method returns, keeping the keys added before the
        // failure.
        try {
            jsonObject.put("content_id", statisticsAdBean.getPositionId());
            jsonObject.put("adpos_id", statisticsAdBean.getAdPosId());//广告位ID
            jsonObject.put("adpos_db_id", statisticsAdBean.getAdPosDbId());//广告位数字DBID
            //大广告位ID和名称
            String vAdPosId = statisticsAdBean.getvAdPosId();
            // With no parent position id, the position's own id and name fill v_adpos_id and
            // v_adpos_name, so those keys are always written.
            if (TextUtils.isEmpty(vAdPosId)) {
                jsonObject.put("v_adpos_id", statisticsAdBean.getAdPosId());
                //没有大广告位ID时使用自身ID和名称替代
                jsonObject.put("v_adpos_name", statisticsAdBean.getAdPosName());
            } else {
                jsonObject.put("v_adpos_id", vAdPosId);
                jsonObject.put("v_adpos_name", statisticsAdBean.getvAdPosName());
            }
            jsonObject.put("adpos_name", statisticsAdBean.getAdPosName());
            jsonObject.put("ad_pos_type", statisticsAdBean.getAdPositionType());
            jsonObject.put("ad_pos_type_name", statisticsAdBean.getAdPositionTypeName());

            jsonObject.put("show_limit", statisticsAdBean.getShowLimit());
            jsonObject.put("ecpm_limit", statisticsAdBean.getEcpmLimit());
            // Project id and sub-package flag come from global config when the report is built,
            // not from the bean.
            jsonObject.put("project_id", AdConfigCenter.getInstance().getProjectId());
            jsonObject.put("is_sub_package", LGSdk.getParams().isSupportGroupPackages());

            jsonObject.put("mustang_load_mode", statisticsAdBean.getLoadMode());

            // Both request ids are optional and are sent only when non-empty.
            if (!TextUtils.isEmpty(statisticsAdBean.getCsjRequestId()))
                jsonObject.put("csj_request_id", statisticsAdBean.getCsjRequestId());
            if (!TextUtils.isEmpty(statisticsAdBean.getPlacementRequestId()))
                jsonObject.put("placement_request_id", statisticsAdBean.getPlacementRequestId());

            jsonObject.put("is_local_stg", statisticsAdBean.isUseLocalStg());
            //是否是预设配置
            jsonObject.put("is_local_config", statisticsAdBean.isUsePresetStrategy());
            if (!TextUtils.isEmpty(statisticsAdBean.getFetchLocalStgReason()))
                jsonObject.put("local_reasons", statisticsAdBean.getFetchLocalStgReason());
            // IP and city come from the user provider only when one is registered and it returns
            // user info; otherwise both keys are left out.
            IUserProvider userProvider = ModuleProvider.getProvider(IUserProvider.class);
            if (userProvider != null) {
                UserInfo info = userProvider.getUserInfo();
                if (info != null) {
                    String clientIP = info.getCurrentIp();
                    String aliYunLocation = info.getCurrentCity();
                    jsonObject.put("request_IP", clientIP);
                    jsonObject.put("aliyun_location", aliYunLocation);
                }
            }
            jsonObject.put("ad_worker_hash_code", statisticsAdBean.getTargetAdWorkerHashCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 在公共属性之外合并广告源相关属性
     */
    private static void mergeAdCommonProperties(StatisticsAdBean statisticsAdBean, JSONObject jsonObject) {
        // Always starts with the position-level properties and then adds source, placement,
        // strategy, creative and pricing keys. The cache, display, click, reward, download and
        // install reporters all build their base payload through this one call.
        adCommonProperties(statisticsAdBean, jsonObject);
        try {
            jsonObject.put("source_id", statisticsAdBean.getSourceId());//广告源
            jsonObject.put("placement_id", statisticsAdBean.getPlacementId());//代码位id
            jsonObject.put("mediation", statisticsAdBean.getMediation());//聚合
            jsonObject.put("mediation_id", statisticsAdBean.getMediationId());//聚合id
            jsonObject.put("stg_id", statisticsAdBean.getStgId());//命中策略id
            jsonObject.put("stg_name", statisticsAdBean.getStgName());//命中策略名
            jsonObject.put("crowd_pack_id", statisticsAdBean.getCrowdId());//人群包Id
            jsonObject.put("ad_module", statisticsAdBean.getAdModule());//广告集id
            jsonObject.put("ad_module_name", statisticsAdBean.getAdModuleName());//广告集名称
            jsonObject.put("stg_type", statisticsAdBean.getStgType());//广告配置类型
            //是否是预设配置
            jsonObject.put("is_local_config", statisticsAdBean.isUsePresetStrategy());
            if (!TextUtils.isEmpty(statisticsAdBean.getFetchLocalStgReason()))
                jsonObject.put("local_reasons", statisticsAdBean.getFetchLocalStgReason());
            // A value of -1 leaves best_waiting out of the event.
            long stratifyBestWaiting = statisticsAdBean.getStratifyBestWaiting();
            if (stratifyBestWaiting != -1) {
                jsonObject.put("best_waiting", stratifyBestWaiting);
            }
            if (!TextUtils.isEmpty(statisticsAdBean.getAderIds()))
                jsonObject.put("ader_id", statisticsAdBean.getAderIds());
            if (!TextUtils.isEmpty(statisticsAdBean.getAdFromId())) {
                jsonObject.put("from_id", statisticsAdBean.getAdFromId());
            }
            if (!TextUtils.isEmpty(statisticsAdBean.getAdAppName()))
                jsonObject.put("app_name", statisticsAdBean.getAdAppName());
            if (!TextUtils.isEmpty(statisticsAdBean.getAdAppPackageName()))
                jsonObject.put("app_package_name", statisticsAdBean.getAdAppPackageName());
            if (!TextUtils.isEmpty(statisticsAdBean.getAdAppDeveloperName())) {
                jsonObject.put("app_developer_name", statisticsAdBean.getAdAppDeveloperName());
            }
            // 反射抛出异常类名
            if (!TextUtils.isEmpty(statisticsAdBean.getAdReflectionAbnormalClassName())) {
                jsonObject.put("reflection_abnormal_class_name", statisticsAdBean.getAdReflectionAbnormalClassName());
            }
            //广告主名称
            if (!TextUtils.isEmpty(statisticsAdBean.getAdvertiser())) {
                jsonObject.put("advertiser", statisticsAdBean.getAdvertiser());
            }
            //广告标题
            if (!TextUtils.isEmpty(statisticsAdBean.getAdTitle())) {
                jsonObject.put("headline", statisticsAdBean.getAdTitle());
            }
            // 广告描述
            if (!TextUtils.isEmpty(statisticsAdBean.getAdDesc())) {
                jsonObject.put("summary", statisticsAdBean.getAdDesc());
            }
            if (statisticsAdBean.getPromotionPrdEcpm() != null) {
                jsonObject.put("promotion_prd_ecpm", statisticsAdBean.getPromotionPrdEcpm());
            }
            // ecpm, type, style, mode, priority, weight, both session ids and the single-share
            // flag are always written; the app, advertiser and creative text keys above appear
            // only when non-empty.
            jsonObject.put("ad_ecpm_number", statisticsAdBean.getAdEcpm());//广告ecpm
            jsonObject.put("ad_ecpm_real", statisticsAdBean.getAdEcpmReveal());//广告ecpm反馈
            jsonObject.put("ad_type", statisticsAdBean.getAdType());
            String adStyleName = statisticsAdBean.getAdStyleName();
            if (!TextUtils.isEmpty(adStyleName))
                jsonObject.put("ad_type_name", adStyleName);
            jsonObject.put("ad_style", statisticsAdBean.getAdStyle());
            jsonObject.put("ad_mode", statisticsAdBean.getAdMode());// 广告形式
            jsonObject.put("priority", statisticsAdBean.getPriority());//优先级
            jsonObject.put("weight", statisticsAdBean.getWeight());//权重
            jsonObject.put("session_id", statisticsAdBean.getSessionId());
            jsonObject.put("req_session_id", statisticsAdBean.getReqSessionId());
            jsonObject.put("is_single_share", statisticsAdBean.isSingleAdOpenShare());
            if (!TextUtils.isEmpty(statisticsAdBean.getSourceSessionId())) {
                jsonObject.put("source_session_id", statisticsAdBean.getSourceSessionId());//请求session id
            }
            // The source sdk version code depends on the version name: both are sent only when the
            // name is non-empty.
            if (!TextUtils.isEmpty(statisticsAdBean.getAdSdkVersionName())) {
                jsonObject.put("ad_source_sdk_version_code", statisticsAdBean.getAdSdkVersionCode());//广告源sdk版本号
                jsonObject.put("ad_source_sdk_version_name", statisticsAdBean.getAdSdkVersionName());//广告源sdk版本名
            }
            if (!TextUtils.isEmpty(statisticsAdBean.getAdSdkPluginVersionName())) {
                jsonObject.put("ad_source_plugin_sdk_version_name", statisticsAdBean.getAdSdkPluginVersionName());//插件版本名
            }
            // fill_type is likewise sent only together with a non-empty fill_adpos.
            if (!TextUtils.isEmpty(statisticsAdBean.getFillAdpos())) {
                jsonObject.put("fill_type", statisticsAdBean.getFillType());
                jsonObject.put("fill_adpos", statisticsAdBean.getFillAdpos());
            }
            // is_share always comes from the bean, but share_ecpm needs both the global share-pool
            // switch on and a non-null limit ecpm.
            boolean isOpenADCodeSharePool = AdConfigCenter.isOpenADCodeSharePool();
            jsonObject.put("is_share", statisticsAdBean.isOpenShare());//是否共享
            if (isOpenADCodeSharePool) {
                Double shareEcpm = AdConfigCenter.getADCodeSharePoolLimitEcpm();
                if (shareEcpm != null) {
                    jsonObject.put("share_ecpm", shareEcpm.doubleValue());
                }
            }

            // is_predict is always written; the predict ecpm and id only when non-empty.
            jsonObject.put("is_predict", statisticsAdBean.isPredict());//是否根据CTR预测模型获取offer
            if (!TextUtils.isEmpty(statisticsAdBean.getPredictEcpm())) {
                jsonObject.put("predict_ecpm", statisticsAdBean.getPredictEcpm());//预测offer ecpm
            }

            if (!TextUtils.isEmpty(statisticsAdBean.getPredictId())) {
                jsonObject.put("predict_id", statisticsAdBean.getPredictId());//预测id 与 广告id 拼接
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies limit settings from a position config onto the bean so the reporters can read them
     * later. The limit type is set on every call, to 7 when a limit strategy is present and to 0
     * otherwise. The ad-id and platform lists are copied only when non-empty, so an empty list in
     * the config leaves any list already on the bean unchanged.
     */
    public static void mergeAdLimitStatisticsBean(StatisticsAdBean statisticsAdBean, PositionConfigBean positionConfigBean) {
        if (!TextUtils.isEmpty(positionConfigBean.getLimitStg())) {
            LogUtils.logi("lgsdk_AD_INTERCEPT", "setLimitStg " + positionConfigBean.getLimitStg());
            statisticsAdBean.setLimitStg(positionConfigBean.getLimitStg());
            statisticsAdBean.setLimitType(7);
        } else {
            statisticsAdBean.setLimitType(0);
        }

        if (positionConfigBean.getLimitAdId() != null && positionConfigBean.getLimitAdId().size() > 0) {
            // Debug-only logging; fastjson serialises the list just for the log line.
            if (LGSdk.isDebug()) {
                LogUtils.logi("lgsdk_AD_INTERCEPT", "setLimitAdId " + JSON.toJSONString(positionConfigBean.getLimitAdId()));
            }
            statisticsAdBean.setLimitAdId(positionConfigBean.getLimitAdId());
        }

        if (positionConfigBean.getLimitPlatform() != null && positionConfigBean.getLimitPlatform().size() > 0) {
            if (LGSdk.isDebug()) {
                LogUtils.logi("lgsdk_AD_INTERCEPT", "setLimitPlatform " + JSON.toJSONString(positionConfigBean.getLimitPlatform()));
            }

            statisticsAdBean.setLimitPlatform(positionConfigBean.getLimitPlatform());
        }
    }


    /**
     * 统计相关（标准神策事件）
     *
     * @param eventName 统计事件名称
     * @param jsonObject 事件参数
     */
    public static void trackCommonEvent(String eventName, JSONObject jsonObject) {
        // Entry point for non-ad events. It goes through trackNormalEvent, so the event gets the
        // common properties but is never forwarded to the third-party uploader.
        getInstance().trackNormalEvent(eventName, jsonObject);
    }


    /**
     * 配置通用属性
     */
    private JSONObject makeCommonProperties(String eventName, JSONObject jsonObject) throws JSONException {
        // Starts every call from a JSONObject copy of the device map; deviceInfo itself is
        // unmodifiable and never changed here.
        JSONObject properties = new JSONObject(deviceInfo);
        // Network type is queried per event, so it follows connectivity changes that the fixed
        // deviceInfo map cannot.
        String networkType = NetworkUtils.networkType(LGSdk.getApplication());
        properties.put("xm_network_type", networkType);
        IUserProvider userProvider = ModuleProvider.getProvider(IUserProvider.class);
        // The user provider or its user info may be null, and then
        // user_location is absent, because put with null drops the key.
        UserInfo info = userProvider != null ? userProvider.getUserInfo() : null;
        String aliYunLocation = info != null ? info.getCurrentCity() : null;
        properties.put("user_location", aliYunLocation);
        // Local wall-clock time, formatted by java.sql.Timestamp as yyyy-mm-dd hh:mm:ss.fffffffff.
        properties.put("ad_event_insertion_timestamp", new Timestamp(System.currentTimeMillis()).toString());
        // The event object is merged with properties as the second argument, the same argument
        // order mergeStatisticsAdBeanEventDataJsonObject uses. The three keys below are put
        // afterwards, so this method always sets them, whatever the event object held.
        StatisticsDataAUtils.mergeJSONObject(jsonObject, properties);

        properties.put("$wifi", networkType.equals("WIFI"));
        properties.put("$network_type", networkType);
        // $is_first_day is always sent as true.
        properties.put("$is_first_day", true);

        // Debug dump: Mustang events log only their own event object, other events log the full
        // merged object.
        if (LGSdk.isDebug()) {
            JSONObject totalRequestDataJSON = new JSONObject();
            if (eventName.startsWith("Mustang")) {
                totalRequestDataJSON.put(eventName, jsonObject);
            } else {
                totalRequestDataJSON.put(eventName, properties);
            }
            LogUtils.logd(AD_LOG_TAG, JsonUtils.formatJson(totalRequestDataJSON.toString()));
        }
        return properties;
    }


    /**
     * M_prepare
     */
    public static void trackMPrepare(ADPrepareGetStatisticsBean bean) {
        // M_prepare sends only position id, session id and scene; the bean must be non-null.
        runInThread(() -> {

            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("adpos_id", bean.getAdPosId());
                jsonObject.put("session_id", bean.getSessionId());
                jsonObject.put("ad_scene", bean.getAdScene());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            getInstance().trackNormalEvent("M_prepare", jsonObject);
        });


    }

    /**
     * M_get
     */
    public static void trackMGet(ADPrepareGetStatisticsBean bean) {

        // Builds M_get. An isCache of 2 suppresses is_fill and the auto-source block, and
        // stgAutoType 2 or 4 enables that block. Example: isCache 1 with stgAutoType 4 sends
        // get_feed, bid_ecpm, fill_stage and the optional bid range and source id; isCache 2 with
        // the same type sends none of these.
        runInThread(() -> {
            JSONObject jsonObject = new JSONObject();

            try {
                final int stgAutoType = bean.getStgAutoType();
                final boolean isNotCache = bean.getIsCache() == 2;

                commonADPrepareGetStatisticsBean(bean, jsonObject);

                jsonObject.put("take", bean.take());
                // is_fill appears only when isCache is not 2.
                if (!isNotCache) {
                    jsonObject.put("is_fill", bean.isFill());
                }

                final boolean isAutoSetAdSource = stgAutoType == 2 || stgAutoType == 4;

                if (!isNotCache
                        && isAutoSetAdSource
                ) {
                    jsonObject.put("get_feed", bean.getRequestingLevelStr(bean.getMGetRequestingLevel()));

                    if (!TextUtils.isEmpty(bean.getBidRange())) {
                        jsonObject.put("bid_range", bean.getBidRange());
                    }

                    jsonObject.put("bid_ecpm", bean.getBidEcpm());
                    if (!TextUtils.isEmpty(bean.getBidSourceId())) {
                        jsonObject.put("bid_source_id", bean.getBidSourceId());
                    }
                    jsonObject.put("fill_stage", bean.getFillStage());
                }
                if (!TextUtils.isEmpty(bean.getAutoStgId())) {
                    jsonObject.put("auto_stg", bean.getAutoStgId());
                }
                // auto_stg_type is always written, whatever the cache and auto types; auto_stg
                // only when its id is non-empty.
                jsonObject.put("auto_stg_type", stgAutoType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getInstance().trackNormalEvent("M_get", jsonObject);
        });
    }

    /**
     * M_show
     */
    public static void trackMShow(ADPrepareGetStatisticsBean bean) {

        // Builds M_show from the shared prepare/get fields plus the result, error type, duration
        // and level fields.
        runInThread(() -> {
            JSONObject jsonObject = new JSONObject();

            try {
                commonADPrepareGetStatisticsBean(bean, jsonObject);

                jsonObject.put("is_success", bean.isSuccess());
                jsonObject.put("result_code", bean.getResultCode());
                jsonObject.put("result_info", bean.getResultInfo());
                jsonObject.put("error_type", bean.getErrorType());

                // unit_take is sent only when positive; pre_take is always sent.
                long unitTake = bean.getUnitTake();
                if (unitTake > 0) {
                    jsonObject.put("unit_take", unitTake);
                }
                jsonObject.put("pre_take", bean.preTake());
                jsonObject.put("stg_feed", bean.getStgLevel());
                jsonObject.put("get_feed", bean.getRequestingLevelStr(bean.getRequestingLevel()));

                int fillLevel = bean.getFillLevel();
                // Non-positive fill levels are reported as -1. For example 0 or -3 both give
                // fill_feed -1, while 2 gives 2.
                jsonObject.put("fill_feed", fillLevel <= 0 ? -1 : fillLevel);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            getInstance().trackNormalEvent("M_show", jsonObject);
        });
    }

    /**
     * MShowStart 一次广告展示动作触发
     */
    public static void trackMShowStart(String adPosId, String session_id) {

        // Marks the start of one show attempt with only the position id and session id.
        runInThread(() -> {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("adpos_id", adPosId);
                jsonObject.put("session_id", session_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            getInstance().trackNormalEvent("M_show_start", jsonObject);
        });
    }

    /**
     * M_get M_show的通用部分
     */
    private static void commonADPrepareGetStatisticsBean(ADPrepareGetStatisticsBean bean, JSONObject jsonObject) throws JSONException {
        // Shared by M_get and M_show. A JSONException propagates to the caller's catch, which
        // still tracks the partial object.
        jsonObject.put("adpos_id", bean.getAdPosId());
        jsonObject.put("session_id", bean.getSessionId());
        jsonObject.put("ad_scene", bean.getAdScene());
        jsonObject.put("adpos_name", bean.getAdPosName());
        jsonObject.put("ad_pos_type", bean.getAdPosType());
        jsonObject.put("ad_pos_type_name", bean.getAdPosTypeName());

        //大广告位ID
        String vAdPosId = bean.getVAdPosId();
        // Same fallback as adCommonProperties: without a parent position id, the position's own id
        // and name are used.
        if (TextUtils.isEmpty(vAdPosId)) {
            jsonObject.put("v_adpos_id", bean.getAdPosId());
            jsonObject.put("v_adpos_name", bean.getAdPosName());
        } else {
            jsonObject.put("v_adpos_id", bean.getVAdPosId());
            jsonObject.put("v_adpos_name", bean.getVadPosName());
        }

        jsonObject.put("stg_id", bean.getStgId());
        jsonObject.put("stg_name", bean.getStgName());

        jsonObject.put("crowd_pack_id", bean.getCrowdId());

        jsonObject.put("is_cache", bean.getIsCache());
        jsonObject.put("ad_ecpm_number", bean.getAdEcpm());//广告ecpm
        jsonObject.put("ad_ecpm_real", bean.getAdEcpmReveal());//广告ecpm反馈
    }


    /**
     * 统一通用埋点处理（放到子线程处理）
     *
     * @param eventName    事件名称
     * @param eventJayson  事件参数
     */
    public void trackNormalEvent(String eventName, JSONObject eventJayson) {
        // On a JSONException from makeCommonProperties the event is not uploaded, whereas
        // trackEvent uploads the raw object in that case.
        runInThread(() -> {
            try {
                JSONObject obj = makeCommonProperties(eventName, eventJayson);
                UploadShenceController shenceController = UploadShenceController.getInstance(LGSdk.getApplication());
                shenceController.doStatistics(eventName, obj);
            } catch (JSONException e) {

            }
        });
    }

    /**
     * 统计跟踪
     *
     * @param event      事件名称
     * @param jsonObject 事件参数
     */
    public void trackEvent(String event, JSONObject jsonObject) {

        // Path for all Mustang ad events. From the main thread it hops to the executor; callers
        // already on a worker thread, such as the static reporters' lambdas, run it inline.
        runInThread(() -> {
            JSONObject eventJsonObject = jsonObject;
            try {
                // If enrichment throws, the original event object is uploaded without the device
                // and network properties.
                eventJsonObject = makeCommonProperties(event, eventJsonObject);
            } catch (JSONException ignored) {
            }

            // Main upload through the UploadShenceController singleton, created for the SDK
            // application.
            UploadShenceController.getInstance(LGSdk.getApplication()).doStatistics(event, eventJsonObject);
            // 展示和点击事件额外交给第三方统计上报
            JSONObject finalJsonObject = eventJsonObject;
            // The third-party check runs on the UI thread after the main upload. Only impression
            // and click events are forwarded; every other event name does nothing there.
            ThreadUtils.runInUIThread(() -> {
                if (event.equals("Mustang_ad_impression") || event.equals("Mustang_ad_click"))
                    ThirdPartyFactory.getStatistics().execUpload(LGSdk.getApplication(), event, finalJsonObject);
            });
        });
    }

    /**
     * 通用错误上报
     */
    public static void onCommonError(int errorCode, String errorInfo) {
        // Wraps an error code and message into common_error_event through trackCommonEvent and so
        // trackNormalEvent.
        runInThread(() -> {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("result_code", errorCode);

                jsonObject.put("result_info", errorInfo);

                trackCommonEvent("common_error_event", jsonObject);
            } catch (JSONException e) {

            }
        });
    }

    /**
     * 配置设备通用属性
     */
    private Map<String, Object> setupDeviceInfo() {
        // Runs once, from the constructor. Each device key is written twice, with a $ prefix and
        // an xm_ prefix; the brand is written only as $brand.
        Map<String, Object> deviceInfo = new HashMap<>();
        deviceInfo.put("$os", "Android");
        deviceInfo.put("xm_os", "Android");
        // A null release string becomes UNKNOWN.
        deviceInfo.put("$os_version", Build.VERSION.RELEASE == null ? "UNKNOWN" : Build.VERSION.RELEASE);
        deviceInfo.put("xm_os_version", Build.VERSION.RELEASE == null ? "UNKNOWN" : Build.VERSION.RELEASE);
        deviceInfo.put("$manufacturer", StatisticsDataAUtils.getManufacturer());
        deviceInfo.put("xm_manufacturer", StatisticsDataAUtils.getManufacturer());
        deviceInfo.put("$brand", Build.BRAND);
        // A null or empty model becomes UNKNOWN; otherwise it is trimmed.
        if (TextUtils.isEmpty(Build.MODEL)) {
            deviceInfo.put("$model", "UNKNOWN");
            deviceInfo.put("xm_model", "UNKNOWN");
        } else {
            deviceInfo.put("$model", Build.MODEL.trim());
            deviceInfo.put("xm_model", Build.MODEL.trim());
        }

        // If the package lookup throws, the three app version keys are simply absent from every
        // event.
        try {
            PackageManager manager = LGSdk.getApplication().getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(LGSdk.getApplication().getPackageName(), 0);
            deviceInfo.put("$app_version", packageInfo.versionName);
            deviceInfo.put("app_version", packageInfo.versionCode);
            deviceInfo.put("app_version_name", packageInfo.versionName);
        } catch (Exception e) {

        }


        // DisplayMetrics gives the fallback size. The size from getRealSize below covers the whole
        // display, including an on-screen navigation bar, so it replaces this value when that call
        // succeeds.
        DisplayMetrics displayMetrics = LGSdk.getApplication().getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        //兼容虚拟导航栏获取方式
        try {

            WindowManager windowManager = (WindowManager) LGSdk.getApplication().getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();

            int rotation = display.getRotation();

            Point point = new Point();
            // getRealSize reports the size in the current rotation, so StatisticsDataAUtils
            // derives the natural width and height from the rotation value.
            display.getRealSize(point);

            widthPixels = point.x;
            heightPixels = point.y;

            deviceInfo.put("$screen_width", StatisticsDataAUtils.getNaturalWidth(rotation, widthPixels, heightPixels));
            deviceInfo.put("$screen_height", StatisticsDataAUtils.getNaturalHeight(rotation, widthPixels, heightPixels));
            deviceInfo.put("xm_screen_width", StatisticsDataAUtils.getNaturalWidth(rotation, widthPixels, heightPixels));
            deviceInfo.put("xm_screen_height", StatisticsDataAUtils.getNaturalHeight(rotation, widthPixels, heightPixels));
        } catch (Exception e) {
            // Fallback if a window manager or display call throws. If the throw comes after
            // getRealSize, the real-size values, not the metrics, are written here.
            deviceInfo.put("$screen_width", widthPixels);
            deviceInfo.put("$screen_height", heightPixels);
            deviceInfo.put("xm_screen_width", widthPixels);
            deviceInfo.put("xm_screen_height", heightPixels);
        }
        // The sdk version fields are constants written in this code, not read from the build.
        deviceInfo.put("prd_id", LGSdk.getPrdid());
        deviceInfo.put("sdk_version", 31101);
        deviceInfo.put("sdk_version_name", "3.11.0.1");
        deviceInfo.put("xm_lib", "Android");
        deviceInfo.put("xm_lib_version", "3.11.0.1");
        // Wrapped unmodifiable; each event works on its own JSONObject copy made in
        // makeCommonProperties.
        return Collections.unmodifiableMap(deviceInfo);
    }

    /**
     * 竞价结果上报
     */
    public static void trackBidResult(StatisticsAdBean statisticsAdBean, boolean isWin, int parsePrice) {

        // Reports a bid postback. The win flag becomes a Chinese win or loss label, and the parsed
        // price is sent as a string.
        runInThread(() -> {

            if (statisticsAdBean == null)
                return;

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("bid_result", isWin ? "竞胜" : "竞败");
                jsonObject.put("price_postback", String.valueOf(parsePrice));
                jsonObject.put("source_id", statisticsAdBean.getSourceId());
                jsonObject.put("placement_id", statisticsAdBean.getPlacementId());
                jsonObject.put("ad_ecpm_number", statisticsAdBean.getAdEcpm());
                // Session id precedence is request session id, then session id, then an empty
                // string, so the key is always present.
                if (!TextUtils.isEmpty(statisticsAdBean.getReqSessionId())) {
                    jsonObject.put("session_id", statisticsAdBean.getReqSessionId());
                } else if (!TextUtils.isEmpty(statisticsAdBean.getSessionId())) {
                    jsonObject.put("session_id", statisticsAdBean.getSessionId());
                } else {
                    jsonObject.put("session_id", "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mergeStatisticsAdBeanEventDataJsonObject(jsonObject, statisticsAdBean);
            getInstance().trackEvent("Bid_result_postback", jsonObject);
        });
    }


    /**
     * 资讯流曝光
     *
     * @param infoId   资讯流id
     * @param infoName 资讯流名称
     * @param sourceId 广告源id
     * @param placeId  代码位id
     */
    public static void trackContentImpression(String infoId, String infoName, String sourceId, String placeId) {

        // Content feed impression, sent through trackNormalEvent, so it is never forwarded to the
        // third-party uploader.
        runInThread(() -> {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("info_position_id", infoId);
                jsonObject.put("info_position_name", infoName);
                jsonObject.put("source_id", sourceId);
                jsonObject.put("place_id", placeId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getInstance().trackNormalEvent("Hummer_info_impression", jsonObject);
        });
    }

    /**
     * 处理拦截相关逻辑
     *
     * @param jsonObject 需要上报的数据
     * @throws JSONException 异常
     */
    private static void handleAdImpressionWithIntercept(JSONObject jsonObject) throws JSONException {
        // org.json put drops a key whose value is null, so a null source id, position type,
        // position id or session id on the bean leaves its key out. optString/optInt then return
        // an empty string or 0, so the impression is still sent.
        String sourceId = jsonObject.optString("source_id");
        int adPosType = jsonObject.optInt("ad_pos_type");
        String adposId = jsonObject.optString("adpos_id");
        String sessionId = jsonObject.optString("session_id");
        LogUtils.logd(AD_LOG_TAG, "handleAdImpressionWithIntercept sourceId: " + sourceId + ", adPositionType: " + adPosType + ", adId: " + adposId + ", sessionId: " + sessionId);
        // The intercept configuration decides from these four values. Either way the impression is
        // still tracked; only the flag differs.
        boolean shouldIntercept = LGSdk.getParams().getInterceptStatisticsConfigs().shouldIntercept(sourceId, adPosType, adposId, sessionId);
        if (shouldIntercept) {
            LogUtils.logd(AD_LOG_TAG, "触发拦截[Mustang_ad_impression]"
                    + " - sourceId: " + sourceId
                    + ", adPositionType: " + adPosType
                    + ", adId: " + adposId
                    + ", sessionId: " + sessionId
            );
            // Sent as the strings "1" and "0" rather than as a boolean.
            jsonObject.put("is_intercept", "1");
        } else {
            jsonObject.put("is_intercept", "0");
        }
    }

    /**
     * 当前线程是否在主线程, 是就开启线程池, 否则直接运行.
     */
    private static void runInThread(Runnable runnable){
        // Only the main looper causes the hop. Threads with no looper or their own looper run the
        // task inline, so nested runInThread calls made from a worker run immediately rather than
        // being queued again.
        if(Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
            CommonCachedExecutors.runInThread(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Holder class: the JVM initialises it on first access to STATISTICS_HELP, giving one lazily
     * created instance without explicit locking.
     */
    private static class InnerStatisticsHelp {
        private static final StatisticsHelp STATISTICS_HELP = new StatisticsHelp();
    }
}
