/*
 * Central entry point for analytics: page, click, ad, mini-game, widget and launch events are
 * built as JSON payloads and sent through doStatistics. While the scene-ad provider reports
 * Android ID as disabled, doStatistics queues each event in memory; otherwise it hands the event
 * to StatisticsNetController for background delivery through the stat cache. Ad show, click, video
 * and error events go to AdStatisticController instead. A single instance is created lazily and
 * holds the application context. Calling disableAndroidId(false) replays the queued events through
 * doStatistics and flushes the stat cache.
 */
package com.liu.guang.framework.statistics;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.uroi.sdk.stats.sdk.ad.enums.UROIAdEnum;
import com.liu.guang.base.beans.UserInfo;
import com.liu.guang.base.common.ad.LGAdRequest;
import com.liu.guang.base.services.IModuleSceneAdProvider;
import com.liu.guang.base.services.IUserProvider;
import com.liu.guang.base.services.ModuleProvider;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.framework.statistics.cache.StatCacheManager;
import com.liu.guang.framework.statistics.interceptors.DefaultInterceptorBuilder;
import com.liu.guang.framework.statistics.net.AdStatisticController;
import com.liu.guang.framework.statistics.third_party.ThirdPartyFactory;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsManager {

    /**
     * Volatile so the double-checked locking in getIns publishes a fully built instance to other
     * threads.
     */
    private static volatile StatisticsManager sIns;
    private StatisticsNetController mNetController;
    private Context mContext;
    /**
     * Null until the first event is cached; it holds events recorded while the provider flag is
     * set, in arrival order.
     */
    private List<CacheBean> mCacheList;

    private StatisticsManager(Context context) {
        // Holds the application context rather than the caller's, so an Activity passed here is
        // not kept alive by the singleton.
        mContext = context.getApplicationContext();
        mNetController = new StatisticsNetController(mContext);
    }

    /**
     * Only the context from the first call is used; later calls return the existing instance and
     * ignore their argument.
     */
    public static StatisticsManager getIns(Context context) {
        if(sIns == null) {
            synchronized (StatisticsManager.class) {
                if(sIns == null) {
                    sIns = new StatisticsManager(context);
                }
            }
        }
        return sIns;
    }

    public void init() {
        // Sets up the shared stat cache with the default interceptor chain that events from
        // doStatistics pass through.
        StatCacheManager.getInstance(mContext).init(new DefaultInterceptorBuilder().build());
    }

    public void doStatistics(String eve, JSONObject data) {
        IModuleSceneAdProvider sceneAdProvider = ModuleProvider.getProvider(IModuleSceneAdProvider.class);
        // The provider flag is read again for every event, so caching starts and stops as soon as
        // the provider's answer changes.
        if(sceneAdProvider.isDisableAndroidId()) {
            cache(eve, data);
        } else {
            mNetController.doStatisticsAsync(eve, data);
        }
    }

    /**
     * Map keys and values become JSON fields; any conversion failure is caught, so the event is
     * dropped with only a stack trace. A null map sends the event with null properties.
     */
    public void doStatistics(String eve, Map<?, ?> data) {
        try {
            JSONObject dataJson = null;
            if(data != null) {
                dataJson = new JSONObject(data);
            }
            doStatistics(eve, dataJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void doClickStatistics(String par, String evenName, String pageID) {
        // Clicks without a module name are never recorded; the page ID and page are added only
        // when non-empty.
        if(TextUtils.isEmpty(evenName)) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("ck_module", evenName);
            if(!TextUtils.isEmpty(pageID)) {
                data.put("contentid", pageID);
            }
            if(!TextUtils.isEmpty(par)) {
                data.put("sa_page", par);
            }
            doStatistics("SA_Click", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void doLaunchStatistics() {
        JSONObject json =  new JSONObject();
        try {
            json.put("sdk_type", "LiuGuang");
            json.put("sdk_desc","新归因");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Goes straight to the provider's trackEvent, so this event skips the Android ID check and
        // the in-memory queue.
        ModuleProvider.getProvider(IModuleSceneAdProvider.class).trackEvent("SA_Initialize", json);
    }

    public void doPageShowStatistics(String par) {
        try {
            JSONObject data = new JSONObject();
            data.put("sa_page", par);
            // The entry source recorded by recordPageEnterFrom is used once: it is cleared after
            // the first page show that sends it.
            if(!TextUtils.isEmpty(sEnterFrom)) {
                data.put("sa_page_enter", sEnterFrom);
                sEnterFrom = null;
            }
            doStatistics("SA_Launch", data);
            // The same payload also goes to the third-party uploader, after the internal send has
            // been dispatched or queued.
            ThirdPartyFactory.getStatistics().execUpload(mContext,"SA_Launch", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void doPageShowStatistics(String par, String enterFrom) {
        try {
            JSONObject data = new JSONObject();
            data.put("sa_page", par);
            if(!TextUtils.isEmpty(enterFrom)) {
                data.put("sa_page_enter", enterFrom);
            }
            doStatistics("SA_Launch", data);
            ThirdPartyFactory.getStatistics().execUpload(mContext, "SA_Launch", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void doPageHideStatistics(String par, long enter) {
        try {
            JSONObject data = new JSONObject();
            data.put("sa_page", par);
            // The value is sent unchanged as the duration, so callers must pass a length of time
            // rather than an entry timestamp.
            data.put("event_duration", enter);
            doStatistics("SA_Hide", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void doAdShowStatistics(LGAdRequest request, String adapter, String scene, int type, Map<String, Object> data) {
        AdStatisticController.getInstance(mContext).adShowed(request, adapter, scene, type, data);
    }

    public void doAdShowStatistics(LGAdRequest ad, String channel, String source, int type, Map<String, Object> statisticsData, Map<String, Object> extras) {
        AdStatisticController.getInstance(mContext).adShowed(ad, channel, source, type, statisticsData, extras);
    }

    public void doAdClickStatistics(LGAdRequest request, String adapter, String scene, int type, Map<String, Object> data) {
        AdStatisticController.getInstance(mContext).adClicked(request, adapter, scene, type, data);
    }

    public void doAdClickStatistics(LGAdRequest ad, String channel, String source, int type, Map<String, Object> statisticsData, Map<String, Object> extras) {
        AdStatisticController.getInstance(mContext).adClicked(ad, channel, source, type, statisticsData, extras);
    }

    public void doAdVideoStatistics(String adapter, String scene, String material, int type, Map<String, Object> data) {
        AdStatisticController.getInstance(mContext).adVideo(adapter, scene, material, type, data);
    }

    public void doAdErrorStat(int errorCode,String errorMsg, String channel, String source, String materialId) {
        AdStatisticController.getInstance(mContext).adErrorStat(errorCode,errorMsg, channel, source, materialId);
    }

    public void doAdRequestStatistic(int adType, LGAdRequest request, String channel, String source, long reqTime, Map<String, Object> extra) {
        try {
            JSONObject data = new JSONObject();
            data.put("ad_type", adType);
            data.put("ad_placement", request.getAdProductId());
            data.put("ad_source", channel);
            data.put("ad_source_id", source);
            IUserProvider user = ModuleProvider.getProvider(IUserProvider.class);
            // A missing provider or user info leaves city null; org.json drops a key put with
            // null, so ad_location is then omitted.
            UserInfo info = user != null ? user.getUserInfo() : null;
            String city = info != null ? info.getCurrentCity() : null;
            data.put("ad_location", city);
            // A request time of zero or less is treated as unknown and left out.
            if(reqTime > 0) {
                data.put("ad_config_time_long", reqTime);
            }
            if(extra != null) {
                // Extra entries are written last, so a key such as ad_type in extra overwrites the
                // value set above.
                for(Map.Entry<String, Object> entry : extra.entrySet()) {
                    data.put(entry.getKey(), entry.getValue());
                }
            }
            doStatistics("ad_request", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void doAdLoadErrorStatistic(int adType, String adProduct, String channel, String source) {
        try {
            JSONObject data = new JSONObject();
            data.put("ad_type", adType);
            data.put("ad_placement", adProduct);
            data.put("ad_source", channel);
            if(!TextUtils.isEmpty(source)) {
                data.put("ad_source_id", source);
            }
            doStatistics("ad_load_error", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void doRequestAdConfigStatistic(String placeID) {
        try {
            JSONObject data = new JSONObject();
            data.put("ad_placement", placeID);
            doStatistics("request_ad_config", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void doMiniGameEven(String adId, JSONObject value) {
        try {
            // A non-null payload is changed in place, so the caller's object gains game_source.
            JSONObject data = value;
            if(data == null) {
                data = new JSONObject();
            }
            data.put("game_source", adId);
            doStatistics("game_event", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void doPlayMiniGameEven(String value, JSONObject data) {
        try {
            JSONObject jsonObject = data;
            if(data == null) {
                jsonObject = new JSONObject();
            }
            jsonObject.put("game_source", value);
            doStatistics("game_event_play", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void doPopWindowName(String windowName) {
        try {
            JSONObject ob = new JSONObject();
            ob.put("window_name", windowName);
            doStatistics("pop_show", ob);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static and volatile so any thread can record the source before the next one-argument page
     * show reads and clears it.
     */
    private static volatile String sEnterFrom;
    public static void recordPageEnterFrom(String enter) {
        sEnterFrom = enter;
    }

    /**
     * Returns launchParam with sa_page_enter and activityEntrance added under "param", creating
     * that object if needed. For example, "{}" with "a" and "b" becomes
     * {"param":{"sa_page_enter":"a","activityEntrance":"b"}}. Input that does not parse is
     * returned unchanged.
     */
    public static String addEnterFromToLaunchParam(String launchParam, String enterFrom, String activityEntrance) {
        try {
            JSONObject json = new JSONObject(launchParam);
            JSONObject param = json.optJSONObject("param");
            if(param == null) {
                param = new JSONObject();
                json.put("param", param);
            }
            param.put("sa_page_enter", enterFrom);
            param.put("activityEntrance", activityEntrance);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return launchParam;
        }
    }

    /**
     * 桌面组件
     */
    public void doWidgetEvent(String eventName, String widgetName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("widget_state", eventName);
            jsonObject.put("widget_name", widgetName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent even if building the payload failed part way, so the event may arrive with fewer
        // fields.
        doStatistics("table_widget", jsonObject);
    }

    public void uploadPackages() {

    }

    private UROIAdEnum.ADN getADN(String adChannel) {
        if("CSJ".equals(adChannel)) {
            return UROIAdEnum.ADN.bytedance_pangle;
        } else if("GDT".equals(adChannel)) {
            return UROIAdEnum.ADN.gdt;
        } else if("baidu".equals(adChannel)) {
            return UROIAdEnum.ADN.baidu;
        } else {
            return UROIAdEnum.ADN.other;
        }
    }

    private class CacheBean {
        String eventName;
        JSONObject properties;
        public CacheBean(String eventName, JSONObject properties) {
            this.eventName = eventName;
            this.properties = properties;
        }
    }

    // 回传广告展示给快手API
    public void uploadAdShowStatisticsToKuaiShou(String url, long activeTime) {
        // Requires both a URL and a positive activation time; otherwise nothing is sent and a
        // warning is logged.
        if(TextUtils.isEmpty(url) || activeTime <= 0) {
            LogUtils.logw(null,"快手回传URL为空 或 激活时间小于0 ，不回传");
            return;
        }
        // 需要广告激活当天才回传API
        if(!isActivateCurrentDay(activeTime)) {
            LogUtils.logw(null, "非首日激活，不上传快手回传API");
            return;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // The event type is a fixed constant, and the event time is the current time in epoch
        // milliseconds.
        builder.appendQueryParameter("event_type", KS_AD_SHOW_TYPE);
        builder.appendQueryParameter("event_time", String.valueOf(System.currentTimeMillis()));
        String newUrl = builder.build().toString();
        LogUtils.logi(null,"回传广告展示给快手 " + newUrl);
        mNetController.uploadAdShowStatisticsToKuaiShou(newUrl);
    }

    private static final String KS_AD_SHOW_TYPE = "85";

    /**
     * Despite the names, nowCal holds the activation time and activateCal holds the current time.
     * It returns true only when both fall on the same local calendar day, so activation at 23:50
     * is false after midnight.
     */
    private boolean isActivateCurrentDay(long activate) {
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTimeInMillis(activate);
        Calendar activateCal =  Calendar.getInstance();
        return nowCal.get(Calendar.YEAR) == activateCal.get(Calendar.YEAR)
                && nowCal.get(Calendar.DAY_OF_YEAR) == activateCal.get(Calendar.DAY_OF_YEAR);
    }

    // 上传APP启动
    public void doAppStartStatistics() {
        doStatistics("app_start", (JSONObject) null);
    }

    /**
     * Synchronized so that concurrent callers do not each create the list.
     */
    private synchronized void cache(String eventName, JSONObject properties) {
        if(mCacheList == null) {
            mCacheList = new CopyOnWriteArrayList<>();
        }
        mCacheList.add(new CacheBean(eventName, properties));
    }
    public void disableAndroidId(boolean disable) {
        // Enabling replays the cached events in order, removing each one, then flushes the stat
        // cache. Passing true does nothing here, because caching is decided by the provider's flag
        // in doStatistics.
        if(!disable) {
            if(mCacheList != null) {
                for(CacheBean bean : mCacheList) {
                    mCacheList.remove(bean);
                    doStatistics(bean.eventName, bean.properties);
                }
            }
            StatCacheManager.getInstance(mContext).flush();
        }
    }
}
