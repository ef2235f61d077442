/*
 * Fetches an ad slot's rule configuration over HTTP and turns the JSON reply into a
 * SlotConfigBean, which it hands back through a callback. fetchConfigRuleListProto builds the URL
 * and the request body, then passes both to NetModel.executeRequest. The response listener either
 * parses the reply through parseResponse and parseSlotConfigBean, or wraps the error in a Failure.
 * Every Failure carries code 500, and no result is delivered when the callback is null. The class
 * is a singleton reached through getInstance, and its only fields are static constants, so no
 * state is kept between requests.
 */
package com.telnonia.unionad.k8.d;

import cn.obsadex.internal.AppBase;

import com.android.volley.common.network.NetParams;
import com.android.volley.common.network.util.NetworkUtils;
import com.chad.library.a.n.INetResponse;
import com.chad.library.a.n.NetModel;
import com.google.gson.Gson;
import com.telnonia.unionad.k8.d.x.SlotConfigBean;
import com.tech.cache.StatisticsHelp;
import com.belrovex.ss.tools.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SlotConfigFetcher：广告配置规则拉取入口。
 *
 * <p>说明：通过 HTTP 接口获取 {@link SlotConfigBean}。
 * <p>输出：{@link ConfigFetchResult}（Success/Failure），错误码统一为 500。</p>
 */
public class SlotConfigFetcher {

    /**
     * Single code for every Failure this class creates: the request could not be built, the
     * network layer reported an error, or the reply was null.
     */
    private static final int DEFAULT_ERROR_CODE = 500;
    /**
     * buildConfigUrl joins this path to the host with no separator, so the host value has to end
     * with a slash.
     */
    private static final String CONFIG_PATH = "commerce_adp_service/api/ad/group/config/ruleList";

    // 配置拉取结果回调（成功或失败）
    public interface ConfigCallback {
        void onResult(ConfigFetchResult result);
    }

    /**
     * Created eagerly when the class loads; the private constructor makes this the only instance.
     */
    private static final SlotConfigFetcher INSTANCE = new SlotConfigFetcher();
    private static final Gson gson = new Gson();

    public static SlotConfigFetcher getInstance() {
        return INSTANCE;
    }

    private SlotConfigFetcher() {}

    /**
     * Delegates to StatisticsHelp and caches nothing here, so whether repeated calls return the
     * same id depends on that helper.
     */
    public String getGlobalSessionId() {
        return StatisticsHelp.randomSessionId();
    }

