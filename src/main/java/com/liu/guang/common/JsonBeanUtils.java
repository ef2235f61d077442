/*
 * Turns server JSON into the bean types used for package block lists, channel prejudgment and
 * device activation, filling each field with an optX default when a key is absent or has the wrong
 * type. DeviceActivateBean is filled first through the shared PrejudgeNatureBean filler and then
 * with its own keys, which compiles only because it is a PrejudgeNatureBean subtype. String arrays
 * become lists with empty entries dropped. Every public parser logs its result as JSON when the
 * SDK is in debug mode.
 */
package com.liu.guang.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.utils.log.LogUtils;
import com.chad.library.a.k.BlackPkgBean;
import com.chad.library.a.k.DeviceActivateBean;
import com.chad.library.a.k.PrejudgeNatureBean;
import com.chad.library.a.k.SecondaryAttributionBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json转换成对应的bean类辅助
 */
public class JsonBeanUtils {

    /**
     * 从json解析BlackPkgBean
     */
    public static BlackPkgBean getBlackPkgBean(String json) {
        // Empty or null input gives null, unlike the other parsers, which always return a bean.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        BlackPkgBean blackPkgBean = new BlackPkgBean();
        // Malformed JSON is only printed, and the bean is still returned without any of its lists
        // assigned here.
        try {
            JSONObject jsonObject = new JSONObject(json);
            blackPkgBean.pkgNames = getListFromJsonArray(jsonObject.optJSONArray("pkgNames"));
            blackPkgBean.pkgNamesTest = getListFromJsonArray(jsonObject.optJSONArray("pkgNamesTest"));
            // The key marketPkgNames fills the field pkgNamesStore.
            blackPkgBean.pkgNamesStore = getListFromJsonArray(jsonObject.optJSONArray("marketPkgNames"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (LGSdk.isDebug()) {
            LogUtils.logi("lgsdk_USER", "数据转换BlackPkgBean ： " + JSON.toJSONString(blackPkgBean), 2);
        }
        return blackPkgBean;
    }

    /**
     * 从json解析PrejudgeNatureBean
     */
    public static PrejudgeNatureBean getPrejudgeNatureBean(JSONObject jsonObject) {
        PrejudgeNatureBean bean = new PrejudgeNatureBean();
        getPrejudgeNatureBean(bean, jsonObject);
        if (LGSdk.isDebug()) {
            LogUtils.logi("lgsdk_USER", "数据转换PrejudgeNatureBean ： " + JSON.toJSONString(bean), 2);
        }
        return bean;
    }

    private static void getPrejudgeNatureBean(PrejudgeNatureBean bean, JSONObject jsonObject) {
        // A null object leaves the bean with its own defaults.
        if (jsonObject == null) {
            return;
        }
        bean.activityChannel = jsonObject.optString("activityChannel");
        // Defaults differ by field: a channel counts as natural, and attributionCount is 1, unless
        // the server says otherwise.
        bean.isNatureChannel = jsonObject.optBoolean("isNatureChannel", true);
        bean.attributionType = jsonObject.optInt("attributionType", 0);
        bean.attributionCount = jsonObject.optInt("attributionCount", 1);
        bean.secondaryAttribution = getSecondaryAttributionBean(jsonObject.optJSONObject("secondaryAttribution"));
        bean.isAttributionSuccess = jsonObject.optBoolean("isAttributionSuccess", false);
        bean.currentCity = jsonObject.optString("currentCity");
        bean.currentCityIsBlack = jsonObject.optBoolean("currentCityIsBlack", false);
        bean.packageNameList = getListFromJsonArray(jsonObject.optJSONArray("packageNameList"));
        // The value is read from the key tongdunTimeout, which is spelled differently from the
        // field.
        bean.tongDunTimeout = jsonObject.optLong("tongdunTimeout", 0);
    }

    private static SecondaryAttributionBean getSecondaryAttributionBean(JSONObject jsonObject) {
        // A missing object gives null rather than an empty bean, so callers must null-check
        // secondaryAttribution.
        if (jsonObject == null) {
            return null;
        }
        SecondaryAttributionBean secondaryAttributionBean = new SecondaryAttributionBean();
        secondaryAttributionBean.reCallState = jsonObject.optBoolean("reCallState", false);
        secondaryAttributionBean.reCallTime = jsonObject.optLong("reCallTime", 0);
        return secondaryAttributionBean;
    }

    /**
     * 从json解析DeviceActivateBean
     */
    public static DeviceActivateBean getDeviceActivateBean(JSONObject jsonObject) {
        DeviceActivateBean bean = new DeviceActivateBean();
        // Null input still returns a bean that holds only its constructor defaults.
        if (jsonObject != null) {
            getPrejudgeNatureBean(bean, jsonObject);
            // status is read from the key mStatus.
            bean.status = jsonObject.optBoolean("mStatus", false);
            bean.city = jsonObject.optString("city");
            bean.province = jsonObject.optString("province");
            bean.winningIdea = jsonObject.optString("winningIdea");
            bean.marketingPlatform = jsonObject.optString("marketingPlatform");
            bean.isCancelAccount = jsonObject.optBoolean("isCancelAccount", false);
            bean.isCanCancel = jsonObject.optBoolean("isCanCancel", false);
            // Checked with has, so an absent key keeps the bean's own applyCancelTime instead of
            // overwriting it with 0.
            if (jsonObject.has("applyCancelTime")) {
                bean.applyCancelTime = jsonObject.optLong("applyCancelTime", 0);
            }
            bean.isShowNotice = jsonObject.optBoolean("isShowNotice", false);
            bean.noticeContent = jsonObject.optString("noticeContent");
            bean.noticeTitle = jsonObject.optString("noticeTitle");
            bean.customizeCodeList = getListFromJsonArray(jsonObject.optJSONArray("customizeCodeList"));
            bean.materialId = jsonObject.optString("materialId");
            bean.materialAccountId = jsonObject.optString("materialAccountId");
        }
        if (LGSdk.isDebug()) {
            LogUtils.logi("lgsdk_USER", "数据转换DeviceActivateBean ： " + JSON.toJSONString(bean), 2);
        }
        return bean;
    }

    /**
     * 从json数组中解析List
     */
    private static List<String> getListFromJsonArray(JSONArray array) {
        List<String> stringList = new ArrayList<>();
        // Null or empty arrays give an empty list, never null. Example: ["a", "", "b"] becomes [a,
        // b].
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                String s = array.optString(i);
                if (!TextUtils.isEmpty(s)) {
                    stringList.add(s);
                }
            }
        }
        return stringList;
    }
}
