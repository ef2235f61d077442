/*
 * Central analytics entry point, held as a lazily created singleton through a holder class. TRACK
 * events start from cached device information, persisted super properties and the caller's
 * properties, then gain network, first-day and encoded device fields before going to
 * StatisticsManager. Profile events are copied and uploaded through SensorsDataUploadController.
 * While PrivacyManager disables the Android ID, every event is queued instead, and
 * disableAndroidId(false) rebuilds the device information and replays the queue in arrival order.
 */
package com.liu.guang.sensorsdata;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.android.volley.Response;
import com.blankj.utilcode.util.JsonUtils;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.services.IModuleSceneAdProvider;
import com.liu.guang.base.services.ModuleProvider;
import com.liu.guang.base.utils.TimeCompat;
import com.liu.guang.base.utils.device.Machine;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.deviceActivate.PrivacyManager;
import com.liu.guang.framework.statistics.StatisticsManager;
import cn.obsadex.internal.enc.TransformA;
import com.liu.guang.sensorsdata.sp.FirstDaySP;
import com.liu.guang.sensorsdata.sp.SuperPropertiesSP;
import com.liu.guang.sensorsdata.utils.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsDataApi {

    private static final String TAG = "StatisticsDataApi";

    /**
     * Values that trackEvent switches on; any other string falls to the default branch and the
     * event is dropped.
     */
    interface EventType {

        String TRACK = "TRACK";
        String PROFILE_SET_ONCE = "PROFILE_SET_ONCE";
        String PROFILE_SET = "PROFILE_SET";
    }

    /**
     * Stays null until the Android ID may be read; setupDeviceInfo adds it only when it is
     * non-empty.
     */
    private String mAndroidId = null;

    /**
     * Built only when the Android ID is allowed, either in the constructor or in
     * disableAndroidId(false), and used as the starting object for each TRACK event.
     */
    private Map<String, Object> mDeviceInfo;

    private final SuperPropertiesSP superPropertiesSP;
    private final FirstDaySP firstDaySP;

    /**
     * Created on first use in isFirstDay and used only under the lock on this, because
     * SimpleDateFormat keeps mutable state.
     */
    private SimpleDateFormat mIsFirstDayDateFormat;

    /**
     * Events queued while the Android ID is disabled; the list is created lazily and guarded by
     * mCacheLock.
     */
    private List<CacheBean> mCacheList;

    private final Object mCacheLock = new Object();

    private StatisticsDataApi() {
        if (!PrivacyManager.getInstance().isDisableAndroidId()) {
            // Initialize the Android ID since it's ready to access at this time.
            mAndroidId = Machine.getDeviceAndroidId(LGSdk.getApplication());
            mDeviceInfo = setupDeviceInfo();
        }

        superPropertiesSP = new SuperPropertiesSP();
        firstDaySP = new FirstDaySP();
    }

    /**
     * Holder idiom: the JVM creates the instance once, when getInstance first touches this class,
     * and class initialization does the locking.
     */
    private static class InnerStatisticsDataApi {

        private static final StatisticsDataApi STATISTICS_DATA_API = new StatisticsDataApi();
    }

    public static StatisticsDataApi getInstance() {
        return InnerStatisticsDataApi.STATISTICS_DATA_API;
    }

    public JSONObject getSuperProperties() {
        // Locks on the SP object so that reads do not interleave with the read-merge-commit steps
        // of the methods below.
        synchronized (superPropertiesSP) {
            return superPropertiesSP.get();
        }
    }

    public void registerSuperProperties(JSONObject superProperties) {
        if (superProperties == null) {
            return;
        }

        // Read, merge and commit happen under one lock, so two concurrent registrations cannot
        // overwrite each other's keys. A key matching an existing key case-insensitively replaces
        // it.
        synchronized (superPropertiesSP) {
            JSONObject currentSuperProperties = superPropertiesSP.get();
            StatisticsDataAUtils.mergeSuperJSONObject(superProperties, currentSuperProperties);
            superPropertiesSP.commit(currentSuperProperties);
        }
    }

    public void unregisterSuperProperty(String superPropertyName) {
        synchronized (superPropertiesSP) {
            JSONObject superProperties = superPropertiesSP.get();
            // Unlike registration, removal matches only the exact key, including case.
            superProperties.remove(superPropertyName);
            superPropertiesSP.commit(superProperties);
        }
    }

    public void clearSuperProperties() {
        synchronized (superPropertiesSP) {
            superPropertiesSP.commit(new JSONObject());
        }
    }

    /**
     * Fields that fail to load are left out, except screen size, which falls back to
     * DisplayMetrics values. The returned map is unmodifiable.
     */
    private Map<String, Object> setupDeviceInfo() {
        Map<String, Object> deviceInfo = new HashMap<>();

        deviceInfo.put("$os", "Android");

        try {
            IModuleSceneAdProvider moduleSceneAdProvider = ModuleProvider
                    .getProvider(IModuleSceneAdProvider.class);
            deviceInfo.put("sdk_version_name", moduleSceneAdProvider.getSDKVersionName());
            deviceInfo.put("sdk_version_code", moduleSceneAdProvider.getSDKVersionCode());

            // sdk_version repeats sdk_version_code under another key.
            deviceInfo.put("sdk_version", moduleSceneAdProvider.getSDKVersionCode());
        } catch (Exception e) {

        }

        deviceInfo.put("$os_version", Build.VERSION.RELEASE == null ? "UNKNOWN" : Build.VERSION.RELEASE);

        String manufacturer = StatisticsDataAUtils.getManufacturer();

        deviceInfo.put("$manufacturer", manufacturer);

        if (TextUtils.isEmpty(Build.MODEL)) {
            deviceInfo.put("$model", "UNKNOWN");
        } else {
            deviceInfo.put("$model", Build.MODEL.trim());
        }

        try {
            PackageManager manager = LGSdk.getApplication().getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(LGSdk.getApplication().getPackageName(), 0);
            String versionName = packageInfo.versionName;
            deviceInfo.put("$app_version", versionName);
        } catch (Exception engo) {
            LogUtils.loge(TAG, "Exception getting app version name");
            LogUtils.loge(TAG, engo);
        }

        DisplayMetrics displayMetrics = LGSdk.getApplication().getResources()
                .getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        // Real display size covers the whole screen and depends on rotation. The
        // natural-orientation helpers turn it into a fixed width and height, however the device is
        // held.
        try {
            WindowManager windowManager =
                    (WindowManager) LGSdk.getApplication().getSystemService(Context.WINDOW_SERVICE);

            Display display = windowManager.getDefaultDisplay();
            int rotation = display.getRotation();

            Point size = new Point();
            display.getRealSize(size);

            screenWidth = size.x;
            screenHeight = size.y;

            deviceInfo.put("$screen_width", StatisticsDataAUtils.getNaturalWidth(rotation, screenWidth, screenHeight));
            deviceInfo.put("$screen_height", StatisticsDataAUtils.getNaturalHeight(rotation, screenWidth, screenHeight));
        } catch (Exception e) {
            // Here the DisplayMetrics sizes are stored as reported, without rotation correction.
            deviceInfo.put("$screen_width", screenWidth);
            deviceInfo.put("$screen_height", screenHeight);
        }
        if (!TextUtils.isEmpty(mAndroidId)) {
            deviceInfo.put("$device_id", mAndroidId);
        }

        return Collections.unmodifiableMap(deviceInfo);
    }

    public void track(String eventName) {
        trackEvent(EventType.TRACK, eventName, new JSONObject());
    }

    public void track(String eventName, JSONObject properties) {
        trackEvent(EventType.TRACK, eventName, properties);
    }

    private void trackEvent(String eventType, String eventName, JSONObject properties) {
        trackEvent(eventType, eventName, properties, null, null);
    }

    /**
     * The privacy check runs under mCacheLock, so an event cannot be added to the queue while
     * disableAndroidId is replaying and clearing it.
     */
    private void trackEvent(String eventType, String eventName, JSONObject properties,
            Response.Listener<JSONObject> success, Response.ErrorListener fail) {

        //desabilitado la busqueda por Android Id
        synchronized (mCacheLock) {
            if (PrivacyManager.getInstance().isDisableAndroidId()) {
                cache(eventType, eventName, properties);
                return;
            }
        }

        try {
            JSONObject trackProperties;

            switch (eventType) {
                //埋点
                case EventType.TRACK:
                    // Precedence runs device info, then super properties, then event properties,
                    // with later sources winning. For example, a super cur_channel of 5 and an
                    // event cur_channel of 7 send 7. The fields set next overwrite all three
                    // sources.
                    trackProperties = new JSONObject(mDeviceInfo);

                    //super properties
                    synchronized (superPropertiesSP) {
                        JSONObject superProperties = superPropertiesSP.get();
                        StatisticsDataAUtils.mergeJSONObject(superProperties, trackProperties);
                    }

                    StatisticsDataAUtils.mergeJSONObject(properties, trackProperties);

                    String wifi = NetworkUtils.networkType(LGSdk.getApplication());
                    // $wifi is true only when the network type string is exactly "WIFI".
                    trackProperties.put("$wifi", wifi.equals("WIFI"));
                    trackProperties.put("$network_type", wifi);
                    trackProperties.put("$is_first_day", isFirstDay(System.currentTimeMillis()));

                    JSONObject deviceJSONObject = new JSONObject();

                    // The $device_id taken from the device info is stripped here, so TRACK events
                    // do not carry it.
                    if (trackProperties.has("$device_id")) {
                        trackProperties.remove("$device_id");
                    }

                    if (trackProperties.has("get_oaid")) {
                        deviceJSONObject.put("get_oaid", trackProperties.get("get_oaid"));
                    }

                    // Only get_oaid is packed, together with an encodeTime stamp. If encoding
                    // throws or yields an empty string, get_oaid stays in plain form and no
                    // encoded field is added.
                    if (deviceJSONObject.length() > 0) {
                        deviceJSONObject.put("encodeTime", TimeCompat.currentTimeMillis());
                        String jsonString = deviceJSONObject.toString();

                        String encode = "";
                        try {
                            if (TextUtils.isEmpty(jsonString)) {
                                encode = "";
                            } else {
                                encode = TransformA.encrypt(jsonString);
                            }
                        } catch (Exception e) {
                            if (LGSdk.isDebug()) {
                                e.printStackTrace();
                            }
                            encode = "";
                        }

                        if (!TextUtils.isEmpty(encode)) {
                            trackProperties.remove("get_oaid");
                            trackProperties.put("encoded", encode);
                        }
                    }

                    if (LGSdk.isDebug()) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put(eventName, trackProperties);
                        LogUtils.logd("lgsdk_AD_STATIST",
                                JsonUtils.formatJson(jsonObject.toString()));
                    }

                    // TRACK events are delivered through StatisticsManager, not
                    // SensorsDataUploadController.
                    StatisticsManager.getIns(LGSdk.getApplication())
                            .doStatistics(eventName, trackProperties);
                    break;
                //用户属性（不重复）
                case EventType.PROFILE_SET_ONCE:
                    //用户属性上传（重复）
                case EventType.PROFILE_SET:
                    // Properties are shallow-copied into a new object, so a null argument becomes
                    // an empty upload, and no device or super properties are added.
                    trackProperties = new JSONObject();
                    StatisticsDataAUtils.mergeJSONObject(properties, trackProperties);

                    if (EventType.PROFILE_SET.equals(eventType)) {
                        SensorsDataUploadController.getInstance()
                                .profileSet(trackProperties, success, fail);

                    } else if (EventType.PROFILE_SET_ONCE.equals(eventType)) {
                        SensorsDataUploadController.getInstance()
                                .profileSetOnce(trackProperties, success, fail);
                    }
                    break;
                default:

                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * An empty stored date counts as the first day. Otherwise the stored yyyy-MM-dd value, written
     * by SensorsDataLifecycleCallbacks.checkFirstDay, must equal today's date in the default
     * locale and time zone.
     */
    private boolean isFirstDay(long currentTime) {
        String dateString = firstDaySP.get();

        if (TextUtils.isEmpty(dateString)) {
            return true;
        }
        synchronized (this) {
            if (mIsFirstDayDateFormat == null) {
                mIsFirstDayDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            }
            return dateString.equals(mIsFirstDayDateFormat.format(currentTime));
        }
    }

    /**
     * 用户属性上传（重复）。
     */
    public void profileSet(JSONObject properties) {
        // Passes null listeners, which SensorsDataUploadController replaces with no-ops.
        trackEvent(EventType.PROFILE_SET, null, properties);
    }

    /**
     * 用户属性上传（不重复）。
     */
    public void profileSetOnce(JSONObject properties, Response.Listener<JSONObject> success,
            Response.ErrorListener fail) {
        trackEvent(EventType.PROFILE_SET_ONCE, null, properties, success, fail);
    }

    /**
     * Holds the arguments of one queued call. The properties object is kept by reference, so later
     * changes by the caller show up at replay.
     */
    private class CacheBean {

        String eventType;
        String eventName;
        JSONObject properties;

        public CacheBean(String eventType, String eventName, JSONObject properties) {
            this.eventType = eventType;
            this.eventName = eventName;
            this.properties = properties;
        }
    }

    private void cache(String eventType, String eventName, JSONObject properties) {
        synchronized (mCacheLock) {
            if (mCacheList == null) {
                mCacheList = new ArrayList<>();
            }
            mCacheList.add(new CacheBean(eventType, eventName, properties));

        }
    }

    /**
     * Passing true returns at once and leaves the Android ID and device info as they were. Passing
     * false reloads both, then replays queued events in order while holding mCacheLock; trackEvent
     * re-enters that lock, which Java allows for the same thread. The queue is cleared only after
     * the replay.
     */
    public void disableAndroidId(boolean disable) {
        //不清理androidID
        if (disable) {
            return;
        }

        mAndroidId = Machine.getDeviceAndroidId(LGSdk.getApplication());
        mDeviceInfo = setupDeviceInfo();

        synchronized (mCacheLock) {
            if (mCacheList != null) {
                for (CacheBean bean : mCacheList) {
                    trackEvent(bean.eventType, bean.eventName, bean.properties);
                }
                mCacheList.clear();
            }
        }
    }
}
