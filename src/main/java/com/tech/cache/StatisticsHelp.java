/*
 * Builds analytics events, mostly for the ad lifecycle (config request, start, source and unit
 * request, impression, close and click), and hands them to SM for sending. Each public reporting
 * method posts its work through ThreadUtils.runInUiThread and fills a JSONObject from a
 * StatisticsAdBean using the shared helpers adCommonProperties and mergeAdCommonProperties. It
 * then calls trackEvent, which adds common fields in makeCommonProperties before passing the
 * result to SM.doStatistics. The device description is computed once, when the singleton is first
 * created, and is shared read-only by every event. Successful impressions also get an is_intercept
 * flag from the app's intercept configuration.
 */
package com.tech.cache;

import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import cn.obsadex.internal.AppBase;
import cn.obsadex.internal.utils.AppUtils;
import cn.obsadex.internal.utils.TestUtils;

import com.android.volley.common.network.util.NetworkUtils;
import com.tech.cache.store.SM;
import com.tech.cache.utils.SceneUtil;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.JsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.belrovex.ss.tools.ThreadUtils;
import com.belrovex.ss.tools.Utils;
import com.belrovex.ss.tools.user.UserBindManager;
import com.belrovex.ss.tools.user.UserInfo;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsHelp {
    /**
     * Built once in the constructor and never changed afterwards; makeCommonProperties copies it
     * into a fresh JSONObject for each event, so per-event puts never reach this map.
     */
    private final Map<String, Object> deviceInfo;

    /**
     * Runs setupDeviceInfo, which reads Build fields, package info, the display and AppBase, so
     * Utils.getApp() and AppBase must already be usable when getInstance() is first called.
     */
    private StatisticsHelp() {
        deviceInfo = setupDeviceInfo();
    }

    public static StatisticsHelp getInstance() {
        // The holder class is initialized by the JVM on this first access, so exactly one instance
        // is created, and class-initialization rules make that creation thread-safe without
        // locking.
        return InnerStatisticsHelp.STATISTICS_HELP;
    }

    /**
     * sessionId生成方式（随机生成）
     */
    public static String  randomSessionId() {
        // Only delegates to SceneUtil; nothing in this class stores or reuses the returned id, so
        // callers must carry it themselves, for example in StatisticsAdBean.sessionId.
        return SceneUtil.newSessionId();
    }


    private Map<String, Object> setupDeviceInfo() {
        // Most values are written twice, under a "$" key and an "xm_" key, so consumers of either
        // naming scheme see the same data.
        Map<String, Object> deviceInfo = new HashMap<>();
        {
            deviceInfo.put("$os", "Android");
            deviceInfo.put("xm_os", "Android");

            // A null release string is reported as "UNKNOWN" rather than being left out of the
            // map.
            deviceInfo.put("$os_version", Build.VERSION.RELEASE == null ? "UNKNOWN" : Build.VERSION.RELEASE);
            deviceInfo.put("xm_os_version", Build.VERSION.RELEASE == null ? "UNKNOWN" : Build.VERSION.RELEASE);

            deviceInfo.put("$manufacturer", StatisticsDataAUtils.getManufacturer());
            deviceInfo.put("xm_manufacturer", StatisticsDataAUtils.getManufacturer());

            deviceInfo.put("$brand", Build.BRAND);

            // A null or empty model is reported as "UNKNOWN"; otherwise surrounding whitespace is
            // trimmed, so " Pixel " becomes "Pixel".
            if (TextUtils.isEmpty(Build.MODEL)) {
                deviceInfo.put("$model", "UNKNOWN");
                deviceInfo.put("xm_model", "UNKNOWN");
            } else {
                deviceInfo.put("$model", Build.MODEL.trim());
                deviceInfo.put("xm_model", Build.MODEL.trim());
            }

            deviceInfo.put("$app_version", AppUtils.getAppVersionName(Utils.getApp(), Utils.getApp().getPackageName()));
            // This key holds the version code, while $app_version and app_version_name hold the
            // version name.
            deviceInfo.put("app_version", AppUtils.getAppVersionCode(Utils.getApp(), Utils.getApp().getPackageName()));
            deviceInfo.put("app_version_name", AppUtils.getAppVersionName(Utils.getApp(), Utils.getApp().getPackageName()));

            Resources resources = Utils.getApp().getResources();
            int w;
            int h ;
            // DisplayMetrics values serve as the fallback if the WindowManager path below throws.
            DisplayMetrics dm = resources.getDisplayMetrics();
            w = dm.widthPixels;
            h = dm.heightPixels;
            try {
                WindowManager windowManager = (WindowManager) Utils.getApp().getSystemService("window");
                Display display = windowManager.getDefaultDisplay();
                int rotation = display.getRotation();
                Point realSize = new Point();
                // getRealSize reports the full display size in the current orientation; the
                // rotation is passed along with it to the StatisticsDataAUtils helpers, whose
                // results are what get stored.
                display.getRealSize(realSize);
                w = realSize.x;
                h = realSize.y;
                deviceInfo.put("$screen_width", StatisticsDataAUtils.getNaturalWidth(rotation, w, h));
                deviceInfo.put("$screen_height", StatisticsDataAUtils.getNaturalHeight(rotation, w, h));
                deviceInfo.put("xm_screen_width", StatisticsDataAUtils.getNaturalWidth(rotation, w, h));
                deviceInfo.put("xm_screen_height", StatisticsDataAUtils.getNaturalHeight(rotation, w, h));
            } catch (Exception e) {
                // If getRealSize succeeded and a later step threw, w and h already hold the real
                // size, so the fallback stores that size without the rotation helpers; only an
                // earlier failure leaves the DisplayMetrics values.
                deviceInfo.put("$screen_width", w);
                deviceInfo.put("$screen_height", h);
                deviceInfo.put("xm_screen_width", w);
                deviceInfo.put("xm_screen_height", h);
            }

            deviceInfo.put("prd_id", AppBase.getInstance().getPrdId());

            // Fixed literals: an integer version and a dotted version name, repeated under
            // xm_lib_version.
            deviceInfo.put("sdk_version", 31031);
            deviceInfo.put("sdk_version_name", "3.10.3.1.1");

            deviceInfo.put("xm_lib", "Android");
            deviceInfo.put("xm_lib_version", "3.10.3.1.1");
        }
        // Returning an unmodifiable view means the field cannot be altered through this reference
        // after construction.
        return Collections.unmodifiableMap(deviceInfo);
    }

    /**
     * event特殊字段处理
     *
     */
    private static void mergeStatisticsAdBeanEventDataJsonObject(JSONObject desc, StatisticsAdBean source) {

    }


    //region ==================  事件埋点通用方法 开始=====================


    /**
     * @param eventName  要上传的事件
     * @param properties 属性的JSONObj对象
     */
    public void trackEvent(final String eventName, final JSONObject properties) {
        // If makeCommonProperties throws, commPros keeps the caller's object, so the event is
        // still sent, but without the device and network fields.
        ThreadUtils.runInUiThread(() -> {
            JSONObject commPros = properties;
            try {
                commPros = makeCommonProperties(eventName, commPros);
            } catch (JSONException ignored) {

            }
            LogUtils.d("中台埋点","eventName="+eventName+","+commPros.toString());
            SM.getInstance(Utils.getApp()).doStatistics(eventName, commPros);
            ThreadUtils.runInUiThread(() -> {

            });
        });
    }


    /**
     * Static entry point that routes to the singleton's trackNormalEvent.
     */
    public static void trackCommonEvent(final String eventName, final JSONObject properties){
        StatisticsHelp.getInstance().trackNormalEvent(eventName,properties);
    }

    public void trackNormalEvent(final String eventName, final JSONObject properties) {
        // Unlike trackEvent, a JSONException here means nothing is logged or sent for this event.
        ThreadUtils.runInUiThread(() -> {
            try {
                JSONObject commPros = makeCommonProperties(eventName, properties);
                LogUtils.d("中台埋点", "eventName=" + eventName + "," + commPros.toString());
                SM.getInstance(Utils.getApp()).doStatistics(eventName, commPros);
            } catch (JSONException ignored) {

            }
        });
    }

    //endregion ==================  事件埋点通用方法 结束=====================

    //region ==================  mustang_ad_config_request 开始=====================

    /**
     * mustang_ad_config_request  广告配置请求情况
     */
    public static void doAdRequestStatistic(StatisticsAdBean bean) {
        ThreadUtils.runInUiThread(() -> {
            // Only ad-position fields come from adCommonProperties here; source fields such as
            // source_id and mediation are not included in config-request events.
            JSONObject properties = new JSONObject();
            // If any put throws, the remaining puts are skipped, but the partially filled object
            // is still tracked below.
            try {
                adCommonProperties(bean, properties);
                properties.put("stg_type", bean.getStgType());
                properties.put("stg_id", bean.getStgId());
                properties.put("stg_name", bean.getStgName());
                properties.put("crowd_pack_id", bean.getCrowdId());
                properties.put("ad_module", bean.getAdModule());
                properties.put("ad_module_name", bean.getAdModuleName());
                properties.put("config_result_code", bean.getConfigResultCode());
                properties.put("config_result_message", bean.getConfigResultMessage());


                properties.put("start_request_time", bean.getStartRequestTime());
                properties.put("finish_request_time", bean.getFinishRequestTime());
                properties.put("take", bean.getAdRequestTake());
                properties.put("session_id",bean.getSessionId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mergeStatisticsAdBeanEventDataJsonObject(properties, bean);
            // Event names starting with "Mustang" make makeCommonProperties log only these raw
            // properties in debug builds.
            StatisticsHelp.getInstance().trackEvent("Mustang_ad_config_request", properties);
        });
    }

    //endregion ==================  mustang_ad_config_request 结束=====================


    //region ==================  mustang_ad_start 开始=====================

    /**
     * mustang_ad_start 广告开始
     * is_sub_package 固定上报false
     */
    public static void mustangAdStart(StatisticsAdBean bean) {
        ThreadUtils.runInUiThread(() -> {
            // Reads the bean's fields directly rather than through getters, and is_sub_package is
            // always false.
            JSONObject properties = new JSONObject();
            try {
                properties.put("adpos_id", bean.adPosId);
                properties.put("session_id", bean.sessionId);
                properties.put("is_sub_package", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mergeStatisticsAdBeanEventDataJsonObject(properties,bean);
            StatisticsHelp.getInstance().trackEvent("Mustang_ad_start", properties);
        });
    }


    //endregion ==================  mustang_ad_start 结束=====================


    //region ==================  mustang_ad_source_request 开始=====================

    /**
     * mustang_ad_source_request 广告源请求情况
     */

    public static void adSourceRequestStatistic(StatisticsAdBean bean, int result_code, String result_info) {
        //上报广告源数据
        ThreadUtils.runInUiThread(() -> {
            // Each source request produces two events: this source event, followed by a
            // unit-request event posted with the same bean's start, finish and take values.
            JSONObject properties = new JSONObject();
            // A failed put skips the remaining fields, but the event is still sent with whatever
            // was filled.
            try {
                mergeAdCommonProperties(bean, properties);
                properties.put("result_code", result_code);
                properties.put("result_info", result_info);
                properties.put("start_request_time", bean.getStartRequestTime());
                properties.put("finish_request_time", bean.getFinishRequestTime());
                properties.put("take", bean.getAdRequestTake());
                mergeStatisticsAdBeanEventDataJsonObject(properties, bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            StatisticsHelp.getInstance().trackEvent("Mustang_ad_source_request", properties);
            //上报广告单元请求数据
            adUnitRequestStatistic(bean, bean.getStartRequestTime(), bean.getFinishRequestTime(), bean.getAdRequestTake());
        });
    }

    /**
     * mustang_ad_unit_request 广告单元请求情况
     */
    public static void adUnitRequestStatistic(StatisticsAdBean bean,
                                              long startRequestTime, long finishRequestTime, long take) {
        ThreadUtils.runInUiThread(() -> {
            // Carries only position fields plus source_id, placement_id, ecpm and priority,
            // without mediation or ad type. Because trackEvent sits inside the try, a failed put
            // means this event is not sent at all.
            JSONObject properties = new JSONObject();
            try {
                adCommonProperties(bean, properties);
                properties.put("source_id", bean.getSourceId());
                properties.put("placement_id", bean.getPlacementId());
                properties.put("ad_ecpm_number", bean.getAdEcpm());
                properties.put("priority", bean.getPriority());
                properties.put("start_request_time", startRequestTime);
                properties.put("finish_request_time", finishRequestTime);
                properties.put("take", take);
                properties.put("session_id", bean.getSessionId());
                mergeStatisticsAdBeanEventDataJsonObject(properties, bean);
                StatisticsHelp.getInstance().trackEvent("Mustang_ad_unit_request", properties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    //endregion ==================  mustang_ad_source_request 结束=====================


    //region ==================  mustang_ad_impression 开始=====================


    /**
     * mustang_ad_impression 广告展示
     */
    public static void adImpressionStatistic(StatisticsAdBean bean, int result_code, String result_info) {
        ThreadUtils.runInUiThread(() -> {
            // The null check runs inside the posted task, so a null bean is still queued and then
            // dropped.
            if (bean == null) {
                return;
            }
            String event = "Mustang_ad_impression";
            JSONObject properties = new JSONObject();
            try {
                mergeAdCommonProperties(bean, properties);

                properties.put("result_code", result_code);
                properties.put("result_info", result_info);
                // The impression type and order are fixed at "1" and 0 for every impression.
                properties.put("impression_type", "1");
                properties.put("impression_order", 0);
                properties.put("start_request_time", bean.getStartRequestTime());
                properties.put("finish_request_time", bean.getFinishRequestTime());
                // take comes from getAdImpressionTake, while get_take comes from
                // getAdImpressingTake and is added only when positive, so a value of 0 or -1
                // leaves the key absent.
                properties.put("take", bean.getAdImpressionTake());
                long getTake = bean.getAdImpressingTake();
                if (getTake > 0) {
                    properties.put("get_take", getTake);
                }

                // The developer-options, ADB and VPN flags are read fresh for every impression
                // rather than cached with the device info.
                boolean isDevelopmentSettingsEnabled = DeviceUtils.isDevelopmentSettingsEnabled();
                properties.put("check_is_devsetting", isDevelopmentSettingsEnabled);

                boolean isAdbEnabled = DeviceUtils.isAdbEnabled();
                properties.put("check_is_usbdebug", isAdbEnabled);

                boolean isVpn = NetworkUtils.isUsingVPN();
                properties.put("check_is_vpn", isVpn);

                mergeStatisticsAdBeanEventDataJsonObject(properties, bean);

                // Same value as ad_ecpm_number, which mergeAdCommonProperties already wrote.
                properties.put("ad_ecpm_anchor", bean.getAdEcpm());

                // Code 200 sends Mustang_ad_impression with an is_intercept flag; any other code,
                // for example 0 or 500, sends Mustang_ad_impression_error without that flag.
                if (result_code == 200) {
                    event = "Mustang_ad_impression";
                    // 检查拦截逻辑并写入is_intercept字段
                    handleAdImpressionWithIntercept(properties);
                } else {
                    event = "Mustang_ad_impression_error";
                }
                StatisticsHelp.getInstance().trackEvent(event, properties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 处理广告展示事件的拦截逻辑
     *
     * @param properties 事件参数
     */
    private static void handleAdImpressionWithIntercept(JSONObject properties) throws JSONException {
        // 从properties中提取必要信息
        String sourceId = properties.optString("source_id");
        // These keys come from mergeAdCommonProperties. A put with a null value removes the key,
        // and optString/optInt then return an empty string or 0, so the impression is still sent.
        int adPositionType = properties.optInt("ad_pos_type");
        // These reads depend on mergeAdCommonProperties having already filled properties, which
        // adImpressionStatistic does before calling this.
        String adId = properties.optString("adpos_id");
        String sessionId = properties.optString("session_id");

        LogUtils.d("_STAT_UPLOAD", "handleAdImpressionWithIntercept sourceId: " + sourceId + ", adPositionType: " + adPositionType + ", adId: " + adId + ", sessionId: " + sessionId);

        // 检查是否拦截
        boolean shouldIntercept = AppBase.getInstance()
                .getInterceptStatisticsConfigs()
                .shouldIntercept(sourceId, adPositionType, adId, sessionId);

        // Interception only changes the is_intercept string between "1" and "0"; the caller sends
        // the impression event in both cases.
        if (shouldIntercept) {
            // 打Log标记
            LogUtils.d("_STAT_UPLOAD", "触发拦截[Mustang_ad_impression] - sourceId: " + sourceId +
                    ", adPositionType: " + adPositionType +
                    ", adId: " + adId +
                    ", sessionId: " + sessionId);

            // 打点数据中添加 is_intercept: "1"
            properties.put("is_intercept", "1");
        } else {
            // 打点数据中添加 is_intercept: "0"
            properties.put("is_intercept", "0");
        }
    }


    //endregion ==================  mustang_ad_impression 结束=====================


    //region ================== mustang_ad_close 开始=====================

    /**
     * mustang_ad_close 广告关闭
     */
    public static void adCloseStatistic(StatisticsAdBean bean) {
        // Here a null bean returns before anything is posted, whereas click and impression check
        // only inside the posted task.
        if (bean == null) {
            return;
        }
        ThreadUtils.runInUiThread(() -> {
            JSONObject properties = new JSONObject();
            try {
                mergeAdCommonProperties(bean, properties);

                // The request count and type are fixed at 1 and "1", matching the click event.
                properties.put("unit_request_num", 1);
                properties.put("unit_request_type", "1");
                properties.put("start_request_time", bean.getStartRequestTime());
                properties.put("finish_request_time", bean.getFinishRequestTime());
                // take uses the bean's close-specific duration; the start and finish times are
                // still the request times.
                properties.put("take", bean.getAdCloseTake());
                mergeStatisticsAdBeanEventDataJsonObject(properties, bean);
                StatisticsHelp.getInstance().trackEvent("Mustang_ad_close", properties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    //endregion ================== mustang_ad_close 结束=============================


    //region ================== mustang_ad_click 开始=====================

    /**
     * mustang_ad_click 广告点击
     */
    public static void adClickStatistic(StatisticsAdBean bean) {
        // A null bean is dropped only after the task has been posted.
        ThreadUtils.runInUiThread(() -> {
            if (bean == null) return;
            JSONObject properties = new JSONObject();
            try {
                mergeAdCommonProperties(bean, properties);
                properties.put("unit_request_num", 1);
                properties.put("unit_request_type", "1");
                properties.put("start_request_time", bean.getStartRequestTime());
                properties.put("finish_request_time", bean.getFinishRequestTime());
                // take uses the click-specific duration; all other fields match the close event.
                properties.put("take", bean.getAdClickTake());
                mergeStatisticsAdBeanEventDataJsonObject(properties, bean);
                StatisticsHelp.getInstance().trackEvent("Mustang_ad_click", properties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }


    //endregion ================== mustang_ad_click 结束=============================


    /**
     * 合并 广告基本相关的公共OJB
     */
    private static void mergeAdCommonProperties(StatisticsAdBean ad, JSONObject properties) {
        // The position fields are written first in their own try, so a failure there does not stop
        // the source fields below. A failure partway through this block skips the rest of it.
        adCommonProperties(ad, properties);
        try {
            properties.put("source_id", ad.getSourceId());
            properties.put("placement_id", ad.getPlacementId());
            properties.put("mediation", ad.getMediation());
            properties.put("mediation_id", ad.getMediationId());
            properties.put("ad_ecpm_number", ad.getAdEcpm());
            properties.put("ad_type", ad.getAdType());
            // The ad_type_name key is filled from getAdStyleName, not from a type-name getter.
            properties.put("ad_type_name", ad.getAdStyleName());
            properties.put("session_id", ad.getSessionId());
            properties.put("priority", ad.getPriority());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 合并广告位相关参数
     */
    private static void adCommonProperties(StatisticsAdBean ad, JSONObject properties) {
        try {
            properties.put("adpos_id", ad.getAdPosId());
            if (TextUtils.isEmpty("")) {
                properties.put("v_adpos_id", ad.getAdPosId());
                properties.put("v_adpos_name", ad.getAdPosName());
            }
            properties.put("adpos_name", ad.getAdPosName());
            // ad_pos_type is later read back with optInt by handleAdImpressionWithIntercept, so it
            // must stay under this key name.
            properties.put("ad_pos_type", ad.getAdPositionType());
            properties.put("ad_pos_type_name", ad.getAdPositionTypeName());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private JSONObject makeCommonProperties(final String eventName, final JSONObject eventProperties) throws JSONException {
        // Starts from a copy of the shared device map, so each event gets its own object and
        // deviceInfo is never changed.
        JSONObject properties = new JSONObject(deviceInfo);

        //网络信息
        String networkType = NetworkUtils.networkType(Utils.getApp());
        properties.put("xm_network_type", networkType);

        //位置相关
        UserInfo sensorUserInfo = UserBindManager.getUserInfo();
        // With no bound user, city stays null; a put with a null value removes the key, so
        // user_location is simply absent.
        String city = null;
        if (sensorUserInfo != null) {
            city = sensorUserInfo.currentCity;
        }
        properties.put("user_location", city);

        //当前事件插入时间
        properties.put("ad_event_insertion_timestamp", new Timestamp(System.currentTimeMillis()).toString());

        // The three puts after this merge run last, so $wifi, $network_type and $is_first_day
        // overwrite any same-named key from the event.
        StatisticsDataAUtils.mergeJSONObject(eventProperties, properties);

        // $wifi is true only when the type string is exactly "WIFI".
        properties.put("$wifi", networkType.equals("WIFI"));
        properties.put("$network_type", networkType);
        // $is_first_day is always true.
        properties.put("$is_first_day", true);


        //测试日志
        if (TestUtils.isDebug()) {
            JSONObject merge_data = new JSONObject();
            if (eventName.startsWith("Mustang")) {
                merge_data.put(eventName, eventProperties);
            } else {
                merge_data.put(eventName, properties);
            }
            LogUtils.d("_AD_STATIST", JsonUtils.formatJson(merge_data.toString()));
        }

        // A new object on every call; trackEvent sends this object, not the caller's.
        return properties;
    }


    /**
     * Holder idiom: STATISTICS_HELP is created when this nested class is first touched through
     * getInstance, not when StatisticsHelp itself is loaded.
     */
    private static class InnerStatisticsHelp {
        private static final StatisticsHelp STATISTICS_HELP = new StatisticsHelp();
    }
}