    /**
     * 拉取广告位配置。
     *
     * @param adPosition 广告位ID
     * @param sessionId  会话ID（用于跟踪链路）
     * @param callback   配置回调
     */
    public void fetchConfigRuleListProto(String adPosition, String sessionId, ConfigCallback callback) {
        // The try covers building the URL and the body and starting the request; a JSONException
        // from buildRequestBody or an exception from the host lookup becomes a 500 Failure with a
        // fixed message instead of propagating.
        try {
            String url = buildConfigUrl();
            JSONObject body = buildRequestBody(adPosition, sessionId);
            NetModel.executeRequest(false, url, body, new INetResponse() {
                @Override
                public void onResponse(JSONObject response) {
                    // With a null callback the request is still sent, but the parsed result is
                    // thrown away.
                    if (callback != null) {
                        callback.onResult(parseResponse(response));
                    }
                }

                @Override
                public void onErrorResponse(String error) {
                    if (callback != null) {
                        // Falls back to a fixed message when the network layer passes a null error
                        // string, so the Failure always carries text.
                        String errorMsg = error != null ? error : "接口请求失败";
                        callback.onResult(new ConfigFetchResult.Failure(DEFAULT_ERROR_CODE, errorMsg));
                    }
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                callback.onResult(new ConfigFetchResult.Failure(DEFAULT_ERROR_CODE, "构建请求异常"));
            }
        }
    }

    /**
     * A null response is treated like a network error. Any non-null object, even {}, becomes a
     * Success, because parseSlotConfigBean fills absent keys with defaults: empty strings, zeros,
     * false flags and fillAdTargetNum 1.
     */
    private ConfigFetchResult parseResponse(JSONObject response) {
        if (response == null) {
            return new ConfigFetchResult.Failure(DEFAULT_ERROR_CODE, "接口请求失败");
        }
        SlotConfigBean configBean = parseSlotConfigBean(response);
        return new ConfigFetchResult.Success(configBean);
    }

    /**
     * operationCount is always 0 and bidSupport always true; networkType is read from the
     * application context at the moment the body is built.
     */
    private JSONObject buildRequestBody(String position, String sessionId) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("position", position);
        json.put("sessionId", sessionId);
        json.put("networkType", NetworkUtils.networkType(Utils.getApp()));
        json.put("operationCount", 0);
        json.put("bidSupport", true);
        return json;
    }

    private String buildConfigUrl() {
        // NetParams.isTestHost chooses between a fixed test host and the release host supplied by
        // AppBase.
        String host = NetParams.isTestHost() ? "https://commerce-test.ads.example/" : AppBase.getInstance().getReleaseAdConfigHost();
        return host + CONFIG_PATH;
    }

    /**
     * Maps top-level keys onto the bean with opt* reads, so a missing key, or a value that cannot
     * be coerced, never throws. Strings fall back to "", numbers to 0 and flags to false.
     */
    private SlotConfigBean parseSlotConfigBean(JSONObject data) {
        SlotConfigBean config = new SlotConfigBean();
        // 基础字段
        config.sessionId = data.optString("sessionId");
        config.setAutoStrategyType(data.optInt("autoStrategyType", 0));
        config.setAutoStrategyId(data.optString("autoStrategyId"));
        config.setBidStrategyType(data.optInt("bidStrategyType", 0));
        config.setAdPoolId(data.optString("adPoolId"));
        config.setAdPoolName(data.optString("adPoolName"));
        config.setIntervalTime(data.optInt("intervalTime", 0));
        config.setStgId(data.optString("stgId"));
        config.setStgName(data.optString("stgName"));
        config.setCrowdId(data.optString("crowdId"));
        config.setModuleId(data.optString("moduleId"));
        config.setModuleName(data.optString("moduleName"));
        config.setVadPosId(data.optString("vadPosId"));
        config.setVadPosName(data.optString("vadPosName"));
        config.setCpAdPosId(data.optString("cpAdPosId"));
        config.setAdPosId(data.optString("adPosId"));
        config.setAudienceId(data.optString("audienceId"));
        config.setAdPositionType(data.optInt("adPositionType", 0));
        config.setAdPositionTypeName(data.optString("adPositionTypeName"));
        config.setAdPosName(data.optString("adPosName"));
        config.setCacheAfterShow(data.optBoolean("cacheAfterShow", false));
        config.setPriceRatioStatus(data.optBoolean("priceRatioStatus", false));
        config.setSupportCacheStatus(data.optBoolean("supportCacheStatus", false));
        config.setHighStatus(data.optBoolean("highStatus", false));
        // The JSON keys isCache, isUsePresetCache and isLocalCacheConfig map to setters whose
        // names differ from the keys.
        config.setConfigFromCache(data.optBoolean("isCache", false));
        config.setUsePresetCache(data.optBoolean("isUsePresetCache", false));
        config.setShowLimit(data.optInt("showLimit", 0));
        config.setEcpmLimit(data.optInt("ecpmLimit", 0));
        config.setIp(data.optString("ip"));
        config.setUsePreStg(data.optBoolean("usePreStg", false));
        config.setLimitStg(data.optString("limitStg"));
        // A missing array becomes an empty list, not null, and empty strings inside it are
        // dropped.
        config.setLimitPlatform(getStringListFromJsonArray(data.optJSONArray("limitPlatform")));
        config.setLimitAdId(getStringListFromJsonArray(data.optJSONArray("limitAdId")));
        config.setLocalCacheConfig(data.optBoolean("isLocalCacheConfig", false));
        config.setAlgStrategy(data.optBoolean("algStrategy", false));
        // Unlike the lists, a missing predictEcpmMap stays null.
        config.setPredictEcpmMap(getDoubleMapFromJson(data.optJSONObject("predictEcpmMap")));
        config.setPredictId(data.optString("predictId"));
        // 其他
        config.setMuted(data.optInt("muted", 0));
        // Defaults to 1 rather than 0 when the key is absent.
        config.setFillAdTargetNum(data.optInt("fillAdTargetNum", 1));
        config.setBidShowTargetEcpm(data.optDouble("bidShowTargetEcpm", 0));
        config.setUseLocalStgReason(data.optString("useLocalStgReason"));
        // 平台配置列表
        JSONArray configsArray = data.optJSONArray("configs");
        if (configsArray != null && configsArray.length() > 0) {
            ArrayList<SlotConfigBean.PositionConfigItem> configs = new ArrayList<>();
            for (int i = 0; i < configsArray.length(); i++) {
                JSONObject item = configsArray.optJSONObject(i);
                if (item != null) {
                    configs.add(parsePositionConfigItem(item));
                }
            }
            config.setConfigs(configs);
        }
        JSONArray bidConfigsArray = data.optJSONArray("bidConfigs");
        if (bidConfigsArray != null && bidConfigsArray.length() > 0) {
            ArrayList<SlotConfigBean.PositionConfigItem> bidConfigs = new ArrayList<>();
            for (int i = 0; i < bidConfigsArray.length(); i++) {
                JSONObject item = bidConfigsArray.optJSONObject(i);
                if (item != null) {
                    bidConfigs.add(parsePositionConfigItem(item));
                }
            }
            config.setBidConfigs(bidConfigs);
        }
        return config;
    }

    /**
     * Maps one platform entry with the same opt* defaults as the top level, except
     * screenAdCountDown, which falls back to 3.
     */
    private SlotConfigBean.PositionConfigItem parsePositionConfigItem(JSONObject data) {
        SlotConfigBean.PositionConfigItem item = new SlotConfigBean.PositionConfigItem();
        item.setUseModule(data.optBoolean("useModule", false));
        item.setAdProductID(data.optString("adProductID"));
        item.setAdPositionID(data.optString("adPositionID"));
        item.setvAdPosId(data.optString("vAdPosId"));
        item.setVadPosName(data.optString("vadPosName"));
        item.setStgId(data.optString("stgId"));
        item.setStgName(data.optString("stgName"));
        item.setCrowdId(data.optString("crowdId"));
        item.setAutoStrategyId(data.optString("autoStrategyId"));
        item.setBidStrategyType(data.optInt("bidStrategyType", 0));
        item.setAutoStrategyType(data.optInt("autoStrategyType", 0));
        item.setModuleId(data.optString("moduleId"));
        item.setModuleName(data.optString("moduleName"));
        item.setCpAdPosId(data.optString("cpAdPosId"));
        item.setAdPosName(data.optString("adPosName"));
        item.setAdPositionType(data.optInt("adPositionType", 0));
        item.setAdPositionTypeName(data.optString("adPositionTypeName"));
        item.setAdPlatform(data.optString("adPlatform"));
        item.setAdType(data.optInt("adType", 0));
        item.setAdId(data.optString("adId"));
        item.setAdName(data.optString("adName"));
        item.setAdTypeName(data.optString("adTypeName"));
        item.setAdStyle(data.optInt("adStyle", 0));
        item.setErrorClickRate(data.optInt("errorClickRate", 0));
        item.setScreenAdCountDown(data.optInt("screenAdCountDown", 3));
        // ecpm is set only when the key exists, so an absent ecpm leaves the item's own default. A
        // value that is present but not numeric gives NaN, because optDouble without a fallback
        // returns NaN.
        if (data.has("ecpm")) {
            item.setEcpm(data.optDouble("ecpm"));
        }
        item.setBestWaiting(data.optLong("bestWaiting", 0));
        item.setParentBestWaiting(data.optLong("parentBestWaiting", 0));
        item.setOutSort(data.optInt("outSort", 0));
        item.setInSort(data.optInt("inSort", 0));
        item.setMultiLvPrice(data.optBoolean("multiLvPrice", false));
        item.setUseIcon(data.optBoolean("useIcon", false));
        item.setMaxShowCount(data.optInt("maxShowCount", 0));
        item.setEcpmLimit(data.optInt("ecpmLimit", 0));
        item.setRecordShowCountKey(data.optString("recordShowCountKey"));
        item.setIp(data.optString("ip"));
        item.setUsePresetCache(data.optBoolean("isUsePresetCache", false));
        item.setUseLocalStgReason(data.optString("useLocalStgReason"));
        item.setProperty(data.optInt("property", 0));
        item.setMuted(data.optInt("muted", 0));
        item.setOpenShare(data.optBoolean("openShare", false));
        // revealEcpm, by contrast, is always set and falls back to 0.
        item.setRevealEcpm(data.optDouble("revealEcpm", 0));
        item.setShakeStatus(data.optBoolean("shakeStatus", false));
        return item;
    }

    /**
     * Never returns null. optString turns non-string entries into text, so ["a", "", 5] becomes
     * ["a", "5"].
     */
    private ArrayList<String> getStringListFromJsonArray(JSONArray array) {
        ArrayList<String> list = new ArrayList<>();
        if (array == null || array.length() <= 0) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            String value = array.optString(i);
            if (value != null && !value.isEmpty()) {
                list.add(value);
            }
        }
        return list;
    }

    /**
     * Keeps every key, turning values that are not numeric into 0.0 instead of skipping them;
     * {"a":1.5,"b":"x"} gives {a=1.5, b=0.0}. A null argument returns null, not an empty map.
     */
    private Map<String, Double> getDoubleMapFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        Map<String, Double> map = new HashMap<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            double value = json.optDouble(key, 0);
            map.put(key, value);
        }
        return map;
    }

}
