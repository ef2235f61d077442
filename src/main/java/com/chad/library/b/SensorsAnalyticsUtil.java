package com.chad.library.b;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.obsadex.internal.AppBase;
import cn.obsadex.internal.utils.ActivityChannelUtil;
import cn.obsadex.internal.utils.AppUtils;
import cn.obsadex.internal.utils.ChannelUtils;
import cn.obsadex.internal.utils.DeviceIdUtils;
import cn.obsadex.internal.utils.KeyValueUtils;
import cn.obsadex.internal.utils.TestUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.common.network.Net;
import com.android.volley.common.network.NetParams;
import com.android.volley.common.network.response.IResponse;
import com.android.volley.common.network.util.AESUtils;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataTrackEventCallBack;
import com.sensorsdata.analytics.android.sdk.listener.SAEventListener;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.belrovex.ss.tools.ThreadUtils;
import com.belrovex.ss.tools.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 神策数据
 **/

public class SensorsAnalyticsUtil {

    private static final String TAG = SensorsAnalyticsUtil.class.getSimpleName();
    /**
     * Entries only accumulate here for the life of the process; nothing in this class clears the
     * list.
     */
    private static List<InvalidProperty> invalidPropertyList = new ArrayList<>();
    /**
     * A key must start with a letter, underscore or $ and have at most 99 more letters, digits,
     * underscores or $ (100 chars in all). The lookahead rejects only exact reserved names,
     * ignoring case: "Time" and "EVENT" fail, "time_x" passes.
     */
    private static final Pattern KEY_PATTERN = Pattern.compile(
            "^((?!^distinct_id$|^original_id$|^time$|^properties$|^id$|^first_id$|^second_id$|^users$|^events$|^event$|^user_id$|^date$|^datetime$)"
                    + "[a-zA-Z_$][a-zA-Z\\d_$]{0,99})$", Pattern.CASE_INSENSITIVE);

    private static final String KEY_OF_INIT_USER_PROPERTY = "KEY_OF_INIT_USER_PROPERTY";
    private static final String KEY_OF_IS_FIRST_TODAY_RETENTION="KEY_OF_IS_FIRST_TODAY_RETENTION";

    private static boolean mCanTrack = true;

    private static List<String> mBlackTrackList = new ArrayList<>();

