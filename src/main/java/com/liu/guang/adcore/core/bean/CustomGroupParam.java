/*
 * Collects custom audience tags as string key/value pairs and merges them into a request JSON
 * under "customTagMap". Each addParam overload stores its value as a string and then warns when
 * the global config request or the high-eCPM pool load has already started, because those requests
 * went out without the new tag.
 */
package com.liu.guang.adcore.core.bean;

import com.liu.guang.adcore.ad.controller.GlobalConfigController;
import com.liu.guang.adcore.ad.loader.AdPreLoader;
import com.liu.guang.base.utils.log.LogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义人群
 */
public class CustomGroupParam {

    /**
     * ConcurrentHashMap rejects null keys and values, so addParam with a null string throws
     * NullPointerException.
     */
    private final Map<String, String> stringMap = new ConcurrentHashMap<>();

    public void addParam(String key, boolean value) {
        stringMap.put(key, String.valueOf(value));
        LogUtils.logd("lgsdk_AD_LOAD", "设置自定义人群参数：" + key + " : " + value);
        afterSet(key, value);
    }

    public void addParam(String key, String value) {
        stringMap.put(key, value);
        LogUtils.logd("lgsdk_AD_LOAD", "设置自定义人群参数：" + key + " : " + value);
        afterSet(key, value);
    }

    public void addParam(String key, int value) {
        stringMap.put(key, String.valueOf(value));
        LogUtils.logd("lgsdk_AD_LOAD", "设置自定义人群参数：" + key + " : " + value);
        afterSet(key, value);
    }

    private void afterSet(String key, Object value) {
        // Only logs; the tag is still stored and applies to later requests.
        if (GlobalConfigController.hasStartRequest()) {
            LogUtils.logwArea("LG_MTS", "设置自定义人群参数前，已发起过【全局接口】的请求，请注意是否需要【提前】设置时机，以应用人群参数到全局接口");
        }

        if (AdPreLoader.getInstance().hadStartHighEcpmPoolLoad()) {
            LogUtils.logwArea("LG_MTS", "设置自定义人群参数前，已发起过【高价池接口】的请求，请注意是否需要【提前】设置时机，以应用人群参数到高价池接口");
        }
    }

    public void removeParam(String key) {
        stringMap.remove(key);
    }

    public boolean hasConfig() {
        return stringMap.size() > 0;
    }

    /**
     * Returns the live map, not a copy, so changes made by callers show up in later merges.
     */
    public Map<String, String> getParams() {
        return stringMap;
    }

    public void mergeInRequest(JSONObject requestParam) {
        // An empty map leaves requestParam untouched instead of adding an empty object.
        if (stringMap.size() > 0) {
            try {
                // Overwrites any existing customTagMap entry; a JSONException is swallowed and the
                // request goes out without tags.
                requestParam.put("customTagMap", new JSONObject(stringMap));
            } catch (JSONException e) {
                // ignore
            }
        }
    }
}
