/*
 * Collects app analytics events as JSON property objects and sends most of them through
 * doStatistics. That method hands them to StatisticsNetController for asynchronous delivery
 * through the SM store, or keeps them in an in-memory list while AppBase reports the Android ID as
 * disabled. Calling disableAndroidId(false) later replays that list and flushes SM. Ad show,
 * click, video and error events go to AdStatisticController instead, and the launch event goes to
 * StatisticsHelp. A static enter-from value recorded by one page is attached to, and cleared by,
 * the next single-argument page-show event.
 */
package com.tech.cache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.obsadex.internal.AppBase;

import com.tech.cache.interceptors.DefaultInterceptorBuilder;
import com.tech.cache.net.AdStatisticController;
import com.tech.cache.store.SM;
import com.blankj.utilcode.util.LogUtils;
import com.belrovex.ss.tools.ad.GMAdRequest;
import com.belrovex.ss.tools.user.UserBindManager;
import com.belrovex.ss.tools.user.UserInfo;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsManager {

    /**
     * Lazily created singleton; volatile so the double-checked locking in getIns publishes a fully
     * built instance.
     */
    private static volatile StatisticsManager sIns = null;

    private Context mContext;
    private StatisticsNetController mNetController;

    /**
     * Source page recorded by recordPageEnterFrom and consumed (reset to null) by the next
     * doPageShowStatistics(String) call; it is static, so all callers share it.
     */
    private static volatile String sEnterFrom = null;

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static StatisticsManager getIns(Context context) {
        if (sIns == null) {
            synchronized (StatisticsManager.class) {
                if (sIns == null) {
                    sIns = new StatisticsManager(context);
                }
            }
        }
        return sIns;
    }

    private StatisticsManager(Context context) {
        // Stores the application context rather than the context passed in, so the singleton does
        // not retain a short-lived Activity context.
        mContext = context.getApplicationContext();
        mNetController = new StatisticsNetController(mContext);
    }

    /**
     * Builds the default interceptor chain and gives it to the SM store, the same store that
     * doStatistics and flush later use.
     */
    public void init() {
        // 使用配置创建拦截器管理中心,然后给缓存
        SM.getInstance(mContext).init(
                new DefaultInterceptorBuilder().build());
    }

    public void uploadPackages() {
    }

    /**
     * The AppBase flag is read on each call, so events sent while it is set are cached and reach
     * the network controller only after disableAndroidId(false) replays them.
     */
    public void doStatistics(final String eventName, JSONObject properties) {
        // 禁用AndroidId期间先缓存事件
        if(AppBase.getInstance().isDisableAndroidId()) {
            cache(eventName, properties);
            return;
        }
        mNetController.doStatisticsAsync(eventName, properties);
    }

    /**
     * A null map becomes null properties; if conversion throws, the stack trace is printed and the
     * event is dropped instead of the exception propagating.
     */
    public void doStatistics(final String eventName, final Map<?, ?> properties) {
        try {
            JSONObject object = properties == null ? null : new JSONObject(properties);
            doStatistics(eventName, object);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param saPage 选填
     * @param ckModule 必填 模块，栏目填写，作补充。
     * @param contentid 选填
     */
    public void doClickStatistics(String saPage, String ckModule, String contentid) {
        // ck_module is required, so an empty or null module drops the click event entirely; page
        // and content id are added only when non-empty.
        if(TextUtils.isEmpty(ckModule)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("ck_module", ckModule);
            if(!TextUtils.isEmpty(contentid)) {
                obj.put("contentid", contentid);
            }
            if(!TextUtils.isEmpty(saPage)) {
                obj.put("sa_page", saPage);
            }
            doStatistics("SA_Click", obj);
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传初始化事件
     */
    public void doLaunchStatistics() {
        JSONObject param = new JSONObject();
        try {
            param.put("sdk_type", "LiuGuang");
            param.put("sdk_desc", "新归因");
        } catch(JSONException e) {
            e.printStackTrace();
        }
        // Sent through StatisticsHelp.trackNormalEvent rather than doStatistics, so this event is
        // not held back while the Android ID is disabled; if a put fails, whatever was already put
        // is still sent.
        StatisticsHelp.getInstance().trackNormalEvent("SA_Initialize", param);
    }

    public void doPageShowStatistics(String pageName) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("sa_page", pageName);
            // Consumes the one-shot enter-from value: after recordPageEnterFrom("home") followed
            // by two page shows, only the first carries sa_page_enter "home".
            if(!TextUtils.isEmpty(sEnterFrom)) {
                obj.put("sa_page_enter", sEnterFrom);
                sEnterFrom = null;
            }
            doStatistics("SA_Launch", obj);
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the explicit startFrom instead of the static enter-from value and leaves that value
     * untouched.
     */
    public void doPageShowStatistics(String pageName, String startFrom) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("sa_page", pageName);
            if(!TextUtils.isEmpty(startFrom)) {
                obj.put("sa_page_enter", startFrom);
            }
            doStatistics("SA_Launch", obj);
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    public void doPageHideStatistics(String pageName, long stayTime) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("sa_page", pageName);
            // event_duration carries stayTime unchanged; no conversion or range check is applied.
            obj.put("event_duration", stayTime);
            doStatistics("SA_Hide", obj);
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The ad show, click, video and error methods only delegate to AdStatisticController with the
     * application context and do not pass through this class's doStatistics.
     */
    public void doAdShowStatistics(GMAdRequest detailInfo, String adPosiTYpe, String adPosiId,
        int appScenes, Map<String, Object> transaction) {
        AdStatisticController.getInstance(mContext).adShowed(detailInfo,adPosiTYpe,adPosiId,appScenes, transaction);
    }

    public void doAdShowStatistics(GMAdRequest detailInfo, String adPosiTYpe, String adPosiId,
        int appScenes, Map<String, Object> adExtraInfo, Map<String, Object> transaction) {
        AdStatisticController.getInstance(mContext).adShowed(detailInfo, adPosiTYpe, adPosiId,
                appScenes, adExtraInfo, transaction);
    }

    public void doAdClickStatistics(GMAdRequest detailInfo, String adPosiTYpe, String adPosiId,
        int appScenes, Map<String, Object> transaction) {
        AdStatisticController.getInstance(mContext).adClicked(detailInfo, adPosiTYpe, adPosiId,
                appScenes, transaction);
    }

    public void doAdClickStatistics(GMAdRequest detailInfo, String adPosiTYpe, String adPosiId,
        int appScenes, Map<String, Object> adExtraInfo, Map<String, Object> transaction) {
        AdStatisticController.getInstance(mContext).adClicked(detailInfo, adPosiTYpe, adPosiId, appScenes, adExtraInfo, transaction);
    }

    public void doAdVideoStatistics(String adHostId, String adPosiTYpe, String adPosiId,
        int appScenes, Map<String, Object> transaction) {
        AdStatisticController.getInstance(mContext).adVideo(adHostId, adPosiTYpe, adPosiId, appScenes, transaction);
    }

    public void doAdErrorStat(int adType, String productIdString, String adPosiTYpe, String realID,
        String code) {
        AdStatisticController.getInstance(mContext).adErrorStat(adType, productIdString, adPosiTYpe, realID, code);
    }

    public void doAdRequestStatistic(int adType, GMAdRequest adRequest, String
        adSource, String adSourceId, long loadTime, Map<String, Object> adExtraInfo) {
        try {
            JSONObject param = new JSONObject();
            param.put("ad_type", adType);
            param.put("ad_placement", adRequest.getAdProductId());
            param.put("ad_source", adSource);
            param.put("ad_source_id", adSourceId);
            // ad_location comes from the bound user's current city; with no user, null is put,
            // which makes org.json remove the key, so the field is omitted.
            final UserInfo userInfo = UserBindManager.getUserInfo();
            String location = userInfo!=null?userInfo.currentCity:null;
            param.put("ad_location",location);
            // Zero or negative load times are omitted from the event.
            if (loadTime > 0) {
                param.put("ad_config_time_long", loadTime);
            }
            // Extra entries are merged last, so a key such as ad_source in adExtraInfo overwrites
            // the value set above.
            if (adExtraInfo != null)
                for (Map.Entry<String, Object> entry : adExtraInfo.entrySet()) {
                    param.put(entry.getKey(), entry.getValue());
                }
            doStatistics("ad_request", param);
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计广告 Error
     *
     * @param adHostId 具体广告位
     */
    public void doAdLoadErrorStatistic(int adType, String adHostId, String adPosiTYpe, String adPosiId) {
        try {
            JSONObject param = new JSONObject();
            param.put("ad_type", adType);
            param.put("ad_placement", adHostId);
            param.put("ad_source", adPosiTYpe);
            // ad_source_id is optional here, unlike in doAdRequestStatistic, which puts it
            // unconditionally.
            if(!TextUtils.isEmpty(adPosiId)) {
                param.put("ad_source_id", adPosiId);
            }
            doStatistics("ad_load_error", param);
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计请求广告配置
     */
    public void doRequestAdConfigStatistic(String productId) {
        try {
            JSONObject param = new JSONObject();
            param.put("ad_placement", productId);
            doStatistics("request_ad_config", param);
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计小游戏事件
     */
    public void doMiniGameEven(String gameSource,JSONObject extParam){
        try {
            // The caller's extParam object is reused and mutated: game_source is written into it,
            // overwriting any existing value, before sending.
            JSONObject param = extParam;
            if (param == null) {
                param = new JSONObject();
            }
            param.put("game_source", gameSource);
            doStatistics("game_event", param);
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计小游戏游玩事件
     */
    public void doPlayMiniGameEven(String gameSource,JSONObject extParam){
        try {
            // Same flow as doMiniGameEven but sent as game_event_play; extParam is also mutated in
            // place.
            JSONObject param = extParam;
            if (param == null) {
                param = new JSONObject();
            }
            param.put("game_source", gameSource);
            doStatistics("game_event_play", param);
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计弹窗名
     */
    public void doPopWindowName(String windowName) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("window_name", windowName);
            doStatistics("pop_show", obj);
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    // ======== 页面enter from参数统计 ========
    /**
     * 记录启动 <b>下个界面</b> 的来源
     * @param pageName 来源页面
     */
    public static void recordPageEnterFrom(String pageName) {
        // Overwrites any earlier unconsumed value; only the single-argument doPageShowStatistics
        // reads and clears it.
        sEnterFrom = pageName;
    }

    /**
     * Ensures a "param" child object exists and sets the two entry fields in it. For example, "{}"
     * with "home" and "icon" becomes {"param":{"sa_page_enter":"home","activityEntrance":"icon"}}.
     * If parsing fails, the original string is returned unchanged.
     */
    public static String addEnterFromToLaunchParam(String strJSON, String activityLaunchFrom, String activityEntrance) {
        try {
            JSONObject obj = new JSONObject(strJSON);
            JSONObject param = obj.optJSONObject("param");
            if(param == null) {
                param = new JSONObject();
                obj.put("param", param);
            }
            param.put("sa_page_enter", activityLaunchFrom);
            param.put("activityEntrance", activityEntrance);

            return obj.toString();
        } catch(Exception e) {
            e.printStackTrace();
        }

        return strJSON;
    }

    // ======== 快手统计 ========
    /**
     * 快手效果广告上传广告展示事件
     * @param url 快手广告服务器回传广告展示的URL
     * @param activate 用户激活时间，单位毫秒
     */
    public void uploadAdShowStatisticsToKuaiShou(String url, long activate) {
        // Upload requires a non-empty URL, a positive activation time, and an activation on
        // today's calendar date; otherwise only a log line is written.
        if(!TextUtils.isEmpty(url) && activate > 0) {
            if(!isActivateCurrentDay(activate)) {
                // 非当日激活，直接返回，不回传
                LogUtils.d("stat", "非首日激活，不上传快手回传API");
                return;
            }
            Uri.Builder builder = Uri.parse(url).buildUpon();
            // Appends a fixed event_type and the current wall-clock time in milliseconds as query
            // parameters to the given callback URL before handing it on.
            builder.appendQueryParameter("event_type", "85");
            builder.appendQueryParameter("event_time", String.valueOf(System.currentTimeMillis()));
            String uri = builder.build().toString();
            LogUtils.d("stat", "回传广告展示给快手 " + uri);
            mNetController.uploadAdShowStatisticsToKuaiShou(uri);

        } else {
            LogUtils.d("stat", "快手回传URL为空 或 激活时间小于0 ，不回传");
        }
    }

    /**
     * Compares year and day-of-year in the default time zone, so this checks for the same local
     * calendar date, not for within 24 hours: activation at 23:59 yesterday checked at 00:01 today
     * gives false.
     */
    private boolean isActivateCurrentDay(long activate) {
        Calendar calendarA = Calendar.getInstance();
        calendarA.setTimeInMillis(activate);

        Calendar calendarB = Calendar.getInstance();
        return calendarA.get(Calendar.YEAR) == calendarB.get(Calendar.YEAR)
                && calendarA.get(Calendar.DAY_OF_YEAR) == calendarB.get(Calendar.DAY_OF_YEAR);
    }

    public void doAppStartStatistics() {
        // Sent with null properties, which doStatistics forwards or caches as null.
        doStatistics("app_start", (JSONObject) null);
    }

    /**
     * Events held while the Android ID is disabled; the list is created lazily by cache and
     * drained by disableAndroidId(false).
     */
    private List<CacheBean> mCacheList;
    private class CacheBean {
        String eventName;
        JSONObject properties;
        public CacheBean(String eventName, JSONObject properties) {
            this.eventName = eventName;
            this.properties = properties;
        }
    }

    /**
     * Synchronized, so two concurrent first calls cannot each create a list; the copy-on-write
     * list lets disableAndroidId remove entries while iterating.
     */
    private synchronized void cache(final String eventName, final JSONObject properties) {
        if(mCacheList == null) {
            mCacheList = new CopyOnWriteArrayList<>();
        }
        mCacheList.add(new CacheBean(eventName, properties));
    }

    // 重新启用AndroidId后，把缓存的事件上报，清掉
    public void disableAndroidId(boolean disableAndroidId) {
        // Passing true does nothing here; only re-enabling triggers the replay and the SM flush.
        if(!disableAndroidId) {
            if(mCacheList != null) {
                // The iterator walks a snapshot, so removing each bean inside the loop is allowed.
                // Each event is re-sent through doStatistics, which caches it again if AppBase
                // still reports the Android ID as disabled.
                for(CacheBean bean : mCacheList) {
                    mCacheList.remove(bean);
                    doStatistics(bean.eventName, bean.properties);
                }
            }
            // Flushes the SM store even when no events were cached.
            SM.getInstance(mContext).flush();
        }
    }

    /**
     * 桌面小组件上报
     */
    public void doWidgetEvent(String path, String type) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("widget_state", path);
            obj.put("widget_name", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent even if a put failed, carrying whichever fields were set.
        doStatistics("table_widget", obj);
    }
}