    public static void initSensorData(Context application) {
        String SA_SERVER_URL = NetParams.isTestHost() ? AppBase.getInstance().getSa_servet_test() : AppBase.getInstance().getSa_servet();
        SAConfigOptions mSAConfigOptions = null;
        mSAConfigOptions = new SAConfigOptions(SA_SERVER_URL);
        mSAConfigOptions.enableHeatMap(true);
        // 开启log
        mSAConfigOptions.enableLog(TestUtils.isDebug());
        // 即时发送事件
        List<String> instantEvents = new ArrayList<String>();
        // Events in this list are sent at once instead of waiting for a batch.
        instantEvents.add("app_crash_event");
        mSAConfigOptions.setInstantEvents(instantEvents);

        //开启推送打通
        mSAConfigOptions.enableTrackPush(true);
        // The SDK must be started here, before any sharedInstance() call below.
        SensorsDataAPI.startWithConfigOptions(application, mSAConfigOptions);

        // The distinct id is prdId, a dash, then the Android ID, e.g. prdId "100" and Android ID
        // "a1b2" give "100-a1b2".
        String cer_common_android_device_id =AppBase.getInstance().getPrdId()+ "-" + DeviceIdUtils.getAndroidId(Utils.getApp());
        SensorsDataAPI.sharedInstance().identify(cer_common_android_device_id);
        String channel = ChannelUtils.getChannelFromApk(application);
        try {
            JSONObject initIdProperties = new JSONObject();
            initIdProperties.put("b_channel", AppBase.getInstance().getPrdId());
            initIdProperties.put("s_channel", channel);
            initIdProperties.put("b_channel_name", AppUtils.getAppName());
            // The flag defaults to true, so a fresh install sends these profile properties once.
            // It is cleared only after profileSetOnce returns, so an exception before that leaves
            // it set and the next launch tries again.
            if (KeyValueUtils.getBoolean(KEY_OF_INIT_USER_PROPERTY, true)) {
                //激活用户属性
                SensorsDataAPI.sharedInstance().profileSetOnce(initIdProperties);
                KeyValueUtils.setBoolean(KEY_OF_INIT_USER_PROPERTY, false);
            }
            JSONObject properties = new JSONObject();
            properties.put("b_channel", AppBase.getInstance().getPrdId());
            properties.put("s_channel", channel);
            properties.put("is_login", false);
            properties.put("prd_id", AppBase.getInstance().getPrdId());
            properties.put("activity_channel", ActivityChannelUtil.getActivityChannel());
            // version_code is sent as a string, while app_cversion below carries the same value as
            // a number.
            properties.put("version_code", String.valueOf(AppUtils.getAppVersionCode()));
            properties.put("cur_channel", channel);
            //版本id
            properties.put("app_cversion", AppUtils.getAppVersionCode());
            //sdk版本号
            properties.put("sdk_version", 31031);
            //sdk版本名称
            properties.put("sdk_version_name", "3.10.3.1.1");
            //系统版本
            properties.put("os_version_new", DeviceUtils.getSDKVersionName());
            // 注册可传递的属性
            SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
        } catch (Exception e) {
        }

        SensorsDataAPI.sharedInstance().setTrackEventCallBack(new SensorsDataTrackEventCallBack() {
            @Override
            public boolean onTrackEvent(String eventName, JSONObject properties) {
                // DAY_OF_YEAR runs from 1 to 366, so the stored default 0 never matches and the
                // first launch always reports. Only the day number is compared, not the year: a
                // last report on day 45 means the same day 45 a year later is skipped unless
                // another day was stored in between.
                if (eventName.equals("$AppStart")||eventName.equals("$AppEnd")) {
                    // 每天只上报一次
                    if (Calendar.getInstance().get(Calendar.DAY_OF_YEAR)!= KeyValueUtils.getInt(KEY_OF_IS_FIRST_TODAY_RETENTION,0)) {
                        reqRetentionCallback();
                        //启动后立即flush数据
                        ThreadUtils.runInWorkThreadDelay(()->SensorsDataAPI.sharedInstance().flush(), 300L);
                        // This is stored right after the asynchronous request is sent, so a failed
                        // request is not retried until the day number changes. Whichever of
                        // $AppStart or $AppEnd arrives first that day triggers it.
                        KeyValueUtils.setInt(KEY_OF_IS_FIRST_TODAY_RETENTION, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
                    }
                }
                // Returning true lets every event through unchanged; this callback only watches
                // for the daily retention report.
                return true;
            }
        });

        SensorsDataAPI.sharedInstance().addEventListener(new SAEventListener() {


            @Override
            public void trackEvent(JSONObject event) {
                try {
                    // getString throws JSONException when the event has no "event" field; that
                    // case is only logged. This 1000 ms flush is separate from the 300 ms daily
                    // flush in the track callback.
                    if (event.getString("event").equals("$AppStart")) {
                        //启动后立即flush数据
                        ThreadUtils.runInWorkThreadDelay(()->SensorsDataAPI.sharedInstance().flush(), 1000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void identify() {

            }

            @Override
            public void login() {

            }

            @Override
            public void logout() {

            }

            @Override
            public void resetAnonymousId() {

            }
        });

        initAutoTrack();
        trackInstallation();
        CompensationPoint.flushAllPoint();

    }

    /**
     * 上报AppStart到服务器
     */
    private static void reqRetentionCallback() {
        try {
            // The Android ID is AES-encrypted into signatureD, while prdId goes in plain. The
            // result is only logged.
            String url = NetParams.getUrl("tool-appbase-service/api/common/retentionCallback")
                    + "?signatureD=" + AESUtils.getInstance().encrypt(DeviceIdUtils.getAndroidId(Utils.getApp()),"utf-8")
                    + "&prdId=" + AppBase.getInstance().getPrdId();

            Net.get(url)
                    .execute(new IResponse<Object>() {
                        @Override
                        public void onSuccess(Object data) {
                            LogUtils.d("onResponse: 上报AppStart到服务器 onSuccess");
                        }

                        @Override
                        public void onFailure(String code, String msg) {
                            LogUtils.d("onResponse: 上报AppStart到服务器 onFailure  code="+code+",msg="+msg);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static JSONObject filterPropertyTypes(com.alibaba.fastjson.JSONObject properties) {
        JSONObject propertiesJson = new JSONObject();

        if (properties != null) {
            for (String key : properties.keySet()) {
                if (!checkKey(key)) {
                    continue;
                }

                try {
                    Object value = properties.get(key);
                    if (value instanceof CharSequence || value instanceof Number || value instanceof JSONArray
                            || value instanceof Boolean || value instanceof Date) {
                        if ("app_crashed_reason".equals(key)) {
                            if (value instanceof String) {
                                String valueStr = (String) value;
                                // Crash reasons are allowed twice the usual length: 16382 chars
                                // instead of 8191.
                                if (valueStr.length() > 8191 * 2) {
                                    //断言截取到错误信息
                                    properties.put(key, valueStr.substring(0, 8191 * 2) + "$");
                                    invalidPropertyList.add(new InvalidProperty(key, "The property value is too long. [key='" + key + "', value='" + value.toString() + "']"));
                                }
                            }
                        } else {
                            if (value instanceof String) {
                                String valueStr = (String) value;
                                if (valueStr.length() > 8191) {
                                    properties.put(key, valueStr.substring(0, 8191) + "$");
                                    LogUtils.d("The property value is too long. [key='" + key + "', value='" + value.toString() + "']");
                                    invalidPropertyList.add(new InvalidProperty(key, "The property value is too long. [key='" + key + "', value='" + value.toString() + "']"));
                                }
                            }
                        }

                        propertiesJson.put(key, value);
                    } else {
                        // A null value throws on toString() here and ends up in the catch below,
                        // recorded as an unexpected key.
                        invalidPropertyList.add(new InvalidProperty(key, "The property value must be an instance of CharSequence/Number/Boolean/JSONArray. [key='" + key + "', value='" + value.toString() + "']"));
                    }
                } catch (Exception e) {
                    invalidPropertyList.add(new InvalidProperty(key, "Unexpected property key. [key='" + key + "']"));
                }
            }
        }

        return propertiesJson;
    }

    private static boolean checkKey(String key) {
        // Null and empty keys are all recorded under the fixed name "key_null".
        if (key == null || key.length() < 1) {
            invalidPropertyList.add(new InvalidProperty("key_null", "The key is empty"));
            return false;
        }

        Matcher matcher = KEY_PATTERN.matcher(key);
        if (!matcher.matches()) {
            invalidPropertyList.add(new InvalidProperty(key, "The key '" + key + "' is invalid."));
            return false;
        }

        return true;
    }

    public static class InvalidProperty {
        private String property;
        private String message;

        public InvalidProperty(String property, String message) {
            this.property = property;
            this.message = message;
        }

        public String getProperty() {
            return property;
        }

        public void setProperty(String property) {
            this.property = property;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    private static void initAutoTrack() {
        try {
            List<SensorsDataAPI.AutoTrackEventType> eventTypeList = new ArrayList<>();
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_START);//自动采集 App 启动/关闭
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_END);
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN);//自动采集 App 浏览页面
            SensorsDataAPI.sharedInstance().enableAutoTrack(eventTypeList);

            SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen();//自动采集 Fragment 页面浏览
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void trackInstallation(){
        SensorsDataAPI.sharedInstance().trackInstallation("AppInstall");
    }

    /**
     * 设置X5webview使用
     */
    public static void setShowUpWebView(WebView mWebView){
        if (mWebView != null) {
            // A null view is ignored.
            SensorsDataAPI.sharedInstance().showUpX5WebView(mWebView, true);
        }
    }

    /**
     * 点击事件上报
     */
     public static void trackAPPClicked(String page,String ck_module){
         JSONObject properties = new JSONObject();
         try {
             properties.put("page",page);
             properties.put("ck_module",ck_module);
             // contentid is always sent as an empty string.
             properties.put("contentid","");
         } catch (JSONException e) {
             e.printStackTrace();
         }
         trackEvent("app_click",properties);
     }

    public static void trackEvent(String eventName, JSONObject eventJson) {

        // Events with a null or empty name are dropped before anything is recorded.
        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        // A null payload is replaced so that CompensationPoint and the SDK both receive an object.
        if (eventJson == null) {
            eventJson = new JSONObject();
        }

        // The point is handed to CompensationPoint before the SDK track call. trackHi and
        // trackShotcutCreate call the SDK directly and skip this step.
        CompensationPoint.addPoint(eventName, eventJson);
        SensorsDataAPI.sharedInstance().track(eventName, eventJson);
    }

    /**
     * 设置用户是否登录
     */
    public static void setLogin(boolean isLogin){
        try {
            JSONObject properties = new JSONObject();
            properties.put("is_login", isLogin);
            // Only is_login is replaced; the other super properties registered at init stay in
            // place.
            SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置渠道id
     */
    public static void setActivityChannel(String channel){
        try {
            JSONObject properties = new JSONObject();
            properties.put("activity_channel", channel);
            SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void hookSensorsDataAPI() {
    }

    /**
     * 唤醒广播打点上报
     */
    public static void trackHi(String activity_state,String fail_reason){
        JSONObject properties = new JSONObject();
        try {
            properties.put("activity_state",activity_state);
            // fail_reason is left out entirely when null or empty. os_state is the API level as a
            // string, e.g. "33".
            if (!TextUtils.isEmpty(fail_reason)){
                properties.put("fail_reason",fail_reason);
            }
            properties.put("os_state",String.valueOf(android.os.Build.VERSION.SDK_INT));
            SensorsDataAPI.sharedInstance().track("Hi", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加创建快捷方式打点上报
     */
    public static void trackShotcutCreate(String activity_state,String fail_reason){
        JSONObject properties = new JSONObject();
        try {
            properties.put("activity_state",activity_state);
            if (!TextUtils.isEmpty(fail_reason)){
                properties.put("fail_reason",fail_reason);
            }
            properties.put("os_state",String.valueOf(android.os.Build.VERSION.SDK_INT));
            SensorsDataAPI.sharedInstance().track("ShotcutCreate", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void setCanTrack(boolean flag){
        mCanTrack = flag;
        // The quoted text is the storage key itself. isCanTrack reads the same literal, so both
        // must stay identical.
        KeyValueUtils.setBoolean("IStatisticsConstants.CONFIG.KEY_SENSOR_SWITCH",flag);
    }

    public static void setBlackTrackList(List<String> blackList){
        mBlackTrackList = blackList;
        KeyValueUtils.setString("IStatisticsConstants.CONFIG.KEY_SENSOR_BLACK_TRACK_LIST", JSON.toJSONString(blackList));
    }

    public static List<String> getBlackTrackList(){
        // The cached list is used only while it is non-empty. An empty or null list falls back to
        // storage on every call, and the result is null when nothing has been stored yet.
        if (mBlackTrackList != null && mBlackTrackList.size()> 0) {
            return mBlackTrackList;
        }
        mBlackTrackList = JSON.parseArray(KeyValueUtils.getString("IStatisticsConstants.CONFIG.KEY_SENSOR_BLACK_TRACK_LIST"),String.class);
        return mBlackTrackList;
    }

    public static boolean isCanTrack(){
        // This always rereads storage (default true), overwriting whatever setCanTrack left in
        // memory.
        mCanTrack = KeyValueUtils.getBoolean("IStatisticsConstants.CONFIG.KEY_SENSOR_SWITCH",true);
        return mCanTrack;
    }

}
