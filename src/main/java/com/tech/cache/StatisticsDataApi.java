/*
 * Singleton that assembles analytics events and routes them. A track event is built by layering
 * device info, stored super properties and caller properties, then network and first-day flags,
 * and is handed to StatisticsManager; profile events are copied and sent to
 * SensorsDataUploadController. While AppBase reports the Android ID as disabled, events of any
 * type are queued in memory instead, and disableAndroidId(false) later gathers device info and
 * replays the queue in order. Super properties are kept in SuperPropertiesSP, and every read or
 * read-modify-commit in this class runs while holding that object's monitor, so those sequences do
 * not interleave.
 */
package com.tech.cache;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import cn.obsadex.internal.AppBase;
import cn.obsadex.internal.utils.AppUtils;
import cn.obsadex.internal.utils.DeviceIdUtils;

import com.android.volley.common.network.util.NetworkUtils;
import com.tech.cache.net.SensorsDataUploadController;
import com.tech.cache.sa.FirstDaySP;
import com.tech.cache.sa.SuperPropertiesSP;
import com.blankj.utilcode.util.JsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.belrovex.ss.tools.Utils;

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

    final private static String TAG = "StatisticsDataApi";
    /**
     * Also serves as the lock for every access to the stored super properties.
     */
    final private SuperPropertiesSP superPropertiesSP;
    final private FirstDaySP firstDaySP;

    private String mAndroidId = null;
    /**
     * Unmodifiable snapshot from setupDeviceInfo; stays null until the Android ID is allowed, and
     * is rebuilt by disableAndroidId(false).
     */
    private Map<String, Object> mDeviceInfo;
    private SimpleDateFormat mIsFirstDayDateFormat;
    /**
     * Events held while the Android ID is disabled; also used as the lock for the
     * check-and-enqueue step and for replay.
     */
    private List<CacheBean> mCacheList = new ArrayList<>();

    /**
     * Holder class, so the instance is created lazily and exactly once when getInstance first
     * loads it.
     */
    private static class InnerStatisticsDataApi {
        private static final StatisticsDataApi STATISTICS_DATA_API = new StatisticsDataApi();
    }


    public static StatisticsDataApi getInstance() {
        return InnerStatisticsDataApi.STATISTICS_DATA_API;
    }

    private StatisticsDataApi() {
        // The flag is read once here; device info includes the Android ID, so it is only built
        // when the ID may be read.
        if (!AppBase.getInstance().isDisableAndroidId()) {
            mAndroidId = DeviceIdUtils.getAndroidId(Utils.getApp());
            mDeviceInfo = setupDeviceInfo();//获取设备信息，设置的时候需要AndroidId
        }

        superPropertiesSP = new SuperPropertiesSP();
        firstDaySP = new FirstDaySP();
    }

    public JSONObject getSuperProperties() {
        synchronized (superPropertiesSP) {
            return superPropertiesSP.get();
        }
    }

    /**
     * 注册超级属性
     *
     * @param superProperties
     */
    public void registerSuperProperties(JSONObject superProperties) {
        // Values from the argument replace stored keys that differ only by case, and the whole
        // merged object is committed back.
        if (superProperties == null) {
            return;
        }

        synchronized (superPropertiesSP) {
            JSONObject oldSuperProperties = superPropertiesSP.get();
            StatisticsDataAUtils.mergeSuperJSONObject(superProperties, oldSuperProperties);
            superPropertiesSP.commit(oldSuperProperties);
        }
    }

    /**
     * 删除一个超级属性
     *
     * @param superPropertyName
     */
    public void unregisterSuperProperty(String superPropertyName) {
        synchronized (superPropertiesSP) {
            JSONObject oldSuperProperties = superPropertiesSP.get();
            // Removal matches the key exactly, unlike registration, which matches ignoring case.
            oldSuperProperties.remove(superPropertyName);
            superPropertiesSP.commit(oldSuperProperties);
        }
    }

    /**
     * 删除所有已设置的超级属性
     */
    public void clearSuperProperties() {
        synchronized (superPropertiesSP) {
            superPropertiesSP.commit(new JSONObject());
        }
    }

    /**
     * 发送事件的API
     *
     * @param eventName 事件的名称
     */
    public void track(String eventName) {
        // An empty object means the event carries only device, super, network and first-day
        // properties.
        trackEvent(EventType.TRACK, eventName, new JSONObject());
    }

    /**
     * 发送事件的API
     *
     * @param eventName  事件的名称
     * @param properties 事件的属性
     */
    public void track(String eventName, JSONObject properties) {
        trackEvent(EventType.TRACK, eventName, properties);
    }

    private Map<String, Object> setupDeviceInfo() {
        Map<String, Object> deviceInfo = new HashMap<String, Object>();
        deviceInfo.put("$os", "Android");

        try {
            // Fixed SDK version values reported with every track event.
            deviceInfo.put("sdk_version_name", "3.10.3.1.1");
            deviceInfo.put("sdk_version_code", 31031);
            deviceInfo.put("sdk_version", 1);
        } catch (Exception e) {
        }

        deviceInfo.put("$os_version", Build.VERSION.RELEASE == null ? "UNKNOWN"
                : Build.VERSION.RELEASE);
        deviceInfo.put("$manufacturer", StatisticsDataAUtils.getManufacturer());
        if (TextUtils.isEmpty(Build.MODEL)) {
            deviceInfo.put("$model", "UNKNOWN");
        } else {
            deviceInfo.put("$model", Build.MODEL.trim());
        }

        try {
            deviceInfo.put("$app_version", AppUtils.getAppVersionName(Utils.getApp(), Utils.getApp().getPackageName()));
        } catch (Exception e) {
            LogUtils.d(TAG, "Exception getting app version name");
            e.printStackTrace();
        }

        final DisplayMetrics displayMetrics = Utils.getApp().getResources()
                .getDisplayMetrics();
        // Start from DisplayMetrics as a fallback; the real display size replaces them when the
        // display query succeeds.
        int maxSize = displayMetrics.widthPixels;
        int minSize = displayMetrics.heightPixels;
        try {
            Display display = ((WindowManager) Utils.getApp()
                    .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int rotation = display.getRotation();

            Point point = new Point();
            display.getRealSize(point);
            maxSize = point.x;
            minSize = point.y;
            deviceInfo.put("$screen_width", StatisticsDataAUtils.getNaturalWidth(rotation, maxSize, minSize));
            deviceInfo.put("$screen_height", StatisticsDataAUtils.getNaturalHeight(rotation, maxSize, minSize));
        } catch (Exception e) {
            // The fallback uses the metrics as reported, with no rotation adjustment.
            deviceInfo.put("$screen_width", maxSize);
            deviceInfo.put("$screen_height", minSize);
        }

        // The device id key is added only when an Android ID was actually read.
        if (!TextUtils.isEmpty(mAndroidId)) {
            deviceInfo.put("$device_id", mAndroidId);
        }

        return Collections.unmodifiableMap(deviceInfo);
    }

    /**
     * Stores the arguments of a deferred call; properties are kept by reference, so changes made
     * by the caller before replay are what get sent.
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

    private void trackEvent(final String eventType, final String eventName, final JSONObject properties) {
        // Check and enqueue happen under the queue lock, the same lock disableAndroidId holds
        // while replaying.
        synchronized (mCacheList) {
            if (AppBase.getInstance().isDisableAndroidId()) {
                cache(eventType, eventName, properties);
                return;
            }
        }

        try {
            if (EventType.TRACK.equals(eventType)) {
                // Later merges overwrite earlier ones: device info first, then super properties,
                // then caller properties. For example a caller "$model" replaces the device model,
                // and the network and first-day flags set below override all three.
                JSONObject sendProperties = new JSONObject(mDeviceInfo);

                synchronized (superPropertiesSP) {
                    StatisticsDataAUtils.mergeJSONObject(superPropertiesSP.get(), sendProperties);
                }

                StatisticsDataAUtils.mergeJSONObject(properties, sendProperties);

                String wifi = NetworkUtils.networkType(Utils.getApp());
                // $wifi is true only when the network type string is exactly "WIFI".
                sendProperties.put("$wifi", wifi.equals("WIFI"));
                sendProperties.put("$network_type", wifi);
                sendProperties.put("$is_first_day", isFirstDay(System.currentTimeMillis()));

                //判断设备是否允许AndroidId
                if (sendProperties.has("$device_id") &&
                        mDeviceInfo.containsKey("$device_id")) {
                    sendProperties.put("$device_id", mDeviceInfo.get("$device_id"));
                }

                // This wrapper is built only for the debug log; the manager receives
                // sendProperties itself.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(eventName, sendProperties);
                LogUtils.d("_AD_" + "STATIST", JsonUtils.formatJson(jsonObject.toString()));
                StatisticsManager.getIns(Utils.getApp()).doStatistics(eventName, sendProperties);
            } else {
                // The profile path adds no device info or super properties and ignores eventName;
                // an unknown type reaches neither branch and sends nothing.
                JSONObject dataObj = new JSONObject();
                StatisticsDataAUtils.mergeJSONObject(properties, dataObj);
                if (EventType.PROFILE_SET.equals(eventType)) {
                    SensorsDataUploadController.getInstance().profileSet(dataObj);
                } else if (EventType.PROFILE_SET_ONCE.equals(eventType)) {
                    SensorsDataUploadController.getInstance().profileSetOnce(dataObj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized because the date formatter is created lazily and is shared. An empty stored
     * date counts as the first day; otherwise the stored yyyy-MM-dd string must equal the event
     * time formatted the same way in the default time zone, so only events on that calendar day
     * return true.
     */
    private synchronized boolean isFirstDay(long eventTime) {
        String firstDay = firstDaySP.get();
        if (TextUtils.isEmpty(firstDay)) {
            return true;
        } else {
            if (mIsFirstDayDateFormat == null) {
                mIsFirstDayDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            }
            return firstDay.equals(mIsFirstDayDateFormat.format(eventTime));
        }
    }

    public void profileSet(JSONObject properties) {
        trackEvent(EventType.PROFILE_SET, null,
                properties);
    }

    public void profileSetOnce(JSONObject properties) {
        trackEvent(EventType.PROFILE_SET_ONCE, null, properties);
    }

    private void cache(String eventType, final String eventName, final JSONObject properties) {
        // Recreates the list if it was ever set to null, before locking on it.
        if (mCacheList == null) {
            mCacheList = new ArrayList<>();
        }

        synchronized (mCacheList) {
            mCacheList.add(new CacheBean(eventType, eventName, properties));
        }
    }

    /**
     * 是否禁用 AndroidId
     *
     * @param disable True：禁用， False：不禁用
     */
    public void disableAndroidId(boolean disable) {
        // Passing false reads the ID, rebuilds device info, then replays the queued events in
        // arrival order and empties the queue; passing true changes nothing in this class.
        if (!disable) {
            mAndroidId = DeviceIdUtils.getAndroidId(Utils.getApp());
            mDeviceInfo = setupDeviceInfo();

            if (mCacheList != null) {
                synchronized (mCacheList) {
                    for (CacheBean cacheBean : mCacheList) {
                        trackEvent(cacheBean.eventType, cacheBean.eventName, cacheBean.properties);
                    }
                    mCacheList.clear();
                }
            }
        }
    }

    /**
     * Tags compared with equals in trackEvent; only TRACK adds device and super properties.
     */
    interface EventType {
        String TRACK = "TRACK";
        String PROFILE_SET = "PROFILE_SET";
        String PROFILE_SET_ONCE = "PROFILE_SET_ONCE";
    }
}
